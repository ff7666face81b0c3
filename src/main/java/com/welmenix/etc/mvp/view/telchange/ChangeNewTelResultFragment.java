/*
 * Final step of the phone-number change: the user types a new number, asks for an SMS code to it,
 * then submits both. onResume sets the SMS scene to 3 on TelephoneChangeActivity, binds the resend
 * view and restarts any countdown still running from an earlier send to a new number. Sending a
 * code goes through validatePhone, which also stores the typed number on the activity as newPhone
 * for onCountChanged(3) to use. Submitting goes through validateUpdate, which fills the shared
 * updateRequest and checks the number and then the code before submitUpdate is called.
 */
package com.welmenix.etc.mvp.view.telchange;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.PhoneValidator;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.bean.UserUpdateRequest;
import com.welmenix.etc.util.UserSession;

/**
 * 修改手机号-输入新手机号及验证码
 */
public class ChangeNewTelResultFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private AppCompatEditText phoneInput;
    private AppCompatEditText codeInput;
    private AppCompatTextView resendText;
    private AppCompatButton commitButton;
    /**
     * One request object lives as long as the fragment and is overwritten field by field on each
     * submit attempt.
     */
    private UserUpdateRequest updateRequest = new UserUpdateRequest();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_change,container,false);
        initViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        // The scene has to be set before resumeCountDown, which picks the stored send time by
        // scene; with scene 3 it reads the time saved for the new number.
        super.onResume();
        ((TelephoneChangeActivity) getActivity()).setStep(3);
        ((TelephoneChangeActivity) getActivity()).setSendCodeText(resendText);
        ((TelephoneChangeActivity) getActivity()).resumeCountDown();

    }

    private void initViews() {
        codeInput = rootView.findViewById(R.id.code_input);
        phoneInput = rootView.findViewById(R.id.phone_input);
        resendText = rootView.findViewById(R.id.forget_text);
        commitButton = rootView.findViewById(R.id.commit_btn);

        Drawable pwDrawable = getResources().getDrawable(R.drawable.user_icon_touxiang);
        pwDrawable.setBounds(38, 0, 80, 50);
        // Bounds of 38 to 80 across and 0 to 50 down give a 42 by 50 pixel icon; without bounds
        // setCompoundDrawables shows nothing.
        phoneInput.setCompoundDrawables(pwDrawable, null, null, null);

        Drawable codeIcon = getResources().getDrawable(R.drawable.user_icon_verification);
        codeIcon.setBounds(38, 0, 80, 50);
        codeInput.setCompoundDrawables(codeIcon, null, null, null);
    }

    private void bindListeners() {

        resendText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.commit_btn:
                // Without braces the if governs only the submitUpdate call after the comment, so a
                // failed check sends nothing.
                if(validateUpdate())
                //完成按钮提交修改手机号请求
                ((TelephoneChangeActivity) getActivity()).submitUpdate(updateRequest);
                break;
            case R.id.forget_text:
                //校验新手机号后发送验证码，场景为3
                if(validatePhone()) {
                    ((TelephoneChangeActivity) getActivity()).onCountChanged(3);
                }
                break;

        }

    }

    private boolean validatePhone() {
        String mobi = phoneInput.getText().toString();
        ((TelephoneChangeActivity) getActivity()).setNewPhone(mobi);
        if (mobi.length() == 0) {
            ToastUtil.showLongToast(getActivity(),getString(R.string.phone_input_null_warring));
            return false;
        }
        // The length test runs before PhoneValidator and uses the same message, so a 7-digit entry
        // is rejected here without calling the validator.
        if (mobi.length() < 11) {
            ToastUtil.showLongToast(getActivity(),getString(R.string.phone_input_right));
            return false;
        }

        if ( !PhoneValidator.isMobileNumber(mobi) ){
            ToastUtil.showLongToast(getActivity(),getString(R.string.phone_input_right));
            return false;
        }

        // A number equal to the one bound in the session gets a separate message.
        if(mobi.equals(UserSession.INSTANCE.getMobi())) {
            ToastUtil.showLongToast(getActivity(),getString(R.string.phone_input_fit_warring));
            return false;
        }
        return true;
    }

    /**
     * Repeats every number check of validatePhone except the setNewPhone call, then adds the code
     * checks; newPhone keeps the value from the last send.
     */
    private boolean validateUpdate() {
        String mobi = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        updateRequest.setMobi(mobi);
        updateRequest.setMsgcode(code);
        // Codeseq 107 is the same value onCountChanged(3) uses when it sends the code to the new
        // number.
        updateRequest.setCodeseq("107") ;

        if (mobi.length() == 0) {
            ToastUtil.showLongToast(getActivity(),getString(R.string.phone_input_null_warring));
            return false;
        }
        if (mobi.length() < 11) {
            ToastUtil.showLongToast(getActivity(),getString(R.string.phone_input_right));
            return false;
        }

        if ( !PhoneValidator.isMobileNumber(mobi) ){
            ToastUtil.showLongToast(getActivity(),getString(R.string.phone_input_right));
            return false;
        }

        if(mobi.equals(UserSession.INSTANCE.getMobi())) {
            ToastUtil.showLongToast(getActivity(),getString(R.string.phone_input_fit_warring));
            return false;
        }


        // Code checks come last, so when the number is bad and the code is empty only the number
        // message appears.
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
