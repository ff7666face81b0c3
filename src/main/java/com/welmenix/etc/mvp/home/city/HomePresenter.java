/*
 * Drives the home screen: each load method makes one EtcApi request and, in its callback, passes
 * the data or a null fallback to the HomeView returned by getRef(), skipping the view whenever
 * getRef() is null. Region handling links the calls. handleLocation applies the location's
 * province only while UserSession has no stored region; selectCity stores that region, shows its
 * name and queries its oil price; the location's city drives the traffic-limit query. The banners
 * list is shared by loadBanners, showDefaultBanners and getBanners.
 */
package com.welmenix.etc.mvp.home.city;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.welmenix.etc.R;
import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.bean.HomeModelBean;
import com.welmenix.etc.bean.LunboBean;
import com.welmenix.etc.crash.storage.BankCardUtils;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.ewallet.model.EWalletQuotaAlertRequest;
import com.welmenix.etc.mvp.home.model.BannerModel;
import com.welmenix.etc.mvp.home.model.LimitInfoResponse;
import com.welmenix.etc.mvp.home.model.OilPriceResponse;
import com.welmenix.etc.mvp.home.view.HomeView;
import com.welmenix.etc.mvp.message.model.MsgListRequest;
import com.welmenix.etc.mvp.message.model.MsgListResponse;
import com.welmenix.etc.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePresenter<T> extends WeakReferenceHolder<HomeView> {

    /**
     * Replaced wholesale by the server list on success and refilled in place by
     * showDefaultBanners, so a reference taken from getBanners follows later refills only until
     * the next successful load.
     */
    private List<LunboBean.Data.LunboEntity> banners = new ArrayList<>();
    private List<HomeModelBean> homeModels = new ArrayList<>();

    public void loadMessages(Context context, MsgListRequest requestBody, boolean showProgress) {
        EtcApi.queryMsgList(context, requestBody, showProgress, new ResponseCallback<MsgListResponse>() {
            @Override
            public void onSuccess(MsgListResponse bean) {
                // A missing data block, a missing message list or a detached view ends the
                // callback with nothing shown.
                if (bean.getData() == null || bean.getData().getMessageList() == null || getRef() == null) {
                    return;
                }
                // A positive unread count shows only the count; the message list reaches the view
                // only when the unread count is zero or below.
                if (bean.getData().getUnreadCount() > 0) {
                    getRef().showMessageCount(bean.getData().getUnreadCount());
                } else {
                    getRef().showMessages(bean.getData().getMessageList());
                }
            }

            @Override
            public void onFailure(String fail) {
                if (getRef() == null) {
                    return;
                }
                getRef().showNoMessages(fail);
            }
        });
    }

    public void queryLimitInfo(String city) {
        // A null city becomes empty so replace cannot throw. Every "市" is then removed, e.g. "上海市"
        // becomes "上海" before it is sent as the address.
        if (city == null) {
            city = "";
        }
        city = city.replace("市", "");
        Map<String, String> map = new HashMap<>();
        map.put("address", city);
        EtcApi.queryNumberLimit(getRef().getContext(), map, new ResponseCallback<LimitInfoResponse>() {
            @Override
            public void onSuccess(LimitInfoResponse bean) {
                if (getRef() == null) {
                    return;
                }
                getRef().showLimitInfo(bean.getData());
            }

            @Override
            public void onFailure(String fail) {
                if (getRef() == null) {
                    return;
                }
                // Casting null fixes its static type so the call resolves to the LimitInfoBean
                // parameter.
                getRef().showLimitInfo((LimitInfoResponse.LimitInfoBean) null);
            }
        });

    }

    /**
     * Only stored and returned here; this class never reads it for its own logic.
     */
    private boolean lightStatusBarFont;

    public boolean isLightStatusBarFont() {
        return lightStatusBarFont;
    }

    public void setLightStatusBarFont(boolean flag) {
        lightStatusBarFont = flag;
    }

    /**
     * 查询额度预警
     */
    public void loadQuotaAlert(Context context) {
        EtcApi.queryQuotaAlert(context, new ResponseCallback<EWalletQuotaAlertRequest>() {
            @Override
            public void onSuccess(EWalletQuotaAlertRequest bean) {
                // The alert text is shown only when alertFlag is exactly 1; any other flag,
                // missing data or a failure shows nothing.
                if (bean.getData() != null && bean.getData().getAlertFlag() == 1) {
                    if (getRef() == null) {
                        return;
                    }
                    getRef().showMessage(bean.getData().getMsgContent());
                }
            }

            @Override
            public void onFailure(String fail) {

            }
        });
    }

    public void loadDefaultCity() {
        // The default region is shown but not stored in UserSession, so a later handleLocation can
        // still replace it with the located province.
        showCity("北京");
    }

    public void selectCity(String province) {
        // The value returned by StringUtils.getProvince is both saved as the selected region and
        // used for the oil price query.
        String region = StringUtils.getProvince(province);
        UserSession.INSTANCE.setSelectedRegion(region);
        showCity(region);
    }

    private void showCity(String region) {
        if (getRef() == null) {
            return;
        }
        // The name is shown before the request, so it stays on screen even when the oil price
        // query fails.
        getRef().showProvinceName(region);
        Map<String, String> params = new HashMap<>();
        params.put("city", region);
        EtcApi.queryOilPrice(getRef().getContext(), params, new ResponseCallback<OilPriceResponse>() {
            @Override
            public void onSuccess(OilPriceResponse bean) {
                if (getRef() == null) {
                    return;
                }
                // A null response or data block is shown the same way as a failure, as a null
                // price.
                if (bean == null || bean.getData() == null) {
                    getRef().showOilPrice((OilPriceResponse.OilPriceBean) null);
                } else {
                    getRef().showOilPrice(bean.getData());
                }
            }

            @Override
            public void onFailure(String fail) {
                if (getRef() == null) {
                    return;
                }
                getRef().showOilPrice((OilPriceResponse.OilPriceBean) null);
            }
        });
    }

    public void handleLocation(AMapLocation location) {
        if (getRef() == null) {
            return;
        }
        // A region already stored in UserSession wins over the located province, but the limit
        // query below runs on every call, using the city.
        if (TextUtils.isEmpty(UserSession.INSTANCE.getSelectedRegion())) {
            selectCity(location.getProvince());
        }
        queryLimitInfo(location.getCity());
    }

    public void loadBanners(Context context) {
        EtcApi.queryCarousel(context, new ResponseCallback<LunboBean>() {
            @Override
            public void onSuccess(LunboBean bean) {
                if (getRef() == null) {
                    return;
                }
                // An empty list counts as no data, so the built-in banners are shown instead of an
                // empty carousel.
                if (bean == null || bean.getData() == null || bean.getData().getList() == null || bean.getData().getList().size() == 0) {
                    showDefaultBanners();
                } else {
                    banners = bean.getData().getList();
                    getRef().showBanners(banners);
                }
            }

            @Override
            public void onFailure(String fail) {
                // No view check is needed here because showDefaultBanners does its own.
                showDefaultBanners();
            }
        });
    }

    // Built-in banners shown when the server returns none
    void showDefaultBanners() {
        if (getRef() == null) {
            return;
        }
        // Each built-in entry sets only a bundled drawable and a scheme string, which the banner
        // loader and click handling read.
        banners.clear();
        LunboBean.Data.LunboEntity bean = new LunboBean.Data.LunboEntity();
        bean.setImageId(R.drawable.etc_lunbo);
        bean.setSchematype("etcssp://etc_apply");
        banners.add(bean);
        bean = new LunboBean.Data.LunboEntity();
        bean.setImageId(R.drawable.weizhang_lunbo);
        bean.setSchematype("etcssp://violation_query");
        banners.add(bean);
        bean = new LunboBean.Data.LunboEntity();
        bean.setImageId(R.drawable.traffic_history_lunbo);
        bean.setSchematype("etcssp://pass_history");
        banners.add(bean);
        getRef().showBanners(banners);
    }

    public List<LunboBean.Data.LunboEntity> getBanners() {
        return banners;
    }

    public void loadBannerAds(Context context) {
        EtcApi.queryBanner(context, new ResponseCallback<BannerModel>() {
            @Override
            public void onSuccess(BannerModel bean) {
                // A missing data block or an empty image URL shows no notice; failures are ignored
                // too.
                if (bean == null || bean.getData() == null) {
                    return;
                }
                if (BankCardUtils.isEmpty(bean.getData().getImgUrl()) || getRef() == null) {
                    return;
                }
                getRef().showNotice(bean.getData().getImgUrl(), bean.getData().getActivityUrl());
            }

            @Override
            public void onFailure(String fail) {

            }
        });
    }

    public List<HomeModelBean> getHomeModels() {
        return homeModels;
    }

    public void release() {
    }
}
