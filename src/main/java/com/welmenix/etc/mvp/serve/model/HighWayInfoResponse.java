/*
 * Response model for highway information: getData().getData() yields a list of HighWayInfoItem,
 * each a set of string fields for one highway. Data and the item class are non-static inner
 * classes, tied to an enclosing instance. No field has a default or any check, so any of them may
 * be null.
 */
package com.welmenix.etc.mvp.serve.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public class HighWayInfoResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data extends SerializableMarker {


		/**
		 * Named data like the outer field, so the list sits two levels deep:
		 * response.getData().getData().
		 */
		private List<HighWayInfoItem> data;

		public List<HighWayInfoItem> getData() {
			return data;
		}

		public void setData(List<HighWayInfoItem> data) {
			this.data = data;
		}

		public class HighWayInfoItem extends SerializableMarker {
			private String highwaycode;
			private String highwayname;
			private String highwayinfo;
			/**
			 * Time and date are separate strings, and no parsing or format checking is done here.
			 */
			private String infotime;
			private String infodate;
			private String infomd5;
			/**
			 * Its getter and setter keep the underscore, as getInfo_type and setInfo_type.
			 */
			private String info_type;

			public String getInfo_type() {
				return info_type;
			}

			public void setInfo_type(String info_type) {
				this.info_type = info_type;
			}

			public String getInfomd5() {
				return infomd5;
			}

			public void setInfomd5(String infomd5) {
				this.infomd5 = infomd5;
			}

			public String getInfodate() {
				return infodate;
			}

			public void setInfodate(String infodate) {
				this.infodate = infodate;
			}

			public String getInfotime() {
				return infotime;
			}

			public void setInfotime(String infotime) {
				this.infotime = infotime;
			}

			public String getHighwayinfo() {
				return highwayinfo;
			}

			public void setHighwayinfo(String highwayinfo) {
				this.highwayinfo = highwayinfo;
			}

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
	}
}
