package com.elnoren.mobile.fanya.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.elnoren.fanya.common.CoursesTestSupport;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SelClazzReceiverActivityTest {

    /** F10: the teacher's classes are offered as receivers; the picked one comes back. */
    @Test
    public void pickAClassAsReceiver() throws Exception {
        CoursesTestSupport.signedIn("1002", "lisi");
        SelClazzReceiverActivity activity = Robolectric.buildActivity(SelClazzReceiverActivity.class).setup().get();
        CoursesTestSupport.settle(() -> activity.findViewById(R.id.listView) != null
                && ((ListView) activity.findViewById(R.id.listView)).getAdapter() != null);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        int first = list.getHeaderViewsCount();
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // the left area of a row picks the class
        AccountTestSupport.tap(AccountTestSupport.row(list, first).findViewById(R.id.v_left_area));
        AccountTestSupport.tap(activity.findViewById(R.id.btnRight));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        ArrayList<Clazz> picked = (ArrayList<Clazz>) result.getSerializableExtra("selectedClazzItems");
        assertEquals(1, picked.size());
        assertEquals("物理1班", picked.get(0).name);
    }
}
