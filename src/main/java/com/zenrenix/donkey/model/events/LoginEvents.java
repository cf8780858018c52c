/*
 * Login event; adds nothing and passes id, content and type straight to BaseEvents.
 */
package com.zenrenix.donkey.model.events;

/**
 * [功能]：登录消息事件
 */
public class LoginEvents extends BaseEvents {
    public LoginEvents(String mid, String content, int type) {
        super(mid, content, type);
    }
}
