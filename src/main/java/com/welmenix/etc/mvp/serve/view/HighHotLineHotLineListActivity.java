/*
 * Shows the nationwide highway service hotline list as one flat list in which a parent row's
 * sub-numbers sit directly below it while it is expanded. initLogic takes the province from the
 * cached location, gives it to the adapter as the filter city and asks the presenter for the
 * hotlines. The presenter answers through showPhoneList, showEmptyList or showError, and each of
 * them replaces the loading state. Tapping a row with sub-numbers inserts or removes them, and
 * tapping any other row opens a confirmation dialog that leads to the dialer.
 */
package com.welmenix.etc.mvp.serve.view;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.base.view.LoadingView;
import com.welmenix.etc.mvp.serve.adapter.HighHotLinePhoneAdapter;
import com.welmenix.etc.mvp.serve.model.HighHotLineModel;
import com.welmenix.etc.mvp.serve.presenter.HighHotLinePresenter;
import com.welmenix.etc.util.UserSession;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

/**
 * Serves as the presenter's HotLineView callback target and as the list's click listener.
 */
public final class HighHotLineHotLineListActivity extends BaseActivity
        implements HotLineView, BaseQuickAdapter.OnItemClickListener {

    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private HighHotLinePhoneAdapter adapter;


    @Override
    public HighHotLinePresenter createPresenter() {
        return new HighHotLinePresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_high_phone_list);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("全国高速服务热线");

        loadingView = (LoadingView) findView(R.id.loading_view);
        // Stays in the loading state until one of the presenter callbacks hides it or swaps it for
        // an empty or error state.
        loadingView.showLoading();

        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HighHotLinePhoneAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initLogic() {
        AMapLocation location = UserSession.INSTANCE.getLocation();
        // Without a cached location the city stays null, and both the adapter filter and the
        // request receive null.
        String city = null;
        if (location != null) {
            city = location.getProvince();
        }
        // The filter city is set before the load, so showPhoneList can test the first entry
        // against it.
        adapter.setFilterCity(city);
        ((HighHotLinePresenter) presenter).loadHotLines(this, city);
    }

    /**
     * 加载热线电话列表
     */
    @Override
    public void showPhoneList(ArrayList<HighHotLineModel.PhoneListModel> list) {
        loadingView.hideAll();
        // When the first entry's addr matches the filter city, it starts expanded: it is flagged
        // and its children are spliced in at index 1, the same shape onItemClick builds. For
        // example, [A, B] where A has children a1 and a2 becomes [A, a1, a2, B].
        if (adapter.containsCity(list.get(0).addr)) {
            list.get(0).isShow = true;
            list.addAll(1, list.get(0).telePhoneList);
        }
        adapter.setNewData(list);
    }

    @Override
    public void showEmptyList() {
        loadingView.showEmpty();
    }

    @Override
    public void showError(String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            loadingView.showNetworkError();
        } else {
            loadingView.showErrorMessage(errorMessage);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
        // Positions index the flat list, so the item can be a parent row or an already inserted
        // child row.
        HighHotLineModel.PhoneListModel model = adapter.getItem(position);
        if (model.telePhoneList == null) { // 没有二级分类，直接打电话
            dial(model.telphone);
            return;
        }
        // Asks for a rebind of the tapped row so it is redrawn with its new expanded state.
        adapter.notifyItemChanged(position);
        // isShow is a nullable Boolean, and null counts as collapsed.
        if (model.isShow != null && model.isShow) { // 展示二级，收缩
            model.isShow = false;
            // Children were inserted in one block right after the parent, so the range starts at
            // position + 1. For example, a parent at 0 with 2 children removes rows 1 to 2.
            adapter.notifyItemRangeRemoved(position + 1, model.telePhoneList.size());
            // removeAll matches by equals across the whole data list, not only inside the notified
            // range.
            adapter.getData().removeAll(model.telePhoneList);
        } else {
            model.isShow = true;
            // Inserts the children directly below the parent and notifies the adapter of the
            // insertion.
            adapter.addData(position + 1, model.telePhoneList);
        }
    }

    /**
     * 拨打电话
     */
    public final void dial(String tel) {
        // Shows the number first; only the call button fires ACTION_DIAL, which opens the dialer
        // with the number filled in rather than placing the call.
        final CommonHintDialog dialog = new CommonHintDialog(this, "拨打电话", tel);
        dialog.setRightButton("呼叫", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }



}
