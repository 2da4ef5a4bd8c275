/*
 * Fetches a red-packet list for a ViewReward on the thread that runs it, then hands the parsed
 * result to the view's handler for display through RedPaperListPoster. The target uid and sid come
 * from the shared reward object, and the reward's loading flag is cleared however the load ends.
 */
package com.elnoren.mobile.redpaper;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.ListData;
import com.fanzhou.loader.Result;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;

class RedPaperListLoader implements Runnable {

    final ViewReward reward;
    final UserInfo userInfo;
    final Context context;

    RedPaperListLoader(ViewReward reward, UserInfo userInfo, Context context) {
        this.reward = reward;
        this.userInfo = userInfo;
        this.context = context;
    }

    @Override
    public void run() {
        // The request URL is built from the current user's id, the reward's target uid and sid,
        // and the fixed arguments 1 and 3.
        String url = ApiUrls.getHisSpecialList(userInfo.getId(), reward.targetUid, reward.rewardParam.getSid(), 1, 3);
        try {
            String json = HttpUtils.get(url);
            // An empty reply ends the load quietly; the finally block still runs.
            if (StringUtils.isEmpty(json)) {
                return;
            }
            Result result = new Result();
            result.setRawData(json);
            DataParser.parseList(context, result, RedPaper.class);
            // Only status 1 leads to display. The handler and context checks skip the post when
            // the view has no handler or has lost its context.
            if (result.getStatus() == 1) {
                ListData<RedPaper> listData = (ListData<RedPaper>) result.getData();
                if (reward.handler != null && reward.getContext() != null) {
                    reward.handler.post(new RedPaperListPoster(this, listData));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the early return and any exception, so the flag
            // never stays set after this load ends.
            reward.loading = false;
        }
    }
}
