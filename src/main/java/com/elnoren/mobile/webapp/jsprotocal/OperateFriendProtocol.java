/*
 * Opens ValidateFriendActivity for the friend named in the request, marked for removal when
 * "operate" is 1. When that screen returns RESULT_OK, it reports back to the page under the same
 * protocol name. friendId is kept in a field between the two calls so the reply names the same
 * friend.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OperateFriendProtocol extends BaseJsProtocol {
	private static final int REQUEST_VALIDATE_FRIEND = 0x9083;
	private String friendId;

	public OperateFriendProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		this.protocolName = "CLIENT_OPERATE_FRIEND";
	}

	@Override
	public void handleRequest(String arg) {
		validateFriend(arg);

	}

	public void validateFriend(String arg) {
		try {
			JSONObject obj = new JSONObject(arg);
			Intent intent = new Intent(activity, ValidateFriendActivity.class);
			friendId = obj.optString("friendid");
			// A missing or blank friend ID opens nothing and leaves the field blank.
			if (StringUtils.isBlank(friendId))
				return;
			intent.putExtra("friendid", friendId);
			if (obj.optInt("operate") == 1) {
				intent.putExtra("removeFriend", true);
			} else {
				intent.putExtra("removeFriend", false);
			}
			activity.startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_VALIDATE_FRIEND
				&& resultCode == Activity.RESULT_OK) {
			JSONObject obj;
			try {
				// Only RESULT_OK reaches this point, so result is always 1; for example, the reply
				// is {"friendid":"42","result":1}.
				int hasDeleteFriend = resultCode == Activity.RESULT_OK ? 1 : 0;
				obj = new JSONObject();
				obj.put("friendid", friendId);
				obj.put("result", hasDeleteFriend == 0 ? 0 : 1);
				webClient.sendToJs(protocolName, obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
