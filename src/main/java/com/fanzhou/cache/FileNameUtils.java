package com.fanzhou.cache;

import com.fanzhou.storage.AppStorage;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Maps a remote url (or id) to the local file it is cached in: the MD5 of the url, under the
 * storage's "images" folder (covers under "covers"). The same url always gives the same path.
 */
public class FileNameUtils {

    public static final String IMAGE_DIR = "images";
    public static final String COVER_DIR = "covers";

    /**
     * The file name a url is cached under: its MD5 in hex, or "" for an empty url.
     */
    public static String urlToFileName(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(url.hashCode());
        } catch (java.io.UnsupportedEncodingException e) {
            return String.valueOf(url.hashCode());
        }
    }

    public static String getCachePath(String url) {
        return new File(AppStorage.getInstance().getDirectory(IMAGE_DIR), urlToFileName(url)).getAbsolutePath();
    }

    public static String getLocalPath(String url) {
        return getCachePath(url);
    }

    public static String getFilePath(String url) {
        return getCachePath(url);
    }

    public static String getImagePath(String url) {
        return getCachePath(url);
    }

    public static String getImageCachePath(String url) {
        return getCachePath(url);
    }

    public static String getLocalImagePath(String url) {
        return getCachePath(url);
    }

    public static String toLocalPath(String url) {
        return getCachePath(url);
    }

    /**
     * The cover of an item, by the item's id.
     */
    public static String getCoverPath(String id) {
        return new File(AppStorage.getInstance().getDirectory(COVER_DIR), urlToFileName(id)).getAbsolutePath();
    }
}
