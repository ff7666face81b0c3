package com.welmenix.etc.mvp.xmly.model;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategoryList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;

import e.c.b.i;
import e.g_2;

import java.util.Map;

@g_2
public final class RadioRequest {

	/**
	 * Forwards the query map unchanged to CommonRequest.getRadios. The result comes only through
	 * callBack.
	 */
	public void requestRadios(Map<String, String> map, IDataCallBack<RadioList> callBack) {
		i.b(map, "map");
		i.b(callBack, "callBack");
		CommonRequest.getRadios(map, callBack);
	}

	/**
	 * Category query. As with requestRadios, the method returns nothing, and the answer arrives
	 * through callBack.
	 */
	public void requestRadioCategories(Map<String, String> map, IDataCallBack<RadioCategoryList> callBack) {
		i.b(map, "map");
		i.b(callBack, "callBack");
		CommonRequest.getRadioCategory(map, callBack);
	}
}
