/*
 * Uploads local files to a server over HTTP and turns the server's JSON replies into UploadModel
 * objects. The constructor builds the single-file upload URL and a reusable query string from the
 * configured customer name and the current login token. Upload methods then append size and source
 * parameters and send the request, either through a hand-written multipart POST or through
 * NetworkUtils helpers. Replies are trimmed and passed to one of several parsers, each reading a
 * different JSON layout. The parsers copy only non-empty fields and turn server error codes into
 * exceptions that carry the server's message or a fixed fallback text.
 */
package com.zenrenix.donkey.controller;

import android.content.Context;
import android.widget.Toast;

import com.zenrenix.donkey.common.config.ApiUrls;
import com.zenrenix.donkey.common.data.UploadSourceEnum;
import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.model.file.FormFile;
import com.zenrenix.donkey.model.js.UploadModel;
import com.zenrenix.donkey.model.login.LoginInfo;
import com.zenrenix.donkey.network.IResponse;
import com.zenrenix.donkey.util.Logger;
import com.zenrenix.donkey.util.NetworkUtils;
import com.zenrenix.donkey.util.StringUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadController {
	/**
	 * Values are sent by their constant name through toString, so renaming a constant changes the
	 * sizeType value the server receives.
	 */
	public static enum SizeTypeEnum {
		chat, icon350
	}

	/**
	 * Set at the start of each uploadMultipart call and used to name the uploaded part, for
	 * example timestamp 12345 with fileType jpg sends filename 12345.jpg.
	 */
	private String uploadTimestamp = "";
	/**
	 * Single-file endpoint that already carries appName and tokenId in its query, so callers
	 * append further parameters with '&' rather than '?'.
	 */
	private String uploadUrl = "";
	/**
	 * Holds the same appName and tokenId query without a base URL; the batch methods attach it to
	 * the batch endpoint after a '?'.
	 */
	String tokenQuery = "";
	// 相关参数
	private Context context;
	private LoginInfo loginInfo;

	public UploadController(Context ctx, LoginInfo loginInfo) {
		this.context = ctx;
		this.loginInfo = loginInfo;
		// The token comes from LoginManager's current login rather than from the loginInfo
		// argument, so construction depends on LoginManager already holding user info. The token
		// is captured once here and not refreshed for later uploads.
		this.uploadUrl = ApiUrls.uploadImgUrl;
		uploadUrl += "?" + buildAppNameParam() + "&tokenId="
				+ LoginManager.getLoginInfo().getUserInfo().getToken();

		tokenQuery = buildAppNameParam() + "&tokenId="
				+ LoginManager.getLoginInfo().getUserInfo().getToken();
	}

	/*
	 * 构造appName 参数
	 */
	public static String buildAppNameParam() {
		// The customer config value is URL-encoded so spaces or symbols in it keep the query well
		// formed; this single-argument encode uses the platform default charset.
		return "appName="
				+ URLEncoder.encode(StringUtils.getConfigValue("customer"));
	}

	public static UploadController create(Context mctx, LoginInfo loginInfo) {
		return new UploadController(mctx, loginInfo);
	}

	/**
	 * 
	 * @param fileType
	 *            扩展名
	 * @param uploadFile
	 *            文件路径
	 */
	public UploadModel uploadMultipart(String fileType, String uploadFile)
			throws Exception {
		uploadTimestamp = String.valueOf(System.currentTimeMillis());
		String end = "\r\n";
		String twoHyphens = "--";
		// This boundary must match the one declared in the Content-Type header below, because the
		// server splits the body on it.
		String boundary = "*****";
		URL url = new URL(uploadUrl);

		HttpURLConnection con = (HttpURLConnection) url.openConnection();

		con.setDoInput(true);
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.setRequestMethod("POST");

		con.setRequestProperty("Connection", "Keep-Alive");
		con.setRequestProperty("Charset", "UTF-8");
		con.setRequestProperty("Content-Type", "multipart/form-data;boundary="
				+ boundary);

		DataOutputStream ds = new DataOutputStream(con.getOutputStream());

		// Part header: the opening boundary, then a disposition naming field file1 with the
		// timestamped filename, then the blank line that separates headers from the file bytes.
		ds.writeBytes(twoHyphens + boundary + end);
		ds.writeBytes("Content-Disposition: form-data; name=\"file1\";filename=\""
				+ uploadTimestamp + "." + fileType + "\"" + end);
		ds.writeBytes(end);

		FileInputStream fStream = new FileInputStream(uploadFile);
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		int length = -1;

		// Copies the file in 1024-byte chunks and writes only the count actually read, so the last
		// partial chunk carries no stale bytes from the previous read.
		while ((length = fStream.read(buffer)) != -1) {
			ds.write(buffer, 0, length);
		}

		ds.writeBytes(end);
		// The closing delimiter ends with two extra hyphens, which marks the end of the multipart
		// body.
		ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
		fStream.close();
		ds.flush();

		// Asking for the input stream completes the request and waits for the reply; an error
		// status of 400 or above makes this throw an IOException, which propagates to the caller.
		InputStream is = con.getInputStream();
		InputStreamReader reader = new InputStreamReader(is, "UTF-8");

		int ch;
		StringBuffer b = new StringBuffer();

		// Reads the reply one char at a time as UTF-8, so the whole body is held in memory before
		// parsing.
		while ((ch = reader.read()) != -1) {
			b.append((char) ch);
		}

		ds.close();
		// The reply is expected in the data/attrs layout that parseUploadResult reads; trimming
		// removes surrounding whitespace before JSON parsing.
		return parseUploadResult(b.toString().trim());
	}

	/**
	 * 按来源名称上传拍照图片（尺寸chat）
	 * 
	 * @param fileType
	 * @param uploadFile
	 * @param uploadSource
	 *            上传来源名称
	 * @throws Exception
	 */
	public UploadModel uploadWithSourceName(String fileType,
			String uploadFile, String uploadSource) throws Exception {
		// Converts the source name to its enum through UploadSourceEnum.getEnum before delegating,
		// so the size stays fixed at chat.
		return uploadPhotoImage(fileType, uploadFile,
				UploadSourceEnum.getEnum(uploadSource));
	}

	/**
	 * 专门处理拍照上传的方法（尺寸chat）
	 * 
	 * @param fileType
	 * @param uploadFile
	 * @param uploadSource
	 * @throws Exception
	 */
	public UploadModel uploadPhotoImage(String fileType, String uploadFile,
			UploadSourceEnum uploadSource) throws Exception {
		String strUploadSource = "";
		// The uploadSource=<value> pair is built only when the enum passes the isNotEmpty check;
		// otherwise the URL carries no source parameter.
		if (StringUtils.isNotEmpty(uploadSource)) {
			strUploadSource = "uploadSource="
					+ uploadSource.getValue();
		}
		Logger.logInfo("upload---uploadPhotoImage-strUploadSource:"
				+ strUploadSource);
		UploadModel model = new UploadModel();
		// Example URL: uploadUrl's '?appName=...&tokenId=...' query, then '&sizeType=chat', then
		// '&uploadSource=<value>' only when a source string was built.
		byte[] returnbyte = NetworkUtils.postFile(
				uploadUrl
						+ "&sizeType=chat"
						+ ((StringUtils.isNotEmpty(strUploadSource) ? ("&" + strUploadSource)
								: "")), null, new File(uploadFile));
		// A null reply skips parsing, and the caller gets the freshly constructed UploadModel with
		// no fields set.
		if (returnbyte != null) {
			String returnstr = new String(returnbyte);
			Logger.logInfo("upload---uploadPhotoImage-returnstr:"
					+ returnstr);
			model = parseUploadResult(returnstr.trim());
			Logger.logInfo("upload---uploadPhotoImage-returnstr-getFilepath:"
					+ model.getFilepath());
		}
		return model;
	}

	/**
	 * 批量上传文件（按尺寸与来源）
	 * 
	 * @param files
	 * @param sizeType
	 * @param uploadSource
	 * @throws Exception
	 */
	public List<UploadModel> batchUploadWithSource(FormFile[] files,
			SizeTypeEnum sizeType, UploadSourceEnum uploadSource)
			throws Exception {
		String strSizeType = "";
		String strUploadSource = "";
		List<UploadModel> uploadModeList = new ArrayList<UploadModel>();
		// Each parameter is built with its leading '&' so it can be appended directly. For
		// example, icon350 with a source gives
		// '?appName=...&tokenId=...&sizeType=icon350&uploadSource=<value>'.
		if (StringUtils.isNotEmpty(sizeType)) {
			strSizeType = "&sizeType=" + sizeType.toString();
		}
		if (StringUtils.isNotEmpty(uploadSource)) {
			strUploadSource = "&uploadSource=" + uploadSource.getValue();
		}
		// The batch endpoint is separate from uploadUrl, so the token query is attached here
		// rather than reused from the single-file URL.
		String actionUrl = ApiUrls.batchImageUploadUrl;
		actionUrl += "?" + tokenQuery;
		byte[] returnbyte = NetworkUtils.postFiles(actionUrl + strSizeType
				+ strUploadSource, null, files);
		// A null reply returns the empty list created above, not null.
		if (returnbyte != null) {
			String returnstr = new String(returnbyte);
			uploadModeList = parseUploadList(returnstr.trim());
		}
		return uploadModeList;
	}

	/**
	 * 批量上传文件（按尺寸）
	 * 
	 * @param files
	 * @param sizeType
	 *            文件尺寸筛选标识
	 * @throws Exception
	 */
	public List<UploadModel> batchUploadBySize(FormFile[] files,
			SizeTypeEnum sizeType) throws Exception {
		String strSizeType = "";
		List<UploadModel> uploadModeList = new ArrayList<UploadModel>();
		// Same URL building as batchUploadWithSource but without any uploadSource parameter.
		if (StringUtils.isNotEmpty(sizeType)) {
			strSizeType = "&sizeType=" + sizeType.toString();
		}
		String actionUrl = ApiUrls.batchImageUploadUrl;
		actionUrl += "?" + tokenQuery;
		byte[] returnbyte = NetworkUtils.postFiles(actionUrl + strSizeType, null, files);
		if (returnbyte != null) {
			String returnstr = new String(returnbyte);
			uploadModeList = parseUploadList(returnstr.trim());
		}
		return uploadModeList;
	}

	/**
	 * 批量上传文件的默认方法（尺寸chat）
	 * 
	 * @param files
	 *            需要上传的文件列表
	 * @throws Exception
	 */
	public List<UploadModel> batchUploadDefault(FormFile[] files)
			throws Exception {
		// Fixes the size to chat and sends no uploadSource.
		return batchUploadBySize(files, SizeTypeEnum.chat);
	}

	/**
	 * 解析传递的串
	 * 
	 * @throws Exception
	 * */
	public List<UploadModel> parseUploadList(String strResult) throws Exception {
		List<UploadModel> uploadModeList = new ArrayList<UploadModel>();
		try {
			Logger.logInfo("Upload-result:" + strResult);
			JSONObject PartJsonObject = new JSONObject(strResult);
			// Success requires the integer r to equal 0. The files are then read from
			// d.attrs.filelist, and a missing d, attrs or filelist raises JSONException.
			if (PartJsonObject.has("r") && PartJsonObject.getInt("r") == 0) {
				JSONObject jsonObject = PartJsonObject.getJSONObject("d")
						.getJSONObject("attrs");
				try {
					if (PartJsonObject.has("r")
							&& StringUtils.isNotEmpty(PartJsonObject
									.getString("r"))
							&& PartJsonObject.getString("r")
									.equals("0")) {
						JSONArray FilePathList = jsonObject
								.getJSONArray("filelist");
						// Produces one UploadModel per filelist entry, in array order. Each model
						// gets ret copied from r and only the non-empty smallIcon, filePath and
						// fileName values.
						for (int i = 0; i < FilePathList.length(); i++) {
							JSONObject fileJsonObj = FilePathList
									.getJSONObject(i);
							if (PartJsonObject.has("r")
									&& StringUtils.isNotEmpty(PartJsonObject
											.getString("r"))
									&& PartJsonObject.getString("r")
											.equals("0")) {
								UploadModel model = new UploadModel();
								model.setRet(PartJsonObject.getString("r"));
								if (fileJsonObj.has("smallIcon")
										&& StringUtils
												.isNotEmpty(fileJsonObj
														.getString("smallIcon"))) {
									model.setSmallIcon(fileJsonObj.getString(
											"smallIcon"));
								}
								if (fileJsonObj.has("filePath")
										&& StringUtils.isNotEmpty(fileJsonObj
												.getString("filePath"))) {
									model.setFilepath(fileJsonObj.getString(
											"filePath"));
								}
								if (fileJsonObj.has("fileName")
										&& StringUtils.isNotEmpty(fileJsonObj
												.getString("fileName"))) {
									model.setFileName(fileJsonObj.getString(
											"fileName"));
								}
								uploadModeList.add(model);
							}
						}
					} else {
						if ((jsonObject.has("msg") && StringUtils
								.isNotEmpty(jsonObject.getString("msg")))
								|| (jsonObject.has("m") && StringUtils
										.isNotEmpty(jsonObject
												.getString("m")))) {
							Toast.makeText(context,
									jsonObject.getString("msg"), Toast.LENGTH_SHORT);
							throw new Exception(jsonObject.getString("msg"));
						} else {
							throw new Exception("服务器未知错误");
						}
					}
				} catch (Exception ext) {
					Toast.makeText(context, ext.getMessage(), Toast.LENGTH_SHORT);
					throw new Exception(ext.getMessage());
				}
			} else {
				// Failure path: whenever the msg key exists, its text is used, even if it is empty
				// and m is not. The m text is used only when msg is absent, and the fixed fallback
				// message is thrown when neither holds text.
				if ((PartJsonObject.has("msg") && StringUtils
						.isNotEmpty(PartJsonObject.getString("msg")))
						|| (PartJsonObject.has("m") && StringUtils
								.isNotEmpty(PartJsonObject.getString("m")))) {
					if (PartJsonObject.has("msg")) {
						Toast.makeText(context,
								PartJsonObject.getString("msg"), Toast.LENGTH_SHORT);
						throw new Exception(PartJsonObject.getString("msg"));
					} else if (PartJsonObject.has("m")) {
						Toast.makeText(context,
								PartJsonObject.getString("m"), Toast.LENGTH_SHORT);
						throw new Exception(PartJsonObject.getString("m"));
					}
				} else {
					throw new Exception("服务器未知错误");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT);
			throw new Exception(e.getMessage());
		}
		return uploadModeList;
	}

	/**
	 * 解析传递的串
	 * 
	 * @throws Exception
	 * */
	public UploadModel parseUploadResult(String strResult) throws Exception {
		UploadModel model = new UploadModel();
		try {
			JSONObject PartJsonObject = new JSONObject(strResult);
			JSONObject jsonObject = null;
			// A data object is required, but attrs is optional; smallIcon and fileSize are read
			// only when attrs is present.
			JSONObject DjsonObject = PartJsonObject
					.getJSONObject("data");
			if (DjsonObject.has("attrs")) {
				jsonObject = DjsonObject.getJSONObject("attrs");
			}
			try {
				if (PartJsonObject.has("code")
						&& StringUtils.isNotEmpty(PartJsonObject
								.getString("code"))) {
					// Field mapping from this layout: code becomes ret, fileUrl becomes filepath,
					// key becomes fileName and hash becomes fileCode, all taken from data.
					model.setRet(PartJsonObject.getString("code"));
				}
				if (DjsonObject.has("uploadType")
						&& StringUtils.isNotEmpty(DjsonObject
								.getString("uploadType"))) {
					model.setUploadType(DjsonObject.getString("uploadType"));
				}
				if (jsonObject != null && jsonObject.has("smallIcon")
						&& StringUtils.isNotEmpty(jsonObject
								.getString("smallIcon"))) {
					model.setSmallIcon(jsonObject.getString("smallIcon"));
				}
				if (DjsonObject.has("fileUrl")
						&& StringUtils.isNotEmpty(DjsonObject.getString(
								"fileUrl"))) {
					model.setFilepath(DjsonObject.getString("fileUrl"));
				}
				if (jsonObject != null && jsonObject.has("fileSize")
						&& StringUtils.isNotEmpty(jsonObject
								.getString("fileSize"))) {
					model.setFileSize(jsonObject.getString("fileSize"));
				}
				if (DjsonObject.has("key")
						&& StringUtils.isNotEmpty(DjsonObject.getString("key"))) {
					model.setFileName(DjsonObject.getString("key"));
				}
				if (DjsonObject.has("hash")
						&& StringUtils.isNotEmpty(DjsonObject.getString("hash"))) {
					model.setFileCode(DjsonObject.getString("hash"));
				}
				// A numeric code above 0 means failure. For example, code 3 with exception text
				// "x" throws "x", while code 0 returns the filled model. A non-numeric code makes
				// getInt throw JSONException, which the catch below rethrows as a plain Exception.
				if (PartJsonObject.has("code")
						&& StringUtils.isNotEmpty(PartJsonObject
								.getString("code"))
						&& PartJsonObject.getInt("code") > 0) {
					model.setRet(PartJsonObject.getString("code"));
					if (PartJsonObject.has("exception")
							&& StringUtils.isNotEmpty(PartJsonObject
									.getString("exception"))) {
						Toast.makeText(
								context,
								PartJsonObject.getString("exception"), Toast.LENGTH_SHORT);
						throw new Exception(PartJsonObject.getString(
								"exception"));
					} else {
						throw new Exception("服务器未知错误");
					}
				}
			} catch (Exception ext) {
				if (PartJsonObject.has("exception")
						&& StringUtils.isNotEmpty(PartJsonObject
								.getString("exception"))) {
					model.setRet(PartJsonObject.getString("exception"));
				}
				if (PartJsonObject.has("code")
						&& StringUtils.isNotEmpty(PartJsonObject
								.getString("code"))) {
					model.setUploadType(PartJsonObject.getString("code"));
				}
				throw new Exception(ext.getMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}
		return model;
	}

	/**
	 * 解析传递的串
	 * 
	 * @throws Exception
	 * */
	public static UploadModel parseLegacyResult(String strResult, Context mctx)
			throws Exception {
		UploadModel model = new UploadModel();
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			try {
				if (jsonObject.has("ret")
						&& StringUtils.isNotEmpty(jsonObject.getString("ret"))) {
					model.setRet(jsonObject.getString("ret"));
				}
				if (jsonObject.has("uploadType")
						&& StringUtils.isNotEmpty(jsonObject
								.getString("uploadType"))) {
					model.setUploadType(jsonObject.getString("uploadType"));
				}
				if (jsonObject.has("smallIcon")
						&& StringUtils.isNotEmpty(jsonObject
								.getString("smallIcon"))) {
					model.setSmallIcon(jsonObject.getString("smallIcon"));
				}
				if (jsonObject.has("filepath")
						&& StringUtils.isNotEmpty(jsonObject
								.getString("filepath"))) {
					model.setFilepath(jsonObject.getString("filepath"));
				}
				if (jsonObject.has("filesize")
						&& StringUtils.isNotEmpty(jsonObject
								.getString("filesize"))) {
					model.setFileSize(jsonObject.getString("filesize"));
				}
				if (jsonObject.has("fileName")
						&& StringUtils.isNotEmpty(jsonObject
								.getString("fileName"))) {
					model.setFileName(jsonObject.getString("fileName"));
				}
				if (jsonObject.has("fileCode")
						&& StringUtils.isNotEmpty(jsonObject
								.getString("fileCode"))) {
					model.setFileCode(jsonObject.getString("fileCode"));
				}
				// A non-empty code of any value counts as failure: ret is forced to "1", and the
				// msg text or the fallback message is thrown.
				if (jsonObject.has("code")
						&& StringUtils.isNotEmpty(jsonObject.getString("code"))) {
					model.setRet("1");
					if (jsonObject.has("msg")
							&& StringUtils.isNotEmpty(jsonObject
									.getString("msg"))) {
						Toast.makeText(mctx,
								jsonObject.getString("msg"), Toast.LENGTH_SHORT);
						throw new Exception(jsonObject.getString("msg"));
					} else {
						throw new Exception("服务器未知错误");
					}
				}
			} catch (Exception ext) {
				if (jsonObject.has("error")
						&& StringUtils.isNotEmpty(jsonObject
								.getString("error"))) {
					model.setRet(jsonObject.getString("error"));
				}
				if (jsonObject.has("code")
						&& StringUtils.isNotEmpty(jsonObject.getString("code"))) {
					model.setUploadType(jsonObject.getString("code"));
				}
				Toast.makeText(mctx, ext.getMessage(), Toast.LENGTH_SHORT);
				throw new Exception(ext.getMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(mctx, e.getMessage(), Toast.LENGTH_SHORT);
			throw new Exception(e.getMessage());
		}
		return model;
	}

	/**
	 * 解析传递的串
	 * */
	public static UploadModel parseResponseJson(String strResult)
			throws Exception {

		UploadModel model = new UploadModel();

		try {
			JSONObject jsonObject = new JSONObject(strResult);
			// ret is taken from r only when r is present and non-empty.
			if (jsonObject.has("r")
					&& StringUtils.isNotEmpty(jsonObject.getString("r"))) {
				model.setRet(jsonObject.getString("r"));
			}

			// An r of "1" signals failure and throws the m text or the fallback message; any other
			// value continues to read the data.
			if (model.getRet().equals("1")) {
				if (jsonObject.has("m")
						&& StringUtils.isNotEmpty(jsonObject.getString("m"))) {
					throw new Exception(jsonObject.getString("m"));
				} else {
					throw new Exception("服务器未知错误");
				}
			}
			// The d object is required, while attrs inside it is optional. Fields come from attrs,
			// and filepath uses the lowercase key here, unlike the filePath key in
			// parseUploadList.
			JSONObject jsonData = jsonObject.getJSONObject("d");

			if (jsonData.has("attrs")) {
				JSONObject jsonAttrs = jsonData
						.getJSONObject("attrs");
				if (jsonAttrs.has("uploadType")
						&& StringUtils.isNotEmpty(jsonAttrs
								.getString("uploadType"))) {
					model.setUploadType(jsonAttrs.getString("uploadType"));
				}
				if (jsonAttrs.has("smallIcon")
						&& StringUtils.isNotEmpty(jsonAttrs
								.getString("smallIcon"))) {
					model.setSmallIcon(jsonAttrs.getString("smallIcon"));
				}
				if (jsonAttrs.has("filepath")
						&& StringUtils.isNotEmpty(jsonAttrs
								.getString("filepath"))) {
					model.setFilepath(jsonAttrs.getString("filepath"));
				}
				if (jsonAttrs.has("fileSize")
						&& StringUtils.isNotEmpty(jsonAttrs
								.getString("fileSize"))) {
					model.setFileSize(jsonAttrs.getString("fileSize"));
				}
				if (jsonAttrs.has("fileCode")
						&& StringUtils.isNotEmpty(jsonAttrs
								.getString("fileCode"))) {
					model.setFileCode(jsonAttrs.getString("fileCode"));
				}
			}

		} catch (JSONException e) {
			model.setRet("1");
			e.printStackTrace();
		}

		return model;

	}

	public static UploadModel parseResponse(IResponse iResponse)
			throws Exception {

		UploadModel model = new UploadModel();
		try {
			// r is turned into a string for ret, so r 0 gives "0" and r 1 takes the failure branch
			// with m or the fallback message.
			model.setRet("" + iResponse.r);

			if (model.getRet().equals("1")) {
				if (StringUtils.isNotEmpty(iResponse.m)) {
					throw new Exception(iResponse.m);
				} else {
					throw new Exception("服务器未知错误");
				}
			}
			// Reads the same five attrs keys as parseResponseJson, but from the response's already
			// parsed attrs object instead of raw text.
			com.alibaba.fastjson.JSONObject jsonAttrs = iResponse.attrs;
			if (jsonAttrs.containsKey("uploadType")
					&& StringUtils.isNotEmpty(jsonAttrs.getString("uploadType"))) {
				model.setUploadType(jsonAttrs.getString("uploadType"));
			}
			if (jsonAttrs.containsKey("smallIcon")
					&& StringUtils.isNotEmpty(jsonAttrs.getString("smallIcon"))) {
				model.setSmallIcon(jsonAttrs.getString("smallIcon"));
			}
			if (jsonAttrs.containsKey("filepath")
					&& StringUtils.isNotEmpty(jsonAttrs.get("filepath"))) {
				model.setFilepath(jsonAttrs.getString("filepath"));
			}
			if (jsonAttrs.containsKey("fileSize")
					&& StringUtils.isNotEmpty(jsonAttrs.get("fileSize"))) {
				model.setFileSize(jsonAttrs.getString("fileSize"));
			}
			if (jsonAttrs.containsKey("fileCode")
					&& StringUtils.isNotEmpty(jsonAttrs.get("fileCode"))) {
				model.setFileCode(jsonAttrs.getString("fileCode"));
			}

		} catch (JSONException e) {
			model.setRet("1");
			e.printStackTrace();
		}

		return model;

	}
}
