/*
 * Handles the page's open-group request by building an args bundle and starting the topic list
 * screen. It accepts two input shapes. When a GroupInfo string is present, that string is passed
 * on with from=5. If viewer params were given, it also adds a resourceEntry describing the current
 * page and a resourceType chosen from the group's type. Otherwise the plain group id and bbs id
 * are passed with from=4. Any parse or launch error is printed and the request is dropped.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.GroupConstants;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

public class GroupOpenProtocol extends BaseJsProtocol {

    /**
     * Optional and set only by the three-argument constructor; without it the resourceEntry,
     * resourceType and hideRight extras are not added on the GroupInfo path.
     */
    private WebViewerParams webViewerParams;

    public GroupOpenProtocol(Activity activity, WebClient client) {
        super(activity, client);
        this.protocolName = "CLIENT_OPEN_GROUP";
    }

    public GroupOpenProtocol(Activity activity, WebClient client, WebViewerParams params) {
        super(activity, client);
        this.protocolName = "CLIENT_OPEN_GROUP";
        this.webViewerParams = params;
    }

    @Override
    public void handle(String jsonObject) {
        if (!StringUtils.isBlank(jsonObject)) {
            try {
                JSONObject json = new JSONObject(jsonObject);
                String groupId = json.optString("GroupId");
                String groupBBSId = json.optString("Groupbbsid");
                String groupInfo = json.optString("GroupInfo");
                String groupType = null;
                // GroupInfo is itself a JSON string; when it is blank, groupType stays null and
                // neither resourceType branch can match.
                if (!StringUtils.isBlank(groupInfo)) {
                    JSONObject groupObject = new JSONObject(groupInfo);
                    groupType = groupObject.optString("type");
                }

                Intent intent = new Intent(getContext(), TopicListActivity.class);
                Bundle bundle = new Bundle();
                // A non-empty GroupInfo takes priority, and GroupId and Groupbbsid are then not
                // put in the bundle.
                if (!StringUtils.isEmpty(groupInfo)) {
                    bundle.putString("groupInfo4Res", groupInfo);
                    bundle.putInt("from", 5);
                    if (webViewerParams != null) {
                        String url = webViewerParams.getUrl();
                        int useClientTool = webViewerParams.getUseClientTool();
                        String title = webViewerParams.getTitle();

                        JSONObject resourceEntry = new JSONObject();
                        resourceEntry.put("url", url);
                        resourceEntry.put("showClientToolbar", useClientTool);
                        resourceEntry.put("title", title);
                        // GROUP_TYPE_PRIMARY gives resourceType 3 and GROUP_TYPE_SECONDARY gives
                        // 4; any other type adds no resourceType, but resourceEntry is still
                        // added.
                        if (GroupConstants.GROUP_TYPE_PRIMARY.equals(groupType)) {
                            bundle.putInt("resourceType", 3);
                        } else if (GroupConstants.GROUP_TYPE_SECONDARY.equals(groupType)) {
                            bundle.putInt("resourceType", 4);
                        }
                        bundle.putString("resourceEntry", resourceEntry.toString());
                        bundle.putBoolean("hideRight", true);
                    }
                } else {
                    // When both ids are empty nothing is added, yet the activity below is still
                    // started with an empty bundle.
                    if (!StringUtils.isEmpty(groupId) || !StringUtils.isEmpty(groupBBSId)) {
                        bundle.putString("groupId", groupId);
                        bundle.putString("groupBBSId", groupBBSId);
                        bundle.putInt("from", 4);
                        // hideRight is set on this path only when a bbs id was supplied.
                        if (!StringUtils.isEmpty(groupBBSId)) {
                            bundle.putBoolean("hideRight", true);
                        }
                    }
                }
                intent.putExtra("args", bundle);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
