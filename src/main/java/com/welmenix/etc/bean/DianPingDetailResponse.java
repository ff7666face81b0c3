/*
 * Keeps the whole data payload as an untyped Object, so callers inspect or cast it themselves.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  点评商户详情（原样显示）
 */
public class DianPingDetailResponse extends SerializableMarker {

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
