package com.zenrenix.donkey.webbrower.listener;

import android.content.Intent;
import android.net.Uri;

/**
 * Receives a picked or captured image and uploads it.
 */
public interface ImageResultListener {
    void uploadImage(Uri originalUri);

    /**
     * The intent comes first here, before requestCode and resultCode.
     */
    void onActivityResult(Intent dataIntent, int requestCode, int resultCode);

    void onPathResult(String path, int requestCode, int resultCode);
}
