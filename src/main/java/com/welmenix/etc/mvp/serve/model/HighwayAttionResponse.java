/*
 * Response model for a list of highways with their attention state: getData().getHighwaylist()
 * gives the items and getTotalcount() gives a separate count. The nested classes are non-static
 * inner classes, and no field has a default or a check.
 */
package com.welmenix.etc.mvp.serve.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public class HighwayAttionResponse extends BaseResponse {
	private Data data;
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data extends SerializableMarker {
		private List<HighwayAttionItem> highwaylist;
		/**
		 * An int, so it reads 0 when never set; nothing here ties it to the list's size.
		 */
		private int totalcount;

		public List<HighwayAttionItem> getHighwaylist() {
			return highwaylist;
		}

		public void setHighwaylist(List<HighwayAttionItem> highwaylist) {
			this.highwaylist = highwaylist;
		}

		public int getTotalcount() {
			return totalcount;
		}

		public void setTotalcount(int totalcount) {
			this.totalcount = totalcount;
		}

		public class HighwayAttionItem extends SerializableMarker {
			/**
			 * Held as a string; its value is not interpreted or checked here.
			 */
			private String isattention;
			private String highwaycode;
			private String highwayname;

			public String getIsattention() {
				return isattention;
			}

			public void setIsattention(String isattention) {
				this.isattention = isattention;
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
