/*
 * Both tests send a notice from 1001 to 1002 whose attachment is a live card for a named stream.
 * The notice is opened through the notice list, its card tapped, and LiveActivity built from the
 * intent the card starts. The viewer test marks the stream live, registers its pull URL with
 * ShadowMediaPlayer, and makes a paid tip tied to the stream. It then waits for playback, a
 * heartbeat record and the tippers text, and checks the card's text contrast in three states. The
 * host test waits until pushing and status "1", ends the live through the close dialog, and after
 * destroy checks that PageCache holds no LiveStatusManager of the activity.
 */
package com.elnoren.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.widget.LiveCourseView;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.notify.NoticeTestSupport;
import com.elnoren.mobile.notify.ui.NoticeBodyActivity;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * zhangsan's live sent in a notice. lisi opens the notice (消息 tab, 通知 row), its
 * live card reads 正在直播, a tap on it plays the stream, lisi's heartbeat reaches the live server
 * and the tippers bar names who tipped. zhangsan taps the card of his own live, pushes it, and
 * ends it with 关闭 and 结束直播.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // windows report themselves shown, which the live card's status needs
public class LiveActivityTest {

    /**
     * Reads the stream's status JSON from the live-status service. The tests expect
     * {"livestatus":"1"} while pushing and {"livestatus":"4"} after the live is ended.
     */
    private static String status(String stream) {
        return HttpUtils.get("http://learn.example/api/getLiveStatusUrl?streamName=" + stream);
    }

    /** zhangsan's notice to lisi with his live stream as its attachment. */
    private static void sendLiveNotice(String stream, String title) throws Exception {
        // The param JSON is built by hand. The same stream name goes into streamName, pushUrl and
        // the rtmp pull URL, which is also the URL the viewer test registers with
        // ShadowMediaPlayer.
        String param = "{\"streamName\":\"" + stream + "\",\"pushUrl\":\"rtmp://live.example/live/" + stream
                + "\",\"puid\":1001,\"userName\":\"张三\",\"pullUrl\":{\"rtmpPullUrl\":\"rtmp://live.example/live/"
                + stream + "\"}}";
        NoticeTestSupport.send("1001", "1002", title, "",
                new Gson().toJson(Collections.singletonList(AttachmentFactory.createLiveAttachment(param))));
    }

    /** The notice's live card, tapped once it reads tip. */
    private static Intent tapLiveCard(NoticeBodyActivity body, String tip) throws Exception {
        // Waits until text tip shows in the notice window, then climbs the parents to
        // vMainContent, the view the tap goes to. The tap must start LiveActivity, and that intent
        // is returned for building the screen.
        View root = body.getWindow().getDecorView();
        AccountTestSupport.settle(() -> ChatTestSupport.withText(root, tip) != null);
        View tipView = ChatTestSupport.withText(root, tip);
        while (tipView.getId() != R.id.vMainContent) {
            tipView = (View) tipView.getParent();
        }
        NoticeTestSupport.tap(tipView);
        Intent live = shadowOf(body).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        return live;
    }

    @Test
    public void viewerWatchesLiveFromNotice() throws Exception {
        Application app = AccountTestSupport.freshApp();
        // The stream is set live before the notice is opened, so its card reads 正在直播.
        HttpUtils.get("http://learn.example/api/updateLiveStatusUrl?streamName=zs02&status=1");
        // MediaInfo gives the stream a 60000 ms duration and no preparation delay, so the player
        // can start on that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtmp://live.example/live/zs02"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        sendLiveNotice("zs02", "今晚直播");
        // wangwu's tip: a red packet tied to the stream and paid (test code sets it paid)
        String packet = new JSONObject(HttpUtils.get("http://reward.example/api/getPacketSendUrl?uid=1003&size=1&fee=100"))
                .getJSONObject("msg").getString("id");
        HttpUtils.get("http://reward.example/api/updateAttachsUrl?redpacketAttach="
                + java.net.URLEncoder.encode("[{\"id\":\"" + packet + "\",\"attachs\":\"{\\\"sid\\\":\\\"zs02\\\"}\"}]", "UTF-8"));
        // The packet is looked up in the stored PACKETS map by its id, and its private paid field
        // is set by reflection.
        Object tip = ((Map<?, ?>) NoticeTestSupport.store("ChatHandler", "PACKETS")).get(packet);
        java.lang.reflect.Field paid = tip.getClass().getDeclaredField("paid");
        paid.setAccessible(true);
        paid.setBoolean(tip, true);
        // Everything above is set up before user 1002, the notice's recipient, signs in.
        AccountTestSupport.loginAs(app, "lisi", "123456");

        NoticeBodyActivity body = NoticeTestSupport.openFromList(NoticeTestSupport.openNotices(app, "今晚直播"), "今晚直播");
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, tapLiveCard(body, "正在直播")).setup().get();
        LiveController controller = (LiveController) activity.findViewById(R.id.live_controller);
        Map<?, ?> viewers = (Map<?, ?>) NoticeTestSupport.store("NoticesHandler", "VIEWERS");
        TextView tippers = (TextView) ((ViewGroup) activity.findViewById(R.id.player_window)
                .findViewById(R.id.live_reward)).getChildAt(0);
        // All four conditions must hold at once: the player exists and plays, the stream has a
        // viewers entry, and the tippers text is non-empty.
        AccountTestSupport.settle(() -> controller.player.mediaPlayer != null && controller.player.mediaPlayer.isPlaying()
                && viewers.get("zs02") != null && tippers.getText().length() > 0);

