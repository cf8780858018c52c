package com.zenrenix.donkey.controller.threadpool.api;

import com.zenrenix.donkey.controller.threadpool.manager.Task;
import com.zenrenix.donkey.controller.threadpool.manager.ThreadPool;

/**
 * Tasks are routed by their integer type; one pool per type.
 */
public interface ThreadPoolManager {

	/**
	 * 在线程池中执行任务。
	 * 
	 * @param task
	 *            任务
	 */
	void execute(Task task);
 
	/**
	 * 获取线程池。
	 * 
	 * @param type
	 *            type时线程池类型：
	 * @return 线程池
	 */
	ThreadPool getThreadPool(int type);

	/**
	 * 移除任务。
	 * 
	 * @param task
	 *            任务
	 */
	boolean remove(Task task);

	/**
	 * 关闭所有线程池。
	 */
	void shutdownAll();
}
