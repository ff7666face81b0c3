/*
 * One SMS-code screen whose presenter is chosen by the "codeNumber" extra: "108" is for adding a
 * vehicle and "112" is for real-name verification. The activity implements PhotoView, so the
 * presenter can switch layouts, show errors, open the e-wallet screen and close it. It also
 * implements CountDownListener, so CountDownManager can drive the resend button. newPresenter
 * reads codeNumber and phone before the presenter exists, and initLogic then passes them and the
 * "requestData" model to the presenter. Tapping send requests a code, and tapping the main button
 * fills the model with the code and submits it through presenter.sendCode.
 */
package com.welmenix.etc.mvp.base.view

import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.welmenix.etc.R
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.config.ApiConfig
import com.welmenix.etc.base.util.PhoneValidator
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.mvp.base.model.BaseSendCodeModel
import com.welmenix.etc.mvp.base.presenter.AddVehicleCodePresenter
import com.welmenix.etc.mvp.base.presenter.BaseSendCodePresenter
import com.welmenix.etc.mvp.base.presenter.RealNamePresenter
import com.welmenix.etc.mvp.view.WebActivity
import com.welmenix.etc.util.ActivityNavigator
import com.welmenix.etc.util.countdown.CountDownListener
import com.welmenix.etc.util.countdown.CountDownManager

class BaseSendCodeActivity : BaseActivity<PhotoView, BaseSendCodePresenter>(),View.OnClickListener,PhotoView,CountDownListener{

    /**
     * The model from "requestData" gets its code and codeseq filled in only at submit time.
     */
    private var sendCodeModel: BaseSendCodeModel? = null
    /**
     * codeNumber serves as both the CountDownManager key and the codeseq sent in the request.
     */
    private var codeNumber:String = ""
    private var phone:String =""

    override fun createPresenter(): BaseSendCodePresenter? {
        return newPresenter()
    }

    override fun bindLayout() {
        setTitleLayout(R.layout.activity_base_send_code)
    }

