/*
 * Confirms account cancellation with an SMS code sent to the stored mobile number. On open it
 * either asks the presenter for a code or rejoins a countdown already running under the shared
 * tag. It is also the countdown listener, and each tick disables the resend button. The finish
 * button checks the code and sends it to the presenter. After cancellation succeeds, it clears the
 * session, posts a sticky logged-out event and opens the result screen with the masked number.
 */
package com.welmenix.etc.mvp.setting.view

import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.welmenix.etc.R
import com.welmenix.etc.base.BaseActivity
import com.welmenix.etc.base.bean.LoginEvent
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.base.util.ThrottleClickListener
import com.welmenix.etc.mvp.setting.presenter.PhoneVerifyPresenter
import com.welmenix.etc.util.ActivityNavigator
import com.welmenix.etc.util.UserSession
import com.welmenix.etc.util.countdown.CountDownListener
import com.welmenix.etc.util.countdown.CountDownManager
import org.greenrobot.eventbus.EventBus

/**
 * 注销账户确认
 */
class LogoutAccountActivity : BaseActivity<SettingView, PhoneVerifyPresenter>(), SettingView, CountDownListener {
    private var editCode: EditText? = null
    private var codeButton: AppCompatTextView? = null
    /**
     * The masked form of the number, used for display and passed to the result screen.
     */
    private var phone: String? = null
    override fun createPresenter() = PhoneVerifyPresenter()

    fun getCodeEdit(): EditText? {
        return editCode

    }

    override fun bindLayout() {
        setTitleLayout(R.layout.activity_logout_account)
    }


    override fun initViews() {
        titleBarView.setTitle("注销账户")
        codeButton = findView(R.id.tv_click_to_send) as AppCompatTextView
        codeButton!!.setOnClickListener(clickListener)
        findView<View>(R.id.btn_finish).setOnClickListener(clickListener)
        editCode = findView(R.id.edt_code) as EditText
        val tv_phone= findView(R.id.tv_phone) as TextView
        phone = StringUtils.maskPhone(UserSession.INSTANCE.mobi)
        // The null check uses the raw number, not the masked value.
        if(UserSession.INSTANCE.mobi==null){
            tv_phone.text = "手机号码：暂无手机号"
        }else{
            tv_phone.text = "手机号码：" + phone
        }
    }

    override fun initLogic() {
        // A countdown is started only after a send succeeds. If none is running under the tag, a
        // code is requested at once, but only when a number exists.
        if(!CountDownManager.isRunning(tag)){
            UserSession.INSTANCE.mobi?.let { presenter.requestVerifyCode(this, false, it) }
        } else {
            CountDownManager.start(tag, 60000L, 1000L, this)
        }
    }



    override fun onSuccess() {
        showToastMessage("验证码已发送手机，60秒失效，请注意查收")
        // 60 000 ms with a 1 000 ms step gives a 60-second cooldown with one tick per second.
        CountDownManager.start(tag, 60000L, 1000L, this)
    }

    override fun showError(fail: String) {
        showToastMessage(fail)
    }

    override fun updateCountdown(millisUntilFinished: Long) {
        // Ticks that arrive before initViews has bound the views are ignored.
        editCode ?: return
        // Whole seconds left, using integer division; for example, 45 500 ms shows 45.
        codeButton!!.text = String.format(
                getString(R.string.code_countdown_text),
                millisUntilFinished / 1000)
        codeButton!!.setTextColor(Color.parseColor("#999999"))
        codeButton!!.isClickable = false
    }

    override fun resetCountdown() {
        editCode ?: return
        codeButton!!.text = getText(R.string.code_get)
        codeButton!!.setTextColor(resources.getColor(R.color.color_597FFA))
        codeButton!!.isClickable = true
    }

    override fun onAccountCancelled() {
        showToastMessage("注销账户成功")
        UserSession.INSTANCE.clearUserData();
        val event = LoginEvent()
        event.isLogin = false

        // Posted as sticky so that subscribers registering after this point still receive the
        // logged-out state.
        EventBus.getDefault().postSticky(event)
        ActivityNavigator.INSTANCE.openLogoutAccountResult(this, phone!!)

    }

    override fun showMessage(fail: String) {
        showToastMessage(fail)
    }


    companion object {
        private const val tag = "LogoutAccountActivity"
    }

    private val clickListener = object : ThrottleClickListener() {
        override fun onValidClick(v: View) {
            when (v.id) {
                R.id.tv_click_to_send -> {
                    val mobile: String = UserSession.INSTANCE.mobi!!
                    presenter.sendVerifyCode(this@LogoutAccountActivity, mobile)
                }
                R.id.btn_finish -> {
                    // Empty input is rejected first, then the trimmed code must have exactly 6
                    // characters; for example, " 12345 " trims to 5 and is rejected. Only the
                    // length is checked here, not that the characters are digits.
                    if (getCodeEdit()!!.text.isEmpty()) {
                        showToastMessage("请输入验证码")
                        return
                    }
                    val code = getCodeEdit()!!.text.toString().trim()
                    if (code.length != 6) {
                        showToastMessage("验证码为6位数字")
                        return
                    }
                    val mobile: String = UserSession.INSTANCE.mobi!!
                    presenter.checkVerifyCode(this@LogoutAccountActivity, mobile, code)
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown stored under the tag so that it no longer calls back into this
        // activity after it is destroyed.
        CountDownManager.stop(tag)
    }

}
