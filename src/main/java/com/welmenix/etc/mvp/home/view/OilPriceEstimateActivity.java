/*
 * Estimates a fuel cost: for one province it shows the prices of 92, 95, 98 and 0 fuel, lets the
 * user pick one, and multiplies that price by the amount set on a ruler. Prices are loaded through
 * the presenter's loadOilPriceByProvince, first from initLogic and again after a province comes
 * back from ProvinceListActivity, and arrive through showOilPrice, showProvince and
 * showFailMessage. Each price row keeps its formatted price as its view tag. The click listeners,
 * the ruler listener and updatePrice all share the current choice held in selectedView and
 * selectedPrice.
 */
package com.welmenix.etc.mvp.home.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.util.GlideUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.mvp.home.city.OilPricePresenter;
import com.welmenix.etc.mvp.home.model.OilPriceResponse;
import com.welmenix.etc.util.UserSession;
import com.welmenix.etc.view.OilPriceTextView;
import com.welmenix.etc.view.RulerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import kotlin.text.StringsKt;

public final class OilPriceEstimateActivity extends BaseActivity<OilPriceView, OilPricePresenter>
        implements OilPriceView {

    /**
     * Links startActivityForResult in the province row's listener to the check in
     * onActivityResult.
     */
    private final int requestCode = 1001;

    private LinearLayout llOil0;
    private OilPriceTextView tvOil0;
    private ImageView ivSelectOil0;

    private LinearLayout llOil92;
    private OilPriceTextView tvOil92;
    private ImageView ivSelectOil92;

    private LinearLayout llOil95;
    private OilPriceTextView tvOil95;
    private ImageView ivSelectOil95;

    private LinearLayout llOil98;
    private OilPriceTextView tvOil98;
    private ImageView ivSelectOil98;

    private LinearLayout llOilPrice;

    private TextView tvOilSize;
    private TextView tvProvince;
    private TextView tvOilPrice;
    private RulerView rulerView;

    /**
     * The chosen price row, or null when no row has a price; each row is compared with it by
     * identity to set its select icon.
     */
    private View selectedView;
    /**
     * Last price passed to updatePrice, kept so a ruler move can recompute the total without
     * reading a tag again.
     */
    private float selectedPrice;

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_oil_price_estimate);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("油价估算");
        llOil0 = (LinearLayout) findViewById(R.id.ll_oil_0);
        llOil92 = (LinearLayout) findViewById(R.id.ll_oil_92);
        llOil95 = (LinearLayout) findViewById(R.id.ll_oil_95);
        llOil98 = (LinearLayout) findViewById(R.id.ll_oil_98);
        tvOil0 = (OilPriceTextView) findViewById(R.id.tv_oil_0);
        tvOil92 = (OilPriceTextView) findViewById(R.id.tv_oil_92);
        tvOil95 = (OilPriceTextView) findViewById(R.id.tv_oil_95);
        tvOil98 = (OilPriceTextView) findViewById(R.id.tv_oil_98);
        ivSelectOil0 = (ImageView) findViewById(R.id.iv_select_oil_0);
        ivSelectOil92 = (ImageView) findViewById(R.id.iv_select_oil_92);
        ivSelectOil95 = (ImageView) findViewById(R.id.iv_select_oil_95);
        ivSelectOil98 = (ImageView) findViewById(R.id.iv_select_oil_98);

        llOil0.setOnClickListener(new OilSelectListener());
        llOil92.setOnClickListener(new OilSelectListener());
        llOil95.setOnClickListener(new OilSelectListener());
        llOil98.setOnClickListener(new OilSelectListener());

        llOilPrice = (LinearLayout) findViewById(R.id.ll_oil_price);
        llOilPrice.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                Intent intent = new Intent(OilPriceEstimateActivity.this, ProvinceListActivity.class);
                startActivityForResult(intent, requestCode);
            }
        });

        ImageView ivBottomImg = (ImageView) findViewById(R.id.iv_bottom_img);
        Glide.with(this).load(R.drawable.bg_oil_price_bottom)
                .transform(new CenterCrop(BaseApplication.getInstance()),
                        GlideUtils.getInstance().new RoundedCornersTransform(BaseApplication.getInstance(), 8))
                .into(ivBottomImg);

        tvOilSize = (TextView) findViewById(R.id.tv_oil_size);
        tvProvince = (TextView) findViewById(R.id.tv_province);
        tvOilPrice = (TextView) findViewById(R.id.tv_oil_price);
        rulerView = (RulerView) findViewById(R.id.ruler_view);
        // Each ruler move shows the new amount and reprices with the stored selectedPrice;
        // updatePrice reads the ruler's current value itself.
        rulerView.setSizeViewValueChangeListener(new RulerView.ValueChangeListener() {
            @Override
            public void onValueChanged(int currentRulerValue) {
                tvOilSize.setText(String.valueOf(currentRulerValue));
                updatePrice(selectedPrice);
            }
        });
    }

    @Override
    protected void initLogic() {
        // A province picked earlier wins; otherwise the located province is used, and 北京 when
        // there is no location at all.
        String province = UserSession.INSTANCE.getSelectedRegion();
        if (TextUtils.isEmpty(province)) {
            province = UserSession.INSTANCE.getLocation() == null ? "北京" : UserSession.INSTANCE.getLocation().getProvince();
        }
        presenter.loadOilPriceByProvince(OilPriceEstimateActivity.this, province);
    }

    @Override
    public OilPricePresenter createPresenter() {
        return new OilPricePresenter();
    }

    @Override
    public void showProvince(String province) {
        tvProvince.setText(province);
    }

    @Override
    public void showFailMessage(String fail) {
        ToastUtil.showToast(OilPriceEstimateActivity.this, fail);
    }

    @Override
    public void showOilPrice(OilPriceResponse.OilPriceBean oilPrice) {
        // A null result is swapped for an empty bean so the rows are still bound and the total is
        // still recomputed.
        oilPrice = oilPrice != null ? oilPrice : new OilPriceResponse.OilPriceBean();
        // Clearing first lets bindOilPrice choose the first row with a price, in the order 92, 95,
        // 98, 0, as the default; with prices for only 95 and 0, the 95 row is chosen.
        selectedView = null;
        bindOilPrice(llOil92, tvOil92, oilPrice.getP92h());
        bindOilPrice(llOil95, tvOil95, oilPrice.getP95h());
        bindOilPrice(llOil98, tvOil98, oilPrice.getP98h());
        bindOilPrice(llOil0, tvOil0, oilPrice.getP0h());
        if (selectedView != null) {
            selectedView.setSelected(true);
            // The tag holds the formatted price, so the total starts from that row's price; with
            // no priced row the total falls to 0.
            updatePrice(Float.parseFloat(selectedView.getTag().toString()));
        } else {
            updatePrice(0f);
        }
        refreshSelectIcons();
    }

    private void bindOilPrice(LinearLayout llView, OilPriceTextView tvOilPrice, String oilPrice) {
        String oilPriceStr = StringUtils.formatAmount(oilPrice);
        tvOilPrice.setText(oilPriceStr);
        // A formatted value starting with the dash marks a missing price; such a row gets a null
        // tag, which disables its icon and makes its clicks do nothing.
        if (!StringsKt.startsWith(oilPriceStr, "—", false)) {
            llView.setTag(oilPriceStr);
            // Keeps the earliest priced row, so later rows bound in the same refresh do not
            // replace it.
            selectedView = selectedView == null ? llView : selectedView;
        } else {
            llView.setTag(null);
        }
    }

    private void refreshSelectIcons() {
        bindSelectIcon(llOil92, ivSelectOil92);
        bindSelectIcon(llOil95, ivSelectOil95);
        bindSelectIcon(llOil98, ivSelectOil98);
        bindSelectIcon(llOil0, ivSelectOil0);
    }

    private void bindSelectIcon(LinearLayout llOil, ImageView ivSelectOil) {
        // Both flags are reset first so a row's state from an earlier refresh never lingers.
        ivSelectOil.setEnabled(true);
        ivSelectOil.setSelected(false);
        if (llOil.getTag() == null) {
            ivSelectOil.setEnabled(false);
        } else if (llOil == selectedView) {
            ivSelectOil.setSelected(true);
        }
    }

    public final class OilSelectListener extends ThrottleClickListener {
        @Override
        protected void onValidClick(View v) {
            // Clicks are ignored on rows without a price, with a price of zero or below, or that
            // are already selected.
            if (v.getTag() == null || Double.parseDouble(v.getTag().toString()) <= 0 || getSelectedView() == v) {
                return;
            }
            setSelectView(v);
            updatePrice(Float.parseFloat(v.getTag().toString()));
            refreshSelectIcons();
        }
    }

    public final View getSelectedView() {
        return selectedView;
    }

    public final void setSelectView(View selectView) {
        this.selectedView = selectView;
    }

    @Override
    protected void onActivityResult(int requestCodeIn, int resultCode, Intent data) {
        super.onActivityResult(requestCodeIn, resultCode, data);
        switch (resultCode) {
            case RESULT_OK: {
                // Only a RESULT_OK answer to this screen's own request is used; the province is
                // stored in UserSession so the next initLogic starts from it, then prices are
                // reloaded.
                if (requestCodeIn == requestCode) {
                    String province = data.getStringExtra("province");
                    UserSession.INSTANCE.setSelectedRegion(province);
                    presenter.loadOilPriceByProvince(OilPriceEstimateActivity.this, province);
                }
                break;
            }
        }
    }

    public final void updatePrice(float oilPrice) {
        selectedPrice = oilPrice;
        // The total is price times ruler amount, formatted by StringUtils.formatDecimal; for
        // example, 7.5 with the ruler at 40 gives 300.
        tvOilPrice.setText(StringUtils.formatDecimal(oilPrice * rulerView.getCurrentValue()));
    }
}
