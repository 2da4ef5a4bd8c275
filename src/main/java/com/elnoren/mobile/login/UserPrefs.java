/*
 * Static accessors for two private SharedPreferences files. "user_info" holds stored login
 * details: username, password (optionally encrypted), mode, school id and name, and uid.
 * "validate_sign" holds a validation state and a data-updated flag. Getters return fixed defaults
 * for missing keys, and writers use commit, so the value is on disk when they return.
 */
package com.elnoren.mobile.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.fanzhou.util.CryptoUtils;

public class UserPrefs {
	private static final String PREFS_USER_INFO = "user_info";
	private static final String PREFS_VALIDATE_SIGN = "validate_sign";

	private static final String KEY_UID = "uid";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_ENCRYPTED_PASSWORD = "encryptedPassword";
	private static final String KEY_PASSWORD = "password";

	private static final String KEY_MODE = "mode";
	private static final String KEY_SCHOOL_ID = "schoolid";
	private static final String KEY_SCHOOL = "school";

	private static final String PASSWORD_KEY = "<PASSWORD_KEY>";

	private static final String KEY_VALIDATE_STATE = "validatestate";
	private static final String KEY_DATA_UPDATED = "updatedatastate";

	public static String getUsername(Context context) {
		// The default "guest" is the same name AccountManager uses for its guest user.
		return context.getSharedPreferences(PREFS_USER_INFO, Context.MODE_PRIVATE).getString(KEY_USERNAME, "guest");
	}

	public static String getPassword(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_USER_INFO, Context.MODE_PRIVATE);
		// The encrypted flag decides whether the stored string goes through CryptoUtils.decrypt
		// with PASSWORD_KEY or is returned as stored. A missing password reads as "".
		boolean encrypted = prefs.getBoolean(KEY_ENCRYPTED_PASSWORD, false);
		String password = prefs.getString(KEY_PASSWORD, "");
		if (encrypted) {
			return CryptoUtils.decrypt(password, PASSWORD_KEY);
		} else {
			return password;
		}
	}

	public static int getMode(Context context) {
		return context.getSharedPreferences(PREFS_USER_INFO, Context.MODE_PRIVATE).getInt(KEY_MODE, 0);
	}

	public static int getSchoolId(Context context) {
		// -1 means no school id has been stored.
		return context.getSharedPreferences(PREFS_USER_INFO, Context.MODE_PRIVATE).getInt(KEY_SCHOOL_ID, -1);
	}

	public static String getUid(Context context) {
		return context.getSharedPreferences(PREFS_USER_INFO, Context.MODE_PRIVATE).getString(KEY_UID, "");
	}

	public static String getSchoolName(Context context) {
		return context.getSharedPreferences(PREFS_USER_INFO, Context.MODE_PRIVATE).getString(KEY_SCHOOL, "");
	}

	/**
	 * These are the values stored under KEY_VALIDATE_STATE. getValidateState returns STATE_UNSET
	 * until a value has been written.
	 */
	public static final int STATE_UNSET = -1;
	public static final int STATE_NONE = 0;
	public static final int STATE_VALID = 1;
	public static final int STATE_PENDING = 2;

	public static void setValidateState(Context context, int state) {
		context.getSharedPreferences(PREFS_VALIDATE_SIGN, Context.MODE_PRIVATE).edit().putInt(KEY_VALIDATE_STATE, state).commit();
	}

	public static int getValidateState(Context context) {
		return context.getSharedPreferences(PREFS_VALIDATE_SIGN, Context.MODE_PRIVATE).getInt(KEY_VALIDATE_STATE, STATE_UNSET);
	}

	public static void setDataUpdated(Context context, boolean updated) {
		context.getSharedPreferences(PREFS_VALIDATE_SIGN, Context.MODE_PRIVATE).edit().putBoolean(KEY_DATA_UPDATED, updated).commit();
	}

	public static boolean isDataUpdated(Context context) {
		return context.getSharedPreferences(PREFS_VALIDATE_SIGN, Context.MODE_PRIVATE).getBoolean(KEY_DATA_UPDATED, false);
	}

	/**
	 * Writes a fixed username, an already-encrypted password and a school id, and sets the
	 * encrypted flag so getPassword decrypts that password. The uid, mode and school name are not
	 * touched.
	 */
	public static void saveDefaultAccount(Context context) {
		context.getSharedPreferences(PREFS_USER_INFO, Context.MODE_PRIVATE).edit()
				.putString(KEY_USERNAME, "demo.user@mail.example")
				.putString(KEY_PASSWORD, "<ENCRYPTED_PASSWORD>")
				.putInt(KEY_SCHOOL_ID, 9324)
				.putBoolean(KEY_ENCRYPTED_PASSWORD, true)
				.commit();
	}
}
