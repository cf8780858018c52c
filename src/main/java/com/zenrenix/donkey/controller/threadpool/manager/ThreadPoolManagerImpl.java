/*
 * Holds one ThreadPool per pool type number, built on the first execute for that type from its
 * ThreadPoolParams. The threadPools map is the shared state, and each access locks on it.
 * shutdownAll stops each pool and empties the map, so a later execute builds fresh pools.
 */
package com.zenrenix.donkey.controller.threadpool.manager;

import android.annotation.SuppressLint;

import com.zenrenix.donkey.controller.threadpool.api.ThreadPoolManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ThreadPoolManagerImpl implements ThreadPoolManager {

	@SuppressLint("UseSparseArrays")
	private final Map<Integer, ThreadPool> threadPools = new HashMap<Integer, ThreadPool>();

	/**
	 * 将任务添加到线程池中去执行
	 */
	@Override
	public void execute(Task task) {
		if (task != null) {
			ThreadPool threadPool;
			synchronized (threadPools) {
				threadPool = threadPools.get(task.getType());
				if (threadPool == null) {
					threadPool = new ThreadPool(
							ThreadPoolParams.getInstance(task.getType()));
					threadPools.put(task.getType(), threadPool);
				}
			}
			// The task is handed over after the lock is released, so a slow execute on one pool
			// does not hold up lookups for other types.
			threadPool.execute(task);
		}
	}

	/**
	 * 根据类型来获取一个线程池
	 */
	@Override
	public ThreadPool getThreadPool(int type) {
		ThreadPool threadPool;
		synchronized (threadPools) {
			threadPool = threadPools.get(type);
			if (threadPool == null) {
				threadPool = new ThreadPool(ThreadPoolParams.getInstance(type));
			}
		}

		return threadPool;
	}

	/**
	 * 线程池移除某个任务
	 */
	@Override
	public boolean remove(Task task) {
		// Reads the map under the lock, like execute; a null task throws here.
		ThreadPool threadPool;
		synchronized (threadPools) {
			threadPool = threadPools.get(task.getType());
		}
		// Returns false when no pool of that type has been created yet.
		return threadPool != null ? threadPool.remove(task) : false;
	}

	/**
	 * 关闭所有线程池，同时清理内存缓存
	 */
	@Override
	public void shutdownAll() {
		if (threadPools != null) {
			// Under the lock, so execute adds no pool while the map is walked and cleared.
			synchronized (threadPools) {
				Iterator<Integer> iterator = threadPools.keySet().iterator();
				while (iterator.hasNext()) {
					Integer poolType = iterator.next();
					ThreadPool threadPool = threadPools.get(poolType);
					if (threadPool != null) {
						threadPool.shutdownNow();
					}
				}
				threadPools.clear();
			}
		}
	}

}
