/*
 * Callbacks the home screen implements: it receives banner entries, a message list or failure text
 * in place of one, a message count, a province name, an oil price bean, limit info and a notice
 * title with content, and exposes its Context.
 */
package com.welmenix.etc.mvp.home.view;

import android.content.Context;

import com.welmenix.etc.bean.LunboBean;
import com.welmenix.etc.mvp.home.model.LimitInfoResponse;
import com.welmenix.etc.mvp.home.model.OilPriceResponse;
import com.welmenix.etc.mvp.message.model.MsgListResponse;

import java.util.List;

public interface HomeView {

    Context getContext();

    void showBanners(List<LunboBean.Data.LunboEntity> bannerBeen);

    void showMessage(String fail);

    void showMessageCount(int num);

    void showProvinceName(String province);

    void showMessages(List<MsgListResponse.Data.MessageItem> messages);

    void showNoMessages(String fail);

    void showOilPrice(OilPriceResponse.OilPriceBean oilPrice);

    void showLimitInfo(LimitInfoResponse.LimitInfoBean result);

    void showNotice(String noticeTitle, String noticeContent);
}
