package com.zenrenix.donkey.OCR;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zenrenix.donkey.R;

/**
 * The scan screen the page opens; a plain screen, the camera scanning is a device we don't have.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view is the whole content of this screen; no layout file is inflated.
        TextView title = new TextView(this);
        title.setText(R.string.capture_title);
        setContentView(title);
    }
}
