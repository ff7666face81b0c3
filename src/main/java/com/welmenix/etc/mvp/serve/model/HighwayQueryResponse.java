/*
 * Response model for a highway query: getData().getHighwaylist() gives items with a code, a name
 * and an attention flag, and getTotalcount() gives a separate count. The items carry the same
 * three fields as HighwayAttionItem but are a distinct type, so one cannot be passed where the
 * other is expected.
 */
package com.welmenix.etc.mvp.serve.model;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

import java.util.List;

public class HighwayQueryResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
	public class Data extends SerializableMarker {
		private List<HighwayQueryItem> highwaylist;
		/**
		 * An int, so it reads 0 when never set; the list size is not checked against it.
		 */
		private int totalcount;


		public List<HighwayQueryItem> getHighwaylist() {
			return highwaylist;
		}

		public void setHighwaylist(List<HighwayQueryItem> highwaylist) {
			this.highwaylist = highwaylist;
		}

		public int getTotalcount() {
			return totalcount;
		}

		public void setTotalcount(int totalcount) {
			this.totalcount = totalcount;
		}

		public class HighwayQueryItem extends SerializableMarker {
			private String highwaycode;
			private String highwayname;
			/**
			 * Kept as a string; no parsing or check is done here.
			 */
			private String isattention;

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

			public String getIsattention() {
				return isattention;
			}

			public void setIsattention(String isattention) {
				this.isattention = isattention;
			}
		}
	}
}
