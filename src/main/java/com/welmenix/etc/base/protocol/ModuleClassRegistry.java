/*
 * Shared static list of class names that ModuleManager.initModules loads and instantiates.
 */
package com.welmenix.etc.base.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 使用静态变量收集所有模块的类名
 */

public final class ModuleClassRegistry {

    public static final List<String> moduleClassNames = new ArrayList<>();
}
