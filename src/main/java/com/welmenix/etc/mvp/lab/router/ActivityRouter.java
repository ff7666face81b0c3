/*
 * Maps spoken or typed text to a route string. matchTitle finds which of six fixed Chinese command
 * titles appears last in the text, and getRoute looks that title up in routeMap. Both tables are
 * built once in the private constructor of the single shared instance returned by getInstance.
 */
package com.welmenix.etc.mvp.lab.router;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ActivityRouter {
    private static volatile ActivityRouter instance = null;

    private Map<String, String> routeMap;

    /**
     * Each entry must also be a key in routeMap; a title missing there would make getRoute return
     * null instead of a route.
     */
    private String[] titles = {"打开设置", "打开消息", "打开导航", "打开违章查询", "打开通行记录", "打开资讯"};

    private ActivityRouter() {
        routeMap = new HashMap<>();
        routeMap.put("打开设置", "etc.open.settingactivity");
        routeMap.put("打开消息", "etc.open.messagelistactivity");
        routeMap.put("打开导航", "etc.open.navigationactivity");
        routeMap.put("打开违章查询", "etc.open.violationqueryactivity");
        routeMap.put("打开通行记录", "etc.open.passhistoryactivity");
        routeMap.put("打开资讯", "etc.open.mainactivity");
    }

    public static synchronized ActivityRouter getInstance() {
        if (instance == null) {
            synchronized (ActivityRouter.class) {
                if (instance == null) {
                    instance = new ActivityRouter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns an empty string, never null, when no title occurs, because matchTitle's null passes
     * the TextUtils.isEmpty check.
     */
    public String getRoute(String title) {
        String matchTitle = matchTitle(title);
        if (!TextUtils.isEmpty(matchTitle)) {
            String route = routeMap.get(matchTitle);
            return route;
        }
        return "";
    }

    // Returns the known title whose last occurrence lies furthest into the text, or null if none occurs
    public String matchTitle(String title) {
        // Example: for "打开设置然后打开消息", 打开设置 last occurs at 0 and 打开消息 at 6, so 打开消息 wins and
        // getRoute gives "etc.open.messagelistactivity". The title must be non-null, since
        // lastIndexOf is called on it directly.
        int index = -1;
        int bestPosition = -1;
        for (int i = 0; i < titles.length; i++) {
            int lastIndex = title.lastIndexOf(titles[i]);
            if (lastIndex > bestPosition) {
                index = i;
                bestPosition = lastIndex;
            }
        }
        if (index < 0) {
            return null;
        }
        return titles[index];
    }


}
