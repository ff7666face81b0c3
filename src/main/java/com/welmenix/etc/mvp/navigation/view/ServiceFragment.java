/*
 * Builds the service tab: a ViewFlipper of road-status lines and five tappable entries that open
 * other screens through ActivityNavigator. On first start it reads the carousel items that
 * MainActivity's presenter already holds. MainActivity can also push later lists through
 * showHighwayInfo or showNoRoadInfo, which do nothing until initViews has found the flipper.
 */
package com.welmenix.etc.mvp.navigation.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseFragment;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.mvp.serve.model.HighwayMianLunboResponse;
import com.welmenix.etc.mvp.view.MainActivity;
import com.welmenix.etc.util.ActivityNavigator;

import java.util.List;

/**
 * The "服务" tab: the road-info ticker (filled by MainActivity from the home carousel) and the
 * entries of the service screens.
 */
public class ServiceFragment extends BaseFragment implements View.OnClickListener {

    private ViewFlipper roadInfoFlipper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    protected WeakReferenceHolder createPresenter() {
        // No presenter: the tab keeps no state of its own beyond the flipper.
        return null;
    }

    @Override
    protected void initViews() {
        roadInfoFlipper = (ViewFlipper) findView(R.id.vf_road_info);
        roadInfoFlipper.setOnClickListener(this);
        findView(R.id.tv_high_way_list).setOnClickListener(this);
        findView(R.id.tv_violation_query).setOnClickListener(this);
        findView(R.id.tv_emergency_call).setOnClickListener(this);
        findView(R.id.tv_high_hot_line).setOnClickListener(this);
    }

    @Override
    protected void initLogic() {
        // the carousel MainActivity kept before this tab was first opened
        List<HighwayMianLunboResponse.Data.HighItem> kept = ((MainActivity) getActivity()).getPresenter().highItems;
        if (kept.isEmpty()) {
            showNoRoadInfo();
        } else {
            showHighwayInfo(kept);
        }
    }

    public void showHighwayInfo(List<HighwayMianLunboResponse.Data.HighItem> list) {
        if (roadInfoFlipper == null) {
            return;
        }
        // Old lines are removed first, so each call replaces the whole ticker.
        roadInfoFlipper.removeAllViews();
        for (HighwayMianLunboResponse.Data.HighItem item : list) {
            View view = LayoutInflater.from(context).inflate(R.layout.load_message_view, null);
            TextView text = (TextView) view.findViewById(R.id.tv_messages);
            // A name "沈海", code "G15" and info "畅通" followed by a line break give "[沈海G15]畅通"; an
            // empty info gives "[沈海G15]暂无路况".
            text.setText("[" + item.getHighwayname() + item.getHighwaycode() + "]"
                    + (StringUtils.isEmpty(item.getHighwayinfo()) ? "暂无路况" : item.getHighwayinfo().replace("\n", "")));
            roadInfoFlipper.addView(view);
        }
        roadInfoFlipper.startFlipping();
    }

    public void showNoRoadInfo() {
        if (roadInfoFlipper == null) {
            return;
        }
        roadInfoFlipper.removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.load_message_view, null);
        ((TextView) view.findViewById(R.id.tv_messages)).setText("暂无路况");
        roadInfoFlipper.addView(view);
        // A single line has nothing to flip to, so flipping stops.
        roadInfoFlipper.stopFlipping();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vf_road_info:
                ActivityNavigator.INSTANCE.openLiveTraffic(getActivity());
                break;
            case R.id.tv_high_way_list:
                ActivityNavigator.INSTANCE.openHighWayList(getActivity(), 100);
                break;
            case R.id.tv_violation_query:
                ActivityNavigator.INSTANCE.openViolationQuery(getActivity());
                break;
            case R.id.tv_emergency_call:
                ActivityNavigator.INSTANCE.openEmergencyCall(getActivity());
                break;
            case R.id.tv_high_hot_line:
                ActivityNavigator.INSTANCE.openHighHotLine(getActivity());
                break;
        }
    }
}
