/*
 * Loads messages one page at a time. pageNum holds the next page to ask for: each success advances
 * it by one even if the view is gone, while a failure leaves it unchanged so the same page is
 * asked again. The first page drives the loading, empty and error screens, and later pages are
 * appended through showMoreMessages. totalPage is read from the first message of each reply.
 */
package com.welmenix.etc.mvp.carcommunity.poi;

import android.content.Context;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.net.HttpManager;
import com.welmenix.etc.base.net.JsonCallback;
import com.welmenix.etc.mvp.carcommunity.model.MessageResponse;
import com.welmenix.etc.mvp.carcommunity.view.MessageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The community messages, page by page (each message carries pageNum and totalPage).
 * getHasMore() is true once the last page has arrived: its callers finish loading then.
 */
public class MessagePresenter extends WeakReferenceHolder<MessageView> {

    private int pageNum = 1;
    private boolean hasMore;

    public void loadMessages(Context context) {
        // The page is captured so that the callbacks compare against the page actually requested,
        // even if pageNum changes before the reply arrives.
        final int page = pageNum;
        if (page == 1 && getRef() != null) {
            getRef().showLoading();
        }
        Map<String, String> request = new HashMap<>();
        request.put("pageNum", String.valueOf(page));
        HttpManager.getInstance().sendEncryptedSimple(context, "community/querymessages", request, false,
                new JsonCallback<MessageResponse>(MessageResponse.class) {
                    @Override
                    public void onSuccess(MessageResponse data, String json) {
                        MessageResponse.DataBean bean = data.getData();
                        List<MessageResponse.DataBean.MessageBean> list = bean == null || bean.getUnreadlist() == null
                                ? new ArrayList<MessageResponse.DataBean.MessageBean>() : bean.getUnreadlist();
                        String sysdate = bean == null ? "" : bean.getSysdate();
                        // An empty list or a null totalPage leaves totalPage at 0, so any page
                        // counts as the last. Example: page 3 with totalPage "5" gives false, and
                        // page 5 gives true.
                        int totalPage = 0;
                        if (!list.isEmpty() && list.get(0).getTotalPage() != null) {
                            totalPage = Integer.parseInt(list.get(0).getTotalPage().trim());
                        }
                        hasMore = page >= totalPage;
                        pageNum = page + 1;
                        if (getRef() == null) {
                            return;
                        }
                        // Only page 1 can show the empty state; an empty later page is still
                        // passed to showMoreMessages.
                        if (page == 1) {
                            if (list.isEmpty()) {
                                getRef().showNoMessages();
                            } else {
                                getRef().hideLoadingView();
                                getRef().showMessages(sysdate, list);
                            }
                        } else {
                            getRef().showMoreMessages(sysdate, list);
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse error, String json) {
                        if (getRef() == null) {
                            return;
                        }
                        getRef().showMessageError(error == null ? "" : error.getMsg());
                        // When page 1 fails, both callbacks run: the general error message and the
                        // load-error screen.
                        if (page == 1) {
                            getRef().showLoadError(error == null ? "" : error.getMsg());
                        }
                    }
                });
    }

    public boolean getHasMore() {
        return hasMore;
    }
}
