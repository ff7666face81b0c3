/*
 * Runs the shared WebActivity page with a client that intercepts one custom-scheme callback URL
 * and turns it into native navigation. Every other URL is left to the parent WebClient. When the
 * callback carries flag=true, the client opens the password-setting screen, sets RESULT_OK and
 * closes. Otherwise it opens the error screen with the page's errorMessage query value.
 */
package com.welmenix.etc.mvp.ewallet.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welmenix.etc.mvp.view.WebActivity;

public class ApplyEWalletWebActivity extends WebActivity {

    @Override
    protected WebViewClient createWebViewClient() {
        return new EWalletWebViewClient();
    }

    private boolean handleSettingPasswordUrl(Uri uri) {
        if (uri.toString().startsWith("etcssp://e_wallet_setting_pwd_page")) {
            // This is a substring test, so flag=true anywhere in the URL counts, for example
            // "...?a=1&flag=true".
            if (uri.toString().contains("flag=true")) {
                openActivity(EWalletSettingPasswordActivity.class);
                setResult(RESULT_OK);
                finish();
            } else {
                String errorMessage = uri.getQueryParameter("errorMessage");
                Intent intent = new Intent(ApplyEWalletWebActivity.this, ApplyBankCardErrorActivity.class);
                intent.putExtra("errorMessage", errorMessage);
                // This page stays open beneath the error screen.
                startActivityForResult(intent, 11127);
            }
            return true;
        }
        return false;
    }

    public class EWalletWebViewClient extends WebClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            boolean isSettingPasswordUrl = handleSettingPasswordUrl(request.getUrl());
            if (!isSettingPasswordUrl) {
                return super.shouldOverrideUrlLoading(view, request);
            } else {
                return true;
            }
        }
    }
}
