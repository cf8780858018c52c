package com.zenrenix.donkey.network;

/**
 * [功能]：网络状态
 */
public enum NetworkState {
    /**
     * available
     */
    available,

    /**
     * 服务已关闭
     */
    suspended,

    /**
     * 网络已关闭
     */
    unavailable;
}
