/*
 * Runs the login screen, which switches between SMS-code login and password login. The mode, phone
 * number, device number, from value and login request are all held on the presenter. In SMS mode a
 * picture code is loaded into a WebView by device number, and tv_get_code requests an SMS. A
 * SmsCountDownTimer then locks that button for 60 seconds, and the send time is saved through
 * SpUtils so restoreCountDown can resume the lock. register_button runs checkLoginInput, which
 * validates the input and fills the presenter's login request before the login call for the
 * current mode. The LoginView callbacks then show errors, ask for a name, or post a LoginEvent and
 * navigate.
 */
package com.welmenix.etc.mvp.login.view

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient

import cfca.mobile.sip.SipResult

import com.welmenix.etc.R
import com.welmenix.etc.application.MyApplication
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.bean.LoginEvent
import com.welmenix.etc.base.config.ApiConfig
import com.welmenix.etc.base.util.DensityUtil
import com.welmenix.etc.base.util.log.Logger
import com.welmenix.etc.base.util.PhoneValidator
import com.welmenix.etc.base.util.SpUtils
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.base.util.ToastUtil
import com.welmenix.etc.base.view.dialog.CommonDialog
import com.welmenix.etc.bean.LoginResponse
import com.welmenix.etc.bean.VerifyMsgWithCodeRequest
import com.welmenix.etc.crash.storage.DeviceUtil
import com.welmenix.etc.mvp.login.contract.LoginContract
import com.welmenix.etc.mvp.login.presenter.LoginPresenter
import com.welmenix.etc.mvp.password.view.ForgetPasswordActivity
import com.welmenix.etc.mvp.view.MainActivity
import com.welmenix.etc.mvp.view.WebActivity
import com.welmenix.etc.util.ActivityNavigator
import com.welmenix.etc.util.UserSession
import com.lorvatix.mobile.boc.mlog.CodeException
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus

/**
 * 登录页面
 */
class LoginActivity : BaseActivity<LoginContract.LoginView, LoginPresenter>(), View.OnClickListener, LoginContract.LoginView {

    /**
     * 获取验证码
     */
    private var countDownTimer: SmsCountDownTimer? = null

    /**
     * 开发者调试入口
     */
    var debugClickCount: Int = 0
    /**
     * Start time of the current burst of taps on ivDebugSwitch. It is set only when a burst
     * restarts, so the 2-second window is measured from the burst's first tap, not from the
     * previous tap.
     */
    var lastDebugClickTime: Long = 0

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    override fun bindLayout() {
        setContentView(R.layout.activity_login)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .reset()
                .transparentStatusBar()
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {

        // 开发者调试入口（2 秒内连点 10 次进入）
        ivDebugSwitch.setOnClickListener {
            // Taps are counted only while UserSession.isReleaseBuild() returns true; otherwise the
            // click does nothing.
            if (!UserSession.INSTANCE.isReleaseBuild()) return@setOnClickListener
            // A tap more than 2000 ms after the burst start begins a new burst with a count of 1.
            // For example, taps at 0, 200, 400 … 1800 ms reach 10 on the tenth tap and open the
            // debug screen, while a tenth tap at 2100 ms restarts the count. An 11th or later tap
            // in the same burst does nothing.
            if (System.currentTimeMillis() - lastDebugClickTime > 2000) {
                debugClickCount = 1
                lastDebugClickTime = System.currentTimeMillis()
                return@setOnClickListener
            }
            debugClickCount = debugClickCount + 1
            if (debugClickCount == 10) {
                ActivityNavigator.INSTANCE.openDebug(this@LoginActivity)
            }
        }

        // The device ID becomes the presenter's verifyCode. loadPicCode puts it in the
        // picture-code URL as deviceNumber, and the SMS request sends it as its deviceNumber, so
        // both carry the same value.
        val cachedNonce = DeviceUtil.getDeviceId(this)
        presenter.setVerifyCode(cachedNonce)

        iv_defaut_pic.setOnClickListener {
            loadPicCode()
        }
        val webSettings = iv_pic_code.settings
        webSettings.javaScriptEnabled = true
        iv_pic_code.webViewClient = WebViewClient()
        // Clears the WebView cache, including disk files, once before the first picture-code load.
        iv_pic_code.clearCache(true)
        // Lifting a finger on the picture reloads it with the same device number. Returning false
        // leaves the event unconsumed, so the WebView still handles the touch itself.
        iv_pic_code.setOnTouchListener { v: View?, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_UP -> loadPicCode()
            }
            false
        }

        // The picture code is loaded only in SMS-code mode.
        if (!this.presenter.isPasswordMode) {
            loadPicCode()
        }
    }

