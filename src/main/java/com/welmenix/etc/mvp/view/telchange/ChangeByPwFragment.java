/*
 * Alternative to the SMS step: the user proves identity with the login password, typed into a
 * secure BocSipBox input. onCreateView inflates the layout, configures the box and registers the
 * two tap targets. On a valid click the box itself is handed to
 * TelephoneChangeActivity.verifyPassword, not its text, so the activity can later read the
 * encrypted value from it and clear it. Unlike the code and new-number screens, this fragment has
 * no onResume override, so it sets no SMS scene and binds no countdown view.
 */
package com.welmenix.etc.mvp.view.telchange;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.BocSipBox;
import com.welmenix.etc.util.UserSession;

/**
 * 通过登录密码验证身份
 *
 * 修改手机号-原始手机验证方式二
 *
 */
public class ChangeByPwFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private BocSipBox pwInput;//登录密码
    private RelativeLayout containerLayout;
    private RelativeLayout codeCheckLayout;//短信验证
    private AppCompatButton nextButton;//下一步按钮
    private AppCompatTextView phoneText;//显示已绑定手机号

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pw_change,container,false);
        initViews();
        bindListeners();

        return rootView;
    }

    private void initViews() {
        pwInput = rootView.findViewById(R.id.edit_pw);
        containerLayout = rootView.findViewById(R.id.rl);
        codeCheckLayout = rootView.findViewById(R.id.code_check);
        nextButton = rootView.findViewById(R.id.button_next);
        phoneText = rootView.findViewById(R.id.phone_text);


        Drawable passwordIcon = getResources().getDrawable(R.drawable.user_icon_password);
        passwordIcon.setBounds(38, 0, 80, 50);
        // Same bounds as the code screen, a 42 by 50 pixel icon 38 pixels from the left, needed
        // because setCompoundDrawables draws nothing without bounds.
        pwInput.setCompoundDrawables(passwordIcon, null, null, null);

        String mobi = UserSession.INSTANCE.getMobi();
        phoneText.setText(TextUtils.isEmpty(mobi)?"":"手机号码： "+ StringUtils.maskPhone(mobi));

        //密码输入控件
        pwInput.setKeyBoardType(0);
        pwInput.setTextColor(Color.parseColor("#000000"));
        // The box accepts 6 to 20 characters; validatePassword repeats the lower bound of 6 so it
        // can show its own message.
        pwInput.setPasswordMinLength(6);
        pwInput.setPasswordMaxLength(20);
        pwInput.setContainerView(containerLayout);

        pwInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus closes the secure keyboard; gaining focus does nothing here.
                if (!hasFocus){
                    pwInput.hideSecurityKeyBoard();
                }
            }
        });
    }

    private void bindListeners() {
        codeCheckLayout.setOnClickListener(this);
        // Only these two views reach onClick; the password box has no click handler.
        nextButton.setOnClickListener(this);

    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.button_next:
                // Only the length is checked here. The password itself is checked by the presenter
                // through encryptAndLogin, which reads the box via the activity's checkSip.
                if(validatePassword()) {
                    //校验登录密码
                    ((TelephoneChangeActivity) getActivity()).verifyPassword(pwInput);
                }
                break;
            // showCodeFragment shows the SMS-code fragment (type 2).
            case R.id.code_check:
                //切换到验证码验证界面
                ((TelephoneChangeActivity) getActivity()).showCodeFragment();
                break;

        }

    }


    private boolean validatePassword() {
        // The text is only counted. With 5 characters the second check fails (5 < 6); with 6 it
        // passes.
        String password = pwInput.getText().toString();
        if (password.length() == 0) {
            ToastUtil.showLongToast(getActivity(),getString(R.string.pw_input_null_warring));
            return false;
        }
        if (password.length() < 6) {
            ToastUtil.showLongToast(getActivity(),getString(R.string.pw_input_right));
            return false;
        }

        return true;
    }
}
