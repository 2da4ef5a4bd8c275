/*
 * Stores two id lists, users and groups, under separate LaunchPrefs keys as comma-separated
 * strings. Setters join a list into one string and getters split it back, dropping empty pieces.
 */
package com.elnoren.mobile.chat;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.prefs.LaunchPrefs;

import java.util.ArrayList;
import java.util.List;

public class NotificationDisabledStore extends LaunchPrefs {
    public static List<String> getDisabledUsers(Context context) {
        return splitIds(LaunchPrefs.getString(context, "UsersOfNotificationDisabled"));
    }

    public static List<String> getDisabledGroups(Context context) {
        return splitIds(LaunchPrefs.getString(context, "GroupsOfNotificationDisabled"));
    }

    public static void setDisabledUsers(Context context, List<String> ids) {
        LaunchPrefs.putString(context, "UsersOfNotificationDisabled", joinIds(ids));
    }

    public static void setDisabledGroups(Context context, List<String> ids) {
        LaunchPrefs.putString(context, "GroupsOfNotificationDisabled", joinIds(ids));
    }

    /**
     * A null or empty list stores ""; otherwise ["a","b"] becomes "a,b,", and the trailing comma
     * is then removed to give "a,b".
     */
    private static String joinIds(List<String> ids) {
        if (ids == null || ids.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(id).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Empty pieces are dropped, so "" gives an empty list and "a,,b" gives [a, b]; an id
     * containing a comma would come back as two ids.
     */
    private static List<String> splitIds(String idsString) {
        String[] ids = idsString.split(",");
        List<String> listIds = new ArrayList<String>();
        for (String id : ids) {
            if (!TextUtils.isEmpty(id)) listIds.add(id);
        }
        return listIds;
    }
}
