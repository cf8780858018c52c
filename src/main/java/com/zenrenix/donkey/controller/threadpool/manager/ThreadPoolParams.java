package com.zenrenix.donkey.controller.threadpool.manager;

import com.zenrenix.donkey.controller.threadpool.constant.ThreadPoolConstants;
import com.zenrenix.donkey.controller.threadpool.constant.ThreadPoolTypeEnum;

/**
 * One set of pool parameters per ThreadPoolTypeEnum value, in the same order.
 */
public enum ThreadPoolParams {
    WORK(ThreadPoolConstants.maxPoolSize),
    SIMPLE_HTTP(ThreadPoolConstants.maxPoolSize),
    FILE_HTTP(ThreadPoolConstants.maxPoolSize),
    OTHERS(ThreadPoolConstants.maxPoolSize),
    // 队列线程池：任务依次执行
    QUEUE(1),
    RECONNECTION(ThreadPoolConstants.maxPoolSize);

    private final int poolSize;

    ThreadPoolParams(int poolSize) {
        this.poolSize = poolSize;
    }

    public int getPoolSize() {
        return poolSize;
    }

    /**
     * The parameters of the pool type with that ThreadPoolTypeEnum value.
     */
    public static ThreadPoolParams getInstance(int type) {
        for (ThreadPoolTypeEnum poolType : ThreadPoolTypeEnum.values()) {
            if (poolType.getValue() == type) {
                // Maps by position: the ThreadPoolTypeEnum constant at ordinal k gets the constant
                // at ordinal k here, so both enums must keep the same order and length.
                return values()[poolType.ordinal()];
            }
        }
        // An int matching no type fails at once rather than falling back to some pool.
        throw new IllegalArgumentException("unknown thread pool type " + type);
    }
}
