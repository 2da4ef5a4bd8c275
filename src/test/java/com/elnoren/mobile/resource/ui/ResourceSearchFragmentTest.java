/*
 * Opens the search from the library's search bar, types a keyword, and checks that only matching
 * resources are listed. The search activity is built from the intent the tab fired. After a result
 * is tapped, the test checks that it opens in the web app viewer, the same way a library row does.
 */
package com.elnoren.mobile.resource.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MySubDataSearchActivity;
import com.elnoren.mobile.resource.ResourceTestSupport;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The library's search bar opens the search, which lists the resources whose title or author
 * holds the keyword typed into its box; a result opens as in the library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ResourceSearchFragmentTest {

    @Test
    public void keywordFindsAndOpensResources() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        MyAndFriendsSubDataFragment tab = ResourceTestSupport.personalTab(app);
        ListView library = (ListView) tab.getView().findViewById(R.id.listView);
        // Row 1 of the library list is the search bar, as the intent asserted next confirms.
        AccountTestSupport.tap(AccountTestSupport.row(library, 1));
        Intent intent = ResourceTestSupport.nextStarted(tab.getActivity());
        assertEquals(MySubDataSearchActivity.class.getName(), intent.getComponent().getClassName());

        MySubDataSearchActivity search = Robolectric.buildActivity(MySubDataSearchActivity.class, intent).setup().get();
        EditText keyword = (EditText) search.findViewById(R.id.et_keyword);
        // The test waits for the keyword box to become enabled before typing into it.
        AccountTestSupport.settle(keyword::isEnabled);
        // Setting the text alone starts the search; no submit button is pressed.
        keyword.setText("数学");
        ListView results = (ListView) search.findViewById(R.id.listView);
        AccountTestSupport.settle(() -> ResourceTestSupport.row(results, "1_s101") >= 0);
        // tushu does not match the keyword, so its row lookup returns -1, which marks an absent
        // key.
        assertEquals(-1, ResourceTestSupport.row(results, "tushu"));

        int at = ResourceTestSupport.row(results, "1_s101");
        AccountTestSupport.tapRow(results, at);
        // The tapped result starts WebAppViewerActivity, the same screen a library row opens.
        assertEquals(WebAppViewerActivity.class.getName(),
                ResourceTestSupport.nextStarted(search).getComponent().getClassName());
    }
}
