// Stand-in for the radio SDK (com.ximalaya, not served): turns a station into the schedule entry
// of what it plays now.
package com.ximalaya.ting.android.opensdk.util;

import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Program;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;

public class ModelUtil {

    public static Schedule radioToSchedule(Radio radio) {
        Schedule schedule = new Schedule();
        schedule.setDataId(radio.getScheduleID());
        schedule.setRadioId(radio.getDataId());
        schedule.setRadioName(radio.getRadioName());
        schedule.setTrackTitle(radio.getProgramName());
        Program program = new Program();
        program.setProgramName(radio.getProgramName() == null ? "" : radio.getProgramName());
        program.setBackPicUrl(radio.getCoverUrlLarge() == null ? "" : radio.getCoverUrlLarge());
        schedule.setRelatedProgram(program);
        return schedule;
    }
}