    /**
     * Swaps the placeholder image for the WebView and loads the picture-code URL, built from the
     * base URL and the presenter's verifyCode. Every picture load goes through here: the first
     * one, taps, onRestart, and the SMS and login error callbacks.
     */
    private fun loadPicCode(){
        iv_defaut_pic.visibility = View.GONE
        iv_pic_code.visibility = View.VISIBLE
        iv_pic_code.loadUrl(ApiConfig.getBaseUrl() + "unlogin/verifyCode?deviceNumber=" + presenter.verifyCode)
        // LoginWebViewClient is installed on every call, replacing the plain WebViewClient set in
        // initViews.
        iv_pic_code.webViewClient = LoginWebViewClient()
    }

    /**
     * On returning to the screen, the device ID is fetched again only if verifyCode is empty. In
     * SMS mode the picture is then reloaded and the typed picture code cleared, so the field never
     * holds characters typed for an earlier picture.
     */
    override fun onRestart() {
        super.onRestart()
        if (StringUtils.isEmpty(this.presenter.verifyCode)) {
            val cachedNonce = DeviceUtil.getDeviceId(this)
            presenter.setVerifyCode(cachedNonce)
        }
        if (!this.presenter.isPasswordMode) {
            loadPicCode()
            tv_pic_code.setText("")
        }
    }

    /**
     * Removes the WebView from its parent before stopping it, clearing its data and calling
     * destroy. It is called from onDestroy, and iv_pic_code must not be used afterwards.
     */
    private fun releaseWebView(){
        if (iv_pic_code != null) {
            val parent = iv_pic_code.parent as ViewGroup
            parent.removeView(iv_pic_code)
            iv_pic_code.stopLoading()
            iv_pic_code.settings.javaScriptCanOpenWindowsAutomatically = false
            iv_pic_code.clearFormData()
            iv_pic_code.clearHistory()
            iv_pic_code.removeAllViews()
            iv_pic_code.clearSslPreferences()
            iv_pic_code.destroy()
        }
    }

    /**
     * 读取来源页面参数
     */
    override fun initIntentData() {
        super.initIntentData()
        // A non-empty "from" extra is handed to presenter.setFrom.
        intent?.getStringExtra("from")?.let {
            if (StringUtils.isNotEmpty(it)) {
                this.presenter.setFrom(it)
            }
        }

    }

