package com.elnoren.mobile.resource.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.resource.ResourceTestSupport;
import com.elnoren.mobile.resource.TalentData;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Under the library the personal tab recommends the other users (talents) and, on its second
 * tab, lists what they keep; a talent opens his study room, where 赞 and its undo change the
 * count that each user sees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class TalentsAndSharedDataTest {

    /** The position of the first row holding an item of this type, or -1. */
    static int first(ListView list, Class<?> type) {
        for (int i = 0; i < list.getCount(); i++) {
            if (type.isInstance(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    static View rowView(ListView list, int position) throws InterruptedException {
        return AccountTestSupport.row(list, position);
    }

    /** The praise count a study room shows (none is 0). */
    static String praiseCount(Activity room) {
        TextView count = (TextView) room.findViewById(R.id.tv_praise_count);
        return count.isShown() ? count.getText().toString() : "0";
    }

    /** A study room opened as the talent row opens it, once its praise is shown. */
    static Activity openRoom(Intent room) throws Exception {
        Activity his = Robolectric.buildActivity(ContainerFragmentActivity.class, room).setup().get();
        AccountTestSupport.settle(() -> his.findViewById(R.id.btnPraise).isShown());
        return his;
    }

    /** Taps 赞 (or its undo) and waits for the count to change. */
    static String tapPraise(Activity room) throws Exception {
        String before = praiseCount(room);
        AccountTestSupport.tap(room.findViewById(R.id.btnPraise));
        AccountTestSupport.settle(() -> !praiseCount(room).equals(before));
        return praiseCount(room);
    }

    @Test
    public void talentsAndSharedDataAreListedAndOpened() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        HttpUtils.getContent(ApiUrls.getSubscribeByUid("1002", ""), true); // lisi's library exists
        MyAndFriendsSubDataFragment tab = ResourceTestSupport.personalTab(app);
        ListView list = (ListView) tab.getView().findViewById(R.id.listView);
        AccountTestSupport.settle(() -> first(list, TalentData.class) >= 0);

        int talent = first(list, TalentData.class);
        TalentData lisi = (TalentData) list.getItemAtPosition(talent);
        assertEquals("李四", lisi.getName());
        AccountTestSupport.tap(rowView(list, talent));
        Intent room = ResourceTestSupport.nextStarted(tab.getActivity());
        assertEquals(ContainerFragmentActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(SubscripeTabFragment.class.getName(), room.getStringExtra("class"));
        Bundle data = room.getBundleExtra("data");
        assertEquals("1002", data.getString("uid"));

        AccountTestSupport.tap(rowView(list, talent - 1).findViewById(R.id.rbtnFriend));
        AccountTestSupport.settle(() -> first(list, SharedData.class) >= 0);
        int shared = first(list, SharedData.class);
        SharedData item = (SharedData) list.getItemAtPosition(shared);
        assertEquals("李四", item.getUname());
        assertEquals("书架", item.getTitle());
        // all he keeps is listed, so the footer offers no further page
        assertEquals("没有更多了", ((TextView) tab.loadMoreFooter.getChildAt(1)).getText().toString());

        Activity his = openRoom(room);
        assertEquals("0", praiseCount(his));
        assertEquals("1", tapPraise(his));
        AccountTestSupport.loginAs(app, "wangwu", "123456");
        Activity again = openRoom(room); // wangwu sees zhangsan's 赞, and his own comes and goes
        assertEquals("1", praiseCount(again));
        assertEquals("2", tapPraise(again));
        assertEquals("1", tapPraise(again));
    }
}
