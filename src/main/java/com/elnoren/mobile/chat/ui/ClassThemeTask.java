/*
 * Fetches the URL on a worker thread and turns the msg object into a ClassTheme with Gson. On the
 * main thread a non-empty course name is written into the passed ChatCourseInfo and shown in the
 * subtitle.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ClassTheme;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Loads the class's theme ({"result":1,"msg":{...}}) and puts the course name from it into the
 * course chat's title and course info.
 */
class ClassThemeTask extends AsyncTask<Void, Void, ClassTheme> {

    final CourseChatActivity activity;
    final String url;
    final ChatCourseInfo courseInfo;

    ClassThemeTask(CourseChatActivity activity, String url, ChatCourseInfo courseInfo) {
        this.activity = activity;
        this.url = url;
        this.courseInfo = courseInfo;
    }

    @Override
    protected ClassTheme doInBackground(Void... voids) {
        try {
            // A reply that fails to parse throws here and, like any fetch or Gson failure, is
            // logged and returns null.
            JSONObject result = new JSONObject(HttpUtils.getString(url));
            if (result.optInt("result") != 1 || result.optJSONObject("msg") == null) {
                return null;
            }
            return new Gson().fromJson(result.optJSONObject("msg").toString(), ClassTheme.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ClassTheme theme) {
        // A missing theme, a closing screen or an empty course name leaves the title and course
        // info as they were.
        if (theme == null || activity.isFinishing() || TextUtils.isEmpty(theme.getCoursename())) {
            return;
        }
        // courseInfo is the object passed in, so any other holder of it sees the new name.
        courseInfo.setCoursename(theme.getCoursename());
        activity.subtitleView.setText(theme.getCoursename());
    }
}
