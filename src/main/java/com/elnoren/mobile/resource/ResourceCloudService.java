package com.elnoren.mobile.resource;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the server's copy of the library in step with the local one: what the screens add to or
 * remove from the local store they hand to this service, which sends it to the subscription
 * server one change at a time, in order, off the main thread. An added resource gets the id the
 * server gives it, so that a later removal can name it.
 */
public class ResourceCloudService extends Service {

    public static final String SERVICE_NAME = ResourceCloudService.class.getName();
    public static final String SERVICE_KEY = SERVICE_NAME;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final CloudServiceBinder binder = new CloudServiceBinder(this);

    /** The binder, under each name the screens cast it to. */
    public interface CloudBinder {
        void addResource(Resource resource);

        void addCloudResource(Resource resource);

        void addChannel(RssChannelInfo channel, long collectionId);

        void remove(Resource resource, boolean isCreator);

        void removeResource(Resource resource, boolean isCreator);

        void removeResource(Resource resource);

        void deleteResource(Resource resource, boolean isCreator);

        void removeCourseSubscription(Resource resource, boolean isCreator);

        void removeCloudResource(Resource resource);

        void removeSubscription(Resource resource);

        void unsubscribeResource(Resource resource);

        void updateCloudState(Resource resource, boolean added);
    }

    public interface LocalBinder extends CloudBinder {
    }

    public interface ResourceBinder extends CloudBinder {
    }

    public interface ResourceCloudBinder extends CloudBinder {
    }

    public static class CloudServiceBinder extends Binder implements LocalBinder, ResourceBinder, ResourceCloudBinder {
        final ResourceCloudService service;

        CloudServiceBinder(ResourceCloudService service) {
            this.service = service;
        }

        @Override
        public void addResource(Resource resource) {
            service.post(new CloudTask(service, resource, true));
        }

        @Override
        public void addCloudResource(Resource resource) {
            addResource(resource);
        }

        /** A channel collected from the reader into folder collectionId: kept in the library, then sent. */
        @Override
        public void addChannel(RssChannelInfo channel, long collectionId) {
            UserInfo user = AccountManager.getInstance(service).getCurrentUser();
            Resource resource = new Resource();
            resource.setCataid(StringUtils.isEmpty(channel.getCataId()) ? ResourceCategory.CATA_NEWSPAPER : channel.getCataId());
            resource.setKey(channel.getUuid());
            resource.setCfid(collectionId);
            resource.setContent(new Gson().toJson(channel));
            resource.setOwner(user.getId());
            resource.setUnitId(user.getUnitId());
            ResourceDao.getInstance(service).save(resource);
            addResource(resource);
        }

        @Override
        public void remove(Resource resource, boolean isCreator) {
            service.post(new CloudTask(service, resource, false));
        }

        @Override
        public void removeResource(Resource resource, boolean isCreator) {
            remove(resource, isCreator);
        }

        @Override
        public void removeResource(Resource resource) {
            remove(resource, false);
        }

        @Override
        public void deleteResource(Resource resource, boolean isCreator) {
            remove(resource, isCreator);
        }

        @Override
        public void removeCourseSubscription(Resource resource, boolean isCreator) {
            remove(resource, isCreator);
        }

        @Override
        public void removeCloudResource(Resource resource) {
            remove(resource, false);
        }

        @Override
        public void removeSubscription(Resource resource) {
            remove(resource, false);
        }

        @Override
        public void unsubscribeResource(Resource resource) {
            remove(resource, false);
        }

        @Override
        public void updateCloudState(Resource resource, boolean added) {
            service.post(new CloudTask(service, resource, added));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    /** Sends one added or changed resource to the server from a screen with no bound service. */
    public static void sendLater(Context context, Resource resource) {
        new Thread(new CloudTask(context, resource, true)).start();
    }

    /** Removes one resource from the server's library from a screen with no bound service. */
    public static void removeLater(Context context, Resource resource) {
        new Thread(new CloudTask(context, resource, false)).start();
    }

    final void post(Runnable task) {
        worker.execute(task);
    }

    /**
     * Sends one resource to the server's library (into its folder) and stores the id the server
     * answers with. Returns false when the server refused it.
     */
    static boolean upload(Context context, Resource resource) {
        String uid = resource.getOwner();
        if (StringUtils.isEmpty(uid)) {
            uid = AccountManager.getInstance(context).getCurrentUserId();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cataid", resource.getCataid()));
        params.add(new BasicNameValuePair("key", resource.getKey()));
        params.add(new BasicNameValuePair("cataName", resource.getCataName()));
        params.add(new BasicNameValuePair("content", resource.getContent()));
        params.add(new BasicNameValuePair("order", String.valueOf(resource.getOrder())));
        String answer = HttpUtils.post(ApiUrls.addExternalSubscribe(uid, resource.getCfid(), 0), params);
        try {
            JSONObject json = new JSONObject(answer);
            if (json.optInt("result") != 1) {
                return false;
            }
            JSONObject msg = json.optJSONObject("msg");
            if (msg != null && !StringUtils.isEmpty(msg.optString("id"))) {
                resource.setId(msg.optString("id"));
                if (!StringUtils.isEmpty(resource.getOwner())) {
                    ResourceDao.getInstance(context).update(resource);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes one resource from the server's library, named by its server id (a folder by its
     * cfid). Returns false when it has no id or the server refused.
     */
    static boolean delete(Context context, Resource resource) {
        String id = resource.getId();
        if (ResourceCategory.CATA_RESERVED_17.equals(resource.getCataid())) {
            id = resource.getKey();
        }
        int key;
        try {
            key = Integer.parseInt(id);
        } catch (Exception e) {
            return false;
        }
        String answer = HttpUtils.get(ApiUrls.getDeleteResourceUrl(key, context), true);
        try {
            return new JSONObject(answer).optInt("result") == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
