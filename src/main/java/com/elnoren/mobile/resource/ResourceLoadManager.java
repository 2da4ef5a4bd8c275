/*
 * A shared instance that loads a user's course resources through the support LoaderManager and
 * fans the results out to registered listeners. loadChannels reads the stored list from
 * ResourceCourseDao under loader id 4097 and reports to ResourceListListeners. loadResources
 * fetches the all-courses URL under loader id 4098, parses and stores the channel list, and
 * reports success or failure to ResourceLoadListeners. Each load destroys any loader with its id
 * and notifies its listeners before starting. The dispatchers destroy the loader again once the
 * result arrives, so every call runs a fresh load.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.resource.dao.ResourceCourseDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源读取
 * 
 */
public class ResourceLoadManager {
    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static ResourceLoadManager instance;
    
    /**
     * Backed by HashSets: a listener added twice is held once, and callbacks run in set iteration
     * order, not in the order listeners were added.
     */
    private Set<ResourceListListener> resourceListeners = new HashSet<ResourceListListener>();
    private Set<ResourceLoadListener> loadListeners = new HashSet<ResourceLoadListener>();
    
    /**
     * Hears the local read started by loadChannels.
     */
    public interface ResourceListListener {
        void onStart();
        void onSucceeded(List<Resource> resources);
    }
    
    /**
     * Hears the network load started by loadResources; each delivered result calls exactly one of
     * onLoadSucceeded and onLoadFailed on every listener.
     */
    public interface ResourceLoadListener {
        void onLoadStart();
        void onLoadSucceeded(List<Resource> resources, String message);
        void onLoadFailed(String message);
    }
    
    
    private ResourceLoadManager() {	}
    
    public static ResourceLoadManager getInstance() {
        if(instance==null) {
            instance = new ResourceLoadManager();
        }
        return instance;
    }
    
    /**
     * 从本地读取
     * 
     */
    public void loadChannels(FragmentActivity activity, UserInfo user) {
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        // Without this destroy, initLoader would reuse a loader already holding id 4097 instead of
        // creating one, and the read would not run again.
        loaderManager.destroyLoader(4097);
        
        // Listeners hear onStart before the loader starts, so a screen can show progress before
        // any result arrives.
        Iterator<ResourceListListener> it = resourceListeners.iterator();
        ResourceListListener listener;
        while(it.hasNext()) {
            listener = it.next();
            if(listener!=null) {
                listener.onStart();
            }
        }
        
        // The dispatcher keeps activity and user; the user's id selects which stored rows are
        // read.
        loaderManager.initLoader(4097, null, 
                new ResourceListDispatcher(activity, user));
    }
    
    /**
     * 从网络读取最新课程信息
     * 
     */
    public void loadResources(FragmentActivity activity, UserInfo user) {
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        loaderManager.destroyLoader(4098);
        
        Iterator<ResourceLoadListener> it = loadListeners.iterator();
        ResourceLoadListener listener;
        while(it.hasNext()) {
            listener = it.next();
            if(listener!=null) {
                listener.onLoadStart();
            }
        }
        
        // The URL reaches the loader inside its args Bundle under the key "apiUrl".
        String url = ApiUrls.getAllCoursesUrl();
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        loaderManager.initLoader(4098, args,
                new LoadListenerDispatcher(activity, user));
    }
    
    /**
     * The set keeps a strong reference to the listener until the matching remove call.
     */
    public void addResourceListener(ResourceListListener listener) {
        this.resourceListeners.add(listener);
    }
    
    public void addLoadListener(ResourceLoadListener listener) {
        this.loadListeners.add(listener);
    }
    
    public void removeResourceListener(ResourceListListener listener) {
        this.resourceListeners.remove(listener);
    }
    
    public void removeLoadListener(ResourceLoadListener listener) {
        this.loadListeners.remove(listener);
    }
    
    /**
     * 本地数据读取完成回调
     * 
     */
    private final class ResourceListDispatcher implements LoaderManager.LoaderCallbacks<Result> {
        private FragmentActivity activity;
        private UserInfo user;
        
        ResourceListDispatcher(FragmentActivity activity, UserInfo user) {
            this.activity = activity;
            this.user = user;
        }
        
        /**
         * The args are null for this load; the background work is the ResourceLoadingListener
         * attached here, which reads from the database.
         */
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnLoadingListener(new ResourceLoadingListener(activity, user));
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            dispatchResourceResult(loader, result);
        }

        /**
         * Nothing from the result is kept here, so a reset needs no cleanup.
         */
        @Override
        public void onLoaderReset(Loader<Result> loader) { }
        
