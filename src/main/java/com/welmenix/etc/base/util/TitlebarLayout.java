/*
 * Wraps a content view in a vertical LinearLayout with a TitlebarView above it, so a screen gets a
 * title bar without declaring one in its own layout.
 */
package com.welmenix.etc.base.util;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.welmenix.etc.base.R;
import com.welmenix.etc.base.view.TitlebarView;

public class TitlebarLayout {
	public static View addTitlebar(Context mContext,View contentView) {
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		TitlebarView titlebar=new TitlebarView(mContext);
		// The fixed id lets other code find the title bar through findViewById on the returned
		// root.
		titlebar.setId(R.id.bocop_titlebar_view);
		LinearLayout.LayoutParams titlebarLp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		root.addView(titlebar,titlebarLp);
		// Move the content's background to the root so it also covers the title bar
		if(contentView.getBackground()!=null){
			root.setBackgroundDrawable(contentView.getBackground());
			contentView.setBackgroundDrawable(null);
		}
		// The content fills the height left below the title bar, which takes its wrapped height.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		root.addView(contentView, lp);
		return root;
	}
}
