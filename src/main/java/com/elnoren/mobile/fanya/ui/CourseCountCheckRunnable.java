/*
 * Fetches a JSON count from the given URL, then opens either the notice editor or the notice list
 * for the current course. run calls HttpUtil.get synchronously and reads the course id and class
 * list from AppConfig.course, which must be non-null when it runs.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.fanya.aphone.NavigatorHolder;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.http.util.HttpUtil;
import com.elnoren.mobile.notify.ui.NoticeListFragment;

import org.json.JSONException;
import org.json.JSONObject;

class CourseCountCheckRunnable implements Runnable {
    final TeacherCourseFragment owner;
    final String url;

    CourseCountCheckRunnable(TeacherCourseFragment fragment, String url) {
        this.owner = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        String result = HttpUtil.get(url);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Both "result" and "data.allCount" are read before the code is checked. A reply
            // missing either key ends in the JSONException branch, and nothing opens.
            int resultCode = jsonObject.getInt("result");
            JSONObject dataJson = jsonObject.getJSONObject("data");
            int allCount = dataJson.getInt("allCount");
            // Any result code other than 1 does nothing. With 1, a count of zero opens the editor,
            // while e.g. {"result":1,"data":{"allCount":3}} opens the list.
            if (resultCode == 1) {
                if (allCount == 0) {
                    NavigatorHolder.getInstance()
                            .openNoticeEditor(owner.activity, AppConfig.course.clazzList, AppConfig.course.id);
                } else {
                    // The list screen receives an empty keyword, the course id and the course's
                    // class list through one Bundle, and the fragment starts it.
                    Intent intent = new Intent(owner.activity, NoticeListFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("kw", "");
                    bundle.putString("courseId", AppConfig.course.id);
                    bundle.putSerializable("clazzList", AppConfig.course.clazzList);
                    intent.putExtras(bundle);
                    owner.launchIntent(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
