/*
 * Turns a bundle of forwarded content and a list of groups into one upload parameter set per
 * group, then uploads them one after another on a background thread. Callers build the task with
 * an activity and a bundle, may set either callback, and then call forward. At each stage the
 * ForwardCallback is told before the ProgressCallback. The upload stops at the first group that
 * fails, so groups earlier in the list may already have the topic.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.group.TopicCreateTask;
import com.elnoren.mobile.group.TopicUploadParam;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Forwards content into groups: for each group it posts a topic with the bundle's title,
 * content, images ("imgList") and attachments ("attachment"), under the group's uuid, so that a
 * retried forward is not posted twice.
 */
public class ForwardTask {

    public interface ForwardCallback {
        void onBeforeForward();

        void onAfterForward();

        void onForwardSuccess();
    }

    /**
     * Gets the same three moments as ForwardCallback: before the upload, after it ends either way,
     * and after success. At each point it is called right after ForwardCallback.
     */
    public interface ProgressCallback {
        void onUploadStart();

        void onUploadEnd();

        void onUploadDone();
    }

    private final Activity activity;
    private final Bundle bundle;
    private ForwardCallback forwardCallback;
    private ProgressCallback progressCallback;

    public ForwardTask(Activity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    public void setForwardCallback(ForwardCallback callback) {
        this.forwardCallback = callback;
    }

    public void setProgressCallback(ProgressCallback callback) {
        this.progressCallback = callback;
    }

    /**
     * Images from the server go into a URL list with a semicolon after each URL, e.g. server
     * images a and b give "a;b;". Local images go in as file paths. The same file list, URL string
     * and attachment JSON are given to every group's param; only the ids and the uuid differ.
     */
    List<TopicUploadParam> buildParams(List<Group> groups, Map uuids) {
        String uid = ApiUrls.getUserId(activity);
        ArrayList<ImageItem> images = bundle.getParcelableArrayList("imgList");
        ArrayList<Attachment> attachments = bundle.getParcelableArrayList("attachment");
        List<String> files = new ArrayList<>();
        StringBuilder urls = new StringBuilder();
        if (images != null) {
            for (ImageItem image : images) {
                if (image.isFromServer()) {
                    urls.append(image.getImgUrl()).append(';');
                } else {
                    files.add(image.getImagePath());
                }
            }
        }
        // A missing or empty attachment list gives null, not the JSON of an empty array.
        String attachmentJson = attachments == null || attachments.isEmpty() ? null : new Gson().toJson(attachments);
        List<TopicUploadParam> params = new ArrayList<>();
        for (Group group : groups) {
            TopicUploadParam param = new TopicUploadParam();
            param.setUid(uid);
            param.setCircleId(group.getId());
            param.setGroupBBSId(group.getBbsid());
            // uuids is keyed by group id. A null map or a missing entry leaves the uuid null, and
            // a value that is not a string is stored by its toString.
            Object uuid = uuids == null ? null : uuids.get(group.getId());
            param.setUuid(uuid == null ? null : uuid.toString());
            param.setTitle(bundle.getString("title"));
            param.setContent(bundle.getString("content"));
            param.setAttachment(attachmentJson);
            param.setFiles(files);
            // setFilesUrl is called only when there is at least one server image, so otherwise the
            // param keeps its own default.
            if (urls.length() > 0) {
                param.setFilesUrl(urls.toString());
            }
            params.add(param);
        }
        return params;
    }

    public void forward(ArrayList<Group> groups, Map uuids) {
        // A null or empty group list returns at once, before any callback is called.
        if (groups == null || groups.isEmpty()) {
            return;
        }
        // The params are built on the calling thread before the background work starts, so the
        // bundle is read only here.
        final List<TopicUploadParam> params = buildParams(groups, uuids);
        if (forwardCallback != null) {
            forwardCallback.onBeforeForward();
        }
        if (progressCallback != null) {
            progressCallback.onUploadStart();
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Groups are uploaded in list order. The first non-null error ends the loop, and
                // the remaining groups are not tried.
                for (TopicUploadParam param : params) {
                    String error = TopicCreateTask.upload(param);
                    if (error != null) {
                        return error;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String error) {
                // The end notices come first whatever the outcome, so a loading state is cleared
                // before success or failure is shown.
                if (forwardCallback != null) {
                    forwardCallback.onAfterForward();
                }
                if (progressCallback != null) {
                    progressCallback.onUploadEnd();
                }
                if (error == null) {
                    ToastUtils.showText(activity, "转发成功");
                    if (forwardCallback != null) {
                        forwardCallback.onForwardSuccess();
                    }
                    if (progressCallback != null) {
                        progressCallback.onUploadDone();
                    }
                } else {
                    // An empty error string falls back to the fixed failure text.
                    ToastUtils.showText(activity, StringUtils.isEmpty(error) ? "转发失败" : error);
                }
            }
        }.execute();
    }
}
