/*
 * Checks the envelope built by IDataManager.getIRequest: the version under v, and under d an attrs
 * object (empty when attrs is null) plus domains only when domains are given.
 */
package com.zenrenix.donkey.network;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

public class IDataManagerTest {

    @Test
    public void envelopeHoldsVersionAttrsAndDomainsWhenGiven() {
        assertEquals(JSON.parseObject("{\"v\":1,\"d\":{\"attrs\":{}}}"), IDataManager.getIRequest(1, null, null));
        assertEquals(JSON.parseObject("{\"v\":2,\"d\":{\"attrs\":{\"a\":1},\"domains\":{\"b\":2}}}"),
                IDataManager.getIRequest(2, JSON.parseObject("{\"a\":1}"), JSON.parseObject("{\"b\":2}")));
    }
}
