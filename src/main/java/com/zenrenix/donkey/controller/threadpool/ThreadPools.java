/*
 * Gives shortcut access to the single ThreadPoolManagerImpl held by InstanceCache and to a
 * separate, lazily created cached ExecutorService.
 */
package com.zenrenix.donkey.controller.threadpool;

import com.zenrenix.donkey.controller.threadpool.manager.ThreadPoolManagerImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理的快捷入口
 * 
 */
public class ThreadPools {
	private static ExecutorService executor = null;

	/**
	 * 获取线程池管理器
	 */
	public static ThreadPoolManagerImpl getManager() {
		// InstanceCache keys by class name, so every caller, Task.submit included, gets the same
		// manager and its pools.
		return InstanceCache.getInstance(ThreadPoolManagerImpl.class);
	}

	/**
	 * 获得线程池
	 */
	public static synchronized ExecutorService getExecutor() {
		// Synchronized, so two first callers share one pool.
		initExecutor();
		return executor;
	}

	/**
	 * 初始化线程池
	 * 
	 */
	private static void initExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
	}

}
