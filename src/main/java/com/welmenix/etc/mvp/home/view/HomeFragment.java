/*
 * Runs the home screen: a four-column entry grid, a banner carousel, live weather for the located
 * city, a flipping road-report strip, a message summary, oil prices, a driving-restriction row,
 * and a title bar that fades in as the page scrolls. The presenter fetches data and calls back
 * into the show* methods, while the entry list itself is owned by the presenter and only displayed
 * and edited here. UserSession is the shared state: stored location, selected region, login token
 * and role permissions decide what is queried and which grid entries appear. initLogic relies on
 * the views looked up in initViews, and onResume and onVisible refresh the city, banners and
 * region as the fragment returns.
 */
package com.welmenix.etc.mvp.home.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.welmenix.etc.R;
import com.welmenix.etc.adapter.HomeModelAdapter;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.BaseFragment;
import com.welmenix.etc.base.bean.LoginEvent;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.DensityUtil;
import com.welmenix.etc.base.util.GlideUtils;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.MyScrollView;
import com.welmenix.etc.base.view.NoScrollRecycleView;
import com.welmenix.etc.base.view.WrapContentGridLayoutManager;
import com.welmenix.etc.base.view.banner.Banner;
import com.welmenix.etc.base.view.banner.listener.BannerListener;
import com.welmenix.etc.base.view.dialog.CommonDialog;
import com.welmenix.etc.base.view.smartrefreshlayout.util.ColorUtils;
import com.welmenix.etc.bean.HomeModelBean;
import com.welmenix.etc.bean.HomePemissionResponse;
import com.welmenix.etc.bean.LunboBean;
import com.welmenix.etc.mvp.ewallet.view.TransferMoneyActivity;
import com.welmenix.etc.mvp.home.adapter.BannerImageLoader;
import com.welmenix.etc.mvp.home.city.HomePresenter;
import com.welmenix.etc.mvp.home.model.LimitInfoResponse;
import com.welmenix.etc.mvp.home.model.OilPriceResponse;
import com.welmenix.etc.mvp.message.model.MsgListRequest;
import com.welmenix.etc.mvp.message.model.MsgListResponse;
import com.welmenix.etc.mvp.serve.model.HighwayMianLunboResponse;
import com.welmenix.etc.mvp.view.MainActivity;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.LocationHelper;
import com.welmenix.etc.util.UserSession;
import com.welmenix.etc.util.WeatherIconMapper;
import com.welmenix.etc.view.DragFloatActionButton;
import com.welmenix.etc.view.GuideView;
import com.welmenix.etc.view.IconFontTextView;
import com.welmenix.etc.view.LimitText;
import com.welmenix.etc.view.OilPriceTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @ClassName HomeFragment
 * @Description 首页
 */
public class HomeFragment extends BaseFragment<HomeView, HomePresenter<HomeView>> implements View.OnClickListener, WeatherSearch.OnWeatherSearchListener, BannerListener, HomeView {

    private RelativeLayout messageLayout;
    private WeatherSearchQuery weatherQuery;
    private WeatherSearch weatherSearch;
    private LocalWeatherLive liveWeather;
    private NoScrollRecycleView modelRecycler;
    /**
     * Initial city for the first weather query; replaced by the located city in updateCity, and
     * compared with the stored location's city in onResume to decide whether weather must be
     * queried again.
     */
    private String currentCity = "北京市";
    private HomeModelAdapter modelAdapter;
    private TextView cityText;
    private TextView temperatureText;
    private IconFontTextView weatherIcon;
    private FrameLayout rootLayout;
    private LocationHelper locationHelper;
    private TextView messageText;
    private TextView messageText2;
    private ImageView newMessageIcon;
    private ImageView redTipIcon;
    private Banner banner;
    private View provinceLayout, calculatorLayout;
    private ViewFlipper infoFlipper;
    private DragFloatActionButton broadcastView;
    private View loadMoreInfoView;
    private TextView provinceText;
    private GuideView firstGuide;
    private GuideView secondGuide;
    private OilPriceTextView oil0Text;
    private OilPriceTextView oil92Text;
    private OilPriceTextView oil95Text;
    private OilPriceTextView oil98Text;
    private MyScrollView scrollView;
    private ImageView locationIcon;
    private View titleBackground;

    private LinearLayout limitLayout;
    private LimitText limitView;
    private TextView limitHintView;
    private TextView limitDataView;
    private View limitLineView;
    private ImageView bannerImage;
    private View bannerLine;
    /**
     * Scroll progress from 0 to 1 over the first 120dp of scrolling, set by the scroll listener
     * and read by updateStatusBar so the status bar matches the title's fade state when the
     * fragment becomes visible again.
     */
    private float scrollFraction = 0f;

