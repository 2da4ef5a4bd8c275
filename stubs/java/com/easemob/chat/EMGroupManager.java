/*
 * Stand-in for the Easemob IM SDK (the IM service cannot be had): the IM groups. The groups live
 * on the IM server (backend.ImHandler); the signed-in user's copies are kept here in memory.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** The groups are kept in memory since sign-in, so there is nothing more to load. */
    public void loadAllGroups() {
    }

    public synchronized List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>(groups.values());
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public synchronized void createOrUpdateLocalGroup(EMGroup group) {
        groups.put(group.getGroupId(), group);
    }

    /** The signed-in user's groups, as the server knows them now; they replace the local copies. */
    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        JSONObject answer = ImServer.post("group/mine", "user", currentUser());
        List<EMGroup> list = new ArrayList<EMGroup>();
        try {
            JSONArray array = answer.getJSONArray("groups");
            for (int i = 0; i < array.length(); i++) {
                list.add(EMGroup.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new EaseMobException(-1, e.toString());
        }
        synchronized (this) {
            groups.clear();
            for (EMGroup group : list) {
                groups.put(group.getGroupId(), group);
            }
        }
        return list;
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        return toGroup(ImServer.post("group/get", "groupId", groupId));
    }

    /**
     * needApproval is ignored in this stub, whereas in the SDK it makes anyone who asks to join
     * the new public group wait for the owner's approval.
     */
    public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApproval,
            int maxUsers) throws EaseMobException {
        EMGroup group = toGroup(ImServer.post("group/create", "user", currentUser(), "groupName", groupName,
                "description", desc, "members", join(members), "maxUsers", String.valueOf(maxUsers)));
        createOrUpdateLocalGroup(group);
        return group;
    }

    public void addUsersToGroup(String groupId, String[] members) throws EaseMobException {
        ImServer.post("group/add", "groupId", groupId, "user", currentUser(), "members", join(members));
    }

    public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
        ImServer.post("group/remove", "groupId", groupId, "user", currentUser(), "member", username);
    }

    public void joinGroup(String groupId) throws EaseMobException {
        createOrUpdateLocalGroup(toGroup(ImServer.post("group/join", "groupId", groupId, "user", currentUser())));
    }

    public void exitFromGroup(String groupId) throws EaseMobException {
        ImServer.post("group/exit", "groupId", groupId, "user", currentUser());
        forget(groupId);
    }

    /** Only the owner may dissolve a group. */
    public void exitAndDeleteGroup(String groupId) throws EaseMobException {
        ImServer.post("group/destroy", "groupId", groupId, "user", currentUser());
        forget(groupId);
    }

    private void forget(String groupId) {
        synchronized (this) {
            groups.remove(groupId);
        }
        EMChatManager.getInstance().deleteConversation(groupId);
    }

    synchronized void clear() {
        groups.clear();
    }

    private static EMGroup toGroup(JSONObject answer) throws EaseMobException {
        try {
            return EMGroup.fromJson(answer.getJSONObject("group"));
        } catch (JSONException e) {
            throw new EaseMobException(-1, e.toString());
        }
    }

    private static String currentUser() {
        return EMChatManager.getInstance().getCurrentUser();
    }

    private static String join(String[] members) {
        StringBuilder text = new StringBuilder();
        for (String member : members) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(member);
        }
        return text.toString();
    }
}
