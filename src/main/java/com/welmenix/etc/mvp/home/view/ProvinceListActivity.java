/*
 * Lets the user pick a province and hands it back to the caller as the "province" extra with
 * RESULT_OK, then finishes. The list is requested through the presenter's loadCities and arrives
 * through showProvinceList. A header row above the list offers the located province instead. The
 * "from" extra, kept on the presenter, decides the title.
 */
package com.welmenix.etc.mvp.home.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.mvp.home.adapter.ProvinceAdapter;
import com.welmenix.etc.mvp.home.city.CityPresenter;
import com.welmenix.etc.util.UserSession;
import com.chad.library.adapter.base.BaseQuickAdapter;

import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class ProvinceListActivity extends BaseActivity<ProvinceView, CityPresenter> implements ProvinceView {

    private ProvinceAdapter adapter;
    private View headerView;
    private String currentProvince;

    @Override
    protected void initIntentData() {
        super.initIntentData();
        if (getIntent().hasExtra("from")) {
            presenter.setSelectedCity(getIntent().getStringExtra("from"));
        }
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_province_list);
    }

    @Override
    protected void initViews() {
        // Only the exact value RadioList gives 选择省市; any other value, or none, gives 所在省市.
        if (StringUtils.isNotEmpty(presenter.getSelectedCity()) && "RadioList".equals(presenter.getSelectedCity())) {
            getTitleBarView().setTitle("选择省市");
        } else {
            getTitleBarView().setTitle("所在省市");
        }
        ((RecyclerView) findViewById(R.id.recycler_view)).setLayoutManager(new LinearLayoutManager(ProvinceListActivity.this));
        adapter = new ProvinceAdapter();
        // Inflated without a parent and added as the adapter's header so it scrolls with the list;
        // initLogic writes into it, so it must exist before that runs.
        headerView = getLayoutInflater().inflate(R.layout.item_province_header_view, null);
        adapter.addHeaderView(headerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                Intent intent = new Intent();
                // The tapped province string goes back under the same "province" key that the
                // location header uses.
                intent.putExtra("province", adapter.getData().get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        ((RecyclerView) findViewById(R.id.recycler_view)).setAdapter(adapter);

        headerView.findViewById(R.id.ll_location).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // The two placeholder texts are refused with a toast so that only a real province
                // name is returned.
                if (StringsKt.equals(currentProvince, "定位中...", false)) {
                    ToastUtil.showToast(ProvinceListActivity.this, "定位中，请稍后！");
                } else if (StringsKt.equals(currentProvince, "未知", false)) {
                    ToastUtil.showToast(ProvinceListActivity.this, "定位失败，请选择列表省市");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("province", currentProvince);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initLogic() {
        // With no location the header shows 未知, which its click then rejects; otherwise the raw
        // province passes through StringUtils.getProvince first.
        currentProvince = UserSession.INSTANCE.getLocation() == null ? "未知" : StringUtils.getProvince(UserSession.INSTANCE.getLocation().getProvince());
        ((TextView) headerView.findViewById(R.id.tv_location)).setText(currentProvince);
        presenter.loadCities(ProvinceListActivity.this);
    }

    @Override
    public CityPresenter createPresenter() {
        return new CityPresenter();
    }

    @Override
    public void showProvinceList(ArrayList<String> provinceList) {
        // Each call replaces the adapter's list rather than appending to it.
        adapter.replaceData(provinceList);
    }
}
