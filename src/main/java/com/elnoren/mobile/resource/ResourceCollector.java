package com.elnoren.mobile.resource;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.elnoren.mobile.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a list of resources (another user's study room, a folder) into the current user's
 * library: each one not held yet is stored at the top level and sent to the server. The callback
 * hears the start and, on the main thread, how many were added.
 */
public class ResourceCollector {

    /** Its hosts name the same events differently; each name hands on to the next. */
    public interface CollectCallback {
        default boolean isActive() {
            return checkAlive();
        }

        default boolean checkAlive() {
            return true;
        }

        default void onStart() {
            hideDialog();
        }

        default void hideDialog() {
        }

        default void onComplete(int countSuccess, String text) {
            onFailed(countSuccess, text);
        }

        default void onFailed(int countSuccess, String text) {
        }
    }

    private final Activity activity;
    private final List<Resource> resources;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CollectCallback callback;

    public ResourceCollector(Activity activity, List<Resource> resources) {
        this.activity = activity;
        this.resources = new ArrayList<Resource>(resources);
    }

    public void setCallback(CollectCallback callback) {
        this.callback = callback;
    }

    public void startCollect() {
        if (callback != null) {
            callback.onStart();
        }
        final UserInfo user = AccountManager.getInstance(activity).getCurrentUser();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int count = collect(user);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && callback.isActive()) {
                            callback.onComplete(count, count > 0 ? "已收藏" + count + "项" : "已全部收藏");
                        }
                    }
                });
            }
        }).start();
    }

    /** Stores the resources the user lacks; returns how many. */
    final int collect(UserInfo user) {
        ResourceDao dao = ResourceDao.getInstance(activity);
        List<Resource> added = new ArrayList<Resource>();
        for (Resource r : resources) {
            if (ResourceCategory.CATA_RESERVED_17.equals(r.getCataid()) || dao.exists(user.getId(), user.getUnitId(), r.getKey(), r.getCataid())) {
                continue;
            }
            Resource copy = new Resource();
            copy.setCataid(r.getCataid());
            copy.setCataName(r.getCataName());
            copy.setKey(r.getKey());
            copy.setContent(r.getContent());
            copy.setOwner(user.getId());
            copy.setUnitId(user.getUnitId());
            copy.setCfid(-1);
            if (dao.insert(copy)) {
                added.add(copy);
            }
        }
        for (Resource r : added) {
            ResourceCloudService.upload(activity, r);
        }
        if (!added.isEmpty()) {
            RssCacheUtil.setChangeTime(activity, System.currentTimeMillis());
        }
        return added.size();
    }
}
