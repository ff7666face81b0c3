/*
 * Shows an animated wait image in a transparent window with no title, with an optional cancel
 * image wired to a click listener from the caller. The constructor stores the context and
 * listener, and onCreate builds the view from them.
 */
package com.welmenix.etc.base.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.welmenix.etc.base.R;

public class LoadingDialog extends Dialog {
	private Context context;
	private View.OnClickListener cancelListener;

	public LoadingDialog(Context context, View.OnClickListener cancelListener,
			int resourceId) {
		// resourceId is passed to Dialog as its theme.
		super(context, resourceId);
		this.context = context;
		this.cancelListener = cancelListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		View view = View.inflate(context, R.layout.loading_dialog, null);
		ImageView waitImage = (ImageView) view.findViewById(R.id.iv_wait);
		ImageView cancelImage = (ImageView) view.findViewById(R.id.iv_cancle);
		// The cancel button is only shown when a listener is supplied
		cancelImage.setVisibility(View.GONE);
		if (cancelListener != null) {
			cancelImage.setVisibility(View.VISIBLE);
			cancelImage.setOnClickListener(cancelListener);
		}
		// The wait drawable must be an AnimationDrawable, or this cast throws ClassCastException;
		// the animation starts before the view is set.
		AnimationDrawable animation = (AnimationDrawable) context
				.getResources().getDrawable(R.drawable.wait_animation);
		waitImage.setImageDrawable(animation);
		animation.start();
		setContentView(view);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
