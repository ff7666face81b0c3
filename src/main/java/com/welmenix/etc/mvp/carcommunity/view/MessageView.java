/*
 * Callbacks for a message list: first and further pages, each with an isAppend string flag, plus
 * error, loading, empty, hide-loading and load-failure states.
 */
package com.welmenix.etc.mvp.carcommunity.view;

import com.welmenix.etc.mvp.carcommunity.model.MessageResponse;

import java.util.List;

public interface MessageView {
    void showMessages(String isAppend, List<MessageResponse.DataBean.MessageBean> messages);

    void showMoreMessages(String isAppend, List<MessageResponse.DataBean.MessageBean> messages);

    void showMessageError(String errorMessage);

    void showLoading();

    void showNoMessages();

    void hideLoadingView();

    void showLoadError(String isSuccessful);
}
