/*
 * Builds a fresh header map on every call from the current UserSession. Token and uid are added
 * only when they are non-empty, so a logged-out session yields an empty map and no blank headers
 * are sent.
 */
package com.welmenix.etc.base.network.params;

import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.util.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录后的 token、uid 随每个请求上送；注册：HttpManager.getInstance().setHeaderProvider(new UserSessionHeaderProvider())
 */
public class UserSessionHeaderProvider implements HeaderProvider {

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        String token = UserSession.INSTANCE.getToken();
        if (StringUtils.isNotEmpty(token)) {
            headers.put("token", token);
        }
        String uid = UserSession.INSTANCE.getUid();
        if (StringUtils.isNotEmpty(uid)) {
            headers.put("uid", uid);
        }
        return headers;
    }
}
