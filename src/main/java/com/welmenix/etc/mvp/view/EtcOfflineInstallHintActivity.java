/*
 * Shows the offline ETC installation steps as a horizontal, page-snapping carousel of four fixed
 * steps, and offers three ways onward: the activation form, a card-activation mini program in
 * Alipay, or one in WeChat. The step list is built in memory and handed to the adapter in
 * initLogic. Whenever the snapped page changes, the listener looks up that page's entry in the
 * adapter's data and swaps the dot image to match. Clicks from the button and both link texts all
 * go through the one onClick switch.
 */
package com.welmenix.etc.mvp.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.OfflineInstallHintAdapter;
import com.welmenix.etc.application.MyApplication;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.AppInstallChecker;
import com.welmenix.etc.base.util.SnapScrollListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.util.ActivityNavigator;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: ETC安装注意事项<br>
 */


public class EtcOfflineInstallHintActivity extends BaseActivity<Object, WeakReferenceHolder<Object>> implements View.OnClickListener{

    private RecyclerView recyclerView;
    private TextView hutongView,yuetongView;
    private OfflineInstallHintAdapter adapter;
    private ImageView dotImage;

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_etc_offline_install_hint);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("ETC线下安装步骤");
        recyclerView = findView(R.id.rv_etc_hint);
        hutongView = findView(R.id.tv_hutong);
        yuetongView = findView(R.id.tv_yuetong);

        // The <u> tags render the two entry texts underlined, so they read as links.
        hutongView.setText(Html.fromHtml("<u>沪通卡激活(支付宝小程序) ></u>"));
        yuetongView.setText(Html.fromHtml("<u>粤通卡激活(微信小程序) ></u>"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // PagerSnapHelper makes each fling settle on exactly one step card, which is what lets a
        // single position drive the dot indicator.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // The callback reads adapter and dotImage only when the list scrolls, so both must already
        // be assigned by then: dotImage just below, adapter in initLogic.
        recyclerView.addOnScrollListener(new SnapScrollListener(snapHelper, new SnapScrollListener.OnSnapListener() {
            @Override
            public void onSnapPositionChanged(int position) {
                // The position indexes buildHintList's order, so it runs 0 to 3; for example,
                // position 2 gives the "3.插入ETC卡" entry.
                Map<String, Object> map = adapter.getData().get(position);
                // dotId was stored as a boxed Integer, so toString then parseInt turns it back
                // into the drawable resource id.
                dotImage.setImageResource(Integer.parseInt(map.get("dotId").toString()));

            }

            @Override
            public void onListScrollStateChanged(RecyclerView recyclerView, int scrollState) { }

            @Override
            public void onListScrolled(RecyclerView recyclerView, int dx, int dy) { }
        }));

        dotImage = findView(R.id.iv_etc_dot);


        findView(R.id.btn_start_activate).setOnClickListener(this);
        hutongView.setOnClickListener(this);
        yuetongView.setOnClickListener(this);
    }

    @Override
    protected void initLogic() {
        adapter = new OfflineInstallHintAdapter();
        // The adapter's data is this exact list, which the snap callback later indexes by
        // position.
        adapter.setNewData(buildHintList());
        recyclerView.setAdapter(adapter);
    }
    /**
     * Builds one map per step with keys imageId (the card picture), subTitle (the caption) and
     * dotId (the indicator shown when that card is snapped); the order of adds sets the page
     * order.
     */
    private List<Map<String, Object>> buildHintList(){
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("imageId", R.drawable.icon_etc_hint_1);
        map.put("subTitle", "1.撕掉蓝牙OBU的贴纸");
        map.put("dotId", R.drawable.icon_etc_hint_dot_1);
        list.add(map);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("imageId", R.drawable.icon_etc_hint_2);
        map1.put("subTitle", "2.把蓝牙OBU贴在车上");
        map1.put("dotId", R.drawable.icon_etc_hint_dot_2);
        list.add(map1);
        Map<String, Object> map2 = new HashMap<>();
        map2.put("imageId", R.drawable.icon_etc_hint_3);
        map2.put("subTitle", "3.插入ETC卡");
        map2.put("dotId", R.drawable.icon_etc_hint_dot_3);
        list.add(map2);
        Map<String, Object> map3 = new HashMap<>();
        map3.put("imageId", R.drawable.icon_etc_hint_4);
        map3.put("subTitle", "4.完成ETC安装");
        map3.put("dotId", R.drawable.icon_etc_hint_dot_4);
        list.add(map3);

        return list;
    }

    @Override
    public void onClick(View view) {
        // The three ids here are the views registered in initViews; other ids fall through and do
        // nothing.
        switch (view.getId()){
            case R.id.btn_start_activate:
                startActivity(new Intent(this,EtcActivateInfoActivity.class));
                break;
            case R.id.tv_hutong:
                // Alipay is checked first, so a missing app only shows a toast and the URI is
                // never opened.
                if(!AppInstallChecker.isAlipayInstalled(this)){
                    showToastMessage("您还没有安装支付宝");
                    return;
                }
                // An ActivityNotFoundException while opening the URI is reported to the user as an
                // outdated Alipay.
                try {
                    //进入沪通卡支付宝小程序
                    String url = "alipays://platformapi/startapp?appId=2019071165840240";
                    ActivityNavigator.INSTANCE.handleUri(this, url);
                }catch (ActivityNotFoundException e){
                    ToastUtil.showLongToast(this,"当前支付宝版本过低，请更新后重试");
                }
                break;
            case R.id.tv_yuetong:
                // Relies on MyApplication.wxApi being set up before this screen is clicked.
                if(!MyApplication.wxApi.isWXAppInstalled()){
                    ToastUtil.showToast(this,"您还没有安装微信");
                    return;
                }
                //进入粤通卡微信小程序
                launchMiniProgram("gh_4ef9138200ad","");

                break;
        }
    }
    /**
     * Sends a WeChat SDK request to open the mini program whose original id is originId.
     */
    private void launchMiniProgram(String originId,String path){
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId;
        // An empty or null path leaves req.path unset; the call above passes "" for this reason.
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        }
        req.miniprogramType = 0;// 正式版，可选打开 开发版，体验版和正式版
        MyApplication.wxApi.sendReq(req);
    }

    /**
     * No presenter backs this screen.
     */
    @Override
    protected WeakReferenceHolder<Object> createPresenter() {
        return null;
    }
}
