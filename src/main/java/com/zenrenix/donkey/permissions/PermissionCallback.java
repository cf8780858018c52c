/*
 * Receives one permission outcome: success, or the permission first found denied.
 */
package com.zenrenix.donkey.permissions;

/**
 * 权限申请结果回调
 */
public interface PermissionCallback {
	void onGranted();

	void onDenied(String permission);
}