    @Override
    protected void initLogic() {
        // The header is as tall as the status bar plus 43dp, so its content sits below the status
        // bar; for example a 72px status bar plus 129px for 43dp gives 201px.
        int height = ImmersionBar.getStatusBarHeight(getActivity()) + DensityUtil.dp2px(43);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        rootLayout.setLayoutParams(params);
        // Query starts on the current city name; updateCity builds a new query whenever the city
        // changes.
        weatherQuery = new WeatherSearchQuery(currentCity, WeatherSearchQuery.WEATHER_TYPE_LIVE);
        // Without a stored location the presenter chooses a default city; otherwise the stored
        // location's province is passed to selectCity.
        if (UserSession.INSTANCE.getLocation() == null) {
            ((HomePresenter) presenter).loadDefaultCity();
        } else {
            ((HomePresenter) presenter).selectCity(UserSession.INSTANCE.getLocation().getProvince());
        }
        ((HomePresenter) presenter).loadBannerAds(getContext());
        // The grid, the message summary and the hidden weather state are set up before any network
        // result arrives; weather stays hidden until a live result is shown.
        initModelGrid();
        refreshMessages();
        hideWeather();
        // All these views share the onClick switch, which routes by view id.
        provinceLayout.setOnClickListener(this);
        calculatorLayout.setOnClickListener(this);
        infoFlipper.setOnClickListener(this);
        loadMoreInfoView.setOnClickListener(this);
        broadcastView.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        // The title fade and the status bar font depend on this listener, so it is registered only
        // after the views exist.
        setupScrollListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // No stored location means locating starts now; the location callback then sets the city
        // and starts the weather query.
        if (UserSession.INSTANCE.getLocation() == null) {
            startLocation();
        } else {
            // Weather is queried when none has been queried yet or the located city differs from
            // the shown one. Limit info is refreshed on every resume.
            if (weatherSearch == null || !UserSession.INSTANCE.getLocation().getCity().equals(currentCity)) {
                currentCity = UserSession.INSTANCE.getLocation().getCity();
                updateCity(currentCity);
            }
            ((HomePresenter) presenter).queryLimitInfo(UserSession.INSTANCE.getLocation().getCity());
        }
        // Banners are reloaded only while the fragment is shown, not when it resumes behind
        // another tab.
        if (!isHidden()) {
            ((HomePresenter) presenter).loadBanners(getActivity());
        }
    }

