package com.elnoren.mobile.resource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the subscription server's resource JSON. A list response carries "result" (1 is
 * success) and its items in customFolderList, topsignChannelList, fixChannelList, channelList
 * (the subscription list, in that order), or in "list", "msg" or data.list (paged lists); the
 * category controls come in cataChannelList. An item has cataid, key, cfid, content (an object),
 * cataName, topsign, subscriberCnt, praiseCnt, id and order.
 */
public class ResourceParser {

    private static final String[] LIST_KEYS = {"customFolderList", "topsignChannelList", "fixChannelList", "channelList", "list", "msg"};

    private ResourceParser() {
    }

    /**
     * Fills resources and resControls (either may be null) and returns the response's result; an
     * unparsable or empty response returns 0.
     */
    public static int parse(String response, List<Resource> resources, List<ResControl> resControls) {
        int result = 0;
        try {
            JSONObject json = new JSONObject(response);
            result = json.optInt("result", json.optInt("status"));
            if (result == 1) {
                if (resources != null) {
                    for (String key : LIST_KEYS) {
                        addAll(json.optJSONArray(key), resources);
                    }
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        addAll(data.optJSONArray("list"), resources);
                    }
                }
                if (resControls != null) {
                    resControls.addAll(ResourceHub.parseControls(json.optJSONArray("cataChannelList")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int parse(String response, List<Resource> resources) {
        return parse(response, resources, null);
    }

    public static int parseResourceList(String response, List<Resource> resources, List<ResControl> resControls) {
        return parse(response, resources, resControls);
    }

    private static void addAll(JSONArray array, List<Resource> resources) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            Resource resource = parse(array.optJSONObject(i));
            if (resource != null) {
                resources.add(resource);
            }
        }
    }

    /**
     * One item; null for a null object. Missing strings are "", a missing cfid is -1.
     */
    public static Resource parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        Resource resource = new Resource();
        resource.setCataid(data.optString("cataid"));
        resource.setKey(data.optString("key"));
        resource.setCfid(data.optLong("cfid", -1));
        Object content = data.opt("content");
        if (content instanceof JSONObject || content instanceof JSONArray) {
            resource.setContent(content.toString());
        } else {
            resource.setContent(content == null || content == JSONObject.NULL ? "" : content.toString());
        }
        resource.setCataName(data.optString("cataName"));
        resource.setTopsign(data.optInt("topsign"));
        resource.setOrder(data.optInt("order"));
        resource.setSubscriberCnt(data.optInt("subscriberCnt"));
        resource.setPraiseCnt(data.optInt("praiseCnt"));
        resource.setId(data.optString("id"));
        if (data.has("owner")) {
            resource.setOwner(data.optString("owner"));
        }
        if (data.has("unitId")) {
            resource.setUnitId(data.optString("unitId"));
        }
        return resource;
    }

    public static Resource parseJson(JSONObject data) {
        return parse(data);
    }

    public static Resource parseResource(JSONObject data) {
        return parse(data);
    }

    /** One item from its JSON text; null when the text is not an object. */
    public static Resource parseResource(String text) {
        try {
            return parse(new JSONObject(text));
        } catch (Exception e) {
            return null;
        }
    }

    public static Resource parseString(String text) {
        return parseResource(text);
    }
}
