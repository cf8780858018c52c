/*
 * Pairs a request code with its parsed response; being Serializable lets HttpTaskInteractorImpl
 * put it in a Handler message Bundle.
 */
package com.zenrenix.donkey.network;

import java.io.Serializable;

/**
 * [功能]：接口请求结果实体类
 */
public class AsyncTaskMessage implements Serializable {
    public int requestCode;

    public IResponse result;
}
