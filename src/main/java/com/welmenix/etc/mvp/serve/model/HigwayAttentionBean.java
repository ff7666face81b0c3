/*
 * Plain holder of a highway code and name, with getters and setters and no defaults, so both are
 * null until set.
 */
package com.welmenix.etc.mvp.serve.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

public class HigwayAttentionBean extends SerializableMarker {
	private String highwaycode;
	private String highwayname;

	public String getHighwaycode() {
		return highwaycode;
	}

	public void setHighwaycode(String highwaycode) {
		this.highwaycode = highwaycode;
	}

	public String getHighwayname() {
		return highwayname;
	}

	public void setHighwayname(String highwayname) {
		this.highwayname = highwayname;
	}
}
