/*
 * Settings screen that turns fingerprint login on or off for the current account, keeping the flag
 * in SpUtils under "finger_package" keyed by the presenter's account key. Each tap on the switch
 * image goes to onSwitchClicked, which rechecks the device through the shared FingerManager and
 * then shows a hint dialog, shows a confirm-close dialog or disables login at once. Turning login
 * on, and confirming a close, both end in the touch dialog, which starts authentication.
 * FingerManager then calls onFingerSuccess, which flips the flag and saves it. initLogic has to
 * run before any tap, because it installs the manager on the presenter and registers this activity
 * as its listener.
 */
package com.welmenix.etc.mvp.finger.activity;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.base.view.dialog.CommonDialog;
import com.welmenix.etc.mvp.finger.manager.FingerManager;
import com.welmenix.etc.mvp.finger.presenter.FingerInitPresenter;
import com.welmenix.etc.util.UserSession;

/**
 * 指纹登录初始化
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public final class FingerInitActivityNew extends BaseActivity<Object, FingerInitPresenter> implements FingerManager.FingerListener {

    /**
     * The cancel handler reads the dialog through this getter when it is clicked, so it gets
     * whichever touch dialog was built last.
     */
    public CommonDialog getTouchFingerDialog() {
        return mTouchFingerDialog;
    }

    /**
     * showOpenFingerDialog builds a new dialog on every call and stores it here, so this holds
     * only the most recent one; onDestroy dismisses it if it is still showing.
     */
    public CommonHintDialog mOpenFingerDialog; //开启指纹登录

    
    public CommonHintDialog getOpenFingerDialog() {
        return mOpenFingerDialog;
    }

    /**
     * Set by showCloseFingerDialog, which also builds a new dialog on every call.
     */
    public CommonHintDialog mColseFingerDialog;  //关闭指纹登录

    public CommonHintDialog getCloseFingerDialog() {
        return mColseFingerDialog;
    }

    /**
     * Stays null until showTouchFingerDialog first runs, which is why onFingerSuccess and
     * onDestroy check it before use.
     */
    public CommonDialog mTouchFingerDialog; //触屏指纹输入框

    /**
     * These null checks let onDestroy and onFingerSuccess skip dialogs that were never created.
     */
    private boolean hasOpenFingerDialog() {
        return mOpenFingerDialog != null;
    }

    private boolean hasTouchFingerDialog() {
        return mTouchFingerDialog != null;
    }

    private boolean hasCloseFingerDialog() {
        return mColseFingerDialog != null;
    }


    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_finger_init_layout);
    }


    /**
     * The switch image is the only control wired up here, and each tap that gets through goes to
     * onSwitchClicked.
     */
    @Override
    protected void initViews() {
        ((AppCompatImageView) findViewById(R.id.switch_btn)).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                onSwitchClicked();
            }
        });
    }


    @Override
    protected void initLogic() {
        /********************************TitleBarView初始化*********************************/
        getTitleBarView().setTitle(getString(R.string.finger_login));

        /**************************************业务逻辑************************************/

        /**处理指纹登录初始化数据***/
        presenter.setPhone(UserSession.INSTANCE.getMobi());
        // The stored flag defaults to false, so an account with no saved value starts with
        // fingerprint login off.
        presenter.setFingerEnabled(SpUtils.getBoolean("finger_package",presenter.getAccountKey(),false));
        // FingerManager is a shared instance. Registering this activity as its listener is what
        // sends auth results to onFingerSuccess and the other callbacks, and onDestroy clears that
        // listener again.
        presenter.setFingerManager(FingerManager.getInstance());
        presenter.getFingerManager().init(getApplicationContext());
        presenter.getFingerManager().setListener(this);
        // The switch image starts from the stored flag, not from a fresh device check.
        updateSwitchImage(presenter.isFingerEnabled());
    }

    @Override
    protected FingerInitPresenter createPresenter() {
        return new FingerInitPresenter();
    }


    @Override
    public void onFingerSuccess(String nonce) {

        // The touch dialog is closed first if it is showing.
        if (hasTouchFingerDialog() && mTouchFingerDialog.isShowing()) {
            mTouchFingerDialog.dismiss();
        }

        // release runs only when this success turns login from on to off.
        if (presenter.isFingerEnabled()) {
            presenter.getFingerManager().release();
        }
        // The message is picked before the flag flips: a flag of true gives the close message and
        // false gives the open message.
        ToastUtil.showToast(this, getString(presenter.isFingerEnabled() ? R.string.finger_login_close : R.string.finger_login_open));

        // The negated flag is saved first and then set on the presenter, so both end with the same
        // value; for example, false becomes true in storage and then true in the presenter.
        SpUtils.putBoolean("finger_package",presenter.getAccountKey(),!presenter.isFingerEnabled());
        presenter.setFingerEnabled(!presenter.isFingerEnabled());
        updateSwitchImage(presenter.isFingerEnabled());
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

    public void updateSwitchImage(boolean enabled) {
        ((AppCompatImageView) findViewById(R.id.switch_btn)).setImageResource(enabled ? R.drawable.take_on : R.drawable.take_off);
    }

    public void onSwitchClicked() {

        /**当前设备是否满足指纹登录要求**/
        presenter.setDeviceFitState(presenter.getFingerManager().checkDeviceFit(this));
        presenter.setFingerCheckState(presenter.getFingerManager().checkFingerState(this));

        // Routing: fit state 1 with check state 0 either disables login or shows a type 2 dialog.
        // Fit state 1 with a check state other than 0 or -1 either shows the close dialog or a
        // type 1 dialog. Any other fit state, or check state -1, either disables login or shows a
        // type 3 dialog.
        if (presenter.getDeviceFitState() == 1) {
            if (presenter.getFingerCheckState() != -1) {
                if (presenter.getFingerCheckState() == 0) {
                    if (presenter.isFingerEnabled()) {
                        // On this path login is turned off and false is saved at once, with no
                        // fingerprint check.
                        this.disableFingerLogin();
                    } else {

                        //弹窗设置指纹,true->type=2
                        showOpenFingerDialog(true,getString(R.string.device_not_fit_to_setting),2);
                        // The flag has not changed here, so the switch keeps the off image.
                        updateSwitchImage(presenter.isFingerEnabled());
                    }
                } else {
                    if (presenter.isFingerEnabled()) {
                        //弹出细则关闭指纹验证
                        showCloseFingerDialog();
                    } else {
                        //开启指纹单击时，触发触屏验证
                        showOpenFingerDialog(true,getString(R.string.device_fit_to_open),1);
                    }
                }
            } else {
                if (presenter.isFingerEnabled()) {
                    this.disableFingerLogin();
                } else {
                    showOpenFingerDialog(true,getString(R.string.device_fit_to_check),3);
                }
            }
        } else {
            if (presenter.isFingerEnabled()) {
                this.disableFingerLogin();
            } else {
                showOpenFingerDialog(true,getString(R.string.device_fit_to_check),3);
            }
        }
    }


    /**
     * 开启指纹登录
     */
    public void showOpenFingerDialog(boolean open, final String info, final int type) {
        // Each call builds a new dialog that replaces the field. open only sets whether the left
        // button is visible, and every caller here passes true.
        mOpenFingerDialog = new CommonHintDialog(this);
        mOpenFingerDialog.setContent(info);
        mOpenFingerDialog.setLeftButtonVisibility(open ? View.VISIBLE : View.GONE);
        // A type 3 dialog gets a left button that opens the touch dialog unless the fit state is
        // -1, and a right button that opens system settings. Types 1 and 2 get a cancel button on
        // the left and a right button whose action depends on the type.
        if (type == 3) {
            mOpenFingerDialog.setLeftButton(getString(R.string.foget), new ThrottleClickListener() {
                @Override
                protected void onValidClick(View v) {
                    if (presenter.getDeviceFitState() != -1){
                        showTouchFingerDialog(getString(R.string.check_finger_open));
                    }
                    mOpenFingerDialog.dismiss();
                }
            });
            mOpenFingerDialog.setRightButton(getString(R.string.to_setting), new ThrottleClickListener() {
                @Override
                protected void onValidClick(View v) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                    mOpenFingerDialog.dismiss();
                }
            });
        }else {
            mOpenFingerDialog.setLeftButton(getString(R.string.cancel), new ThrottleClickListener() {
                @Override
                protected void onValidClick(View v) {
                    mOpenFingerDialog.dismiss();
                }
            });
            mOpenFingerDialog.setRightButton(getString(R.string.to_setting), new ThrottleClickListener() {
                @Override
                protected void onValidClick(View v) {
                    // Type 1 goes on to fingerprint checking, and type 2 opens system settings for
                    // a result with request code 110. Any other type only dismisses the dialog.
                    if (type == 1) {
                        showTouchFingerDialog(getString(R.string.check_finger_open));
                    } else if (type == 2){
                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS),110);
                    }
                    mOpenFingerDialog.dismiss();
                }
            });
        }

        mOpenFingerDialog.show();
    }

    /**
     * 关闭指纹登录
     */
    public void showCloseFingerDialog() {
        // Confirming here does not turn anything off yet. It opens the touch dialog, and the flag
        // changes only when onFingerSuccess fires.
        mColseFingerDialog = new CommonHintDialog(this);
        mColseFingerDialog.setContent(getString(R.string.sure_to_close_finger));
        mColseFingerDialog.setRightButton(getString(R.string.str_sure), new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                showTouchFingerDialog(getString(R.string.check_finger_close));
                mColseFingerDialog.dismiss();
            }
        });
        mColseFingerDialog.setLeftButton(getString(R.string.cancel), new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                mColseFingerDialog.dismiss();
            }
        });
        mColseFingerDialog.show();
    }


    /**
     * 弹出触摸指纹键盘
     */
    public void showTouchFingerDialog(String text) {
        //启用触屏验证
        presenter.getFingerManager().resetAuth();
        // resetAuth runs before the dialog is built, while setAuthType(1) and startAuth run only
        // after show, so the prompt is on screen when the scan starts.
        mTouchFingerDialog = (new CommonDialog.DialogBuilder(this))
                .setLayout(R.layout.finger_touch_dialog)
                .setText(R.id.finger_text, text)
                .setFullWidth().build();
        mTouchFingerDialog.setOnClickListener(R.id.cancel_btn, new ThrottleClickListener(){
            @Override
            protected void onValidClick(View v) {
                presenter.getFingerManager().cancelAuth();
                // getTouchFingerDialog() returns mTouchFingerDialog. Auth is cancelled before the dismiss so
                // nothing keeps listening.
                getTouchFingerDialog().dismiss();
            }
        });
        // The dialog is not cancelable, so back and outside taps do not close it; it closes
        // through its cancel button, which also cancels auth, or through onFingerSuccess.
        mTouchFingerDialog.setCancelable(false);
        mTouchFingerDialog.show();
        presenter.getFingerManager().setAuthType(1);
        presenter.getFingerManager().startAuth();
    }

    /**
     * Used on the paths that turn login off without a fingerprint: it clears the flag, redraws the
     * switch, saves false and shows the close message.
     */
    public void disableFingerLogin() {
        presenter.setFingerEnabled(false);
        updateSwitchImage(presenter.isFingerEnabled());
        SpUtils.putBoolean("finger_package",presenter.getAccountKey(),presenter.isFingerEnabled());
        ToastUtil.showToast(this, getString(R.string.finger_login_close));

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hasOpenFingerDialog() && mOpenFingerDialog.isShowing()) {
            mOpenFingerDialog.dismiss();
        }
        // Auth is cancelled only when the touch dialog is still showing.
        if (hasTouchFingerDialog() && mTouchFingerDialog.isShowing()) {
            presenter.getFingerManager().cancelAuth();
            mTouchFingerDialog.dismiss();
        }
        // Clearing the listener on the shared FingerManager stops later callbacks from reaching
        // this destroyed activity.
        presenter.getFingerManager().setListener(null);
        if (hasCloseFingerDialog() && mColseFingerDialog.isShowing()) {
            mColseFingerDialog.dismiss();
        }
    }


}
