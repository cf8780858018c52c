/*
 * Base event object carrying an id (mid), text content and an int type code; the login and logout
 * subclasses only forward to its constructor.
 */
package com.zenrenix.donkey.model.events;

/**
 * [功能]：事件基类
 */
public class BaseEvents {
    /**
     * Login and logout codes (999, 1000) sit apart from the 0 to 5 range used by the other type
     * codes.
     */
    public static final int TYPE_LOGIN = 999;
    public static final int TYPE_LOGOUT = 1000;
    public static final int TYPE_REFRUSH = 0x0;
    public static final int TYPE_NEW = 0x1;
    public static final int TYPE_UPDATE = 0x2;
    public static final int TYPE_DELETE = 0x3;
    public static final int TYPE_REMOVE = 0x4;
    public static final int TYPE_CREATE = 0x5;

    public String mid;
    public String content;
    public int type = 0;

    public BaseEvents(String mid, String content, int type) {
        this.mid = mid;
        this.content = content;
        this.type = type;
    }
}
