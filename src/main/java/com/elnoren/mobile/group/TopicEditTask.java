package com.elnoren.mobile.group;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Sends an edited topic: the same request as a new one, with the topic's id, the images still
 * kept (filesUrl) and the new local files. The answer's data tells the edit note and the images.
 */
public class TopicEditTask extends MyAsyncTask<TopicUploadParam, Integer, TData<TopicEditResult>> {

    protected final Context context;

    public TopicEditTask(Context context) {
        this.context = context;
    }

    @Override
    protected TData<TopicEditResult> doInBackground(TopicUploadParam... params) {
        try {
            String text = HttpUtils.post(ApiUrls.addTopic(new ArrayList<NameValuePair>()),
                    TopicCreateTask.buildEntity(params[0]));
            return JsonHelper.getInstance().toTData(text, TopicEditResult.class);
        } catch (UnsupportedEncodingException e) {
            TData<TopicEditResult> data = new TData<>();
            data.setErrorMsg(e.getMessage());
            return data;
        }
    }
}
