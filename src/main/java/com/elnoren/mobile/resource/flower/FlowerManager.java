/*
 * A single shared loader fetches two things from the server. One is the petal-threshold rule,
 * which it stores in RatioCalculator. The other is users' flower figures, which go only to the
 * caller. Each request runs on a new thread, and its result is delivered through one Handler on
 * the main looper. The listener and callback interfaces chain each event through several method
 * names to one final method, so a caller can override whichever name it knows. The constructor is
 * protected so FlowerDataManager can extend the class and keep its own instance.
 */
package com.elnoren.mobile.resource.flower;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;

import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the flower rule (the petal thresholds RatioCalculator uses) and users' flower figures
 * from the subscription server, off the main thread, and reports on the main thread.
 */
public class FlowerManager {

    public static final String FLOWER_RULE_URL = "http://apps.example/api/getFlowerRule";
    public static final String USER_FLOWERS_URL = "http://apps.example/api/getUserFlowers";
    /** Status passed to FlowerListener when the rule is loaded. */
    public static final int STATUS_LOADED = 2;

    private static FlowerManager instance;
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Told about the flower rule. Its callers name the same events differently, so each name
     * hands on to the next until one is implemented: a load gives onCountLoaded(STATUS_LOADED),
     * a failure onFailed(), and every load ends with onFlowerDone().
     */
    public interface FlowerListener {
        /**
         * For example, a successful load calls onCountLoaded(2), which passes through
         * onCountChanged(2) and onFlowerChanged(2). Since 2 is above 0, it reaches
         * onFlowerStatus(2). A value of 0 or less would reach onFlowerStatusEmpty instead.
         */
        default void onCountLoaded(int count) {
            onCountChanged(count);
        }

        default void onCountChanged(int count) {
            onFlowerChanged(count);
        }

        default void onFlowerChanged(int status) {
            if (status > 0) {
                onFlowerStatus(status);
            } else {
                onFlowerStatusEmpty();
            }
        }

        default void onFlowerStatus(int status) {
        }

        default void onFlowerStatusEmpty() {
        }

        /**
         * If only onLoadMore is implemented, it still hears each failed rule load.
         */
        default void onFailed() {
            onLoadMore();
        }

        default void onLoadMore() {
        }

        default void onFlowerDone() {
        }
    }

    /**
     * Told about users' flowers, the rule (onRatioData) or one user's figures (onUserFlowerData).
     * As above, each name of the same event hands on to the next.
     */
    public interface FlowerCallback {
        /**
         * Success passes from onFlowersLoaded through onSuccess to onFlowerLoaded. Failure passes
         * from onFlowersLoadFailed through five names to onFailure. Overriding any name in either
         * chain stops the forwarding at that point.
         */
        default void onFlowersLoaded(List<UserFlower> flowers) {
            onSuccess(flowers);
        }

        default void onSuccess(List<UserFlower> flowers) {
            onFlowerLoaded(flowers);
        }

        default void onFlowerLoaded(List<UserFlower> flowers) {
        }

        default void onFlowersLoadFailed(String msg) {
            onFlowerError(msg);
        }

        default void onFlowerError(String msg) {
            onFlowersError(msg);
        }

        default void onFlowersError(String msg) {
            onLoadFailed(msg);
        }

        default void onLoadFailed(String msg) {
            onError(msg);
        }

        default void onError(String msg) {
            onFailure(msg);
        }

        default void onFailure(String msg) {
        }

        default void onRatioData(RatioCalculator calculator) {
        }

        default void onUserFlowerData(UserFlowerData data) {
        }
    }

    public interface UserFlowerListener extends FlowerCallback {
    }

    public interface UserFlowerCallback extends FlowerCallback {
    }

    protected FlowerManager() {
    }

    public static synchronized FlowerManager getInstance() {
        if (instance == null) {
            instance = new FlowerManager();
        }
        return instance;
    }

    // ---- the rule ----

    public boolean isLoaded(Context context) {
        // Whether the rule is available is decided entirely by the RatioCalculator shared
        // instance.
        return RatioCalculator.getInstance(context).isLoaded();
    }

    public boolean isRatioLoaded(Context context) {
        return isLoaded(context);
    }

    public boolean hasFlowerData(Context context) {
        return isLoaded(context);
    }

    public boolean hasFlowerRule(Context context) {
        return isLoaded(context);
    }

    /**
     * All four listener entry points start the same rule load. loadRatio differs only in reporting
     * to a FlowerCallback.
     */
    public void loadFlowerCount(Activity activity, FlowerListener listener) {
        loadRule(activity, listener, null);
    }

    public void loadFlowerRule(Activity activity, FlowerListener listener) {
        loadRule(activity, listener, null);
    }

    public void loadFlowerData(Activity activity, FlowerListener listener) {
        loadRule(activity, listener, null);
    }

    public void load(Activity activity, FlowerListener listener) {
        loadRule(activity, listener, null);
    }

