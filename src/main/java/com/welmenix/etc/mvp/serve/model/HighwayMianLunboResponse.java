/*
 * Response model whose getData().getData() yields HighItem entries, each holding a highway code,
 * name and info string. Data and HighItem are non-static inner classes, and every field is null
 * until set.
 */
package com.welmenix.etc.mvp.serve.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public class HighwayMianLunboResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
	public class Data extends SerializableMarker {
		/**
		 * The inner list shares the name data with the outer field, so reading it takes two
		 * getData() calls, and either level may be null.
		 */
		private List<HighItem> data;

		public List<HighItem> getData() {
			return data;
		}

		public void setData(List<HighItem> data) {
			this.data = data;
		}

		public class HighItem extends SerializableMarker {
			private String highwaycode;
			private String highwayname;
			private String highwayinfo;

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

			public String getHighwayinfo() {
				return highwayinfo;
			}

			public void setHighwayinfo(String highwayinfo) {
				this.highwayinfo = highwayinfo;
			}
		}
	}
}