        /**
         * Destroys the finished loader first so its result is not delivered again, then passes the
         * list to each listener. The cast relies on ResourceLoadingListener having stored a
         * List<Resource>.
         */
        @SuppressWarnings("unchecked")
        public void dispatchResourceResult(Loader<Result> loader, Result result) {
            LoaderManager loaderManager = activity.getSupportLoaderManager();
            loaderManager.destroyLoader(loader.getId());
            
            Iterator<ResourceListListener> it = resourceListeners.iterator();
            ResourceListListener listener;
            while(it.hasNext()) {
                listener = it.next();
                if(listener!=null) {
                    listener.onSucceeded((List<Resource>) result.getData());
                }
            }
        }
    }
    
    /**
     * 网络加载完成回调
     * 
     */
    private final class LoadListenerDispatcher implements LoaderManager.LoaderCallbacks<Result> {
        private FragmentActivity activity;
        private UserInfo user;
        
        
        LoadListenerDispatcher(FragmentActivity activity, UserInfo user) {
            this.activity = activity;
            this.user = user;
        }
        
        /**
         * Attaches ChannelCompleteListener, which fills the Result's status, message and data from
         * the raw response.
         */
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnCompleteListener(new ChannelCompleteListener(activity, user));
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            dispatchLoadResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
            
        }
        
        /**
         * Destroys the loader as the local dispatcher does. Status 1 sends the data and the server
         * message to onLoadSucceeded; any other status sends only the message to onLoadFailed.
         */
        @SuppressWarnings("unchecked")
        public void dispatchLoadResult(Loader<Result> loader, Result result) {
            LoaderManager loaderManager = activity.getSupportLoaderManager();
            loaderManager.destroyLoader(loader.getId());
            
            Iterator<ResourceLoadListener> it = loadListeners.iterator();
            ResourceLoadListener listener;
            while(it.hasNext()) {
                listener = it.next();  
                if(listener!=null) {
                    if(result.getStatus()==1) {
                        listener.onLoadSucceeded((List<Resource>) result.getData(), result.getMessage());
                    } else {
                        listener.onLoadFailed(result.getMessage());
                    }
                }
            }
        }
    }
    
    /**
     * 本地数据加载
     * 
     */
    private class ResourceLoadingListener implements DataLoader.OnLoadingListener {
        private FragmentActivity activity;
        private UserInfo user;
        
        ResourceLoadingListener(FragmentActivity activity, UserInfo user) {
            this.activity = activity;
            this.user = user;
        }
        
        /**
         * Sets status 1 without checking what was read, so listeners get whatever the DAO returns
         * for this user, even when nothing is stored.
         */
        @Override
        public void onLoadingInBackground(DataLoader loader, Result result) {
            ResourceCourseDao dao = ResourceCourseDao.getInstance(activity);
            List<Resource> resources = dao.queryByUser(user.getId());
            result.setData(resources);
            result.setStatus(1);
        }
    }
    
    /**
     * 网络数据加载
     * 
     */
    private class ChannelCompleteListener implements DataLoader.OnCompleteListener {
        private Context context;
        private UserInfo user;
        
        ChannelCompleteListener(Context context, UserInfo user) {
            this.context = context;
            this.user = user;
        }
        
        @Override
        public void onCompleteInBackground(int requestId, Result result) {
            String rawData = result.getRawData();
            try {
                JSONObject json = new JSONObject(rawData);
                int status = json.optInt("result");
                if(status==1) {
                    List<Resource> resources = new ArrayList<Resource>();
                    JSONArray jsonArr = json.optJSONArray("channelList");
                    // A missing "channelList" leaves an empty list, which still counts as success
                    // and is still passed to replaceAll below.
                    if(jsonArr!=null) {
                        JSONObject jsonObj = null;
                        for(int i=0;i<jsonArr.length();i++) {
                            jsonObj = jsonArr.optJSONObject(i);
                            Resource resource = ResourceParser.parseResource(jsonObj);
                            // Each parsed resource is tagged with the user's id as owner before it
                            // is stored.
                            resource.setOwner(user.getId());
                            resources.add(resource);
                        }
                    }
                    // Without a context nothing is stored, and the parsed list is returned as it
                    // is.
                    if(context!=null) {
                        ResourceCourseDao dao = new ResourceCourseDao(context);
                        
                        List<Resource> oldCourses = dao.queryByUser(user.getId());
                        Iterator<Resource> iterator = resources.iterator();
                        Resource resource;
                        while(iterator.hasNext()) {
                            resource = iterator.next();
                            
                            // A match needs both cataid and key. A course stored with order 3
                            // keeps order 3 after the refresh, while new courses keep whatever
                            // order ResourceParser gave them.
                            for(Resource old : oldCourses) {
                                if(StringUtils.isEqual(resource.getCataid(), old.getCataid())
                                        && StringUtils.isEqual(resource.getKey(), old.getKey())) {
                                    resource.setOrder(old.getOrder());
                                    break;
                                }
                            }
                        }
                        
                        // After the user's stored courses are replaced, the list is reread, so
                        // listeners receive the stored rows in the DAO's order rather than the
                        // parsed objects.
                        dao.replaceAll(user.getId(), resources);
                        
                        resources.clear();
                        resources.addAll(dao.queryByUser(user.getId()));
                    }
                    result.setStatus(1);
                    result.setMessage(json.optString("msg"));
                    result.setData(resources);
                }  else {
                    result.setStatus(0);
                    result.setMessage(json.optString("errorMsg"));
                }
            } catch(Exception e) {
                e.printStackTrace();
                result.setStatus(0);
                result.setMessage(AvatarLoader.getErrorMessage(context, e));
            }
        }
    }
}
