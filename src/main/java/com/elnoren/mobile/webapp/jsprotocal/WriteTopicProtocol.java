/*
 * Opens the topic editor for a group when the page sends "CLIENT_WRITE_TOPIC". When the editor
 * returns a new topic, its JSON is sent back to the page under the same protocol name. A user
 * whose login state is 1 but who has no real name is sent to the name-completion screen instead,
 * and no editor opens in that case.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.TopicEditorActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

public class WriteTopicProtocol extends BaseJsProtocol {

    /**
     * Request code for TopicEditorActivity; onActivityResult only forwards results that carry it.
     */
    public static final int REQUEST_WRITE_TOPIC = 0xFF89;

    private Activity activity;
    private WebClient webClient;


    public WriteTopicProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        protocolName = "CLIENT_WRITE_TOPIC";
        this.activity = activity;
        this.webClient = webClient;
    }

    @Override
    public void handleRequest(String arg) {
        // An empty argument does nothing.
        if (!StringUtils.isEmpty(arg)) {
            try {
                UserInfo user = AccountManager.getInstance(activity).getCurrentUser();
                // This check runs before the JSON is parsed, so such a user reaches the name
                // screen even when the argument is malformed.
                if (user.getLoginState() == 1 && StringUtils.isBlank(user.getRealName())) {
                    Intent intent = new Intent(activity, CompleteUserNameActivity.class);
                    activity.startActivity(intent);
                } else {
                    JSONObject topicJson = new JSONObject(arg);
                    int inputType = topicJson.optInt("inputType");
                    // The keys are read exactly as spelled, including "GroupId" and "Groupbbsid".
                    // Missing keys give empty IDs and an inputType of 0.
                    String groupId = topicJson.optString("GroupId");
                    String groupBbsId = topicJson.optString("Groupbbsid");
                    String flagInfo = topicJson.optString("flagInfo");
                    Group group = new Group();
                    group.setId(groupId);
                    group.setBbsid(groupBbsId);
                    Intent intent = new Intent(activity, TopicEditorActivity.class);
                    Bundle args = new Bundle();
                    // The editor receives every value inside one Bundle under the "args" extra,
                    // with "from" fixed at 1.
                    args.putInt("from", 1);
                    args.putInt("inputType", inputType);
                    args.putParcelable("group", group);
                    args.putString("flagInfo", flagInfo);
                    intent.putExtra("args", args);
                    activity.startActivityForResult(intent, REQUEST_WRITE_TOPIC);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQUEST_WRITE_TOPIC whose "args" bundle holds a non-empty
        // NewTopicJson is forwarded.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_WRITE_TOPIC && data != null) {
                Bundle args = data.getBundleExtra("args");
                if (args != null) {
                    String resultJson = args.getString("NewTopicJson");
                    if (!StringUtils.isEmpty(resultJson)) {
                        try {
                            JSONObject json = new JSONObject();
                            // The topic JSON is sent as an escaped string value, not as a nested
                            // object; for example, {"jsonResult":"{\"id\":1}"}.
                            json.put("jsonResult", resultJson);
                            webClient.sendToJs(protocolName, json.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
