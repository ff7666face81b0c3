/*
 * Runs the screen where a user sets or resets a login password with an SMS verification code, in
 * one of two modes held by the presenter's settingPassword flag. initIntentData sets that flag
 * from the session's pass flag and clears it when the launch extra "from" is "updatepass". The
 * flag then decides the title, whether the phone is typed or read from stored preferences, the
 * preference key for the countdown timestamp, the code sequence sent, and where success leads.
 * Tapping send code validates the phone, fills the presenter's verify request and asks for a code;
 * onVerifyMsgSent then starts a SendCodeTimer and saves the send time. Tapping submit validates
 * the form, fills the forget request and hands off to the presenter, which reads encrypted
 * passwords back through encryptNewPassword and encryptConfirmPassword; showResetSuccess clears
 * the saved time, updates the session and closes the screen.
 */
package com.welmenix.etc.mvp.password.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import cfca.mobile.sip.SipResult;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.PhoneValidator;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.view.BocSipBox;
import com.welmenix.etc.mvp.login.view.LoginActivity;
import com.welmenix.etc.mvp.password.contract.PasswordContract;
import com.welmenix.etc.mvp.password.presenter.ForgetPasswordPresenter;
import com.welmenix.etc.mvp.view.MainActivity;
import com.welmenix.etc.util.UserSession;
import com.lorvatix.mobile.boc.mlog.CodeException;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;

