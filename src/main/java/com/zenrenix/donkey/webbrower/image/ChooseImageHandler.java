/*
 * Handles the chooseImage command: it gets one image from the camera, the gallery or a picker
 * dialog, optionally copies or scales it, uploads it and returns its URLs. handleRequest stores
 * the page's options in photoModel and posts to permissionHandler, which starts the source chosen
 * by sourceType after permission is granted. Gallery results arrive through onActivityResult with
 * a content Uri. Camera results arrive as a file path through onPathResult. Both end in
 * uploadImage, which prepares the file according to sizeType and runs the upload on the thread
 * pool. A single instance is kept so these callbacks reach the photoModel of the latest request,
 * and every failure is reported through sendError.
 */
package com.zenrenix.donkey.webbrower.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.common.config.AppConfig;
import com.zenrenix.donkey.controller.UploadController;
import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.controller.threadpool.ThreadPools;
import com.zenrenix.donkey.controller.threadpool.constant.TaskNames;
import com.zenrenix.donkey.controller.threadpool.manager.Task;
import com.zenrenix.donkey.model.js.JsRequest;
import com.zenrenix.donkey.model.js.JsReturn;
import com.zenrenix.donkey.model.js.PhotoModel;
import com.zenrenix.donkey.model.js.UploadModel;
import com.zenrenix.donkey.permissions.PermissionCallback;
import com.zenrenix.donkey.permissions.PermissionUtil;
import com.zenrenix.donkey.ui.GlobalApplication;
import com.zenrenix.donkey.util.DeviceUtils;
import com.zenrenix.donkey.util.FileCopyUtil;
import com.zenrenix.donkey.util.FileUtils;
import com.zenrenix.donkey.util.Logger;
import com.zenrenix.donkey.util.PhotoPicker;
import com.zenrenix.donkey.util.ScreenUtil;
import com.zenrenix.donkey.util.StringUtils;
import com.zenrenix.donkey.util.ToastUtils;
import com.zenrenix.donkey.webbrower.JSFunctionEnum;
import com.zenrenix.donkey.webbrower.listener.ImageResultListener;
import com.zenrenix.donkey.webbrower.listener.JsHandler;

import java.io.File;

public class ChooseImageHandler extends BaseJsHandler implements ImageResultListener, JsHandler {
    /**
     * Shared instance returned by getInstance until clearInstance resets it.
     */
    static ChooseImageHandler instance;
    Context context;
    Task uploadTask;
    PhotoPicker menuDialog;
    /**
     * Null until the first handleRequest; uploadImage refuses to run without it. Each new request
     * replaces it.
     */
    PhotoModel photoModel = null;
    public ChooseImageHandler(JsBridge listener, Context mContext) {
        super(listener);
        this.context=mContext;
    }

