/*
 * Signs in, opens the personal tab's "+" popup and picks the study-room forward, then binds the
 * forwarded room into an attachment card and checks which screen a tap on the card starts.
 * ResourceTestSupport signs in and builds the tab, and AccountTestSupport taps the views and rows.
 * Started intents are read in order from the activity's shadow, so each getNextStartedActivity
 * call takes the intent launched by the step just before it.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.elnoren.mobile.resource.ui.SubscripeTabFragment;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * "转发我的书房" in the personal tab's "+" menu forwards the user's study room; its card shows
 * (in the attachment card that chats, topics and notices show) whose room it is and opens it: the user's own as his library, another's as his study room; bound as not clickable, it opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class StudyRoomAttachmentViewTest {

    @Test
    public void forwardedRoomCardOpensTheRoom() throws Exception {
        // The tab's activity is the one that starts every intent read below, both from the menu
        // and from the card.
        Application app = ResourceTestSupport.signedIn();
        MyAndFriendsSubDataFragment tab = ResourceTestSupport.personalTab(app);
        Activity main = tab.getActivity();
        AccountTestSupport.tap(tab.getView().findViewById(R.id.btnScan));
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Row 7 of the popup is the study-room forward, so reordering the menu entries changes
        // this index.
        AccountTestSupport.tapRow(menu, 7);
        Intent forward = shadowOf(main).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        SourceData source = forward.getParcelableExtra("sourceData");
        // The forward carries its data as a SourceData parcel under "sourceData", and the test
        // expects source type 22 for a study room.
        assertEquals(22, source.getSourceType());

        ViewAttachment card = new ViewAttachment(main);
        // The second argument binds the card as clickable. The last block binds the same room with
        // false and expects nothing to start.
        card.setAttachment(AttachmentFactory.createStudyRoomAttachment(source.getAttStudyRoom()), true);
        TextView title = (TextView) card.findViewById(R.id.tvTitle);
        // The title names the owner of the forwarded room, who here is the signed-in user.
        assertEquals("张三的书房", title.getText().toString());
        ((View) title.getParent()).performClick();
        // The click goes to the title's parent, the card's tappable row. For the user's own room,
        // ResourceActivity starts with isShowBackBtn set in its "args" bundle.
        Intent own = shadowOf(main).getNextStartedActivity();
        assertEquals(ResourceActivity.class.getName(), own.getComponent().getClassName());
        assertEquals(true, own.getBundleExtra("args").getBoolean("isShowBackBtn"));

        // Both ids are "1002", another user than the one signed in, so the card should open that
        // user's study room and not the library.
        AttStudyRoom lisi = new AttStudyRoom();
        lisi.setUid("1002");
        lisi.setpUid("1002");
        lisi.setUserName("李四");
        card.setAttachment(AttachmentFactory.createStudyRoomAttachment(lisi), true);
        ((View) title.getParent()).performClick();
        // Another user's room is hosted in a container activity that names SubscripeTabFragment
        // under "class" and passes the uid in its "data" bundle.
        Intent his = shadowOf(main).getNextStartedActivity();
        assertEquals(ContainerFragmentActivity.class.getName(), his.getComponent().getClassName());
        assertEquals(SubscripeTabFragment.class.getName(), his.getStringExtra("class"));
        assertEquals("1002", his.getBundleExtra("data").getString("uid"));

        // The room is unchanged but bound as not clickable, so a null from the shadow shows that
        // no activity was started.
        card.setAttachment(AttachmentFactory.createStudyRoomAttachment(lisi), false);
        ((View) title.getParent()).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
