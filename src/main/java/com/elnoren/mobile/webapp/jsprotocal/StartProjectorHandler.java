/*
 * Handles COURSE_START_PROJECTOR requests whose cmd is openurl. With a connected projector device,
 * the raw params go straight to ProjectorManager.startProjection; otherwise
 * ProjectorSettingActivity is opened with the params in its data extra.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.projector.classscreenprojector.ProjectorManager;
import com.elnoren.mobile.projector.classscreenprojector.ProjectorSettingActivity;
import com.fanzhou.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *Function: 投屏启动h5/video
 */

public class StartProjectorHandler extends BaseJsProtocol {
    /**
     * Matched by canHandle rather than protocolName, which this constructor leaves unset.
     */
    private String supportedProtocol = "COURSE_START_PROJECTOR";
    private Activity activity;
    private static final String OPEN_URL_CMD = "openurl";

    public StartProjectorHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.activity = activity;

    }

    @Override
    public void handleRequest(String params) {
        ProjectorManager projectorManager = ProjectorManager.getInstance();
        try {
            JSONObject obj = new JSONObject(params);
            // getString throws when cmd or url is missing, and the catch ends the request
            // silently; any cmd other than openurl is ignored.
            String cmd = obj.getString("cmd");
            if (OPEN_URL_CMD.equals(cmd)) {
                if (projectorManager == null || projectorManager.getConnectedDevice() == null) {
                    String url = obj.getString("url");
                    if(url != null && url.length() > 0) {
                        Intent intent = new Intent(activity, ProjectorSettingActivity.class);
                        // The unparsed params string is forwarded, so the settings screen receives
                        // the same JSON the page sent.
                        intent.putExtra("data", params);
                        activity.startActivity(intent);
                    }
                } else {
                    projectorManager.startProjection(params);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canHandle(String protocolname) {
        return supportedProtocol.equals(protocolname);
    }

}
