/*
 * Shows a web page through BaseWebViewActivity, with an extra "WebTitle" mode chosen by the "from"
 * intent extra. readIntentUrl takes the extras before the base reads the URL, and in that mode
 * initViews and initLogic replace the title bar actions with a single close icon while WebClient
 * hides part of the page after each load. A result with this activity's request code and RESULT_OK
 * is passed back to the caller and closes the screen.
 */
package com.welmenix.etc.mvp.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.mvp.base.view.BaseWebViewActivity;

/**
 * 流畅网页界面
 */

public class WebActivity extends BaseWebViewActivity<Object, WeakReferenceHolder<Object>> {

    /**
     * Only a result with this code and RESULT_OK makes onActivityResult set RESULT_OK and finish.
     */
    protected final int requestCode = 11127;

    protected String from;

    @Override
    protected WeakReferenceHolder<Object> createPresenter() {
        // Returns no presenter; nothing in this class uses one.
        return null;
    }

    @Override
    protected void readIntentUrl() {
        from = getIntent().getStringExtra("from");
        // showProgressBar true selects load mode 2, absent or false selects 1; from and the mode
        // are both set before super.readIntentUrl runs.
        setLoadMode(getIntent().getBooleanExtra("showProgressBar", false) ? 2 : 1);
        super.readIntentUrl();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Clearing runs in initViews, before initLogic adds the close icon, so in "WebTitle" mode
        // that icon is the only title bar action.
        if ("WebTitle".equals(from)) {
            getTitleBarView().clearActions();
        }
    }

    @Override
    protected void initLogic() {
        super.initLogic();
        // Loads only when the base class left a non-empty url.
        if (StringUtils.isNotEmpty(url)) loadPage(url);
        if ("WebTitle".equals(from)) {
            ImageView img_web_title = new ImageView(this);
            img_web_title.setImageResource(R.drawable.pbc_icon_close);
            img_web_title.setOnClickListener(new ThrottleClickListener() {
                @Override
                protected void onValidClick(View v) {
                    WebActivity.this.finish();
                    hideSoftKeyboard();
                }
            });
            getTitleBarView().addAction(img_web_title);
        }
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new WebClient();
    }

    /**
     * 网页简单处理类！
     */
    public class WebClient extends BaseWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            if ("WebTitle".equals(from)) {
                // Runs after every finished page in "WebTitle" mode, hiding the first element with
                // class nav-h and removing the top margin of the element cntHtml.
                loadPage("javascript:(function() {document.getElementsByClassName(\"nav-h\")[0].style.display='none';document.getElementById(\"cntHtml\").style.marginTop='0';})()");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
