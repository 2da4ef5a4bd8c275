/*
 * Handles CLIENT_DEVICE_ID by sending the page a JSON object whose "uuid" comes from a device
 * identifier. The source is the Wi-Fi hardware address if it passes the checks, otherwise the
 * IMEI, or ANDROID_ID when reading the IMEI is refused. The chosen string itself is not sent; only
 * the decimal form of its hashCode is.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备唯一标识协议
 *
 */
public class DeviceUuidProtocol extends BaseJsProtocol {
	private Activity hostActivity;
	
	public DeviceUuidProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		this.hostActivity = activity;
		actionName = "CLIENT_DEVICE_ID";
	}

	@Override
	public void handleRequest(String params) {
		sendDeviceUuid();
	}

	@Override
	public boolean isSupported(String action) {
		// Matches only the exact action name.
		return StringUtils.isEqual(actionName, action);
	}
	
	private void sendDeviceUuid() {
		String uuid = getDeviceUuid();
		JSONObject jsonObject = new JSONObject();
		try {
			if(uuid != null)
				jsonObject.put("uuid", uuid);
			else 
				jsonObject.put("uuid", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String callback = getCallbackName();
		sendToJs(callback, jsonObject.toString());
	}
	
	// 获取设备的唯一标识，硬件地址 > IMEI
	private String getDeviceUuid() {
		String address = getMacAddress();
		if(!StringUtils.isEmpty(address)) {
			// matches() needs the whole address to be zeros and colons. So "00:00:00:00:00:00" is
			// rejected but "00:1a:00:00:00:00" is kept. The fixed value on the next line is
			// rejected as well.
			Pattern pattern = Pattern.compile("[0:]+");
			Matcher matcher = pattern.matcher(address);
			if(matcher.matches() || "02:00:00:00:00:00".equals(address)) {
				address = null;
			}
		}
		if (StringUtils.isEmpty(address)) {
			address = getImei();
			if (address == null || address.length() <= 0) {
				address = "";
			}
		}
		
		String uuid = "";
		// The result is String.hashCode of the address, written as a signed int in decimal. It may
		// start with a minus sign, and it is not the address itself.
		uuid += address.hashCode();
		return uuid;
	}

	/**
	 * 获取设备的硬件地址
	 */
	private String getMacAddress() {
		// 获取WifiManager
		WifiManager wm = (WifiManager) hostActivity
				.getSystemService(Context.WIFI_SERVICE);

		if (wm == null) {
			return "";
		}

		// 取得WifiInfo对象
		WifiInfo wifiInfo = wm.getConnectionInfo();
		// 通过WifiInfo对象取得mac地址
		if (wifiInfo != null) {
			return wifiInfo.getMacAddress();
		}
		return "";
	}

	/**
	 * 获取手机串号
	 */
	private String getImei() {
		TelephonyManager tm = (TelephonyManager) hostActivity.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String imei = tm.getDeviceId();
			return imei;
		} catch (SecurityException e) {
			// 新系统不给普通应用读串号，改用系统的 ANDROID_ID
			return Settings.Secure.getString(hostActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}
}
