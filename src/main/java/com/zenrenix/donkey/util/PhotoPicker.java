/*
 * Shows a three-item dialog (take photo, pick from gallery, cancel) and starts the matching
 * capture or pick. Single mode hands off to DeviceUtils' camera or gallery calls; batch mode uses
 * the batch camera call or opens ChooseImageActivity with request code 100 and the max count. For
 * batch gallery picks the context must be an Activity, since it is cast to start the activity for
 * result.
 */
package com.zenrenix.donkey.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenrenix.donkey.ui.image.ChooseImageActivity;

/**
 * 选图菜单：0 拍照, 1 从相册选择, 2 取消
 */
public class PhotoPicker {
	/**
	 * The order matters: onClick maps index 0 to the camera and 1 to the gallery, and 2 (cancel)
	 * starts nothing.
	 */
	private static final String[] ITEMS = {"拍照", "从相册选择", "取消"};

	private Context context;

	public interface PhotoClickListener {
		void onItemClick(int position);
	}

	public PhotoPicker(Context context) {
		this.context = context;
	}

	/**
	 * 单张：拍照结果 1007，相册结果 1008
	 */
	public void show(PhotoClickListener listener) {
		show(false, 0, listener);
	}

	/**
	 * 批量：拍照结果 10010，相册为 ChooseImageActivity（结果 100）
	 */
	public void show(int maxCount, PhotoClickListener listener) {
		show(true, maxCount, listener);
	}

	private void show(final boolean batch, final int maxCount, final PhotoClickListener listener) {
		new AlertDialog.Builder(context)
				.setItems(ITEMS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							if (batch) {
								DeviceUtils.captureCameraPhotoForBatch(context);
							} else {
								DeviceUtils.captureCameraPhoto(context);
							}
						} else if (which == 1) {
							if (batch) {
								Intent in = new Intent(context, ChooseImageActivity.class);
								in.putExtra("imageSize", 0);
								in.putExtra("imageAllSize", maxCount);
								((Activity) context).startActivityForResult(in, 100);
							} else {
								DeviceUtils.pickImage(context);
							}
						}
						// The listener hears every choice, cancel included, after any capture or
						// pick has been started.
						if (listener != null) {
							listener.onItemClick(which);
						}
					}
				})
				.create()
				.show();
	}
}
