/* Stand-in for the Umeng social SDK (not served by a registry): the recorded application context, for private files. */
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class SocializeContext extends ContextWrapper {
    private static Context appContext;

    private SocializeContext(Context base) {
        super(base);
    }

    /** Records the application context of the given context (called by UMShareAPI.get and ShareAction). */
    public static synchronized void setContext(Context context) {
        if (context == null) return;
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static synchronized SocializeContext getInstance() {
        return new SocializeContext(appContext);
    }

    @Override
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        if (getBaseContext() == null) throw new FileNotFoundException("no context recorded for " + name);
        return super.openFileOutput(name, mode);
    }
}
