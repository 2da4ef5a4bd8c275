/*
 * A Robolectric test checks that ResourceActivity, opened for the signed-in user, comes to list
 * resources the server holds. lists scans the list's adapter for a Resource with a given key. It
 * returns false while no adapter is set, so it can be used as a settle condition before the screen
 * has loaded.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The personal library lists what the server keeps for the signed-in user, after its first
 * sync into the local store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ResourceActivityTest {

    static boolean lists(ListView list, String key) {
        ListAdapter adapter = list.getAdapter();
        // A null adapter fails the loop condition at once, so lists returns false instead of
        // throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items that are not Resource are passed over instead of being cast.
            if (item instanceof Resource && key.equals(((Resource) item).getKey())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void libraryShowsTheServersList() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        ResourceActivity activity = Robolectric.buildActivity(ResourceActivity.class,
                new Intent(app, ResourceActivity.class)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Only 1_s101 is waited for; tushu is then asserted with no wait, so it has to appear
        // through the same load.
        AccountTestSupport.settle(() -> lists(list, "1_s101"));
        assertTrue(lists(list, "1_s101"));
        assertTrue(lists(list, "tushu"));
    }
}
