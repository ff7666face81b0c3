/*
 * Wraps the result of a random-number call in one Data holding three strings, random, sm4random64
 * and randomid, stored exactly as received with no decoding or checks.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  随机数
 */
public class RandomResponse extends BaseResponse {

    /**
     * Null until set, so getData may return null.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static, so a Data built in code needs an enclosing RandomResponse.
     */
    public class Data extends SerializableMarker{
        private String random;
        private String sm4random64;
        private String randomid;

        public String getRandom() {
            return random;
        }

        public void setRandom(String random) {
            this.random = random;
        }

        public String getRandomid() {
            return randomid;
        }

        public void setRandomid(String randomid) {
            this.randomid = randomid;
        }

        public String getSm4random64() { return sm4random64; }

        public void setSm4random64(String sm4random64) { this.sm4random64 = sm4random64;}
    }

}
