/*
 * Logout event; adds nothing and passes id, content and type straight to BaseEvents.
 */
package com.zenrenix.donkey.model.events;

/**
 * [功能]：退出消息事件
 */
public class LogOutEvents extends BaseEvents {
    public LogOutEvents(String mid, String content, int type) {
        super(mid, content, type);
    }
}
