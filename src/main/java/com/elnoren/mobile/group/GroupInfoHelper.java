package com.elnoren.mobile.group;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the group key ("groupInfo4Res") of the topic groups that belong to a resource: a channel
 * of the scholarship library (first, second or third channel) or an RSS channel. The topic list
 * uses the key as its group id.
 */
public class GroupInfoHelper {

    public static final String FIRST_CHANNEL_GROUP = "1";
    public static final String SECOND_CHANNEL_GROUP = "2";
    public static final String THIRD_CHANNEL_GROUP = "3";
    public static final int TYPE_CHANNEL = 4;

    /** The group of a library channel: who, which channel group, in which unit (or class). */
    public static String createGroupInfo(String uid, String groupId, String unitId) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("groupId", groupId);
            json.put("unitId", unitId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** The group of a resource, such as an RSS channel, by its uuid, type and name. */
    public static String buildResourceInfo(String uuid, int type, String name) {
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", uuid);
            json.put("type", type);
            json.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
