/*
 * Hosts the phone-number change flow and acts as the SipView that LoginPresenter calls back. The
 * steps are fragments cached in a SparseArray by type (1 password, 2 SMS code to the old number, 3
 * new number) and swapped into fragment_box by showStepFragment; the flow starts at step 2.
 * Fragments call into this activity to send codes, verify the password, log in and submit the
 * update, and each of these is delegated to the presenter. The presenter's SMS scene, set through
 * setStep, decides which stored send time onVerifySuccess writes and resumeCountDown reads. A
 * 60-second CountDownTextTimer disables the current resend view while a sent code is fresh.
 */
package com.welmenix.etc.mvp.view.telchange;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cfca.mobile.sip.SipResult;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.view.BocSipBox;
import com.welmenix.etc.bean.LoginRequest;
import com.welmenix.etc.bean.UserUpdateRequest;
import com.welmenix.etc.bean.VerifyMsgRequest;
import com.welmenix.etc.mvp.presenter.LoginPresenter;
import com.welmenix.etc.mvp.view.SipView;
import com.welmenix.etc.util.UserSession;
import com.lorvatix.mobile.boc.mlog.CodeException;

import java.lang.ref.WeakReference;

/**
 * 手机号修改界面
 *
 */
public class TelephoneChangeActivity extends BaseActivity implements SipView {

    private FrameLayout fragmentBox;
    private FragmentManager fragmentManager;
    private CountDownTextTimer codeTimer;
    private AppCompatTextView sendCodeText;
    private String newPhone;
    private BocSipBox sipBox;
    /**
     * One fragment per step type, so going back to a step reuses the same instance and its fields,
     * such as the new-number request.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    @Override
    protected WeakReferenceHolder createPresenter() {
        return newLoginPresenter();
    }

    @Override
    protected void bindLayout() {
        // Adjust-pan moves the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setTitleLayout(R.layout.activity_change_tel_layout);
    }

    @Override
    protected void initViews() {
        fragmentBox = findViewById(R.id.fragment_box);
        getTitleBarView().setTitle(getString(R.string.tel_change));
    }

    @Override
    protected void initLogic() {
        fragmentManager = getSupportFragmentManager();
        setupBackNavigation();
        // The SMS code screen is the first step shown.
        showStepFragment(2);
    }

    private void setupBackNavigation() {
        // The back view is looked up by an id from the picture library's resources. Its click runs
        // the same step-aware logic as the system back key and then hides the keyboard.
        getTitleBarView().setViewClickListener(com.luck.picture.lib.R.id.back, new ThrottleClickListener() {

            @Override
            protected void onValidClick(View view) {
                handleBack();
                hideSoftKeyboard();
            }
        });
    }

    protected LoginPresenter<SipView> newLoginPresenter() {
        return new LoginPresenter<>();
    }


    public void showStepFragment(int type) {
        Fragment fragment = fragments.get(type);
        // Only types 1 to 3 create a fragment; the result is cached so the next call for that type
        // skips creation.
        if (fragment == null) {
            switch (type) {
                case 1:
                    fragment = new ChangeByPwFragment();
                    break;
                case 2:
                    fragment = new ChangeByCodeFragment();
                    break;
                case 3:
                    fragment = new ChangeNewTelResultFragment();
                    break;
                default:
                    break;
            }
            fragments.put(type, fragment);
        }
        // The tag is the type as text, which handleBack uses to find step 3 under tag "3"; each
        // switch is also pushed onto the back stack.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_box, fragments.get(type), String.valueOf(type))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Keeps the box so checkSip and clearPasswordInput can read and clear it; both need this call to have
     * happened first.
     */
    public void verifyPassword(BocSipBox mPsdView) {
        this.sipBox = mPsdView;
        ((LoginPresenter) presenter).encryptAndLogin(this);
    }

    public void requestLogin(LoginRequest loginRequest, int type) {
        ((LoginPresenter) presenter).sendCode(this, loginRequest, type);
    }

    public void submitUpdate(UserUpdateRequest updateRequest) {
        ((LoginPresenter) presenter).updateUserInfo(this, updateRequest);
    }

    /**
     * 获取验证码
     *
     * @param type 场景：2 原手机号，3 新手机号
     */
    public void onCountChanged(int type) {
        // Scene 2 sends to the session's number and scene 3 to newPhone, which
        // ChangeNewTelResultFragment.validatePhone sets just before calling this. The codeseq
        // values match those the fragments later put in their login and update requests.
        VerifyMsgRequest request = new VerifyMsgRequest();
        if (type == 2) {
            request.setPhoneno(UserSession.INSTANCE.getMobi());
            request.setCodeseq("106");
        } else if (type == 3) {
            request.setPhoneno(newPhone);
            request.setCodeseq("107");
        }
        ((LoginPresenter) presenter).verifyMsg(this, request);
    }

    public void showPwFragment() {
        showStepFragment(1);
    }

    public void showCodeFragment() {
        showStepFragment(2);
    }

    @Override
    public void showNewPhoneStep() {
        showStepFragment(3);
    }

