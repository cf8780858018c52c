/*
 * Carries the title, text, image address and link of one share; all four start null and are set
 * one by one through setters, with no checks on the values.
 */
package com.zenrenix.donkey.model.login;

/**
 * [功能]：分享内容
 */
public class SharePublicAccountModel {
    private String title;
    private String content;
    private String imgurl;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
