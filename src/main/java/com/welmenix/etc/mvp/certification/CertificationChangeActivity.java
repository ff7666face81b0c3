/*
 * Runs the verification-code step of deleting or resetting a certification. The step (1 delete,
 * otherwise reset) comes from the "certification" extra and is stored in the presenter. onResume
 * either restores a pending countdown saved under "countdowntimer" plus the step, or asks the
 * presenter to send a code; the send button also asks for a code. The next button copies the code
 * and the session phone into the presenter's delete request, checks the code, then calls
 * deleteUser. The presenter answers through the CertificationView callbacks, which start the
 * countdown, show errors, or clear session fields and navigate.
 */
package com.welmenix.etc.mvp.certification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.bean.CertificationRequest;
import com.welmenix.etc.mvp.certification.contract.CertificationContract;
import com.welmenix.etc.mvp.certification.presenter.CertificationPresenter;
import com.welmenix.etc.mvp.certification.timer.CodeCountdownTimer;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.UserSession;

import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.List;

public final class CertificationChangeActivity extends BaseActivity implements CertificationContract.CertificationView {
    private HashMap viewCache;
    /**
     * Every place that creates a timer cancels the previous one first, so at most one timer
     * updates tv_sendcode at a time.
     */
    private CodeCountdownTimer countdownTimer;

    /**
     * Static accessor that the anonymous listeners use to reach the inherited presenter field,
     * cast to CertificationPresenter.
     */
    public static final CertificationPresenter presenterOf(CertificationChangeActivity activity) {
        return (CertificationPresenter) activity.presenter;
    }

