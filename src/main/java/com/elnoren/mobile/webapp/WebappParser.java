/*
 * Turns JSON text from web pages into app objects: one Book from a JSON object, or a list of
 * ClazzInfo from either a wrapping object or a bare array. Both methods are static and keep no
 * state. Parse errors are caught, so a bad book gives null and bad class data gives an empty or
 * partial list.
 */
package com.elnoren.mobile.webapp;

import com.elnoren.document.Book;
import com.elnoren.mobile.fanya.ClazzInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 解析网页协议带来的数据：书和班级列表。
 */
public class WebappParser {

    /**
     * {"ssid":..., "bookType":n, "cover":..., "bookProtocol":...}；不是 JSON 或没有 ssid 时返回 null。
     */
    public static Book parseBook(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String ssid = obj.optString("ssid");
            // optString gives an empty string when ssid is absent, so a book without ssid is
            // rejected here.
            if (ssid.length() == 0) {
                return null;
            }
            Book book = new Book();
            book.ssid = ssid;
            // A missing or non-numeric bookType becomes -1.
            book.bookType = obj.optInt("bookType", -1);
            book.cover = obj.optString("cover");
            book.bookProtocol = obj.optString("bookProtocol");
            return book;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * {"clazzList":[{"clazzId":..., "clazzName":..., "url":...}, ...]} 或直接是这样的数组；解析不了时为空表。
     */
    public static ArrayList<ClazzInfo> parseClazzes(String json) {
        ArrayList<ClazzInfo> list = new ArrayList<ClazzInfo>();
        try {
            String text = json.trim();
            // The first non-blank character chooses the shape: '[' means a bare array; otherwise
            // the array is read from clazzList, which is null when that key is absent.
            JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).optJSONArray("clazzList");
            // The null check ends the loop at once when clazzList is missing, leaving the list
            // empty.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ClazzInfo clazz = new ClazzInfo(item.optString("clazzId"), item.optString("clazzName"));
                clazz.setClazzWebUrl(item.optString("url"));
                list.add(clazz);
            }
        } catch (Exception e) {
            // An item that is not an object stops the loop, but classes added before it stay in
            // the returned list.
            e.printStackTrace();
        }
        return list;
    }
}
