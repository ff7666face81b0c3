/*
 * Configures WebViews and opens PDFs through a bundled HTML viewer page. setupWebView enables
 * JavaScript and zoom, keeps every followed link inside the same WebView, and passes loading
 * progress to the optional listener. loadPdf hands the file path to the asset page as its query
 * string.
 */
package com.welmenix.etc.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welmenix.etc.base.util.Base64Encoder;
import com.welmenix.etc.base.view.ProgressListener;

import java.io.UnsupportedEncodingException;

public class WebViewHelper {

    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebView(WebView webView, ProgressListener progressListener) {
        // Initialize
        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setJavaScriptEnabled(true);
        // File URLs may not reach other files or other origins, which limits what scripts in a
        // loaded local page can read.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportZoom(true);

        // open url in same page
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // report progress change
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (null != progressListener) {
                    progressListener.onProgressChanged(newProgress);
                }
            }
        });
    }

    public static void loadPdf(WebView webView, String path) {
        // Before KitKat the path is sent as Base64 of its UTF-8 bytes, or raw if encoding fails;
        // from KitKat on it is passed raw.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String encodePath = path;
            if (!TextUtils.isEmpty(encodePath)) {
                byte[] data = null;
                try {
                    data = encodePath.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (null != data) {
                    encodePath = new Base64Encoder().encode(data);
                }
            }
            webView.loadUrl("file:///android_asset/pdf/pdf.html?" + encodePath);
        } else {
            webView.loadUrl("file:///android_asset/pdf/pdf.html?" + path);
        }
    }

}
