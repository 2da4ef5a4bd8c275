/*
 * Builds one multipart request from a TopicUploadParam and posts it to the addTopic URL, then
 * parses the answer into a TData holding the created Topic. The work can run as a background task,
 * whose result cancelUpload can suppress, or synchronously through upload. TopicEditTask reuses
 * buildEntity for edits.
 */
package com.elnoren.mobile.group;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a new topic: its fields and the local image files as one multipart request to addTopic.
 * The answer's data is the topic as created. cancelUpload stops the answer from being delivered.
 */
public class TopicCreateTask extends MyAsyncTask<TopicUploadParam, Integer, TData<Topic>> {

    protected final Context context;
    /**
     * Written by cancelUpload, usually from the UI thread, and read on the background thread, so
     * it is volatile. Setting it does not interrupt a post that is already running.
     */
    private volatile boolean uploadCancelled;

    public TopicCreateTask(Context context) {
        this.context = context;
    }

    public void cancelUpload() {
        uploadCancelled = true;
    }

    @Override
    protected TData<Topic> doInBackground(TopicUploadParam... params) {
        // Only the first parameter is used; any further ones are ignored.
        TopicUploadParam param = params[0];
        try {
            String text = HttpUtils.post(ApiUrls.addTopic(new ArrayList<NameValuePair>()), buildEntity(param));
            // Checked after the post returns: a cancel during the post lets the post finish, and
            // only the parsing and the result are dropped.
            if (uploadCancelled) {
                return null;
            }
            return JsonHelper.getInstance().toTData(text, Topic.class);
        } catch (UnsupportedEncodingException e) {
            TData<Topic> data = new TData<>();
            data.setErrorMsg(e.getMessage());
            return data;
        }
    }

    @Override
    protected void onPostExecute(TData<Topic> result) {
        // A null result means the task was cancelled during doInBackground. Neither that nor a
        // cancel that comes after the work reaches the superclass's handling.
        if (!uploadCancelled && result != null) {
            super.onPostExecute(result);
        }
    }

    /** Sends the topic and waits for the answer: null when it was posted, else the reason. */
    public static String upload(TopicUploadParam param) {
        try {
            String text = HttpUtils.post(ApiUrls.addTopic(new ArrayList<NameValuePair>()), buildEntity(param));
            TData<Topic> data = JsonHelper.getInstance().toTData(text, Topic.class);
            // Result 1 gives null. Any other result gives the server's message, or an empty string
            // when the server sent none, so a non-null return always means failure.
            return data.getResult() == 1 ? null : (data.getErrorMsg() == null ? "" : data.getErrorMsg());
        } catch (UnsupportedEncodingException e) {
            return e.getMessage();
        }
    }

    /**
     * Each non-null text field becomes a UTF-8 part, and null fields are left out of the request
     * instead of being sent empty. maxW is added only when it is positive. Each path in files
     * becomes a "file" part only if that file exists, so missing images are dropped without an
     * error.
     */
    static MultipartEntity buildEntity(TopicUploadParam param) throws UnsupportedEncodingException {
        MultipartEntity entity = new MultipartEntity();
        Charset utf8 = Charset.forName("UTF-8");
        addText(entity, "uid", param.getUid(), utf8);
        addText(entity, "uuid", param.getUuid(), utf8);
        addText(entity, "circleId", param.getCircleId(), utf8);
        addText(entity, "bbsid", param.getGroupBBSId(), utf8);
        addText(entity, "folderId", param.getFolderId(), utf8);
        addText(entity, "topicId", param.getTopicId(), utf8);
        addText(entity, "title", param.getTitle(), utf8);
        addText(entity, "content", param.getContent(), utf8);
        addText(entity, "attachment", param.getAttachment(), utf8);
        addText(entity, "filesUrl", param.getFilesUrl(), utf8);
        if (param.getMaxW() > 0) {
            addText(entity, "maxW", String.valueOf(param.getMaxW()), utf8);
        }
        List<String> files = param.getFiles();
        if (files != null) {
            for (String path : files) {
                File file = new File(path);
                if (file.exists()) {
                    entity.addPart("file", new FileBody(file));
                }
            }
        }
        return entity;
    }

    private static void addText(MultipartEntity entity, String name, String value, Charset charset)
            throws UnsupportedEncodingException {
        if (value != null) {
            entity.addPart(name, new StringBody(value, charset));
        }
    }
}
