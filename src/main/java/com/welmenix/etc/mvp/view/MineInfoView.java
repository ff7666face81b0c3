/*
 * Declares callbacks that receive profile data, a failure carrying a name string, a wallet balance
 * as text and a general error message.
 */
package com.welmenix.etc.mvp.view;

import com.welmenix.etc.bean.MineInfoResponse;

/**
 * 我的信息的View.
 */

public interface MineInfoView {
    /**
     * 展示
     * @param data
     */
    public void showMineInfo(MineInfoResponse.Data data);

    /**
     * 展示名字
     * @param name
     */
    public void showMineInfoError(String name);
    public void showWalletBalance(String message);

    public void showError(String message);
}