    /**
     * Applies the status bar font for the current scrollFraction; above 0.6 the title background
     * is mostly opaque, so dark font is used, for example 0.7 gives dark font and 0.4 gives light
     * font over a transparent bar.
     */
    public void updateStatusBar() {
        if (scrollFraction > 0.6) {
            ImmersionBar.with(getActivity()).reset().statusBarDarkFont(true).init();
        } else {
            ImmersionBar.with(getActivity()).reset().statusBarDarkFont(false).transparentStatusBar().init();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // A region chosen elsewhere is applied only when it differs from the province label, which
        // avoids reloading the same region on every visit.
        if (UserSession.INSTANCE.getSelectedRegion() != null) {
            if (!provinceText.getText().toString().equals(UserSession.INSTANCE.getSelectedRegion())) {
                ((HomePresenter) presenter).selectCity(UserSession.INSTANCE.getSelectedRegion());
            }
        }
        // The status bar is reapplied on each visit because another screen may have changed it.
        updateStatusBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Flipping is stopped while hidden and restarted when shown; the isFlipping checks avoid
        // restarting an already running flipper.
        if (hidden) {
            if (infoFlipper.isFlipping()) {
                infoFlipper.stopFlipping();
            }
        } else {
            if (!infoFlipper.isFlipping()) {
                infoFlipper.startFlipping();
            }
        }
    }


    private void setupScrollListener() {
        // 设置监听
        scrollView.setOnScrollistener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScrolled(ScrollView scrollView, int l, int t, int oldl, int oldt) {
                //渐变的
                scrollFraction = ((float) t) / DensityUtil.dp2px(120.0F);
                scrollFraction = scrollFraction > 1 ? 1 : scrollFraction;
                Log.d("mika---",scrollFraction+"----");
                // Only fractions between 0 and 1 drive the fade; the title background becomes
                // visible here, having started hidden in initViews.
                if (scrollFraction>=0&&scrollFraction<=1){
                    titleBackground.setVisibility(View.VISIBLE);
                    titleBackground.setAlpha(scrollFraction);
                    // Text and icon colour is interpolated from white at fraction 0 to the dark
                    // title colour at fraction 1, so the header stays readable over both the image
                    // and the opaque background.
                    int color = ColorUtils.evaluate(getResources().getColor(R.color.white),
                            getResources().getColor(R.color.color_1B273F), scrollFraction);
                    cityText.setTextColor(color);
                    locationIcon.setColorFilter(color);
                    temperatureText.setTextColor(color);

                    weatherIcon.setTextColor(color);
                    // The restriction row is recoloured only while shown, because showLimitInfo
                    // hides it when the city has no restriction.
                    if (limitLayout.getVisibility() == View.VISIBLE) {
                        updateLimitColors(scrollFraction);
                        limitDataView.setTextColor(color);
                        limitHintView.setTextColor(color);
                        limitLineView.setBackgroundColor(color);
                    }


                    // The presenter's status bar flag records which side of 0.6 the bar was last
                    // set for. ImmersionBar is then reinitialised only when the fraction crosses
                    // the threshold, not on every scroll event.
                    if (scrollFraction > 0.6){
                        // A dark font is wanted above 0.6, so the bar is reset only if the light
                        // state was recorded.
                        if (((HomePresenter) presenter).isLightStatusBarFont()){
                            ImmersionBar.with(getActivity()).reset().statusBarDarkFont(true).init();
                            ((HomePresenter) presenter).setLightStatusBarFont(false);
                        }
                    }else {
                        // At or below 0.6 the bar goes back to ImmersionBar defaults, and the flag
                        // is set so the next crossing is detected.
                        if (!((HomePresenter) presenter).isLightStatusBarFont()){
                            ImmersionBar.with(getActivity()).reset().init();
                            ((HomePresenter) presenter).setLightStatusBarFont(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Blends the restriction chips between their top-of-page look and their scrolled look: at
     * fraction 0 the fill is transparent and the text white, at fraction 1 the fill is the light
     * grey and the text dark, and at 0.5 both are halfway. The method returns early when the chips
     * are hidden, which happens when the restriction has no plate numbers.
     */
    private void updateLimitColors(float fraction) {
        if (limitView.getVisibility() != View.VISIBLE) {
            return;
        }
        int normalColor =getResources().getColor(R.color.color_1B273F);
        int pressedColor = getResources().getColor(R.color.white);

        int pressedFillColor = getResources().getColor(R.color.transparent);
        int normalFillColor = getResources().getColor(R.color.color_f5f6fd);
        limitView.animateBackgroundColor(pressedFillColor, normalFillColor, fraction);
        limitView.setStrokeColor(getResources().getColor(R.color.color_EEEEEE));
        limitView.animateTextColor(pressedColor, normalColor, fraction);
        limitView.invalidate();
    }

    /**
     * Creates the location helper once and reuses it on later calls from onResume and
     * onActivityResult; onDestroy releases it.
     */
    private void startLocation() {
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getContext(), new LocationHelper.LocationCallback() {
                @Override
                public void onLocationReceived(AMapLocation aMapLocation) {
                    ((HomePresenter) presenter).handleLocation(aMapLocation);
                    updateCity(aMapLocation.getCity());
                }

                @Override
                public void onLocationError(int errorCode) {
                    ((HomePresenter) presenter).release();
                    cityText.setText("未知");
                    hideWeather();
                }
            });
        }
        locationHelper.startLocation();
    }

    /**
     * Hides only the temperature and icon; the city label keeps its text.
     */
    public void hideWeather() {
        temperatureText.setVisibility(View.GONE);
        weatherIcon.setVisibility(View.GONE);
    }

    @Override
    public void showBanners(List<LunboBean.Data.LunboEntity> beans) {
        // The listener must be set before start so taps reach onBannerClick, which indexes the
        // presenter's banner list by position; that list must be in the same order as the beans
        // shown here.
        banner.setImages(beans)
                .setImageLoader(new BannerImageLoader())
                .setOnBannerListener(this)
                .start();
    }

    public void showBroadcasts(List<HighwayMianLunboResponse.Data.HighItem> infos) {
        // Old rows are cleared first so repeated calls do not stack items; one row is inflated per
        // report. For example name "A", code "12" and info "x\ny" becomes "[A12]xy", and empty
        // info gets placeholder text instead.
        infoFlipper.removeAllViews();
        for (int i = 0; i < infos.size(); i++) {
            View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.load_message_view, null);
            TextView text = (TextView) view.findViewById(R.id.tv_messages);
            text.setText(
                    buildColoredText(
                            "[" + infos.get(i).getHighwayname() + infos.get(i).getHighwaycode() + "]",
                            StringUtils.isEmpty(infos.get(i).getHighwayinfo()) ? "暂无路况" : infos.get(i).getHighwayinfo().replace("\n", "")));
            infoFlipper.addView(view);
        }
        // Flipping starts after all rows are added, so the flipper cycles through every report.
        infoFlipper.startFlipping();
    }

    /**
     * Shows one placeholder row and stops flipping, since a single child has nothing to cycle to.
     */
    public void showNoBroadcast() {
        infoFlipper.removeAllViews();
        View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.load_message_view, null);
        TextView text = (TextView) view.findViewById(R.id.tv_messages);
        text.setText("暂无路况");
        infoFlipper.addView(view);
        infoFlipper.stopFlipping();
    }

    /**
     * Colours the two parts of one line separately: the first colour covers the highway prefix
     * from 0 to its length, and the second covers the info from there to the end. With "[A12]" and
     * "ok", the spans are 0 to 5 and 5 to 7. Both arguments must be non-null, because their
     * lengths set the span bounds.
     */
    public SpannableStringBuilder buildColoredText(String highway, String info) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(highway + info);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#597FFA"));
        spannableString.setSpan(blueSpan, 0, highway.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        spannableString.setSpan(blackSpan, highway.length(), (highway + info).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Each call builds a fresh query and search for the given city, with this fragment as the
     * listener, so the result arrives in onWeatherLiveSearched; onResume also uses the non-null
     * search as a sign that a query was made.
     */
    private void updateCity(String city) {
        this.currentCity = city;
        cityText.setText(city);
        weatherQuery = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);
        weatherSearch = new WeatherSearch(getActivity());
        weatherSearch.setOnWeatherSearchListener(this);
        weatherSearch.setQuery(weatherQuery);
        weatherSearch.searchWeatherAsyn();
    }


    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int rCode) {
        // Only result code 1000 with a non-null live result fills the weather; any other code or
        // missing data hides it.
        if (rCode == 1000) {
            if (localWeatherLiveResult != null && localWeatherLiveResult.getLiveResult() != null) {
                liveWeather = localWeatherLiveResult.getLiveResult();
                String weather = liveWeather.getWeather();
                String temperature = liveWeather.getTemperature();
                temperatureText.setText(temperature + "℃");
                // The icon font glyph is chosen from the weather description text through
                // WeatherIconMapper.
                weatherIcon.setText(WeatherIconMapper.getWeatherIcon(weather));
                temperatureText.setVisibility(View.VISIBLE);
                weatherIcon.setVisibility(View.VISIBLE);
            } else {
                hideWeather();
            }
        } else {
            hideWeather();
        }
    }

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int rCode) {

    }

    /**
     * Builds the grid's entry list in the presenter: six fixed entries are appended in display
     * order, and two official entries are inserted or removed according to the stored role list.
     * Each entry carries a mode id that the click listener uses for routing.
     */
    private void initModelGrid() {
        modelAdapter = new HomeModelAdapter();
        modelRecycler.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 4, WrapContentGridLayoutManager.VERTICAL, false));
        HomeModelBean etcBean = new HomeModelBean(R.drawable.main_icon_etc, "ETC办理", "00");
        HomeModelBean activateBean = new HomeModelBean(R.drawable.main_icon_active, "ETC激活", "01");
        HomeModelBean vehicleBean = new HomeModelBean(R.drawable.main_icon_etccard, "我的车辆", "02");
        HomeModelBean bankCardBean = new HomeModelBean(R.drawable.main_icon_bankcard, "银行卡", "03");
        HomeModelBean passRecordBean = new HomeModelBean(R.drawable.main_icon_route, "通行记录", "04");
        HomeModelBean radioBean = new HomeModelBean(R.drawable.fm_icon, "广播电台", "07");
        ((HomePresenter) presenter).getHomeModels().add(etcBean);
        ((HomePresenter) presenter).getHomeModels().add(activateBean);
        ((HomePresenter) presenter).getHomeModels().add(vehicleBean);
        ((HomePresenter) presenter).getHomeModels().add(bankCardBean);
        ((HomePresenter) presenter).getHomeModels().add(passRecordBean);
        ((HomePresenter) presenter).getHomeModels().add(radioBean);
        if (UserSession.INSTANCE.hasToken() && UserSession.INSTANCE.getPermission() != null) {
            HomePemissionResponse response = UserSession.INSTANCE.getPermission();
            // 角色 "1" 显示公务出车和公务任务入口
            boolean hasOfficialRole = false;
            // Scans the role list for the value "1"; the permission data and its role list must be
            // non-null.
            for (int i = 0; i < response.getData().getRolelist().size(); i++) {
                if ("1".equals(response.getData().getRolelist().get(i))) {
                    hasOfficialRole = true;
                    break;
                }
            }
            if (hasOfficialRole) {
                // Inserting at 5 and 6 places the two official entries after the pass record and
                // before the radio entry. The size check stops a second insert: six base entries
                // become eight, and at eight nothing is added.
                if (((HomePresenter) presenter).getHomeModels().size() < 8) {
                    HomeModelBean outCarBean = new HomeModelBean(R.drawable.main_icon_outcar, "公务出车", "05");
                    HomeModelBean missionBean = new HomeModelBean(R.drawable.main_icon_task, "公务任务", "06");
                    ((HomePresenter) presenter).getHomeModels().add(5, outCarBean);
                    ((HomePresenter) presenter).getHomeModels().add(6, missionBean);
                }
            } else {
                // More than seven entries means the official ones are present. Each match is
                // removed, and i and size step back so the item that shifts into the freed index
                // is checked too: in a list of eight, removing index 5 moves "06" to 5, which is
                // checked next.
                if (((HomePresenter) presenter).getHomeModels().size() > 7) {
                    int size = ((HomePresenter) presenter).getHomeModels().size();
                    for (int i = 0; i < size; i++) {
                        if ("05".equals(((HomeModelBean) ((HomePresenter) presenter).getHomeModels().get(i)).getModeId()) || "06".equals(((HomeModelBean) ((HomePresenter) presenter).getHomeModels().get(i)).getModeId())) {
                            ((HomePresenter) presenter).getHomeModels().remove(i);
                            i = i - 1;
                            size = size - 1;
                        }
                    }
                }
            }
        }
        // The adapter shows the presenter's list, so later edits in onLoginEvent and
        // onPermissionResponse appear after notifyDataSetChanged.
        modelAdapter.setNewData(((HomePresenter) presenter).getHomeModels());
        modelRecycler.setAdapter(modelAdapter);
        // The guide is posted so the grid has laid out the children it targets; the flag is
        // written at once, so the guide is queued at most once for this preference.
        if (!SpUtils.getBoolean("", "guideonce", false)) {
            modelRecycler.post(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            });
            SpUtils.putBoolean("", "guideonce", true);
        }
        modelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Routing uses the entry's mode id rather than its position, so inserting or
                // removing the official entries does not change where the other entries go.
                switch (((HomeModelBean) ((HomePresenter) presenter).getHomeModels().get(position)).getModeId()) {
                    case "00":
                        ActivityNavigator.INSTANCE.openEtcApplyNavigation(getActivity());
                        break;
                    case "01":
                        ActivityNavigator.INSTANCE.openOfflineInstallHint(getActivity());
                        break;
                    case "02":
                        ActivityNavigator.INSTANCE.openEtcList(getActivity());
                        break;
                    case "03":
                        ActivityNavigator.INSTANCE.openEWalletOpen(getActivity());
                        break;
                    case "04":
                        ActivityNavigator.INSTANCE.openPassHistory(getActivity());
                        break;
                    case "07":
                        ActivityNavigator.INSTANCE.openXmlyMain(getActivity());
                        break;
                    case "05":
                        ActivityNavigator.INSTANCE.openOutCar(getActivity());
                        break;
                    case "06":
                        ActivityNavigator.INSTANCE.openOfficialMission(getActivity());
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        //轮播
        banner = findView(R.id.banner);
        modelRecycler = findView(R.id.recycler_model);
        messageLayout = findView(R.id.rl_message);
        newMessageIcon = findView(R.id.iv_new_message);
        messageText = findView(R.id.tv_message);
        messageText2 = findView(R.id.tv_message2);
        redTipIcon = findView(R.id.iv_red_tip);
        cityText = findView(R.id.tv_city);
        temperatureText = findView(R.id.tv_temperature);
        weatherIcon = findView(R.id.iv_weather);
        rootLayout = findView(R.id.rl_root);
        rootLayout.setOnClickListener(this);
        titleBackground = findView(R.id.title_background);
        // Starts hidden; the scroll listener makes it visible and sets its alpha.
        titleBackground.setVisibility(View.GONE);
        weatherQuery = new WeatherSearchQuery(currentCity, WeatherSearchQuery.WEATHER_TYPE_LIVE);

        provinceLayout = findView(R.id.ll_province);
        calculatorLayout = findView(R.id.ll_calculator);
        oil0Text = findView(R.id.tv_oil_0);
        oil92Text = findView(R.id.tv_oil_92);
        oil95Text = findView(R.id.tv_oil_95);
        oil98Text = findView(R.id.tv_oil_98);
        ImageView oilPriceBottom = findView(R.id.iv_oil_price_bottom);
        provinceText = findView(R.id.tv_province);
        // The oil price background is center-cropped first and then given rounded corners, so the
        // corners follow the cropped bounds.
        Glide.with(this)
                .load(R.drawable.bg_oil_price_bottom)
                .transform(new BitmapTransformation[]{new CenterCrop(BaseApplication.getInstance()), GlideUtils.getInstance().new RoundedCornersTransform(BaseApplication.getInstance(), 8)})
                .into(oilPriceBottom);

        scrollView = findView(R.id.scrollView);
        locationIcon = findView(R.id.iv_location);
        limitLayout = findView(R.id.ll_limit);
        limitView = findView(R.id.tv_limit);
        limitHintView = findView(R.id.tv_limit_hint);
        limitDataView = findView(R.id.tv_limit_data);
        limitLineView = findView(R.id.v_limit_line);
        infoFlipper = findView(R.id.load_info_flipper);
        loadMoreInfoView = findView(R.id.load_more_info_view);
        broadcastView = findView(R.id.broadcast_view);
        bannerImage = findView(R.id.iv_banner);
        bannerLine = findView(R.id.iv_banner_line);
    }

