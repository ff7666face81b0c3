package com.welmenix.etc.base.mvp.model;

import java.io.Serializable;

/**
 * 可序列化的模型基类。
 */
public class SerializableMarker implements Serializable {
}
