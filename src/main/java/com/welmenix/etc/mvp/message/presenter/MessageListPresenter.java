/*
 * Loads the message list page by page and hands each page to the weakly held MessageListView. page
 * holds the next page number to ask for: a refresh resets it to 1 and each successful reply
 * advances it by one, which MessageListActivity reads to tell a first page from a later one.
 */
package com.welmenix.etc.mvp.message.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.message.model.MsgListRequest;
import com.welmenix.etc.mvp.message.model.MsgListResponse;
import com.welmenix.etc.mvp.message.view.MessageListView;

/**
 * 消息列表的presenter: pages of 20 through the message list request.
 */
public class MessageListPresenter extends WeakReferenceHolder<MessageListView> {
    private static final int PAGE_SIZE = 20;
    private int page = 1;

    public int getPage() {
        return page;
    }

    public void loadMessages(Context context, final boolean refresh, boolean showDialog) {
        if (refresh) {
            // A failed request leaves page unchanged, so the next load-more asks for the same page
            // again.
            page = 1;
        }
        EtcApi.queryMsgList(context, new MsgListRequest(String.valueOf(page), String.valueOf(PAGE_SIZE)), showDialog, new ResponseCallback<MsgListResponse>() {
            @Override
            public void onSuccess(MsgListResponse response) {
                if (getRef() == null) {
                    return;
                }
                MsgListResponse.Data data = response.getData();
                // A page shorter than 20 ends the list: 20 items means more may follow, while 19
                // or none marks the last page.
                boolean lastPage = data == null || data.getMessageList() == null || data.getMessageList().size() < PAGE_SIZE;
                // Advanced before showMessages runs, so the view already sees 2 after the first
                // page.
                page++;
                getRef().showMessages(data == null ? null : data.getMessageList(), lastPage);
            }

            @Override
            public void onFailure(String message) {
                if (getRef() != null) {
                    getRef().showError(message);
                }
            }
        });
    }
}