public final class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener,
        PasswordContract.ForgetPasswordView {
    /**
     * Maps a view id, boxed as Integer, to its View; findCachedViewById creates and fills it on
     * first use.
     */
    private HashMap viewCache;
    /**
     * Password label chosen by mode in initViews; the confirm-box hint and checkForm's messages
     * are built from it, so it must be set before either runs.
     */
    public String pwTitle;
    /**
     * Stays empty unless the launching intent carries a "from" extra; the value "updatepass"
     * clears the presenter's mode flag and changes the title.
     */
    private String from = "";
    /**
     * The running countdown for the send-code label, cancelled in onDestroy so that no tick runs
     * after the screen is gone.
     */
    private ForgetPasswordActivity.SendCodeTimer timer;

    /**
     * Counts down on the send-code label, holding it only through a weak reference so a pending
     * timer does not keep the view alive.
     */
    public final class SendCodeTimer extends CountDownTimer {
        private WeakReference<AppCompatTextView> textViewRef;

        @Override
        public final void onTick(long millisUntilFinished) {
            // If the label has been collected, the timer cancels itself rather than touching a
            // missing view.
            if (this.textViewRef.get() == null) {
                this.cancel();
            } else {
                AppCompatTextView textView = this.textViewRef.get();
                String format = ForgetPasswordActivity.this.getString(R.string.code_countdown_text);
                // Integer division drops the fraction, so 59 400 ms left shows as 59 seconds.
                Object[] formatArgs = new Object[]{millisUntilFinished / (long) 1000};
                String countdownText = String.format(format, Arrays.copyOf(formatArgs, formatArgs.length));
                textView.setText(countdownText);
                textView = this.textViewRef.get();
                // Grey and not clickable while counting, so the user cannot request another code
                // until onFinish runs.
                textView.setTextColor(Color.parseColor("#999999"));
                textView = this.textViewRef.get();
                textView.setClickable(false);
            }
        }

        @Override
        public final void onFinish() {
            // Once the count ends, the get-code text, accent color and clickability come back,
            // unless the label is gone.
            if (this.textViewRef.get() == null) {
                this.cancel();
            } else {
                AppCompatTextView textView = this.textViewRef.get();
                CharSequence getCodeText = ForgetPasswordActivity.this.getText(R.string.code_get);
                textView.setText(getCodeText);
                textView = this.textViewRef.get();
                textView.setTextColor(ForgetPasswordActivity.this.getResources().getColor(R.color.color_597FFA));
                textView = this.textViewRef.get();
                textView.setClickable(true);
            }
        }

        public SendCodeTimer(AppCompatTextView textView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.textViewRef = new WeakReference<>(textView);
        }
    }

    /**
     * Looks each id up with findViewById only once and then serves it from the map. A null result
     * is stored as well, but since get then returns null again, the next call retries the lookup.
     */
    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }

        return view;
    }

    @Override
    public WeakReferenceHolder createPresenter() {
        // The presenter comes from newPresenter, which subclasses can override.
        return this.newPresenter();
    }

    @Override
    protected void bindLayout() {
        this.setTitleLayout(R.layout.activity_forget_password);
    }

    @Override
    protected void initIntentData() {
        // Runs the base class's intent handling before the mode is chosen from the session flag.
        super.initIntentData();
        ((ForgetPasswordPresenter) this.presenter).setSettingPassword(UserSession.INSTANCE.isPassFlagOk());
        if (this.getIntent() != null && this.getIntent().getStringExtra("from") != null) {
            String fromExtra = this.getIntent().getStringExtra("from");
            this.from = fromExtra;
        }

        // Only the exact value "updatepass" matters; any other "from" value keeps the mode taken
        // from the session flag.
        if (!"".equals(this.from)) {
            if ("updatepass".equals(this.from)) {
                ((ForgetPasswordPresenter) this.presenter).setSettingPassword(false);
            }
        }

    }

    @Override
    protected void initViews() {
        // This reads the mode flag set in initIntentData, so initIntentData must already have run for the title
        // and field visibility to match the mode.
        String title = ((ForgetPasswordPresenter) this.presenter).isSettingPassword() ? this.getString(R.string.pw_reset) : this.getString(R.string.set_pw_login);

        this.getTitleBarView().setTitle(title);
        if (!"".equals(this.from)) {
            if ("updatepass".equals(this.from)) {
                // Overrides the title chosen above, since the cleared flag would otherwise have
                // given the set-password title, and shows the back arrow for this entry path.
                this.getTitleBarView().setTitle(this.getString(R.string.pw_reset));
                this.getTitleBarView().getBackImageView().setVisibility(View.VISIBLE);
            }
        }

        AppCompatTextView phoneLabel = (AppCompatTextView) this.findCachedViewById(R.id.phone);
        // Phone entry appears only in setting-password mode. Otherwise the stored phone is shown
        // masked in the top text.
        phoneLabel.setVisibility(((ForgetPasswordPresenter) this.presenter).isSettingPassword() ? View.VISIBLE : View.GONE);
        AppCompatEditText phoneEdit = (AppCompatEditText) this.findCachedViewById(R.id.edit_phone);
        phoneEdit.setVisibility(((ForgetPasswordPresenter) this.presenter).isSettingPassword() ? View.VISIBLE : View.GONE);
        // In setting mode the top text is a prompt; otherwise it shows the stored phone number,
        // masked, after a label.
        AppCompatTextView topText = (AppCompatTextView) this.findCachedViewById(R.id.change_text_top);
        CharSequence topTextValue = ((ForgetPasswordPresenter) this.presenter).isSettingPassword()
                ? this.getString(R.string.code_title)
                : this.getString(R.string.phone) + StringUtils.maskPhone(SpUtils.getString("", "sp_phone_store"));
        topText.setText(topTextValue);
        Drawable icon = this.getResources().getDrawable(R.drawable.user_icon_touxiang);
        // setCompoundDrawables uses the drawable's current bounds, so they are set first: 42 by 50
        // pixels, starting 38 pixels from the left.
        icon.setBounds(38, 0, 80, 50);
        ((AppCompatEditText) this.findCachedViewById(R.id.edit_phone)).setCompoundDrawables(icon, (Drawable) null, (Drawable) null, (Drawable) null);
        icon = this.getResources().getDrawable(R.drawable.user_icon_verification);
        icon.setBounds(38, 0, 80, 50);
        ((AppCompatEditText) this.findCachedViewById(R.id.edit_code)).setCompoundDrawables(icon, (Drawable) null, (Drawable) null, (Drawable) null);
        icon = this.getResources().getDrawable(R.drawable.user_icon_password);
        icon.setBounds(38, 0, 80, 50);
        ((BocSipBox) this.findCachedViewById(R.id.edit_new)).setCompoundDrawables(icon, (Drawable) null, (Drawable) null, (Drawable) null);
        BocSipBox passwordBox = (BocSipBox) this.findCachedViewById(R.id.edit_new);
        // Minimum 8 and maximum 20 characters; the minimum of 8 is the same one that checkForm
        // checks before submitting.
        passwordBox.setFocusable(true);
        passwordBox = (BocSipBox) this.findCachedViewById(R.id.edit_new);
        passwordBox.setPasswordMinLength(8);
        passwordBox = (BocSipBox) this.findCachedViewById(R.id.edit_new);
        passwordBox.setPasswordMaxLength(20);
        ((BocSipBox) this.findCachedViewById(R.id.edit_new)).setContainerView((LinearLayout) this.findCachedViewById(R.id.ll_root));
        ((BocSipBox) this.findCachedViewById(R.id.edit_new))
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public final void onFocusChange(View view, boolean hasFocus) {
                        // When the new-password box loses focus, its secure keyboard is hidden so
                        // it does not stay open over other fields.
                        if (!hasFocus) {
                            ((BocSipBox) ForgetPasswordActivity.this.findCachedViewById(R.id.edit_new))
                                    .hideSecurityKeyBoard();
                        }

                    }
                });
        // Picks one of two literal labels by mode and keeps it in pwTitle for the hint and the
        // validation messages below.
        String passwordTitle = ((ForgetPasswordPresenter) this.presenter).isSettingPassword() ? "新密码" : "密码";
        this.pwTitle = passwordTitle;
        AppCompatTextView passwordTitleView = (AppCompatTextView) this.findCachedViewById(R.id.tv_password_title);
        passwordTitleView.setText(this.pwTitle);
        passwordBox = (BocSipBox) this.findCachedViewById(R.id.edit_new2);
        StringBuilder hintBuilder = (new StringBuilder()).append("再次输入");
        passwordTitle = this.pwTitle;

        // The confirm box's hint is a fixed prefix followed by the same label, so both fields name
        // the same password.
        passwordBox.setHint(hintBuilder.append(passwordTitle).toString());
    }

    /**
     * Both the send-code label and the submit button send their clicks to onClick, which tells
     * them apart by id.
     */
    private final void setClickListeners() {
        ((AppCompatTextView) this.findCachedViewById(R.id.tv_sendcode)).setOnClickListener(this);
        ((AppCompatButton) this.findCachedViewById(R.id.edit_button)).setOnClickListener(this);
    }

    // Resumes the send-code countdown if a code was sent within the last 60 seconds
    private final void resumeSendCodeCountdown() {
        // The key depends on the mode and must match the keys written in onVerifyMsgSent and
        // removed in showResetSuccess. Otherwise one mode's countdown would show in the other.
        Long sendTime = ((ForgetPasswordPresenter) this.presenter).isSettingPassword()
                ? SpUtils.getLong("", "spForgetEWalletPwdCodeTime")
                : SpUtils.getLong("", "pw_code_send_time");
        // elapsed becomes now minus the saved send time; the check below ignores it when nothing
        // was saved, since the stored time is then 0 or less.
        long elapsed = System.currentTimeMillis();

        elapsed -= sendTime;
        if (sendTime > 0L) {
            // Example: a code sent 25 000 ms ago gives 25 seconds, which is within 60, so a timer
            // of 60 000 − 25 000 = 35 000 ms resumes.
            if (elapsed / (long) 1000 <= (long) 60) {
                AppCompatTextView sendCodeView = (AppCompatTextView) this.findCachedViewById(R.id.tv_sendcode);
                this.timer = new ForgetPasswordActivity.SendCodeTimer(sendCodeView, (long) 60000 - elapsed, 1000L);
                this.timer.start();
            }
        }
    }

    /**
     * Sets up the confirm box with the same icon bounds, 8 to 20 length limits, container and
     * hide-on-blur handling as the new-password box.
     */
    private final void initConfirmPassword() {
        Drawable icon = this.getResources().getDrawable(R.drawable.user_icon_password);
        icon.setBounds(38, 0, 80, 50);
        ((BocSipBox) this.findCachedViewById(R.id.edit_new2)).setCompoundDrawables(icon, (Drawable) null, (Drawable) null, (Drawable) null);
        BocSipBox confirmBox = (BocSipBox) this.findCachedViewById(R.id.edit_new2);
        confirmBox.setPasswordMinLength(8);
        confirmBox = (BocSipBox) this.findCachedViewById(R.id.edit_new2);
        confirmBox.setPasswordMaxLength(20);
        ((BocSipBox) this.findCachedViewById(R.id.edit_new2)).setContainerView((LinearLayout) this.findCachedViewById(R.id.ll_root));
        ((BocSipBox) this.findCachedViewById(R.id.edit_new2))
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public final void onFocusChange(View v, boolean hasFocus) {
                        // On losing focus, this hides the keyboard of edit_new2.
                        if (!hasFocus) {
                            ((BocSipBox) ForgetPasswordActivity.this.findCachedViewById(R.id.edit_new2))
                                    .hideSecurityKeyBoard();
                        }

                    }
                });
    }

    @Override
    protected void initLogic() {
        // Listeners go on first, then any countdown still running from a recent send is resumed,
        // then the confirm box is set up.
        this.setClickListeners();
        this.resumeSendCodeCountdown();
        this.initConfirmPassword();
    }

    /**
     * Returns a new ForgetPasswordPresenter each time it is called.
     */
    protected ForgetPasswordPresenter newPresenter() {
        return new ForgetPasswordPresenter();
    }

    @Override
    public void onVerifyMsgSent() {
        // This is called once a code has been requested. It starts the full 60 000 ms countdown
        // and stores the send time, so reopening the screen within 60 s resumes it through
        // resumeSendCodeCountdown.
        this.showToastMessage(this.getString(R.string.code_sending_during_60));
        AppCompatTextView sendCodeView = (AppCompatTextView) this.findCachedViewById(R.id.tv_sendcode);
        // A fresh 60-second countdown that updates the label once per second.
        this.timer = new ForgetPasswordActivity.SendCodeTimer(sendCodeView, 60000L, 1000L);
        this.timer.start();
        // The timestamp goes under the key for the current mode, the same key that
        // resumeSendCodeCountdown reads and showResetSuccess removes.
        if (((ForgetPasswordPresenter) this.presenter).isSettingPassword()) {
            SpUtils.putLong("", "spForgetEWalletPwdCodeTime",
                    Long.valueOf(System.currentTimeMillis()));
        } else {
            SpUtils.putLong("", "pw_code_send_time", Long.valueOf(System.currentTimeMillis()));
        }

    }

    @Override
    public void showVerifyError(String msg) {
        this.showToastMessage(msg);
    }

    @Override
    public void showRandomError(String errMsg) {
        // Unlike the other error handlers, a null message is skipped here instead of being shown.
        if (errMsg != null) {
            this.showToastMessage(errMsg);
        }

    }

    /**
     * Returns the new-password box's encrypted value for the given random id, with cipher type 0
     * and the random key set on the box before its value is read. If the box throws CodeException,
     * the stack trace is printed and null is returned, so callers must handle a null result.
     */
    @Override
    public SipResult encryptNewPassword(String randNumId) {
        SipResult fallback = (SipResult) null;

        SipResult result;
        try {
            BocSipBox passwordBox = (BocSipBox) this.findCachedViewById(R.id.edit_new);
            passwordBox.setCipherType(0);
            ((BocSipBox) this.findCachedViewById(R.id.edit_new))
                    .setRandomKey_S(randNumId, 0);
            passwordBox = (BocSipBox) this.findCachedViewById(R.id.edit_new);
            result = passwordBox.getValue();
        } catch (CodeException e) {
            e.printStackTrace();
            result = fallback;
        }

        return result;
    }

    /**
     * Same steps as encryptNewPassword, applied to the confirm box; it also returns null when
     * CodeException is thrown.
     */
    @Override
    public SipResult encryptConfirmPassword(String randNumId) {
        SipResult fallback = (SipResult) null;

        SipResult result;
        try {
            BocSipBox confirmBox = (BocSipBox) this.findCachedViewById(R.id.edit_new2);
            confirmBox.setCipherType(0);
            ((BocSipBox) this.findCachedViewById(R.id.edit_new2))
                    .setRandomKey_S(randNumId, 0);
            confirmBox = (BocSipBox) this.findCachedViewById(R.id.edit_new2);
            result = confirmBox.getValue();
        } catch (CodeException e) {
            e.printStackTrace();
            result = fallback;
        }

        return result;
    }

    @Override
    public void showPasswordFormatError(String passwordFormatTip) {
        this.showToastMessage(passwordFormatTip);
    }

    @Override
    public void showResetSuccess(String msg) {
        // Setting mode clears its countdown key and opens a new screen; inside this branch the
        // ternary's condition is true, so the target is LoginActivity.
        if (((ForgetPasswordPresenter) this.presenter).isSettingPassword()) {
            SpUtils.removeKey("", "spForgetEWalletPwdCodeTime");
            Intent intent = new Intent(this, ((ForgetPasswordPresenter) this.presenter)
                    .isSettingPassword() ? LoginActivity.class : MainActivity.class);
            this.startActivity(intent);
        } else {
            SpUtils.removeKey("", "pw_code_send_time");
            // Reset mode clears its own countdown key and saves a refresh flag in preferences
            // instead of starting a new screen.
            SpUtils.putBoolean("", "is_need_refresh_setting", Boolean.valueOf(true));
        }

        this.showToastMessage(msg);
        // Both modes then set the session pass flag to 1, sync user data, and close this screen.
        UserSession.INSTANCE.setPassFlag(1).syncUserData();
        this.finish();
    }

    @Override
    public void showError(String msg) {
        this.showToastMessage(msg);
    }

    /**
     * A null view yields a null id, which matches neither branch, so the click is ignored.
     */
    @Override
    public void onClick(View v) {
        Integer viewId;
        if (v != null) {
            viewId = Integer.valueOf(v.getId());
        } else {
            viewId = null;
        }

        if (viewId == null || viewId.intValue() != R.id.tv_sendcode) {
            if (viewId != null && viewId.intValue() == R.id.edit_button) {
                // The presenter is called only when every field passes checkForm, which also fills
                // the forget request beforehand.
                if (this.checkForm()) {
                    ((ForgetPasswordPresenter) this.presenter).encryptPasswords(this);
                }
            }
        } else {
            ForgetPasswordPresenter forgetPresenter = (ForgetPasswordPresenter) this.presenter;
            String phone;
            // In setting mode the phone comes from the input field; otherwise it is the number
            // stored in preferences.
            if (((ForgetPasswordPresenter) this.presenter).isSettingPassword()) {
                AppCompatEditText phoneEdit = (AppCompatEditText) this.findCachedViewById(R.id.edit_phone);
                phone = String.valueOf(phoneEdit.getText());
            } else {
                phone = SpUtils.getString("", "sp_phone_store");
            }

            forgetPresenter.setMessage(phone);
            // On success the request gets the phone and a code sequence chosen by mode, "103" when
            // setting and "102" otherwise, and the code is requested.
            if (this.checkPhone()) {
                ((ForgetPasswordPresenter) this.presenter).getVerifyRequest()
                        .setPhoneno(((ForgetPasswordPresenter) this.presenter).getMessage());
                if (((ForgetPasswordPresenter) this.presenter).isSettingPassword()) {
                    ((ForgetPasswordPresenter) this.presenter).getVerifyRequest()
                            .setCodeseq("103");
                } else {
                    ((ForgetPasswordPresenter) this.presenter).getVerifyRequest()
                            .setCodeseq("102");
                }

                ((ForgetPasswordPresenter) this.presenter).requestVerifyMsg(this);
            }
        }

    }

    /**
     * Checks the phone held in the presenter's message. In setting mode it must be 11 characters
     * and pass PhoneValidator, and a toast explains any failure. In the other mode it only needs
     * to be non-empty and fails without a toast. Example: a typed "1381234" fails the length check
     * in setting mode and shows phone_input_right.
     */
    private final boolean checkPhone() {
        boolean valid = true;
        String phone;
        if (((ForgetPasswordPresenter) this.presenter).isSettingPassword()) {
            phone = ((ForgetPasswordPresenter) this.presenter).getMessage();

            if (phone.length() == 11 && PhoneValidator
                    .isMobileNumber(((ForgetPasswordPresenter) this.presenter).getMessage())) {
                valid = true;
            } else {
                this.showToastMessage(this.getString(R.string.phone_input_right));
                valid = false;
            }
        } else {
            phone = ((ForgetPasswordPresenter) this.presenter).getMessage();

            boolean notEmpty;
            if (phone.length() > 0) {
                notEmpty = true;
            } else {
                notEmpty = false;
            }

            valid = notEmpty;
        }

        return valid;
    }

    /**
     * Copies the phone and code into the forget request first, then checks fields in a fixed
     * order: phone empty, phone under 11, phone format, code empty, code under 6, new password
     * empty, under 8, confirm empty, under 8. The first failure shows its toast and returns false.
     * Example: a valid phone with code "12345" stops at the code-length check.
     */
    private final boolean checkForm() {
        boolean valid = true;
        AppCompatEditText codeEdit = (AppCompatEditText) this.findCachedViewById(R.id.edit_code);
        String code = String.valueOf(codeEdit.getText());
        BocSipBox passwordBox = (BocSipBox) this.findCachedViewById(R.id.edit_new);
        String newPassword = passwordBox.getText().toString();
        passwordBox = (BocSipBox) this.findCachedViewById(R.id.edit_new2);
        String confirmPassword = passwordBox.getText().toString();
        ForgetPasswordPresenter forgetPresenter = (ForgetPasswordPresenter) this.presenter;
        String phone;
        if (((ForgetPasswordPresenter) this.presenter).isSettingPassword()) {
            AppCompatEditText phoneEdit = (AppCompatEditText) this.findCachedViewById(R.id.edit_phone);
            phone = String.valueOf(phoneEdit.getText());
        } else {
            phone = SpUtils.getString("", "sp_phone_store");
        }

        forgetPresenter.setMessage(phone);
        ((ForgetPasswordPresenter) this.presenter).getForgetRequest()
                .setUserid(((ForgetPasswordPresenter) this.presenter).getMessage());
        ((ForgetPasswordPresenter) this.presenter).getForgetRequest().setMsgcode(code);
        CharSequence input = ((ForgetPasswordPresenter) this.presenter).getMessage();

        boolean empty;
        if (input.length() == 0) {
            empty = true;
        } else {
            empty = false;
        }

        if (empty) {
            this.showToastMessage(this.getString(R.string.phone_input_null_warring));
            valid = false;
        } else {
            input = ((ForgetPasswordPresenter) this.presenter).getMessage();

            if (input.length() == 0) {
                empty = true;
            } else {
                empty = false;
            }

            if (!empty && ((ForgetPasswordPresenter) this.presenter).getMessage().length() < 11) {
                this.showToastMessage(this.getString(R.string.phone_input_right));
                valid = false;
            } else if (!PhoneValidator
                    .isMobileNumber(((ForgetPasswordPresenter) this.presenter).getMessage())) {
                this.showToastMessage(this.getString(R.string.phone_input_right));
                valid = false;
            } else {
                input = code;
                if (input.length() == 0) {
                    empty = true;
                } else {
                    empty = false;
                }

                if (empty) {
                    this.showToastMessage(this.getString(R.string.code_input_null_warring));
                    valid = false;
                } else {
                    if (input.length() == 0) {
                        empty = true;
                    } else {
                        empty = false;
                    }

                    if (!empty && code.length() < 6) {
                        this.showToastMessage(this.getString(R.string.code_input_right));
                        valid = false;
                    } else {
                        input = newPassword;
                        if (input.length() == 0) {
                            empty = true;
                        } else {
                            empty = false;
                        }

                        if (empty) {
                            // The empty-password message is a fixed prefix plus pwTitle, so it
                            // names the password the same way as the title above the field.
                            StringBuilder messageBuilder = (new StringBuilder()).append("请输入");
                            String title = this.pwTitle;

                            this.showToastMessage(messageBuilder.append(title).toString());
                            valid = false;
                        } else {
                            if (input.length() == 0) {
                                empty = true;
                            } else {
                                empty = false;
                            }

                            // The length floor of 8 matches setPasswordMinLength on both boxes.
                            if (!empty && newPassword.length() < 8) {
                                StringBuilder messageBuilder = new StringBuilder();
                                String title = this.pwTitle;

                                this.showToastMessage(messageBuilder.append(title).append("不可少于8位").toString());
                                valid = false;
                            } else {
                                input = confirmPassword;
                                if (input.length() == 0) {
                                    empty = true;
                                } else {
                                    empty = false;
                                }

                                if (empty) {
                                    this.showToastMessage(this.getString(R.string.sure_pw_not_null));
                                    valid = false;
                                } else {
                                    if (input.length() == 0) {
                                        empty = true;
                                    } else {
                                        empty = false;
                                    }

                                    if (!empty && confirmPassword.length() < 8) {
                                        this.showToastMessage(this.getString(R.string.sure_pw_not_less_6));
                                        valid = false;
                                    } else {
                                        valid = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return valid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null until a countdown has been started, so it is checked before
        // cancelling.
        if (this.timer != null) {
            this.timer.cancel();
        }

    }

    /**
     * Left empty without calling super, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
