/*
 * A presenter with no members that holds any Object as its view.
 */
package com.welmenix.etc.mvp.presenter;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;

public class PlainPresenter extends WeakReferenceHolder<Object>{

}
