/*
 * Maps one page of pass records, returned in data.txlist together with a server nowtime. Each
 * PassHistoryModel reports the adapter's history item type, so it is drawn as a record row. Its
 * getters turn raw fields into display text: a relative time from the millisecond tranDate, a
 * signed amount chosen from txntype, start and end places split out of respmsg, and a masked
 * plate. The setters store values unchanged, so the masking and splitting happen only on read.
 */
package com.welmenix.etc.mvp.traffic.model;

import android.text.TextUtils;

import com.welmenix.etc.base.util.DateUtil;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.welmenix.etc.mvp.traffic.adapter.PassHistoryAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class PassHistoryListResponse extends BaseResponse {

    public PassHistoryData data;

    public class PassHistoryData extends SerializableMarker {
        public List<PassHistoryModel> txlist;
        public long nowtime;
    }


    public class PassHistoryModel extends SerializableMarker implements MultiItemEntity {

        @SerializedName("platenum")
        private String plateNum;

        @SerializedName("platecolor")
        private String plateColor;

        @SerializedName("respmsg")
        private String respmsg;

        /**
         * Epoch milliseconds, because every getter that uses it wraps it in new Date(long).
         */
        @SerializedName("trandate")
        private long tranDate;

        @SerializedName("payamt")
        private float payamt;

        /**
         * Picks the amount sign in getFormatPayamt: 2 and above show as income, anything lower as
         * a charge.
         */
        @SerializedName("txntype")
        private int type;

        @Override
        public int getItemType() {
            return PassHistoryAdapter.Companion.getTypeHistory();
        }

        public String getTag() {
            // The record is grouped by month in the same yyyy-MM pattern that
            // PassHistoryInfo.getTag uses, computed here from the timestamp.
            return DateUtil.formatDate("yyyy-MM", new Date(tranDate));
        }

        public String getTranDate() {
            // A zero or negative timestamp gives an empty string, so no relative text is built
            // from the epoch.
            if (tranDate <= 0) {
                return "";
            }
            Date date = new Date(tranDate);
            Date nowDate = new Date(System.currentTimeMillis());
            // The record time and the device's current time are written in the same full pattern,
            // and formatRelativeDateString then compares the two strings to produce the label.
            String tranDataStr = DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", date);
            String nowDateStr = DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", nowDate);
            return DateUtil.formatRelativeDateString(tranDataStr, nowDateStr);

        }

        public String getFormatPayamt() {
            // For example, type 2 with payamt 10 gives "+ " followed by the formatted 10, while
            // type 0 or 1 with the same amount gives "- " followed by it.
            return (type >= 2 ? "+ " : "- ") + StringUtils.formatDecimal(payamt);
        }

        public String getStartAddr() {
            if (TextUtils.isEmpty(respmsg)) {
                return "未知";
            }
            // A message of the form "从A到B" splits into "从A" and "B", and the start place becomes
            // "A" once the leading "从" is removed.
            String[] array = respmsg.split("到");
            // A message with no "到" splits into a single piece, and so it falls back to "未知".
            if (array == null || array.length < 2) {
                return "未知";
            } else {
                // Only a "从" at the very start is removed; one that appears later in the place
                // name is kept.
                return array[0].replaceFirst("^从", "");
            }
        }

        public String getEndAddr() {
            if (TextUtils.isEmpty(respmsg)) {
                return "未知";
            }
            String[] array = respmsg.split("到");
            if (array == null || array.length < 2) {
                return "未知";
            } else {
                // Only the second piece is used, so "从A到B到C" gives "B" as the end place.
                return array[1];
            }
        }

        /**
         * The getter returns the masked plate, while setPlateNum stores the raw value, so a round
         * trip through get and set does not preserve the plate.
         */
        public String getPlateNum() {
            return StringUtils.maskName(plateNum);
        }

        public void setPlateNum(String plateNum) {
            this.plateNum = plateNum;
        }

        public String getPlateColor() {
            return plateColor;
        }

        public void setPlateColor(String plateColor) {
            this.plateColor = plateColor;
        }

        public void setTranDate(long tranDate) {
            this.tranDate = tranDate;
        }

        public float getPayamt() {
            return payamt;
        }

        public void setPayamt(float payamt) {
            this.payamt = payamt;
        }

        public String getRespmsg() {
            return respmsg;
        }

        public void setRespmsg(String respmsg) {
            this.respmsg = respmsg;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
