package com.welmenix.etc.mvp.serve.presenter;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;

/**
 * 占位的
 */
public final class PlaceholderPresenter extends WeakReferenceHolder<Object> {
}
