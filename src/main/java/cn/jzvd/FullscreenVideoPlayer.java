package cn.jzvd;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * The player registers itself as its own user-action listener, so onEvent tracks user pause and
 * resume.
 */
public class FullscreenVideoPlayer extends JZVideoPlayerStandard implements JZUserAction {
	private boolean isPauseByUser;

	public FullscreenVideoPlayer(Context context) {
		super(context);
		setJzUserAction(this);
	}

	@Override
	public void onCompletion() {
		// Prepared runs before preparing, so preparing is the state applied last.
		onStatePrepared();
		onStatePreparing();
	}

	@Override
	public void onAutoCompletion() {
		Runtime.getRuntime().gc();
		Log.i("JiaoZiVideoPlayer", "onAutoCompletion " + " [" + this.hashCode() + "] ");
		dismissVolumeDialog();
		dismissProgressDialog();
		dismissBrightnessDialog();
		onStateAutoComplete();
	}

	@Override
	public void onStateAutoComplete() {
		Log.i("JiaoZiVideoPlayer", "onStateAutoComplete " + " [" + this.hashCode() + "] ");
		// The state for which Mp3Player.updateStartImage shows the replay button.
		currentState = CURRENT_STATE_AUTO_COMPLETE;
		cancelProgressTimer();
		progressBar.setProgress(0);
		// The bar resets to 0 but the elapsed time shows the total, so the label reads as
		// finished.
		currentTimeTextView.setText(totalTimeTextView.getText());

		changeUiToComplete();
		cancelDismissControlViewTimer();
		bottomProgressBar.setProgress(0);
	}

	public void changeUiToCompleteClear() {
		switch (currentScreen) {
			case SCREEN_WINDOW_NORMAL:
			case SCREEN_WINDOW_LIST:
				// Normal, list and full-screen windows get the same layout; any other screen value
				// leaves the controls as they are.
				setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
						View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
				updateStartImage();
				break;
			case SCREEN_WINDOW_FULLSCREEN:
				setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
						View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
				updateStartImage();
				break;
		}
	}

	@Override
	public void onEvent(int type, Object url, int screen, Object... objects) {
		// Only pause and resume clicks change the flag; other event types are ignored.
		if (type == ON_CLICK_PAUSE) {
			isPauseByUser = true;
		} else if (type == ON_CLICK_RESUME) {
			isPauseByUser = false;
		}
	}

	@Override
	public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
	                                    int thumbImg, int bottomPro, int retryLayout) {
		topContainer.setVisibility(topCon);
		bottomContainer.setVisibility(bottomCon);
		startButton.setVisibility(startBtn);
		loadingProgressBar.setVisibility(loadingPro);
		thumbImageView.setVisibility(thumbImg);
		bottomProgressBar.setVisibility(bottomPro);
		mRetryLayout.setVisibility(retryLayout);
		// The battery/time layout is hidden whatever is passed.
		batteryTimeLayout.setVisibility(View.GONE);
	}
}
