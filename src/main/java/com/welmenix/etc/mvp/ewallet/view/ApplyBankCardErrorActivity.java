/*
 * Shows the failure message passed in the "errorMessage" intent extra under a fixed failure title.
 * The title bar has no back image and the system back key is ignored, so the only way out is the
 * button. That button opens MainActivity and then finishes this screen.
 */
package com.welmenix.etc.mvp.ewallet.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.view.MainActivity;

public final class ApplyBankCardErrorActivity extends BaseActivity<Object, WeakReferenceHolder<Object>> {
    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_apply_bank_card_error);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("开通失败");
        getTitleBarView().hideBackImage();
    }

    @Override
    protected void initLogic() {
        String errorMessage = getIntent().getStringExtra("errorMessage");
        TextView tv_message = findViewById(R.id.tv_message);
        tv_message.setText(errorMessage);
        Button mbtn = findViewById(R.id.btn_back );
        mbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(ApplyBankCardErrorActivity.this, MainActivity.class);
                // Finishing after the launch removes this screen, so navigating back from
                // MainActivity does not land on it again.
                finish();
            }
        });
    }

    @Override
    protected WeakReferenceHolder<Object> createPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back is disabled; the screen is left through its own button only
    }

    /**
     * Static helper that opens cls through the given activity's openActivity.
     */
    public static final void navigateTo(ApplyBankCardErrorActivity ctx, Class cls) {
        ctx.openActivity(cls);
    }



}
