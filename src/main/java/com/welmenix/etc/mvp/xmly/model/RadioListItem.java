/*
 * Pairs one Radio with a playing flag for a list entry; the flag starts false and the radio stays
 * null until setRadio is called.
 */
package com.welmenix.etc.mvp.xmly.model;

import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

public final class RadioListItem extends SerializableMarker {
	private Boolean isPlaying = Boolean.valueOf(false);
	private Radio radio;

	public final Boolean isPlaying() {
		return this.isPlaying;
	}

	/**
	 * The flag is a boxed Boolean, so null is accepted here, and callers that unbox it must allow
	 * for that.
	 */
	public final void setPlaying(Boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public final Radio getRadio() {
		return this.radio;
	}

	public final void setRadio(Radio radio) {
		this.radio = radio;
	}
}
