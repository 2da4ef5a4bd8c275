package com.elnoren.mobile.chat.conversation;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.widget.LiveCourseView;
import com.elnoren.mobile.live.PageCache;
import com.fanzhou.task.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live lessons of one screen: live cards are bound by stream name and redrawn when the polled
 * status of their stream changes, and a group chat's running lessons are fetched for its banner.
 * Each screen has its own manager; polling pauses while the screen does.
 */
public class LiveStatusManager implements PageCache.CountListener {

    static final String CHAT_LIVE_URL = "http://im.example/api/getChatLiveList?chatId=";

    final Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Map<String, List<LiveCourseView>> cards = new HashMap<>();
    private boolean polling = true;

    protected LiveStatusManager(Context context) {
        this.context = context;
        PageCache.getInstance().addListener(this);
    }

    public static LiveStatusManager getInstance(Context context) {
        return new LiveStatusManager(context);
    }

    /** The card follows the status of the stream from now on. */
    public synchronized void bindCard(String streamName, LiveCourseView card) {
        for (List<LiveCourseView> list : cards.values()) {
            list.remove(card);
        }
        List<LiveCourseView> list = cards.get(streamName);
        if (list == null) {
            list = new ArrayList<>();
            cards.put(streamName, list);
        }
        list.add(card);
        List<String> keys = new ArrayList<>();
        keys.add(streamName);
        PageCache.getInstance().addKeys(keys);
    }

    /** The last known status of the stream (0 when none is known). */
    public int getLiveStatus(String streamName) {
        return PageCache.getInstance().getCount(streamName);
    }

    /** Sets a stream's status here and on the server, e.g. 1 when it starts and 4 when it ends. */
    public void updateStreamStatus(String streamName, int status) {
        PageCache.getInstance().setCount(streamName, status);
        new StreamStatusTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                ApiUrls.updateLiveStatusUrl(streamName, status));
    }

    @Override
    public void onCountsUpdated(Map<String, Integer> counts) {
        if (!polling) {
            return;
        }
        handler.post(new CardRefreshRunnable(this, new HashMap<>(counts)));
    }

    /** Redraws the bound cards with the given statuses (main thread). */
    synchronized void applyStatuses(Map<String, Integer> counts) {
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            List<LiveCourseView> list = cards.get(entry.getKey());
            if (list == null) {
                continue;
            }
            for (LiveCourseView card : list) {
                if (card.isWindowVisible()) {
                    card.setCardStatus(entry.getValue());
                }
            }
        }
    }

    /** Polls again and redraws every bound card with the known status. */
    public synchronized void refresh() {
        polling = true;
        Map<String, Integer> counts = new HashMap<>();
        for (String streamName : cards.keySet()) {
            counts.put(streamName, getLiveStatus(streamName));
        }
        applyStatuses(counts);
        PageCache.getInstance().addKeys(new ArrayList<>(cards.keySet()));
    }

    public void stopPolling() {
        polling = false;
    }

    /** The screen is gone: its cards are let go and the manager stops listening to the cache. */
    public synchronized void clearCards() {
        cards.clear();
        PageCache.getInstance().removeListener(this);
    }

    /** Loads the lessons running in the group chat; the callback gets a ChatLiveList or null. */
    public void fetchChatLiveList(String chatId, TaskCallback callback) {
        new ChatLiveListTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, CHAT_LIVE_URL + chatId);
    }

    /** A course chat's unfinished classroom activities are its running lessons. */
    public void checkUnfinishedActivity(Activity activity, String chatId, TaskCallback callback) {
        fetchChatLiveList(chatId, callback);
    }
}
