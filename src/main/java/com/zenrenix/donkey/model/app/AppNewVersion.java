/*
 * Holds the update details of an app version: download URL, whether the update is forced, version
 * number and description. Each field starts with a non-null default (empty text, false, 0) and is
 * read and written through plain getters and setters.
 */
package com.zenrenix.donkey.model.app;

/**
 * [功能]：版本更新接口
 */
public class AppNewVersion {

    private String appUrl = "";

    private boolean isForce = false;

    private float versionId = 0;

    private String desc = "";

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String url) {
        appUrl = url;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public float getVersionId() {
        return versionId;
    }

    public void setVersionId(float versionId) {
        this.versionId = versionId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
