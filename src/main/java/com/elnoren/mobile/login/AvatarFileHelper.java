/*
 * Saves and reads the current user's avatar paths in LaunchPrefs under keys that getUserKey builds
 * from a prefix. It also builds .jpg file paths for the full and mini avatars inside the app
 * storage "images" directory. The preference-key prefixes and the file-name prefixes are different
 * strings, so the saved paths and the generated file names do not depend on each other.
 */
package com.elnoren.mobile.login;

import android.content.Context;
import android.os.Environment;

import com.elnoren.mobile.common.LaunchPrefs;
import com.fanzhou.storage.AppStorage;

import java.io.File;

public class AvatarFileHelper extends LaunchPrefs{
	
    private final static String AVATAR_PREFIX = "user_avatar_";
    private final static String MINI_AVATAR_PREFIX = "user_mini_avatar_";

    public static String getMiniAvatarPath(Context context){
        return getString(context, getUserKey(context, MINI_AVATAR_PREFIX));
    }

    public static void saveMiniAvatar(Context context, String path){
        putString(context, getUserKey(context, MINI_AVATAR_PREFIX), path);
    }

    public static String getAvatarPath(Context context){
        return getString(context, getUserKey(context, AVATAR_PREFIX));
    }

	public static void saveAvatar(Context context, String path){
        putString(context, getUserKey(context, AVATAR_PREFIX), path);
	}

    public static String getAvatarImageFile(Context context){
        // This returns "" when external storage is not mounted. Otherwise it creates the images
        // directory if needed and names the file from getUserKey with the "avatar_" prefix plus
        // ".jpg".
        String filePath = "";
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            File folder = AppStorage.getInstance().getDir("images");
            if (folder.exists() == false) {
                folder.mkdirs();
            }
            filePath = new File(folder, getUserKey(context,"avatar_") + ".jpg").toString();
        }
        return filePath;
    }

    public static String getMiniAvatarImageFile(Context context){
        // This follows the same rules as getAvatarImageFile, but the file name uses the
        // "avatar_mini_" prefix, so the two files never collide.
        String filePath = "";
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            File folder = AppStorage.getInstance().getDir("images");
            if (folder.exists() == false) {
                folder.mkdirs();
            }
            filePath = new File(folder, getUserKey(context,"avatar_mini_") + ".jpg").toString();
        }
        return filePath;
    }
}
