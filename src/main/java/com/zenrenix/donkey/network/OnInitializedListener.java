/*
 * Single-method callback interface, onInitialized, taking no arguments and returning nothing.
 */
package com.zenrenix.donkey.network;

/**
 * [功能]：网络初始化状态监听接口
 */
public interface OnInitializedListener {
    void onInitialized();
}
