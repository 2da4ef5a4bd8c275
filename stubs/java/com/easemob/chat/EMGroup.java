/* Stand-in for the Easemob IM SDK (the IM service cannot be had): an IM group as the IM server last described it. */
package com.easemob.chat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final String groupId;
    private String groupName;
    private String description;
    private String owner;
    private List<String> members = new ArrayList<String>();
    private int affiliationsCount;

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    static EMGroup fromJson(JSONObject json) throws JSONException {
        EMGroup group = new EMGroup(json.getString("groupId"));
        group.groupName = json.optString("groupName");
        group.description = json.optString("description");
        group.owner = json.optString("owner");
        JSONArray members = json.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            group.members.add(members.getString(i));
        }
        group.affiliationsCount = group.members.size();
        return group;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        return members;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    public int getAffiliationsCount() {
        return affiliationsCount;
    }

    public void setAffiliationsCount(int affiliationsCount) {
        this.affiliationsCount = affiliationsCount;
    }
}
