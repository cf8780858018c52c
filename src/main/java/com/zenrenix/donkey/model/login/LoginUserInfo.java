/*
 * Holds the signed-in user's id, token and head image address; each starts as "", so a getter
 * returns null only after its setter was passed null.
 */
package com.zenrenix.donkey.model.login;

/**
 * [功能]：登录用户信息
 */
public class LoginUserInfo {
    private String boId = "";
    private String token = "";
    //头像地址
    private String headImg = "";

    public String getBoId() {
        return boId;
    }

    public void setBoId(String boId) {
        this.boId = boId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
