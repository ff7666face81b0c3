/*
 * Shows a fixed audit screen whose only action, the finish button, returns to MainActivity as the
 * root of a new task. It holds no data and hands the base class a StubPresenter.
 */
package com.welmenix.etc.mvp.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.mvp.presenter.StubPresenter;

public class AuditViewActivity extends BaseActivity {
    private Button finishButton;
    @Override
    protected WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_audit_view);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitleRes(R.string.str_audit);
        finishButton = (Button)findView(R.id.bt_finish);
    }

    @Override
    protected void initLogic() {
        finishButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                Intent intent = new Intent(AuditViewActivity.this, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK empties the current task first, so pressing
                // back from MainActivity cannot return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }
    protected StubPresenter<Object> newPresenter() {
        return new StubPresenter<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs the class name when the screen is destroyed, for example after the finish button
        // has cleared the task.
        Logger.debug("onDestroy",AuditViewActivity.class.getSimpleName() + "执行了ondestory方法");
    }
}
