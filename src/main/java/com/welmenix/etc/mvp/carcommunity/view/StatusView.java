package com.welmenix.etc.mvp.carcommunity.view;

import e.g_2;

@g_2
public interface StatusView {
     void showToast(String notSuportedTips);

     void onFinish();
}
