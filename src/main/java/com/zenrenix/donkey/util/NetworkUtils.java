/*
 * Reports whether a network is connected and posts files as multipart/form-data. The connectivity
 * check is an instance method on a singleton that holds a context, while uploads are static and
 * share one lazily built OkHttpClient with a 30 s connect and 60 s read/write timeout. Uploads
 * block until the reply arrives, so they belong off the main thread.
 */
package com.zenrenix.donkey.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenrenix.donkey.model.file.FormFile;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络状态与文件上传工具
 */
public class NetworkUtils {
	private static NetworkUtils instance;

	private static OkHttpClient client;

	private Context context;

	private NetworkUtils() {
	}

	/**
	 * The context is refreshed on every call so a new Application (e.g. per test) is picked up.
	 */
	public static synchronized NetworkUtils getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkUtils();
		}
		// Prefers the application context so the singleton keeps no Activity alive, and falls back
		// to the passed context when that returns null.
		Context app = context.getApplicationContext();
		instance.context = app != null ? app : context;
		return instance;
	}

	/**
	 * 当前是否有已连接的网络
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 上传单个文件，表单字段名为 file1
	 */
	public static byte[] postFile(String url, Map<String, String> params, File file) throws IOException {
		// The single file goes under field name file1 with a null type, so its part is sent as
		// application/octet-stream.
		return postFiles(url, params, new FormFile[]{new FormFile(file, "file1", null)});
	}

	/**
	 * 以 multipart/form-data 上传多个文件，返回响应体
	 */
	public static byte[] postFiles(String url, Map<String, String> params, FormFile[] files) throws IOException {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Null parameter values are sent as empty fields rather than skipped.
				builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		if (files != null) {
			for (FormFile formFile : files) {
				File file = formFile.getFile();
				String type = formFile.getType();
				// A type such as "jpg" becomes image/jpg; an empty or null type gives
				// application/octet-stream, as does any type MediaType.parse rejects.
				MediaType mediaType = MediaType.parse(StringUtils.isEmpty(type)
						? "application/octet-stream" : "image/" + type);
				if (mediaType == null) {
					mediaType = MediaType.parse("application/octet-stream");
				}
				builder.addFormDataPart(formFile.getFormName(), file.getName(), RequestBody.create(mediaType, file));
			}
		}
		Request request = new Request.Builder().url(url).post(builder.build()).build();
		// execute blocks the caller; connect, write or read failures throw IOException from here.
		Response response = getClient().newCall(request).execute();
		try {
			if (!response.isSuccessful()) {
				// Any non-2xx status throws, so a returned array always comes from a successful
				// reply.
				throw new IOException("Unexpected code " + response.code());
			}
			// A missing body yields an empty array, and the finally closes the response on both
			// paths so the connection is released.
			return response.body() != null ? response.body().bytes() : new byte[0];
		} finally {
			response.close();
		}
	}

	private static synchronized OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient.Builder()
					.connectTimeout(30, TimeUnit.SECONDS)
					.readTimeout(60, TimeUnit.SECONDS)
					.writeTimeout(60, TimeUnit.SECONDS)
					.build();
		}
		return client;
	}
}
