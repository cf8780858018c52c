/*
 * Mutable, serializable result of one page script call; it echoes the request's cmd and m and adds
 * the status, error and data fields.
 */
package com.zenrenix.donkey.model.js;

import java.io.Serializable;

/**
 * [功能]：js调用结果：r 1成功 0失败
 */
public class JsReturn implements Serializable {
    private String cmd;
    private String m;
    /**
     * Defaults to 0, so a result reads as failed until setR(1) is called.
     */
    private int r;
    /**
     * Like r, starts at 0; error and data start null.
     */
    private int errorCode;
    private String error;
    private String data;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
