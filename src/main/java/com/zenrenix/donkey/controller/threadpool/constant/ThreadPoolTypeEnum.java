/*
 * Lists the pool kinds a task can target; each constant carries the integer that Task stores and
 * ThreadPoolManagerImpl uses to key its pools.
 */
package com.zenrenix.donkey.controller.threadpool.constant;

public enum ThreadPoolTypeEnum {
	THREAD_TYPE_WORK(0),//普通任务线程池
	THREAD_TYPE_SIMPLE_HTTP(1),//简单的Http请求线程池
	THREAD_TYPE_FILE_HTTP(2),//文件Http请求线程池
	THREAD_TYPE_OTHERS(3),//其他线程池
	THREAD_TYPE_QUEUE(4),//队列线程池
	THREAD_TYPE_RECONNECTION(5)//重连线程池
	;
	
	private int _value;


	/**
	 * 获取枚举的真实数值；
	 */
	public int getValue() {
		return this._value;
	}

	private ThreadPoolTypeEnum(int v) {
		this._value = v;
	}
	
}
