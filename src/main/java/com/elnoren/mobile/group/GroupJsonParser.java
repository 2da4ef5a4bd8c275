/*
 * Turns JSON text into one object, or into a list of objects of a given class, with one shared
 * Gson instance. Any Gson parse failure is rethrown as an org.json JSONException that keeps the
 * message, so callers catch a single checked exception type.
 */
package com.elnoren.mobile.group;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

import java.util.List;

/** Reads the JSON text of an object, or of an array of objects, into the given class. */
public class GroupJsonParser {

    private static final Gson GSON = new Gson();

    public static <T> List<T> parseList(String json, Class<T> type) throws JSONException {
        try {
            // Builds the runtime type List<type>, so that Gson fills the elements as the requested
            // class and not as generic maps.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public static <T> T parseObject(String json, Class<T> type) throws JSONException {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
