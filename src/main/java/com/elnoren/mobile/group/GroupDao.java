/*
 * Subclass of dao.GroupDao bound to the user ApiUrls reports as signed in. getInstance builds a
 * new one on each call and passes an empty uid when no user id is known.
 */
package com.elnoren.mobile.group;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;

/** The stored groups of the signed-in user (see dao.GroupDao). */
public class GroupDao extends com.elnoren.mobile.group.dao.GroupDao {

    protected GroupDao(Context context, String uid) {
        super(context, uid);
    }

    public static GroupDao getInstance(Context context) {
        String uid = ApiUrls.getUserId(context);
        return new GroupDao(context, uid == null ? "" : uid);
    }
}
