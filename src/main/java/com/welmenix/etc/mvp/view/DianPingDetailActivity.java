/*
 * Shows one shop's details as raw JSON text. initIntentData copies the shop id and access token,
 * under the keys DianPingActivity sends, into the presenter. initLogic then asks the presenter to
 * load the detail, and showDianPingDetail writes the response data into a single text view.
 */
package com.welmenix.etc.mvp.view;

import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.bean.DianPingDetailResponse;
import com.welmenix.etc.mvp.presenter.DianPingDetailPresenter;

public class DianPingDetailActivity extends BaseActivity implements DianPingDetailView {

    private TextView detailText;
    private String tag = DianPingActivity.class.getSimpleName();
    @Override
    protected WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_dianping_info);

    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitleRes(R.string.shop_detail);
        detailText = (TextView)findView(R.id.tv_shop_detail);
    }

    @Override
    protected void initLogic() {
        // The title bar's back button simply finishes this screen.
        getTitleBarView().setViewClickListener(R.id.back, new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                finish();
            }
        });

        ((DianPingDetailPresenter) presenter).loadDetail(this);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // A missing extra passes null to the presenter, since getStringExtra returns null for an
        // absent key.
        if (getIntent() != null) {
            String shopId = getIntent().getStringExtra("openshopid");
            String session = getIntent().getStringExtra("access_token");
            ((DianPingDetailPresenter) presenter).setShopId(shopId);
            ((DianPingDetailPresenter) presenter).setSession(session);
        }
    }

    @Override
    public void showDianPingDetail(DianPingDetailResponse response) {
        Logger.debug(tag,"getOpenShopInfoSuccess: 没有获取到");
        // The whole data object is serialised to JSON and shown as it is, with no per-field
        // formatting.
        detailText.setText(JsonUtils.toJson(response.getData()));
    }

    protected DianPingDetailPresenter newPresenter() {
        return new DianPingDetailPresenter();
    }

}
