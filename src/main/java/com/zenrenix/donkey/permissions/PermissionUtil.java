/*
 * Requests runtime permissions in three fixed groups, each with its own request code. request asks
 * only for what is missing and parks the callback under that code in a shared map. The Activity's
 * result hook calls onRequestPermissionsResult, which removes the callback and answers it once.
 */
package com.zenrenix.donkey.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限申请，结果由基类 Activity 转发到 onRequestPermissionsResult
 */
public class PermissionUtil {
	private static final int REQUEST_STORAGE_CAMERA = 2001;
	private static final int REQUEST_LOCATION = 2002;
	private static final int REQUEST_CAMERA = 2003;

	/**
	 * One slot per request code: asking again with the same code before the result arrives
	 * replaces the earlier callback, which then never gets called.
	 */
	private static final Map<Integer, PermissionCallback> callbacks = new HashMap<>();

	/**
	 * 相机 + 存储
	 */
	public static void requestPermission(Activity activity, PermissionCallback callback) {
		request(activity, REQUEST_STORAGE_CAMERA, callback,
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * 精确 + 粗略定位
	 */
	public static void requestLocationPermission(Activity activity, PermissionCallback callback) {
		request(activity, REQUEST_LOCATION, callback,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/**
	 * 相机
	 */
	public static void requestCameraPermission(Activity activity, PermissionCallback callback) {
		request(activity, REQUEST_CAMERA, callback, Manifest.permission.CAMERA);
	}

	private static void request(Activity activity, int requestCode, PermissionCallback callback, String... permissions) {
		List<String> missing = new ArrayList<>();
		for (String p : permissions) {
			if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				missing.add(p);
			}
		}
		// If all are already granted, the callback runs at once inside this call and nothing is
		// stored.
		if (missing.isEmpty()) {
			if (callback != null) {
				callback.onGranted();
			}
			return;
		}
		synchronized (callbacks) {
			callbacks.put(requestCode, callback);
		}
		// Only the missing permissions are asked for; for example, with CAMERA already granted,
		// the camera-and-storage group asks for storage alone, so the results name that subset.
		activity.requestPermissions(missing.toArray(new String[0]), requestCode);
	}

	/**
	 * 回答保存的回调；未知请求码忽略
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionCallback callback;
		synchronized (callbacks) {
			callback = callbacks.remove(requestCode);
		}
		// This also covers a null callback stored by request, since remove returns null for it.
		if (callback == null) {
			return;
		}
		// 空结果（申请被中断）按拒绝处理
		if (permissions == null || grantResults == null || grantResults.length == 0) {
			callback.onDenied(permissions != null && permissions.length > 0 ? permissions[0] : null);
			return;
		}
		// The first entry that is not granted decides the answer; later entries are not checked.
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				callback.onDenied(i < permissions.length ? permissions[i] : null);
				return;
			}
		}
		callback.onGranted();
	}
}
