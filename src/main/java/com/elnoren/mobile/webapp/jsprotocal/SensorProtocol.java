/*
 * Watches the accelerometer and tells the page when the phone is shaken. Each request first
 * unregisters this listener and re-registers it only for status 1, so repeated start requests
 * never register twice. release unregisters again so the sensor stops when the protocol is
 * discarded.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 摇一摇：status 为 1 时开始监听，手机摇动时告诉网页；为 0 时停止。
 */
public class SensorProtocol extends BaseJsProtocol implements SensorEventListener {
	/**
	 * Acceleration in m/s² beyond gravity that counts as a shake.
	 */
	private static final float SHAKE_THRESHOLD = 15f;

	/**
	 * Time of the last reported shake in milliseconds, which limits reports to one per second.
	 */
	private long lastShake;

	public SensorProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_SHAKE";
	}

	@Override
	public void handleRequest(String params) {
		try {
			SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
			sm.unregisterListener(this);
			if (new JSONObject(params).optInt("status") == 1) {
				sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		long now = System.currentTimeMillis();
		// For example, x=20, y=10, z=5 gives a magnitude of about 22.9, or 13.1 after subtracting
		// gravity, which is not a shake; x=25 alone leaves about 15.2, which is.
		if (Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH > SHAKE_THRESHOLD && now - lastShake > 1000) {
			lastShake = now;
			sendResult("{\"status\":1}");
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void release() {
		SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		if (sm != null) {
			sm.unregisterListener(this);
		}
		super.release();
	}
}