    /**
     * handleIntentExtras runs before bindListeners, so the prefilled phone reaches the presenter
     * directly rather than through PhoneTextWatcher. restoreCountDown runs after bindListeners, so
     * the phone number it restores reaches the presenter through the watcher.
     */
    override fun initLogic() {
        handleIntentExtras()
        bindListeners()

        initAgreementText()
        if (!this.presenter.isPasswordMode) {
            restoreCountDown()
        }
        login_password.setTextColor(Color.parseColor("#000000"))
        // The minimum of 8 matches the password length that checkLoginInput enforces.
        login_password.setPasswordMinLength(8)
        login_password.setPasswordMaxLength(20)
        login_password.setContainerView(sl_login)

        login_password.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                login_password.hideSecurityKeyBoard()
            }
        }
    }

    /**
     * 用户协议文案处理
     */
    private fun initAgreementText() {
        // The span offsets index this exact string. 14 to 26 covers 《“畅行高速”注册协议》 (characters
        // 14–25), and 27 to 39 covers 《“畅行高速”隐私政策》 (characters 27–38), so any change to the text
        // means recounting both ranges.
        val spannableString = SpannableString("登录/注册即代表已阅读并同意《“畅行高速”注册协议》和《“畅行高速”隐私政策》。")
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                val intent = Intent(this@LoginActivity, WebActivity::class.java)
                intent.putExtra("url", ApiConfig.getH5Url() + "etc-h6/#/policy/agreement")
                intent.putExtra("title", "注册协议")
                startActivityWithType(intent, 4)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_597FFA)
            }
        }, 14, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                val intent = Intent(this@LoginActivity, WebActivity::class.java)
                intent.putExtra("url", ApiConfig.getH5Url() + "etc-h6/#/policy/privacyPolicy")
                intent.putExtra("title", "“畅行高速”隐私政策")
                startActivityWithType(intent, 4)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_597FFA)
            }
        }, 27, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tv_hint_text.text = spannableString
        // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
        // stops a tapped link from being shaded.
        tv_hint_text.movementMethod = LinkMovementMethod.getInstance()
        tv_hint_text.highlightColor = Color.TRANSPARENT
    }

    /**
     * 加密密码
     */
    override fun encryptPassword(randNum: String): SipResult? {
        // Sets login_password to cipher type 0 with the given random number as its key, then reads
        // back the encrypted value. On a CodeException the code is logged in hex and null is
        // returned, so callers get no result.
        var sipResult: SipResult? = null
        try {
            //设置加密方式
            login_password.setCipherType(0)
            //设置随机数
            login_password.setRandomKey_S(randNum, 0)
            //返回加密信息
            sipResult = login_password.value
        } catch (e: CodeException) {
            e.printStackTrace()
            Logger.log("ForgetPasswordActivity" + Integer.toHexString(e.code) +
                    " 错误信息：" + e.message)
        }

        return sipResult
    }

    /**
     * 显示密码错误提示
     */
    override fun showPasswordError(error: String) {
        ToastUtil.showToast(this@LoginActivity, error)
    }

    /**
     * A value of "1" opens ForgetPasswordActivity with from=updatepass and leaves this screen
     * open, without posting a LoginEvent. Any other value, empty included, completes login the
     * same way.
     */
    override fun showUpdatePassword(updatepass: String) {
        if (StringUtils.isNotEmpty(updatepass)) {
            if (updatepass == "1") {
                val intent = Intent(this@LoginActivity, ForgetPasswordActivity::class.java)
                intent.putExtra("from", "updatepass");
                startActivity(intent)
            } else {
                var event: LoginEvent = LoginEvent()
                event.setLogin(true)
                // Posted sticky, so subscribers that register after this point still receive the
                // latest LoginEvent.
                EventBus.getDefault().postSticky(event)

                presenter.afterLogin(MyApplication.getInstance().applicationContext)

                // When from is "setting", the result is returned to the caller instead of
                // opening MainActivity.
                if (this.presenter.from.equals("setting")) {
                    setResult(RESULT_OK)
                    finish()
                } else {
                    val intent = Intent(this@LoginActivity, MainActivity::class.java)
                    // is_new_user carries UserSession.isLoggedOut() as read at this moment.
                    // umeng_notify_click is copied from getIntent() and defaults to false.
                    intent.putExtra("is_new_user", UserSession.INSTANCE.isLoggedOut())
                    intent.putExtra("umeng_notify_click", getIntent().getBooleanExtra("umeng_notify_click", false))
                    startActivity(intent)
                    finish()
                }
            }
        } else {
            // Same completion as the non-"1" branch above: a sticky LoginEvent, afterLogin, then
            // either returning to the caller or opening MainActivity.
            var event: LoginEvent = LoginEvent()
            event.setLogin(true)
            EventBus.getDefault().postSticky(event)

            presenter.afterLogin(MyApplication.getInstance().applicationContext)

            if (this.presenter.from.equals("setting")) {
                setResult(RESULT_OK)
                finish()
            } else {
                val intent = Intent(this@LoginActivity, MainActivity::class.java)
                intent.putExtra("is_new_user", UserSession.INSTANCE.isLoggedOut())
                intent.putExtra("umeng_notify_click", getIntent().getBooleanExtra("umeng_notify_click", false))
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * In password mode msg is ignored and a fixed wrong-credentials toast is shown. In SMS mode
     * msg is shown, and the picture code is cleared and reloaded so a retry starts from a new
     * picture.
     */
    override fun onLoginError(msg: String) {
        if (this.presenter.isPasswordMode) {
            ToastUtil.showLongToast(this@LoginActivity, "用户名或密码错误，请重试")
        } else {
            ToastUtil.showLongToast(this@LoginActivity, msg)
            tv_pic_code.setText("")
            loadPicCode()
        }
    }

    /**验证码发送成功*/
    override fun onVerifySuccess() {
        // Saves the send time and the phone number so restoreCountDown can resume the lock later.
        // It then starts a 60000 ms countdown on tv_get_code that ticks every 1000 ms.
        ToastUtil.showToast(this@LoginActivity, getString(R.string.code_sending_during_60))
        //记录发送验证码时间，进入app后判断上次使用验证码时间，是否可以再次发送
        SpUtils.putLong("spInfo", "spSecurityCodeTime", System.currentTimeMillis())//记录当前发送验证码时间

        // restoreCountDown reads the phone back from the same SpUtils name and key.
        SpUtils.putString("", "sp_phone_store", register_phone.text.toString()) //记录用户此时使用的手机号码
        Logger.log("LoginActivity--->", register_phone.text.toString())
        countDownTimer = SmsCountDownTimer(tv_get_code, 60000L, 1000)
        countDownTimer!!.start()
    }

    /**验证码发送失败*/
    override fun onVerifyError(fail: String) {
        // A failed send reloads the picture and clears its field, so the next attempt uses a new
        // picture.
        loadPicCode()
        tv_pic_code.setText("")
        ToastUtil.showToast(this@LoginActivity, fail)
    }

    /**
     * Resumes the SMS lock if the last send was at most 60 whole seconds ago. A send 25,300 ms ago
     * gives 25 seconds elapsed and a 34,700 ms timer; a send 61,000 ms ago gives 61 and no timer.
     * A stored time of 0 or less skips the restore.
     */
    private fun restoreCountDown() {
        val hasElapsedSecond: Long
        val lastSecurityCodeTime =
                SpUtils.getLong("spInfo", "spSecurityCodeTime")
        val nowTimeMills = System.currentTimeMillis()
        var timeSpan = nowTimeMills - lastSecurityCodeTime
        //记录从上次发送验证码到现在，相差的秒数
        hasElapsedSecond = timeSpan / 1000
        //判断61秒内再次进入app会出现倒计时
        if (lastSecurityCodeTime > 0 && hasElapsedSecond <= 60) {
            //恢复上次记录的手机号码
            register_phone.setText(
                    SpUtils.getString("", "sp_phone_store"))
            //计算出剩余秒数的毫秒值
            timeSpan = 60000L - timeSpan
            countDownTimer = SmsCountDownTimer(tv_get_code, timeSpan, 1000)
            countDownTimer!!.start()
        }
    }

    /**
     * 切换登录模式
     * @param passwordMode 是否是密码登录模式
     */
    private fun switchLoginMode(passwordMode: Boolean) {
        // Only swaps views, icons and labels; the caller flips the presenter's isPasswordMode
        // before this runs. Switching to SMS mode clears et_code and makes it numeric, while the
        // password field keeps its contents in both directions.
        if (passwordMode) {
            //验证码模式切换到密码模式
            login_password.visibility = View.VISIBLE
            val length = login_password.text.length

            et_code.visibility = View.GONE
            iv_user_icon.setImageResource(R.drawable.user_icon_password)
        } else {
            // 清空验证码
            et_code.setText("")
            //密码模式切换到验证码模式
            login_password.visibility = View.GONE

            et_code.visibility = View.VISIBLE
            et_code.inputType = InputType.TYPE_CLASS_NUMBER
            iv_user_icon.setImageResource(R.drawable.user_icon_verification)
        }

        // The SMS button and the forgot-password link are never visible at the same time.
        tv_get_code.visibility = if (passwordMode) View.GONE else View.VISIBLE
        tv_forget.visibility = if (passwordMode) View.VISIBLE else View.GONE
        register_button.text = getString(if (passwordMode) R.string.login_entry else R.string.login_or_register)
        login_text.text = getString(if (passwordMode) R.string.codelogin_or_register else R.string.pw_login)
    }

    private fun handleIntentExtras() {
        val initPhone = intent.getStringExtra("finger_to_login_phone")
        if (!initPhone.isNullOrEmpty()) this.presenter.setUserName(initPhone)
        // isAutoLogin is true only when the launching intent asks for it. The visitor button then
        // clears stored user data before leaving.
        this.presenter.isAutoLogin = intent.getBooleanExtra("finger_to_login_visitor", false)

        // 手机号输入框
        register_phone.setText(if (!initPhone.isNullOrEmpty()) initPhone else "")
    }

    /**
     * Every button routes to onClick below, and the phone field feeds the presenter through
     * PhoneTextWatcher.
     */
    private fun bindListeners() {
        passwordLogin_line.setOnClickListener(this)
        visitor_line.setOnClickListener(this)
        register_button.setOnClickListener(this)
        ivWxLogin.setOnClickListener(this)
        tv_get_code.setOnClickListener(this)
        tv_forget.setOnClickListener(this)
        register_phone.addTextChangedListener(PhoneTextWatcher())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // When leaving as a visitor from settings, the screen just closes; from anywhere else,
            // MainActivity is opened first.
            R.id.visitor_line -> {
                if (this.presenter.isAutoLogin) {
                    UserSession.INSTANCE.clearUserData()
                }
                if (this.presenter.from.equals("setting") ) {
                    finish()
                } else {
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    finish()
                }
            }

            R.id.tv_get_code -> {

                // The phone comes from the presenter, which PhoneTextWatcher keeps equal to the
                // phone field. It must be 11 characters and pass PhoneValidator, and the picture
                // code must be non-blank and at least 4 characters, before an SMS is requested.
                val phoneNumber = this.presenter.getUserName()
                if (!(phoneNumber!!.length == 11 && PhoneValidator.isMobileNumber(phoneNumber))) {
                    ToastUtil.showLongToast(this@LoginActivity, getString(R.string.phone_input_right))
                }else{
                    if (StringUtils.isBlank(tv_pic_code.text.toString())) {
                        showToastMessage(getString(R.string.str_input_pic_code))
                    } else if (tv_pic_code.text.toString().length < 4) {
                        showToastMessage(getString(R.string.str_input_four_pic_code))
                    } else {
                        val request = VerifyMsgWithCodeRequest()
                        request.setPhoneno(phoneNumber)
                        // The same codeseq 101 is set on the SMS login request in checkLoginInput.
                        request.setCodeseq("101")
                        // deviceNumber is the same verifyCode used in the picture-code URL.
                        request.setDeviceNumber(this.presenter.verifyCode)
                        request.setVerifycode(tv_pic_code.text.toString())
                        this.presenter.verifyMessage(this, request)
                    }
                }

            }
            R.id.tv_forget -> startActivity(Intent(this@LoginActivity, ForgetPasswordActivity::class.java))
            // checkLoginInput both validates and fills presenter.getLoginRequest(), so it must
            // pass before either login call. Password mode then goes through getRandomAndLogin,
            // and SMS mode goes straight to login.
            R.id.register_button -> {
                if (checkLoginInput()) {
                    if (this.presenter.isPasswordMode) {
                        this.presenter.getRandomAndLogin(this)
                    } else {
                        this.presenter.login(this)
                    }
                }
            }
            // The mode lives on the presenter, so onRestart, onLoginError and checkLoginInput all
            // see the flip. The picture-code row and its divider are shown only in SMS mode.
            R.id.passwordLogin_line -> {
                //密码登录与验证码登录切换
                this.presenter.isPasswordMode = !this.presenter.isPasswordMode
                if (this.presenter.isPasswordMode) {
                    layout_pic_code.visibility = View.GONE
                    view_code_line.visibility = View.GONE
                    switchLoginMode(true)
                } else {
                    layout_pic_code.visibility = View.VISIBLE
                    view_code_line.visibility = View.VISIBLE
                    switchLoginMode(false)
                }
            }
            R.id.ivWxLogin -> {
                this.presenter.openWechatAuth()
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: phone empty, phone not 11
     * characters, phone rejected by PhoneValidator. Then, per mode: an empty password or one under
     * 8 characters; or a blank picture code, or an SMS code that is empty or under 6 characters.
     * For example, a 10-character phone fails the length check before the validator is asked.
     */
    private fun checkLoginInput(): Boolean {
        val passwordMode: Boolean = this.presenter.isPasswordMode
        val inputCode = if (passwordMode) login_password.text.toString() else et_code.text.toString()
        val phone = this.presenter.getUserName()

        if (phone!!.isEmpty()) {
            ToastUtil.showLongToast(this@LoginActivity, getString(R.string.phone_input_null_warring))
            return false
        } else if (phone!!.length > 0) {
            if (phone.length != 11) {
                ToastUtil.showLongToast(this@LoginActivity, getString(R.string.phone_input_right))
                return false
            }
        }

        if (PhoneValidator.isMobileNumber(phone)) {
            if (passwordMode) {
                if (inputCode.isEmpty()) {
                    ToastUtil.showLongToast(this@LoginActivity, getString(R.string.pw_input_not_empty))
                    return false
                } else if (inputCode.isNotEmpty() && inputCode.length < 8) {
                    ToastUtil.showLongToast(this@LoginActivity, getString(R.string.pw_input_right))
                    return false
                }
            } else {
                if (StringUtils.isBlank(tv_pic_code.text.toString())) {
                    ToastUtil.showLongToast(this@LoginActivity, getString(R.string.str_input_pic_code))
                    return false
                }
                if (inputCode.isEmpty()) {
                    ToastUtil.showLongToast(this@LoginActivity, getString(R.string.code_input_null_warring))
                    return false
                } else if (inputCode.isNotEmpty() && inputCode.length < 6) {
                    ToastUtil.showLongToast(this@LoginActivity, getString(R.string.code_input_right))
                    return false
                }
            }
            //setMsgcode 验证码或者密码
            if (this.presenter.isPasswordMode) {
                //设置用户名
                this.presenter.getLoginRequest().setUsername(phone)
                //设置用户类型
                this.presenter.getLoginRequest().setUsertype("3")
                //验证方式 2:短信验证码登录 4:密码登录
                this.presenter.getLoginRequest().setVerifytype("4")
                //设置登录方式 3: 输入密码登录  4:短信验证码登录
                this.presenter.getLoginRequest().setLogintype("3")
            } else {
                // Unlike the password branch, which puts no password into the request, the SMS
                // branch sets the typed code as msgcode and adds codeseq 101.
                this.presenter.getLoginRequest().setUsername(phone)
                //验证码或者密码
                this.presenter.getLoginRequest().setMsgcode(inputCode)
                //设置用户类型
                this.presenter.getLoginRequest().setUsertype("3")
                //验证方式 2:短信验证码登录 4:密码登录
                this.presenter.getLoginRequest().setVerifytype("2")
                //设置登录方式 3: 输入密码登录  4:短信验证码登录
                this.presenter.getLoginRequest().setLogintype("4")
                this.presenter.getLoginRequest().setCodeseq("101")

            }
            return true
        } else {
            ToastUtil.showLongToast(this@LoginActivity, getString(R.string.phone_input_right))
            return false
        }
    }

    /**登录成功*/
    override fun onLoginSuccess(loginResponse: LoginResponse) {
        // 登录认证弹框
        val width = DensityUtil.getScreenWidth(this) - DensityUtil.dp2px(80f)
        // The name dialog is the screen width minus 80 dp and is built with setCancelable(false).
        // tv_cancel dismisses it and leaves the user on this screen.
        var attestationDialog = CommonDialog.DialogBuilder(this)
                .setLayout(R.layout.dialog_login_attestation)
                .setSize(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .build()
        var etName = attestationDialog.getView(R.id.et_name) as AppCompatEditText

        attestationDialog.setOnClickListener(R.id.tv_cancel, DismissDialogClickListener(attestationDialog))
        attestationDialog.setOnClickListener(R.id.tv_confirm, View.OnClickListener {
            if (etName.length() == 0) {
                showToastMessage("请输入姓名")
                return@OnClickListener
            }

            // A non-empty name is passed with the login response to presenter.checkUserName; the
            // dialog is not dismissed here.
            this.presenter.checkUserName(loginResponse, etName.text.toString())
        })
        attestationDialog.show()
    }

    /**
     * 收到 pw_login 或 finger_login 时清除用户数据
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only a pw_login extra whose value is "pw_login" or "finger_login" clears user data. Any
        // other value, or no extras, leaves the data untouched.
        intent?.extras?.getString("pw_login")
                ?.takeIf { ("pw_login" == it || "finger_login" == it) }?.let { UserSession.INSTANCE.clearUserData() }
    }

    /**
     * 返回时直接关闭页面
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * 弱引用
     */
    internal inner class SmsCountDownTimer(textView: AppCompatTextView, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * The text view is held weakly; once it is gone, the timer cancels itself on the next tick
         * or finish.
         */
        private val textViewRef: WeakReference<AppCompatTextView> = WeakReference(textView)

        /**
         * Shows whole seconds left, so 34,700 ms displays 34. The button stays grey and
         * unclickable, so no second SMS can be requested during the countdown.
         */
        override fun onTick(millisUntilFinished: Long) {
            if (textViewRef.get() == null) {
                cancel()
                return
            }
            textViewRef.get()!!.text = String.format(getString(R.string.code_countdown_text), millisUntilFinished / 1000)
            textViewRef.get()!!.setTextColor(Color.parseColor("#999999"))
            textViewRef.get()!!.isClickable = false
        }

        /**
         * Restores the button's label, blue color and clickability.
         */
        override fun onFinish() {
            if (textViewRef.get() == null) {
                cancel()
                return
            }
            textViewRef.get()!!.text = getText(R.string.code_get)
            textViewRef.get()!!.setTextColor(resources.getColor(R.color.color_597FFA))
            textViewRef.get()!!.isClickable = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from reaching the views of a destroyed activity.
        countDownTimer?.cancel()

        releaseWebView();
    }


    /**
     * 手机号输入监听
     */
    internal inner class PhoneTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Every change copies the full phone text to the presenter, and tv_get_code and
            // checkLoginInput read it from there instead of from the view.
            presenter.setUserName(s.toString())
            // The cursor is moved to the end of the text after each change.
            register_phone.setSelection(s.toString().length)
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }
}
