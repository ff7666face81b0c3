/*
 * Adds no members; all behaviour comes from WeakReferenceHolder typed on T.
 */
package com.welmenix.etc.mvp.lab.presenter;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;

public final class GenericPresenter<T> extends WeakReferenceHolder<T> {
}
