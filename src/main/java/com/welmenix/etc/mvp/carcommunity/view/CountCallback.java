/*
 * Single callback that receives a new count as an int whenever it changes.
 */
package com.welmenix.etc.mvp.carcommunity.view;

public interface CountCallback {

    void onCountChanged(int newCount);
}
