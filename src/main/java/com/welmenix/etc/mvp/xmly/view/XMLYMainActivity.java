/*
 * Builds the radio home screen. Categories from the presenter fill the channel grid, and the
 * presenter's collected radios fill the station list. initViews wires both lists and the three top
 * entries; then initLogic sets the province and starts the loads, whose results return through
 * showCategories and showRadios. Clicks only navigate, passing ids, names and region codes, or a
 * radio encoded as JSON.
 */
package com.welmenix.etc.mvp.xmly.view;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmenix.etc.R;
import com.welmenix.etc.adapter.RadioListAdapter;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.mvp.xmly.adapter.TopChannelAdapter;
import com.welmenix.etc.mvp.xmly.contract.RadioContract;
import com.welmenix.etc.mvp.xmly.model.RadioListItem;
import com.welmenix.etc.mvp.xmly.presenter.RadioPresenter;
import com.welmenix.etc.util.ActivityNavigator;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory;

import java.util.ArrayList;

/**
 * 广播电台: the four fixed channels (本地台 100 by city, 国家台 101, 省市台 102 by province,
 * 交通台 103) and the categories lead to the station lists; below them the featured and national
 * stations open the player page. Search, likes and history are entries at the top.
 */
public class XMLYMainActivity extends BaseActivity<RadioContract.CategoryView, RadioPresenter> implements RadioContract.CategoryView {

    /**
     * Grid positions 0 to 3 always use these ids, whatever id the adapter reports for them.
     */
    private static final long[] TOP_CHANNEL_IDS = {100, 101, 102, 103};

    private TopChannelAdapter channelAdapter;
    private RadioListAdapter radioAdapter;

    @Override
    protected RadioPresenter createPresenter() {
        return new RadioPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_xmly_main);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("广播电台");
        channelAdapter = new TopChannelAdapter();
        channelAdapter.setCallback(new TopChannelAdapter.ItemClickCallback() {
            @Override
            public void onItemClick(int position, long id, String name) {
                if (position < TOP_CHANNEL_IDS.length) {
                    // Position 0 passes the resolved city code, position 2 the province code, and
                    // positions 1 and 3 an empty code. Example: at position 2 with city code
                    // "3201", list 102 opens with "320000".
                    String code = position == 0 ? presenter.resolveCityCode()
                            : position == 2 ? provinceCode() : "";
                    ActivityNavigator.INSTANCE.openRadioList(XMLYMainActivity.this, TOP_CHANNEL_IDS[position], name, code, "");
                } else {
                    // Later positions are categories and use the adapter's own id, with no region
                    // code.
                    ActivityNavigator.INSTANCE.openRadioList(XMLYMainActivity.this, id, name, "", "");
                }
            }
        });
        RecyclerView channels = (RecyclerView) findViewById(R.id.rv_channels);
        // With four columns, positions 0 to 3, the fixed channels, fill the first row.
        channels.setLayoutManager(new GridLayoutManager(this, 4));
        channels.setAdapter(channelAdapter);

        radioAdapter = new RadioListAdapter();
        radioAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(XMLYMainActivity.this, XMLYDetailActivity.class);
                // The radio goes to the detail screen as JSON under the key "radio", so that
                // screen must decode it into a matching model.
                intent.putExtra("radio", JsonUtils.toJson(radioAdapter.getData().get(position).getRadio()));
                startActivity(intent);
            }
        });
        RecyclerView radios = (RecyclerView) findViewById(R.id.rv_radios);
        radios.setLayoutManager(new LinearLayoutManager(this));
        radios.setAdapter(radioAdapter);

        findViewById(R.id.tv_radio_search).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                ActivityNavigator.INSTANCE.openXmlySearch(XMLYMainActivity.this);
            }
        });
        findViewById(R.id.tv_my_like).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                ActivityNavigator.INSTANCE.openLikeAndHistory(XMLYMainActivity.this, "mylike");
            }
        });
        findViewById(R.id.tv_my_history).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                ActivityNavigator.INSTANCE.openLikeAndHistory(XMLYMainActivity.this, "myhistory");
            }
        });
    }

    @Override
    protected void initLogic() {
        // The province gets the city code as resolved, not the six-digit form that provinceCode
        // builds, and it is set before any load starts.
        presenter.setProvince(presenter.resolveCityCode());
        presenter.loadCategories();
        presenter.loadFeaturedRadios();
        presenter.loadNationalRadios();
        // The four loads are started one after another here. The city list uses the presenter's
        // current position.
        presenter.loadCityRadios(presenter.getPosition());
    }

    /** The six-digit province code of the city code the presenter resolves ("4403" gives "440000"). */
    private String provinceCode() {
        return presenter.resolveCityCode().substring(0, 2) + "0000";
    }

    @Override
    public void showCategories(ArrayList<RadioCategory> categories) {
        // The categories are copied into a new list, so later changes to the presenter's list do
        // not reach the adapter directly.
        channelAdapter.updateCategories(new ArrayList<>(categories));
    }

    @Override
    public void showRadios() {
        ArrayList<RadioListItem> items = new ArrayList<>();
        // Each radio is wrapped in a new RadioListItem, and setNewData replaces the adapter's
        // data, so every call redraws the whole list rather than appending to it.
        for (Radio radio : presenter.getAllRadios()) {
            RadioListItem item = new RadioListItem();
            item.setRadio(radio);
            items.add(item);
        }
        radioAdapter.setNewData(items);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showError() {
    }
}