    @Override
    public WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        ((CertificationPresenter) this.presenter).setStep(getIntent().getIntExtra("certification", 0));
        // The step is read back from the presenter, so setStep on the line above must come first.
        getTitleBarView().setTitleRes(((CertificationPresenter) this.presenter).getStep() == 1 ? R.string.title_certification_delete : R.string.title_certification_reset);
        getResources().getDrawable(R.drawable.user_icon_verification).setBounds(38, 0, 80, 50);
        TextView textView = (TextView) findCachedViewById(R.id.tel_show_text);
        textView.setText(TextUtils.isEmpty(UserSession.INSTANCE.getMobi()) ? ""
                : "手机号码： " + StringUtils.maskPhone(UserSession.INSTANCE.getMobi()));
    }

    @Override
    protected void initLogic() {
        bindClickListeners();
        ((CertificationPresenter) this.presenter).getVerifyRequest().setPhoneno(UserSession.INSTANCE.getMobi());
        ((CertificationPresenter) this.presenter).getVerifyRequest()
                .setCodeseq(((CertificationPresenter) this.presenter).getStep() == 1 ? "110" : "109");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: at step 2 the key is "countdowntimer2". A stored value whose third '&' part is
        // "2" and whose second part is 42000 restarts the timer from 42000, with a tick of 1000.
        CharSequence stored = SpUtils.getString("", "countdowntimer" + ((CertificationPresenter) this.presenter).getStep());
        if (stored != null && stored.length() != 0) {
            String timerState = SpUtils.getString("", "countdowntimer" + ((CertificationPresenter) this.presenter).getStep());
            // '&'-separated value: index 1 is the remaining time, index 2 the step it belongs to
            List parts = StringsKt.split(timerState, new String[]{"&"}, false, 0);
            // If the stored step differs from the current step, no timer starts and no code is
            // sent.
            if (Integer.parseInt((String) parts.get(2)) == ((CertificationPresenter) this.presenter).getStep()) {
                Context context = this;
                AppCompatTextView tv_sendcode = (AppCompatTextView) findCachedViewById(R.id.tv_sendcode);
                long remaining = Long.parseLong((String) parts.get(1));
                int step = ((CertificationPresenter) this.presenter).getStep();
                if (this.countdownTimer != null) {
                    this.countdownTimer.cancel();
                }
                this.countdownTimer = new CodeCountdownTimer(context, tv_sendcode, remaining, 1000L, step);
                this.countdownTimer.start();
            }
        } else {
            ((CertificationPresenter) this.presenter).sendVerifyCode(this);
        }
    }

    protected CertificationPresenter newPresenter() {
        return new CertificationPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_certication_change);
    }

    private final void bindClickListeners() {
        ((AppCompatTextView) findCachedViewById(R.id.tv_sendcode)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CertificationChangeActivity.presenterOf(CertificationChangeActivity.this)
                        .sendVerifyCode(CertificationChangeActivity.this);
            }
        });
        ((AppCompatButton) findCachedViewById(R.id.next_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // deleteUser runs only when validateInput returns true, but the request fields
                // have already been written either way.
                if (CertificationChangeActivity.this.validateInput()) {
                    CertificationChangeActivity.presenterOf(CertificationChangeActivity.this)
                            .deleteUser(CertificationChangeActivity.this);
                }
            }
        });
    }

    /**
     * Copies the code text, the session phone and the step's codeseq into the delete request
     * before any check runs. It then rejects an empty code, and a code shorter than six
     * characters, with a long toast. Example: "12345" fails the second check, while "1234567"
     * passes because there is no upper limit.
     */
    public final boolean validateInput() {
        CertificationRequest deleteRequest = ((CertificationPresenter) this.presenter).getDeleteRequest();
        AppCompatEditText edit_code = (AppCompatEditText) findCachedViewById(R.id.edit_code);
        deleteRequest.setCode(String.valueOf(edit_code.getText()));
        ((CertificationPresenter) this.presenter).getDeleteRequest().setPhone(UserSession.INSTANCE.getMobi());
        ((CertificationPresenter) this.presenter).getDeleteRequest()
                .setCodeseq(((CertificationPresenter) this.presenter).getStep() == 1 ? "110" : "109");
        AppCompatEditText edit_code2 = (AppCompatEditText) findCachedViewById(R.id.edit_code);
        if (String.valueOf(edit_code2.getText()).length() == 0) {
            ToastUtil.showLongToast(this, getString(R.string.code_input_null_warring));
            return false;
        }
        AppCompatEditText edit_code3 = (AppCompatEditText) findCachedViewById(R.id.edit_code);
        if (String.valueOf(edit_code3.getText()).length() < 6) {
            ToastUtil.showLongToast(this, getString(R.string.code_input_right));
            return false;
        }
        return true;
    }

    @Override
    public void onSendCodeSuccess() {
        Context context = this;
        ToastUtil.showToast(context, getString(R.string.code_sending_during_60));
        AppCompatTextView tv_sendcode = (AppCompatTextView) findCachedViewById(R.id.tv_sendcode);
        int step = ((CertificationPresenter) this.presenter).getStep();
        // Each successful send starts a fresh 60000 countdown ticking every 1000, and it replaces
        // the field's previous timer, which is cancelled first.
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
        this.countdownTimer = new CodeCountdownTimer(context, tv_sendcode, 60000L, 1000L, step);
        this.countdownTimer.start();
    }

    @Override
    public void onFirstStepSuccess() {
        // Blanks sex, admdiv and user name in the session, sets realtype to 0, and syncs the
        // session before opening the result screen.
        UserSession.INSTANCE.setSex("").setRealtype(0).setAdmdiv("").setUserName("").syncUserData();
        startActivity(new Intent(this, CertificationResultActivity.class));
    }

    @Override
    public void showFirstStepError(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public void onSecondStepSuccess() {
        // Opens the main screen first, then clears the same session fields as the first step, then
        // opens the real-name screen, so the real-name screen is started last.
        ActivityNavigator activityNavigator = ActivityNavigator.INSTANCE;
        Activity activity = this;
        activityNavigator.openMain(activity);
        UserSession.INSTANCE.setSex("").setRealtype(0).setAdmdiv("").setUserName("").syncUserData();
        ActivityNavigator.INSTANCE.openRealName(activity);
    }

    @Override
    public void showSecondStepError(String message) {
        ToastUtil.showToast(this, message);
    }

    /**
     * Same lazy id-to-view cache as the other certification screens; an id that resolves to null
     * is looked up again on each call.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
