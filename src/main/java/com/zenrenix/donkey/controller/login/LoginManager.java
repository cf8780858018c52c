/*
 * Persists the signed-in user's LoginInfo as fastjson text, encrypted with CryptoUtil, under the
 * preference key "sp1", and builds request auth parameters from it. Nothing is cached in memory:
 * every read decrypts and parses the stored string again, and every write replaces it whole. The
 * data methods lock on the class, so the read-modify-write in mergeUserInfo cannot interleave with
 * a save or clear. An empty stored string means no login, which getLoginInfo reports as null and
 * isLoggedIn as false.
 */
package com.zenrenix.donkey.controller.login;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zenrenix.donkey.crypto.CryptoUtil;
import com.zenrenix.donkey.crypto.Digest;
import com.zenrenix.donkey.util.Logger;
import com.zenrenix.donkey.util.StringUtils;
import com.zenrenix.donkey.util.UserPrefs;
import com.zenrenix.donkey.model.login.LoginInfo;
import com.zenrenix.donkey.model.login.LoginUserInfo;
import com.zenrenix.donkey.network.AsyncTaskMessage;
import com.zenrenix.donkey.ui.login.LoginActivity;

/**
 * 用户信息管理器
 */
public class LoginManager {

	/**
	 * 合并用户信息
	 */
	public static synchronized void mergeUserInfo(AsyncTaskMessage msg) {
		JSONObject domainsObj = msg.result.data;

		// Only the data object is stored; the reply's attrs are not used.
		LoginUserInfo u = JSONObject.parseObject(domainsObj.toString(), LoginUserInfo.class);

		// Loads the stored record so its other fields survive and only the user info is replaced;
		// with nothing stored, a fresh LoginInfo is started.
		LoginInfo li = getLoginInfo();
		if (li == null) {
			li = new LoginInfo();
		}
		li.setUserInfo(u);

		saveLoginInfo(li);
	}

	/**
	 * 保存登录信息
	 */
	public static synchronized void saveLoginInfo(LoginInfo userInfo) {
		String info = JSONObject.toJSONString(userInfo);
		info = CryptoUtil.encrypt(info);
		UserPrefs.putString("sp1", info);
	}

	/**
	 * 获得登录信息
	 */
	public static synchronized LoginInfo getLoginInfo() {
		LoginInfo li = null;
		String preInfo = UserPrefs.getString("sp1", "");
		if (StringUtils.isNotEmpty(preInfo)) {
			String infoStr = CryptoUtil.decrypt(preInfo);
			if (!StringUtils.isEmpty(infoStr)) {
				li = JSONObject.parseObject(infoStr, LoginInfo.class);
			}
		}
		return li;
	}

	/**
	 * 清除登录信息
	 */
	public static synchronized void clearLoginInfo() {
		UserPrefs.putString("sp1", "");
	}

	/**
	 * 判断是否已经登录
	 */
	public static synchronized boolean isLoggedIn() {
		LoginInfo li = getLoginInfo();
		if (li != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 打开登录界面
	 */
	public static void startLoginActivity(Context mContext) {
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * 为请求签名
	 * 
	 * @param timestamp
	 *            时间戳
	 */
	public static synchronized String getSign(String timestamp)
			throws Exception {
		LoginUserInfo userInfo = getLoginInfo().getUserInfo();
		String token = userInfo.getToken();
		Logger.logError("getSign-token-decryp");
		// The signed input is token, timestamp, boId and a fixed suffix joined with no separators,
		// e.g. token t1, timestamp 1000, boId 7 gives t110007 followed by the suffix, which is
		// then passed to Digest.digest.
		String signString = token + timestamp + userInfo.getBoId()
				+ "SIGN_SALT_PLACEHOLDER";
		return Digest.digest(signString);
	}

	/**
	 * 创建身份校验参数
	 */
	public static synchronized String buildAuthParams() throws Exception {
		// One timestamp feeds both the query and getSign, so the sign covers exactly the value
		// sent; without a stored login the result stays empty, otherwise it reads like
		// userId=7&timestamp=1000&sign= followed by the digest.
		String timestamp = String.valueOf(System.currentTimeMillis());
		String result = "";
		if (getLoginInfo() != null) {
			LoginUserInfo userInfo = getLoginInfo().getUserInfo();
			result = "userId=" + userInfo.getBoId() + "&timestamp="
					+ timestamp + "&sign=" + getSign(timestamp);
		}
		return result;
	}
}
