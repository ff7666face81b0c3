package com.welmenix.etc.mvp.presenter;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;

/**
 * 空P
 *
 */

public class GenericPresenter<I> extends WeakReferenceHolder<Object> {

}
