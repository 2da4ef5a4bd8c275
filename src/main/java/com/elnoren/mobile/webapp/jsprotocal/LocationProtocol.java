/*
 * Handles CLIENT_USER_LOCATION by asking LocationHelper for a location on the calling thread. It
 * replies with result 1 plus latitude, longitude and altitude, or with result 0 and an error
 * message when no location is available. The request parameters are ignored, and an exception
 * while building the reply means nothing is sent.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.location.Location;

import com.elnoren.mobile.sign.location.LocationHelper;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 获取用户地理位置协议
 *
 */
public class LocationProtocol extends BaseJsProtocol {
	public LocationProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		actionName = "CLIENT_USER_LOCATION";
	}

	@Override
	public void handleRequest(String params) {
		try {
			Location location = LocationHelper.getLocation(activity);
			
			JSONObject jsonObject = new JSONObject();
			if(location != null) { // 获取位置信息成功
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				double altitude = location.getAltitude(); // 海拔高度
				
				jsonObject.put("result", 1);
				jsonObject.put("latitude", latitude);
				jsonObject.put("longitude", longitude);
				jsonObject.put("altitude", altitude);
			} else { // 获取位置信息失败
				jsonObject.put("result", 0);
				jsonObject.put("errMsg", "无法获取到位置信息");
			}
			
			sendResult(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
