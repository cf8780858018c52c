/*
 * Wraps an optional OnRunListener as a Runnable tagged with a pool type and a name. submit hands
 * the task to the shared ThreadPoolManagerImpl, which routes it by that type, and cancel asks the
 * same manager to remove it.
 */
package com.zenrenix.donkey.controller.threadpool.manager;

import com.zenrenix.donkey.controller.threadpool.ThreadPools;
import com.zenrenix.donkey.controller.threadpool.constant.ThreadPoolTypeEnum;

public class Task implements Runnable {

	public interface OnRunListener {

		void onRun() throws Exception;
	}

	protected int type;
	protected String taskName = null;
	OnRunListener listener;

	public Task() {
		initTask(ThreadPoolTypeEnum.THREAD_TYPE_WORK, this.toString());
	}

	public Task(ThreadPoolTypeEnum threadPoolType) {
		initTask(threadPoolType, this.toString());
	}

	/**
	 * 线程名命名规则，文件名_任务名称（通常为一个动作，或者要做的事
	 */
	public Task(ThreadPoolTypeEnum threadPoolType, String threadTaskName) {
		initTask(threadPoolType, threadTaskName);
	}

	/**
	 * 初始化
	 */
	private void initTask(ThreadPoolTypeEnum threadPoolType,
			String threadTaskName) {
		// The name is the ThreadPoolParams name for this type, then an underscore and the task
		// name; the shorter constructors pass this.toString() as that task name.
		type = threadPoolType.getValue();
		String name = ThreadPoolParams.getInstance(type).name();

		if (threadTaskName != null) {
			name += ("_" + threadTaskName);
		}
		setTaskName(name);
	}

	public int getType() {
		return type;
	}

	public void submit() {
		ThreadPools.getManager().execute(this);
	}

	public void cancel() {
		ThreadPools.getManager().remove(this);
	}

	@Override
	public void run() {
		// Without a listener the run does nothing; an exception from onRun is printed here and
		// does not reach the pool.
		if (listener != null){
			try{
				listener.onRun();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	/**
	 * 添加执行监听
	 */
	public void setListener(OnRunListener onRunListener) {
		this.listener = onRunListener;
	}
}
