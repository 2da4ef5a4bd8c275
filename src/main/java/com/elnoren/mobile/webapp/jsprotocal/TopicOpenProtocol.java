/*
 * Opens a group topic from the page's request. GroupId and TopicId are copied into an args bundle
 * with from=2, and the topic body screen is started.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

public class TopicOpenProtocol extends BaseJsProtocol {

    public TopicOpenProtocol(Activity activity,WebClient client) {
        super(activity,client);
        this.protocolName = "CLIENT_OPEN_TOPIC";
    }

    @Override
    public void handle(String jsonObject) {
        if(!StringUtils.isBlank(jsonObject)){
            try {
                JSONObject json = new JSONObject(jsonObject);
                String groupId = json.optString("GroupId");
                // A missing TopicId reads as 0 and a missing GroupId as an empty string; the
                // screen is still started with those values.
                int topicId = json.optInt("TopicId");
                Bundle bundle = new Bundle();
                bundle.putString("groupId", groupId);
                bundle.putInt("topicId", topicId);
                bundle.putInt("from", 2);

                Intent intent = new Intent(getContext(), TopicBodyActivity.class);
                intent.putExtra("args", bundle);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
