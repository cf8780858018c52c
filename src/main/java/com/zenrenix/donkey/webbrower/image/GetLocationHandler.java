/*
 * Answers the page's getLocation command with the device's position. handleRequest passes
 * requestLocation a callback that turns a LocationInfo into a JSON payload with lat, lng and
 * address, or forwards an error code and message. requestLocation stores that callback in a field,
 * checks the network, and queues a thread-pool task that starts LocationService with the handler.
 * The handler then receives the service's messages and calls the stored callback. A later
 * requestLocation replaces the field, so only the most recent caller is notified.
 */
package com.zenrenix.donkey.webbrower.image;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.webbrower.plugin.LocationService;
import com.zenrenix.donkey.controller.threadpool.ThreadPools;
import com.zenrenix.donkey.controller.threadpool.constant.TaskNames;
import com.zenrenix.donkey.controller.threadpool.manager.Task;
import com.zenrenix.donkey.model.js.JsRequest;
import com.zenrenix.donkey.model.js.JsReturn;
import com.zenrenix.donkey.model.map.LocationInfo;
import com.zenrenix.donkey.ui.GlobalApplication;
import com.zenrenix.donkey.util.NetworkUtils;
import com.zenrenix.donkey.util.StringUtils;
import com.zenrenix.donkey.webbrower.JSFunctionEnum;
import com.zenrenix.donkey.webbrower.listener.JsHandler;
import com.zenrenix.donkey.webbrower.listener.LocationHandler;

public class GetLocationHandler extends BaseJsHandler implements JsHandler, LocationHandler {
	/**
	 * Set by requestLocation and read by the handler, possibly after that call has returned;
	 * null-checked before every use.
	 */
	LocationHandler.LocationCallback locationCallback;

	@Override
	public void initCommand() {
		command = JSFunctionEnum.getLocation.toString();
	}

	public GetLocationHandler(JsBridge listener) {
		super(listener);
	}

	@Override
	public void requestLocation(LocationHandler.LocationCallback listener) {
		this.locationCallback = listener;
		// When offline, error -4 is reported at once and LocationService is never started.
		if (NetworkUtils.getInstance(GlobalApplication.mContext).isNetworkAvailable()) {
			Task taskObject = new Task();

			taskObject.setTaskName(TaskNames.GET_CLIENT_LOCATION);
			taskObject.setListener(new Task.OnRunListener() {

				@Override
				public void onRun() {

					// Runs on a pool thread; results arrive later as messages to the handler, not
					// as a return value.
					LocationService.getInstance().startLocation(handler);
				}
			});
			ThreadPools.getManager().execute(taskObject);
		} else {
			// 非联网状态
			if (locationCallback != null)
				locationCallback.onError(-4, GlobalApplication.mContext.getString(R.string.js_location_error_4));
		}
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * this object. Message 10002 means a fix with reverse geocoding; -1 means no fix; other codes
	 * are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 10002:// 获取到经纬度并完成逆编码

				// Location updates are stopped before the bundle is read, so one 10002 message
				// ends the request.
				LocationService.getInstance().stopLocation();
				Bundle bundle = msg.getData();
				// The bundle must carry "r" equal to 1; a missing bundle or any other value is
				// reported as error -1, the same as the no-fix case.
				if (bundle != null && bundle.getInt("r") == 1) {
					LocationInfo info = new LocationInfo();
					info.setLongitude(bundle.get("longitude").toString());
					info.setLatitude(bundle.get("latitude").toString());
					info.setDesc(bundle.getString("desc"));

					info.setProvince(bundle.getString("province"));
					info.setCity(bundle.getString("city"));
					info.setDistrict(bundle.getString("district"));

					if (locationCallback != null)
						locationCallback.onLocation(info);
				} else {

					if (locationCallback != null)
						locationCallback.onError(-1, GlobalApplication.mContext.getString(R.string.js_location_error_1));
				}
				break;
			case -1:// 没有获得经纬度
				if (locationCallback != null)
					locationCallback.onError(-1, GlobalApplication.mContext.getString(R.string.js_location_error_1));
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void handleRequest(JsRequest jsRequestData) {

		requestLocation(new LocationHandler.LocationCallback() {

			@Override
			public void onError(int errorCode, String errorMsg) {
				sendErrorWithCode(errorMsg, errorCode, command);
			}

			@Override
			public void onLocation(LocationInfo locationInfo) {
				JSONObject DataJson = new JSONObject();
				// Each field is added only when non-empty, and is trimmed. For example, a blank
				// desc leaves "address" out of the payload.
				if (StringUtils.isNotEmpty(locationInfo.getLatitude())) {
					DataJson.put("lat", locationInfo.getLatitude().trim());
				}
				if (StringUtils.isNotEmpty(locationInfo.getLongitude())) {
					DataJson.put("lng", locationInfo.getLongitude().trim());
				}
				if (StringUtils.isNotEmpty(locationInfo.getDesc())) {
					DataJson.put("address", locationInfo.getDesc().trim());
				}
				JsReturn jsReturn = new JsReturn();
				jsReturn.setCmd(JSFunctionEnum.getLocation.toString());
				// m comes from the registry entry that JsBridge.invoke stored under this command;
				// returnToJs uses it to pick the page function to call.
				jsReturn.setM(RequestRegistry.requests.get(command).getM());
				jsReturn.setData(DataJson.toString());
				jsReturn.setR(1);
				sendResult(1, jsReturn);
			}

		});
	}
}
