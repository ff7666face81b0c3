/*
 * Thin model layer for radio data. Each method checks its arguments and then hands the query map
 * to the SDK's CommonRequest, which delivers the outcome through callBack instead of a return
 * value.
 */
package com.welmenix.etc.mvp.xmly.model;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategoryList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class RadioRequest {

	public void requestRadios(Map<String, String> map, IDataCallBack<RadioList> callBack) {
		// A null map or callBack fails here, before any request is issued.
		Intrinsics.checkParameterIsNotNull(map, "map");
		Intrinsics.checkParameterIsNotNull(callBack, "callBack");
		CommonRequest.getRadios(map, callBack);
	}

	public void requestRadioCategories(Map<String, String> map, IDataCallBack<RadioCategoryList> callBack) {
		Intrinsics.checkParameterIsNotNull(map, "map");
		Intrinsics.checkParameterIsNotNull(callBack, "callBack");
		CommonRequest.getRadioCategory(map, callBack);
	}
}
