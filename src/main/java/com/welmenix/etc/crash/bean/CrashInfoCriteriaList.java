/*
 * Wraps a list of crash records as the single object that CrashManager passes to the crash-log
 * upload call.
 */
package com.welmenix.etc.crash.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

/*
App崩溃异常列表
 */
public class CrashInfoCriteriaList extends SerializableMarker {
    /**
     * CrashInfoCriteria集合
     */
    private List<CrashInfoCriteria> crashinfolist;

    public List<CrashInfoCriteria> getCrashinfolist() {
        return crashinfolist;
    }

    public void setCrashinfolist(List<CrashInfoCriteria> crashinfolist) {
        this.crashinfolist = crashinfolist;
    }
}
