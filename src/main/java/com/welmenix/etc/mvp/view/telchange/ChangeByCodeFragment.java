/*
 * Second step of the phone-number change: the user proves they own the currently bound number by
 * entering an SMS code. onCreateView inflates the layout and wires the clicks. Each onResume tells
 * the hosting TelephoneChangeActivity that the SMS scene is 2, hands it the resend view and
 * restarts any pending countdown. Clicks go through onClick to the activity: send a code to the
 * old number, switch to password verification, or submit a login request built from the typed code
 * once validateCode passes. Every call casts getActivity() to TelephoneChangeActivity, so this
 * fragment must be hosted by it.
 */
package com.welmenix.etc.mvp.view.telchange;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.bean.LoginRequest;
import com.welmenix.etc.util.UserSession;

/**
 * 通过短信验证码验证原手机号
 *
 * 修改手机号-原始手机验证方式一
 *
 */
public class ChangeByCodeFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private AppCompatEditText codeInput;//验证码
    private RelativeLayout pwCheckLayout;//密码验证
    private AppCompatButton nextButton;//下一步按钮
    private AppCompatTextView resendText;//重新发送验证码
    private AppCompatTextView phoneText;//显示已绑定手机号
    /**
     * Rebuilt on each validateCode call, so requestLogin receives the code as it was typed at the
     * moment of the click.
     */
    private LoginRequest loginRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_code_change,container,false);
        initViews();
        bindListeners();
        return rootView;
    }

    private void initViews() {
        codeInput = rootView.findViewById(R.id.code_input);
        pwCheckLayout = rootView.findViewById(R.id.pw_check);
        nextButton = rootView.findViewById(R.id.button_next);
        resendText = rootView.findViewById(R.id.forget_text);
        phoneText = rootView.findViewById(R.id.phone_text);

        Drawable codeIcon = getResources().getDrawable(R.drawable.user_icon_verification);
        // setCompoundDrawables draws nothing without bounds; these make a 42 by 50 pixel icon (80
        // minus 38 wide) starting 38 pixels from the left.
        codeIcon.setBounds(38, 0, 80, 50);
        codeInput.setCompoundDrawables(codeIcon, null, null, null);

        String mobile = UserSession.INSTANCE.getMobi();
        // Shows the masked number when the session has one, and an empty label otherwise rather
        // than the prefix alone.
        phoneText.setText(TextUtils.isEmpty(mobile) ? "" : "手机号码： " + StringUtils.maskPhone(mobile));

    }

    private void bindListeners() {
        pwCheckLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        resendText.setOnClickListener(this);
    }



    @Override
    public void onResume() {
        // Runs on every return to this fragment, so the scene and the resend view are bound again
        // after switching back from the password screen. resumeCountDown reads the scene and
        // writes into the resend view, so both calls must come before it.
        super.onResume();
        ((TelephoneChangeActivity) getActivity()).setStep(2);
        ((TelephoneChangeActivity) getActivity()).setSendCodeText(resendText);
        //恢复验证码倒计时
        ((TelephoneChangeActivity) getActivity()).resumeCountDown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.button_next:
                // The 2 sent with the request is passed on to the presenter's sendCode as its type
                // argument.
                if(validateCode()) {
                    ((TelephoneChangeActivity) getActivity()).requestLogin(loginRequest,2);
                }
                break;
            case R.id.pw_check:
                //切换到密码验证界面
                ((TelephoneChangeActivity) getActivity()).showPwFragment();
                break;
            case R.id.forget_text:
                //向原手机号发送验证码
                ((TelephoneChangeActivity) getActivity()).onCountChanged(2);
                break;

        }

    }


    private boolean validateCode() {
        String code = codeInput.getText().toString();
        // The request is filled before the length checks, so a rejected code still replaces the
        // previous request object. Codeseq 106 matches the value onCountChanged(2) uses when it
        // sends the code to the old number.
        loginRequest = new LoginRequest();
        loginRequest.setLogintype("2");
        loginRequest.setVerifytype("2");
        loginRequest.setMsgcode(codeInput.getText().toString());
        loginRequest.setCodeseq("106") ;

        // Empty and short input get different messages. For example, 1234 fails the second check
        // because 4 < 6, and any input of 6 or more characters passes with no format check.
        if (code.length() == 0) {
            ToastUtil.showLongToast(getActivity(),getString(R.string.code_input_null_warring));
            return false;
        }
        if (code.length() < 6) {
            ToastUtil.showLongToast(getActivity(),getString(R.string.code_input_right));
            return false;
        }
        return true;
    }
}
