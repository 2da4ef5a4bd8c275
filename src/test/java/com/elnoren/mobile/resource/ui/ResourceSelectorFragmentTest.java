/*
 * Opens the resource picker in LOCAL_SELECT mode over the library that was synced into the local
 * store, ticks one row, and confirms. It then reads the result the picker sets and checks that
 * exactly the ticked resource is handed back. That resource is also passed through
 * AttachmentBuilder to check the attachment a notice would build from it.
 */
package com.elnoren.mobile.resource.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The picker a notice or topic opens (createIntent, LOCAL_SELECT) lists the library; the
 * ticked rows go back to the caller as "selectedResource".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ResourceSelectorFragmentTest {

    @Test
    public void tickedResourcesAreHandedBack() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        // The picker reads the local store, so the personal tab is loaded first only for its sync
        // side effect.
        ResourceTestSupport.personalTab(app); // the library synced into the local store
        // The open mode is passed as the enum's ordinal, an int.
        Intent intent = ResourceSelectorFragment.createIntent(app, ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal());
        Activity picker = Robolectric.buildActivity(ResourceSelectorActivity.class, intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lvResource);
        AccountTestSupport.settle(() -> ResourceTestSupport.row(list, "1_s101") >= 0);

        int at = ResourceTestSupport.row(list, "1_s101");
        AccountTestSupport.tapRow(list, at);
        // btnRight confirms the selection and sets the result on the picker activity.
        AccountTestSupport.tap(picker.findViewById(R.id.btnRight));

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The chosen list is nested inside a Bundle extra named "data", under the key
        // "selectedResource".
        ArrayList<Resource> chosen = shadowOf(picker).getResultIntent().getBundleExtra("data")
                .getParcelableArrayList("selectedResource");
        assertEquals(1, chosen.size());
        assertEquals("1_s101", chosen.get(0).getKey());
        // a notice attaches it as a special with its logo at the size shown
        com.elnoren.mobile.group.Attachment attachment = com.elnoren.mobile.group.AttachmentBuilder.attachmentsFromResource(app, chosen.get(0)).get(0);
        assertEquals(3, attachment.getAttachmentType());
        // The logo URL is matched by a pattern whose width x height part may take any digits, so
        // the test does not fix a particular size.
        assertTrue(attachment.getAtt_subject().getSubjectLogo().matches("http://apps.example/logo/s101_\\d+x\\d+.png"));
    }
}
