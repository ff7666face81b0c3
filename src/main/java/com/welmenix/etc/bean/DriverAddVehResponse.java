package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.BaseResponse;

/**
 * desc   :  添加车辆结果
 */
public class DriverAddVehResponse extends BaseResponse {

}
