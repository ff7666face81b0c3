/*
 * Callbacks for a comment screen: a comment list with its count as text, notices that a comment
 * was added or deleted, and message or failure text.
 */
package com.welmenix.etc.mvp.information.view;

import com.welmenix.etc.mvp.information.model.InformationCommentResponse;

import java.util.List;

/**
 * 评论
 */
public interface InformationCommentView {

    void showComments(List<? extends InformationCommentResponse.DataBean.CommentlistBean> comments, String commentCount);

    void onCommentAdded();
    void onCommentDeleted();
    void showMessage(String msg);
    void showError(String fail);
}
