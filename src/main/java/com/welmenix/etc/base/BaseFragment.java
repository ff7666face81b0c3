/*
 * Base fragment that binds a presenter to itself, inflates the subclass layout and runs its init
 * hooks once the host activity is created. Resume, pause and hide/show changes become onVisible
 * and onInvisible calls for subclasses.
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

public abstract class BaseFragment<V, T extends WeakReferenceHolder<V>> extends Fragment {

    protected View rootView;
    protected T presenter;
    protected Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        presenter = createPresenter();
        if (presenter != null)
            presenter.setRef((V) this);
        // Inflated with no parent, so layout attributes on the XML root are ignored; the returned
        // view is the fragment's view.
        rootView = View.inflate(context, getLayoutId(), null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so rootView exists and findView works in these hooks.
        initViews();
        initData(savedInstanceState);
        initLogic();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.clearRef();
        }
        super.onDestroy();
    }

    protected abstract void initLogic();

    protected void initData(Bundle savedInstanceState) {

    }

    protected abstract void initViews();

    protected abstract int getLayoutId();

    protected abstract T createPresenter();

    protected <T extends View> T findView(int viewID) {
        return (T) rootView.findViewById(viewID);
    }

    public T getPresenter() {
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden fragments are skipped here, because onHiddenChanged already reported them
        // invisible and will report them visible when shown.
        if (!isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }
}
