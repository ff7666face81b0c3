/*
 * Reply holding a page of official tasks: Data wraps the task list, and each TaskItem carries id,
 * state, plate number, task and finish times and a description as strings. state is the only field
 * with a setter, so it alone can be changed on an item already loaded.
 */
package com.welmenix.etc.mvp.officialtask.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;

import java.util.List;

/**
 * A page of official tasks; state "0" waits to be claimed, "2" is in progress, "9" is done.
 */
public class OfficialTaskResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * May be null when the reply has no list.
         */
        private List<TaskItem> taskList;

        public List<TaskItem> getTaskList() {
            return taskList;
        }

        public static class TaskItem {
            private String taskID;
            private String state;
            private String platenum;
            private String taskDateTime;
            private String finishdatetime;
            private String description;

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getTaskID() {
                return taskID;
            }

            public String getPlatenum() {
                return platenum;
            }

            public String getTaskDateTime() {
                return taskDateTime;
            }

            public String getFinishdatetime() {
                return finishdatetime;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
