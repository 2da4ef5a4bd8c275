/*
 * Opens another user's list of created specials through ContainerFragmentActivity, with the same
 * extras FlowerDetailDialog passes. It waits for both specials to be listed and checks that the
 * title is built from "titleNamed". It then collects one special by tapping its subscribe button,
 * choosing the first folder in MoveFolderDialog and confirming. Finally it polls the server until
 * that special appears in the signed-in user's library.
 */
package com.elnoren.mobile.resource.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.resource.ResourceTestSupport;
import com.elnoren.mobile.resource.SubjectData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user's created specials, opened from his flower card's count row as FlowerDetailDialog
 * opens it; a special not in my library is collected into it through the folder picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class SubjectListFragmentTest {

    /**
     * Scans the adapter items in order and returns the first SubjectData row whose name equals the
     * given one. Rows of any other type are skipped, and -1 means no match.
     */
    static int subject(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SubjectData && name.equals(((SubjectData) item).getName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void hisSpecialsAreListedAndCollected() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        // The first argument matches the hisUid passed below, so special s102 is listed among that
        // user's specials.
        ResourceTestSupport.addToLibrary("1002", "100000001", "1_s102",
                "{\"aid\":\"s102\",\"appId\":\"s102\",\"name\":\"古诗词鉴赏\",\"cataId\":\"100000001\"}");
        Intent intent = new Intent(app, ContainerFragmentActivity.class);
        // ContainerFragmentActivity reads the fragment class name from "class" and its arguments
        // from the "data" bundle.
        intent.putExtra("class", SubjectListFragment.class.getName());
        Bundle args = new Bundle();
        args.putString("hisUid", "1002");
        args.putInt("subjectCount", 2);
        // "titleNamed" becomes the prefix of the title: "他" gives "他创作的专题".
        args.putString("titleNamed", "他");
        intent.putExtra("data", args);
        ContainerFragmentActivity page = Robolectric.buildActivity(ContainerFragmentActivity.class, intent).setup().get();
        ListView list = (ListView) page.findViewById(R.id.lvSubject);
        AccountTestSupport.settle(() -> subject(list, "古诗词鉴赏") >= 0);
        // The second special is expected too, in line with the subjectCount of 2.
        assertTrue(subject(list, "数学文化专题") >= 0);
        assertEquals("他创作的专题", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());

        int row = subject(list, "古诗词鉴赏");
        AccountTestSupport.tap(AccountTestSupport.row(list, row).findViewById(R.id.ibtnSubscri));
        MoveFolderDialog picker = (MoveFolderDialog) ShadowDialog.getLatestDialog();
        ListView folders = (ListView) picker.findViewById(R.id.listView);
        // Two separate waits are needed: one for the folder adapter to be attached, and one for
        // its rows to be laid out, before row 0 can be fetched.
        AccountTestSupport.settle(() -> folders.getAdapter() != null);
        AccountTestSupport.settle(() -> folders.getChildCount() > 0);
        // A folder is chosen by tapping its name; btnOk then confirms the move.
        AccountTestSupport.tap(AccountTestSupport.row(folders, 0).findViewById(R.id.tvName));
        AccountTestSupport.tap(picker.findViewById(R.id.btnOk));
        AccountTestSupport.settle(() -> {
            try {
                return ResourceTestSupport.serverLibrary().contains("1_s102");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(ResourceTestSupport.serverLibrary().contains("1_s102"));
    }
}
