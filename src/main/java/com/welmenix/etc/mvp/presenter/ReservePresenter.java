package com.welmenix.etc.mvp.presenter;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;

/**
 * Business Logical
 */
public class ReservePresenter<T> extends WeakReferenceHolder<Object> {
}
