/*
 * Holds shared thread pool settings: a timeout in milliseconds and a default maximum thread count.
 */
package com.zenrenix.donkey.controller.threadpool.constant;

/**
 * 线程池常量。
 * 
 */
public class ThreadPoolConstants {
	public static final long timeoutMillis = 5000;
	/** 填写线程池默认的最大线程个数 **/
	public static final int maxPoolSize = 10;
}
