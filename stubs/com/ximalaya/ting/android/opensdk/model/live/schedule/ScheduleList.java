// Stand-in for the radio SDK (com.ximalaya, not served): one station's schedule for a day.
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import java.util.ArrayList;
import java.util.List;

public class ScheduleList {

    private List<Schedule> mScheduleList = new ArrayList<>();

    public List<Schedule> getmScheduleList() {
        return mScheduleList;
    }

    public void setmScheduleList(List<Schedule> mScheduleList) {
        this.mScheduleList = mScheduleList;
    }
}
