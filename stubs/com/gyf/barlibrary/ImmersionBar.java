// Stand-in for ImmersionBar (com.gyf.barlibrary, not served): a plain stand-in for the status-bar renderer.
// It keeps the settings of the calls and applies the status bar colour and dark-font flag to the window on init().
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Keeps the chained settings, and init() applies only the status bar colour, the light-status-bar
 * flag and the hide flags to the window. The fitsSystemWindows and keyboardEnable settings are
 * stored but never applied, and destroy() does nothing. ImmersionBar itself acts on both settings
 * and releases its state in destroy().
 */
public class ImmersionBar {

    private final Activity activity;
    private Window window;
    private int statusBarColor = android.graphics.Color.TRANSPARENT;
    private boolean darkFont;
    private boolean fitsSystemWindows;
    private boolean keyboardEnable;
    private BarHide barHide = BarHide.FLAG_SHOW_BAR;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** For a dialog shown over the activity: the dialog's window takes the settings. */
    public static ImmersionBar with(Activity activity, android.app.Dialog dialog) {
        ImmersionBar bar = new ImmersionBar(activity);
        bar.window = dialog.getWindow();
        return bar;
    }

    public static boolean isSupportStatusBarDarkFont() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean dark) {
        this.darkFont = dark;
        return this;
    }

    /** alpha darkens the status bar where dark text is not supported; the stand-in keeps the flag only. */
    public ImmersionBar statusBarDarkFont(boolean dark, float alpha) {
        return statusBarDarkFont(dark);
    }

    public ImmersionBar statusBarColor(int colorRes) {
        this.statusBarColor = activity.getResources().getColor(colorRes);
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        this.statusBarColor = android.graphics.Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    public ImmersionBar reset() {
        statusBarColor = android.graphics.Color.TRANSPARENT;
        darkFont = false;
        fitsSystemWindows = false;
        keyboardEnable = false;
        barHide = BarHide.FLAG_SHOW_BAR;
        return this;
    }

    public void init() {
        Window window = this.window != null ? this.window : activity.getWindow();
        if (window == null) return;
        window.setStatusBarColor(statusBarColor);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkFont && isSupportStatusBarDarkFont()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (barHide == BarHide.FLAG_HIDE_STATUS_BAR || barHide == BarHide.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (barHide == BarHide.FLAG_HIDE_NAVIGATION_BAR || barHide == BarHide.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        decor.setSystemUiVisibility(flags);
    }

    public void destroy() {
    }
}
