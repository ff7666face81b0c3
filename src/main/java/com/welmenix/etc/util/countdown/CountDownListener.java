/*
 * Receives the ticks and the end of one CountDownManager countdown.
 */
package com.welmenix.etc.util.countdown;

/**
 * 倒计时回调（主线程）
 */
public interface CountDownListener {
    void updateCountdown(long millisUntilFinished);

    void resetCountdown();
}
