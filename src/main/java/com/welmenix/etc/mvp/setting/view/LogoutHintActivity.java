/*
 * Presents the pre-logout notice with cancel and next-step buttons that share one click listener.
 * Cancel closes the screen. Next step opens a confirmation dialog. Its confirm button dismisses
 * the dialog and opens the logout-account screen with request code 1001, while its cancel button
 * only dismisses. onActivityResult passes results straight to the base class.
 */
package com.welmenix.etc.mvp.setting.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.mvp.setting.presenter.BlankPresenter;
import com.welmenix.etc.util.ActivityNavigator;

public final class LogoutHintActivity extends BaseActivity<Object, BlankPresenter> {
    /**
     * One listener serves both buttons and switches on the clicked view's id; ids other than the
     * two cases do nothing.
     */
    private ThrottleClickListener clickListener = new ThrottleClickListener() {
        @Override
        protected void onValidClick(View v) {

            switch (v.getId()) {
                case R.id.btn_cancel: {
                    LogoutHintActivity.this.finish();
                    break;
                }


                case R.id.btn_next_step: {
                    // A new dialog is built on each next-step tap. It is final so the confirm
                    // callback can capture it.
                    final CommonHintDialog dialog = new CommonHintDialog(LogoutHintActivity.this, "提示", "确定注销账户吗？");

                    dialog.setLeftButton("确定", new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            dialog.dismiss();
                            // The dialog is dismissed first, then the navigator opens the logout
                            // screen with 1001 as the request code.
                            ActivityNavigator.INSTANCE.openLogoutAccount(LogoutHintActivity.this, 1001);
                        }
                    });

                    // Cancel reuses DialogDismissListener, which only dismisses this dialog.
                    dialog.setRightButton("取消", new DialogDismissListener(dialog));
                    dialog.show();
                    break;
                }
            }

        }
    };


    @Override
    public BlankPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_logout_hint);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("注销账户");

        // Both buttons must be wired to clickListener for its id switch to receive their taps.
        Button btnCancel = (Button) findView(R.id.btn_cancel);
        btnCancel.setOnClickListener(clickListener);
        Button btnNextStep = (Button) findView(R.id.btn_next_step);
        btnNextStep.setOnClickListener(clickListener);
    }

    @Override
    protected void initLogic() {

    }

    protected BlankPresenter newPresenter() {
        return new BlankPresenter();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results, including those for request 1001, go to the base class without extra handling
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }




}