        assertEquals(true, controller.player.mediaPlayer.isPlaying());
        // A viewer only plays, so the controller must not be streaming.
        assertEquals(false, controller.streaming);
        // VIEWERS maps stream name to a map keyed by user id; the map is printed if the check
        // fails.
        assertTrue(String.valueOf(viewers), ((Map<?, ?>) viewers.get("zs02")).containsKey("1002"));
        // The one paid packet from 1003 gives a single tipper.
        assertEquals("王五 等1人打赏", tippers.getText().toString());

        // the card's 主播 line reads on it while live, ended and not yet started
        TextView anchor = (TextView) ChatTestSupport.withText(body.getWindow().getDecorView(), "主播:张三");
        // Climbs from the 主播 text to its LiveCourseView to set the card's status directly.
        View card = anchor;
        while (!(card instanceof LiveCourseView)) {
            card = (View) card.getParent();
        }
        // For each status, the anchor's text color against the main content's background must
        // reach a contrast of 4.5, the WCAG minimum for normal text.
        for (int status : new int[]{4, 0, 1}) {
            ((LiveCourseView) card).setCardStatus(status);
            // The cast assumes the background is a GradientDrawable with a solid color; the state
            // list's default color is used.
            int bg = ((GradientDrawable) card.findViewById(R.id.vMainContent).getBackground()).getColor().getDefaultColor();
            assertTrue(status + "", ColorUtils.calculateContrast(anchor.getCurrentTextColor(), bg) >= 4.5);
        }
    }

    @Test
    public void hostEndsLiveWithClose() throws Exception {
        Application app = AccountTestSupport.freshApp();
        sendLiveNotice("zs01", "我的直播");
        // User 1001 is the host here, so the card reads 直播未开始 and the screen pushes the stream.
        AccountTestSupport.loginAs(app, "zhangsan", "123456");

        NoticeBodyActivity body = NoticeTestSupport.openFromList(NoticeTestSupport.openNotices(app, "我的直播"), "我的直播");
        // The ActivityController is kept so that the screen can be destroyed at the end.
        ActivityController<LiveActivity> screen = Robolectric.buildActivity(LiveActivity.class, tapLiveCard(body, "直播未开始")).setup();
        LiveActivity activity = screen.get();
        LiveController controller = (LiveController) activity.findViewById(R.id.live_controller);
        // Waits until the streamer pushes and the service reports status "1"; the assertion then
        // requires that exact JSON.
        AccountTestSupport.settle(() -> controller.streamer.isPushing() && status("zs01").contains("\"1\""));
        assertEquals("{\"livestatus\":\"1\"}", status("zs01"));

        NoticeTestSupport.tap(activity.findViewById(R.id.streamer_window).findViewById(R.id.live_close));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Waits until the dialog's positive button has been laid out with nonzero width before
        // tapping it.
        AccountTestSupport.settle(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).getWidth() > 0);
        NoticeTestSupport.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming must set the stream's status to "4" and finish the activity.
        AccountTestSupport.settle(() -> status("zs01").contains("\"4\""));
        assertEquals("{\"livestatus\":\"4\"}", status("zs01"));
        assertEquals(true, activity.isFinishing());

        // once closed, the screen's live managers leave the shared count cache
        screen.destroy();
        // Reads PageCache's private listeners set by reflection. After destroy, no
        // LiveStatusManager whose context is this activity may remain in it.
        java.lang.reflect.Field listeners = PageCache.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        for (Object listener : (Set<?>) listeners.get(PageCache.getInstance())) {
            assertFalse(listener instanceof LiveStatusManager && ((LiveStatusManager) listener).context == activity);
        }
    }
}
