/*
 * Base web page screen that places a WebView under the title bar, reads the target URL from the
 * intent and loads it. The loadMode field picks the loading feedback: 1 uses a full loading view
 * and a network error view, 2 uses a progress bar. The inner WebViewClient and WebChromeClient
 * update those views and the title directly, and subclasses can replace them and the WebSettings
 * through the protected factory methods. Back walks the web history first, and pause, resume and
 * destroy are passed on to the WebView.
 */
package com.welmenix.etc.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.view.LoadingView;

public abstract class JKWebViewActivity<V, T extends WeakReferenceHolder<V>> extends BaseActivity<V, T> {

    protected WebView webView;

    protected WebChromeClient chromeClient;

    protected ProgressBar progressBar;
    protected LoadingView loadingView;

    protected String title;
    protected String url;
    /**
     * 1 selects loadingView and 2 selects progressBar; other values show neither. It must be set
     * before initLogic to affect the first load.
     */
    private int loadMode = 1;

    /**
     * 给控制类注入布局,让控制类对布局有最大的控制特权
     */
    @Override
    protected void bindLayout() {
        // Uses the title bar variant, so getTitleBarView is non-null for readIntentUrl and
        // hideTitleBar.
        setTitleLayout(R.layout.webview_layout);
    }

    @Override
    protected void initViews() {
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        loadingView = findViewById(R.id.loading_view);
    }

    @Override
    protected void initLogic() {
        //加载网页链接
        readIntentUrl();
        // readIntentUrl may finish the page and return early, but setupWebView still runs
        // afterwards.
        setupWebView();
    }

    protected void hideTitleBar() {
        getTitleBarView().setVisibility(View.GONE);
    }

    protected void setLoadMode(int mode) {
        loadMode = mode;
    }

    protected void loadPage(String url) {
        loadUrl(url, false);
    }

    protected void loadUrl(String url, Boolean loadForce) {

        // loadForce only decides whether the loading view is shown first; the URL is always
        // loaded.
        if (loadForce) {
            showLoading();
        }
        webView.loadUrl(url);
    }

    private void showLoading() {
        if (loadMode == 1) loadingView.showLoading();
    }

    /**
     * 设置WebView
     */
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        applyWebSettings(webSettings);
        //WebView 自定义客户端
        webView.setWebViewClient(createWebViewClient());
        //WebChromeClient 主要处理解析，渲染网页等涉及UI相关功能
        chromeClient = createChromeClient();
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * 针对 WebView 的URL链接加载WebSettings设定
     */
    protected void applyWebSettings(WebSettings settings) {
        // JavaScript and DOM storage are on, the wide viewport with overview mode fits pages to
        // the screen width, and the app cache is off.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        //webview 缩放
        settings.setBuiltInZoomControls(true);
        //确保网页在WebView中完整显示
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
    }

    /**
     * 读取传入的URL链接
     */
    protected void readIntentUrl() {
        // The "url" extra wins, and the "url" query parameter of the intent's data URI is the
        // fallback; only http and https addresses pass, and anything else shows a toast and
        // finishes the page.
        url = getIntent().getStringExtra("url");
        Uri uri = getIntent().getData();
        if (TextUtils.isEmpty(url) && uri != null) {
            url = uri.getQueryParameter("url");
        }
        if (TextUtils.isEmpty(url)) {
            showToastMessage("url链接为空");
            finish();
            return;
        }
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            showToastMessage("url链接错误");
            finish();
            return;
        }
        // A title from the intent is final: onReceivedTitle will not replace it with the page's
        // own title.
        title = getIntent().getStringExtra("title");
        getTitleBarView().setTitle(title);
        loadUrl(url, true);
    }

    /**
     * 创建自定义的 WebViewClient 类,继承 WebViewClient
     */
    protected WebViewClient createWebViewClient() {
        return new PageWebViewClient();
    }

    /**
     * 创建自定义的 WebChromeClient 类,参考 WebChromeClient 使用
     */
    protected WebChromeClient createChromeClient() {
        return new ProgressWebChromeClient();
    }

    public class PageWebViewClient extends WebViewClient {

        /**
         * Set when the main document fails during the current load, so onPageFinished leaves the
         * error view up; each page start clears it.
         */
        private boolean mainFrameError;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mainFrameError = false;
            if (loadMode == 2) progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            if (!mainFrameError) loadingView.hideAll();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of sub-resources such as images are ignored; only a main document failure
            // switches to the error view.
            if (request.isForMainFrame()) {
                mainFrameError = true;
                if (loadMode == 1) loadingView.showNetworkError();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer with the number filled in instead of loading in the
            // WebView.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();//证书校验失败时停止加载
        }
    }

    public class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (loadMode == 2) {
                progressBar.setProgress(newProgress);//设置进度值
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (StringUtils.isNotEmpty(JKWebViewActivity.this.title)) {
                return;
            }
            if (getTitleBarView() != null) {
                if (StringUtils.isNotEmpty(title)) getTitleBarView().setTitle(title);
            }
        }

        /**
         * 定位
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            final String pOrigin = origin;
            final GeolocationPermissions.Callback pCallback = callback;
            // Asks the user for each request; the dialog cannot be dismissed without a choice, and
            // the last invoke argument false tells the WebView not to remember the answer.
            new AlertDialog.Builder(JKWebViewActivity.this)
                    .setMessage(pOrigin + " 请求获取您的位置信息")
                    .setCancelable(false)
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pCallback.invoke(pOrigin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pCallback.invoke(pOrigin, false, false);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, so the presenter and activity list are cleaned up before the
        // WebView is destroyed.
        super.onDestroy();
        webView.destroy();
    }

}
