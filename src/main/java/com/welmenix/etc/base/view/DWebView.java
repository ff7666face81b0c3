/*
 * Wraps a WebView and a NumberProgressBar, both inflated from widget_webview, in one frame. Two
 * boolean XML attributes, each defaulting to true, decide whether initSettings runs and whether
 * the bar follows load progress. The chrome client passes each progress value first to the
 * optional ProgressListener and then to the bar. The bar appears once progress is above 0 and is
 * hidden by a delayed runnable after it reaches 100. Link navigation stays inside this view
 * because the WebViewClient loads each requested URL itself.
 */
package com.welmenix.etc.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.welmenix.etc.base.R;

/**
 * .desc 带进度条的 webview
 * 加载进度 ProgressListener
 */

public class DWebView extends FrameLayout {
	private WebView webView;
	boolean settingEnabled = true;
	boolean progressEnabled = true;
	private NumberProgressBar progressBar;
	private ProgressListener listener;
	private final Handler hideHandler = new Handler();
	/**
	 * Scheduled at 100 and cancelled at any lower value, so a new load that starts within the 2000
	 * ms delay keeps the bar on screen.
	 */
	private final Runnable hideProgress = new Runnable() {
		@Override
		public void run() {
			progressBar.setVisibility(View.GONE);
		}
	};

	public DWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(getContext()).inflate(R.layout.widget_webview, this);
		webView = findViewById(R.id.webView);
		progressBar = findViewById(R.id.progressBar);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DWebView);
		settingEnabled = typedArray.getBoolean(R.styleable.DWebView_dwv_isSetting, true);
		progressEnabled = typedArray.getBoolean(R.styleable.DWebView_dwv_isProgress, true);
		// With dwv_isSetting false the WebView keeps the settings it was created with, so
		// JavaScript and zoom are left as the platform sets them.
		if (settingEnabled) {
			initSettings();
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps clicked links in this WebView
				// instead of handing them to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The listener receives every value, even when dwv_isProgress turned the bar off.
				if (listener != null) {
					listener.onProgressChanged(newProgress);
				}
				if (progressEnabled) {
					progressBar.setProgress(newProgress);
					if (newProgress < 100) {
						hideHandler.removeCallbacks(hideProgress);
					}
					if (newProgress > 0 && progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(VISIBLE);
					}
					if (newProgress == 100 && progressBar.getVisibility() == View.VISIBLE) {
						// At 100 the bar stays visible for 2000 ms before it is hidden. Handler()
						// posts to the looper of the thread that created this view.
						hideHandler.removeCallbacks(hideProgress);
						hideHandler.postDelayed(hideProgress, 2000);
					}
				}
			}
		});
		typedArray.recycle();
	}

	@SuppressLint({"SetJavaScriptEnabled", "SetJavaScriptEnabled"}) private void initSettings() {
		WebSettings settings = webView.getSettings();
		settings.setSavePassword(false);
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
	}

	/**
	 * Can be replaced or set to null at any time, because the chrome client reads the field on
	 * each progress change.
	 */
	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}
}
