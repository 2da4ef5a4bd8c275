/*
 * Handles COURSE_STOP_PROJECTOR by passing the page's params to ProjectorManager.stopProjection
 * when a device is connected, and otherwise showing a toast asking the user to start projecting
 * first.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.projector.classscreenprojector.ProjectorManager;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.ToastUtils;

/**
 *Function: 投屏h5发关闭投屏消息
 */

public class StopProjectorHandler extends BaseJsProtocol {
    private Activity activity;
    /**
     * Matched by canHandle below, since this constructor leaves protocolName unset.
     */
    private String supportedProtocol = "COURSE_STOP_PROJECTOR";

    public StopProjectorHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.activity = activity;
    }

    @Override
    public void handleRequest(String params) {
        ProjectorManager projectorManager = ProjectorManager.getInstance();
        if (projectorManager == null || projectorManager.getConnectedDevice() == null) {
            ToastUtils.showText(activity, "亲，请先投屏之后再点击关闭投屏按钮，谢谢！！");
        } else {
            projectorManager.stopProjection(params);
        }
    }

    @Override
    public boolean canHandle(String protocolname) {
        return supportedProtocol.equals(protocolname);
    }

}
