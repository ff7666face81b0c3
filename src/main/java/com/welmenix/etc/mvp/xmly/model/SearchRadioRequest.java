/*
 * Implements RadioContract's radio search data source by forwarding the query map to
 * CommonRequest.getSearchedRadios; results reach the caller only through callBack.
 */
package com.welmenix.etc.mvp.xmly.model;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;

import com.welmenix.etc.mvp.xmly.contract.RadioContract;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class SearchRadioRequest implements RadioContract.RadioSearchDataSource {
	@Override
	public void requestRadios(Map<String, String> map, IDataCallBack<RadioList> callBack) {
		Intrinsics.checkParameterIsNotNull(map, "map");
		// Both arguments must be non-null, and the check fails before any search is sent.
		Intrinsics.checkParameterIsNotNull(callBack, "callback");
		CommonRequest.getSearchedRadios(map, callBack);
	}
}
