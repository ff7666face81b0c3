/*
 * Declares the callback and data-source interfaces that the radio presenters talk through:
 * ScheduleView and RadioSearchView receive outcomes, and RadioSearchDataSource performs a
 * parameterised search whose result comes back asynchronously through an IDataCallBack.
 */
package com.welmenix.etc.mvp.xmly.contract;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;

import java.util.ArrayList;
import java.util.Map;

/**
 * @name: RadioContract
 * @description: 电台契约类，MVP模式，统一View和DataSource的接口。
 **/

public interface RadioContract {
    /**
     * ScheduleListPresenter calls these after loading a schedule; an empty reply ends in
     * playLazyRadio or showNoRadio instead of showSchedules.
     */
    interface ScheduleView {
        void showSchedules();
        void playSchedules();
        void showError();
        void showNoRadio();
        void playLazyRadio();
        void showCurrentSchedule(Schedule schedule);
    }
    interface CategoryView {
        void showRadios();
        void showLoading();
        void showError();
        void showCategories(ArrayList<RadioCategory> category);
    }
    public interface RadioSearchDataSource{
        // 关键词搜索回调接口
        void requestRadios(Map<String, String> params, IDataCallBack<RadioList> dataCallBack);
    }
    public interface RadioSearchView{
        // 通知页面请求成功
        void showRadios(ArrayList<Radio> radios);
        // 请求失败
        void showError(String errorMessage);
        /**
         * Also sent just before showError when a search request fails.
         */
        void showNoResults();
    }
}
