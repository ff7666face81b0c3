/*
 * Fingerprint login screen. Shortly after start it opens the touch dialog and begins
 * authentication on the shared FingerManager, and it fills in the account's avatar and its
 * nickname or phone from UserSession. A success from the manager reaches onFingerSuccess, which
 * hands the login to the presenter, and onLoginSuccess, from the FingerLoginView contract, opens
 * MainActivity. The other-login link instead passes the phone to LoginActivity, and the back key
 * is ignored.
 */
package com.welmenix.etc.mvp.finger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.WindowManager;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.util.GlideUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.welmenix.etc.base.view.dialog.CommonDialog;
import com.welmenix.etc.mvp.finger.contract.FingerContract;
import com.welmenix.etc.mvp.finger.manager.FingerManager;
import com.welmenix.etc.mvp.finger.presenter.FingerLoginPresenter;
import com.welmenix.etc.mvp.login.view.LoginActivity;
import com.welmenix.etc.mvp.view.MainActivity;
import com.welmenix.etc.util.UserSession;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 指纹登录
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public final class FingerLoginActivityNew extends BaseActivity<FingerContract.FingerLoginView, FingerLoginPresenter> implements View.OnClickListener, FingerContract.FingerLoginView, FingerManager.FingerListener {

    /**
     * finish takes this screen off the back stack once MainActivity starts.
     */
    @Override
    public void onLoginSuccess() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * The cancel handler reads the dialog through this getter when it is clicked, so it gets the
     * dialog from the latest startFingerAuth.
     */
    public CommonDialog getTouchFingerDialog() {
        return mTouchFingerDialog;
    }


    /**
     * startFingerAuth builds a new dialog on every call and stores it here; onResume,
     * onFingerSuccess and onDestroy read it.
     */
    public CommonDialog mTouchFingerDialog; //触屏指纹输入框


    private boolean hasTouchFingerDialog() {
        return mTouchFingerDialog != null;
    }


    @Override
    protected void bindLayout() {
        // A full-screen window flag together with ImmersionBar hides the status bar on this
        // activity.
        setContentView(R.layout.activity_finger_login_layout);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImmersionBar.with(this)
                .reset()
                .transparentStatusBar()
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the activity comes back with the touch dialog still showing, auth is started again.
        // The null check skips this when no manager is set on the presenter.
        if (hasTouchFingerDialog() && mTouchFingerDialog.isShowing() && presenter.getFingerManager() != null){
            presenter.getFingerManager().setAuthType(1);
            presenter.getFingerManager().startAuth();
        }

    }

    @Override
    protected void initViews() {

    }


    @Override
    protected void initLogic() {


        // Posting the call with a 200 ms delay, instead of calling it directly, defers it so the
        // manager set further down in this method is in place when it runs.
        findViewById(R.id.icon_finger_login).postDelayed(new Runnable() {
            @Override
            public void run() {
                startFingerAuth();
            }
        }, 200);


        /******************************开始显示账号信息*******************************/
        String mHeadPath = UserSession.INSTANCE.getPhoto();
        presenter.setPhone(UserSession.INSTANCE.getMobi());
        String mAccountNick = UserSession.INSTANCE.getNickname();
        Context context = this;
        // A null avatar path is turned into an empty string before loading, and icon_head_defalut
        // is passed as the fallback image.
        GlideUtils.getInstance().loadImageNoCache(context, (mHeadPath == null || mHeadPath.length() == 0) ? "" : mHeadPath,
                (CircleImageView) findViewById(R.id.head_finger_login), R.drawable.icon_head_defalut);
        AppCompatTextView tel_finger_login = (AppCompatTextView) findViewById(R.id.tel_finger_login);
        // The nickname is shown, falling back to the phone when the nickname is null or empty.
        tel_finger_login.setText((mAccountNick == null || mAccountNick.length() == 0) ? presenter.getPhone() : mAccountNick);

        /*****************************指纹登录数据初始化**************************/
        presenter.setFingerManager(FingerManager.getInstance());
        presenter.getFingerManager().init(context);
        // This registers the activity on the shared manager so auth results reach the callbacks
        // below; onDestroy clears it.
        presenter.getFingerManager().setListener(this);

        bindClickListeners();
    }

    @Override
    protected FingerLoginPresenter createPresenter() {
        return new FingerLoginPresenter();
    }


    @Override
    public void onFingerSuccess(String nonce) {

        // The dialog is closed before the presenter starts the login.
        if (hasTouchFingerDialog() && mTouchFingerDialog.isShowing()) {
            mTouchFingerDialog.dismiss();
        }
        // The fingerprint only unlocks the presenter login. onLoginSuccess then moves on to
        // MainActivity.
        presenter.loginWithFinger(this);

    }

    @Override
    public void onFingerHelp(int helpId, CharSequence helpString) {
        // 指纹提示信息无需处理
    }

    @Override
    public void onFingerError(int errId, CharSequence errString) {
        ToastUtil.showToast(this, String.valueOf(errString));
    }

    @Override
    public void onFingerNotFit() {
        ToastUtil.showToast(this, getString(R.string.finger_not_fit));
    }


    private void bindClickListeners() {
        findViewById(R.id.icon_finger_login).setOnClickListener(this);
        findViewById(R.id.text_finger_login).setOnClickListener(this);
        findViewById(R.id.other_type_finger_login).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        if (v != null) {
            // The icon and the text both restart auth. The other-login link opens LoginActivity
            // with the phone and a visitor extra of true, then finishes this screen.
            switch (v.getId()) {
                case R.id.icon_finger_login:
                case R.id.text_finger_login:
                    startFingerAuth();
                    break;
                case R.id.other_type_finger_login:
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("finger_to_login_phone",presenter.getPhone());
                    intent.putExtra("finger_to_login_visitor",true);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * Back is swallowed and super is never called, so the back key never leaves this screen.
     */
    @Override
    public void onBackPressed() {
        // 指纹登录页屏蔽返回键
    }



    /**
     * Each call resets auth, builds a new touch dialog that replaces the field, shows it and then
     * starts auth. Unlike the settings screen, this dialog is cancelable.
     */
    private void startFingerAuth(){
        //启用触屏验证
        presenter.getFingerManager().resetAuth();
        mTouchFingerDialog = (new CommonDialog.DialogBuilder(this))
                .setLayout(R.layout.finger_touch_dialog)
                .setText(R.id.finger_text, getString(R.string.please_check_finger_login))
                .setFullWidth().build();
        mTouchFingerDialog.setOnClickListener(R.id.cancel_btn, new ThrottleClickListener(){
            @Override
            protected void onValidClick(View v) {
                presenter.getFingerManager().cancelAuth();
                getTouchFingerDialog().dismiss();
            }
        });
        mTouchFingerDialog.setCancelable(true);
        mTouchFingerDialog.show();
        presenter.getFingerManager().setAuthType(1);
        presenter.getFingerManager().startAuth();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Auth is cancelled whenever a manager is set, not only while the dialog is showing, and
        // the listener on the shared instance is cleared.
        if (presenter.getFingerManager() != null) {
            presenter.getFingerManager().cancelAuth();
            presenter.getFingerManager().setListener(null);
        }
        if (hasTouchFingerDialog() && mTouchFingerDialog.isShowing()) {
            mTouchFingerDialog.dismiss();
        }
    }


}
