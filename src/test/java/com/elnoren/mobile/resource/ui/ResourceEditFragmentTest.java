package com.elnoren.mobile.resource.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.resource.ResourceTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * R10: the batch editor of the library (as the folder view opens it) deletes the ticked
 * resources on the server at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ResourceEditFragmentTest {

    @Test
    public void tickedResourcesAreDeletedTogether() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        ResourceTestSupport.personalTab(app); // the library synced into the local store
        Intent intent = new Intent(app, ResourceEditFragment.class).putExtra("folderId", -1L);
        FragmentContainerActivity editor = Robolectric.buildActivity(FragmentContainerActivity.class,
                FragmentContainerActivity.wrap(intent)).setup().get();
        ListView list = (ListView) editor.findViewById(R.id.listView);
        AccountTestSupport.settle(() -> ResourceTestSupport.row(list, "1_s101") >= 0);

        int at = ResourceTestSupport.row(list, "1_s101");
        View row = ResourceTestSupport.shownRow(list, at);
        assertTrue(row.isShown() && row.getHeight() > 0);
        list.performItemClick(row, at, at);
        ResourceTestSupport.tap(editor.findViewById(R.id.tvDelete));
        ResourceTestSupport.tap(ResourceTestSupport.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));

        AccountTestSupport.settle(() -> ResourceTestSupport.row(list, "1_s101") < 0);
        assertFalse(ResourceTestSupport.serverLibrary().contains("1_s101"));
        assertTrue(ResourceTestSupport.serverLibrary().contains("tushu"));
    }
}
