/*
 * Presenter that adds nothing to WeakReferenceHolder, with Object as its view type.
 */
package com.welmenix.etc.mvp.traffic.presenter;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;

public final class DefaultPresenter extends WeakReferenceHolder<Object> {


}
