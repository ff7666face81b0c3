/*
 * An audio-only player built on the standard video player. It marks itself as MP3, inflates an MP3
 * layout and pins most controls to fixed visibilities, whatever callers ask for. Each changeUiTo*
 * method picks a visibility set for the current screen and usually calls updateStartImage, so the
 * button icon follows currentState. Callers can push duration and position directly, and an
 * OnProgressListenser receives each position the base class reports. The player registers itself
 * as its own user-action listener, so onEvent tracks whether the user paused.
 */
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Mp3Player extends JZVideoPlayerStandard implements JZUserAction {

	/**
	 * Both constructors set isMp3 and register this player as the user-action listener, so pause
	 * and resume clicks reach onEvent.
	 */
	public Mp3Player(Context context) {
		super(context);
		isMp3 = true;
		setJzUserAction(this);
	}

	public Mp3Player(Context context, AttributeSet attrs) {
		super(context, attrs);
		isMp3 = true;
		setJzUserAction(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.jz_layout_mp3;
	}

	@Override
	public void startVideo() {
		// The flag is cleared after the base start, so a fresh playback is not treated as paused
		// by the user.
		super.startVideo();
		isPauseByUser = false;
	}

	@Override
	public void updateStartImage() {
		// Playing shows pause, error hides the button, and auto-complete shows replay with its text.
		// Other states only swap the icon and keep the current visibility.
		if (currentState == CURRENT_STATE_PLAYING) {
			startButton.setVisibility(View.VISIBLE);
			startButton.setImageResource(R.drawable.jzmp3_click_pause_selector);
			replayTextView.setVisibility(View.INVISIBLE);
		} else if (currentState == CURRENT_STATE_ERROR) {
			startButton.setVisibility(View.INVISIBLE);
			replayTextView.setVisibility(View.INVISIBLE);
		} else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
			startButton.setVisibility(View.VISIBLE);
			startButton.setImageResource(R.drawable.jz_click_replay_selector);
			replayTextView.setVisibility(View.VISIBLE);
		} else {
			startButton.setImageResource(R.drawable.jz_click_play_selector);
			replayTextView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void changeUiToPlayingClear() {
		switch (currentScreen) {
			case SCREEN_WINDOW_NORMAL:
			case SCREEN_WINDOW_LIST:
				// Only the loading, bottom-progress and retry arguments take effect, because the
				// setAllControlsVisiblity override below forces the other six views to fixed
				// states.
				setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE,
						View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
						View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
				updateStartImage();
				break;
			case SCREEN_WINDOW_FULLSCREEN:
				// Unlike the other cases, full screen skips updateStartImage here, so the start
				// icon keeps whatever it showed before.
				setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE,
						View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
						View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
				break;
		}
	}


	@Override
	public void changeUiToPlayingShow() {
		switch (currentScreen) {
			case SCREEN_WINDOW_NORMAL:
			case SCREEN_WINDOW_LIST:
				setAllControlsVisiblity(View.VISIBLE, View.VISIBLE,
						View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
						View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
				updateStartImage();
				break;
			case SCREEN_WINDOW_FULLSCREEN:
				setAllControlsVisiblity(View.VISIBLE, View.VISIBLE,
						View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
						View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
				updateStartImage();
				break;
		}
	}

	@Override
	public void dissmissControlView() {
		// In the normal, error and auto-complete states the controls stay up. Otherwise they are
		// hidden in a posted runnable on the view's queue.
		if (currentState != CURRENT_STATE_NORMAL
				&& currentState != CURRENT_STATE_ERROR
				&& currentState != CURRENT_STATE_AUTO_COMPLETE) {
			// The hiding runs later from the view's message queue on the UI thread, not inline in
			// this call.
			post(new Runnable() {
				@Override
				public void run() {
					bottomContainer.setVisibility(View.INVISIBLE);
					topContainer.setVisibility(View.INVISIBLE);
					startButton.setVisibility(View.INVISIBLE);
					if (clarityPopWindow != null) {
						clarityPopWindow.dismiss();
					}
					// The bottom progress bar is shown on every screen except the tiny window.
					if (currentScreen != SCREEN_WINDOW_TINY) {
						bottomProgressBar.setVisibility(View.VISIBLE);
					}
				}
			});

		}
	}

	@Override
	public void changeUiToPauseShow() {
		switch (currentScreen) {
			case SCREEN_WINDOW_NORMAL:
			case SCREEN_WINDOW_LIST:
				setAllControlsVisiblity(View.VISIBLE, View.VISIBLE,
						View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
						View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
				updateStartImage();
				break;
			case SCREEN_WINDOW_FULLSCREEN:
				setAllControlsVisiblity(View.VISIBLE, View.VISIBLE,
						View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
						View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
				updateStartImage();
				break;
		}
	}

	@Override
	public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
	                                    int thumbImg, int bottomPro, int retryLayout, int lly_wifi, int voiceImg) {
		// The top bar, bottom bar, thumbnail, Wi-Fi and voice views are always gone and the start
		// button is always visible, so the matching arguments are ignored.
		topContainer.setVisibility(View.GONE);
		bottomContainer.setVisibility(View.GONE);
		startButton.setVisibility(View.VISIBLE);
		loadingProgressBar.setVisibility(loadingPro);
		thumbImageView.setVisibility(View.GONE);
		bottomProgressBar.setVisibility(bottomPro);
		mRetryLayout.setVisibility(retryLayout);
		this.lly_wifi.setVisibility(View.GONE);
		voiceImageView.setVisibility(View.GONE);
	}

	@Override
	public void onEvent(int type, Object url, int screen, Object... objects) {
		if (type == ON_CLICK_PAUSE) {
			isPauseByUser = true;
		} else if (type == ON_CLICK_RESUME) {
			isPauseByUser = false;
		}
	}

	private long duration;//当前音频时长

	private long position;//当前播放位置

	public void setDuration(long duration) {
		// The value is stored even while the text view is null, so resetProgressAndTime can show
		// it later.
		this.duration = duration;
		if (totalTimeTextView != null)
			totalTimeTextView.setText(JZUtils.stringForTime(duration));
	}

	public void setPosition(long position) {
		this.position = position;
		if (currentTimeTextView != null)
			currentTimeTextView.setText(JZUtils.stringForTime(position));
	}

	/**
	 * Empty override: buffer progress reported by the base player changes nothing on screen.
	 */
	@Override
	public void setBufferProgress(int bufferProgress) {
	}

	@Override
	public void resetProgressAndTime() {
		// After the base reset, the total time is rewritten from the stored duration, so a value
		// given to setDuration survives the reset.
		super.resetProgressAndTime();
		if (totalTimeTextView != null)
			totalTimeTextView.setText(JZUtils.stringForTime(duration));
	}

	@Override
	public void setProgressAndText(int progress, long position, long duration) {
		// The listener runs after the base class has updated the bar and texts, and only if one is
		// set.
		super.setProgressAndText(progress, position, duration);
		if (progressListenser != null)
			progressListenser.onProgress(position);
	}

	private OnProgressListenser progressListenser;

	/**
	 * 进度监听
	 */
	public interface OnProgressListenser {
		void onProgress(long position);
	}

	/**
	 * Passing null removes the listener, and setProgressAndText then skips the callback.
	 */
	public void setProgressListenser(OnProgressListenser progressListenser) {
		this.progressListenser = progressListenser;
	}
}
