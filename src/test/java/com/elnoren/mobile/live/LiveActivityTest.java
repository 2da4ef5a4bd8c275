package com.elnoren.mobile.live;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.login.AccountTestSupport;
import com.fanzhou.util.HttpUtils;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * V1: lisi watches zhangsan's live while it is living. V2 and V5: zhangsan opens his own live,
 * which the streamer reports living; ending it reports the live ended.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class LiveActivityTest {

    private static final String PARAM = "{\"streamName\":\"zs01\",\"pushUrl\":\"rtmp://live.example/live/zs01\","
            + "\"puid\":1001,\"userName\":\"张三\",\"pullUrl\":{\"rtmpPullUrl\":\"rtmp://live.example/live/zs01\"}}";

    private static String status() {
        return HttpUtils.get("http://learn.example/api/getLiveStatusUrl?streamName=zs01");
    }

    @Test
    public void viewerPlaysLivingStream() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        String param = PARAM.replace("zs01", "zs02");
        HttpUtils.get("http://learn.example/api/updateLiveStatusUrl?streamName=zs02&status=1");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtmp://live.example/live/zs02"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));

        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class,
                new Intent(app, LiveActivity.class).putExtra("liveParam", param)).setup().get();
        LiveController controller = (LiveController) activity.findViewById(com.elnoren.mobile.R.id.live_controller);
        AccountTestSupport.settle(() -> controller.player.mediaPlayer != null && controller.player.mediaPlayer.isPlaying());

        assertEquals(true, controller.player.mediaPlayer.isPlaying());
        assertEquals(false, controller.streaming);
    }

    @Test
    public void hostPushesAndEndsLive() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");

        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class,
                new Intent(app, LiveActivity.class).putExtra("liveParam", PARAM)).setup().get();
        LiveController controller = (LiveController) activity.findViewById(com.elnoren.mobile.R.id.live_controller);
        AccountTestSupport.settle(() -> controller.streamer.isPushing() && status().contains("\"1\""));
        assertEquals("{\"livestatus\":\"1\"}", status());

        controller.stopLive();
        AccountTestSupport.settle(() -> status().contains("\"4\""));
        assertEquals("{\"livestatus\":\"4\"}", status());
        assertEquals(true, activity.isFinishing());
    }
}
