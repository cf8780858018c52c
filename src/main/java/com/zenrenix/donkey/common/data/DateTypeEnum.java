/*
 * Names five time units, year down to minute, with no values or conversions attached.
 */
package com.zenrenix.donkey.common.data;

/**
 * [功能]：时间单位
 */
public enum DateTypeEnum {
    year, month, day, hour, min
}
