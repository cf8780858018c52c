package com.zenrenix.donkey.ui;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps the context the helpers read and sets up the image loader.
 */
public class GlobalApplication extends Application {

    public static Context mContext;
    private static GlobalApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any helper reads it; DeviceUtils uses this static context instead of taking
        // one.
        mContext = this;
        application = this;
        // displayImage needs this init first, so it happens before any screen starts.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static GlobalApplication getApplication() {
        return application;
    }
}
