/*
 * Fetches broadcast schedules by passing the query map straight to CommonRequest.getSchedules;
 * results come back through callBack, not as a return value.
 */
package com.welmenix.etc.mvp.xmly.model;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class ScheduleRequest {

	public void requestSchedules(Map<String, String> map, IDataCallBack<ScheduleList> callBack) {
		// Null arguments are rejected before the SDK is called.
		Intrinsics.checkParameterIsNotNull(map, "map");
		Intrinsics.checkParameterIsNotNull(callBack, "callBack");
		CommonRequest.getSchedules(map, callBack);
	}
}
