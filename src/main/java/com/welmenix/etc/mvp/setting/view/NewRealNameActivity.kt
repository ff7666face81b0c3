/*
 * Runs real-name verification: it collects both sides of an ID card, the name and ID number, and
 * either a bank card with a phone number or face recognition. Card images come from a scanner
 * screen or the gallery through startActivityForResult. onActivityResult sends each result, by
 * request code, to RealNamePresenter, which fills the form back through this view's show
 * callbacks. All submitted data lives in the presenter's realNameModel. The presenter's cardSide,
 * set by the method radio group, decides on submit whether submitRealNameInfo runs (bank path) or
 * checkRegister runs (face path); checkRegister's onRegisterChecked callback then starts
 * verification.
 */
package com.welmenix.etc.mvp.setting.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import com.welmenix.etc.R
import com.welmenix.etc.base.util.CardNumberWatcher
import com.welmenix.etc.base.util.FileUtils
import com.welmenix.etc.base.util.IdCardUtils
import com.welmenix.etc.base.util.PhoneValidator
import com.welmenix.etc.base.util.SpUtils
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.base.util.ThrottleClickListener
import com.welmenix.etc.base.util.ToastUtil
import com.welmenix.etc.base.idcardscan.IDCardScanActivity
import com.welmenix.etc.base.view.dialog.CommonDialog
import com.welmenix.etc.bean.RealNameResponse
import com.welmenix.etc.crash.storage.BankCardUtils
import com.welmenix.etc.mvp.setting.presenter.RealNamePresenter
import com.welmenix.etc.mvp.view.realname.BaseFaceRecognitionActivity
import com.welmenix.etc.util.ActivityNavigator
import com.welmenix.etc.util.UserSession
import com.welmenix.etc.util.permission.PermissionHelper
import com.bumptech.glide.Glide
import com.intsig.ccrengine.CCREngine
import com.intsig.idcardscan.sdk.ResultData

import java.io.File

class NewRealNameActivity : BaseFaceRecognitionActivity<RealNameSettingView, RealNamePresenter>(), RealNameSettingView {
    private lateinit var nameEdit: AppCompatEditText
    private lateinit var certNumberEdit: AppCompatEditText
    private lateinit var positiveImage: ImageView
    private lateinit var reverseImage: ImageView
    private lateinit var nextButton: Button
    private lateinit var typeGroup: RadioGroup
    private lateinit var faceLayout: LinearLayout
    private lateinit var backCodeLayout: LinearLayout
    private lateinit var bankCardEdit: AppCompatEditText
    private lateinit var bankCopyImage: ImageView
    private lateinit var phoneEdit: AppCompatEditText

    /**
     * Built on the first call to showImageSourceDialog and reused after that for both the front
     * and the back of the card.
     */
    private var imageSourceDialog: CommonDialog? = null

    //是否显示银联选择框
    private var showChoice: Boolean = false
    //来自哪个页面
    private var from: String? = null

    private lateinit var choiceText: TextView
    private lateinit var backTypeText: TextView

    override fun initIntentData() {
        super.initIntentData()
        if (intent != null) {
            // Copies the "from" extra into presenter.faceImagePath; initLogic reads the same extra
            // again into the from field.
            presenter.faceImagePath = intent.getStringExtra("from")
        }
    }

    override fun bindLayout() {
        setTitleLayout(R.layout.activity_new_real_name)
    }

    override fun createPresenter(): RealNamePresenter {
        return RealNamePresenter()
    }

