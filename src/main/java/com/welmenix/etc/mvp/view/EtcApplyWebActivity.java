/*
 * Shows an ETC application web page in a WebView and lets that page call back into the app. The
 * page address comes from the configured H5 base, and initLogic sets up the WebView, loads the
 * page, and attaches a height reporter, a script bridge named "android" and a client that keeps
 * navigation in the view. The client records each starting page URL in currentPageUrl, which the
 * bridge's setUid checks through isOwnPage before it returns user identity. The back key steps
 * through web history before it closes the activity.
 */
package com.welmenix.etc.mvp.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.config.ApiConfig;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.base.view.LoadingView;
import com.welmenix.etc.mvp.base.view.BaseWebViewActivity;
import com.welmenix.etc.mvp.presenter.ReservePresenter;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.UserSession;

/**
 * web页面
 */

public class EtcApplyWebActivity extends BaseWebViewActivity<Object, ReservePresenter<Object>> {

    private LoadingView pageLoadingView;
    private TextView sexValueView;

    @Override
    protected ReservePresenter<Object> createPresenter() {
        // Delegates to addShareButton, which returns null here, so this activity runs without a
        // presenter unless a subclass overrides that hook.
        return addShareButton();
    }

    protected ReservePresenter<Object> addShareButton(){
        return null;
    }

    @Override
    protected void bindLayout() {
        setContentView(R.layout.activity_etc_apply_web);
    }

    @Override
    protected void initViews() {
        webView = findView(R.id.wv_etc_apply);
        pageLoadingView = findView(R.id.ld_view);
        sexValueView = findView(R.id.tv_sex_value);
    }

    @Override
    protected void readIntentUrl() {
        // Built from the configured H5 base rather than from the launching intent; the hash route
        // picks the screen inside the web app.
        url = ApiConfig.getH5Url() + "etc-h6/#/";
    }

    @Override
    protected void initLogic() {
        super.initLogic();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 bytes = 8 MiB of application cache, stored in the app's cache directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, compatibility mode lets an https page load some http
            // subresources that the default mode would block.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The listener registers itself on the view tree observer in its constructor, so the
        // instance needs no field to stay alive.
        new HeightChangeListener(webView);
        // Page scripts reach the bridge as window.android; only its methods annotated
        // @JavascriptInterface are callable.
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link in the same view and returning true keeps navigation inside
                // this WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Stored so that setUid can later check which origin is asking.
                currentPageUrl = url;
                // The page stays hidden behind the loading view until onPageFinished shows the
                // WebView and hides the loader.
                webView.setVisibility(View.GONE);
                pageLoadingView.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
                pageLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so such a page is not shown.
                handler.cancel();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed by returning true: back moves through web history and finishes the
        // activity only when no history remains.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Reports the web view and visible display heights to the page whenever they change.
     */
    public static class HeightChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private WebView webView;
        /**
         * Both start at 0, so the first layout with non-zero sizes always sends a report.
         */
        int lastWebHeight;
        int lastDisplayHeight;

        public HeightChangeListener(WebView webView) {
            this.webView = webView;
            this.webView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        @Override
        public void onGlobalLayout() {
            Rect appRect = new Rect();
            Rect webRect = new Rect();
            // The visible display frame shrinks when the soft keyboard covers part of the window,
            // so this height changes while the page height may not.
            webView.getWindowVisibleDisplayFrame(appRect);
            webView.getHitRect(webRect);
            int webHeight = webRect.bottom - webRect.top;
            int displayHeight = appRect.bottom - appRect.top;
            // Reports only on change. For example, if the heights go from 1800/1920 to 1100/1220
            // when the keyboard opens, heightChange(1100 , 1220) is sent once rather than on every
            // layout pass.
            if (webHeight != lastWebHeight || lastDisplayHeight != displayHeight) {
                lastWebHeight = webHeight;
                lastDisplayHeight = displayHeight;
                // Calls a global heightChange function that the page must define, with the web
                // view height first and the display height second.
                String script = String.format("javascript:heightChange(%1$d , %2$d)", webHeight, displayHeight);
                webView.loadUrl(script);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        // Cleared after destroy so the destroyed instance is not used again.
        webView = null;
        Logger.log("onDestroy", EtcApplyWebActivity.class.getSimpleName() + "执行了ondestory方法");
    }

    @Override
    public void setupWebView() {

    }

    private boolean isOwnPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(ApiConfig.getH5Url());
        String baseHost = base.getHost();
        String baseScheme = base.getScheme();
        return baseHost != null && baseHost.equalsIgnoreCase(page.getHost())
                && baseScheme != null && baseScheme.equalsIgnoreCase(page.getScheme())
                && base.getPort() == page.getPort();
    }

    public class JsBridge extends BaseWebViewActivity<Object, ReservePresenter<Object>>.JsBridge {

        @JavascriptInterface
        public void jumpToOpenEWallet() {
            // Lets the page open the e-wallet entry screen.
            ActivityNavigator.INSTANCE.openEWalletEntry(EtcApplyWebActivity.this);
        }
        @Override
        @JavascriptInterface
        public String setUid() {
            // Pages outside the H5 origin get an empty string. Otherwise the result joins uid and
            // wallet status with "+", so uid 42 with status 1 gives "42+1".
            if (!isOwnPage(currentPageUrl)) {
                return "";
            }
            return UserSession.INSTANCE.getUid() + "+" + UserSession.INSTANCE.getEwalletStatus();
        }
        @JavascriptInterface
        public  void backtap(){
            // Lets the page close this activity.
            EtcApplyWebActivity.this.finish();
        }
    }
}
