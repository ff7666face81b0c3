/*
 * Logs load progress and errors for the picture-code WebView, and loadPicCode installs it on each
 * load. Both error callbacks keep WebViewClient's default handling and only add a log line. SSL
 * errors cancel the load, so a page with a certificate error is not shown.
 */
package com.welmenix.etc.mvp.login.view

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.welmenix.etc.base.util.log.Logger

class LoginWebViewClient : WebViewClient() {
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        Logger.log("onReceivedSslError")
        handler.cancel()
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        Logger.log("onReceivedError1")

    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        Logger.log("onReceivedError2")
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        Logger.log("onPageFinished")
    }
}
