/*
 * Copies a file byte for byte, or decodes an image, shrinks it to fit a box and saves it as JPEG;
 * both methods create missing parent folders and log a failure before returning false.
 */
package com.zenrenix.donkey.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件复制与图片缩放
 */
public class FileCopyUtil {

	/**
	 * 原样复制文件
	 */
	public static boolean copyFile(String src, String dst) {
		if (StringUtils.isEmpty(src) || StringUtils.isEmpty(dst)) {
			return false;
		}
		File srcFile = new File(src);
		if (!srcFile.isFile()) {
			return false;
		}
		makeParent(dst);
		// Both streams close on every path, and an existing dst is overwritten.
		try (InputStream in = new FileInputStream(srcFile); OutputStream out = new FileOutputStream(dst)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			Logger.logError("copyFile failed: " + e.getMessage());
			return false;
		}
	}

	/**
	 * 按比例缩放到 maxWidth x maxHeight 以内（不放大），以 JPEG(90) 写出
	 */
	public static boolean copyImageScaled(String src, String dst, int maxWidth, int maxHeight) {
		if (StringUtils.isEmpty(src) || StringUtils.isEmpty(dst) || !new File(src).isFile()) {
			return false;
		}
		Bitmap bitmap = null;
		Bitmap scaled = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the image size, so the limits can be worked out without
			// loading any pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(src, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return false;
			}
			// A limit of zero or less means no limit on that side.
			int limitW = maxWidth > 0 ? maxWidth : options.outWidth;
			int limitH = maxHeight > 0 ? maxHeight : options.outHeight;
			// 采样后仍不小于目标尺寸，最终尺寸由下面的缩放决定
			int sample = 1;
			// The sample size doubles while halving again still stays at or above both limits; for
			// example, 4000x3000 into 1000x1000 stops at 2, since 3000/4 falls below 1000.
			while (options.outWidth / (sample * 2) >= limitW && options.outHeight / (sample * 2) >= limitH) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(src, options);
			if (bitmap == null) {
				return false;
			}
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// Continuing that case, a bitmap of about 2000x1500 gives ratio min(1, 0.5, 0.67) =
			// 0.5 and is written as 1000x750; the cap of 1 keeps smaller images from being
			// enlarged.
			float ratio = Math.min(1f, Math.min((float) limitW / w, (float) limitH / h));
			int newW = Math.max(1, Math.round(w * ratio));
			int newH = Math.max(1, Math.round(h * ratio));
			// Reuses the decoded bitmap when no resize is needed; the finally block checks for
			// this so the bitmap is not recycled twice.
			scaled = (newW == w && newH == h) ? bitmap : Bitmap.createScaledBitmap(bitmap, newW, newH, true);
			makeParent(dst);
			try (OutputStream out = new FileOutputStream(dst)) {
				return scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		} catch (Throwable e) {
			// Catching Throwable also catches an OutOfMemoryError from a large decode.
			Logger.logError("copyImageScaled failed: " + e.getMessage());
			return false;
		} finally {
			if (scaled != null && scaled != bitmap) {
				scaled.recycle();
			}
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	private static void makeParent(String path) {
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}
}
