/*
 * Reads resource lists from the local stores on a background thread and reports them to a single
 * AsyncTaskListener. The task hooks route to this class: prepare calls onPreExecute,
 * runInBackground calls loadResourceList, deliverProgress forwards the first progress list, and
 * deliverResult passes the final list to onPostExecute. The arguments choose the source. No
 * arguments loads the home list. The first argument picks a main, secondary, tertiary or folder
 * query, and any further arguments add more folders to the end.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.dao.HomeResourceDao;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.util.StringUtils;

import java.util.List;

public class ResourceLoadTask extends MyAsyncTask<Long, List<Resource>, List<Resource>> {

    private Context context;

    private AsyncTaskListener listener;

    @Override
    protected void deliverResult(List<Resource> result) {
        finishLoading(result);
    }

    @Override
    protected void deliverProgress(List<Resource>[] progress) {
        reportProgress(progress);
    }

    @Override
    protected List<Resource> runInBackground(Long[] args) {
        return loadResourceList(args);
    }

    public ResourceLoadTask(Context context) {
        this.context = context;
    }

    @Override
    protected void prepare() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    protected List<Resource> loadResourceList(Long... args) {
        List<Resource> resourceList = null;
        UserInfo userInfo = AccountManager.getInstance(context).getCurrentUser();
        // With no arguments the list comes from the home resource store, not the resource table.
        if (args == null || args.length == 0) {
            resourceList = HomeResourceDao.getInstance(context).queryByUnit(userInfo.getId(), userInfo.getUnitId());
        } else {
            long folderId = args[0];
            // Sentinel ids: -1 is the main list with its cataid "0" entry moved to the front, -2
            // the secondary list, -3 the tertiary list; any other value is a real folder id.
            if (folderId == -1) {
                resourceList = ResourceDao.getInstance(context).queryMainList(userInfo.getId(), userInfo.getUnitId());
                // move the entry with cataid "0" to the front
                for (int i = 0; i < resourceList.size(); i++) {
                    if (StringUtils.isEqual(resourceList.get(i).getCataid(), "0")) {
                        if (i != 0) {
                            resourceList.add(0, resourceList.remove(i));
                        }
                        break;
                    }
                }
            } else if (folderId == -2) {
                resourceList = ResourceDao.getInstance(context).querySecondaryList(userInfo.getId(), userInfo.getUnitId());
            } else if (folderId == -3) {
                resourceList = ResourceDao.getInstance(context).queryTertiaryList(userInfo.getId(), userInfo.getUnitId());
            } else {
                resourceList = ResourceDao.getInstance(context).queryByFolder(userInfo.getId(), userInfo.getUnitId(), folderId);
            }
            // Each extra argument is another folder id whose resources are appended in argument
            // order, e.g. args (5, 7, 9) give folder 5, then 7, then 9; a null result for a folder
            // is skipped.
            if (args.length > 1) {
                for (int i = 1; i < args.length; i++) {
                    List<Resource> resources = ResourceDao.getInstance(context).queryByFolder(userInfo.getId(), userInfo.getUnitId(), args[i]);
                    if (resources != null) {
                        resourceList.addAll(resources);
                    }
                }
            }
        }
        return resourceList;
    }

    protected void reportProgress(List<Resource>... progress) {
        if (!isCancelled() && listener != null) {
            // Only the first progress list is forwarded, and nothing is sent once the task is
            // cancelled.
            listener.onUpdateProgress(progress[0]);
        }
    }

    protected void finishLoading(List<Resource> resourceList) {
        super.deliverResult(resourceList);
        if (listener != null) {
            listener.onPostExecute(resourceList);
        }
        // Clearing the listener after delivery means it gets onPostExecute at most once, and the
        // task no longer references it.
        listener = null;
    }

    @Override
    public void setListener(AsyncTaskListener listener) {
        this.listener = listener;
    }

    public boolean isFinished() {
        return getStatus() == Status.FINISHED;
    }
}
