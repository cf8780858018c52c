/* Stand-in for the Umeng social SDK (not served by a registry): video media given by its URL. */
package com.umeng.socialize.media;

public class VideoObject extends BaseMediaObject {
    public VideoObject(String url) {
        super(url);
    }
}
