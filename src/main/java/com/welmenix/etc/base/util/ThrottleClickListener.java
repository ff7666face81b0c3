/*
 * Base click listener that drops clicks arriving too soon after the last accepted one and passes
 * the rest to onValidClick.
 */
package com.welmenix.etc.base.util;

import android.view.View;

/**
 * 按钮点击工具类:防止按钮连续点击
 *
 * usage:
 * btn.setOnClickListener(new ThrottleClickListener() {
 *            @Override
 *            protected void onValidClick(View v) {
 *            }
 *        });
 *
 */
public abstract class ThrottleClickListener implements View.OnClickListener {

    /**
     * Holds the time of the last accepted click; starting at 0 lets the first click through.
     */
    private long lastClickTime = 0L;

    /**
     * 按钮防抖动时长，默认为 1000ms
     */
    private long clickInterval = 1000L;

    @Override
    public void onClick(View v) {
        // The gap must be strictly greater than clickInterval, and dropped clicks do not reset the
        // timer, so clicks at t, t+500 and t+1200 ms run onValidClick at t and t+1200. Each
        // listener instance keeps its own timer.
        if (System.currentTimeMillis() - lastClickTime > clickInterval) {
            lastClickTime = System.currentTimeMillis();
            onValidClick(v);
        }
    }

    protected abstract void onValidClick(View v);

}
