/*
 * Shows the message list in a RecyclerView inside a pull-to-refresh layout. Pull-down reloads from
 * page 1 and pull-up asks the presenter for the next page. Both replies come back through
 * showMessages or showError, which close the layout's pending refresh or load-more and switch the
 * LoadingView between the list, an empty message and an error message.
 */
package com.welmenix.etc.mvp.message.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.MessageListAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.LoadingView;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnLoadMoreListener;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnRefreshListener;
import com.welmenix.etc.mvp.message.model.MsgListResponse;
import com.welmenix.etc.mvp.message.presenter.MessageListPresenter;

import java.util.List;

/**
 * 消息列表 (opened from the home message bar, the mine page and a push notification). Viewing the
 * list reads the messages; the callers reload their unread count when it returns.
 */
public class MessageListActivity extends BaseActivity<MessageListView, MessageListPresenter> implements MessageListView {
    private SmartRefreshLayout refreshLayout;
    private LoadingView loadingView;
    private MessageListAdapter adapter;

    @Override
    protected MessageListPresenter createPresenter() {
        return new MessageListPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_message_list);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("消息");
        refreshLayout = findView(R.id.refresh_layout);
        loadingView = findView(R.id.load_view);
        RecyclerView recyclerView = findView(R.id.rv_message_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageListAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Clearing the no-more-data mark lets load-more work again after an earlier last
                // page.
                refreshLayout.resetNoMoreData();
                presenter.loadMessages(MessageListActivity.this, true, false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                presenter.loadMessages(MessageListActivity.this, false, false);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initLogic() {
        // The loading view covers the screen until the first reply arrives.
        loadingView.showLoading();
        // Opening the screen counts as a refresh without a dialog, so the first page replaces
        // whatever the adapter holds.
        presenter.loadMessages(this, true, false);
    }

    @Override
    public void showMessages(List<MsgListResponse.Data.MessageItem> messages, boolean lastPage) {
        // The presenter has already moved to the next page: page 2 means this was the first.
        if (presenter.getPage() == 2) {
            // A refresh after three pages resets page to 1, the reply moves it to 2, and the new
            // page replaces the list instead of being appended.
            adapter.setNewData(messages);
            refreshLayout.finishRefresh();
        } else if (messages != null) {
            // A later page with null messages adds nothing.
            adapter.addData(messages);
        }
        if (lastPage) {
            // Marks the end, so pull-up stops asking for more.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
        // Checked on the adapter's whole list, so an empty later page still shows the items loaded
        // before.
        if (adapter.getData().isEmpty()) {
            loadingView.showEmptyMessage(getString(R.string.str_no_message));
        } else {
            loadingView.hideAll();
        }
        // Every successful load sets RESULT_OK, an empty one included.
        setResult(RESULT_OK);
    }

    @Override
    public void showError(String message) {
        // Ends whichever of refresh or load-more was pending, marked as failed.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
        // The error view replaces only an empty list; loaded messages stay visible, and the toast
        // reports the error either way.
        if (adapter.getData().isEmpty()) {
            loadingView.showErrorMessage(message);
        }
        ToastUtil.showToast(this, message);
    }
}
