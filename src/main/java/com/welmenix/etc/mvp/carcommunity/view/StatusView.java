/*
 * Two callbacks: one shows a short message text, the other signals finish.
 */
package com.welmenix.etc.mvp.carcommunity.view;

public interface StatusView {
     void showToast(String notSuportedTips);

     void onFinish();
}
