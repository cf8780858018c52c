/* Stand-in for the Umeng social SDK (not served by a registry): a shareable media item with a URL. */
package com.umeng.socialize.media;

public interface UMediaObject {
    String getMediaUrl();

    boolean hasMediaUrl();
}
