/*
 * Handles the batchChooseImage command: it picks several images from the camera, a custom chooser
 * screen or a picker dialog, uploads them in one batch and returns their URLs. handleRequest
 * parses the page's options into photoModel and posts to permissionHandler. Once permission is
 * granted, that handler starts the source chosen by sourceType. Picked results come back through
 * onActivityResult, which uses ImagePicker to turn them into file paths for uploadImages.
 * uploadImages runs on the thread pool and replies through sendResult or sendError. A single
 * instance is kept, so photoModel from the latest request is what later callbacks read.
 */
package com.zenrenix.donkey.webbrower.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.common.data.UploadSourceEnum;
import com.zenrenix.donkey.controller.UploadController;
import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.controller.threadpool.ThreadPools;
import com.zenrenix.donkey.controller.threadpool.constant.TaskNames;
import com.zenrenix.donkey.controller.threadpool.manager.Task;
import com.zenrenix.donkey.model.file.FormFile;
import com.zenrenix.donkey.model.js.JsRequest;
import com.zenrenix.donkey.model.js.JsReturn;
import com.zenrenix.donkey.model.js.PhotoModel;
import com.zenrenix.donkey.model.js.UploadModel;
import com.zenrenix.donkey.permissions.PermissionCallback;
import com.zenrenix.donkey.permissions.PermissionUtil;
import com.zenrenix.donkey.ui.GlobalApplication;
import com.zenrenix.donkey.ui.image.ChooseImageActivity;
import com.zenrenix.donkey.util.DeviceUtils;
import com.zenrenix.donkey.util.Logger;
import com.zenrenix.donkey.util.PhotoPicker;
import com.zenrenix.donkey.util.ToastUtils;
import com.zenrenix.donkey.webbrower.JSFunctionEnum;
import com.zenrenix.donkey.webbrower.plugin.ImagePicker;
import com.zenrenix.donkey.webbrower.listener.ActivityResultListener;
import com.zenrenix.donkey.webbrower.listener.JsHandler;

import java.io.File;
import java.util.List;

public class BatchChooseImageHandler extends BaseJsHandler implements ActivityResultListener, JsHandler {
    /**
     * Shared instance returned by getInstance until clearInstance resets it.
     */
    static BatchChooseImageHandler instance;
    Context context;
    Task uploadTask;

    /**
     * Options of the latest request; it is overwritten by each handleRequest and read by the
     * permission callback and by uploadImages.
     */
    PhotoModel photoModel = null;
    public BatchChooseImageHandler(JsBridge listener, Context mContext) {
        super(listener);
        this.context=mContext;
    }

    /**
     * Only the first call builds the instance, so the listener and context passed later are
     * ignored until clearInstance is called.
     */
    public static synchronized BatchChooseImageHandler getInstance(JsBridge listener, Context context) {
        if (instance == null) {
            instance = new BatchChooseImageHandler(listener,context);
        }
        return instance;
    }
    @Override
    public void initCommand() {
        command= JSFunctionEnum.batchChooseImage.toString();
    }
    @Override
    public void handleRequest(final JsRequest jsRequestData) {
        JSONObject jsonObjParent = JSON.parseObject(jsRequestData.getData());
        String sizeType = jsonObjParent.getString("sizeType");
        String maxWidth="";
        String maxHeight="";
        String sourceType="";
        String uploadSource="";
        // Default and upper bound of images per batch. For example, count "12" becomes 9, and a
        // non-numeric count leaves 9 because the parse failure is swallowed.
        int maxCount=9;
        if(jsonObjParent.containsKey("maxWidth"))
           maxWidth= jsonObjParent.getString("maxWidth");
        if(jsonObjParent.containsKey("maxHeight"))
         maxHeight= jsonObjParent.getString("maxHeight");
        if(jsonObjParent.containsKey("sourceType"))
            sourceType=jsonObjParent.getString("sourceType");
        if(jsonObjParent.containsKey("uploadSource"))
            uploadSource=jsonObjParent.getString("uploadSource");
        if(jsonObjParent.containsKey("count"))
        {try {
            maxCount=Integer.parseInt(jsonObjParent.getString("count")) ;
            if(maxCount>9)
                maxCount=9;
        }catch (Exception ex){
        }
        }
        photoModel=new PhotoModel();
        photoModel.sizeType=sizeType;
        photoModel.maxWidth=maxWidth;
        photoModel.maxHeight=maxHeight;
        photoModel.sourceType=sourceType;
        photoModel.uploadSource=uploadSource;
        photoModel.maxCount=maxCount;
        // The permission request and the picker launch happen inside permissionHandler, on its
        // looper, rather than on the caller's thread.
        permissionHandler.sendEmptyMessage(0);
    }
    Handler permissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // context must be an Activity here and in startChooseImage, because both cast it.
            PermissionUtil.requestPermission((Activity) context, new PermissionCallback() {
                @Override
                public void onGranted() {
                    Logger.logInfo("image---------------------------cmd4" + command);
                    // sourceType "1" captures from the camera for a batch, "2" opens
                    // ChooseImageActivity for up to maxCount images, and "3" shows a PhotoPicker
                    // limited to maxCount. Any other value, including the "" default, starts
                    // nothing.
                    if (photoModel.sourceType.equals("1")) {
                        DeviceUtils.captureCameraPhotoForBatch(context);
                    } else if (photoModel.sourceType.equals("2")) {
                        startChooseImage(0,photoModel.maxCount);
                    } else if (photoModel.sourceType.equals("3")) {
                         PhotoPicker menuDialog = new PhotoPicker(context);
                         menuDialog.show(photoModel.maxCount,new PhotoPicker.PhotoClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Logger.logInfo("image---------------------------cmd5" + command);
                                // Only position 2 is answered here, with the
                                // js_choose_image_error_4 message; other positions are left to
                                // PhotoPicker itself.
                                if (position == 2) {
                                    Logger.logInfo("image---------------------------cmd6" + command);
                                    sendError(GlobalApplication.mContext.getString(R.string.js_choose_image_error_4), command);
                                }
                            }
                        });

                    }
                    Logger.logInfo("image---------------------------cmd7" + command);
                }

