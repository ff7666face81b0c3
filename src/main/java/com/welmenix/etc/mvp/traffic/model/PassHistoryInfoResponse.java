/*
 * Maps the monthly pass-summary response, in which data.txlist holds one PassHistoryInfo per
 * month. Each entry serves two roles: as a title-type row in the pass history list (getItemType),
 * and as a choice in a title picker (getTitle, which returns the raw tranDate). The remaining
 * getters derive display text from the Gson-filled fields and do not change them.
 */
package com.welmenix.etc.mvp.traffic.model;

import com.welmenix.etc.adapter.PlateTitleAdapter;
import com.welmenix.etc.base.util.DateUtil;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.welmenix.etc.mvp.traffic.adapter.PassHistoryAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PassHistoryInfoResponse extends BaseResponse {

    public PassHistoryData data;

    public class PassHistoryData extends SerializableMarker{
        public List<PassHistoryInfo> txlist;
    }


    public class PassHistoryInfo extends SerializableMarker implements PlateTitleAdapter.TitleItem, MultiItemEntity {

        @SerializedName("trancount")
        public String tranCount;

        @SerializedName("trandate")
        public String tranDate;

        @SerializedName("tranlpayamt")
        public String tranlPayamt;

        @SerializedName("tranlpayamtratio")
        public float tranPayamtRatio;

        @SerializedName("trancountratio")
        public int tranCountRatio;


        /**
         * Parses tranDate as yyyy-MM and writes it back in the same pattern, so the tag is in the
         * same yyyy-MM form that PassHistoryModel.getTag produces from its timestamp.
         */
        public String getTag() {
            return DateUtil.convertDatePattern("yyyy-MM", "yyyy-MM", tranDate);
        }

        @Override
        public int getItemType() {
            // Every summary reports the adapter's title type, so a summary is always drawn as a
            // month header and never as a pass record row.
            return PassHistoryAdapter.Companion.getTypeTitle();
        }

        /**
         * The month is reformatted to two digits and then at most one leading zero is removed, so
         * "05" becomes "5" and "12" stays "12".
         */
        public String getMonth() {
            //去掉月份的前导0
            return DateUtil.convertDatePattern("yyyy-MM", "MM", tranDate).replaceFirst("^0", "");


        }
        @Override
        public String getTitle() {
            return tranDate;
        }

        /**
         * The sign is dropped, so a ratio of -15 and a ratio of 15 both give "15".
         */
        public String getTranCountRatio() {
            return String.valueOf(Math.abs(tranCountRatio));
        }

        /**
         * As with the count ratio, the absolute value is taken before decimal formatting, so the
         * returned text never carries a minus sign.
         */
        public String getTranPayamtRatio() {
            return StringUtils.formatDecimal(Math.abs(tranPayamtRatio));
        }


    }
}
