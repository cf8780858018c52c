/* Stand-in for the Umeng social SDK (not served by a registry): the share platforms the app uses. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE, QQ, SMS, QZONE }
