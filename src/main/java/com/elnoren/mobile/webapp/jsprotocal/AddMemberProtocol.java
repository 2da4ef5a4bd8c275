/*
 * Handles the CLIENT_ADD_MEMBER request from the web page. It parses the JSON request, and for
 * showType 1 it opens AddStudentActivity with the class and course details packed into a Bundle
 * under the "args" extra. The result comes back through onActivityResult, which matches the
 * request code and refreshes the web client on RESULT_OK.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.fanya.ui.AddStudentActivity;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加课程班成员协议
 */
public class AddMemberProtocol extends BaseJsProtocol {
	/**
	 * Request code that links the AddStudentActivity launch to its result in onActivityResult.
	 */
	private static final int REQUEST_CODE_ADD_MEMBER = 0xffe8;
	private WebClient client;
	private Activity hostActivity;

	public AddMemberProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		actionName = "CLIENT_ADD_MEMBER";
		this.hostActivity = activity;
		this.client = webClient;
	}

	@Override
	public void handleRequest(String params) {
		addMember(params);
	}

	private void addMember(String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			// A missing showType counts as 0. Only 1 leads to the member screen, and any other
			// value does nothing.
			int showType = jsonObject.optInt("showType", 0);
			
			if(showType == 0) {
				
			} else if(showType == 1) {
				JSONObject data = jsonObject.optJSONObject("data");
				
				// Without a data object there is nothing to pass on, so the request ends and
				// nothing is sent to the page.
				if(data == null)
					return;
				
				String classId = data.optString("classId");
				String courseId = data.optString("courseId");
				boolean needVerification = data.optBoolean("needVerification");
				int memberType = data.optInt("memberType");
				
				// courseId is required, but an empty classId is still passed on.
				if(StringUtils.isBlank(courseId))
					return;
				
				Bundle args = new Bundle();
				args.putString("classId", classId);
				args.putString("courseId", courseId);
				args.putInt("memberType", memberType);
				args.putBoolean("needVerification", needVerification);
				// chooseGroup is added only when verification is needed. Otherwise the key is
				// absent from the Bundle.
				if (needVerification) {
					args.putBoolean("chooseGroup", true);
				}
				args.putString("title", "添加成员");
				
				Intent intent = new Intent(hostActivity, AddStudentActivity.class);
				intent.putExtra("args", args);
				hostActivity.startActivityForResult(intent, REQUEST_CODE_ADD_MEMBER);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REQUEST_CODE_ADD_MEMBER) {
			if (resultCode == Activity.RESULT_OK) {
				client.refresh();
			}
		}
	}
}
