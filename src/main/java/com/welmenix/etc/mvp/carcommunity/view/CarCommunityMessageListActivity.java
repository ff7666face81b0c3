package com.welmenix.etc.mvp.carcommunity.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.view.LoadingView;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnLoadMoreListener;
import com.welmenix.etc.mvp.carcommunity.adapter.MessageAdapter;
import com.welmenix.etc.mvp.carcommunity.model.MessageResponse;
import com.welmenix.etc.mvp.carcommunity.poi.MessagePresenter;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.UserSession;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;
import java.util.List;

public final class CarCommunityMessageListActivity extends BaseActivity implements
        MessageView {

    private MessageAdapter messageAdapter;
    private HashMap<Integer, View> viewCache;


    @Override
    public WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_car_community_message_list);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("消息");
        ((SmartRefreshLayout) findCachedViewById(R.id.refreshLayout)).setEnableRefresh(false);
        ((SmartRefreshLayout) findCachedViewById(R.id.refreshLayout)).setEnableLoadMore(true);

        ((SmartRefreshLayout) findCachedViewById(R.id.refreshLayout)).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (getPresenter(CarCommunityMessageListActivity.this).getHasMore()) {
                    ((SmartRefreshLayout) findCachedViewById(R.id.refreshLayout)).finishLoadMore();
                } else {
                    getPresenter(CarCommunityMessageListActivity.this).loadMessages(CarCommunityMessageListActivity.this);
                }
            }
        });
        ((RecyclerView) findCachedViewById(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new MessageAdapter();
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Posts removed by an administrator can no longer be opened
                if (getAdapter(CarCommunityMessageListActivity.this).getMessageTypeAdminDeleted()
                        == getAdapter(CarCommunityMessageListActivity.this).getData().get(position).getMessageType()) {
                    showToastMessage("该帖已删除");
                    return;
                }
                String longitude = "";
                String latitude = "";
                if (UserSession.INSTANCE.getLocation() != null) {
                    longitude = UserSession.INSTANCE.getLocation().getLongitude() + "";
                    latitude = UserSession.INSTANCE.getLocation().getLatitude() + "";
                }
                if (StringUtils.isNotEmpty(getAdapter(CarCommunityMessageListActivity.this).getData().get(position).getPostid())) {
                    ActivityNavigator.INSTANCE.openCarCommunityDetailFromMessage(CarCommunityMessageListActivity.this,
                            getAdapter(CarCommunityMessageListActivity.this).getData().get(position).getPostid(), longitude, latitude);
                } else {
                    showToastMessage("数据异常，请稍后在试");
                }

            }
        });
        ((RecyclerView) findCachedViewById(R.id.recyclerView)).setAdapter(messageAdapter);
        ((LoadingView) findCachedViewById(R.id.loadingView)).setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter(CarCommunityMessageListActivity.this).loadMessages(CarCommunityMessageListActivity.this);
            }
        });

    }

    @Override
    protected void initLogic() {
        ((MessagePresenter) presenter).loadMessages(this);
    }

    protected MessagePresenter newPresenter() {
        return new MessagePresenter();
    }

    @Override
    public void showLoading() {
        ((LoadingView) findCachedViewById(R.id.loadingView)).showLoading();
    }

    @Override
    public void showNoMessages() {
        ((SmartRefreshLayout) findCachedViewById(R.id.refreshLayout)).setVisibility(View.GONE);
        ((LoadingView) findCachedViewById(R.id.loadingView)).showEmpty();
    }

    @Override
    public void hideLoadingView() {
        ((LoadingView) findCachedViewById(R.id.loadingView)).hideAll();
    }

    @Override
    public void showMessageError(String msg) {
        ((SmartRefreshLayout) findCachedViewById(R.id.refreshLayout)).finishRefresh(false);
    }

    @Override
    public void showLoadError(String rtnMsg) {
        ((LoadingView) findCachedViewById(R.id.loadingView)).showErrorMessage(rtnMsg);
    }

    @Override
    public void showMessages(String sysDate, List<MessageResponse.DataBean.MessageBean> list) {
        ((SmartRefreshLayout) findCachedViewById(R.id.refreshLayout)).finishRefresh();
        messageAdapter.setSysDate(sysDate);
        messageAdapter.setNewData(list);
    }

    @Override
    public void showMoreMessages(String sysDate, List<MessageResponse.DataBean.MessageBean> list) {
        if (((MessagePresenter) presenter).getHasMore()) {
            ((SmartRefreshLayout) findCachedViewById(R.id.refreshLayout)).finishLoadMoreWithNoMoreData();
        } else {
            ((SmartRefreshLayout) findCachedViewById(R.id.refreshLayout)).finishLoadMore();
        }
        messageAdapter.setSysDate(sysDate);
        messageAdapter.addData(list);
    }

    public static final MessagePresenter getPresenter(CarCommunityMessageListActivity receiver) {
        return (MessagePresenter)receiver.presenter;

    }

    public static final MessageAdapter getAdapter(CarCommunityMessageListActivity receiver) {
        return receiver.messageAdapter;
    }

    // Looks a view up by id once and caches it for later calls
    public View findCachedViewById(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }
}
