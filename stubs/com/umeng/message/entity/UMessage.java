// Stand-in for the umeng push SDK (com.umeng.message, not served): a push message parsed from its JSON.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String after_open;
    public String url;
    public String activity;
    public String custom;

    private final JSONObject raw;

    /**
     * Reads only these fields; umeng's UMessage also parses the message's extra key-value map,
     * which this stub has no field for.
     */
    public UMessage(JSONObject json) throws JSONException {
        this.raw = json;
        this.msg_id = json.optString("msg_id");
        this.display_type = json.optString("display_type");
        JSONObject body = json.getJSONObject("body");
        this.title = body.optString("title");
        this.text = body.optString("text");
        this.after_open = body.optString("after_open");
        this.url = body.optString("url");
        this.activity = body.optString("activity");
        this.custom = body.optString("custom");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
