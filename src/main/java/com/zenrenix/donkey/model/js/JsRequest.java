/*
 * Mutable holder for one call from page script; each field is null until its setter runs, and data
 * keeps the JSON as unparsed text.
 */
package com.zenrenix.donkey.model.js;

/**
 * [功能]：js调用请求：cmd 命令，m 回调路径，data 原始json
 */
public class JsRequest {
    private String cmd;
    private String m;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
