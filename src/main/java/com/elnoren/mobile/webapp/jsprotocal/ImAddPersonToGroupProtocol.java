/*
 * Handles CLIENT_IM_ADD_PERSON_TO_GROUP. It joins the chat group named by "groupId" in a
 * background task, then fetches and saves the group from the server. On success it opens
 * ChattingActivity for the group and reports result 1. On failure it reports result 0. The reply
 * to the page is only {"result":n} under this action name.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.elnoren.mobile.chat.conversation.ChatManager;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ImAddPersonToGroupProtocol extends BaseJsProtocol {
	private WebClient client;

	public ImAddPersonToGroupProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);	
		actionName = "CLIENT_IM_ADD_PERSON_TO_GROUP";
		this.client = webClient;
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			String groupId = jsonObject.optString("groupId");
			
			if (StringUtils.isEmpty(groupId)) {
				// Throwing here sends an empty groupId into the same catch as bad JSON, so both
				// reply with result 0.
				throw new Exception("groupId is null");
			}
			
			// execute uses AsyncTask's default executor, unlike the thread pool used by
			// GetImGroupPersonsProtocol.
			new JoinGroupTask().execute(groupId);
		} catch (Exception e) {
			e.printStackTrace();
			
			JSONObject jsonResult = new JSONObject();
			try {
				jsonResult.put("result", 0);
				client.sendProtocolResult(this.actionName, jsonResult.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	private class JoinGroupTask extends AsyncTask<String, Void, EMGroup> {

		@Override
		protected EMGroup doInBackground(String... groupIds) {
			return joinGroup(groupIds);
		}

		@Override
		protected void onPostExecute(EMGroup group) {
			notifyResult(group);
		}

		protected EMGroup joinGroup(String... groupIds) {
			EMGroup group = null;
			try {
				// The join and the fetch share one try block, so a failure in either step gives
				// null and later result 0.
				EMGroupManager.getInstance().joinGroup(groupIds[0]);
				group = EMGroupManager.getInstance().getGroupFromServer(groupIds[0]);
				ChatManager.saveGroupInfo(group);
			} catch (EaseMobException e) {
				e.printStackTrace();
				group = null;
			} 
			return group;
		}
		
		protected void notifyResult(EMGroup group) {
			int result = 0;
			if (group != null){
				result = 1;
				//进入聊天页面
				Intent intent = new Intent(getContext(), ChattingActivity.class);
				// The chat screen receives the group id under the "imGroupName" extra.
				intent.putExtra("imGroupName", group.getGroupId());
				activity.startActivity(intent);
			}
			JSONObject jsonResult = new JSONObject();
			try {
				jsonResult.put("result", result);
				client.sendProtocolResult(actionName, jsonResult.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
