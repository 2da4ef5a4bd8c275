/*
 * Opens CreateTopicActivity for a CLIENT_RESCOMMENT_EDIT request, passing the topic and group ids
 * from the page's JSON in an args bundle. When that activity returns RESULT_OK under
 * REQUEST_CREATE_TOPIC, it tells the page to refresh.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.CreateTopicActivity;
import com.fanzhou.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:打开话题编辑页面
 */
public class TopicEditHandler extends BaseJsProtocol {
    
    private static final int REQUEST_CREATE_TOPIC = 0xFF8A;
    
    private Activity activity;
    
    public TopicEditHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
        protocolName = "CLIENT_RESCOMMENT_EDIT";
        this.activity = activity;
    }

    @Override
    public void handleRequest(String params) {
        // Null params do nothing, and invalid JSON is printed without starting any activity.
        if (params != null) {
            try {
                JSONObject obj = new JSONObject(params);
                // Keys are case-sensitive as spelled here; optString gives an empty string for any
                // missing key, so the activity still starts, with blank ids.
                String topicId = obj.optString("TopicId");
                String groupid = obj.optString("groupid");
                String groupbbsid = obj.optString("Groupbbsid");
                // Only bbsid and id are set on the Group that travels as the groupInfo parcelable.
                Group group = new Group();
                group.setBbsid(groupbbsid);
                group.setId(groupid);
                Intent intent = new Intent(activity, CreateTopicActivity.class);
                Bundle fragmentArgs = new Bundle();
                fragmentArgs.putString("topicId", topicId);
                fragmentArgs.putParcelable("groupInfo", group);
                fragmentArgs.putInt("from", 2);
                intent.putExtra("args", fragmentArgs);
                // The request code must match REQUEST_CREATE_TOPIC for onActivityResult to send
                // the refresh event.
                activity.startActivityForResult(intent, REQUEST_CREATE_TOPIC);
            } catch (JSONException e) {
                e.printStackTrace();
            }            
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results, and OK results for other request codes, send nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CREATE_TOPIC) {          
                // 通知前端刷新
                webClient.sendEvent("CLIENT_REFRESH_EVENT");
            }
        }
    }
}
