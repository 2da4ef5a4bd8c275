/*
 * Leaves a course on request. It deletes the course's cached resource entry for the current user
 * and reloads resources, stamps the RSS clear and sync times with the current time, closes the
 * hosting activity, and tells any live course fragment to refresh or go back.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.elnoren.fanya.aphone.ui.course.CourseDetailFragment;
import com.elnoren.mobile.fanya.ui.TeacherCourseFragment;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.ResourceLoadManager;
import com.elnoren.mobile.rss.data.RssCacheUtil;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitCourseProtocol extends BaseJsProtocol {

    public ExitCourseProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.protocolName = "CLIENT_EXIT_COURSE";
    }

    @Override
    public void handleRequest(String arg) {
        // With a null argument the cache entry is kept, but the time stamps, the finish call and
        // the fragment callbacks below still run.
        if (arg != null) {
            try {
                JSONObject json = new JSONObject(arg);
                // The key that is deleted comes from the "clazzid" field of the argument.
                String courseId = json.optString("clazzid");
                UserInfo userInfo = AccountManager.getInstance(activity).getCurrentUser();
                com.elnoren.mobile.resource.dao.ResourceCourseDao.getInstance(activity).deleteByKey(
                        userInfo.getId(),
                        "100000002",
                        courseId);
                // Resources are reloaded for the same user right after the delete, so the removed
                // course drops out of the reloaded set.
                ResourceLoadManager.getInstance().loadResources((FragmentActivity) activity, userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        RssCacheUtil.saveClearTime(activity, System.currentTimeMillis());
        RssCacheUtil.saveSyncTime(activity, System.currentTimeMillis());
        getActivity().finish();
        // Both fragments are reached through static instance fields, which are null when no such
        // fragment is alive; each is checked separately.
        if (CourseDetailFragment.instance != null) {
            CourseDetailFragment.instance.refreshCourse();
        }
        if (TeacherCourseFragment.instance != null) {
            TeacherCourseFragment.instance.handleBack();
        }
    }
}
