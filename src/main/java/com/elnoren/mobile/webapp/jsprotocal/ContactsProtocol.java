/*
 * Starts the contact picker over phone entries. When the user picks one, it reads the display name
 * and number and sends them to the page as {"name", "phone"}. The reply depends on the host's
 * onActivityResult reaching this protocol, and cancelling sends nothing.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 从手机通讯录选一个人，把姓名和电话交给网页。
 */
public class ContactsProtocol extends BaseJsProtocol {
	public static final int REQUEST_CONTACT = 0xFE22;

	public ContactsProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_OPEN_CONTACTS";
	}

	@Override
	public void handleRequest(String params) {
		// Picking from phone rows rather than from contacts makes the returned URI point at a
		// single number.
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_CONTACT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CONTACT || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(data.getData(), new String[]{
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				JSONObject result = new JSONObject();
				// Column indexes follow the projection order: 0 is the name and 1 is the number.
				result.put("name", cursor.getString(0));
				result.put("phone", cursor.getString(1));
				sendResult(result.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				// Closing the cursor in finally frees it even when a read or JSON step fails.
				cursor.close();
			}
		}
	}
}
