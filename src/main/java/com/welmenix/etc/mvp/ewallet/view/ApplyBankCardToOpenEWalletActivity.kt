/*
 * Runs the screen for opening an electronic wallet with a bank card. The user types or scans a
 * card number, picks an occupation from a list the presenter loads, and submits both with the
 * value the presenter holds from getFaceImage. The presenter drives the flow through the
 * EWalletView callbacks: showCarriers and showNoCarriers open the occupation dialog,
 * onRegisterChecked may cover the form with a face-recognition prompt, and openSetPasswordPage
 * opens a web page for setting the transaction password. bodyText and skeyText carry the
 * presenter's values into that page's URL, and an OK result from the page closes this activity.
 */
package com.welmenix.etc.mvp.ewallet.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import com.welmenix.etc.BuildConfig
import com.welmenix.etc.R
import com.welmenix.etc.adapter.PlateTitleAdapter
import com.welmenix.etc.base.util.CardNumberWatcher
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.base.util.ThrottleClickListener
import com.welmenix.etc.base.util.ToastUtil
import com.welmenix.etc.base.view.LoadingView
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager
import com.welmenix.etc.base.view.dialog.CommonDialog
import com.welmenix.etc.bean.CarrierResponse
import com.welmenix.etc.mvp.ewallet.contract.EWalletContract
import com.welmenix.etc.mvp.ewallet.presenter.OpenEWalletPresenter
import com.welmenix.etc.mvp.view.realname.BaseFaceRecognitionActivity
import com.welmenix.etc.util.ActivityNavigator
import com.welmenix.etc.util.UserSession
import com.chad.library.adapter.base.BaseQuickAdapter
import com.intsig.ccrengine.CCREngine

class ApplyBankCardToOpenEWalletActivity : BaseFaceRecognitionActivity<EWalletContract.EWalletView, OpenEWalletPresenter>(), EWalletContract.EWalletView {

    private var chooseDialog: CommonDialog? = null

    private var professionalAdapter: PlateTitleAdapter? = null

    /**
     * The web URL uses clientId in release builds and testClientId in any other build type.
     */
    private var testClientId = 1236
    private var clientId = 638
    /**
     * channel, titleBar and wpRedirectUrl go into the web URL as they stand, without encoding, so
     * they must stay URL-safe.
     */
    private var channel = "01"
    private var titleBar = 0
    private var wpRedirectUrl = "etcssp://e_wallet_setting_pwd_page"
    /**
     * openSetPasswordPage fills these just before buildWebUrl reads them. A null parameter becomes
     * an empty string, which gives an empty body or skey query value.
     */
    private var bodyText = ""
    private var skeyText = ""

    override fun createPresenter(): OpenEWalletPresenter {
        return OpenEWalletPresenter()
    }

    override fun bindLayout() = setTitleLayout(R.layout.activity_openwallet_layout)

    override fun initViews() {
        titleBarView.setTitle("开通电子账户")
    }

