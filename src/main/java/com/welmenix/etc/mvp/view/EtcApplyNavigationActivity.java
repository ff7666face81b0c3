/*
 * Entry screen with three actions: start an ETC application in EtcApplyWebActivity, open the order
 * details, or close the screen.
 */
package com.welmenix.etc.mvp.view;

import android.content.Intent;
import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.etc.view.EtcOrderDetailActivity;
import com.gyf.barlibrary.ImmersionBar;

public class EtcApplyNavigationActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void bindLayout() {
        setContentView(R.layout.activity_etc_apply_navigation);
        // Resets the immersive bar settings and uses light status bar text over this layout.
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    @Override
    protected WeakReferenceHolder createPresenter() {
        // No presenter is needed, because this screen only routes clicks to other activities.
        return null;
    }

    @Override
    protected void initViews() {
        findView(R.id.btn_apply_etc).setOnClickListener(this);
        findView(R.id.btn_inquire_order).setOnClickListener(this);
        findView(R.id.iv_finish).setOnClickListener(this);
    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onClick(View v) {
        // All three buttons share this listener and are told apart by view id.
        switch (v.getId()) {
            case R.id.btn_apply_etc:
                startActivity(new Intent(this, EtcApplyWebActivity.class));
                break;
            case R.id.btn_inquire_order:
                startActivity(new Intent(this, EtcOrderDetailActivity.class));
                break;
            case R.id.iv_finish:
                finish();
                break;
        }
    }
}
