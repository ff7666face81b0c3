/*
 * Shows toasts with a custom layout at the top or bottom of the screen, cancelling the previous
 * one first. The public entry points skip blank text, a zero resource id or a null context, pick
 * the gravity and offset, and call showToastInternal. showToastInternal inflates a fresh view with
 * the shared inflater and posts the display to the main thread. The inflater, view, text view and
 * toast are static and shared by all calls, so showToastWithDuration or showBottomToast must set
 * the inflater before showToastInternal runs.
 */
package com.welmenix.etc.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welmenix.etc.base.R;

public class ToastUtil {
	private static LayoutInflater inflater;
	private static View toastView;
	private static TextView toastText;
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Last toast shown; cancelToast hides it before the next one appears.
	 */
	private static Toast toast = null;
	private static Object lock = new Object();

	public static void showToast(final Context context, final String text) {
		if(StringUtils.isBlank(text)){
			return;
		}
		showToastWithDuration(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToastResId(final Context context, final int resId) {
		if(resId == 0){
			return;
		}
		// Other ids are resolved to their string here, and an empty resolved string is still
		// shown.
		showToastWithDuration(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showLongToast(final Context context, final String text) {
		if(StringUtils.isBlank(text)){
			return;
		}
		showToastWithDuration(context, text, Toast.LENGTH_LONG);
	}
	
	public static void showToastWithDuration(final Context context, final String text, final int duration) {
		if(context == null){
			return;
		}
		inflater=LayoutInflater.from(context);
		float offsetY = context.getResources().getDimension(R.dimen.toast_offset_y);
		showToastInternal(context, Gravity.TOP, text, duration, 0, (int)offsetY);
	}

	public static void showToastInternal(final Context context, final int gravity, final String text,
			final int duration, final int xOffset, final int yOffset) {
		// The view is inflated on the calling thread. The worker thread only posts to mainHandler,
		// so all Toast work runs on the main thread.
		toastView = inflater.inflate(R.layout.view_toast, null);
		toastText = (TextView) toastView.findViewById(R.id.toast_text);
		new Thread(new Runnable() {
			@Override
			public void run() {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Cancelling first keeps the earlier toast from these methods off screen
						// when the new one shows.
						cancelToast();
						toastText.setText(text);
						toast = new Toast(context);
						toast.setGravity(gravity, xOffset, yOffset);
						toast.setDuration(duration);
						toast.setView(toastView);
						toast.show();
					}
				});
			}
		}).start();

	}

	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	/**
	 * Unlike showToast, blank text is not skipped here.
	 */
	public static void showBottomToast(final Context context, final String text, final int duration) {
		if(context == null){
			return;
		}
		inflater=LayoutInflater.from(context);
		float offsetY = context.getResources().getDimension(R.dimen.dp_90);
		showToastInternal(context, Gravity.BOTTOM, text, duration, 0, (int)offsetY);
	}
}
