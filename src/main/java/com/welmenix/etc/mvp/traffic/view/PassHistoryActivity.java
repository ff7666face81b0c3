/*
 * Shows the pass history records for one vehicle plate at a time, with a plate picker,
 * pull-to-refresh and paged load-more. initLogic asks the presenter for the vehicle list.
 * onEtcListLoaded then picks a plate, fills the shared request with its number and colour, and
 * asks for page 1, whose results come back through showTrafficRecords or showRefreshState. All
 * paging state (page number, selected index, refreshing and loading flags, and the record list)
 * lives in the presenter. Each entry point sets those flags before a load so that the callbacks
 * know whether to finish a refresh or a load-more.
 */
package com.welmenix.etc.mvp.traffic.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.PlateTitleAdapter;
import com.welmenix.etc.adapter.TrafficHistoryAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.LoadingView;
import com.welmenix.etc.base.view.WrapContentLinearLayoutManager;
import com.welmenix.etc.base.view.dialog.CommonDialog;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.listener.OnRefreshLoadMoreListener;
import com.welmenix.etc.bean.EtcListResponse;
import com.welmenix.etc.mvp.traffic.model.TrafficHistoryResponse;
import com.welmenix.etc.mvp.traffic.presenter.TrafficHistoryPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * @Description 通行历史界面
 */
public class PassHistoryActivity extends BaseActivity implements TrafficHistoryView {

    private String TAG = "PassHistoryActivity";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView passList;
    private TrafficHistoryAdapter adapter;
    private ImageView plateArrow;
    private TextView plateNumView;
    private CommonDialog plateDialog;
    private PlateTitleAdapter plateAdapter;
    private LoadingView loadingView;
    private RelativeLayout plateLayout;
    private int selectedPlateIndex = -1;
    private int initialIndex = -1;

