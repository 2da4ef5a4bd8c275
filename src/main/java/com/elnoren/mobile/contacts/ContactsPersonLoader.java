/*
 * Requests flower statistics for a set of uids and passes the task's callbacks on to the current
 * listener. The uids come from setPersons or setPersonList, which take them from
 * ContactPersonInfo, or from loadPersons, which copies a plain list. start joins them into one
 * request with the signed-in user as uid and runs a DataLoaderTask that reports back to this
 * object.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.DataLoaderTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载一组人的鲜花统计，结果为 TDataList&lt;FriendFlowerData&gt;，交给 load 的监听或
 * setOnLoadListener 设置的监听（可在 loadPersons 之后设置，应答到达时才读取）。
 */
public class ContactsPersonLoader implements AsyncTaskListener {

    private final Context context;
    /**
     * setPersons clears this list in place, while loadPersons replaces it with a new copy.
     */
    private List<String> uids = new ArrayList<String>();
    private AsyncTaskListener listener;

    public ContactsPersonLoader(Context context) {
        this.context = context;
    }

    public void setPersonList(List<ContactPersonInfo> persons) {
        setPersons(persons);
    }

    public void setPersons(List<ContactPersonInfo> persons) {
        uids.clear();
        if (persons != null) {
            for (ContactPersonInfo person : persons) {
                uids.add(person.getUid());
            }
        }
    }

    public void setOnLoadListener(AsyncTaskListener listener) {
        this.listener = listener;
    }

    public void load(AsyncTaskListener listener) {
        this.listener = listener;
        start();
    }

    public void loadPersons(List<String> uids) {
        // The copy keeps later edits to the caller's list out of this request. A null list makes
        // the ArrayList constructor throw NullPointerException.
        this.uids = new ArrayList<String>(uids);
        start();
    }

    /** 没有人时不发请求。 */
    private void start() {
        if (uids.isEmpty()) {
            return;
        }
        // Each uid is followed by a comma, so uids a and b give "a,b," with a trailing comma. The
        // whole string is then URL-encoded as one parameter.
        StringBuilder sb = new StringBuilder();
        for (String uid : uids) {
            sb.append(uid).append(",");
        }
        String url = ApiUrls.APP + "/api/getUsersFlowerData?uid=" + ApiUrls.encode(ApiUrls.getUserId(context))
                + "&uids=" + ApiUrls.encode(sb.toString());
        // This loader, not the caller, is the task's listener, so the callbacks go through
        // onPreExecute and onPostExecute below.
        new DataLoaderTask<FriendFlowerData>(context, url, FriendFlowerData.class, this).execute();
    }

    @Override
    public void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        if (listener != null) {
            listener.onPostExecute(result);
        }
    }
}
