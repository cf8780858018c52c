package com.zenrenix.donkey.webbrower.listener;

import android.content.Intent;

/**
 * Receives an activity result the host hands on.
 */
public interface ActivityResultListener {
    /**
     * The arguments come in Activity.onActivityResult order, and intent may be null.
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
