package com.welmenix.etc.mvp.xmly.model;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;

import e.c.b.i;
import e.g_2;

import java.util.Map;

@g_2
public final class ScheduleRequest {

	/**
	 * Passes the map and callback straight to CommonRequest.getSchedules. Results arrive through
	 * callBack, not as a return value.
	 */
	public void requestSchedules(Map<String, String> map, IDataCallBack<ScheduleList> callBack) {
		i.b(map, "map");
		i.b(callBack, "callBack");
		CommonRequest.getSchedules(map, callBack);
	}
}
