/*
 * Provides a full-size overlay with three child layouts: loading, empty and error. Their layout
 * ids come from XML attributes or fall back to built-in layouts. The constructor inflates the
 * three views without a parent, and onFinishInflate adds them as hidden children and caches them
 * in a SparseArray keyed by layout id. Every show method hides all other cached views, shows its
 * own view, and makes the overlay itself visible. hideAll hides the overlay and all cached views.
 * The overlay consumes every touch while it is shown.
 */
package com.welmenix.etc.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmenix.etc.base.R;
import com.welmenix.etc.base.util.ThrottleClickListener;

/**
 .desc 全屏显示加载布局
 <p>
 使用：<br/>
 在合适的时机调用 showLoading（显示加载布局）、showEmpty（显示空布局）、showErrorMessage（显示加载失败布局）以及 hideAll 方法 （隐藏加载、空、加载失败布局，隐藏后手动控制显示原目标布局）隐藏所有布局<br/>
 */

public class LoadingView extends FrameLayout {

	/**
	 emptyLayoutId：无数据布局 layoutId <br/>
	 errorLayoutId：错误发生布局 layoutId <br/>
	 loadingLayoutId：默认加载布局 layoutId
	 */
	private int emptyLayoutId;
	private int errorLayoutId;
	private int loadingLayoutId;
	/**
	 loadingView：加载中实例 <br/>
	 emptyView：无数据实例 <br/>
	 errorView：错误发生实例<br/>
	 retryListener：错误发生后的重试事件回调监听器
	 */
	private View loadingView;
	private View emptyView;
	private View errorView;
	private View.OnClickListener retryListener;
	/**
	 emptyText：无数据文字
	 emptyButtonText：无数据按钮文字
	 */
	private TextView refreshButton;
	private TextView emptyText;
	private TextView emptyButtonText;
	private ImageView emptyIcon;
	private LinearLayout emptyButtonLayout;
	/**
	 inflater：布局加载者
	 viewCache：布局缓存集合
	 */
	private LayoutInflater inflater;
	/**
	 * Keys are layout resource ids. showOnlyView, showLoading and hideAll iterate these entries,
	 * so only views put here are hidden when another view is shown.
	 */
	private SparseArray<View> viewCache = new SparseArray<>();

