/*
 * Shows a MenuPopupWindow over a button in a set-up activity and taps its second row through the
 * popup's own list. The listener is set after showAt, so it only has to be in place when a row is
 * tapped, not when the menu opens.
 */
package com.fanzhou.widget;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A title-bar menu shows its texts under the button and hands the tapped text to its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {

    @Test
    public void tappedTextReachesTheMenuListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        final List<String> chosen = new ArrayList<String>();
        MenuPopupWindow menu = new MenuPopupWindow();
        menu.setItems(activity, Arrays.asList("新建课程", "排序"));
        menu.showAt(anchor, Gravity.TOP | Gravity.RIGHT);
        menu.setOnMenuItemClickListener(new MenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(String item) {
                chosen.add(item);
            }
        });
        assertTrue(menu.isShowing());

        // The popup's content view is the ListView of texts; performItemClick at position 1 stands
        // for tapping the second text.
        ListView list = (ListView) menu.popupWindow.getContentView();
        list.performItemClick(null, 1, 1);
        assertEquals("[排序]", chosen.toString());
    }
}