    /**
     * Only the first call builds the instance, so the listener and context passed later are
     * ignored until clearInstance is called.
     */
    public static synchronized ChooseImageHandler getInstance(JsBridge listener, Context context) {
        if (instance == null) {
            instance = new ChooseImageHandler(listener,context);
        }
        return instance;
    }
    Handler permissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0, as posted by handleRequest, triggers the permission request; context
            // must be an Activity for the cast.
            if (msg.what == 0) {
                PermissionUtil.requestPermission((Activity) context, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Logger.logInfo("image---------------------------cmd1" + command);
                        // sourceType "1" launches the camera, "2" the gallery and "3" a
                        // PhotoPicker dialog. Any other value, including the "" default, starts
                        // nothing.
                        if (photoModel.sourceType.equals("1")) {
                            DeviceUtils.captureCameraPhoto(context);
                        } else if (photoModel.sourceType.equals("2")) {
                            DeviceUtils.pickImage(context);
                        } else if (photoModel.sourceType.equals("3")) {
                            menuDialog = new PhotoPicker(context);
                            menuDialog.show(new PhotoPicker.PhotoClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Logger.logInfo("image---------------------------cmd8" + command);
                                    // Only position 2 is answered here, with
                                    // js_choose_image_error_4.
                                    if (position == 2) {
                                        Logger.logInfo("image---------------------------cmd2" + command);
                                        sendError(context.getString(R.string.js_choose_image_error_4), command);
                                    }
                                }
                            });

                        }
                        Logger.logInfo("image---------------------------cmd3" + command);
                    }

                    @Override
                    public void onDenied(String permission) {
                        Logger.logInfo("image--------------------onDenied-------cmd1" + command);
                        // Dropping the registry entry means the page gets no reply, and any later
                        // result for this command is ignored by resultHandler.
                        RequestRegistry.requests.remove(command);
                        ToastUtils.showShortRes(R.string.Permissons_Not_Camra);
                    }
                });
            }

        }
    };

    @Override
    public void uploadImage(Uri originalUri) {
        // The screen size is the default target for sizeType "3", before it is capped by the
        // request's limits.
        int w = ScreenUtil.getScreenWidth(context);//获取缩放大小
        int h = ScreenUtil.getScreenHeight(context);//获取缩放大小
        String filepath = "";
        try {
            if (photoModel == null) {
                Logger.logError("upload---uploadImage--------1");
                throw new Exception(GlobalApplication.mContext.getString(R.string.js_choose_image_error_1));
            }
            // sizeType "1" uploads the image at its own path, which must resolve to a non-empty
            // path; "2" uploads a copy in a new temp file; "3" uploads a scaled copy.
            if (photoModel.sizeType.equals("1")) {
                filepath = FileUtils.getPathFromUri(context, originalUri);
                Logger.logInfo("upload---uploadUrl1:" + filepath);
                if (StringUtils.isEmpty(filepath)) {
                    Logger.logError("upload---uploadImage--------2");
                    throw new Exception(GlobalApplication.mContext.getString(R.string.js_choose_image_error_2));
                }
            } else if (photoModel.sizeType.equals("2")) {
                String srcPath = FileUtils.getPathFromUri(context, originalUri);
                filepath = FileUtils.createTempFilePath();
                if (!FileCopyUtil.copyFile(srcPath, filepath)) {
                    Logger.logError("upload---uploadImage--------3");
                    throw new Exception(GlobalApplication.mContext.getString(R.string.js_choose_image_error_2));
                }
                Logger.logInfo("upload---uploadUrl2:" + filepath);
            } else if (photoModel.sizeType.equals("3")) {
                // A missing or non-numeric maxWidth or maxHeight makes parseInt throw, and that
                // exception is sent as the error text.
                int maxheight = Integer.parseInt(photoModel.maxHeight);
                int maxwidth = Integer.parseInt(photoModel.maxWidth);
                // The limits can only shrink the screen size. For example, on a 1080x1920 screen
                // with maxWidth "800" and maxHeight "2000", w becomes 800 and h stays 1920.
                if (maxheight < h) h = maxheight;
                if (maxwidth < w) w = maxwidth;
                String srcPath = FileUtils.getPathFromUri(context, originalUri);
                filepath = FileUtils.createTempFilePath();
                if (!FileCopyUtil.copyImageScaled(srcPath, filepath, w, h)) {
                    Logger.logError("upload---uploadImage--------4");
                    throw new Exception(GlobalApplication.mContext.getString(R.string.js_choose_image_error_2));
                }
                Logger.logInfo("upload---uploadUrl3:" + filepath);
            }
            Logger.logInfo("upload---filepath:" + filepath);
            // The values are copied into finals so the pool task does not read photoModel, which a
            // later request may replace.
            final String uploadSource = photoModel.uploadSource;
            final String finalFilepath = filepath;
            uploadTask = new Task();
            uploadTask.setListener(new Task.OnRunListener() {
                @Override
                public void onRun() throws Exception {
                    UploadController upManager = new UploadController(context, LoginManager.getLoginInfo());
                    try {
                        // Runs on the pool thread; a failed upload is answered to the page here.
                        UploadModel uploadModel = upManager.uploadWithSourceName("jpg", finalFilepath, uploadSource);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uploadUrl", uploadModel.getFilepath());
                        jsonObject.put("previewUrl", uploadModel.getSmallIcon());
                        JsReturn jsReturn = new JsReturn();
                        jsReturn.setCmd(command);
                        // m is read from the pending registry entry; if the entry is gone, the
                        // failed lookup falls into the catch, and sendError then drops the reply.
                        jsReturn.setM(RequestRegistry.requests.get(command).getM());
                        jsReturn.setR(1);
                        jsReturn.setData(jsonObject.toString());
                        sendResult(1, jsReturn);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendError(GlobalApplication.mContext.getString(R.string.js_choose_image_error_3), command);
                    }
                }
            });
            uploadTask.setTaskName(TaskNames.WEBVIEW_JS_UPLOAD_NET_IMAGE);
            ThreadPools.getManager().execute(uploadTask);
        } catch (Exception e) {
            sendError(e.toString(), command);
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(Intent dataIntent, int requestCode, int resultCode) {
        try {
            // 1008 is the gallery result, which carries a content Uri. 1007 is the camera result,
            // whose file path is kept in AppConfig.cameraPhotoPath rather than in the Intent.
            if (requestCode == 1008) {
                if (resultCode == Activity.RESULT_OK) {
                    // A successful gallery result without an Intent is reported as
                    // js_choose_image_error_1.
                    if (dataIntent == null) {
                        Logger.logError("upload---uploadImage--------5");
                        throw new Exception(GlobalApplication.mContext.getString(R.string.js_choose_image_error_1));
                    }
                    Uri originalUri = dataIntent.getData();
                    uploadImage(originalUri);
                } else {
                    Logger.logError("upload---uploadImage--------6");
                    throw new Exception(GlobalApplication.mContext.getString(R.string.js_choose_image_error_1));
                }
            } else if (requestCode == 1007) {
                // The camera path is passed on to onPathResult, which does the rest of the work.
                onPathResult(AppConfig.cameraPhotoPath, requestCode, resultCode);
            }
        } catch (Exception e) {
            sendError(e.toString(), command);
        }
    }

    @Override
    public void onPathResult(String path, int requestCode, int resultCode) {
        try {
            Logger.logError("upload---uploadImage--------requestCode:" + requestCode + "-----resultCode:" + resultCode);
            if (requestCode == 1007) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        File temp = new File(path);
                        // The camera file is turned into a file Uri so it goes through the same
                        // uploadImage path as gallery picks.
                        Uri u = Uri.fromFile(temp);
                        uploadImage(u);
                    } catch (Exception e) {
                        Logger.logError("upload---uploadImage--------7");
                        throw new Exception(GlobalApplication.mContext.getString(R.string.js_choose_image_error_3));
                    }
                } else {
                    Logger.logError("upload---uploadImage--------8");
                    throw new Exception(GlobalApplication.mContext.getString(R.string.js_choose_image_error_1));
                }
            }
        } catch (Exception e) {
            sendError(e.toString(), command);
        }
    }

    public static void clearInstance() {
        instance = null;
    }

    @Override
    public void initCommand() {
        command = JSFunctionEnum.chooseImage.toString();
    }

    @Override
    public void handleRequest(final JsRequest jsRequestData) {
        // Data must be a JSON object. sizeType has no default, so a request without it leaves it
        // null.
        JSONObject jsonObjParent = JSON.parseObject(jsRequestData.getData());
        String sizeType = jsonObjParent.getString("sizeType");
        String maxWidth = "";
        String maxHeight = "";
        String sourceType = "";
        String uploadSource = "";
        if (jsonObjParent.containsKey("maxWidth")) maxWidth = jsonObjParent.getString("maxWidth");
        if (jsonObjParent.containsKey("maxHeight")) maxHeight = jsonObjParent.getString("maxHeight");
        if (jsonObjParent.containsKey("sourceType")) sourceType = jsonObjParent.getString("sourceType");
        if (jsonObjParent.containsKey("uploadSource")) uploadSource = jsonObjParent.getString("uploadSource");
        photoModel = new PhotoModel();
        photoModel.sizeType = sizeType;
        photoModel.maxWidth = maxWidth;
        photoModel.maxHeight = maxHeight;
        photoModel.sourceType = sourceType;
        photoModel.uploadSource = uploadSource;
        // Defaults: maxWidth, maxHeight, sourceType and uploadSource are "" when absent.
        permissionHandler.sendEmptyMessage(0);
    }

}
