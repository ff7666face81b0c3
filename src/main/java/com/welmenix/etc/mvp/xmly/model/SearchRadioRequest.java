package com.welmenix.etc.mvp.xmly.model;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;

import com.welmenix.etc.mvp.xmly.contract.RadioContract;
import e.c.b.i;
import e.g_2;

import java.util.Map;

@g_2
public final class SearchRadioRequest implements RadioContract.RadioSearchDataSource {
	/**
	 * Search source for RadioContract: same map and callback shape as RadioRequest, but routed to
	 * CommonRequest.getSearchedRadios.
	 */
	@Override
	public void requestRadios(Map<String, String> map, IDataCallBack<RadioList> callBack) {
		i.b(map, "map");
		i.b(callBack, "callback");
		CommonRequest.getSearchedRadios(map, callBack);
	}
}