    override fun initViews() {
        // Relies on createPresenter having returned a presenter, and codes other than "108" and
        // "112" give none.
        titleBarView.setTitle(presenter.getTitle())
        findViewById<AppCompatTextView>(R.id.tvHintText).visibility = View.GONE
        findViewById<AppCompatButton>(R.id.btnLogin).text = presenter.getButtonText()
        presenter.dispatchViewAction()
        findViewById<AppCompatTextView>(R.id.tvSendCode).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnLogin).setOnClickListener(this)
    }

    override fun initLogic() {
        // codeNumber and phone are already set here, because newPresenter read them during
        // presenter creation.
        presenter.setCodeSeq(codeNumber)
        presenter.phone = phone
        sendCodeModel = intent.getSerializableExtra("requestData") as BaseSendCodeModel
        // Runs before any click, so for "112" the photos are already encoded when the request is
        // submitted.
        presenter.prepareRequest(sendCodeModel)
    }

    protected fun newPresenter(): BaseSendCodePresenter? {
        // The "codeNumber" extra must be present, because a null cannot be stored in this non-null
        // String. A missing "phone" extra falls back to empty.
        codeNumber = intent.getStringExtra("codeNumber")
        phone = intent.getStringExtra("phone") ?: ""

        return when (codeNumber) {
            //新增车辆验证码
            "108" -> { AddVehicleCodePresenter()}
            //实名认证
            "112" -> { RealNamePresenter()}
            else -> {
                null
            }
        }
    }

    /**
     * ①.点击获取验证码：校验手机号后请求验证码
     * ②.点击登录：校验手机号和验证码后提交请求
     */
    override fun onClick(view: View?) {
        when (view) {
            findViewById<AppCompatTextView>(R.id.tvSendCode) -> {
                var phone = findViewById<AppCompatEditText>(R.id.etPhone).text.toString()
                // For typeSecond flows the phone comes from the "phone" extra and the typed field
                // is ignored.
                if (presenter.getCodeType() == presenter.typeSecond) {
                    phone = presenter.phone!!
                }
                if (!PhoneValidator.checkMobile(baseContext, phone)) {
                    return
                }

                presenter.sendVerifyCode(this, phone)

            }
            findViewById<AppCompatButton>(R.id.btnLogin) -> {
                hideSoftKeyboard()
                var phone = findViewById<AppCompatEditText>(R.id.etPhone).text.toString()
                val code = findViewById<AppCompatEditText>(R.id.etCode).text.toString()
                if (presenter.getCodeType() == presenter.typeSecond) {
                    phone = presenter.phone!!
                }
                if (!PhoneValidator.checkMobileAndCode(baseContext, phone, code)) {
                    return
                }

                // The code and codeseq are written into the shared model right before it is handed
                // to the presenter. This activity is passed as both the view and the context.
                sendCodeModel!!.code = findViewById<AppCompatEditText>(R.id.etCode).text.toString()
                sendCodeModel!!.codeseq = codeNumber
                presenter.sendCode(this,this,sendCodeModel!!)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // A countdown still running under this codeNumber, for example one started before the
        // screen was left, gets this activity attached again as its listener.
        if (CountDownManager.isRunning(codeNumber)) {
            // 60000 ms total with 1000 ms ticks; updateCountdown shows millisUntilFinished/1000, so
            // 59000 becomes "59s后重试".
            CountDownManager.start(codeNumber, 60000L, 1000L, this)
        } else if (presenter.getCodeType() ==  presenter.typeSecond) {
            // Reached only when no countdown is running, and only for typeSecond flows, using the
            // bound phone from the intent.
            presenter.verifyMessageWithFlag(this, false, phone)
        }
    }

    override fun showPhoneInput() {
        findViewById<LinearLayout>(R.id.llDefault).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llInput).visibility = View.VISIBLE
    }

    override fun showBoundPhone() {
        findViewById<LinearLayout>(R.id.llDefault).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llInput).visibility = View.GONE

        // Shows the intent's phone, masked, rather than anything typed.
        findViewById<TextView>(R.id.tvPhoneHint).text = "手机号码：" + StringUtils.maskPhone(phone)
    }

    override fun showAgreementText() {
        setupAgreementText()
    }

    override fun showError(error: String) {
        showToastMessage(error)
    }

    override fun updateCountdown(millisUntilFinished: Long) {
        // Taps are blocked until resetCountdown makes the view clickable again.
        findViewById<AppCompatTextView>(R.id.tvSendCode).isClickable = false
        findViewById<AppCompatTextView>(R.id.tvSendCode).setTextColor(resources.getColor(R.color.color_BCC2CC))
        findViewById<AppCompatTextView>(R.id.tvSendCode).text = "${millisUntilFinished/1000}s后重试"
    }

    /**
     * Undoes updateCountdown: the button is clickable again, blue again and labelled to request a
     * code.
     */
    override fun resetCountdown() {
        findViewById<AppCompatTextView>(R.id.tvSendCode).isClickable = true
        findViewById<AppCompatTextView>(R.id.tvSendCode).setTextColor(resources.getColor(R.color.color_597FFA))
        findViewById<AppCompatTextView>(R.id.tvSendCode).text = "获取验证码"
    }

    override fun onCodeSent(phone: String) {
        showToastMessage("已向绑定的手机号" + StringUtils.maskPhone(phone) + "发送验证码")
        // Starting under codeNumber lets onResume find this same countdown later.
        CountDownManager.start(codeNumber, 60000L, 1000L, this)
    }

    private fun setupAgreementText() {
        val span = SpannableString("登录/注册即代表已阅读并同意《“畅行高速”注册协议》和《“畅行高速”隐私政策》。")
        // The span covers characters 14 to 25, the first bracketed title. Indices 14 and 26 are
        // the opening bracket and the character after the closing bracket, so any change to the
        // text needs new offsets.
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@BaseSendCodeActivity, WebActivity::class.java)
                intent.putExtra("url", ApiConfig.getH5Url() + "etc-h6/#/policy/agreement")
                intent.putExtra("title", "注册协议")
                startActivityWithType(intent, 4)
            }

            // super keeps the default link drawing, including the underline, and only the colour
            // is replaced.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_597FFA)
            }
        }, 14, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The span covers characters 27 to 38, the second bracketed title through its closing
        // bracket, and stops before the final full stop at 39.
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@BaseSendCodeActivity, WebActivity::class.java)
                intent.putExtra("url", ApiConfig.getH5Url() + "etc-h6/#/policy/privacyPolicy")
                intent.putExtra("title", "“畅行高速”隐私政策")
                startActivityWithType(intent, 4)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_597FFA)
            }
        }, 27, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<AppCompatTextView>(R.id.tvHintText).text = span
        findViewById<AppCompatTextView>(R.id.tvHintText).visibility = View.VISIBLE
        // ClickableSpan only receives taps when LinkMovementMethod is set, and the transparent
        // highlight hides the press background.
        findViewById<AppCompatTextView>(R.id.tvHintText).movementMethod = LinkMovementMethod.getInstance()
        findViewById<AppCompatTextView>(R.id.tvHintText).highlightColor = Color.TRANSPARENT
    }

    /**
     * Called by RealNamePresenter only when the verification came from the ETC apply flow.
     */
    override fun openEWalletOpen() {
        ActivityNavigator.INSTANCE.openEWalletOpen(this)
    }

    /**
     * The result is set before finish so that the caller receives it.
     */
    override fun finishWithResult(resultCode: Int) {
        setResult(resultCode)
        finish()
    }
}
