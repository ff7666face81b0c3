/*
 * Adds no members; the held type comes from the caller's type argument.
 */
package com.welmenix.etc.mvp.setting.presenter;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;

public final class GenericSettingPresenter<T> extends WeakReferenceHolder<T> {

}
