/*
 * Opens a live stream as a logged-in viewer and checks what its share and reward buttons start.
 * The test builds the stream parameter JSON, sets the stream's status on the backend and gives the
 * shadow media player a length for the pull URL, then builds LiveActivity with that parameter. It
 * waits until the player is playing. Each click's started intent is read straight after that
 * click. The tip page's POST parameters are posted to get its text, and the reward bar's text view
 * is read.
 */
package com.elnoren.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.webapp.WebAppTestSupport;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * lisi, watching zhangsan's live, shares it (the forward screen opens with the live)
 * and taps the reward button (the tip page opens for zhangsan and this stream; paying ends at the
 * unpaid stand-in page, and no tipper is listed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class LiveShareRewardTest {

    @Test
    public void viewerSharesAndTipsHost() throws Exception {
        // Must come before loginAs, which logs in through the AccountService binder that freshApp
        // binds.
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        // The puid 1001 and streamName zs03 set here come back in the tip page's POST parameters
        // as puid=1001 and sid=zs03.
        String param = "{\"streamName\":\"zs03\",\"pushUrl\":\"rtmp://live.example/live/zs03\",\"puid\":1001,"
                + "\"userName\":\"张三\",\"pullUrl\":{\"rtmpPullUrl\":\"rtmp://live.example/live/zs03\"}}";
        // Sets the backend's status for zs03 to 1 by a plain GET before the screen is built.
        HttpUtils.get("http://learn.example/api/updateLiveStatusUrl?streamName=zs03&status=1");
        // Robolectric's shadow player only plays a data source it has media info for.
        // MediaInfo(60000, 0) gives a 60000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtmp://live.example/live/zs03"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class,
                new Intent(app, LiveActivity.class).putExtra("liveParam", param)).setup().get();
        LiveController controller = (LiveController) activity.findViewById(R.id.live_controller);
        // settle runs the main looper in 100 ms steps, at most 200 times, and does not fail when
        // time runs out. A player that never starts therefore shows up in the asserts below, not
        // here.
        AccountTestSupport.settle(() -> controller.player.mediaPlayer != null && controller.player.mediaPlayer.isPlaying());

        activity.findViewById(R.id.live_share).performClick();
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        SourceData data = forward.getParcelableExtra("sourceData");
        assertEquals(9, data.getSourceType());
        // The stream name reaches the share through the chat attachment's course description map.
        assertEquals("zs03", data.getChatAttachment().getAtt_chat_course().getDescription().get("streamName"));

        // In the reward bar, child 1 is the button that opens the tip page and child 0 is the text
        // view for tippers.
        ViewGroup rewardBar = (ViewGroup) activity.findViewById(R.id.live_reward);
        rewardBar.getChildAt(1).performClick();
        Intent reward = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebAppCommonViewer.class.getName(), reward.getComponent().getClassName());
        WebViewerParams page = reward.getParcelableExtra("webViewerParams");
        // The parameters are the failure message, so a mismatch prints them. Only the part before
        // res= is fixed.
        assertTrue(page.getPostParas(), page.getPostParas().startsWith("category=12&puid=1001&sid=zs03&res="));
        String shown = WebAppTestSupport.postedPage(page);
        assertTrue(shown, shown.contains("李四 打赏 张三") && shown.contains("直播《zs03》") && shown.contains("未支付"));
        // Since no payment is made, the tipper text stays empty.
        assertEquals("", ((TextView) rewardBar.getChildAt(0)).getText().toString());
    }
}
