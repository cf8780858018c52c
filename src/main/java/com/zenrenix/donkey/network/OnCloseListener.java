/*
 * Single-method callback interface, onClose, taking no arguments and returning nothing.
 */
package com.zenrenix.donkey.network;

/**
 * [功能]：网络关闭状态监听接口
 */
public interface OnCloseListener {
    void onClose();
}