    @Override
    protected HomePresenter<HomeView> createPresenter() {
        // Delegates to a separate factory method so presenter creation has its own override point.
        return this.createHomePresenter();
    }

    @SuppressWarnings({"unchecked", "AlibabaClassNamingShouldBeCamel"})
    protected HomePresenter<HomeView> createHomePresenter() {
        return new HomePresenter<>();
    }


    /**
     * A logged-in user gets messages and the quota alert loaded; otherwise the message area shows
     * the no-message state directly without a request.
     */
    public void refreshMessages() {
        if (UserSession.INSTANCE.hasToken()) {
            ((HomePresenter) presenter).loadMessages(getActivity(), new MsgListRequest(), false);
            ((HomePresenter) presenter).loadQuotaAlert(getContext());
        } else {
            newMessageIcon.setImageResource(R.drawable.icon_read_tip);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getString(R.string.str_no_message));
            redTipIcon.setVisibility(View.GONE);
            messageText2.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the message area by count: none shows the no-message text, one shows the first
     * message, and two or more show the first two on separate lines. The read icon is used and the
     * red tip hidden in every branch; unread counts are handled by showMessageCount.
     */
    @Override
    public void showMessages(List<MsgListResponse.Data.MessageItem> messages) {
        if (messages.size() == 0) {
            newMessageIcon.setImageResource(R.drawable.icon_read_tip);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getString(R.string.str_no_message));
            redTipIcon.setVisibility(View.GONE);
            messageText2.setVisibility(View.GONE);
        } else if (messages.size() > 1) {
            newMessageIcon.setImageResource(R.drawable.icon_read_tip);
            redTipIcon.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(messages.get(0).getMessageText());
            messageText2.setVisibility(View.VISIBLE);
            messageText2.setText(messages.get(1).getMessageText());
        } else {
            newMessageIcon.setImageResource(R.drawable.icon_read_tip);
            messageText.setText(getString(R.string.str_no_message));
            redTipIcon.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(messages.get(0).getMessageText());
            messageText2.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoMessages(String fail) {
        newMessageIcon.setImageResource(R.drawable.icon_read_tip);
        messageText.setText(getString(R.string.str_no_message));
        redTipIcon.setVisibility(View.GONE);
        messageText2.setVisibility(View.GONE);
    }

    @Override
    public void showLimitInfo(LimitInfoResponse.LimitInfoBean limitResponse) {
        // The row is hidden when the data is null, the flag is empty, or the flag is "0" after
        // trimming.
        if (limitResponse == null || StringUtils.isEmpty(limitResponse.getIsxianxing()) || "0".equals(limitResponse.getIsxianxing().trim())) {
            limitLayout.setVisibility(View.GONE);
        } else {
            limitLayout.setVisibility(View.VISIBLE);
            // The row shows but the chips are hidden when no plate numbers are given, which also
            // makes updateLimitColors return early.
            if (StringUtils.isEmpty(limitResponse.getLimitnumber())) {
                limitHintView.setText("暂无限行");
                limitView.setVisibility(View.GONE);
            } else {
                limitHintView.setText("限行");
                // Plate numbers are comma separated after trimming the ends, for example "1,6"
                // gives the chips "1" and "6".
                String[] arrays = limitResponse.getLimitnumber().trim().split(",");
                ArrayList<String> limitList = null;
                if (arrays != null) {
                    limitList = new ArrayList<>(Arrays.asList(arrays));
                }
                limitView.setLimitPadding(DensityUtil.dp2px(5));
                limitView.setTextSize(DensityUtil.dp2px(11.0F));
                limitView.setTextColor(getResources().getColor(R.color.white));
                limitView.setLimitTextWidth(DensityUtil.dp2px(14));
                limitView.setStrokeWidth(DensityUtil.dp2px(1));
                limitView.setRadius(DensityUtil.dp2px(1));
                limitView.setLimitList(limitList);
                // Chips start with the fraction-0 colours; the scroll listener blends them further
                // as the page scrolls.
                updateLimitColors(0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            startLocation();
        }
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == 1002) {
                // The picker returns the chosen province under the "province" extra, which data
                // must contain for this request.
                String province = data.getStringExtra("province");
                ((HomePresenter) presenter).selectCity(province);
            }
        }
        if (requestCode == 100) {
            ((HomePresenter) presenter).loadMessages(getActivity(), new MsgListRequest(), false);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the location helper if locating was ever started.
        super.onDestroy();
        if (locationHelper != null) {
            locationHelper.destroy();
        }
    }

    /**
     * On login only messages are reloaded; on logout the message area is reset and the official
     * entries "05" and "06" are removed with the same step-back loop as in initModelGrid, and the
     * adapter is then refreshed.
     */
    public void onLoginEvent(LoginEvent event) {
        if (event.isLogin()) {
            ((HomePresenter) presenter).loadMessages(getActivity(), new MsgListRequest(), false);
        } else {
            newMessageIcon.setImageResource(R.drawable.icon_read_tip);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getString(R.string.str_no_message));
            redTipIcon.setVisibility(View.GONE);
            messageText2.setVisibility(View.GONE);
            int length = ((HomePresenter) presenter).getHomeModels().size();
            for (int i = 0; i < length; i++) {
                if ("05".equals(((HomeModelBean) ((HomePresenter) presenter).getHomeModels().get(i)).getModeId()) || "06".equals(((HomeModelBean) ((HomePresenter) presenter).getHomeModels().get(i)).getModeId())) {
                    ((HomePresenter) presenter).getHomeModels().remove(i);
                    i = i - 1;
                    length = length - 1;
                }
            }
            modelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies a fresh permission response to the grid with the same rules as initModelGrid: role
     * "1" adds the two official entries once, and other roles remove them when present. Both paths
     * end with notifyDataSetChanged so the grid redraws.
     */
    public void onPermissionResponse(HomePemissionResponse response) {
        boolean hasOfficialRole = false;
        for (int i = 0; i < response.getData().getRolelist().size(); i++) {
            if ("1".equals(response.getData().getRolelist().get(i))) {
                hasOfficialRole = true;
                break;
            }
        }
        if (hasOfficialRole) {
            if (((HomePresenter) presenter).getHomeModels().size() < 8) {
                HomeModelBean outCarBean = new HomeModelBean(R.drawable.main_icon_outcar, "公务出车", "05");
                HomeModelBean missionBean = new HomeModelBean(R.drawable.main_icon_task, "公务任务", "06");
                ((HomePresenter) presenter).getHomeModels().add(5, outCarBean);
                ((HomePresenter) presenter).getHomeModels().add(6, missionBean);
            }
        } else {
            if (((HomePresenter) presenter).getHomeModels().size() > 7) {
                int size = ((HomePresenter) presenter).getHomeModels().size();
                for (int i = 0; i < size; i++) {
                    if ("05".equals(((HomeModelBean) ((HomePresenter) presenter).getHomeModels().get(i)).getModeId()) || "06".equals(((HomeModelBean) ((HomePresenter) presenter).getHomeModels().get(i)).getModeId())) {
                        ((HomePresenter) presenter).getHomeModels().remove(i);
                        i = i - 1;
                        size = size - 1;
                    }
                }
            }
        }
        modelAdapter.notifyDataSetChanged();
    }


    @Override
    public void onBannerClick(int position) {
        List<LunboBean.Data.LunboEntity> banners = ((HomePresenter) presenter).getBanners();
        ActivityNavigator.INSTANCE.handleUri(getActivity(), banners.get(position).getSchematype());
    }


    @Override
    public void showMessage(String message) {
        CommonDialog dialog = new CommonDialog.DialogBuilder(getActivity())
                .setLayout(R.layout.dialog_home_below_limit)
                .setText(R.id.tv_hint_content, message)
                .applyDefaultStyle()
                .applyDefaultSize()
                .build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.tv_go_recharge, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recharge opens the transfer screen with type 1 and then closes the dialog.
                TransferMoneyActivity.startWithType(getContext(), 1);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public void showProvinceName(String province) {
        provinceText.setText(province);
    }

    @Override
    public void showOilPrice(OilPriceResponse.OilPriceBean response) {
        if (response == null) {
            response = new OilPriceResponse.OilPriceBean();
        }
        oil0Text.setText(StringUtils.formatAmount(response.getP0h()));
        oil92Text.setText(StringUtils.formatAmount(response.getP92h()));
        oil95Text.setText(StringUtils.formatAmount(response.getP95h()));
        oil98Text.setText(StringUtils.formatAmount(response.getP98h()));

    }

    /**
     * Two guide overlays are chained: the first targets grid child 0 and on click hides itself and
     * shows the second, which targets child 2. The second's click hides it and hands over to the
     * host's guide, so the host must be MainActivity, and the grid needs at least three laid-out
     * children.
     */
    public void showGuide() {
        View pageOne = View.inflate(context, R.layout.float_page_one, null);
        firstGuide = new GuideView.Builder(context)
                .setTargetView(modelRecycler.getChildAt(0))
                .setCustomView(pageOne)
                .setOffset(30)
                .setStyle(2)
                .setOnClickListener(new ThrottleClickListener() {
                    @Override
                    protected void onValidClick(View view) {
                        firstGuide.hide();
                        secondGuide.show();
                    }
                })
                .build();
        firstGuide.show();

        View pageTwo = View.inflate(context, R.layout.float_page_two, null);
        secondGuide = new GuideView.Builder(context)
                .setTargetView(modelRecycler.getChildAt(2))
                .setCustomView(pageTwo)
                .setOffset(40)
                .setStyle(2)
                .setOnClickListener(new ThrottleClickListener() {
                    @Override
                    protected void onValidClick(View view) {
                        secondGuide.hide();
                        ((MainActivity) getActivity()).showGuideView();
                    }
                })
                .build();
        firstGuide.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_province:
                ActivityNavigator.INSTANCE.openProvinceList(getActivity(), 1002);
                break;
            case R.id.ll_calculator:
                ActivityNavigator.INSTANCE.openOilPriceEstimate(getActivity());
                break;
            case R.id.load_info_flipper:
            case R.id.load_more_info_view:
                ActivityNavigator.INSTANCE.openLiveTraffic(getActivity());
                break;
            case R.id.broadcast_view:
                ActivityNavigator.INSTANCE.openMessageList(getActivity(), 1110);
                break;
            case R.id.rl_message:
                ActivityNavigator.INSTANCE.openMessageList(getActivity(), 100);
                break;
            default:
                break;

        }
    }

    @Override
    public void showNotice(String imagesrc, String link) {
        Glide.with(getContext()).load(imagesrc).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                int height = (int) (DensityUtil.getScreenWidth(getContext()) / 3.7);
                bannerImage.getLayoutParams().height = height;
                bannerImage.setVisibility(View.VISIBLE);
                bannerImage.setImageBitmap(bitmap);
                bannerLine.setVisibility(View.VISIBLE);
            }
        });
        // A click action is attached only when a link is given, and the link goes to the same URI
        // handler as banner clicks.
        if (StringUtils.isNotEmpty(link)) {
            bannerImage.setOnClickListener(new ThrottleClickListener() {
                @Override
                protected void onValidClick(View v) {
                    ActivityNavigator.INSTANCE.handleUri(getActivity(), link);
                }
            });
        }
    }

    @Override
    public void showMessageCount(int size) {
        newMessageIcon.setImageResource(R.drawable.icon_unread_tip);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText("您有" + size + "条未读消息");
        redTipIcon.setVisibility(View.VISIBLE);
        messageText2.setVisibility(View.GONE);
    }
}
