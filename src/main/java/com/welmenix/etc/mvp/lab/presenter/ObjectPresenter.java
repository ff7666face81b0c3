/*
 * Adds no members; the base holder is typed on Object whatever T is.
 */
package com.welmenix.etc.mvp.lab.presenter;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;

public class ObjectPresenter<T> extends WeakReferenceHolder<Object> {
}
