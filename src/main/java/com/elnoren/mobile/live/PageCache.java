/*
 * Keeps online viewer counts for live-stream IDs in memory and refreshes them from the server
 * about every ten seconds while listeners exist. addKeys triggers syncCounts, which snapshots the
 * pending IDs and starts a BatchFetcher thread. That thread fetches, stores and broadcasts each
 * batch, then clears syncing and calls scheduleSync, whose Timer runs a SyncTask that calls
 * syncCounts again. IDs are never removed from the pending set, so each round queries every ID
 * ever added.
 */
package com.elnoren.mobile.live;

import android.os.Handler;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.util.HttpUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 当前页面的直播缓存策略，用于缓存当前页面的直播在线人数，定时去远端获取新的在线人数
 * 采用单例模式，在查询在线人数的地方，初始化创建实例对象，如需添加查询在线人数的直播ID，
 * 可以行如：PageCache.getInstance().addKeys(List<>) 添加进去以后，会每隔10秒去服务端查询一次在线人数。
 */

public class PageCache {
    private static final int MAX_BATCH_SIZE = 100;


    private static PageCache instance;

    private Handler handler = new Handler();
    private final Set<String> pendingKeys = new HashSet<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final Set<CountListener> listeners = new HashSet<>();
    private Timer timer;
    /**
     * Set by syncCounts and cleared either by BatchFetcher after its last batch or by syncCounts
     * on an early exit; it is package-private so the fetch thread can write it.
     */
    boolean syncing;

    private PageCache() {

    }


    /**
     * 采用双重检查锁实现单例模式
     */
    public static PageCache getInstance() {
        if (instance == null) {
            synchronized (PageCache.class) {
                if (instance == null) {
                    instance = new PageCache();
                    // This first sync runs before any listener can be added, so it returns at
                    // once; counting really starts with a later addKeys once a listener exists.
                    instance.syncCounts();
                }
            }
        }
        return instance;
    }

    /**
     * 添加需要查询的直播的计数
     */
    public void addKeys(List<String> keys) {
        pendingKeys.addAll(keys);
        syncCounts();
    }

    /**
     * 获取当前某个直播的在线人数
     */
    public int getCount(String key) {
        // Unknown IDs read as 0, so a missing count and a zero count look the same.
        return counts.containsKey(key) ? counts.get(key) : 0;
    }

    /**
     * 设置某个直播的计数
     */
    public void setCount(String key, int count) {
        counts.put(key, count);
        Map<String, Integer> newCounts = new HashMap<>();
        newCounts.put(key, count);
        notifyListeners(newCounts);
    }

    /**
     * 10秒后重新查询直播的人数
     */
    final void scheduleSync() {
        // Cancelling the old Timer ends its thread and drops any pending task, so repeated calls
        // leave only one sync queued.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new SyncTask(this), 10000);
    }

    /**
     * 获取当前页面列表中存在的直播的在线人数
     */
    final void syncCounts() {
        if (!syncing) {
            syncing = true;
            // With no listeners the cycle stops here without scheduling anything; a later addKeys
            // restarts it.
            if (listeners.isEmpty()) {
                syncing = false;
                return;
            }
            // The copy gives the fetch thread its own snapshot, so IDs added meanwhile wait for
            // the next round.
            final Set<String> keys = new HashSet<>();
            keys.addAll(pendingKeys);
            if (keys.isEmpty()) {
                syncing = false;
                // With no IDs yet, it retries in ten seconds instead of calling the server.
                scheduleSync();
                return;
            }
            new Thread(new BatchFetcher(this, keys)).start();
        }
    }

    /**
     * 根据提供的直播ID列表，从服务端获取最新的直播在线人数列表
     */
    Map<String, Integer> fetchCounts(final List<String> unfetchedKeys) {
        final Map<String, Integer> fetchedCounts = new HashMap<>();
        String url = ApiUrls.getOneOrMoreLiveStatusUrl(unfetchedKeys);
        try {
            String response = HttpUtils.getString(url);
            JSONObject responseJson = new JSONObject(response);
            // Expects message to equal success and a status array of one-entry objects, each
            // mapping an ID to its count; only the first key of each object is read.
            if ("success".equals(responseJson.optString("message"))) {
                JSONArray dataJsonArray = responseJson.optJSONArray("status");
                for (int i = 0; i < dataJsonArray.length(); i++) {
                    final JSONObject temp = dataJsonArray.optJSONObject(i);
                    Iterator<String> it = temp.keys();
                    if (it.hasNext()) {
                        String key = it.next();
                        fetchedCounts.put(key, temp.optInt(key));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fetchedCounts;
    }

    /**
     * 从服务器获取的在线人数列表保存至内存中
     */
    void storeCounts(final Map<String, Integer> fetchedCounts) {
        // New values overwrite older counts; IDs missing from the response keep their previous
        // value.
        for (Map.Entry<String, Integer> entry : fetchedCounts.entrySet()) {
            counts.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 通知所有监听者更新对应计数，并移除为空的监听者。
     */
    synchronized void notifyListeners(final Map<String, Integer> fetchedCounts) {
        // When called from BatchFetcher, this runs on the fetch thread; the lock keeps a screen's
        // removeListener from changing the set during the loop.
        for (Iterator<CountListener> iter = listeners.iterator(); iter.hasNext(); ) {
            final CountListener listener = iter.next();
            if (listener == null) {
                iter.remove();
                continue;
            }

            listener.onCountsUpdated(fetchedCounts);
        }
    }

    /**
     * 添加在线人数监听者
     */
    public void addListener(CountListener listener) {
        listeners.add(listener);
    }

    /**
     * 移除在线人数监听者；没有监听者后不再定时查询
     */
    public synchronized void removeListener(CountListener listener) {
        listeners.remove(listener);
    }

    public interface CountListener {
        public void onCountsUpdated(Map<String, Integer> fetchedCounts);
    }
}
