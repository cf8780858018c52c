/*
 * Wraps the logged-in user's details; only userInfo has accessors, and HttpTaskInteractorImpl
 * reads its token through LoginManager to build ticket cookies.
 */
package com.zenrenix.donkey.model.login;

public class LoginInfo {
    private LoginAttrs attrs;
    private LoginUserInfo userInfo;

    /**
     * 获取user属性
     */
    public LoginUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 设置user属性
     */
    public void setUserInfo(LoginUserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