                @Override
                public void onDenied(String permission) {
                    Logger.logInfo("image--------------------onDenied-------cmd2" + command);
                    // Dropping the registry entry means the page gets no reply for this command;
                    // any later result for it is ignored by resultHandler.
                    RequestRegistry.requests.remove(command);
                    ToastUtils.showShortRes(R.string.Permissons_Not_Camra);
                }
            });
        }

    };
    public void startChooseImage(int imageSize,int imageAllSize) {
        Intent in = new Intent(context, ChooseImageActivity.class);
        // Tells ChooseImageActivity that 0 images are already chosen, with imageAllSize as the
        // limit; the result comes back with request code 100.
        in.putExtra("imageSize",imageSize);
        in.putExtra("imageAllSize",imageAllSize);
        ((Activity)context).startActivityForResult(in, 100);
    }
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent intent) {
        // Every activity result is passed to ImagePicker, which reports state 1 with the list of
        // image paths, or another state with a message that is sent as the error.
        ImagePicker imagePicker=new ImagePicker(context);
        imagePicker.setListener(new ImagePicker.ResultCallback() {
            @Override
            public void onResult(int state, String msg, List<String> imageList) {
                if(state==1){
                    uploadImages(imageList);
                }else {
                    sendError(msg,command);
                }
            }
        });
        imagePicker.onActivityResult(requestCode,resultCode,intent);
    }
    public static void clearInstance() {
        instance = null;
    }
    /**
     * Runs the whole upload on the thread pool, so the work is kept off the calling thread.
     */
    public void uploadImages(final List<String> imageList){

        uploadTask = new Task();
        uploadTask.setListener(new Task.OnRunListener() {
            @Override
            public void onRun() {
                FormFile[] files= new FormFile[imageList.size()];
                for(int i=0;i<imageList.size();i++){
                    // Form fields are named file1 to fileN in list order, all with type jpg.
                    files[i] = new FormFile(new File(imageList.get(i)), "file"+(i + 1), "jpg");
                    Logger.logDebug(imageList.get(i));
                }
            UploadController upManager = new UploadController(context, LoginManager.getLoginInfo());
                try {
                    // Uploaded with the chat size type, and with the source enum looked up from
                    // the request's uploadSource string.
                    List<UploadModel> uploadModeList = upManager.batchUploadWithSource(files, UploadController.SizeTypeEnum.chat, UploadSourceEnum.getEnum(photoModel.uploadSource));
                    // A null or empty result counts as a failed upload.
                    if(uploadModeList == null || uploadModeList.size()<=0){
                       sendError(GlobalApplication.mContext.getString(R.string.js_choose_image_error_1), command);
                        return;
                    }
                    JSONArray dataList = new JSONArray();
                    if(uploadModeList!=null && uploadModeList.size()>0){
                        for(int i=0;i<uploadModeList.size();i++){
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("uploadUrl", uploadModeList.get(i).getFilepath());
                            jsonObject.put("previewUrl", uploadModeList.get(i).getSmallIcon());
                            dataList.add(jsonObject);
                        }
                        JsReturn jsReturn = new JsReturn();
                        jsReturn.setCmd(command);
                        // m is read from the pending registry entry. If that entry is gone, the
                        // lookup fails, the catch below sends an error, and sendError drops it
                        // because the command is no longer registered.
                        jsReturn.setM(RequestRegistry.requests.get(command).getM());
                        jsReturn.setR(1);
                        JSONObject imgList = new JSONObject();
                        imgList.put("imgList", dataList);
                        // The page receives {"imgList":[{"uploadUrl":...,"previewUrl":...},...]}
                        // inside the data field of buildResponse.
                        jsReturn.setData(imgList.toString());
                        sendResult(1, jsReturn);
                    }else {
                        sendError(GlobalApplication.mContext.getString(R.string.js_choose_image_error_1), command);
                    }
                }  catch (Exception e) {
                    // Any upload or parse failure is reported as js_choose_image_error_1.
                    sendError(GlobalApplication.mContext.getString(R.string.js_choose_image_error_1), command);
                }
            }
        });
        uploadTask.setTaskName(TaskNames.WEBVIEW_JS_UPLOAD_IMAGE_LIST);
        ThreadPools.getManager().execute(uploadTask);
    }
}
