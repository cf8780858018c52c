/* Stand-in for the Umeng social SDK (not served by a registry): an image given by its URL. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {
    public UMImage(Context context, String imageUrl) {
        super(imageUrl);
    }
}
