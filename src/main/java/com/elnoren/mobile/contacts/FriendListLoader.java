/*
 * Fetches the friend list on a background thread and repackages the parsed reply as a
 * TFriendDataList for the listener.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;

import com.elnoren.mobile.contacts.bean.TFriendDataList;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.HttpUtils;

/**
 * 请求好友列表，应答读成 TFriendDataList 交给监听；没有应答时结果为 null。
 */
public class FriendListLoader extends MyAsyncTask<String, Object, TFriendDataList> {

    private final String url;

    public FriendListLoader(Context context, String url, AsyncTaskListener listener) {
        this.url = url;
        setListener(listener);
    }

    @Override
    protected TFriendDataList doInBackground(String... params) {
        // The URL comes from the constructor, not from the execute parameters.
        String text = HttpUtils.request(url);
        if (text == null || text.length() == 0) {
            return null;
        }
        // The fields are copied one by one into a TFriendDataList so that listeners receive the
        // subclass type. The data is the parsed list of ContactPersonInfo.
        TDataList<ContactPersonInfo> data = JsonHelper.getInstance().toTDataList(text, ContactPersonInfo.class);
        TFriendDataList list = new TFriendDataList();
        list.setResult(data.getResult());
        list.setMsg(data.getMsg());
        list.setErrorMsg(data.getErrorMsg());
        list.setData(data.getData());
        return list;
    }
}
