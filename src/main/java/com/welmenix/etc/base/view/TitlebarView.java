/*
 * A title bar whose layout and child view ids come from one static TitlebarConfig, which must be
 * registered with setConfig before any instance is constructed. Each constructor inflates the
 * configured layout into itself and finds the back image, title, right text and action container
 * by the configured ids. When the context is an Activity, the back image hides the soft keyboard
 * and finishes that Activity. The other methods set title text, add or clear right-side action
 * views and reach into the inflated tree by id.
 */
package com.welmenix.etc.base.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmenix.etc.base.R;

/**
 * 文件描述：自定义的Title栏
 */
public class TitlebarView extends RelativeLayout {
	/**
	 * Shared by every instance; set once through setConfig and never replaced afterwards.
	 */
	private static TitlebarConfig config;


	private ImageView backImageView;
	private TextView titleView;
	private View rootView;
	private Context context;
	private LinearLayout actionLayout;
	private TextView rightTextView;
	public TitlebarView(Context context) {
		super(context);
		initView(context);
	}

	public TitlebarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}


	private void initView(final Context context) {
		// Construction throws when no config was registered, so setConfig must run first, e.g.
		// when the application starts.
		if(config==null){
			throw new IllegalArgumentException("请检查是否在Application里面配置TitlebarView，或者你的Application类有没有在AndroidManifest文件中配置?");
		}
		this.context = context;
		// Inflates with this view as the parent and attaches the result, so the lookups below
		// search this title bar's new children.
		rootView = inflate(context, config.getLayoutId(), this);
		backImageView = (ImageView) rootView.findViewById(config.getBackImageId());
		rightTextView = (TextView) rootView.findViewById(config.getRightTextId());
		titleView = (TextView) rootView.findViewById(config.getTitleId());
		actionLayout = (LinearLayout) rootView.findViewById(config.getActionLayoutId());
		// With a context other than an Activity the back image gets no click listener.
		if (context instanceof Activity) {
			backImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Hides the keyboard using the decor view's window token, then finishes the
					// Activity.
					InputMethodManager imm = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
					((Activity) context).finish();
				}
			});
		}
	}

	/**
	 * Each call also resets the title color to the black color resource, overriding any color set
	 * earlier through getTitle().
	 */
	public TitlebarView setTitle(String title) {
		titleView.setText(title);
		titleView.setTextColor(context.getResources().getColor(R.color.black));
		return this;
	}
	
	public TitlebarView setTitleRes(int titleRes) {
		titleView.setText(context.getString(titleRes));
		titleView.setTextColor(context.getResources().getColor(R.color.black));
		return this;
	}

	/**
	 * 清空右边的所有动作(View)
	 */
	public TitlebarView clearActions(){
		actionLayout.removeAllViews();
		actionLayout.setVisibility(GONE);
		return this;
	}

	/**
	 * 增加一个右边的动作(View)
	 * @param view View
	 */
	public TitlebarView addAction(View view){
		// Adding an action shows the container again after clearActions hid it; views are appended
		// in call order.
		if (actionLayout.getVisibility() != View.VISIBLE){
			actionLayout.setVisibility(View.VISIBLE);
		}
		actionLayout.addView(view);
		return this;
	}

	public TitlebarView hideBackImage(){
		backImageView.setVisibility(View.GONE);
		return this;
	}

	public View getBackImageView() {
		return backImageView;
	}

	/**
	 * Returns 0 when no config is registered; otherwise it returns the configured height in
	 * whatever unit the caller stored.
	 */
	public int getTitleHeight(){
		if (config !=null){
			return config.getTitleHeight();
		}else {
			return 0;
		}
	}

	/**
	 * 扩展属性
	 */
	public void setViewText(int rscId, CharSequence text) {
		// Searches this title bar's view tree; an id that is missing or not a TextView is ignored,
		// and a matching view is made visible before its text is set.
		View v = findViewById(rscId);
		if (v != null && v instanceof TextView) {
			v.setVisibility(View.VISIBLE);
			((TextView) v).setText(text);
		}
	}

	/**
	 * 获取右边TextView
	 */
	public TextView getRightText(){
		// Getting the right text also makes it visible.
		rightTextView.setVisibility(View.VISIBLE);
		return rightTextView;
	}

	public void setViewClickListener(int rscId, final OnClickListener listener) {
		View v = findViewById(rscId);
		if (v != null) {
			v.setOnClickListener(listener);
		}
	}


	/**
	 * @return 获取title的TextView在外部可以设置其它属性
	 */
	public TextView getTitle() {
		return titleView;
	}

	/**
	 * 只能配置一次
	 */
	public static void setConfig(TitlebarConfig titlebarConfig) {
		// Later calls are ignored once a config is held, even with a different config; a null
		// argument throws only while none is registered.
		if (config!=null){
			return;
		}
		if(titlebarConfig==null){
			throw new IllegalArgumentException("The titlebarConfig con not bu null");
		}else{
			config=titlebarConfig;
		}
	}

	/**
	 * Holds the layout resource id, title height and child view ids that initView reads; each
	 * value starts null until its setter is called.
	 */
	public static class TitlebarConfig {

		private Integer layoutId;
		private Integer titleHeight;
		private Integer backImageId;
		private Integer titleId;
		private Integer actionLayoutId;
		private Integer rightTextId;

		public Integer getLayoutId() {
			return layoutId;
		}

		public void setLayoutId(Integer layoutId) {
			this.layoutId = layoutId;
		}

		public Integer getTitleHeight() {
			return titleHeight;
		}

		public void setTitleHeight(Integer titleHeight) {
			this.titleHeight = titleHeight;
		}

		public Integer getBackImageId() {
			return backImageId;
		}

		public void setBackImageId(Integer backImageId) {
			this.backImageId = backImageId;
		}

		public Integer getTitleId() {
			return titleId;
		}

		public void setTitleId(Integer titleId) {
			this.titleId = titleId;
		}

		public void setActionLayoutId(Integer actionLayoutId) {
			this.actionLayoutId = actionLayoutId;
		}

		public Integer getActionLayoutId() {
			return actionLayoutId;
		}

		public void setRightTextId(Integer rightTextId) {
			this.rightTextId = rightTextId;
		}

		public Integer getRightTextId() {
			return rightTextId;
		}

	}
}
