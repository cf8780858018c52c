/*
 * Resolves file paths for the app: extensions from names, filesystem paths from file or content
 * Uris (through a MediaStore DATA query), fresh unique .jpg paths under the cache directory, and
 * files or folders under the files directory, created on demand. Every method that builds a path
 * reads GlobalApplication.mContext, so that static must be set before any of them runs. The Uri
 * and extension helpers are static, while getOrCreateDir, exists and getFile are instance methods.
 */
package com.zenrenix.donkey.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenrenix.donkey.ui.GlobalApplication;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 最后一个点之后的扩展名，没有时返回 ""
	 */
	public static String getFileExtension(String name) {
		if (name == null) {
			return "";
		}
		// lastIndexOf keeps only the final suffix, so "a.tar.gz" gives "gz", and a trailing dot as
		// in "a." gives "".
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return "";
		}
		return name.substring(dot + 1);
	}

	/**
	 * file 取路径，content 查询 MediaStore 的 DATA 列，其他返回 null
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme is treated as a plain file path.
		if (scheme == null || "file".equalsIgnoreCase(scheme)) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(scheme)) {
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, proj, null, null, null);
				// Only the first row is read; an empty result or a missing DATA column falls
				// through to the final null.
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (index >= 0) {
						return cursor.getString(index);
					}
				}
			} catch (Exception e) {
				// Query failures are logged, not thrown, so the caller sees null just as for an
				// unknown scheme.
				Logger.logError("getPathFromUri failed: " + e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * 图片缓存目录下的新 .jpg 路径
	 */
	public static String getImageCachePath() {
		return newJpgPath("images");
	}

	/**
	 * 临时目录下的新 .jpg 路径
	 */
	public static String createTempFilePath() {
		return newJpgPath("temp");
	}

	private static String newJpgPath(String folder) {
		File dir = new File(GlobalApplication.mContext.getCacheDir(), folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Millisecond time plus a UUID with its dashes removed keeps two paths made in the same
		// millisecond distinct, e.g. <millis>_<32 hex chars>.jpg; only the path is returned and no
		// file is created.
		String name = System.currentTimeMillis() + "_" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
		return new File(dir, name).getAbsolutePath();
	}

	/**
	 * 应用 files 目录下的子目录，不存在时创建
	 */
	public File getOrCreateDir(String dirName) {
		File dir = new File(GlobalApplication.mContext.getFilesDir(), dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public boolean exists(String fileName) {
		return new File(GlobalApplication.mContext.getFilesDir(), fileName).exists();
	}

	/**
	 * 应用 files 目录下的文件，不存在时创建
	 */
	public File getFile(String fileName) {
		File file = new File(GlobalApplication.mContext.getFilesDir(), fileName);
		// A createNewFile failure is only logged, so the returned File can still be missing on
		// disk.
		if (!file.exists()) {
			try {
				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				file.createNewFile();
			} catch (IOException e) {
				Logger.logError("getFile failed: " + e.getMessage());
			}
		}
		return file;
	}
}
