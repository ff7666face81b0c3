/*
 * Shows the signed-in user's medal page: a scrolling screen whose list header holds the user's
 * avatar, nickname, masked mobile number and a strip of earned small icons, followed by one row
 * per medal. initViews must run before initLogic, because initLogic writes into the header views
 * that initViews looks up. initLogic builds FeatsAdapter and asks FeatsPresenter for the list, and
 * onResume asks again. showMedals receives the list as the FeatsListView callback, replaces the
 * rows and rebuilds the icon strip from smallIcons. Tapping a row opens its schema URI, and its
 * share icon opens a ShareDialog built on first use, whose card reuses the same icon strip.
 */
package com.welmenix.etc.mvp.lab.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.DensityUtil;
import com.welmenix.etc.base.util.GlideUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.view.MyScrollView;
import com.welmenix.etc.base.view.smartrefreshlayout.util.ColorUtils;
import com.welmenix.etc.mvp.lab.adapter.FeatsAdapter;
import com.welmenix.etc.mvp.lab.model.FeatsListModel;
import com.welmenix.etc.mvp.lab.presenter.FeatsPresenter;
import com.welmenix.etc.mvp.lab.view.FeatsListView;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.UserSession;
import com.welmenix.etc.view.ShareDialog;
import com.welmenix.etc.view.WarpLinearLayout;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class FeatsActivity extends BaseActivity implements FeatsListView {
    /**
     * Header views looked up in initViews; initLogic and showMedals throw an
     * uninitialized-property exception if they are still null when read.
     */
    private ImageView ivUserImg;
    private TextView tvUserName;
    private TextView tvUserTel;
    private WarpLinearLayout llFeatsIcon;
    /**
     * Inflated by showShareDialog on the first share and reused for every later share; it stays
     * null until then, and fillShareView reads it.
     */
    private View shareView;
    private View headerView;
    /**
     * Built on the first share and kept for the activity's lifetime; null means it has not been
     * built yet.
     */
    private ShareDialog shareDialog;
    /**
     * Small-icon URLs of earned medals, rebuilt by each showMedals call. The header strip and the
     * share card both render from it, and its size is the number in the count label.
     */
    private ArrayList<String> smallIcons = new ArrayList<>();
    private FeatsAdapter featsAdapter;
    /**
     * Checked by the scroll listener so ImmersionBar is re-initialised only when the fade crosses
     * 0.6, not on every scroll event; starts false.
     */
    private boolean darkFont;

    @Override
    public WeakReferenceHolder createPresenter() {
        // The presenter comes from newPresenter. initLogic and onResume cast it back to
        // FeatsPresenter, so this must return that type.
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        this.setContentView(R.layout.activity_feats);
    }

    @Override
    protected void initImmersionBar() {
        // Starts from the library's default status bar settings; the scroll listener switches the
        // font later.
        ImmersionBar.with(this).reset().init();
    }

    @Override
    protected void initViews() {
        // The title bar spans the status bar plus the dp_43 bar height. For example, a 63px status
        // bar and a 129px dimension give 192px, and both the title frame and the title view get
        // that height.
        final int titleHeight = (int)((float)ImmersionBar.getStatusBarHeight(this) + this.getResources().getDimension(R.dimen.dp_43));
        FrameLayout flTitle = (FrameLayout) this.findCachedViewById(R.id.flTitle);
        Intrinsics.checkExpressionValueIsNotNull(flTitle, "flTitle");
        flTitle.getLayoutParams().height = titleHeight;
        View viewTitle = this.findCachedViewById(R.id.viewTitle);
        Intrinsics.checkExpressionValueIsNotNull(viewTitle, "viewTitle");
        viewTitle.getLayoutParams().height = titleHeight;
        final int white = this.getResources().getColor(R.color.white);
        final int titleColor = this.getResources().getColor(R.color.color_1B273F);
        // fades the title bar in over the first 120dp of scrolling
        ((MyScrollView) this.findCachedViewById(R.id.mScrollView)).setOnScrollistener(new MyScrollView.OnScrollListener() {
            @Override
            public final void onScrolled(ScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Fade progress is the current scroll offset divided by 120dp in pixels, capped
                // at 1. With 120dp = 360px, a y of 180 gives 0.5, and anything past 360 gives
                // 1.
                float ratio = (float)y / (float) DensityUtil.dp2px(120.0F);
                final float progress = ratio > (float)1? 1.0F:ratio;
                View viewTitleBg = FeatsActivity.this.findCachedViewById(R.id.viewTitleBg);
                Intrinsics.checkExpressionValueIsNotNull(viewTitleBg, "viewTitleBg");
                viewTitleBg.setAlpha(progress);
                // The back arrow and title colour blend from white at progress 0 to color_1B273F
                // at 1, in step with the background fading in.
                int color = ColorUtils.evaluate(white, titleColor, progress);

                ((ImageView) FeatsActivity.this.findCachedViewById(R.id.ivBack)).setColorFilter(color);
                ((TextView) FeatsActivity.this.findCachedViewById(R.id.tvTitle)).setTextColor(color);
                // Above 0.6, if the flag is true, the status bar switches to dark font and the
                // flag is cleared. At or below 0.6, if the flag is false, the bar resets to
                // defaults and the flag is set. Because the flag starts false, the first scroll
                // event below the threshold resets the bar and sets the flag true.
                if((double)progress > 0.6D) {
                    if(FeatsActivity.isDarkFont(FeatsActivity.this)) {
                        ImmersionBar.with(FeatsActivity.this).reset().statusBarDarkFont(true).init();
                        FeatsActivity.setDarkFont(FeatsActivity.this, false);
                    }
                } else if(!FeatsActivity.isDarkFont(FeatsActivity.this)) {
                    ImmersionBar.with(FeatsActivity.this).reset().init();
                    FeatsActivity.setDarkFont(FeatsActivity.this, true);
                }

            }
        });
        ((ImageView) this.findCachedViewById(R.id.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FeatsActivity.this.onBackPressed();
            }
        });


        RecyclerView recyclerView = (RecyclerView) this.findCachedViewById(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        recyclerView.setLayoutManager(new LinearLayoutManager(FeatsActivity.this));
        recyclerView = (RecyclerView) this.findCachedViewById(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        // With nested scrolling off, the list does not dispatch nested scroll events to a
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // The header is inflated without a parent and kept in headerView. initLogic later adds
        // this same view to the adapter, so its child views are captured here first.
        View header = this.getLayoutInflater().inflate(R.layout.layout_feats_header,null);
        Intrinsics.checkExpressionValueIsNotNull(header, "layoutInflater.inflate(R…ayout_feats_header, null)");
        this.headerView = header;
        if(headerView == null){
            Intrinsics.throwUninitializedPropertyAccessException("featsHeader");
        }
        View found = headerView.findViewById(R.id.iv_user_img);
        Intrinsics.checkExpressionValueIsNotNull(found, "findViewById(id)");
        this.ivUserImg = (ImageView)found;
        if(headerView == null){
            Intrinsics.throwUninitializedPropertyAccessException("featsHeader");
        }
        found = headerView.findViewById(R.id.tv_user_name);
        Intrinsics.checkExpressionValueIsNotNull(found, "findViewById(id)");
        this.tvUserName = (TextView)found;
        if(headerView == null){
            Intrinsics.throwUninitializedPropertyAccessException("featsHeader");
        }
        found = headerView.findViewById(R.id.tv_user_tel);
        Intrinsics.checkExpressionValueIsNotNull(found, "findViewById(id)");
        this.tvUserTel = (TextView)found;
        if(headerView == null){
            Intrinsics.throwUninitializedPropertyAccessException("featsHeader");
        }
        found  = headerView.findViewById(R.id.ll_feats_icon);
        Intrinsics.checkExpressionValueIsNotNull(found, "findViewById(id)");
        this.llFeatsIcon = (WarpLinearLayout)found;
        if(llFeatsIcon == null){
            Intrinsics.throwUninitializedPropertyAccessException("llFeatsIcon");
        }
        // smallIcons is still empty at this point, so the strip starts as just the count label
        // showing 0.
        this.refreshIcons(llFeatsIcon);
    }

    @Override
    protected void initLogic() {
        GlideUtils glideUtils = GlideUtils.getInstance();
        Context context = this;
        String photo = UserSession.INSTANCE.getPhoto();
        if(ivUserImg == null){
            Intrinsics.throwUninitializedPropertyAccessException("ivUserImg");
        }
        // The avatar is a circular load of the session photo, with mine_head_default passed for
        // both fallback images.
        glideUtils.loadCircleImage(context, photo, ivUserImg,R.drawable.mine_head_default, R.drawable.mine_head_default);
        TextView textView = this.tvUserName;
        if(textView == null){
            Intrinsics.throwUninitializedPropertyAccessException("tvUserName");
        }
        textView.setText(UserSession.INSTANCE.getNickname());
        textView = this.tvUserTel;
        if(textView == null){
            Intrinsics.throwUninitializedPropertyAccessException("tvUserTel");
        }
        // The mobile number goes through StringUtils.maskPhone before it is shown.
        textView.setText(StringUtils.maskPhone(UserSession.INSTANCE.getMobi()));
        // The adapter exists only from here on. A showMedals call before this point finds it null,
        // collects no icons and leaves the strip at 0.
        this.featsAdapter = new FeatsAdapter();
        FeatsAdapter adapter = this.featsAdapter;
        if(adapter == null){
            Intrinsics.throwNpe();
        }
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                Intrinsics.checkExpressionValueIsNotNull(view, "view");
                // Only the share icon's child click is handled; FeatsAdapter registers iv_share as
                // a clickable child in each row.
                if(view.getId() == R.id.iv_share) {
                    FeatsActivity activity = FeatsActivity.this;
                    FeatsAdapter itemAdapter = FeatsActivity.this.featsAdapter;
                    if(itemAdapter == null){
                        Intrinsics.throwNpe();
                    }
                    // If there is no item at that position, a NullPointerException is thrown
                    // instead of the click being ignored.
                    Object item = itemAdapter.getItem(position);
                    if(item == null){
                        Intrinsics.throwNpe();
                    }

                    Intrinsics.checkExpressionValueIsNotNull(item, "featsAdapter!!.getItem(i)!!");
                    FeatsActivity.showShare(activity, (FeatsListModel.DataBean.MedallistBean)item);
                }

            }
        });
        adapter = this.featsAdapter;
        if(adapter == null){
            Intrinsics.throwNpe();
        }

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                FeatsAdapter itemAdapter = FeatsActivity.this.featsAdapter;
                if(itemAdapter == null){
                    Intrinsics.throwNpe();
                }
                Object item = itemAdapter.getItem(position);
                if(item == null){
                    Intrinsics.throwNpe();
                }
                FeatsListModel.DataBean.MedallistBean bean = (FeatsListModel.DataBean.MedallistBean)item;
                // Row taps send the medal's schema string through ActivityNavigator; a null schema
                // throws instead of doing nothing.
                String schema = bean.getShema();
                ActivityNavigator navigator = ActivityNavigator.INSTANCE;
                Activity activity = FeatsActivity.this;
                if(schema == null){
                    Intrinsics.throwNpe();
                }
                navigator.handleUri(activity, schema);
            }
        });
        adapter = this.featsAdapter;
        if(adapter == null){
            Intrinsics.throwNpe();
        }
        View header = this.headerView;
        if(headerView == null){
            Intrinsics.throwUninitializedPropertyAccessException("featsHeader");
        }
        // This is the header whose children initViews captured, so later writes to those fields
        // appear inside the list.
        adapter.addHeaderView(header);

        RecyclerView recyclerView = (RecyclerView) this.findCachedViewById(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        recyclerView.setAdapter(this.featsAdapter);
        ((FeatsPresenter) presenter).loadFeats(context, true);
    }

    protected FeatsPresenter newPresenter() {
        return new FeatsPresenter();
    }

    @Override
    protected void onResume() {
        // Every resume reloads through the one-argument loadFeats, while initLogic used the
        // two-argument form with true.
        super.onResume();
        ((FeatsPresenter) this.presenter).loadFeats(this);
    }

    private final void refreshIcons(WarpLinearLayout llFeatsIcons) {
        // Header strip style: bg_feats_text background with white count text; the share card calls
        // fillIcons with its own style.
        this.fillIcons(llFeatsIcons, R.drawable.bg_feats_text, this.getResources().getColor(R.color.white));
    }

    /**
     * Rebuilds the strip from scratch: the count label first, then one 18dp square icon per entry
     * in smallIcons, each with a 10dp left margin. textColor receives a resolved colour value,
     * not a resource id.
     */
    private final void fillIcons(WarpLinearLayout llFeatsIcons, int backgroundResId, int textColor) {
        // Clearing first stops repeated calls from stacking views. With three URLs, the strip ends
        // with four children: the label plus three icons.
        llFeatsIcons.removeAllViews();
        llFeatsIcons.addView(this.createCountView(backgroundResId, textColor));
        Iterator<String> iterator = this.smallIcons.iterator();

        while(iterator.hasNext()) {
            String icon = iterator.next();
            View iconView;
            ImageView ivSmallIcon = new ImageView(this);
            LinearLayout.LayoutParams smallParam = new LinearLayout.LayoutParams(DensityUtil.dp2px(18), DensityUtil.dp2px(18));
            smallParam.leftMargin = DensityUtil.dp2px(10);
            iconView = ivSmallIcon;
            iconView.setLayoutParams(smallParam);

            // Each icon gets a new ImageView loaded by Glide, with no placeholder set.
            Glide.with((FragmentActivity)this).load(icon).into(ivSmallIcon);
            llFeatsIcons.addView(iconView);
        }

    }

    private final View createCountView(int backgroundResId, int textColor) {
        TextView tvFeatsCount = new TextView(this);
        tvFeatsCount.setTextSize(10.0F);


        tvFeatsCount.setTextColor(getResources().getColor(R.color.white));
        // The label is the smallIcons size followed by a fixed suffix, so it reflects the list as
        // it stands when the strip is rebuilt.
        tvFeatsCount.setText(String.valueOf(this.smallIcons.size()) + "枚勋章");
        tvFeatsCount.setPadding(DensityUtil.dp2px(10), DensityUtil.dp2px(1), DensityUtil.dp2px(10), DensityUtil.dp2px(1));

        tvFeatsCount.setBackgroundResource(backgroundResId);
        // The final text colour is the caller's textColor.
        tvFeatsCount.setTextColor(textColor);
        return tvFeatsCount;
    }

    @Override
    public void showMedals(List<FeatsListModel.DataBean.MedallistBean> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        // Cleared before anything else, so a call with no adapter or with an empty list leaves the
        // strip showing 0.
        this.smallIcons.clear();
        if(this.featsAdapter != null) {
            FeatsAdapter adapter = this.featsAdapter;
            if(adapter != null){
                // replaceData swaps the adapter's rows for the new list.
                adapter.replaceData((Collection)list);
            }

            // collect the small icons of medals whose status is not 0
            Iterator<FeatsListModel.DataBean.MedallistBean> iterator = list.iterator();

            while(iterator.hasNext()) {
                FeatsListModel.DataBean.MedallistBean medal = iterator.next();
                // Medals with a null status are skipped, and a non-numeric status makes
                // Integer.parseInt throw NumberFormatException. Example: statuses 0, 1 and 2, all
                // with non-empty URLs, add two icons, from the 1 and 2 medals.
                if(medal.getMedalstatus() != null) {
                    String value;
                    value = medal.getMedalstatus();
                    if(value == null){
                        Intrinsics.throwNpe();
                    }

                    int status = Integer.parseInt(value);
                    if(status != 0 && !StringUtils.isEmpty(medal.getSmalliconurl())) {
                        ArrayList<String> icons = this.smallIcons;
                        value = medal.getSmalliconurl();
                        if(value == null){
                            Intrinsics.throwNpe();
                        }

                        icons.add(value);
                    }
                }
            }
        }

        WarpLinearLayout llFeatsIcons = this.llFeatsIcon;
        if(llFeatsIcons == null){
            Intrinsics.throwUninitializedPropertyAccessException("llFeatsIcon");
        }

        // The strip is rebuilt even when the adapter is null.
        this.refreshIcons(llFeatsIcons);
    }

    @Override
    public void showError(String msg) {
        // Empty messages are dropped without a toast.
        if(StringUtils.isNotEmpty(msg)) {
            showToastMessage(msg);
        }
    }

    private final void fillShareView(FeatsListModel.DataBean.MedallistBean itemData) {
        // Loads the big medal icon with an icon_feats_default placeholder. shareView must already
        // be inflated, which showShareDialog does before calling this.
        Glide.with((FragmentActivity)this).load(itemData.getBigiconurl()).placeholder(R.drawable.icon_feats_default).into((ImageView)shareView.findViewById(R.id.iv_icon));
        GlideUtils glideUtils = GlideUtils.getInstance();
        Context context = this;
        String photo = UserSession.INSTANCE.getPhoto();
        glideUtils.loadCircleImage(context, photo, (ImageView)shareView.findViewById(R.id.civ_user_head_img), R.drawable.mine_head_default, R.drawable.mine_head_default);
        // The nickname is written into both tv_share_user_name and tv_user_name on the card.
        View labelView = shareView.findViewById(R.id.tv_share_user_name);
        Intrinsics.checkExpressionValueIsNotNull(labelView, "findViewById(id)");
        ((TextView)labelView).setText(UserSession.INSTANCE.getNickname());
        labelView = shareView.findViewById(R.id.tv_user_name);
        Intrinsics.checkExpressionValueIsNotNull(labelView, "findViewById(id)");
        ((TextView)labelView).setText(UserSession.INSTANCE.getNickname());

        View iconStrip = shareView.findViewById(R.id.ll_feats_icon);
        Intrinsics.checkExpressionValueIsNotNull(iconStrip, "findViewById(id)");
        // The card's strip reuses smallIcons, so it shows every earned icon from the last
        // showMedals, not only the shared medal. It is drawn with bg_feats_share_text and
        // color_1B273F text.
        fillIcons((WarpLinearLayout)iconStrip,R.drawable.bg_feats_share_text,this.getResources().getColor(R.color.color_1B273F) );

        // The description is the bold nickname followed by the medal description, parsed as HTML
        // in the same way as the list rows.
        labelView = shareView.findViewById(R.id.tv_feats_describe);
        Intrinsics.checkExpressionValueIsNotNull(labelView, "findViewById(id)");
        ((TextView)labelView).setText(Html.fromHtml("<strong>" + UserSession.INSTANCE.getNickname() + "</strong>    " + itemData.getMedaldes()));

    }

    private final void showShareDialog(FeatsListModel.DataBean.MedallistBean itemData) {
        // The view and dialog are built only on the first share. Later shares refill the same
        // view, overwriting the previous medal's content.
        if(this.shareDialog == null) {
            View view = this.getLayoutInflater().inflate(R.layout.layout_feats_share, (ViewGroup)null);
            this.shareView = view;
            // The card is centred.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            view = this.shareView;
            if(shareView == null){
                Intrinsics.throwNpe();
            }

            view.setLayoutParams(params);
            Context context = this;
            // Passes -1 for both size arguments, which equals MATCH_PARENT.
            ShareDialog.ShareDialogBuilder builder = (new ShareDialog.ShareDialogBuilder(context)).setSize(-1, -1);
            this.shareDialog = builder.setContentView(this.shareView).build();
        }

        // Runs on every call and after creation, because fillShareView reads shareView.
        this.fillShareView(itemData);
        ShareDialog dialog = this.shareDialog;
        if(dialog == null){
            Intrinsics.throwNpe();
        }



        dialog.show();

    }

    /**
     * Static accessors let the anonymous listeners reach private state through the activity
     * instance passed in.
     */
    public static final boolean isDarkFont(FeatsActivity activity){
        return  activity.darkFont;
    }

    public static final void setDarkFont(FeatsActivity activity,boolean darkFont){
        activity.darkFont = darkFont;
    }

    public static final void showShare(FeatsActivity activity, FeatsListModel.DataBean.MedallistBean itemData){
        activity.showShareDialog( itemData);
    }

    /**
     * Returns null until initLogic has created the adapter.
     */
    public static final FeatsAdapter getFeatsAdapter(FeatsActivity activity){
        return activity.featsAdapter;
    }

    /**
     * View lookups keyed by id, created on the first lookup.
     */
    private HashMap viewCache;

    // looks up a view by id, caching the result
    public View findCachedViewById(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cached = (View)this.viewCache.get(Integer.valueOf(id));
        View view = cached;
        // A null lookup is stored as null and counts as a miss, so that id is looked up again on
        // the next call.
        if(cached == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

}
