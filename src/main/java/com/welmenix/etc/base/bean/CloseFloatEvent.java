package com.welmenix.etc.base.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * 关闭悬浮窗的事件
 */
public class CloseFloatEvent extends SerializableMarker {}
