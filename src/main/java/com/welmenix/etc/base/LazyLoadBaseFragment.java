/*
 * Fragment base that defers loadData until the view exists and the fragment is visible, and binds
 * a presenter to the fragment. onCreateView creates the presenter, hands it this fragment as V,
 * inflates the layout once and calls initView. Both onCreateView and setUserVisibleHint then go
 * through tryLazyLoad, so loadData runs at most once per instance. onDestroy clears the
 * presenter's reference.
 */
package com.welmenix.etc.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;

/**
 * 实现Fragment数据的懒加载
 */
public abstract class LazyLoadBaseFragment<V, T extends WeakReferenceHolder<V>> extends Fragment {

    protected T presenter;
    protected Context context;
    protected View rootView;

    public boolean isVisibleToUser = false;
    public boolean isViewCreated = false;
    public boolean isDataLoaded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        presenter = createPresenter();
        if (presenter != null) {
            // The unchecked cast means subclasses must implement V.
            presenter.setRef((V) this);
        }
        // The inflated view is kept across view recreation, so initView and the first load check
        // run only once and later calls return the same view.
        if (rootView == null) {
            rootView = View.inflate(context, getLayoutId(), null);
            initView(rootView);
            isViewCreated = true;
            tryLazyLoad();
        }
        return rootView;
    }

    private void tryLazyLoad() {
        // All three flags must hold: a visible hint that arrives before onCreateView only records
        // the flag, and the load then happens when the view is created.
        if (isViewCreated && !isDataLoaded && isVisibleToUser) {
            isDataLoaded = true;
            loadData();
        }
    }


    /**
     * The hint can arrive before the view exists or again when the fragment becomes visible later;
     * isDataLoaded stops a second visible hint from reloading.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        tryLazyLoad();
    }

    protected abstract void initView(View rootView);

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 加载数据的方法
     */
    public abstract void loadData();

    protected abstract T createPresenter();

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.clearRef();
        }
        super.onDestroy();
    }
}
