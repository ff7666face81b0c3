package com.welmenix.etc.mvp.carcommunity.view;

import kotlin.Metadata;

@Metadata
public interface StatusView {
     void showToast(String notSuportedTips);

     void onFinish();
}
