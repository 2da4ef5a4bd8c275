/*
 * Stores the course-site user and site as Gson JSON strings in a private SharedPreferences file
 * and reads them back. When nothing is saved, it falls back to the account manager's login.
 * getUserId, getUserToken and getUser all build on getCurrentUser, so clearing the saved user
 * changes what they return. In both keys an empty string stands for "not saved".
 */
package com.elnoren.fanya.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elnoren.fanya.common.model.Site;
import com.elnoren.fanya.common.model.User;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;
import com.google.gson.Gson;

/**
 * 泛雅用户和单位的保存与读取。泛雅用户未保存时，用户 id 取登录账号绑定的泛雅 uid，再取当前用户 id。
 */
public class FanyaUserHelper {
	private static final String PREFS = "fanya_user";
	private static final String KEY_USER = "user";
	private static final String KEY_SITE = "site";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveUser(Context context, User user) {
		// Saving null writes an empty string, which getCurrentUser reads as no user. commit writes
		// synchronously on the calling thread, and its boolean result is ignored.
		prefs(context).edit().putString(KEY_USER, user == null ? "" : new Gson().toJson(user)).commit();
	}

	public static User getCurrentUser(Context context) {
		String json = prefs(context).getString(KEY_USER, "");
		// A missing key and an empty string both give null. A new Gson is created on each call.
		return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, User.class);
	}

	public static User getUser(Context context) {
		User user = getCurrentUser(context);
		// With no saved user, a fresh User is built from the id fallback chain and the site's id.
		// It is returned without being written to preferences.
		if (user == null) {
			user = new User();
			user.userid = getUserId(context);
			Site site = getCurrentSite(context);
			user.schoolid = site.id;
		}
		return user;
	}

	public static void saveCurrentSite(Context context, Site site) {
		prefs(context).edit().putString(KEY_SITE, site == null ? "" : new Gson().toJson(site)).commit();
	}

	/**
	 * 当前单位；未保存时取登录账号的单位。
	 */
	public static Site getCurrentSite(Context context) {
		String json = prefs(context).getString(KEY_SITE, "");
		if (!TextUtils.isEmpty(json)) {
			return new Gson().fromJson(json, Site.class);
		}
		Site site = new Site();
		UserInfo user = AccountManager.getInstance(context).getCurrentUser();
		// This fallback site is not saved. Its id is empty when the account manager has no current
		// user.
		site.id = user == null ? "" : user.getUnitId();
		return site;
	}

	public static boolean isLoggedIn(Context context) {
		// True if either a course-site user is saved or the account manager reports a login.
		return getCurrentUser(context) != null || AccountManager.getInstance(context).isLoggedIn();
	}

	/**
	 * 泛雅用户 id
	 */
	public static String getUserId(Context context) {
		User user = getCurrentUser(context);
		// A saved user counts only if its userid is non-empty. Example: a saved user with an empty
		// userid and no bound uid falls through to getUid.
		if (user != null && !TextUtils.isEmpty(user.userid)) {
			return user.userid;
		}
		String fanyaUid = getFanyaUid(context);
		return TextUtils.isEmpty(fanyaUid) ? getUid(context) : fanyaUid;
	}

	/**
	 * 接口中标识用户的 key，即泛雅用户 id
	 */
	public static String getUserKey(Context context) {
		return getUserId(context);
	}

	/**
	 * 课堂接口的用户令牌：泛雅用户的 cxid，未登录泛雅时为用户 id
	 */
	public static String getUserToken(Context context) {
		User user = getCurrentUser(context);
		// Prefers the saved user's id field over userid. Without a saved id, the result equals
		// getUserId.
		if (user != null && !TextUtils.isEmpty(user.id)) {
			return user.id;
		}
		return getUserId(context);
	}

	/**
	 * 登录账号绑定的泛雅 uid
	 */
	public static String getFanyaUid(Context context) {
		return AccountManager.getInstance(context).getFanyaUid();
	}

	/**
	 * 当前用户 id
	 */
	public static String getUid(Context context) {
		return AccountManager.getInstance(context).getCurrentUserId();
	}

	public static String getCurrentUid(Context context) {
		return getUid(context);
	}

	public static String getPuid(Context context) {
		UserInfo user = AccountManager.getInstance(context).getCurrentUser();
		// Returns an empty string, not null, when there is no current account user.
		return user == null ? "" : user.getPuid();
	}
}
