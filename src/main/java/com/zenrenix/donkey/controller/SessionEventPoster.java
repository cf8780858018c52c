/*
 * Broadcasts session changes on the default event bus: each static method posts one new event
 * object carrying two empty strings and the matching login or logout type constant.
 */
package com.zenrenix.donkey.controller;

import com.zenrenix.donkey.model.events.BaseEvents;
import com.zenrenix.donkey.model.events.LogOutEvents;
import com.zenrenix.donkey.model.events.LoginEvents;

import de.greenrobot.event.EventBus;

public class SessionEventPoster {
	public SessionEventPoster() 
	{
        
    }
	
	public static void postLogOut()
	{
		EventBus.getDefault().post(new LogOutEvents("", "", BaseEvents.TYPE_LOGOUT));
	}
	
	public static void postLogin()
	{
		EventBus.getDefault().post(new LoginEvents("", "", BaseEvents.TYPE_LOGIN));
	}
	

}
