/*
 * Opens the reward web page when the reward dialog asks for it. It starts WebAppCommonViewer from
 * the player's activity with a POST to the select-money URL. The POST body carries category 12,
 * the user and session ids, and the red paper parameters as Gson JSON. Any exception while
 * building or starting the intent is printed and swallowed, so the dialog never sees an error.
 */
package com.elnoren.mobile.live;

import android.content.Intent;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.redpaper.ViewReward;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.google.gson.Gson;

/**
 * Reward dialog listener, open reward url.
 */

class RewardWebLauncher implements ViewReward.RewardListener {

    final LivePlayer player;
    final String userId;
    final String sessionId;
    final RedPaperParam redPaperParam;

    RewardWebLauncher(LivePlayer player, String userId, String sessionId, RedPaperParam redPaperParam) {
        this.player = player;
        this.userId = userId;
        this.sessionId = sessionId;
        this.redPaperParam = redPaperParam;
    }

    @Override
    public void openRewardPage() {
        try {
            Intent intent = new Intent(player.activity, WebAppCommonViewer.class);
            WebViewerParams params = new WebViewerParams();
            params.setTitle("打赏");
            params.setUrl(ApiUrls.selectMoneyUrl());
            params.setUseClientTool(2);
            // The method is sent as the enum's ordinal, so reordering METHOD_TYPES would change
            // which request method the viewer uses.
            params.setMethodType(WebViewerParams.METHOD_TYPES.POST.ordinal());
            params.setPostParas(String.format("category=%d&puid=%s&sid=%s&res=%s", 12,
                    userId, sessionId, new Gson().toJson(redPaperParam)));
            intent.putExtra("webViewerParams", params);
            player.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
