/*
 * Holds fixed key names shared by the push classes: body, url, activity and custom name the JSON
 * fields that dispatchPush reads from a raw message, and UmengMsg names the extra that
 * BocPushIntentService uses to pass a message to BocNotificationService. Only six of the keys have
 * getters.
 */
package com.welmenix.etc.push;

public final class PushKeys {

    public static final String getBocIdKey() {
        return bocIdKey;
    }

    public static final String getBodyKey() {
        return bodyKey;
    }

    public static final String getActivityKey() {
        return activityKey;
    }

    public static final String getUrlKey() {
        return urlKey;
    }

    public static final String getCustomKey() {
        return customKey;
    }

    public static final String getUmengTag() {
        return umengTag;
    }

    private static final String afterOpenKey = "after_open";
    private static final String bocIdKey = "boc_id";
    /**
     * Names the nested object in a raw message that holds the url, activity and custom fields.
     */
    private static final String bodyKey = "body";
    private static final String activityKey = "activity";
    private static final String urlKey = "url";
    private static final String customKey = "custom";
    private static final String bodyExtraKey = "body";
    private static final String displayTypeKey = "display_type";

    private static final String umengTag = "UmengMsg";
}
