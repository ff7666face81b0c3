/*
 * Adds nothing to WeakReferenceHolder beyond fixing the held type to Object.
 */
package com.welmenix.etc.mvp.setting.presenter;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;

public final class BlankPresenter extends WeakReferenceHolder<Object> {
}
