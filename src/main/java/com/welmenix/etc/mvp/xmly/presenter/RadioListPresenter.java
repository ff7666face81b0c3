/*
 * Loads radio lists for a list screen and keeps them as RadioListItem wrappers. Each loader builds
 * a parameter map from the stored fields (categoryId, regionCode or the fixed radioType) and asks
 * CommonRequest for at most 100 radios. On a non-null reply it clears items and refills it with
 * one non-playing wrapper per Radio, in reply order. Success ends with onRadiosLoaded and failure
 * with onRadiosLoadFailed, each sent only while the weakly held view is still present. Set
 * categoryId or regionCode before calling the matching loader, since each loader reads them at
 * call time.
 */
package com.welmenix.etc.mvp.xmly.presenter;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.xmly.model.RadioListItem;
import com.welmenix.etc.mvp.xmly.view.VoiceCallback;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListByCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class RadioListPresenter extends WeakReferenceHolder<VoiceCallback> {
    /**
     * Returns the live list each loader clears and refills, so a held reference sees new results
     * after every successful load.
     */
    public final List<RadioListItem> getItems() {
        return this.items;
    }

    /**
     * Starts at -1, outside every list index.
     */
    private int selectedIndex = -1;

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    private String keyword = "";

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public final String getKeyword() {
        return this.keyword;
    }

    /**
     * Read by loadCategories as radio_category_id and by loadRadios, where 101 and 102 choose a
     * radio_type; starts at -1.
     */
    private long categoryId = -1;

    public final void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public final long getCategoryId() {
        return this.categoryId;
    }

    private String regionName = "";

    public final void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public final String getRegionName() {
        return this.regionName;
    }

    /**
     * Sent as province_code by loadRadios and as city_code by loadRadiosByCity; an empty value is
     * sent as is.
     */
    private String regionCode = "";

    public final void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    private String address = "";

    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getAddress() {
        return this.address;
    }

    private boolean firstLoad = true;

    public final void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    public final boolean isFirstLoad() {
        return this.firstLoad;
    }

    private String lastKeyword = "";

    public final void setLastKeyword(String lastKeyword) {
        this.lastKeyword = lastKeyword;
    }

    public final String getLastKeyword() {
        return this.lastKeyword;
    }

    /**
     * Each entry wraps one Radio with playing false; no loader deduplicates, so a radio repeated
     * in a reply appears once per occurrence.
     */
    private List<RadioListItem> items = new ArrayList();

    /**
     * Fixed radio_type value that loadAllRadios sends.
     */
    private final String radioType = "3";

    /**
     * Requests radios in the categoryId category. For a null reply the old items stay, yet the
     * view still gets onRadiosLoaded.
     */
    public final void loadCategories() {
        Map params = new HashMap();
        // The id goes over as its decimal text, so the default -1 is sent as "-1" if no category
        // was set.
        params.put("radio_category_id", String.valueOf(this.categoryId));
        params.put("count", String.valueOf(100));
        CommonRequest.getRadiosByCategory(params, new IDataCallBack() {
            public void onSuccess(RadioListByCategory category) {
                if (category != null) {
                    // Clearing first makes the reply replace the list rather than append to it.
                    RadioListPresenter.this.getItems().clear();
                    Iterator iterator = category.getRadios().iterator();

                    while (iterator.hasNext()) {
                        Radio radio = (Radio) iterator.next();
                        RadioListItem item = new RadioListItem();
                        item.setRadio(radio);
                        item.setPlaying(false);
                        RadioListPresenter.this.getItems().add(item);
                    }
                }

                if (RadioListPresenter.this.getRef() != null) {
                    RadioListPresenter.this.getRef().onRadiosLoaded();
                }

            }

            @Override
            public void onError(int code, String message) {
                // A null message drops the failure silently, so the view gets neither callback.
                if (RadioListPresenter.this.getRef() != null && message != null) {
                    RadioListPresenter.this.getRef().onRadiosLoadFailed(message);
                }

            }

            // The raw IDataCallBack dispatches here with Object; the cast forwards to the typed
            // overload above, which nothing else calls.
            @Override
            public void onSuccess(Object result) {
                this.onSuccess((RadioListByCategory) result);
            }
        });
    }

    public final void loadRadios() {
        HashMap map = new HashMap();
        // Compares decimal strings, which equals comparing the numbers: categoryId 101 sends
        // radio_type "1", 102 sends "2", and any other id, including -1, sends no radio_type.
        if (String.valueOf(this.categoryId).equals(String.valueOf(101))) {
            map.put("radio_type", "1");
        }

        if (String.valueOf(this.categoryId).equals(String.valueOf(102))) {
            map.put("radio_type", "2");
        }

        // param and map name the same HashMap.
        Map param = map;
        param.put("province_code", this.regionCode);
        param.put("count", String.valueOf(100));
        // Reply handling matches loadCategories, but the reply type is RadioList.
        CommonRequest.getRadios(param, new IDataCallBack() {
            public void onSuccess(RadioList list) {
                if (list != null) {
                    RadioListPresenter.this.getItems().clear();
                    Iterator iterator = list.getRadios().iterator();

                    while (iterator.hasNext()) {
                        Radio radio = (Radio) iterator.next();
                        RadioListItem item = new RadioListItem();
                        item.setRadio(radio);
                        item.setPlaying(false);
                        RadioListPresenter.this.getItems().add(item);
                    }
                }

                if (RadioListPresenter.this.getRef() != null) {
                    RadioListPresenter.this.getRef().onRadiosLoaded();
                }

            }

            @Override
            public void onError(int code, String message) {
                if (RadioListPresenter.this.getRef() != null && message != null) {
                    RadioListPresenter.this.getRef().onRadiosLoadFailed(message);
                }

            }

            @Override
            public void onSuccess(Object result) {
                this.onSuccess((RadioList) result);
            }
        });
    }

    /**
     * Same flow as loadRadios, but asks by city with regionCode as city_code and sends no
     * radio_type.
     */
    public final void loadRadiosByCity() {
        Map<String,String> param= new HashMap();
        param.put("city_code", this.regionCode);
        param.put("count", String.valueOf(100));

        CommonRequest.getRadiosByCity(param, new IDataCallBack() {
            public void onSuccess(RadioList list) {
                if (list != null) {
                    RadioListPresenter.this.getItems().clear();
                    Iterator iterator = list.getRadios().iterator();

                    while (iterator.hasNext()) {
                        Radio radio = (Radio) iterator.next();
                        RadioListItem item = new RadioListItem();
                        item.setRadio(radio);
                        item.setPlaying(false);
                        RadioListPresenter.this.getItems().add(item);
                    }
                }

                if (RadioListPresenter.this.getRef() != null) {
                    RadioListPresenter.this.getRef().onRadiosLoaded();
                }

            }

            @Override
            public void onError(int code, String message) {
                // Same rule as the other loaders: both the message and the view must be non-null,
                // only checked in the opposite order.
                if (message != null) {
                    VoiceCallback view = RadioListPresenter.this.getRef();
                    if (view != null) {
                        view.onRadiosLoadFailed(message);
                    }
                }

            }

            @Override
            public void onSuccess(Object result) {
                this.onSuccess((RadioList) result);
            }
        });
    }

    /**
     * Fetches up to 100 radios of the fixed radioType, ignoring categoryId and regionCode.
     */
    public final void loadAllRadios() {
        Map<String, String> params = new HashMap();
        params.put("radio_type", this.radioType);
        // No page parameter is sent, so radios beyond the first 100 are never fetched.
        params.put("count", String.valueOf(100));
        CommonRequest.getRadios(params, new IDataCallBack() {
            public void onSuccess(RadioList list) {
                if (list != null) {
                    RadioListPresenter.this.getItems().clear();
                    Iterator iterator = list.getRadios().iterator();

                    while (iterator.hasNext()) {
                        Radio radio = (Radio) iterator.next();
                        RadioListItem item = new RadioListItem();
                        item.setRadio(radio);
                        item.setPlaying(false);
                        RadioListPresenter.this.getItems().add(item);
                    }
                }

                // Sent even when the reply was null, leaving the previous items unchanged.
                if (RadioListPresenter.this.getRef() != null) {
                    RadioListPresenter.this.getRef().onRadiosLoaded();
                }

            }

            @Override
            public void onError(int code, String message) {
                if (message != null) {
                    VoiceCallback view = RadioListPresenter.this.getRef();
                    if (view != null) {
                        view.onRadiosLoadFailed(message);
                    }
                }

            }

            @Override
            public void onSuccess(Object result) {
                this.onSuccess((RadioList) result);
            }
        });
    }
}
