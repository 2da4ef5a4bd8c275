package com.elnoren.mobile.resource.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * R7: under the library the personal tab recommends the other users (talents) and, on its second
 * tab, lists what they keep; a talent opens his study room.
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

    static View rowView(ListView list, int position) {
        return AccountTestSupport.row(list, position);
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
    }
}
