/*
 * Final screen after a certification is deleted. It has no presenter and hides the title back
 * image. Both the to_main button and the system back key go through onBackPressed, which opens the
 * main screen.
 */
package com.welmenix.etc.mvp.certification;

import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.util.ActivityNavigator;

import java.util.HashMap;

public final class CertificationResultActivity extends BaseActivity<Object, WeakReferenceHolder<Object>> {
    private HashMap viewCache;

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_certication_result);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle(getString(R.string.delete_certification));
        getTitleBarView().hideBackImage();
        ((AppCompatButton) findCachedViewById(R.id.to_main)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CertificationResultActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void initLogic() {
    }

    @Override
    protected WeakReferenceHolder<Object> createPresenter() {
        // Returns null because nothing in this screen uses a presenter.
        return null;
    }

    /**
     * Does not call super, so back never just finishes this activity; it only calls openMain.
     */
    @Override
    public void onBackPressed() {
        ActivityNavigator.INSTANCE.openMain(this);
    }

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
