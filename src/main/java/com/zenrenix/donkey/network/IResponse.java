/*
 * Parsed reply of an API call, filled by fastjson in HttpTaskInteractorImpl. Until overwritten, r
 * is -1 and m is the network-error text. Creating one reads GlobalApplication.mContext, which must
 * already be set.
 */
package com.zenrenix.donkey.network;

import com.alibaba.fastjson.JSONObject;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.ui.GlobalApplication;

/**
 * [功能]：接口返回数据结构
 */
public class IResponse {
    //返回码
    public int r = -1;

    //提示信息
    public String m = GlobalApplication.mContext.getString(R.string.error_network);

    public JSONObject attrs;

    /**
     * Set to true for a cancelled call; onPostExecute then delivers nothing.
     */
    public Boolean isCancle = false;
    public int httpStatus = -1;
    //异常信息
    public String exception = "";
    //接口路径
    public String path = "";
    //服务器时间戳
    public long timestamp = 0;
    public JSONObject data;
}
