/*
 * Loads a PDF from a URL passed in the intent into a WebView set up by WebViewHelper. initViews
 * configures the WebView, then initLogic checks the url extra. It closes the screen with a toast
 * when the URL is empty or not an http or https address.
 */
package com.welmenix.etc.mvp.setting.view;

import android.text.TextUtils;
import android.webkit.WebView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.view.ProgressListener;
import com.welmenix.etc.util.WebViewHelper;

public class PdfWebViewActivity extends BaseActivity {
    protected WebView webView;

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.webview_layout);
    }

    @Override
    protected void initViews() {
        webView  = (WebView) findView(R.id.web_view);
        // Progress updates are received and ignored.
        WebViewHelper.setupWebView(webView, new ProgressListener() {
            @Override
            public void onProgressChanged(int newProgress) {

            }
        });
    }

    @Override
    protected void initLogic() {
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            this.showToastMessage("url链接为空");
            finish();
            // finish does not stop execution, so this return keeps an empty URL from reaching the
            // scheme check and loadPdf.
            return;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            this.showToastMessage("url链接错误");
            finish();
            return;
        }

        WebViewHelper.loadPdf(webView, url);
    }

    @Override
    protected WeakReferenceHolder createPresenter() {
        // No presenter is created for this screen.
        return null;
    }
}