    @Override
    public SipResult checkSip(String serverRandom) {
        // Stays null when the box throws CodeException, and that null is what gets returned to the
        // presenter.
        SipResult sipResult = null;
        try {
            sipBox.setCipherType(0);
            // The cipher type and the server's random value are set on the box before getValue
            // reads its result.
            sipBox.setRandomKey_S(serverRandom,0);
            sipResult = sipBox.getValue();
        } catch (CodeException e) {
            e.printStackTrace();
        }
        return sipResult;
    }

    @Override
    public void showMessage(String s) {
        ToastUtil.showToast(TelephoneChangeActivity.this, s);

    }

    @Override
    public void showError(String message) {
        ToastUtil.showToast(TelephoneChangeActivity.this, message);
    }

    @Override
    public void onVerifySuccess() {
        ToastUtil.showToast(TelephoneChangeActivity.this, getString(R.string.code_sending_during_60));
        // The scene set by the visible fragment's onResume decides which key stores the send time,
        // so resumeCountDown can restart the right countdown after a screen switch.
        if (((LoginPresenter) presenter).getSmsScene() == 2) {//原手机号验证码验证

            SpUtils.putLong("spInfo","code_check_send_time",System.currentTimeMillis());

        } else if (((LoginPresenter) presenter).getSmsScene() == 3) {//新手机号界面
            SpUtils.putLong("spInfo","tel_change_send_time",System.currentTimeMillis());

        }
        // Runs 60 seconds in 1-second ticks and draws into whichever view the current fragment
        // last passed to setSendCodeText.
        codeTimer = new CountDownTextTimer(sendCodeText, 60 * 1000, 1000);
        codeTimer.start();
    }

    @Override
    public void showWarning(String message) {
        ToastUtil.showToast(TelephoneChangeActivity.this, message);
    }

    public void setStep(int step) {
        ((LoginPresenter) presenter).setSmsScene(step);
    }

    @Override
    public void onPhoneChanged() {
        ToastUtil.showToast(TelephoneChangeActivity.this, getString(R.string.change_tel_success));
        finish();
    }

    @Override
    public void clearPasswordInput() {
        sipBox.clearText();
    }


    /**
     * 短信验证码计时器
     */
    class CountDownTextTimer extends CountDownTimer {

        /**
         * Held weakly so a running timer does not keep a detached fragment's view alive; once the
         * view is gone the timer cancels itself.
         */
        WeakReference<AppCompatTextView> viewRef;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountDownTextTimer(AppCompatTextView view, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (viewRef.get() == null) {
                cancel();
                return;
            }
            // Shows whole seconds left: 42500 ms remaining becomes 42 because the division
            // truncates. The view stays unclickable meanwhile.
            viewRef.get().setText(String.format(getString(R.string.code_countdown_text), millisUntilFinished / 1000));
            viewRef.get().setTextColor(Color.parseColor("#999999"));
            viewRef.get().setClickable(false);
        }

        @Override
        public void onFinish() {
            if (viewRef.get() == null) {
                cancel();
                return;
            }
            // At the end the view gets the get-code text and its link colour back and can be
            // clicked again.
            viewRef.get().setText(getText(R.string.code_get));
            viewRef.get().setTextColor(getResources().getColor(R.color.color_597FFA));
            viewRef.get().setClickable(true);
        }
    }

    public void setSendCodeText(AppCompatTextView sendCodeText) {
        this.sendCodeText = sendCodeText;
    }

    public void setNewPhone(String phone) {
        this.newPhone = phone;
    }

    /**
     * Restarts the countdown from the saved send time of the current scene. A scene other than 2
     * or 3 keeps lastTime at 0, and then no timer starts.
     */
    public void resumeCountDown() {
        Long lastTime = 0L;
        if (((LoginPresenter) presenter).getSmsScene() == 2) {//原手机号验证码验证

            lastTime = SpUtils.getLong("spInfo","code_check_send_time");

        } else if (((LoginPresenter) presenter).getSmsScene() == 3) {//新手机号界面
            lastTime = SpUtils.getLong("spInfo","tel_change_send_time");

        }
        // Example: a code sent 15000 ms ago gives a delta of 15000; 15 <= 60, so a timer runs for
        // the remaining 45000 ms.
        Long delta = System.currentTimeMillis()-lastTime;

        if(lastTime!=0&&(delta/1000)<=60){
            codeTimer = new CountDownTextTimer(sendCodeText, 60 * 1000-delta, 1000);
            codeTimer.start();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    public void handleBack() {
        // Looks up the new-number step by its tag "3"; it exists only after showStepFragment(3)
        // has run.
        ChangeNewTelResultFragment secondFragment = (ChangeNewTelResultFragment) fragmentManager.findFragmentByTag(String.valueOf(3));
        if (secondFragment != null) {
            if (secondFragment.isVisible()) {
                // From the visible new-number step, back goes to step 1 when the presenter's code
                // type is 1 and to step 2 when it is 2; any other code type keeps the current
                // screen. From any other screen, back closes the activity.
                if (((LoginPresenter) presenter).getCodeType() == 1) {
                    showStepFragment(1);
                } else if (((LoginPresenter) presenter).getCodeType() == 2) {
                    showStepFragment(2);
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the timer currently held in codeTimer.
        if (codeTimer!=null)
        codeTimer.cancel();
    }
}
