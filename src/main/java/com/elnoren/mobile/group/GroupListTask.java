/*
 * Fetches group data off the main thread into a Result that carries the caller's firstPage and
 * silent flags back to the listener. Unless loadMore is set, the first url is read as a
 * GroupListBean. A missing, unreadable or non-1 answer ends the task with status 0 and a message,
 * and the second url is then never requested. The optional second url is read as a paged list
 * whose items and total count fill recommends and recommendCount. The setters must run before the
 * task starts, since doInBackground reads the fields when it runs.
 */
package com.elnoren.mobile.group;

import android.content.Context;

import com.elnoren.mobile.group.bean.GroupListBean;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads my groups (first url, the group tree) and a page of recommended groups (second url). When
 * it loads more, only the recommendations are fetched. The listener gets a Result.
 */
public class GroupListTask extends MyAsyncTask<String, Void, GroupListTask.Result> {

    /** What was loaded: my groups (null when only more recommendations were asked for). */
    public static class Result {
        public int status;
        public String message;
        public List<Group> groups;
        public List<Group> recommends = new ArrayList<>();
        public int recommendCount;
        public boolean firstPage;
        public boolean silent;
    }

    private final Context context;
    private boolean silent;
    private boolean loadMore;
    private boolean firstPage;

    public GroupListTask(Context context) {
        this.context = context;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    @Override
    protected Result doInBackground(String... urls) {
        Result result = new Result();
        result.firstPage = firstPage;
        result.silent = silent;
        // Starts as success. Only a failed first request lowers it to 0, while a failed second
        // request leaves it at 1 with recommends empty.
        result.status = 1;
        if (!loadMore) {
            String text = HttpUtils.get(urls[0]);
            GroupListBean bean = null;
            try {
                bean = text == null ? null : new Gson().fromJson(text, GroupListBean.class);
            } catch (RuntimeException e) {
                bean = null;
            }
            if (bean == null || bean.getResult() != 1) {
                result.status = 0;
                result.message = bean == null ? JsonHelper.BAD_RESPONSE : bean.getMsg();
                return result;
            }
            // A null data list becomes an empty list, so on success of the first request groups is
            // never null.
            result.groups = bean.getData() == null ? new ArrayList<Group>() : bean.getData();
        }
        // With loadMore set and no second url, the result is status 1 with groups null and no
        // recommends.
        if (urls.length > 1 && urls[1] != null) {
            TDataList<Group> page = JsonHelper.getInstance().toTDataList(HttpUtils.get(urls[1]), Group.class);
            if (page.getResult() == 1 && page.getData() != null && page.getData().getList() != null) {
                result.recommends.addAll(page.getData().getList());
                result.recommendCount = page.getData().getAllCount();
            }
        }
        return result;
    }
}
