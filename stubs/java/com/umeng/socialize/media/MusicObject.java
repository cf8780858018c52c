/* Stand-in for the Umeng social SDK (not served by a registry): music media given by its URL. */
package com.umeng.socialize.media;

public class MusicObject extends BaseMediaObject {
    public MusicObject(String url) {
        super(url);
    }
}
