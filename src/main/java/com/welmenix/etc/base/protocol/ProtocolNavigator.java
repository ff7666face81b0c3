/*
 * Resolves a protocol to its module, asks it for an Intent, and launches that from ctx. navigate
 * passes the sentinel request code -100 for a plain launch. A result of true means a launch call
 * was made; false means no module, no intent, or an exception.
 */
package com.welmenix.etc.base.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.util.log.Logger;

public class ProtocolNavigator {

    public static boolean navigate(Context ctx, String protocol, Bundle params) {
        return navigateForResult(ctx, protocol, params, -100);
    }

    public static boolean navigateForResult(Context ctx, String protocol,
                                            Bundle params, int requestCode) {
        try {
            // 获取对应的module
            BaseModule module = ModuleManager.getModule(protocol);
            if (module == null) {
                Logger.log("erh", "未找到相关协议的Module");
                return false;
            } else {
                // 创建intent,调用各自模块的createIntent方法，进行协议和intent的映射
                Intent intent = module.createIntent(ctx, protocol, params);
                if (intent == null) {
                    Logger.log("erh", "未找到相关协议的intent");
                    return false;
                } else {
                    // -100 passed directly to navigateForResult also gives a plain startActivity
                    // with no result.
                    if (0xFFFFFF9C == requestCode) { //-100
                        // 直接启动
                        ctx.startActivity(intent);
                    } else if ("XMLYDetailActivity".equals(protocol)) {
                        ((BaseActivity) ctx).startActivityForResultWithType(intent, requestCode, 4);
                    } else {
                        ((Activity) ctx).startActivityForResult(intent, requestCode);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
