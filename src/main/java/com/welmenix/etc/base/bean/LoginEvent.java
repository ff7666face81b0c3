package com.welmenix.etc.base.bean;

/**
 * 登录状态变化事件（EventBus）
 */
public class LoginEvent {

    private boolean login;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
