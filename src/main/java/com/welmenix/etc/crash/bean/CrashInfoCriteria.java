/*
 * Holds one crash record as five strings: network type, RAM usage, crash time, flattened
 * stack-trace text and crash location. CrashUtils fills it on a crash, writes each field under a
 * key equal to the field's name, and rebuilds it from those keys when loading. A batch of records
 * is sent inside CrashInfoCriteriaList.
 */
package com.welmenix.etc.crash.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/*
App崩溃异常信息
 */
public class CrashInfoCriteria extends SerializableMarker {
    /**
     * 网络连接状态
     */
    private String networktype;

    /**
     * 设备RAM使用状态
     */
    private String ramusage;

    /**
     * Crash发生时间
     */
    private String crashtime;

    /**
     * Crash时详细信息
     */
    private String crashinfo;

    /**
     * 崩溃位置
     */
    private String crashpage;

    public String getNetworkType() {
        return networktype;
    }

    public void setNetworkType(String networkType) {
        this.networktype = networkType;
    }

    public String getRamUsage() {
        return ramusage;
    }

    public void setRamUsage(String ramUsage) {
        this.ramusage = ramUsage;
    }

    public String getCrashTime() {
        return crashtime;
    }

    public void setCrashTime(String crashTime) {
        this.crashtime = crashTime;
    }

    public String getCrashInfo() {
        return crashinfo;
    }

    public void setCrashInfo(String crashInfo) {
        this.crashinfo = crashInfo;
    }

    public String getCrashpage() {
        return crashpage;
    }

    public void setCrashpage(String crashpage) {
        this.crashpage = crashpage;
    }
}
