/*
 * Shows an about screen with the app version and, depending on the session's update flag, either a
 * plain hint or a tappable update hint. The overridden hooks supply the presenter (createPresenter
 * via newPresenter), the layout (bindLayout) and the view setup (initViews). Views are read
 * through findCachedViewById, which keeps lookups in a map created on first use, so repeated reads
 * of the same id skip findViewById.
 */
package com.welmenix.etc.mvp.setting.view;

import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.application.MyApplication;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.AppInstallChecker;
import com.welmenix.etc.mvp.setting.presenter.GenericSettingPresenter;
import com.welmenix.etc.util.UserSession;

import java.util.HashMap;

public final class AboutActivity extends BaseActivity<Object, GenericSettingPresenter<Object>> {



    @Override
    public GenericSettingPresenter<Object> createPresenter() {
        // Delegates to newPresenter, so the presenter is constructed in one overridable place; its
        // view type is Object.
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_about);
        // The version label is looked up right after the layout is set, so the view exists when it
        // is cached.
        TextView textView = (TextView) findCachedViewById(R.id.tv_version);
        MyApplication instance = MyApplication.getInstance();
        // The label reads as the Chinese prefix followed by "v " and the version string, for
        // example a version of 1.2.0 shows as "v 1.2.0" after the prefix.
        textView.setText("当前版本号：v "+AppInstallChecker.getAppVersion());

    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("关于我们");
        // Exactly one of the two hints is visible.
        if (UserSession.INSTANCE.isNeedUpdate()) {
            TextView hintView = (TextView) findCachedViewById(R.id.tvHint);
            hintView.setVisibility(View.GONE);
            TextView updateHintView = (TextView) findCachedViewById(R.id.tvUpdateHint);
            updateHintView.setVisibility(View.VISIBLE);
        } else {
            TextView hintView = (TextView) findCachedViewById(R.id.tvHint);
            hintView.setVisibility(View.VISIBLE);
            TextView updateHintView = (TextView) findCachedViewById(R.id.tvUpdateHint);
            updateHintView.setVisibility(View.GONE);
        }

        ((TextView) findCachedViewById(R.id.tvUpdateHint)).setOnClickListener(UpdateHintListener.INSTANCE);
    }

    @Override
    protected void initLogic() {

    }

    protected GenericSettingPresenter<Object> newPresenter() {
        return new GenericSettingPresenter<Object>();
    }



    /**
     * Raw map from boxed view id to View; stays null until the first findCachedViewById call
     * creates it.
     */
    private HashMap viewCache;

    // Looks up a view by id, caching the result
    public View findCachedViewById(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<Integer, View>();

        }

        View view = (View) viewCache.get(viewId);

        // A null entry, whether never stored or stored because the id was not found, triggers a
        // fresh findViewById, so a missing view is looked up again on every call.
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);

        }
        return view;
    }
}
