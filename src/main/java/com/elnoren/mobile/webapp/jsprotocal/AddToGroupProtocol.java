/*
 * Handles CLIENT_ADDTO_GROUP. The request carries a group as a JSON string under "groupInfo", and
 * Gson turns that string into a Group. If the group has an id and the user has not joined it, a
 * JoinGroupDialog opens. Two callback objects, one for the dialog and one for the group selector,
 * both end in sendJoinResult, which reports the outcome to the page under this action name. The
 * client field is package-private so those callbacks can hide the loading message through it.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.JoinGroupDialog;
import com.fanzhou.to.TData;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 加入小组协议
 *
 */
public class AddToGroupProtocol extends BaseJsProtocol {
	
	private LoaderManager loaderManager;
	private static final int REQUEST_CODE_ADD_TO_GROUP  = 0xff55;
	WebClient client;
	
	public AddToGroupProtocol(FragmentActivity activity, WebClient webClient) {
		super(activity, webClient);
		actionName = "CLIENT_ADDTO_GROUP";
		loaderManager = activity.getSupportLoaderManager();
		this.client = webClient;
	}

	@Override
	public void handleRequest(String params) {
		if(StringUtils.isBlank(params))
			return;
		
		try {
			JSONObject jsonObject = new JSONObject(params);
			// groupInfo is a string that holds JSON, not a nested object, so Gson parses it in a
			// separate step.
			String groupInfoStr = jsonObject.optString("groupInfo");
			if(StringUtils.isBlank(groupInfoStr))
				return;
			
			Gson gson = new Gson();
			Group groupInfo = gson.fromJson(groupInfoStr, Group.class);
			
			if(groupInfo != null && groupInfo.getId() != null) {
				showJoinDialog(groupInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示加入小组对话框
	 */
	private void showJoinDialog(Group group) {
		// status_join 为 1 表示已加入
		if (group.getStatus_join() == 1) {
			return;
		}
		
		JoinGroupDialog joinDialog = JoinGroupDialog.newInstance(activity, group, 
				loaderManager, REQUEST_CODE_ADD_TO_GROUP);
		joinDialog.setJoinListener(new AddToGroupDialogCallback(this, group));
		
		joinDialog.show(activity.getWindow().getDecorView()
				.findViewById(android.R.id.content).getRootView(),
				new AddToGroupSelectorCallback(this, group));
	}
	
	void sendJoinResult(Group group, TData<String> data) {
		try {
			JSONObject jsObj = new JSONObject();
			int result = data.getResult();
			jsObj.put("result", data.getResult());
			// Result 1 means success and carries the server message and the group id. Any other
			// value carries the error message instead and no groupId.
			if (result == 1) {
				jsObj.put("resultMsg", data.getMsg());
				jsObj.put("groupId", group.getId());
			} else {
				jsObj.put("resultMsg", data.getErrorMsg());
			}
			client.sendProtocolResult(actionName, jsObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