    override fun initViews() {
        //标题
        titleBarView.setTitleRes(R.string.str_real_name_authorize)
        //身份证正面
        positiveImage = findView(R.id.iv_positive) as ImageView
        //身份证背面
        reverseImage = findView(R.id.iv_reverse) as ImageView
        //姓名edt
        nameEdit = findView(R.id.et_real_name) as AppCompatEditText
        //证件号码edt
        certNumberEdit = findView(R.id.et_cretificate_number) as AppCompatEditText
        //认证方式切换栏
        typeGroup = findView(R.id.rg_type) as RadioGroup
        // The lambda reads faceLayout, backCodeLayout and nextButton only when a check change
        // fires, so it works even though those fields are assigned further down in initViews.
        typeGroup.setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.rb_bank_code -> {
                    //银行卡认证
                    presenter.cardSide = presenter.imageCount
                    backCodeLayout.visibility = View.VISIBLE
                    faceLayout.visibility = View.GONE
                    nextButton.text = "下一步"
                }
                R.id.rb_face_recognition -> {
                    //人脸识别认证
                    presenter.cardSide = presenter.cardType
                    backCodeLayout.visibility = View.GONE
                    faceLayout.visibility = View.VISIBLE
                    nextButton.text = "下一步，人脸识别"

                }
            }
        }
        //人脸控件
        faceLayout = findView(R.id.ll_face_recognition) as LinearLayout
        //银行卡控件
        backCodeLayout = findView(R.id.ll_back_code) as LinearLayout
        //扫描银行卡
        bankCopyImage = findView(R.id.iv_bank_copy) as ImageView
        //银行卡号
        bankCardEdit = findView(R.id.et_bank_card_no) as AppCompatEditText
        //银行卡类型
        backTypeText = findView(R.id.tv_back_type) as TextView
        //从相册选择银行卡
        choiceText = findView(R.id.tv_choice) as TextView
        //手机号码
        phoneEdit = findView(R.id.et_phone) as AppCompatEditText
        //下一步
        nextButton = findView(R.id.btn_next) as Button
        //初始化银行卡输入格式
        CardNumberWatcher(bankCardEdit as EditText)
    }

    override fun initLogic() {

        // This flag decides both whether the album option for bank cards is visible and whether
        // showBankCard fills in the bank name.
        showChoice = SpUtils.getBoolean("", "real_name_text", false)
        from = intent.getStringExtra("from")
        // The back button closes the screen and then hides the soft keyboard.
        titleBarView.setViewClickListener(com.luck.picture.lib.R.id.back, object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                finish()
                hideSoftKeyboard()
            }
        })

        //扫描银行卡点击事件
        bankCopyImage.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                // The scan result returns under requestBankCardScan and is handled by that branch
                // of onActivityResult.
                ActivityNavigator.INSTANCE.requestCardScan(this@NewRealNameActivity, requestBankCardScan)
            }
        })
        // The album shortcut for bank cards shows only when the stored flag is true.
        choiceText.visibility = if (showChoice) View.VISIBLE else View.GONE
        choiceText.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(view: View?) {
                openGalleryPicker(requestPickBank)
            }

        })
        // The checks run in a fixed order: front image, back image, name, ID number present, ID
        // number valid, method chosen. Each failure shows a toast and returns, so the user sees
        // only the first problem.
        nextButton.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {

                if (TextUtils.isEmpty(presenter.frontImagePath)) {
                    showToastMessage("请选择身份证正面照")
                    return
                }
                if (TextUtils.isEmpty(presenter.backImagePath)) {
                    showToastMessage("请选择身份证反面照")
                    return
                }
                if (!StringUtils.isNotEmpty(nameEdit.text!!.toString())) {
                    showToastMessage("真实姓名不能为空")
                    return
                }
                val cretNo = certNumberEdit.getText()!!.toString()
                if (!StringUtils.isNotEmpty(cretNo)) {
                    showToastMessage("身份证号不能为空")
                    return
                }
                if (!IdCardUtils.isValid(cretNo)) {
                    showToastMessage("身份证号填写有误，请重新输入")
                    return
                }

                // A negative cardSide means no method has been picked yet.
                if (presenter.cardSide < 0) {
                    showToastMessage("请选择认证方式")
                    return
                }

                // The ID type and name are written before the branch, so both paths send them;
                // certno is already kept current by the text watcher.
                presenter.realNameModel.certype = "01"
                presenter.realNameModel.custname = nameEdit.text!!.toString()

                if (presenter.cardSide == (presenter.imageCount)) {
                    if (!BankCardUtils.isNotEmpty(bankCardEdit.text!!.toString())) {
                        showToastMessage("请输入银行卡号")
                        return
                    }

                    // Spaces are stripped before the length test. For example, "6222 0000 0000
                    // 0000" becomes 16 digits and passes, while 18 digits are rejected; only 16,
                    // 17 or 19 digits are accepted.
                    var text = bankCardEdit.text!!.toString().replace(" ", "")
                    if (text.length != 16 && text.length != 17 && text.length != 19) {
                        showToastMessage("请输入正确的银行卡号")
                        return
                    }
                    //手机号码校验
                    if (!PhoneValidator.checkMobile(getContext(), phoneEdit.text!!.toString())) {
                        return
                    }

                    // The card number is stored without spaces, but the phone number is stored
                    // exactly as typed.
                    presenter.realNameModel.cardno = text
                    presenter.realNameModel.phonenum = phoneEdit.text!!.toString()
                    // A successful submit comes back through onSubmitSuccess.
                    presenter.submitRealNameInfo(getContext())
                } else {
                    // The face path only checks registration here; onRegisterChecked then starts
                    // verification.
                    presenter.checkRegister(this@NewRealNameActivity)
                }
            }
        })

        positiveImage.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                // true selects the front side, and the dialog maps it to requestFrontCard or
                // requestPickFront.
                showImageSourceDialog(true)
            }
        })
        reverseImage.setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                showImageSourceDialog(false)
            }
        })
        // Every change to the ID number field, including text set by showCertNumber after a scan, is
        // copied into realNameModel.certno, so the submit handler never sets certno itself.
        certNumberEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                val cretNo = certNumberEdit.getText()!!.toString()
                presenter.realNameModel.certno = cretNo
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
    }

    companion object {
        /**
         * The request codes are all different, which lets onActivityResult tell the flows apart by
         * code alone.
         */
        private var requestFrontCard = 200
        private var requestBackCard = 300
        private var requestPickFront = 1001
        private var requestPickBack = 1002
        private var requestBankCardScan = 1003
        private var requestPickBank = 1004
    }

    override fun onSubmitSuccess() {
        // The originating page is copied into the model just before it moves to the next screen,
        // together with the stored phone number.
        presenter.realNameModel.from = from
        ActivityNavigator.INSTANCE.openSendCode(this, "112", presenter.realNameModel.phonenum, presenter.realNameModel)

    }

    override fun getContext(): Context {
        return this
    }

    private fun openIdCardScanner(requestCode: Int) {
        // The scanner is launched only after camera and storage permission is granted; if
        // permission is denied, the user gets a toast and no screen opens.
        PermissionHelper(this@NewRealNameActivity, object : PermissionHelper.PermissionCallback {
            override fun onPermissionsGranted(vararg perimssons: String) {
                val intent = Intent(this@NewRealNameActivity, IDCardScanActivity::class.java)
                intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", FileUtils.getOrCreateDir("idcardscan"))
                intent.putExtra("EXTRA_KEY_COLOR_MATCH", -0x666667)
                intent.putExtra("EXTRA_KEY_COLOR_NORMAL", -0xa68006)
                intent.putExtra("EXTRA_KEY_APP_KEY", "YOUR_INTSIG_APP_KEY")
                intent.putExtra("EXTRA_KEY_TIPS", "请将身份证放在框内识别")
                // The scanner is told which side to expect: true only for requestFrontCard, false
                // for requestBackCard.
                intent.putExtra("isPositive", requestCode == requestFrontCard)
                startActivityForResult(intent, requestCode)
            }

            override fun onPermissionsDenied(vararg perimssons: String) {
                showToastMessage("使用该功能需要相机权限才能运行，请受予权限")
            }
        }).requestCameraAndStoragePermission(1010)
    }

    private fun openGalleryPicker(requestCode: Int) {
        PermissionHelper(this@NewRealNameActivity, object : PermissionHelper.PermissionCallback {
            override fun onPermissionsGranted(vararg perimssons: String) {
                // ACTION_PICK over external image content returns a content URI; onActivityResult
                // turns it into a file path.
                val intent = Intent(Intent.ACTION_PICK, null)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                startActivityForResult(intent, requestCode)
            }

            override fun onPermissionsDenied(vararg perimssons: String) {
                showToastMessage("使用该功能需要相机权限才能运行，请受予权限")
            }
        }).requestStoragePermission(1011)
    }

    private fun showImageSourceDialog(isFront: Boolean) {
        // The dialog is created only once, but its texts and listeners are set again on every
        // call. That way the isFront captured by the click handlers always belongs to the current
        // tap.
        if (imageSourceDialog == null) {
            imageSourceDialog = CommonDialog.DialogBuilder(this@NewRealNameActivity).setLayout(R.layout.dialog_choose_sex)
                    .setFullWidth().setCancelable(true).setGravityBottom().build()
        }
        // The option views of the shared dialog layout are given new labels: one opens the scanner
        // and the other opens the gallery.
        imageSourceDialog!!.setText(R.id.tv_male, "扫描身份证")
        (imageSourceDialog!!.getView(R.id.tv_male) as TextView).setTextColor(Color.parseColor("#FFD33546"))
        imageSourceDialog!!.getView<View>(R.id.tv_male).setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                openIdCardScanner(if (isFront) {
                    requestFrontCard
                } else {
                    requestBackCard
                })
                imageSourceDialog!!.dismiss()
            }
        })
        imageSourceDialog!!.getView<View>(R.id.rl_top).setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                imageSourceDialog!!.dismiss()
            }
        })


        imageSourceDialog!!.setText(R.id.tv_female, "从相册选择")
        imageSourceDialog!!.getView<View>(R.id.tv_female).setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                openGalleryPicker(if (isFront) {
                    requestPickFront
                } else {
                    requestPickBack
                })
                imageSourceDialog!!.dismiss()
            }
        })

        imageSourceDialog!!.getView<View>(R.id.tv_cancel).setOnClickListener(object : ThrottleClickListener() {
            override fun onValidClick(v: View) {
                imageSourceDialog!!.dismiss()
            }
        })

        // Touching outside the dialog, the top area, or cancel all close it without starting
        // anything.
        imageSourceDialog!!.setCanceledOnTouchOutside(true)
        imageSourceDialog!!.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result other than RESULT_OK (for example, a cancelled picker or scanner) is ignored
        // for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // A result returned under code 1910 closes this screen as well.
        if (requestCode == 1910) {
            finish()
        } else if (requestCode == requestFrontCard) {
            val resultData = data!!.getSerializableExtra("EXTRA_KEY_RESULT") as ResultData
            // A front scan counts only if address, sex, image path, name, birthday and nationality
            // are all non-empty; otherwise it is reported as a failure.
            if (resultData == null || StringUtils.isEmpty(resultData.address) ||
                    StringUtils.isEmpty(resultData.sex) || StringUtils.isEmpty(resultData.oriImagePath) ||
                    StringUtils.isEmpty(resultData.name)
                    || StringUtils.isEmpty(resultData.birthday) || StringUtils.isEmpty(resultData.national)) {
                showToastMessage("扫描身份证失败")
                return
            }
            // The scanner's own isFront flag is checked again, so a back-side scan returned under
            // the front request is rejected.
            if (resultData.isFront) {
                presenter.recognizeFrontSide(resultData)
            } else {
                showToastMessage("请上传身份证正面照片")
            }
        } else if (requestCode == requestBackCard) {
            val resultData = data!!.getSerializableExtra("EXTRA_KEY_RESULT") as ResultData
            // The back side needs only a non-null result; none of its fields are checked.
            if (resultData == null) {
                showToastMessage("扫描身份证失败")
                return
            }
            if (!resultData.isFront) {
                presenter.recognizeBackSide(resultData)
            } else {
                showToastMessage("请上传身份证反面照片")
            }

        } else if (requestCode == requestPickFront) {
            val uri = data!!.data
            // The image file path is read from the DATA column of the first row of the query
            // result.
            val proj = arrayOf<String>(MediaStore.Images.Media.DATA)
            if (uri != null) {
                val cursor = contentResolver.query(uri, proj, null,
                        null, null)
                cursor!!.moveToFirst()

                val columnIndex = cursor.getColumnIndex(proj[0])
                val path = cursor.getString(columnIndex) // 图片在的路径

                cursor.close()
                // The new file name is the current milliseconds plus ".jpg", so two picks made at
                // different times don't share a name. The last argument, true, marks this as the
                // front side.
                presenter.recognizeIdCard(path, System.currentTimeMillis().toString() + ".jpg", true)
            }

        } else if (requestCode == requestPickBack) {
            val uri = data!!.data
            val proj = arrayOf<String>(MediaStore.Images.Media.DATA)
            if (uri != null) {
                val cursor = contentResolver.query(uri, proj, null,
                        null, null)
                cursor!!.moveToFirst()

                val columnIndex = cursor.getColumnIndex(proj[0])
                val path = cursor.getString(columnIndex) // 图片在的路径

                cursor.close()
                // Same lookup as the front branch, but the last argument is false, which marks it
                // as the back side.
                presenter.recognizeIdCard(path, System.currentTimeMillis().toString() + ".jpg", false)
            }
        } else if (requestCode == requestBankCardScan) {
            val resultData: CCREngine.ResultData?

            if (data != null) {
                resultData = data.getSerializableExtra("EXTRA_KEY_RESULT") as CCREngine.ResultData
            } else {
                resultData = null
            }
            // A recognition result counts as success only when its code is greater than zero; a
            // missing extra or a code of zero or below shows "识别失败".
            if (resultData != null && resultData.code > 0) {
                showBankCard(resultData.cardNumber, resultData.cardInsName);
            } else {
                showToastMessage("识别失败");
            }
        } else if (requestCode == requestPickBank) {
            val uri = data!!.data
            val proj = arrayOf<String>(MediaStore.Images.Media.DATA)
            if (uri != null) {
                val cursor = contentResolver.query(uri, proj, null,
                        null, null)
                cursor!!.moveToFirst()

                val columnIndex = cursor.getColumnIndex(proj[0])
                val path = cursor.getString(columnIndex) // 图片在的路径

                cursor.close()
                // The bank card image goes to recognizeBankCard with a timestamp file name, just
                // like the ID card branches.
                presenter.recognizeBankCard(path, System.currentTimeMillis().toString() + ".jpg", true)
            }
        }
    }

    override fun showBankCard(cardnumber: String?, cardInsName: String?) {
        // Any spaces in the recognized number are removed before it is put into the field. The
        // cursor is then moved to the end.
        bankCardEdit.setText(cardnumber!!.replace(" ".toRegex(), ""))
        bankCardEdit.setSelection(bankCardEdit.text!!.length)
        // The bank name is filled in only when the same flag that shows the album option is set.
        if (showChoice) {
            backTypeText.text = cardInsName
        }

    }

    override fun showFrontImage(path: String) {
        // Loads the local file at the path the presenter returned straight into the front preview.
        Glide.with(this@NewRealNameActivity).load(Uri.fromFile(File(path))).into(positiveImage)
    }

    override fun showBackImage(path: String) {
        Glide.with(this@NewRealNameActivity).load(Uri.fromFile(File(path))).into(reverseImage)
    }

    override fun showName(name: String) {
        nameEdit.setText(name)
    }

    override fun showCertNumber(certNumber: String) {
        // Calling setText here triggers the text watcher, which copies the scanned number into
        // realNameModel.certno.
        certNumberEdit.setText(certNumber)
        certNumberEdit.setSelection(certNumberEdit.text!!.length)
    }

    override fun onRegisterChecked() {
        // Called by the presenter once checkRegister succeeds; only then does face verification
        // begin.
        startVerification()
    }

    override fun showRealNameInfo(response: RealNameResponse) {
        ToastUtil.showToast(this, "实名认证成功")
        //同步数据

        UserSession.INSTANCE.setUserName(response.data.peopleName).setSex(response.data.sex)
                .setRealtype(response.data.realType).setAdmdiv(presenter.realNameModel.admdiv!!).syncUserData()
        // Result 5 is reported with no message and the screen closes.
        reportResult(5, null)
        finish()
    }

    override fun onFaceVerifyFailed(fail: String) {
        // The failure text is passed on together with result 6; the screen stays open.
        reportResult(6, fail)
    }

override fun onDestroy() {
    super.onDestroy()
    // Every time the screen is destroyed, the directory that FileUtils returns for "luban" is
    // deleted.
    FileUtils.deleteByPath(FileUtils.getOrCreateDir("luban"))
}


}