    override fun initLogic() {

        // The watcher is built around the card field and not kept. Submit and validateInput strip
        // spaces, so spaces in the field, such as those formatCardNumber adds after a scan, never
        // reach the length check or the presenter.
        CardNumberWatcher(findViewById<AppCompatEditText>(R.id.bankid_input))

        findViewById<AppCompatImageView>(R.id.ocr_star).setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(view: View?) {
                // The scanner's result comes back in onActivityResult under request code 100.
                openCardScanner()
            }
        })

        findViewById<AppCompatButton>(R.id.bt_submit).setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(view: View?) {
                // The card number is stripped the same way as in validateInput, so the value sent
                // is the one that was validated.
                if (validateInput()) presenter.openEWallet(this@ApplyBankCardToOpenEWalletActivity, findViewById<AppCompatEditText>(R.id.bankid_input).text.toString().replace(" ", "").trim(), presenter.getFaceImage())
            }
        })

        // The arrow and the occupation field both ask for the occupation list. The answer reaches
        // showProfessionalDialog through showCarriers or showNoCarriers.
        findViewById<AppCompatImageView>(R.id.iv_arrow).setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(view: View?) {
                presenter.loadOccupations(this@ApplyBankCardToOpenEWalletActivity)
            }
        })

        findViewById<AppCompatTextView>(R.id.professional_input).setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(view: View?) {
                presenter.loadOccupations(this@ApplyBankCardToOpenEWalletActivity)
            }
        })

        presenter.checkRegister(this)
    }

    override fun showNoCarriers() = showProfessionalDialog(null)

    override fun onFaceUploaded() {
        // The session gets real type 3 and is synced before the face-recognition overlay is hidden
        // and the result is reported.
        UserSession.INSTANCE.setRealtype(3).syncUserData()
        findViewById<LoadingView>(R.id.loading_view).hideAll()
        reportResult(5, "applyewallet")
        showToastMessage("人脸认证成功")
    }

    fun validateInput(): Boolean {

        // For example, "6222 0200 0000 0000 123" becomes 19 characters and passes. Seventeen or
        // eighteen characters, or fewer than 16 or more than 19, fall to the else branch.
        val bankCardNo = findViewById<AppCompatEditText>(R.id.bankid_input).text.toString().replace(" ", "").trim()
        val professional = findViewById<AppCompatTextView>(R.id.professional_input).text.toString().trim()

        // The branches run in order, so an empty card number is reported before an empty
        // occupation. The length check is reached only when both are filled.
        when {
            bankCardNo.isEmpty() ->{
                ToastUtil.showToast(this,"请输入银行卡号")
                return false
            }
            professional.isEmpty() -> {
                ToastUtil.showToast(this,"请输入您的职业")
                return false
            }
            // only 16 or 19 digit card numbers are accepted
            bankCardNo.length >= 16 && bankCardNo.length !in 17..18 && bankCardNo.length <= 19 ->{
                return true
            }
            else -> {
                ToastUtil.showToast(this,"请输入正确的银行卡号")
                return false
            }
        }
    }

    override fun showCarriers(carrierList: List<CarrierResponse.Data.CarrierItem>) {
        showProfessionalDialog(carrierList)
    }

    override fun openSetPasswordPage(bodyParam: String?, skeyParam: String?) {
        bodyText = bodyParam ?: ""
        skeyText = skeyParam ?: ""
        val intent = Intent(this, ApplyEWalletWebActivity::class.java)
        intent.putExtra("url", buildWebUrl())
        intent.putExtra("title", "设置交易密码")
        // onActivityResult matches request code 11127, and an OK result there finishes this
        // screen.
        startActivityForResult(intent, 11127)
    }

    override fun showError(errMsg: String?) = reportResult(6, errMsg)

    override fun onRegisterChecked() {
        findViewById<LoadingView>(R.id.loading_view).hideAll()
        // The form is covered only when the session's face gate is open; the covering view's
        // button starts face verification. Otherwise the form stays visible after hideAll.
        if (UserSession.INSTANCE.isFaceGateOpen()){
            findViewById<LoadingView>(R.id.loading_view).showView(findViewById<LoadingView>(R.id.loading_view).createEmptyButtonView(R.drawable.icon_ewallet_face_rsecognition, "根据相关监管要求\n开通电子钱包需要人脸识别", "开始人脸识别", object : ThrottleClickListener() {
                override fun onValidClick(view: View?) {
                    startVerification()
                }
            }))
        }
    }
    override fun getContext(): Context = this

    fun openCardScanner() = ActivityNavigator.INSTANCE.requestCardScan(this, 100)

    /**
     * A non-null list shows a selectable occupation list. Null shows the no-data view. Both cases
     * share one dialog instance.
     */
    private fun showProfessionalDialog(carrierList: List<CarrierResponse.Data.CarrierItem>?) {
        if (null != carrierList){

            // The dialog is built once and then reused. Each call resets its cancelable flag, the
            // section it shows and its close listeners, so the latest call decides its state.
            if (null == chooseDialog) {
                chooseDialog = CommonDialog.DialogBuilder(this)
                        .setLayout(R.layout.dialog_professional_list)
                        .setFullWidth()
                        .build()
            }
            // With a list shown, cancelling is turned off. Only the two close views or tapping an
            // item dismiss the dialog.
            chooseDialog!!.setCancelable(false)
            chooseDialog!!.getView<View>(R.id.dialog_no_data).visibility = View.GONE
            chooseDialog!!.getView<View>(R.id.dialog_data).visibility = View.VISIBLE

            chooseDialog!!.getView<View>(R.id.dialog_close).setOnClickListener(object : ThrottleClickListener() {
                override fun onValidClick(v: View) {
                    chooseDialog!!.dismiss()
                }
            })
            chooseDialog!!.getView<View>(R.id.tv_close).setOnClickListener(object : ThrottleClickListener() {
                override fun onValidClick(v: View) {
                    chooseDialog!!.dismiss()
                }
            })

            val recyclerView = chooseDialog!!.getView<RecyclerView>(R.id.rv_list)
            recyclerView.layoutManager = WrapContentLinearLayoutManager(this)
            val selectedValue = findViewById<AppCompatTextView>(R.id.professional_input).text.toString().trim()
            // A new adapter is made on each call, seeded with the current occupation text so the
            // earlier choice can be marked.
            professionalAdapter = PlateTitleAdapter(selectedValue)
            professionalAdapter!!.setSelectedTitle(findViewById<AppCompatTextView>(R.id.professional_input).text.toString().trim())
            professionalAdapter!!.setNewData(carrierList)
            recyclerView.adapter = professionalAdapter
            professionalAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // Tapping an item writes its value into the occupation field, which
                    // validateInput requires to be non-empty. The item's key goes to
                    // presenter.setFaceImage, and submit reads it back through getFaceImage.
                    findViewById<AppCompatTextView>(R.id.professional_input).text =(professionalAdapter!!.data!![position] as CarrierResponse.Data.CarrierItem).value
                    presenter.setFaceImage((professionalAdapter!!.data!![position] as CarrierResponse.Data.CarrierItem).key)
                    chooseDialog!!.dismiss()
                }
            })

        }else{
            if (null == chooseDialog) {
                chooseDialog = CommonDialog.DialogBuilder(this)
                        .setLayout(R.layout.dialog_professional_list)
                        .setFullWidth()
                        .build()
            }
            // In the empty state the dialog can be cancelled; it shows the no-data view and hides
            // the list.
            chooseDialog!!.setCancelable(true)
            chooseDialog!!.getView<View>(R.id.dialog_no_data).visibility = View.VISIBLE
            chooseDialog!!.getView<View>(R.id.dialog_data).visibility = View.GONE

            chooseDialog!!.getView<View>(R.id.dialog_close).setOnClickListener(object : ThrottleClickListener() {
                override fun onValidClick(v: View) {
                    chooseDialog!!.dismiss()
                }
            })
            chooseDialog!!.getView<View>(R.id.tv_close).setOnClickListener(object : ThrottleClickListener() {
                override fun onValidClick(v: View) {
                    chooseDialog!!.dismiss()
                }
            })
        }

        chooseDialog!!.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result that is not OK, such as a cancelled scan, is ignored without a toast.
        if (resultCode != Activity.RESULT_OK) return
        //申请电子钱包返回
        if (requestCode == 11127) {
            finish()
            return
        } else if (requestCode == 100 && data != null) {
            // The scanner returns a serialized CCREngine.ResultData under this key, and the cast
            // assumes it is there.
            val result = data.getSerializableExtra("EXTRA_KEY_RESULT") as CCREngine.ResultData
            // A code above zero counts as a successful scan. The number is formatted and the
            // cursor is placed at its end, so further typing appends to it.
            if (result.code > 0) {
                val cardnum = result.cardNumber
                if (cardnum.isNotEmpty()) {
                    if (findViewById<AppCompatEditText>(R.id.bankid_input).text.toString().isNotEmpty()) {
                        findViewById<AppCompatEditText>(R.id.bankid_input).setText("")
                    }
                    findViewById<AppCompatEditText>(R.id.bankid_input).setText(StringUtils.formatCardNumber(cardnum))
                    findViewById<AppCompatEditText>(R.id.bankid_input).setSelection(StringUtils.formatCardNumber(cardnum).length)
                }
            } else
                ToastUtil.showToast(this, "识别失败")
        } else
            ToastUtil.showToast(this, "识别失败")
    }

    private fun buildWebUrl(): String {
        // The query goes after "#/?", so it sits in the URL fragment. The page reads it in the
        // browser, and it is not sent to the server in the request.
        val sb = StringBuffer()
        // Release builds use the first host; every other build type uses the second, together with
        // testClientId.
        sb.append(if (BuildConfig.BUILD_TYPE == "release") "https://gateway.example/" else "https://203.0.113.10/")
                .append("appserver/zxkh_sc/index.html")
                .append("#/?")
                .append("clientid=${if (BuildConfig.BUILD_TYPE == "release") clientId else testClientId}")
                .append("&").append("body=${Uri.encode(bodyText)}")
                .append("&").append("skey=${Uri.encode(skeyText)}")
                .append("&").append("wpRedirect=$wpRedirectUrl")
                .append("&").append("channel=$channel")
                .append("&").append("titleBar=$titleBar")
        return sb.toString()
    }
}
