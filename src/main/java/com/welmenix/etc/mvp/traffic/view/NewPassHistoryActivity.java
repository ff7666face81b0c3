/*
 * Screen that shows one vehicle's pass history as a pull-to-refresh, load-more list of month
 * headers (PassHistoryInfo) and record rows, with bottom-sheet dialogs to pick a plate and a
 * month. initLogic reads an optional plate from the intent and asks the presenter for the ETC
 * list. The presenter then drives the screen through the PassHistoryInfoView callbacks:
 * showPlateList, showPassHistory, showHistoryItems, onLoadMoreEnded and the error/empty/loading
 * calls. Choices in either dialog are written into presenter state (plate, colour, tranDate)
 * before a reload is triggered, because the loads read that state. Every use casts presenter to
 * PassHistoryPresenter, so createPresenter must return one.
 */
package com.welmenix.etc.mvp.traffic.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.PlateTitleAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.DensityUtil;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.LoadingView;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.base.view.dialog.CommonDialog;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnRefreshListener;
import com.welmenix.etc.bean.EtcListResponse;
import com.welmenix.etc.mvp.traffic.adapter.PassHistoryAdapter;
import com.welmenix.etc.mvp.traffic.model.PassHistoryInfoResponse;
import com.welmenix.etc.mvp.traffic.presenter.PassHistoryPresenter;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.view.sticky.DividerDecoration;
import com.welmenix.etc.view.sticky.StickyHeaderDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewPassHistoryActivity extends BaseActivity implements View.OnClickListener, PassHistoryInfoView, BaseQuickAdapter.OnItemChildClickListener {

    private LoadingView loadingView;
    private RelativeLayout plateNumLayout;
    private TextView plateNumText;
    private CommonDialog plateDialog;
    private PlateTitleAdapter plateAdapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private PassHistoryAdapter historyAdapter;
    private CommonDialog dateDialog;
    private PlateTitleAdapter dateAdapter;
    private StickyHeaderDecoration itemDecoration;
    private View emptyView;
    /**
     * Time of the last month-bill opening that showBillDetail accepted; it is used to drop repeat
     * taps within 500 ms.
     */
    long lastClickTime = 0;

    @Override
    protected WeakReferenceHolder createPresenter() {
        // Goes through newPresenter, so a subclass can supply the presenter; whatever is returned
        // must still be a PassHistoryPresenter for the casts in this class to hold.
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_new_pass_history);
        getTitleBarView().setTitle("通行记录");
    }

    @Override
    protected void initViews() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        // The empty view is half the screen height and is added below as an adapter footer, so
        // error text scrolls with the list instead of replacing it.
        LinearLayout.LayoutParams emptyViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.getScreenHeight(this) / 2);
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty, null);
        emptyView.setLayoutParams(emptyViewParams);
        emptyView.setVisibility(View.GONE);
        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
        // Paging is handled by the adapter's load-more, not by the refresh layout; a pull-down
        // only re-runs loadPassHistoryInfo.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                ((PassHistoryPresenter) presenter).loadPassHistoryInfo();
            }
        });
        recyclerView = (RecyclerView) findView(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemDecoration = new StickyHeaderDecoration(recyclerView);
        // Clicks on a sticky header come back with the view id as viewType. The same two ids are
        // handled for list items in onItemChildClick, so both paths behave the same.
        itemDecoration.addClickableId(R.id.tv_date);
        itemDecoration.addClickableId(R.id.ll_money_bill);
        itemDecoration.setOnHeaderClickListener(new StickyHeaderDecoration.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(int viewType, int position) {
                if (viewType == R.id.ll_money_bill) {
                    // The header position is passed straight to historyAdapter.getItem, and the
                    // cast assumes the item at that position is a month summary.
                    PassHistoryInfoResponse.PassHistoryInfo passHistoryInfo = (PassHistoryInfoResponse.PassHistoryInfo) historyAdapter.getItem(position);
                    showBillDetail(passHistoryInfo);
                } else if (viewType == R.id.tv_date) {
                    showPlateDialogDate();
                }
            }
        });
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(new DividerDecoration());
        // The adapter uses a custom footer (LoadMoreFooter) and the empty view as an extra footer;
        // load-more requests are bound to recyclerView and call presenter.loadMore.
        historyAdapter = new PassHistoryAdapter();
        historyAdapter.setLoadMoreView(new LoadMoreFooter());
        historyAdapter.setEnableLoadMore(true);
        historyAdapter.setOnItemChildClickListener(this);
        historyAdapter.addFooterView(emptyView);
        historyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                ((PassHistoryPresenter) presenter).loadMore();
            }
        }, recyclerView);
        recyclerView.setAdapter(historyAdapter);
        plateNumText = (TextView) findView(R.id.tv_plate_num);
        plateNumLayout = (RelativeLayout) findView(R.id.rl_plate_num);
        plateNumLayout.setOnClickListener(this);

        initPlateDialog();
        initDateDialog();
    }

    private void showBillDetail(PassHistoryInfoResponse.PassHistoryInfo passHistoryInfo) {
        //500毫秒内的重复点击不处理
        if ((System.currentTimeMillis() - lastClickTime) < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // The ratios are sent as String.valueOf of the raw fields, so any sign is kept, unlike the
        // absolute values the summary's ratio getters return; the month comes from getMonth
        // without a leading zero.
        ActivityNavigator.INSTANCE.openMonthBill(this,
                passHistoryInfo.tranlPayamt,
                String.valueOf(passHistoryInfo.tranPayamtRatio),
                passHistoryInfo.tranCount,
                String.valueOf(passHistoryInfo.tranCountRatio),
                passHistoryInfo.getMonth());

    }

    private void initPlateDialog() {
        // Both pickers reuse the same list dialog layout with its no-data panel hidden; only the
        // title and the adapter differ.
        plateDialog = new CommonDialog.DialogBuilder(NewPassHistoryActivity.this).setLayout(R.layout.dialog_bank_card_list).setFullWidth().setGravityBottom().build();
        // The dialog cannot be cancelled with back or an outside tap; only the two close controls
        // (throttled clicks) or a valid selection dismiss it.
        plateDialog.setCancelable(false);
        plateDialog.getView(R.id.dialog_no_data).setVisibility(View.GONE);
        plateDialog.getView(R.id.dialog_data).setVisibility(View.VISIBLE);
        plateDialog.setText(R.id.title1, "选择车牌号");
        plateDialog.getView(R.id.dialog_close).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                plateDialog.dismiss();
            }
        });
        plateDialog.getView(R.id.tv_close).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                plateDialog.dismiss();
            }
        });
        RecyclerView lv = (RecyclerView) plateDialog.getView(R.id.lv_bank_card_list);
        lv.setLayoutManager(new WrapContentLinearLayoutManager(NewPassHistoryActivity.this));
        plateAdapter = new PlateTitleAdapter();
        lv.setAdapter(plateAdapter);
        plateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                EtcListResponse.Data.DataItem item = (EtcListResponse.Data.DataItem) baseQuickAdapter.getData().get(position);
                // Tapping the plate that is already selected does nothing and leaves the dialog
                // open.
                if (item.getPlatenum().equals(((PassHistoryPresenter) presenter).getPlateNum())) {
                    return;
                }
                plateDialog.dismiss();
                // updatePlateNum sets the presenter's plate, and setPlateColor follows, before
                // loadPassHistoryInfo runs, so the load uses the new plate and colour.
                updatePlateNum(item.getPlatenum());
                ((PassHistoryPresenter) presenter).setPlateColor(item.getPlatecolor());
                ((PassHistoryPresenter) presenter).loadPassHistoryInfo();
            }
        });
    }

    private void initDateDialog() {
        dateDialog = new CommonDialog.DialogBuilder(NewPassHistoryActivity.this).setLayout(R.layout.dialog_bank_card_list).setFullWidth().setGravityBottom().build();
        dateDialog.setCancelable(false);
        dateDialog.getView(R.id.dialog_no_data).setVisibility(View.GONE);
        dateDialog.getView(R.id.dialog_data).setVisibility(View.VISIBLE);
        dateDialog.setText(R.id.title1, "选择日期");
        dateDialog.getView(R.id.dialog_close).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                dateDialog.dismiss();
            }
        });
        dateDialog.getView(R.id.tv_close).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                dateDialog.dismiss();
            }
        });
        RecyclerView lv = (RecyclerView) dateDialog.getView(R.id.lv_bank_card_list);
        lv.setLayoutManager(new WrapContentLinearLayoutManager(NewPassHistoryActivity.this));
        dateAdapter = new PlateTitleAdapter();
        lv.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                PlateTitleAdapter.TitleItem item = dateAdapter.getData().get(position);
                String tranDate = item.getTitle();
                // Re-picking the current month is ignored; otherwise the month is marked as
                // selected, stored in the presenter, and refreshHistory reloads with it.
                if (tranDate.equals(((PassHistoryPresenter) presenter).getTranDate())) {
                    return;
                }
                dateAdapter.setSelectedTitle(tranDate);
                dateAdapter.notifyDataSetChanged();
                dateDialog.dismiss();
                ((PassHistoryPresenter) presenter).setTranDate(tranDate);
                ((PassHistoryPresenter) presenter).refreshHistory();
            }
        });
    }


    @Override
    public Context getContext() {
        // Returns the base context rather than the activity itself.
        return getBaseContext();
    }


    protected PassHistoryPresenter newPresenter() {
        return new PassHistoryPresenter();
    }


    @Override
    protected void initLogic() {
        String plateNum = getIntent().getStringExtra("plateNum");
        String plateColor = getIntent().getStringExtra("plateColor");
        // Plate and colour from the intent are applied only when a plate is present; otherwise the
        // presenter keeps its own values until showPlateList supplies a plate.
        if (!TextUtils.isEmpty(plateNum)) {
            ((PassHistoryPresenter) presenter).setPlateNum(plateNum);
            ((PassHistoryPresenter) presenter).setPlateColor(plateColor);
        }
        // The loading view stays up until the presenter calls hideLoadingAndEmptyViews or
        // showMessage.
        loadingView.showLoading();
        ((PassHistoryPresenter) presenter).loadEtcList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_plate_num) {
            showPlateDialog();
        }
    }

    @Override
    public void showError(String errorMsg) {
        // An error stops the refresh spinner and shows its text in the footer empty view, leaving
        // the list rows in place.
        refreshLayout.finishRefresh();
        emptyView.setVisibility(View.VISIBLE);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(errorMsg);
    }


    @Override
    public void onLoadMoreEnded(String detailMsg, final Boolean loadFinished) {
        refreshLayout.finishRefresh();
        if (loadFinished) {
            historyAdapter.loadMoreFail();
        } else {
            historyAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showPlateList(List<EtcListResponse.Data.DataItem> dataItems, String platenum) {
        // With only one plate there is nothing to choose, so the plate selector row is hidden.
        if (dataItems.size() == 1) {
            plateNumLayout.setVisibility(View.GONE);
        }
        updatePlateNum(platenum);
        plateAdapter.setNewData(dataItems);
    }


    private void updatePlateNum(String platenum) {
        ((PassHistoryPresenter) presenter).setPlateNum(platenum);
        // The label and the picker's selected title both use the masked form, while the presenter
        // and historyAdapter receive the raw plate.
        plateNumText.setText(StringUtils.maskName(platenum));
        plateAdapter.setSelectedTitle(StringUtils.maskName(platenum));
        plateAdapter.notifyDataSetChanged();
        historyAdapter.setPlateNum(platenum);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void showHistoryItems(Boolean isRefresh, Boolean loadFinished, List<com.chad.library.adapter.base.entity.MultiItemEntity> list) {
        refreshLayout.finishRefresh();
        // A refresh returns to the top and replaces the whole list. A load-more page calls
        // remove(getItemCount() - 1) and then appends the new items.
        if (isRefresh) {
            recyclerView.scrollToPosition(0);
            historyAdapter.setNewData(list);
        } else {
            historyAdapter.remove(historyAdapter.getItemCount() - 1);
            historyAdapter.addData(list);
        }
        // A true flag re-arms load-more for the next page; false ends it, so the footer shows its
        // end text.
        if (loadFinished) {
            historyAdapter.loadMoreComplete();
        } else {
            historyAdapter.loadMoreEnd(loadFinished);
        }
    }

    @Override
    public void showMessage(String message) {
        // Presenter messages go to the loading view, not to the footer empty view that showError
        // uses.
        loadingView.showEmptyMessage(message);
    }

    public void showPlateDialog() {
        plateDialog.show();
    }

    public void showPlateDialogDate() {
        dateDialog.show();
    }

    @Override
    public void showPassHistory(List<PassHistoryInfoResponse.PassHistoryInfo> list) {
        // The month picker is filled with the summaries; their titles are the tranDate strings
        // that a click compares with presenter.getTranDate().
        dateAdapter.setNewData(list);
    }

    @Override
    public void hideLoadingAndEmptyViews() {
        refreshLayout.finishRefresh();
        // Hides both the loading view and the footer empty view, so an earlier error text
        // disappears once data arrives.
        loadingView.hideAll();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void clearHistory() {
        // The adapter's backing list is cleared in place and the adapter is then notified, so
        // every row disappears at once.
        historyAdapter.getData().clear();
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // These are the same two ids that the sticky header click listener handles, so tapping a
        // header row and tapping a pinned header behave the same way.
        int id = view.getId();
        switch (id) {
            case R.id.tv_date://显示日期列表
                showPlateDialogDate();
                break;
            case R.id.ll_money_bill://显示月账单
                PassHistoryInfoResponse.PassHistoryInfo passHistoryInfo = (PassHistoryInfoResponse.PassHistoryInfo) baseQuickAdapter.getItem(position);
                showBillDetail(passHistoryInfo);
                break;
            default:
                break;
        }
    }


    /**
     * An inner (non-static) class, so it can read the activity's presenter and historyAdapter when
     * building the end text; it points the library's loading, fail and end states at views in its
     * own layout.
     */
    private class LoadMoreFooter extends com.chad.library.adapter.base.loadmore.LoadMoreView {

        @Override
        public int getLayoutId() {
            return R.layout.layout_pass_history_loading;
        }

        @Override
        protected int getLoadingViewId() {
            return R.id.load_more_loading_view;
        }

        @Override
        protected int getLoadFailViewId() {
            return R.id.load_more_load_fail_view;
        }

        @Override
        protected int getLoadEndViewId() {
            return R.id.load_more_load_end_view;
        }

        @Override
        public void convert(BaseViewHolder holder) {
            // The base class switches the state views first; the end text is filled in only in the
            // end state.
            super.convert(holder);
            //4为加载结束状态
            if (getLoadMoreStatus() == STATUS_END) {
                holder.setText(R.id.tv_end_text, getFooterText());
            }
        }

        /**
         * With no month chosen, the list covers the recent three months, and the end text says so.
         * With a month chosen, the text is blank when the adapter's getData() list holds a single entry.
         */
        public String getFooterText() {
            if (TextUtils.isEmpty(((PassHistoryPresenter) presenter).getTranDate())) {
                return "~只显示近三个月的通行记录~";
            } else {
                if (historyAdapter.getData().size() == 1) {
                    return "";
                } else {
                    return "~已经到底啦~";
                }
            }
        }
    }
}
