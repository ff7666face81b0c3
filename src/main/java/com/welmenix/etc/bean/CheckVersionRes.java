/*
 * A version-check response: data holds latestFlag, forceFlag, updateUrl and updateDesc, all
 * strings. Data is an inner class bound to a CheckVersionRes instance.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  版本检查结果：latestFlag "1" 已是最新；forceFlag、更新地址与说明
 */
public class CheckVersionRes extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data extends SerializableMarker {
        /**
         * Per the class comment, "1" means already the latest; since it is a String, compare with
         * "1".equals(...) rather than ==.
         */
        private String latestFlag;
        private String forceFlag;
        private String updateUrl;
        private String updateDesc;

        public String getLatestFlag() {
            return latestFlag;
        }

        public void setLatestFlag(String latestFlag) {
            this.latestFlag = latestFlag;
        }

        public String getForceFlag() {
            return forceFlag;
        }

        public void setForceFlag(String forceFlag) {
            this.forceFlag = forceFlag;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public void setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
        }

        public String getUpdateDesc() {
            return updateDesc;
        }

        public void setUpdateDesc(String updateDesc) {
            this.updateDesc = updateDesc;
        }
    }
}
