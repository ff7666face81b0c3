/*
 * Spins the whole layout through 360 degrees every 5000 ms at a linear rate and repeats without
 * end. An int field tracks the animator: 3 means not started, 1 running, 2 paused. play, pause and
 * stop move between these states.
 */
package com.welmenix.etc.base.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 .desc 音乐播放中的旋转碟片布局
 */

public class MusicRelativeLayout extends RelativeLayout {
	private ObjectAnimator rotateAnimator;
	// 动画状态：3 未开始，1 已开始，2 已暂停
	private int animatorState;
	private boolean playing = false;

	public MusicRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimator();
	}

	public MusicRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAnimator();

	}

	private void initAnimator() {
		animatorState = 3;
		rotateAnimator = ObjectAnimator.ofFloat(MusicRelativeLayout.this, "rotation", new float[] { 0.0f, 360f });
		rotateAnimator.setDuration(5000);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
	}

	public void play() {
		// From 3 the animator starts from 0 degrees. From 2 it resumes where it paused, and the
		// state stays 2.
		if (animatorState == 3) {
			rotateAnimator.start();
			animatorState = 1;

		} else if (animatorState == 2) {
			// In state 1 nothing is called, so calling play again does not restart the rotation.
			rotateAnimator.resume();
		}
		playing = true;
	}

	public void stop() {
		// end() jumps the rotation to the final value of the current cycle, and the state goes
		// back to 3, so the next play starts over.
		rotateAnimator.end();
		animatorState = 3;
		playing = false;
	}

	public void pause() {
		// The state moves to 2 only from 1, which leaves 3 alone after a pause that comes before
		// any play.
		rotateAnimator.pause();
		if (animatorState == 1) {
			animatorState = 2;
		}
		playing = false;

	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
}
