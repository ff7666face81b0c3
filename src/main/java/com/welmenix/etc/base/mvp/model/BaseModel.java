package com.welmenix.etc.base.mvp.model;

/**
 * 带 data 的通用响应
 */
public class BaseModel<T> extends BaseResponse {
    public T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
