/*
 * Resolves an attachment's video download URL in the background, then starts the download.
 * doInBackground requests the video info URL with the object id appended and returns the
 * response's http field. onPostExecute hides the adapter's loading view, if there is one. Given a
 * non-empty URL, it calls startDownload with the attachment, holder and chapter kept since
 * construction; otherwise it shows a toast that the download address could not be fetched.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.fanya.aphone.ui.course.ChapterAdapter2.ChapterViewHolder;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Attachment;
import com.elnoren.fanya.common.model.Knowledge;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

class VideoUrlFetchTask extends AsyncTask {
    final ChapterAdapter2 adapter;
    final Attachment attachment;
    final ChapterViewHolder holder;
    final Knowledge knowledge;

    VideoUrlFetchTask(ChapterAdapter2 chapterAdapter,
                      Attachment attachment,
                      ChapterViewHolder holder,
                      Knowledge knowledge) {
        adapter = chapterAdapter;
        this.attachment = attachment;
        this.holder = holder;
        this.knowledge = knowledge;

    }

    @Override
    protected Object doInBackground(Object... params) {
        // The first param, the attachment's objectid, is appended to the video info URL.
        return requestVideoUrl(String.valueOf(params[0]));
    }

    @Override
    protected void onPostExecute(Object item) {
        onUrlResolved((String) item);
    }

    /**
     * Returns null on a null response or on any exception, including malformed JSON. optString
     * gives an empty string when http is missing, which onUrlResolved also treats as failure.
     */
    protected String requestVideoUrl(String... item) {
        try {
            String responseString = HttpUtils.getResponseString(ApiUrls.getVideoInfoUrl() + item[0]);

            if (responseString != null) {
                JSONObject response = new JSONObject(responseString);
                return response.optString("http");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    protected void onUrlResolved(String item) {
        if (adapter.loadingView != null) {
            adapter.loadingView.setVisibility(View.GONE);
        }

        if (item != null && item.length() > 0) {
            adapter.startDownload(item, attachment, holder, knowledge);

        } else {
            ToastUtils.showToast(adapter.context, "获取视频下载地址失败！");
        }

        super.onPostExecute(item);
    }
}
