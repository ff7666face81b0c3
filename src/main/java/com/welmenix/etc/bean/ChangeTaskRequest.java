/*
 * A request body for changing a task's state, holding taskID and state as strings.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  公务任务状态变更请求
 */
public class ChangeTaskRequest extends SerializableMarker {

    private String taskID;
    /**
     * Free text: no set of allowed states is checked here.
     */
    private String state;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
