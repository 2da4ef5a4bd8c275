/*
 * Process-wide hub that starts background loads and syncs of resources and fans their results out
 * to registered observers. Callers register DataListener and LoadCallback objects. loadAllAsync
 * and loadFolderAsync each start a thread running a notifier that reads the local store and calls
 * the data listeners. syncFromServer calls onStart on the load callbacks, then starts a
 * RemoteResourceSyncTask that ends in onSuccess or onFailure. The two observer sets are
 * package-visible so those tasks can iterate them, and parseResponse turns the server JSON into
 * Resource and ResControl lists for the sync task.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceHub {

    /**
     * Built eagerly in the static initializer; the private constructor keeps it the only instance.
     */
    private static final ResourceHub instance;

    static {
        instance = new ResourceHub();
    }

    private ResourceHub() {
    }

    public static ResourceHub getInstance() {
        return instance;
    }

    public interface LoadCallback {
        void onStart();

        void onSuccess();

        void onFailure();
    }

    public interface DataListener {
        void onResources(List<Resource> resourceList);

        void onFolderResources(long folderId, List<Resource> resourceList);
    }

    /**
     * A HashSet, so registering the same listener twice keeps one entry and it is notified once
     * per load.
     */
    Set<DataListener> dataListeners = new HashSet<>();

    Set<LoadCallback> callbacks = new HashSet<>();

    public void loadFolderAsync(Context context, long folderId) {
        if (context == null) return;
        // The worker gets the application context, so the thread keeps no reference to the
        // caller's context, such as an activity.
        Context appContext = context.getApplicationContext();
        // The user is read here on the calling thread, before the worker starts.
        UserInfo user = AccountManager.getInstance(appContext).getCurrentUser();
        new Thread(new FolderResourceNotifier(this, appContext, user, folderId)).start();
    }

    public void loadAllAsync(Context context) {
        if (context == null) return;
        Context appContext = context.getApplicationContext();
        UserInfo user = AccountManager.getInstance(appContext).getCurrentUser();
        new Thread(new AllResourceNotifier(this, appContext, user)).start();
    }

    public void syncFromServer(Context context) {
        if (context == null) return;
        UserInfo user = AccountManager.getInstance(context).getCurrentUser();
        Context appContext = context.getApplicationContext();
        // onStart is sent synchronously before the worker exists, so each callback registered at
        // this point gets onStart before its onSuccess or onFailure.
        for (LoadCallback callback : callbacks) {
            if (callback != null) callback.onStart();
        }
        new Thread(new RemoteResourceSyncTask(this, appContext, user)).start();
    }

    final int parseResponse(String response, List<Resource> resources, List<ResControl> resControls) {
        int err = 0;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing "result" reads as 0 and only 1 counts as success. The four resource arrays
            // are appended in a fixed order (custom folders, top-signed, fixed, then regular
            // channels), and that order later becomes each resource's order value. A missing array
            // adds nothing, because parseResources accepts null.
            err = jsonObject.optInt("result");
            if (err == 1) {
                resources.addAll(parseResources(jsonObject.optJSONArray("customFolderList")));
                resources.addAll(parseResources(jsonObject.optJSONArray("topsignChannelList")));
                resources.addAll(parseResources(jsonObject.optJSONArray("fixChannelList")));
                resources.addAll(parseResources(jsonObject.optJSONArray("channelList")));
                resControls.addAll(parseControls(jsonObject.optJSONArray("cataChannelList")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return err;
    }

    private List<Resource> parseResources(JSONArray datas) {
        List<Resource> resources = new ArrayList<Resource>();
        if (datas != null) {
            for (int i = 0; i < datas.length(); i++) {
                // optJSONObject yields null for a non-object item, and such items are dropped
                // instead of producing empty resources.
                Resource item = parseResource(datas.optJSONObject(i));
                if (item != null) {
                    resources.add(item);
                }
            }
        }
        return resources;
    }

    private static Resource parseResource(JSONObject data) {
        if (data == null) return null;
        Resource resource = new Resource();
        resource.setCataid(data.optString("cataid"));
        resource.setKey(data.optString("key"));
        // cfid falls back to -1 when the key is absent or not numeric.
        resource.setCfid(data.optLong("cfid", -1));
        JSONObject content = data.optJSONObject("content");
        // Content keeps the nested object as JSON text; a missing or non-object content becomes an
        // empty string.
        resource.setContent(content == null ? "" : content.toString());
        resource.setCataName(data.optString("cataName"));
        resource.setTopsign(data.optInt("topsign"));
        resource.setSubscriberCnt(data.optInt("subscriberCnt"));
        resource.setPraiseCnt(data.optInt("praiseCnt"));
        resource.setId(data.optString("id"));
        return resource;
    }

    public static List<ResControl> parseControls(JSONArray datas) {
        List<ResControl> resControlList = new ArrayList<ResControl>();
        if (datas != null) {
            for (int i = 0; i < datas.length(); i++) {
                ResControl controlItem = parseControl(datas.optJSONObject(i));
                if (controlItem != null) {
                    resControlList.add(controlItem);
                }
            }
        }
        return resControlList;
    }

    public static ResControl parseControl(JSONObject data) {
        if (data == null) return null;
        ResControl resControl = new ResControl();
        resControl.setAccountKey(data.optString("accountKey"));
        resControl.setAvailable(data.optInt("available"));
        resControl.setCataName(data.optString("cataName"));
        resControl.setCataid(data.optString("cataid"));
        resControl.setLoginId(data.optInt("loginId"));
        resControl.setLoginUrl(data.optString("loginUrl"));
        resControl.setNeedLogin(data.optInt("needLogin"));
        resControl.setOtherConfig(data.optString("otherConfig"));
        resControl.setUsable(data.optString("usable"));
        return resControl;
    }

    public void addDataListener(DataListener dataListener) {
        dataListeners.add(dataListener);
    }

    public void addLoadCallback(LoadCallback loadCallback) {
        callbacks.add(loadCallback);
    }

    public void removeDataListener(DataListener dataListener) {
        dataListeners.remove(dataListener);
    }

    public void removeLoadCallback(LoadCallback loadCallback) {
        callbacks.remove(loadCallback);
    }

}
