/*
 * Turns a native image-pick activity result into a list of file paths and reports it to a
 * ResultCallback. Gallery results are first copied into the image cache one by one through
 * copyImageToCache, while camera results pass on the path kept in AppConfig.cameraPhotoPath. The
 * callback gets code 1 with the paths on success, or code 0 with a message and null paths. The
 * owning screen must set the listener and forward its onActivityResult calls here.
 */
package com.zenrenix.donkey.webbrower.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenrenix.donkey.R;
import com.zenrenix.donkey.common.config.AppConfig;
import com.zenrenix.donkey.util.FileCopyUtil;
import com.zenrenix.donkey.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * APP原生功能，选择照片
 *
 */
public class ImagePicker {

    /**
     * Used to resolve picked Uris to file paths and to load the copy error string.
     */
    Context context;
    ResultCallback listener;

    /**
     * Started anew for each result, so a later pick carries only its own paths.
     */
    List<String> imagePaths = new ArrayList<>();

    public ImagePicker(Context mCtx){
        context = mCtx;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        imagePaths = new ArrayList<>();
        if(resultCode == Activity.RESULT_OK){
            // 100 is the gallery picker, returning paths under "imageList"; 10010 is the camera,
            // whose path is read from AppConfig.cameraPhotoPath.
            if (requestCode == 100){
                try{
                    if (data != null) {
                        List<String> images = data.getStringArrayListExtra("imageList");
                        if (images != null && images.size() > 0) {
                            // Paths are copied in the order the picker returned them, so three
                            // picks give three cache paths in the same order.
                            for(int i=0;i<=images.size()-1;i++){
                                File file = new File(images.get(i));
                                Uri tempUri = Uri.fromFile(file);
                                // A failed copy throws, and the result reports no image chosen.
                                String path =  copyImageToCache(tempUri);
                                imagePaths.add(path);
                            }
                            if(listener!=null)
                                listener.onResult(1,"",imagePaths);
                        }else{
                            if(listener!=null)
                                listener.onResult(0,"没有选择图片!",null);
                        }
                    }else{
                        if(listener!=null)
                            listener.onResult(0,"没有选择图片!",null);
                    }
                }catch(Exception ext){
                    if(listener!=null)
                        listener.onResult(0,"没有选择图片!",null);
                }
            }else if(requestCode==10010){

                String filepath = AppConfig.cameraPhotoPath;
                imagePaths.add(filepath);
                if(listener!=null)
                    listener.onResult(1,"",imagePaths);
            }
        }else{
            // Results for any other request code are ignored, so this method can receive every
            // result of a shared activity.
            if (requestCode == 100 || requestCode == 10010){
                if(listener!=null)
                    listener.onResult(0,"没有选择图片!",null);
            }
        }
    }

    /**
     * Resolves the Uri to a source path, asks FileUtils for a new cache path, copies into it, and
     * returns the cache path.
     */
    private String copyImageToCache(Uri uri) throws Exception{
        String filepath = "";
        try{
            String srcPath = FileUtils.getPathFromUri(context, uri);
            filepath = FileUtils.getImageCachePath();
            // A false return from the copy is turned into an exception, so the caller treats it
            // like any other copy error.
            if (!FileCopyUtil.copyFile(srcPath, filepath)) {
                throw new Exception(context.getString(R.string.error_image_cut));
            }
        }catch(Exception e){
            // Copy failures go on to the caller, which reports them.
            System.gc();
            e.printStackTrace();
            throw e;
        }
        return filepath;
    }

    /**
     * code is 1 on success with non-null paths, or 0 with a message and null paths.
     */
    public interface ResultCallback {
        void onResult(int code, String message, List<String> paths);
    }
    public void setListener(ResultCallback uploadImageListener){
        listener = uploadImageListener;
    }

}
