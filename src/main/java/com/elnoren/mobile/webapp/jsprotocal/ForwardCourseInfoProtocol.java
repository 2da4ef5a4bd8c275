/*
 * On "FORWORD_COURSE_INFO", maps the JSON argument onto a CourseInfoBean with Gson and starts the
 * forward flow with it, marked as source type 21.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.opencourse.CourseInfoBean;
import com.fanzhou.ui.WebClient;
import com.google.gson.Gson;

public class ForwardCourseInfoProtocol extends BaseJsProtocol {
    private Activity activity;

    public ForwardCourseInfoProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.protocolName = "FORWORD_COURSE_INFO";
        this.activity = activity;

    }

    @Override
    public void handleRequest(String arg) {
        // Gson errors are not caught in this method and reach the caller.
        CourseInfoBean bean = new Gson().fromJson(arg, CourseInfoBean.class);

        SourceData sourceData = new SourceData();
        sourceData.setSourceType(21);
        sourceData.setCourseInfoBean(bean);

        AttachmentFactory.launchForward(activity, sourceData);
    }
}
