package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.BaseResponse;

/**
 * desc   :  公务任务状态变更结果
 */
public class ChangeTaskResponse extends BaseResponse {

}
