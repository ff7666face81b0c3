package com.welmenix.etc.base.network.params;

import java.util.Map;

/**
 * 用来提供通用的请求参数
 */
public interface HeaderProvider {
    /** 通用的请求参数的获取 */
    Map<String, String> getHeaders();
}
