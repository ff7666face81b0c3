/*
 * Turns the raw JSON text that HttpManager delivers into an object of the class given to the
 * constructor and routes it to the abstract onSuccess(data, json) or onFailure(error, json). Every
 * reply is first parsed as BaseResponse to read msgcde, and only "0000" with a successful typed
 * parse reaches onSuccess. Failure codes E005 and E006 send the current activity to a login screen
 * instead of calling onFailure. Each handler ends with HttpManager.cancelRequest(this), which
 * drops the tracked request and may dismiss the loading dialog.
 */
package com.welmenix.etc.base.net;

import android.os.Bundle;

import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.protocol.ProtocolNavigator;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ToastUtil;

/**
 * 把响应JSON解析为指定类型的回调
 */
public abstract class JsonCallback<JSON_TYPE> implements ResultCallback {
    private Class<JSON_TYPE> jsonClass;

    public JsonCallback(Class<JSON_TYPE> clazz) {
        jsonClass = clazz;
    }

    @Override
    public void onSuccess(String json) {
        // A null result means the text is not a BaseResponse at all, so onFailure gets no error
        // object.
        BaseResponse error = parseResponse(json);
        if (error == null) {
            onFailure(null, json);
        } else if ("0000".equals(error.getMsgcde())) {
            JSON_TYPE data = parseJson(json);
            if (data != null) {
                onSuccess(data, json);
            } else {
                // Code "0000" but the typed parse failed, so this is reported as a failure
                // carrying the envelope.
                String resolveJson = resolveBody(json);
                onFailure(error, resolveJson);
            }
        } else {
            String resolveJson = resolveBody(json);
            onFailure(error, resolveJson);
        }
        HttpManager.getInstance().cancelRequest(this);
    }

    @Override
    public void onFailure(String json) {
        if (StringUtils.isNotEmpty(json)) {
            BaseResponse error = parseResponse(json);
            if (error != null) {
                // E005 shows a toast and opens LoginActivity with pw_login in the bundle; if
                // navigation succeeds, finishActivitiesByClass is called with the current
                // activity's class. The abstract onFailure is not called for this code.
                if ("E005".equals(error.getMsgcde())) {
                    // Nothing happens when there is no current activity or it is finishing.
                    if (!(BaseApplication.getInstance().getCurrentActivity() == null ||
                            BaseApplication.getInstance().getCurrentActivity().isFinishing())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("pw_login", "pw_login");
                        ToastUtil.showToast(BaseApplication.getInstance().getCurrentActivity(), "您的账号在其它设备登录，请重新登录");
                        if (ProtocolNavigator.navigate(BaseApplication.getInstance().getCurrentActivity(), "LoginActivity", bundle)) {
                            //如果跳转成功，则finish当前的activity
                            BaseApplication.finishActivitiesByClass(BaseApplication.getInstance().getCurrentActivity().getClass());
                        }
                    }
                } else if ("E006".equals(error.getMsgcde())) {
                    if (!(BaseApplication.getInstance().getCurrentActivity() == null ||
                            BaseApplication.getInstance().getCurrentActivity().isFinishing())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("finger_login", "finger_login");
                        if (ProtocolNavigator.navigate(BaseApplication.getInstance().getCurrentActivity(), "FingerLoginActivity", bundle)) {
                            //如果跳转成功，则finish当前的activity
                            BaseApplication.finishActivitiesByClass(BaseApplication.getInstance().getCurrentActivity().getClass());
                        }
                    }
                } else {
                    String resolveJson = resolveBody(json);
                    onFailure(error, resolveJson);
                }
            } else {
                onFailure(null, json);
            }
        } else {
            // Null or empty text still reaches onFailure, with no error object and an empty
            // string.
            onFailure(null, "");
        }
        HttpManager.getInstance().cancelRequest(this);
    }

    @Override
    public void onComplete() {
        // Ends tracking without calling either abstract handler.
        HttpManager.getInstance().cancelRequest(this);
    }

    /**
     * Returns null instead of throwing when parsing fails or yields null; the cause is wrapped in
     * NetworkException only so its stack trace can be printed.
     */
    public JSON_TYPE parseJson(String json) {
        JSON_TYPE data = null;
        try {
            data = JsonUtils.fromJson(json, jsonClass);
            if (data == null) {
                throw new NetworkException("解析出的" + jsonClass.getSimpleName() + "对象为null");
            }
        } catch (Exception e) {
            try {
                throw new NetworkException(e);
            } catch (NetworkException e1) {
                e1.printStackTrace();
            }

        }
        return data;
    }

    /**
     * Same contract as parseJson, applied to the BaseResponse envelope; callers treat null as not
     * a valid reply.
     */
    public BaseResponse parseResponse(String json) {
        BaseResponse data = null;
        try {
            data = JsonUtils.fromJson(json, BaseResponse.class);
            if (data == null) {
                throw new NetworkException("解析出的ResponseError对象为null");
            }
        } catch (Exception e) {
            try {
                throw new NetworkException(e);
            } catch (NetworkException e1) {
                e1.printStackTrace();
            }
        }
        return data;
    }

    public String resolveBody(String json) {
        BaseResponse data = null;
        if (json != null) {
            data = JsonUtils.fromJson(json, BaseResponse.class);
        }
        if (data == null) {
            return json;
        } else {
            return json;
        }
    }

    public abstract void onFailure(BaseResponse error, String json);

    public abstract void onSuccess(JSON_TYPE data, String json);


}
