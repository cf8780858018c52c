/*
 * Runs the password login screen. Submit asks LoginPresenterImpl to validate the fields through
 * the LoginView methods, and only valid input reaches doLogin. doLogin sends request code 1 with
 * encoded credentials, the device IMEI and the last known location. The response arrives in
 * networkCallBack, which passes code 1 to LoginHandlerImpl. On success it sets the session flag,
 * posts a login event and replaces this screen with MainWebActivity. Location is requested once
 * permission is granted, and login can proceed with or without a fix.
 */
package com.zenrenix.donkey.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.security.CredentialEncoder;
import com.zenrenix.donkey.common.config.ApiUrls;
import com.zenrenix.donkey.common.config.AppConfig;
import com.zenrenix.donkey.controller.SessionEventPoster;
import com.zenrenix.donkey.model.map.LocationInfo;
import com.zenrenix.donkey.network.AsyncTaskMessage;
import com.zenrenix.donkey.permissions.PermissionCallback;
import com.zenrenix.donkey.permissions.PermissionUtil;
import com.zenrenix.donkey.ui.BaseNetWorkActivity;
import com.zenrenix.donkey.ui.MainWebActivity;
import com.zenrenix.donkey.util.DeviceUtils;
import com.zenrenix.donkey.util.Logger;
import com.zenrenix.donkey.util.ToastUtils;
import com.zenrenix.donkey.webbrower.BrowserUtils;
import com.zenrenix.donkey.webbrower.image.GetLocationHandler;
import com.zenrenix.donkey.webbrower.listener.LocationHandler;

public class LoginActivity extends BaseNetWorkActivity implements
		View.OnClickListener, LoginView {
	EditText accountEdit;
	EditText passwordEdit;
	Button submitButton;
	TextView forgetPasswordText;
	TextView registerText;
	RelativeLayout leftBar;
	Button registerButton;

	LoginPresenter presenter;
	LoginHandler loginHandler;

	/**
	 * Starts as an empty LocationInfo and is replaced when a fix arrives, so doLogin always has an
	 * object to read.
	 */
	LocationInfo location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initComponents();
		PermissionUtil.requestLocationPermission(this, new PermissionCallback() {
			@Override
			public void onGranted() {
				requestLocation();
			}

			// On denial the location stays the initial empty object and login still works.
			@Override
			public void onDenied(String s) {

			}
		});
	}

	@Override
	public void networkCallBack(AsyncTaskMessage message) {
		Logger.logDebug("message.requestCode==============================="
				+ message.requestCode);
		// Only code 1, the request sent by doLogin, is handled; other codes are ignored.
		switch (message.requestCode) {
		case 1:
			loginHandler.handleResponse(message,
					new LoginHandler.LoginListener() {
						@Override
						public void onError(String e) {
							ToastUtils.showShort(e);
						}

						@Override
						public void onSuccess() {
							// The session flag is set before the login event is posted and before
							// the main screen opens.
							AppConfig.sessionActive = true;
							SessionEventPoster.postLogin();
							gotoMain();
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	protected void initComponents() {
		super.initComponents();
		accountEdit = (EditText) findViewById(R.id.login_accounts_edittext);
		passwordEdit = (EditText) findViewById(R.id.login_password_edittext);
		submitButton = (Button) findViewById(R.id.login_sumit_btn);
		leftBar = (RelativeLayout) findViewById(R.id.bar_left);

		registerButton = (Button) findViewById(R.id.login_regin_btn);

		forgetPasswordText = (TextView) findViewById(R.id.login_forget_password);
		registerText = (TextView) findViewById(R.id.login_regin_textview);

		// Presenter, response handler and empty location are all created here, before any click
		// can reach them.
		presenter = new LoginPresenterImpl();
		loginHandler = new LoginHandlerImpl();
		location = new LocationInfo();
		submitButton.setOnClickListener(this);
		leftBar.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		forgetPasswordText.setOnClickListener(this);
		registerText.setOnClickListener(this);
	}

	@Override
	protected void initIntentData() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left:
			finish();
			break;
		case R.id.login_sumit_btn:
			// Validation runs in the presenter, which calls back into this activity's LoginView
			// methods.
			presenter.login(this);
			break;
		// Both register controls open the same registration page.
		case R.id.login_regin_btn:
			BrowserUtils.openWebView(ApiUrls.registerUrl, context);
			break;
		case R.id.login_regin_textview:
			BrowserUtils.openWebView(ApiUrls.registerUrl, context);
			break;
		case R.id.login_forget_password:
			BrowserUtils.openWebView(ApiUrls.backPwdUrl, context);
			break;

		default:
			break;
		}
	}

	@Override
	public void showAccountEmpty() {
		ToastUtils.showShortRes(R.string.error_login_user_name_empty);
	}

	@Override
	public void showPasswordEmpty() {
		ToastUtils.showShortRes(R.string.error_login_user_pwd_empty);
	}

	@Override
	public String getAccount() {
		// Newlines are removed before trimming, so "ab\ncd " becomes "abcd", and whitespace-only
		// input becomes an empty string for the presenter's check.
		return accountEdit.getText().toString().replaceAll("\n", "").trim();
	}

	@Override
	public String getPassword() {
		// Gets the same cleanup as the account, so surrounding spaces in a password are dropped
		// too.
		return passwordEdit.getText().toString().replaceAll("\n", "").trim();
	}

	@Override
	public void doLogin() {
		// Any exception while building the request is only printed, and no request is sent.
		try {
			String username = getAccount();
			String userpwd = getPassword();
			JSONObject attrsObj = new JSONObject();
			// Both credentials pass through CredentialEncoder before going into the JSON body.
			attrsObj.put("loginName", CredentialEncoder.encode(username));
			attrsObj.put("loginPwd", CredentialEncoder.encode(userpwd));
			attrsObj.put("imei", DeviceUtils.getImei());
			attrsObj.put("longitude", location.getLongitude());
			attrsObj.put("latitude", location.getLatitude());
			attrsObj.put("desc", location.getDesc());
			attrsObj.put("province", location.getProvince());
			attrsObj.put("city", location.getCity());
			attrsObj.put("district", location.getDistrict());
			// Request code 1 must match the case in networkCallBack that routes the response to
			// loginHandler.
			sendRequest(1, "登录中...uncancel",
					ApiUrls.loginByPwdUrl, attrsObj);
		} catch (Exception ext) {
			ext.printStackTrace();
		}
	}

	@Override
	public void gotoMain() {
		Intent intent = new Intent(this, MainWebActivity.class);
		startActivity(intent);
		// finish removes the login screen from the back stack, so Back from the main screen does
		// not return here.
		finish();
	}

	private void requestLocation() {
		// A fix replaces the stored location; an error shows its message and keeps the previous
		// value.
		new GetLocationHandler(null).requestLocation(new LocationHandler.LocationCallback() {
			@Override
			public void onError(int errorCode, String errorMsg) {
				ToastUtils.showShort(errorMsg);
			}

			@Override
			public void onLocation(LocationInfo info) {
				location = info;
			}
		});
	}
}
