/* Stand-in for the Umeng social SDK (not served by a registry): what one share carries. */
package com.umeng.socialize;

import com.umeng.socialize.media.UMediaObject;

public class ShareContent {
    public String mText;
    public String mTitle;
    public String mTargetUrl;
    public UMediaObject mMedia;
}
