/*
 * Callbacks a comment screen implements so its presenter can deliver comment lists with an
 * isAppend string flag, the outcome of deleting a post or comment, an added comment, a
 * deleted-post message, post detail or updates, and errors.
 */
package com.welmenix.etc.mvp.carcommunity.view;

import com.welmenix.etc.mvp.carcommunity.model.CarCommentItemBean;
import com.welmenix.etc.mvp.carcommunity.model.CarCommunityBean;

import java.util.List;

public interface CarCommentView {
    void showComments(List<CarCommentItemBean> commentList, String isAppend);

    void onDeletePostSuccess();

    void onDeletePostFailure(String result);

    void onAddCommentSuccess();

    void showPostDeleted(String msg);

    void showCommunityDetail(CarCommunityBean communityBean);

    void showCommunityUpdate(CarCommunityBean communityBean);

    void onDeleteCommentSuccess();

    void showCommentError(String message);
}
