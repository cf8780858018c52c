/*
 * Groups small device helpers: user agent text, camera and gallery launches, the device id,
 * version lookup and starting other apps. The capture helpers keep the photo path in AppConfig, so
 * the screen's result handler must read it from there for the matching request code.
 */
package com.zenrenix.donkey.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.zenrenix.donkey.common.config.AppConfig;
import com.zenrenix.donkey.ui.GlobalApplication;

import java.io.File;

/**
 * 设备与应用相关工具
 */
public class DeviceUtils {

	/**
	 * 系统 UA 加上 " donkey/版本号"
	 */
	public static String buildUserAgent(Context context) {
		String agent = System.getProperty("http.agent");
		if (agent == null) {
			agent = "";
		}
		// For example, system agent "X" and version "1.2" give "X donkey/1.2"; if the version
		// lookup fails, the result is "X donkey/".
		return agent + " donkey/" + versionName(context);
	}

	/**
	 * 拍照，结果请求码 1007
	 */
	public static void captureCameraPhoto(Context context) {
		startCamera(context, 1007);
	}

	/**
	 * 拍照（批量选图流程），结果请求码 10010
	 */
	public static void captureCameraPhotoForBatch(Context context) {
		startCamera(context, 10010);
	}

	/**
	 * 拍照文件路径存于 AppConfig.cameraPhotoPath，在结果回调中读取
	 */
	private static void startCamera(Context context, int requestCode) {
		String path = FileUtils.createTempFilePath();
		// Stored before launching so the result handler can find the file; starting a second
		// capture first overwrites the path.
		AppConfig.cameraPhotoPath = path;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to this file; the cast that follows needs an Activity
		// context, or it throws ClassCastException.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * 从相册选图，结果请求码 1008
	 */
	public static void pickImage(Context context) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		((Activity) context).startActivityForResult(intent, 1008);
	}

	/**
	 * 设备标识（ANDROID_ID）
	 */
	public static String getImei() {
		// Reads through GlobalApplication.mContext, which is null until the application's onCreate
		// has run.
		String id = Settings.Secure.getString(GlobalApplication.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVersionName() {
		return versionName(GlobalApplication.mContext);
	}

	private static String versionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isPackageInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 启动指定应用，没有启动入口时不做处理
	 */
	public static void launchApp(Context context, String pkg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent != null) {
			if (!(context instanceof Activity)) {
				// Starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
}
