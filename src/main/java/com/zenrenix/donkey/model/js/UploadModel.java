/*
 * Serializable description of a file handed over for upload or forwarding, which getJson turns
 * into a forwarding message of child type file. Most getters fill a null or empty field with a
 * default and store it back, so reading changes the object. The file name is the exception: it is
 * normalized in its setter instead.
 */
package com.zenrenix.donkey.model.js;

import com.alibaba.fastjson.JSON;
import com.zenrenix.donkey.util.StringUtils;

import java.io.Serializable;

/**
 * [功能]：js上传文件触发类
 */
public class UploadModel implements Serializable {

    private static final long serialVersionUID = 4729197255222518762L;
	/**
	 * Stays "1" until a caller sets another value.
	 */
	private String ret = "1";

	public void setRet(String ret) {
		this.ret = ret;
	}
	
	public String getRet() {
		return this.ret;
	}

	private String uploadType;

	public void setUploadType(String uploadType) {
		this.uploadType = uploadType;
	}
	
	public String getUploadType() {
		return this.uploadType;
	}

    private String filepath;

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    /**
     * Stores "" back into the field when StringUtils.isEmpty holds, so later reads return the same
     * empty string.
     */
    public String getFilepath() {
        if (StringUtils.isEmpty(this.filepath)) {
            this.filepath = "";
        }
        return this.filepath;
    }

    private String smallIcon;

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getSmallIcon() {
        if (StringUtils.isEmpty(this.smallIcon)) {
            this.smallIcon = "";
        }
        return this.smallIcon;
    }

    private String filesize;

    public void setFileSize(String filesize) {
        this.filesize = filesize;
    }

    /**
     * An unset or empty size becomes "0", not "", and that value is kept in the field.
     */
    public String getFileSize() {
        if (StringUtils.isEmpty(this.filesize)) {
            this.filesize = "0";
        }
        return this.filesize;
    }

    private String filename;

    /**
     * Normalizes on write: an empty name is stored as "", but a name never set stays null, and
     * getFileName then returns null.
     */
    public void setFileName(String filename) {
        if (StringUtils.isEmpty(filename)) {
            filename = "";
        }
        this.filename = filename;
    }

    public String getFileName() {
        return this.filename;
    }

    private String filecode;

    public void setFileCode(String filecode) {
        this.filecode = filecode;
    }

    public String getFileCode() {
        if (StringUtils.isEmpty(this.filecode)) {
            this.filecode = "";
        }
        return this.filecode;
    }

    /**
     * Values are written as JSON strings, quotes and backslashes escaped; path, icon and size are
     * read through their getters, so unset ones print as "", "" and "0".
     */
    public String getJson() {
        String jsonData = "{";
        jsonData += "\"type\":\" forwarding\",";
        jsonData += "\"childType\":\"file\",";
        jsonData += "\"data\":{";
        jsonData += "\"title\":\"文件\",";
        // Reads the field directly, not through a getter, so a name that was never set is written
        // as null rather than as a string.
        jsonData += "\"content\":" + JSON.toJSONString(this.filename) + ",";
        jsonData += "\"imgurl\":" + JSON.toJSONString(getSmallIcon()) + ",";
        jsonData += "\"url\":" + JSON.toJSONString(getFilepath()) + ",";
        jsonData += "\"size\":" + JSON.toJSONString(getFileSize());
        jsonData += " }";
        jsonData += "}";
        return jsonData;
    }
}
