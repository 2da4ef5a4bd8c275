/*
 * Keeps the subscription, read, praise and topic figures of specials, one entry per key, and shows
 * them in petal views. loadFlowers collects the keys of the cataid 100000001 resources, fetches
 * their figures on a background thread and merges them on the main thread. showFlower then looks a
 * key up in that list. setFlowers replaces the list outright.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the figures of the specials (cataid 100000001) in a list and shows each one's petals in
 * its row.
 */
public class FlowerListAdapter {

    public static final String SUB_FLOWERS_URL = "http://apps.example/api/getSubFlowers";

    /**
     * Told when the figures arrive (onLoaded with them, which hands on to onLoaded()) or fail
     * (onFailed, which hands on to onError).
     */
    public interface FlowerLoadCallback {
        /**
         * When an implementer overrides only onLoaded(), that method still hears each successful
         * load. Likewise, overriding only onError still hears each failure.
         */
        default void onLoaded(List<SubFlowerData> data) {
            onLoaded();
        }

        default void onLoaded() {
        }

        default void onFailed(String msg) {
            onError(msg);
        }

        default void onError(String msg) {
        }
    }

    public interface Callback extends FlowerLoadCallback {
    }

    /**
     * Results from the background thread are posted to the main looper, so the merges into flowers
     * in loadFlowers happen on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SubFlowerData> flowers = new ArrayList<SubFlowerData>();

    public FlowerListAdapter(Context context) {
    }

    public void setFlowers(List<SubFlowerData> data) {
        flowers.clear();
        if (data != null) {
            flowers.addAll(data);
        }
    }

    SubFlowerData find(String key) {
        for (SubFlowerData data : flowers) {
            if (StringUtils.isEqual(data.getKey(), key)) {
                return data;
            }
        }
        return null;
    }

    /** Shows the petals of the special with this key, or hides the view when none are held. */
    public void showFlower(ViewSubPetal view, String key, String name, FlowerLoadCallback callback) {
        SubFlowerData data = find(key);
        // The view is shown only if the key is held and setData accepts the figures. Otherwise it
        // is set to GONE.
        if (data != null && view.setData(data)) {
            view.setVisibility(View.VISIBLE);
            view.setContentDescription(name);
        } else {
            view.setVisibility(View.GONE);
        }
        // The callback fires synchronously on every call, whether the view was shown or hidden.
        if (callback != null) {
            callback.onLoaded();
        }
    }

    /** Loads the figures of the specials among the resources and adds them to the list. */
    public void loadFlowers(List<Resource> resources, final FlowerLoadCallback callback) {
        // The keys are joined with commas. For example, specials "a" and "b" give "a,b", which is
        // URL-encoded into the request.
        StringBuilder keys = new StringBuilder();
        if (resources != null) {
            for (Resource resource : resources) {
                if (StringUtils.isEqual(resource.getCataid(), "100000001")) {
                    if (keys.length() > 0) {
                        keys.append(',');
                    }
                    keys.append(resource.getKey());
                }
            }
        }
        // If there are no specials, no request is made. The callback gets an empty list straight
        // away, on the calling thread.
        if (keys.length() == 0) {
            if (callback != null) {
                callback.onLoaded(new ArrayList<SubFlowerData>());
            }
            return;
        }
        final String url = SUB_FLOWERS_URL + "?keys=" + HttpUtils.encode(keys.toString());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<SubFlowerData> loaded = new ArrayList<SubFlowerData>();
                final String error = parse(HttpUtils.getContent(url), loaded);
                // On the main thread, each loaded entry replaces any held entry with the same key
                // and is then appended. Refreshed keys therefore move to the end, and the list
                // never holds two entries for the same key.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            for (SubFlowerData data : loaded) {
                                SubFlowerData old = find(data.getKey());
                                if (old != null) {
                                    flowers.remove(old);
                                }
                                flowers.add(data);
                            }
                        }
                        // If the load failed, the held list is left unchanged and only onFailed is
                        // called.
                        if (callback != null) {
                            if (error == null) {
                                callback.onLoaded(loaded);
                            } else {
                                callback.onFailed(error);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null on success and an error message otherwise. If result is not 1, the message is
     * errorMsg or a fixed fallback. Any exception, such as null text, malformed JSON or a
     * non-object element, also gives the fallback, and the caller then ignores whatever was added
     * to out.
     */
    static String parse(String text, List<SubFlowerData> out) {
        try {
            JSONObject json = new JSONObject(text);
            if (json.optInt("result") != 1) {
                return json.optString("errorMsg", "加载失败");
            }
            JSONArray data = json.optJSONArray("data");
            Gson gson = new Gson();
            for (int i = 0; data != null && i < data.length(); i++) {
                out.add(gson.fromJson(data.optJSONObject(i).toString(), SubFlowerData.class));
            }
            return null;
        } catch (Exception e) {
            return "加载失败";
        }
    }
}
