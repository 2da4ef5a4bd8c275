/*
 * Opens a map app at the coordinates from the page, with a labelled pin.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 在地图应用中打开网页给出的位置（latitude、longitude、name）。
 */
public class MapProtocol extends BaseJsProtocol {
	public MapProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_OPEN_MAP";
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject json = new JSONObject(params);
			double lat = json.optDouble("latitude");
			double lng = json.optDouble("longitude");
			// Example: latitude 39.9, longitude 116.4 and name "A B" give
			// geo:39.9,116.4?q=39.9,116.4(A%20B); missing coordinates come through optDouble as
			// NaN.
			Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(json.optString("name")) + ")");
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			// Without a map app the exception is caught and nothing opens.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
