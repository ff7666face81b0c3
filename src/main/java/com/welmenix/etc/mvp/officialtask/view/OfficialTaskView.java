/*
 * Callbacks the task presenter uses to hand page results, load errors, state-change failures and
 * accepted state changes back to the screen.
 */
package com.welmenix.etc.mvp.officialtask.view;

import com.welmenix.etc.mvp.officialtask.model.OfficialTaskResponse;

import java.util.List;

public interface OfficialTaskView {
    //刷新列表
    void showTasks(List<OfficialTaskResponse.Data.TaskItem> tasks);
    void showLoadError(String errMsg);
    void showToast(String errMsg);

    void updateTaskState(int position, String tskState);
}
