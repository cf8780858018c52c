/* Stand-in for the Umeng social SDK (not served by a registry): image media given by its URL. */
package com.umeng.socialize.media;

public class ImageObject extends BaseMediaObject {
    public ImageObject(String url) {
        super(url);
    }
}
