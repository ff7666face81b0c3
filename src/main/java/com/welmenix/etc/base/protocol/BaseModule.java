/*
 * Contract every registered module fulfils: a unique name, the protocol strings it answers, an
 * Intent factory for them, and two lifecycle hooks.
 */
package com.welmenix.etc.base.protocol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 模块管理
 *
 */

public abstract class BaseModule {

    // 获取当前模块名称
    public abstract String getModuleName();

    // 创建intent，在协议跳转时使用，需要自己实现
    public abstract Intent createIntent(Context ctx,
                                        String protocol, Bundle bundle);

    // 获取该模块支持的协议列表
    public abstract String[] getProtocols();

    /**
     * ModuleManager calls this on the registering thread, before reading getProtocols.
     */
    public abstract void onLoad();

    public abstract void onStart();
}
