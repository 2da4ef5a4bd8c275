/*
 * Handles CLIENT_GET_IMGROUP_PERSONS. A non-empty "groupid" in the request starts a
 * GroupMembersTask, which looks up the chat group's members off the main thread and reports them
 * to the page.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.os.AsyncTask;

import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * 获取小组成员列表。
 */
public class GetImGroupPersonsProtocol extends BaseJsProtocol {

    /**
     * Shared by all instances. AsyncTask's thread pool lets several lookups run at once instead of
     * queuing one after another.
     */
    private static Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    public GetImGroupPersonsProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        actionName = "CLIENT_GET_IMGROUP_PERSONS";
    }

    @Override
    public void handleRequest(String params) {
        if (StringUtils.isEmpty(params)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(params);
            String groupId = jsonObject.optString("groupid");
            if (!StringUtils.isEmpty(groupId)) {
                new GroupMembersTask(this, groupId).executeOnExecutor(executor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