    @Override
    protected WeakReferenceHolder createPresenter() {
        // The base class keeps this object as the inherited presenter field, which every handler
        // in this class casts to TrafficHistoryPresenter.
        return createTrafficHistoryPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The "platenum" extra becomes the presenter's query key and the "from" flag its ended
        // mode, with a missing flag read as false. In ended mode the plate label and the picker
        // highlight use this key instead of the list selection.
        if (PassHistoryActivity.this.getIntent() != null) {
            String queryKey = PassHistoryActivity.this.getIntent().getStringExtra("platenum");
            ((TrafficHistoryPresenter) presenter).setQueryKey(queryKey);
            boolean ended = PassHistoryActivity.this.getIntent().getBooleanExtra("from", false);
            ((TrafficHistoryPresenter) presenter).setEnded(ended);
        }
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_pass_history);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitleRes(R.string.pass_history);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        passList = (RecyclerView) findView(R.id.rv_pass_list);
        plateArrow = (ImageView) findView(R.id.iv_plate_arrow);
        plateNumView = (TextView) findView(R.id.tv_plate_num);
        loadingView = (LoadingView) findView(R.id.load_view);
        plateLayout = (RelativeLayout) findView(R.id.rl_plate_num);
    }

    @Override
    protected void initLogic() {
        // The loading view stays up until onEtcListLoaded hides it or switches it to an empty or
        // network-error state.
        loadingView.showLoading();
        ((TrafficHistoryPresenter) presenter).loadEtcList(this);
        passList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The adapter starts with whatever the plate label holds at this point; onEtcListLoaded
        // and the picker later push the masked plate through setPlateNumber.
        adapter = new TrafficHistoryAdapter(plateNumView.getText().toString());
        // The adapter is handed the presenter's record list. The callbacks below change that list
        // in place and then call notifyDataSetChanged instead of passing new data.
        adapter.setNewData(((TrafficHistoryPresenter) presenter).getRecords());
        passList.setAdapter(adapter);
        // Both gestures start enabled; the record callbacks turn them off while the record list is
        // empty.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setNestedScrollingEnabled(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // 上拉加载更多
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                ((TrafficHistoryPresenter) presenter).setRefreshing(false);
                // Load-more runs only while the presenter reports more pages, the vehicle list is
                // non-empty and a plate is selected. It advances the page, for example from 2 to
                // 3, and copies that plate's number and colour into the request again. Once the
                // last page is reached, the footer switches to the no-more-data state.
                if (!((TrafficHistoryPresenter) presenter).isLastPage()) {
                    if (((TrafficHistoryPresenter) presenter).getEtcList().size() > 0) {
                        if (((TrafficHistoryPresenter) presenter).getSelectedIndex() != -1) {
                            ((TrafficHistoryPresenter) presenter).setLoading(true);
                            int next = ((TrafficHistoryPresenter) presenter).getPageNo() + 1;
                            ((TrafficHistoryPresenter) presenter).setPageNo(next);
                            ((TrafficHistoryPresenter) presenter).getRequest().setBrandColor(((EtcListResponse.Data.DataItem) ((TrafficHistoryPresenter) presenter).getEtcList().get(((TrafficHistoryPresenter) presenter).getSelectedIndex())).getPlatecolor());
                            ((TrafficHistoryPresenter) presenter).getRequest().setCarNo(((EtcListResponse.Data.DataItem) ((TrafficHistoryPresenter) presenter).getEtcList().get(((TrafficHistoryPresenter) presenter).getSelectedIndex())).getPlatenum());
                            ((TrafficHistoryPresenter) presenter).loadTrafficHistory(PassHistoryActivity.this, false);
                        }
                    }
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            // 下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1 in refreshing mode, so showTrafficRecords clears
                // the old records before adding new ones. resetNoMoreData re-enables the footer
                // after an earlier last-page state. Without a selected plate there is nothing to
                // query, so the spinner is simply stopped.
                if (((TrafficHistoryPresenter) presenter).getSelectedIndex() != -1) {
                    refreshLayout.resetNoMoreData();
                    ((TrafficHistoryPresenter) presenter).setPageNo(1);
                    ((TrafficHistoryPresenter) presenter).setRefreshing(true);
                    ((TrafficHistoryPresenter) presenter).setLoading(false);
                    ((TrafficHistoryPresenter) presenter).getRequest().setBrandColor(((EtcListResponse.Data.DataItem) ((TrafficHistoryPresenter) presenter).getEtcList().get(((TrafficHistoryPresenter) presenter).getSelectedIndex())).getPlatecolor());
                    ((TrafficHistoryPresenter) presenter).getRequest().setCarNo(((EtcListResponse.Data.DataItem) ((TrafficHistoryPresenter) presenter).getEtcList().get(((TrafficHistoryPresenter) presenter).getSelectedIndex())).getPlatenum());
                    ((TrafficHistoryPresenter) presenter).loadTrafficHistory(PassHistoryActivity.this, false);
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
        // Both the arrow and the plate label open the same picker, and clicks arrive through
        // ThrottleClickListener's onValidClick.
        plateArrow.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                showPlateDialog();
            }
        });
        plateNumView.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                showPlateDialog();
            }
        });
        loadingView.setOnRetryClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                // Retry repeats the page-1 refresh request for the selected plate; with no plate
                // selected the click does nothing.
                if (((TrafficHistoryPresenter) presenter).getSelectedIndex() != -1) {
                    ((TrafficHistoryPresenter) presenter).setPageNo(1);
                    ((TrafficHistoryPresenter) presenter).setRefreshing(true);
                    ((TrafficHistoryPresenter) presenter).setLoading(false);
                    ((TrafficHistoryPresenter) presenter).getRequest().setBrandColor(((EtcListResponse.Data.DataItem) ((TrafficHistoryPresenter) presenter).getEtcList().get(((TrafficHistoryPresenter) presenter).getSelectedIndex())).getPlatecolor());
                    ((TrafficHistoryPresenter) presenter).getRequest().setCarNo(((EtcListResponse.Data.DataItem) ((TrafficHistoryPresenter) presenter).getEtcList().get(((TrafficHistoryPresenter) presenter).getSelectedIndex())).getPlatenum());
                    ((TrafficHistoryPresenter) presenter).loadTrafficHistory(PassHistoryActivity.this, false);
                }
            }
        });
    }

    /**
     * Builds the plate picker dialog on the first call and reuses it afterwards. The highlighted
     * plate, the adapter and the listeners are therefore set up only once, and later calls just
     * show the dialog.
     */
    private void showPlateDialog() {
        if (plateDialog == null) {
            plateDialog = new CommonDialog.DialogBuilder(this)
                    .setLayout(R.layout.dialog_bank_card_list)
                    .setFullWidth()
                    .build();
            // The dialog cannot be cancelled with back or an outside touch, so it closes only
            // through the two close controls or by picking a plate.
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
            Button confirm = (Button) plateDialog.getView(R.id.b_bank_card_bind);
            confirm.setText("确定");
            String highlightedPlate = "";
            // In ended mode the highlight is the query key from the intent; otherwise it is the
            // plate at the presenter's selected index. With neither, no row is highlighted.
            if (((TrafficHistoryPresenter) presenter).isEnded()) {
                if (!StringUtils.isEmpty(((TrafficHistoryPresenter) presenter).getQueryKey())) {
                    highlightedPlate = ((TrafficHistoryPresenter) presenter).getQueryKey();
                }
            } else {
                if (((TrafficHistoryPresenter) presenter).getSelectedIndex() != -1) {
                    highlightedPlate = ((EtcListResponse.Data.DataItem) ((TrafficHistoryPresenter) presenter).getEtcList().get(((TrafficHistoryPresenter) presenter).getSelectedIndex())).getPlatenum();
                }
            }
            plateAdapter = new PlateTitleAdapter(highlightedPlate);
            plateAdapter.setNewData(((TrafficHistoryPresenter) presenter).getEtcList());
            plateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    // Picking a row stores its position as the selection, moves the highlight to
                    // it, and reloads page 1 of that plate in refreshing mode. In this class, only
                    // this load passes true as its last argument; the others pass false.
                    selectedPlateIndex = position;
                    String title = ((EtcListResponse.Data.DataItem) ((TrafficHistoryPresenter) presenter).getEtcList().get(position)).getPlatenum();
                    plateAdapter.setSelectedTitle(title);
                    plateAdapter.notifyDataSetChanged();
                    if (selectedPlateIndex != -1) {
                        ((TrafficHistoryPresenter) presenter).setSelectedIndex(selectedPlateIndex);
                    }
                    if (((TrafficHistoryPresenter) presenter).getSelectedIndex() != -1) {
                        ((TrafficHistoryPresenter) presenter).setRefreshing(true);
                        ((TrafficHistoryPresenter) presenter).setLoading(false);
                        ((TrafficHistoryPresenter) presenter).setPageNo(1);
                        // The label shows the plate through StringUtils.maskName, and the history
                        // adapter receives that masked text rather than the raw plate number.
                        plateNumView.setText(StringUtils.maskName(((EtcListResponse.Data.DataItem) ((TrafficHistoryPresenter) presenter).getEtcList().get(((TrafficHistoryPresenter) presenter).getSelectedIndex())).getPlatenum()));
                        adapter.setPlateNumber(plateNumView.getText().toString());
                        ((TrafficHistoryPresenter) presenter).getRequest().setBrandColor(((EtcListResponse.Data.DataItem) ((TrafficHistoryPresenter) presenter).getEtcList().get(((TrafficHistoryPresenter) presenter).getSelectedIndex())).getPlatecolor());
                        ((TrafficHistoryPresenter) presenter).getRequest().setCarNo(((EtcListResponse.Data.DataItem) ((TrafficHistoryPresenter) presenter).getEtcList().get(((TrafficHistoryPresenter) presenter).getSelectedIndex())).getPlatenum());
                        ((TrafficHistoryPresenter) presenter).loadTrafficHistory(PassHistoryActivity.this, true);
                    }
                    // The dialog closes after every row click, whether or not a load was started.
                    plateDialog.dismiss();
                }
            });
            RecyclerView recyclerView = (RecyclerView) plateDialog.getView(R.id.lv_bank_card_list);
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
            recyclerView.setAdapter(plateAdapter);
            confirm.setOnClickListener(new ThrottleClickListener() {
                @Override
                protected void onValidClick(View view) {
                }
            });
        }
        plateDialog.show();
    }

    /**
     * Creates the presenter that createPresenter returns; being protected, it lets a subclass
     * supply another TrafficHistoryPresenter.
     */
    protected TrafficHistoryPresenter<TrafficHistoryView> createTrafficHistoryPresenter() {
        return new TrafficHistoryPresenter<TrafficHistoryView>();
    }

    @Override
    public void showTrafficRecords(List<TrafficHistoryResponse.Data.TrafficRecord> records) {
        // Which animation to finish depends on the flags set before the request: load-more
        // appends, while a refresh first clears the existing records. With neither flag set,
        // records are added without clearing. For example, a refresh returning 10 records leaves
        // exactly those 10, and a following load-more of 10 brings the total to 20.
        if (((TrafficHistoryPresenter) presenter).isLoading()) {
            refreshLayout.finishLoadMore();
        } else {
            if (((TrafficHistoryPresenter) presenter).isRefreshing()) {
                ((TrafficHistoryPresenter) presenter).getRecords().clear();
                refreshLayout.finishRefresh();
            }
        }
        // A null or empty result adds nothing but still ends the animation and updates the empty
        // state below.
        if (records != null && records.size() > 0) {
            ((TrafficHistoryPresenter) presenter).getRecords().addAll(records);
        }
        // With no records at all, the empty layout is shown and both gestures are turned off, so
        // no pull can start. They are turned back on when a later load, such as picking another
        // plate, yields records.
        if (((TrafficHistoryPresenter) presenter).getRecords().size() == 0) {
            adapter.setEmptyView(R.layout.layout_empty, passList);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setEnableRefresh(true);
        }
        adapter.notifyDataSetChanged();
        // Writes false for the intent_to_pass flag every time a page of records arrives.
        SpUtils.putBoolean("", "intent_to_pass", false);
    }

    @Override
    public void showRefreshState(String message) {
        // Ends the running animation the same way showTrafficRecords does but leaves the record
        // list unchanged. The list background turns white behind the empty layout and uses the
        // common background colour otherwise.
        if (((TrafficHistoryPresenter) presenter).isLoading()) {
            refreshLayout.finishLoadMore();
        } else {
            if (((TrafficHistoryPresenter) presenter).isRefreshing()) {
                refreshLayout.finishRefresh();
            }
        }
        if (((TrafficHistoryPresenter) presenter).getRecords().size() == 0) {
            passList.setBackgroundColor(getResources().getColor(R.color.white));
            adapter.setEmptyView(R.layout.layout_empty, passList);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
        } else {
            passList.setBackgroundColor(getResources().getColor(R.color.color_common_bg));
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setEnableRefresh(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEtcListLoaded() {
        // With at least one vehicle, the loading view gives way to the plate bar. An empty list
        // shows the empty state instead, and no history request is made.
        if (((TrafficHistoryPresenter) presenter).getEtcList().size() > 0) {
            loadingView.setVisibility(View.GONE);
            plateLayout.setVisibility(View.VISIBLE);
            EtcListResponse.Data.DataItem dataItem = (EtcListResponse.Data.DataItem) ((TrafficHistoryPresenter) presenter).getEtcList().get(0);
            // In ended mode the label shows the intent's query key, falling back to the first
            // vehicle. Otherwise it shows the selected vehicle, or the first one, and index 0
            // becomes the selection when none is set yet.
            if (((TrafficHistoryPresenter) presenter).isEnded()) {
                String currentPlate = "";
                if (!StringUtils.isEmpty(((TrafficHistoryPresenter) presenter).getQueryKey())) {
                    currentPlate = ((TrafficHistoryPresenter) presenter).getQueryKey();
                } else {
                    currentPlate = dataItem.getPlatenum();
                }
                plateNumView.setText(StringUtils.maskName(currentPlate));
            } else {
                String currentPlate = "";
                if (((TrafficHistoryPresenter) presenter).getSelectedIndex() != -1) {
                    currentPlate = ((EtcListResponse.Data.DataItem) ((TrafficHistoryPresenter) presenter).getEtcList().get(((TrafficHistoryPresenter) presenter).getSelectedIndex())).getPlatenum();
                } else {
                    currentPlate = dataItem.getPlatenum();
                }
                plateNumView.setText(StringUtils.maskName(currentPlate));
                if (((TrafficHistoryPresenter) presenter).getSelectedIndex() == -1) {
                    ((TrafficHistoryPresenter) presenter).setSelectedIndex(0);
                }
            }
            ((TrafficHistoryPresenter) presenter).getRequest().setCarNo(dataItem.getPlatenum());
            ((TrafficHistoryPresenter) presenter).getRequest().setBrandColor(dataItem.getPlatecolor());
            ((TrafficHistoryPresenter) presenter).setPageNo(1);
            // The history adapter takes the masked label text before page 1 is requested.
            adapter.setPlateNumber(plateNumView.getText().toString());
            ((TrafficHistoryPresenter) presenter).loadTrafficHistory(this, false);
        } else {
            plateLayout.setVisibility(View.GONE);
            loadingView.showEmpty();
        }
        // If the picker is open while the vehicle list arrives, its rows are redrawn from the
        // presenter's list, which the picker adapter was given when it was built.
        if (plateDialog != null) {
            if(plateDialog.isShowing()) {
                plateAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showError(String errorMsg) {
        // A failed request is shown as the empty state with the plate bar hidden, the same as an
        // empty vehicle list.
        loadingView.showEmpty();
        plateLayout.setVisibility(View.GONE);
    }


    @Override
    public void showNetworkError() {
        // Only the loading view changes here; its retry button reloads the first page of the
        // selected plate.
        loadingView.showNetworkError();
    }
}