	public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadLayout);
		emptyLayoutId = typedArray.getResourceId(R.styleable.LoadLayout_emptyView, R.layout.layout_empty);
		errorLayoutId = typedArray.getResourceId(R.styleable.LoadLayout_errorView, R.layout.layout_network_error);
		loadingLayoutId = typedArray.getResourceId(R.styleable.LoadLayout_loadingView, R.layout.layout_loading);
		inflater = LayoutInflater.from(getContext());
		typedArray.recycle();
		// The three views are inflated here but attached only in onFinishInflate, so they have no
		// parent until then.
		initLoadingView();
		initEmptyView();
		initErrorView();
	}

	public void initEmptyView() {
		emptyView = inflater.inflate(emptyLayoutId, null);
		emptyText = emptyView.findViewById(R.id.tv_empty);
		emptyIcon = emptyView.findViewById(R.id.iv_icon);
		emptyButtonLayout = emptyView.findViewById(R.id.ll_btn);
		emptyButtonText = emptyView.findViewById(R.id.tv_btn_text);
	}

	public void initErrorView() {
		errorView = inflater.inflate(errorLayoutId, null);
		refreshButton = errorView.findViewById(R.id.tv_refresh);
		// The retry callback receives refreshButton as its view, and does nothing while no
		// listener is set.
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (retryListener != null) {
					retryListener.onClick(refreshButton);
				}
			}
		});
	}

	public void initLoadingView() {
		loadingView = inflater.inflate(loadingLayoutId, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Each view is forced to GONE before it is added, so nothing but the content declared in
		// XML shows until a show method is called.
		if (loadingView.getVisibility() != GONE) {
			loadingView.setVisibility(GONE);
		}
		addView(loadingView);
		viewCache.put(loadingLayoutId, loadingView);
		if (emptyView.getVisibility() != GONE) {
			emptyView.setVisibility(GONE);
		}
		addView(emptyView);
		viewCache.put(emptyLayoutId, emptyView);
		if (errorView.getVisibility() != GONE) {
			errorView.setVisibility(GONE);
		}
		addView(errorView);
		viewCache.put(errorLayoutId, errorView);
	}

	public void showNetworkError() {
		showErrorMessage("网络不见了~");
	}

	public void showErrorMessage(String errorMessage) {
		// The error view is shown first and its text set afterwards. The text is looked up by
		// tv_error_text on every call.
		showOnlyView(errorView);
		TextView errorText = errorView.findViewById(R.id.tv_error_text);
		errorText.setText(errorMessage);
	}

	public void showEmpty() {
		showEmptyMessage(getResources().getString(R.string.str_select_is_empty));
	}

	public void showEmptyMessage(String message) {
		showEmptyWithIconText(R.drawable.icon_no_data, message);
	}

	public void showEmptyWithIconText(int resId, String message) {
		showEmptyWithIcon(resId, message);
	}

	public void showEmptyWithIcon(int resId, String message) {
		showEmptyWithButton(resId, message, null, null);
	}

	public void showView(View view) {
		showOnlyView(view);
	}

	/**
	 * Views are compared by identity. A view that is not in the cache is still made visible, but
	 * only cached views get hidden.
	 */
	private void showOnlyView(View view) {
		for (int i = 0, length = viewCache.size(); i < length; i++) {
			int key = viewCache.keyAt(i);
			// The view to be shown is skipped here; every other cached view is hidden.
			if (viewCache.valueAt(i) != view) {
				View val = viewCache.valueAt(i);
				if (val != null) {
					if (val.getVisibility() != GONE) {
						val.setVisibility(GONE);
					}
				}
			}
		}
		if (view.getVisibility() != VISIBLE) {
			view.setVisibility(VISIBLE);
		}
		// The overlay itself must also be visible, since hideAll sets it to GONE.
		setVisibility(VISIBLE);
	}

	public void showEmptyWithButton(int resId, String message, String buttonText, ThrottleClickListener throttleClickListener) {
		// Reads the cached view back and inflates and attaches a new one only when the empty
		// layout id is missing from the cache.
		emptyView = viewCache.get(emptyLayoutId);
		if (emptyView == null) {
			initEmptyView();
			addView(emptyView);
			viewCache.put(emptyLayoutId, emptyView);
		}
		// A resId of 0 or less, or an empty message, keeps the icon or text from the previous
		// call.
		if (resId > 0) {
			emptyIcon.setImageResource(resId);
		}
		if (!TextUtils.isEmpty(message)) {
			emptyText.setText(message);
		}
		if (TextUtils.isEmpty(buttonText)) {//无按钮文字时隐藏按钮
			emptyButtonLayout.setVisibility(GONE);
		} else {
			emptyButtonLayout.setVisibility(VISIBLE);
			emptyButtonText.setText(buttonText);
			// The throttled listener is attached only when button text is given. A listener set by
			// an earlier call stays on the hidden button.
			emptyButtonLayout.setOnClickListener(throttleClickListener);
		}
		showOnlyView(emptyView);
	}

	public void showLoading() {
		setVisibility(VISIBLE);
		loadingView = viewCache.get(loadingLayoutId);
		// Falls back to inflating and adding the loading layout when it is not yet cached.
		if (loadingView == null) {
			initLoadingView();
			addView(loadingView);
			viewCache.put(loadingLayoutId, loadingView);
		}
		if (loadingView.getVisibility() != VISIBLE) {
			loadingView.setVisibility(VISIBLE);
		}
		ImageView imageView = loadingView.findViewById(R.id.iv_car);
		// The wait_animation resource must be an animation-list, because it is cast to
		// AnimationDrawable. Each call sets a fresh drawable and starts it.
		Drawable drawable = getResources().getDrawable(R.drawable.wait_animation);
		imageView.setImageDrawable((AnimationDrawable) drawable);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
		animationDrawable.start();
		// Like showOnlyView, this hides every other cached view, the empty view included.
		for (int i = 0, length = viewCache.size(); i < length; i++) {
			int key = viewCache.keyAt(i);
			if (key != loadingLayoutId) {
				View val = viewCache.valueAt(i);
				if (val != null) {
					if (val.getVisibility() != GONE) {
						val.setVisibility(GONE);
					}
				}
			}
		}
	}

	public void hideAll() {
		// Hiding the overlay itself is what lets the real content underneath show again.
		setVisibility(GONE);
		for (int i = 0, length = viewCache.size(); i < length; i++) {
			View val = viewCache.valueAt(i);
			if (val != null) {
				if (val.getVisibility() != GONE) {
					val.setVisibility(GONE);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch that reaches the overlay, so content behind it
		// cannot be clicked while it is shown.
		return true;
	}

	public void setOnRetryClickListener(OnClickListener listener) {
		this.retryListener = listener;
	}

	public TextView getErrorRetry() {
		return refreshButton;
	}

	public View createEmptyButtonView(int resId, String message, String buttonText, ThrottleClickListener clickListener) {
		// Once this layout is cached, later calls return the cached view unchanged and ignore
		// their new arguments.
		if (viewCache.get(R.layout.layout_empty_btn) != null) {
			return viewCache.get(R.layout.layout_empty_btn);
		} else {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_btn, null);
			ImageView imageView = view.findViewById(R.id.iv_icon);
			imageView.setImageResource(resId);
			TextView textView = view.findViewById(R.id.tv_empty);
			textView.setText(message);
			Button button = view.findViewById(R.id.tv_btn_text);
			button.setText(buttonText);
			button.setOnClickListener(clickListener);
			viewCache.put(R.layout.layout_empty_btn, view);
			// Added as a child and cached, so later show calls and hideAll hide it along with the
			// other views.
			addView(view);
			return view;
		}
	}
}