    public void loadRatio(Activity activity, FlowerCallback callback) {
        loadRule(activity, null, callback);
    }

    private void loadRule(final Context context, final FlowerListener listener, final FlowerCallback callback) {
        // The background thread and RatioCalculator are given only the application context, so the
        // Activity is not held for the length of the request.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int[][] rule = parseRule(HttpUtils.getContent(FLOWER_RULE_URL));
                if (rule != null) {
                    // The thresholds are stored before the main-thread post, so listeners that
                    // query RatioCalculator already see the new rule.
                    RatioCalculator.getInstance(appContext).setThresholds(rule);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener always hears the outcome first and then onFlowerDone. The
                        // callback gets the calculator after a success, or null after a failure.
                        if (listener != null) {
                            if (rule != null) {
                                listener.onCountLoaded(STATUS_LOADED);
                            } else {
                                listener.onFailed();
                            }
                            listener.onFlowerDone();
                        }
                        if (callback != null) {
                            callback.onRatioData(rule != null ? RatioCalculator.getInstance(appContext) : null);
                        }
                    }
                });
            }
        }).start();
    }

    /** {"result":1,"data":[[9 thresholds] x 5 petals]}; null when the answer is not that. */
    static int[][] parseRule(String text) {
        try {
            JSONObject json = new JSONObject(text);
            JSONArray data = json.optJSONArray("data");
            // The answer counts as valid only if result is 1 and data is a non-empty array.
            // Anything else, including unparsable or null text that reaches the catch, yields
            // null.
            if (json.optInt("result") != 1 || data == null || data.length() == 0) {
                return null;
            }
            int[][] rule = new int[data.length()][];
            for (int i = 0; i < data.length(); i++) {
                JSONArray steps = data.optJSONArray(i);
                // Each row keeps the length it arrives with, and a missing or non-array row
                // becomes an empty array. For example, data [[1,2],[3]] gives {{1,2},{3}}. A
                // non-numeric entry is read as 0.
                rule[i] = new int[steps == null ? 0 : steps.length()];
                for (int j = 0; j < rule[i].length; j++) {
                    rule[i][j] = steps.optInt(j);
                }
            }
            return rule;
        } catch (Exception e) {
            return null;
        }
    }

    // ---- users' flowers ----

    /**
     * Loads the flowers of the users in uids (comma separated) and puids for the viewer uid. The
     * callback gets the list, or an error message.
     */
    public void loadUserFlowers(Activity activity, LoaderManager loaderManager, String uid, String uids, String puids, final FlowerCallback callback) {
        // Each query value is URL-encoded separately, so commas inside uids travel as part of that
        // single parameter.
        final String url = USER_FLOWERS_URL + "?uid=" + HttpUtils.encode(uid) + "&uids=" + HttpUtils.encode(uids) + "&puids=" + HttpUtils.encode(puids);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<UserFlower> flowers = new ArrayList<UserFlower>();
                final String error = parseFlowers(HttpUtils.getContent(url), flowers);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a callback the request is still made, and its result is dropped.
                        if (callback == null) {
                            return;
                        }
                        if (error == null) {
                            callback.onFlowersLoaded(flowers);
                            // onUserFlowerData gets the figures of the first user returned, and
                            // only if the list is not empty.
                            if (!flowers.isEmpty()) {
                                callback.onUserFlowerData(flowers.get(0).getCount());
                            }
                        } else {
                            callback.onFlowersLoadFailed(error);
                        }
                    }
                });
            }
        }).start();
    }

    public void loadFlowers(Activity activity, LoaderManager loaderManager, String uid, String uids, String puids, FlowerCallback callback) {
        loadUserFlowers(activity, loaderManager, uid, uids, puids, callback);
    }

    /** One user's figures, seen by uid: onSuccess with his flower and onUserFlowerData. */
    public void loadUserFlowerData(Activity activity, LoaderManager loaderManager, String uid, String hisUid, String puid, FlowerCallback callback) {
        // The single user's id goes in as the uids list and his puid as puids, so the same request
        // and callbacks serve the one-user case.
        loadUserFlowers(activity, loaderManager, uid, hisUid, puid, callback);
    }

    /** Fills flowers from {"result":1,"data":[{uid,puid,count:{...}}]}; returns null or the error. */
    static String parseFlowers(String text, List<UserFlower> flowers) {
        // This uses the same rules as FlowerListAdapter.parse: null on success, errorMsg or the
        // fixed fallback when result is not 1, and the fallback on any exception.
        try {
            JSONObject json = new JSONObject(text);
            if (json.optInt("result") != 1) {
                return json.optString("errorMsg", "加载失败");
            }
            JSONArray data = json.optJSONArray("data");
            Gson gson = new Gson();
            for (int i = 0; data != null && i < data.length(); i++) {
                flowers.add(gson.fromJson(data.optJSONObject(i).toString(), UserFlower.class));
            }
            return null;
        } catch (Exception e) {
            return "加载失败";
        }
    }
}
