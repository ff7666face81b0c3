/*
 * Declares what a history-questions screen must do: show the loaded question entries or show an
 * error message.
 */
package com.welmenix.etc.mvp.view.question;

import com.welmenix.etc.mvp.setting.model.HistroyQuestionResponse;

import java.util.List;

/**
 * 历史问答View
 */
public interface HistoryQuestionView {
    /**
     * 显示历史问题列表
     *
     * @param fds 历史问题列表
     */
    void showHistoryQuestions(List<HistroyQuestionResponse.FdBean> fds);

    void showError(String msg);
}
