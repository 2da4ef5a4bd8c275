/*
 * Background task that gets a chat group's member list. It tries ChatManager's local copy first.
 * If that copy is missing or empty, it fetches the group from the server and saves it locally. On
 * the main thread it sends the page a JSON object with the group id and the members as an array,
 * under the protocol's action name.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.os.AsyncTask;

import com.elnoren.mobile.chat.conversation.ChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GroupMembersTask extends AsyncTask<Void, Void, List<String>> {
    final GetImGroupPersonsProtocol owner;
    final String groupId;

    GroupMembersTask(GetImGroupPersonsProtocol owner, String groupId) {
        this.owner = owner;
        this.groupId = groupId;
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        EMGroup group = ChatManager.getGroupWithMembers(groupId);
        List<String> members = null;
        if (group != null) {
            members = group.getMembers();
            // An empty local list counts as not cached, so a group with no members is always
            // fetched from the server.
            if (members != null && !members.isEmpty()) {
                return members;
            }
        }

        // 从服务器获取群组信息并保存
        try {
            group = EMGroupManager.getInstance().getGroupFromServer(groupId);
            ChatManager.saveGroupInfo(group);
            members = group.getMembers();
        } catch (EaseMobException e) {
            e.printStackTrace();
            // A server failure yields null members rather than an error reply.
            members = null;
        }
        return members;
    }

    @Override
    protected void onPostExecute(List<String> users) {
        notifyMembers(users);
    }

    protected void notifyMembers(List<String> members) {
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("grouid", groupId);
            jsonResult.put("users", new JSONArray(members));

            String result = jsonResult.toString();
            owner.webClient.sendProtocolResult(owner.actionName, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
