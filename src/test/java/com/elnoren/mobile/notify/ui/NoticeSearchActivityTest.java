/*
 * Robolectric tests drive the notice search screen. openSearch logs lisi in, hosts the notice list
 * in a FragmentContainerActivity, calls NoticeSearchClickListener and builds NoticeSearchActivity
 * from the intent that call started. searchFor types a keyword and fires the keyboard's search
 * action, and result reads the NoticeListFragment the search screen holds in R.id.fragment_search.
 * Each test sends its notices before openSearch, and reads a result only after a settle condition
 * on it.
 */
package com.elnoren.mobile.notify.ui;

import static com.elnoren.mobile.notify.NoticeTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.notify.NoticeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * lisi taps the search bar of his notice list and searches a word; only the notice that holds
 * it is listed; a second search shows only its own result, and 返回 the one before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class NoticeSearchActivityTest {

    /**
     * The fragment is looked up again on every call instead of being cached. A later search puts a
     * different fragment here, and the second test compares identities to tell the old result from
     * the new one.
     */
    private static NoticeListFragment result(NoticeSearchActivity search) {
        return (NoticeListFragment) search.getSupportFragmentManager().findFragmentById(R.id.fragment_search);
    }

    /** lisi's notice list, once it holds 运动会报名, opens the search screen from its search bar. */
    private static NoticeSearchActivity openSearch(Application app) throws Exception {
        AccountTestSupport.loginAs(app, "lisi", "123456");
        FragmentContainerActivity host = Robolectric.buildActivity(FragmentContainerActivity.class,
                FragmentContainerActivity.wrap(new Intent(app, NoticeListFragment.class))).setup().get();
        NoticeListFragment list = (NoticeListFragment) host.getFragment();
        // openSearch needs the list to hold 运动会报名 before it goes on, so every test sends that
        // notice first.
        AccountTestSupport.settle(() -> find(list.items, "运动会报名") != null);

        // The listener is called directly with a null view instead of through a tapped widget. The
        // host's shadow records the intent it started, and that intent must name
        // NoticeSearchActivity.
        new NoticeSearchClickListener(list).onClick(null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(NoticeSearchActivity.class.getName(), started.getComponent().getClassName());
        // The search screen is built from that exact intent, so any extras the listener put in it
        // reach the activity as they would in the app.
        return Robolectric.buildActivity(NoticeSearchActivity.class, started).setup().get();
    }

    /** Types the word into the search bar and searches it from the keyboard. */
    private static void searchFor(NoticeSearchActivity search, String word) {
        EditText keyword = (EditText) search.findViewById(R.id.et_search_keyword);
        keyword.setText(word);
        // The search runs through the editor's IME_ACTION_SEARCH handling, as it does from the
        // keyboard key; no button is tapped.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchListsMatchingNoticesOnly() throws Exception {
        Application app = AccountTestSupport.freshApp();
        NoticeTestSupport.send("1001", "1002", "运动会报名", "周五截止");
        NoticeTestSupport.send("1001", "1002", "期末考试安排", "考场见附件");
        NoticeSearchActivity search = openSearch(app);
        searchFor(search, "考试");
        // The condition needs both a fragment and a non-empty item list, so a fragment whose items
        // have not yet come in does not count.
        AccountTestSupport.settle(() -> result(search) != null && !result(search).items.isEmpty());

        NoticeListFragment result = result(search);
        // Of the two sent notices only 期末考试安排 contains 考试, so exactly one item is expected.
        assertEquals(1, result.items.size());
        assertNotNull(find(result.items, "期末考试安排"));
    }

    @Test
    public void aSecondSearchHidesTheFirstUntilBack() throws Exception {
        Application app = AccountTestSupport.freshApp();
        NoticeTestSupport.send("1001", "1002", "运动会报名", "周五截止");
        NoticeSearchActivity search = openSearch(app);
        searchFor(search, "运动会");
        AccountTestSupport.settle(() -> result(search) != null && !result(search).items.isEmpty());
        // This fragment is kept to check, by identity, that the second search replaced it and that
        // back brings it back.
        NoticeListFragment first = result(search);
        // No notice contains this keyword, so the new result is expected to show vg_no_list_tip.
        // The condition also needs a fragment other than first.
        searchFor(search, "没有这个词");
        AccountTestSupport.settle(() -> result(search) != first
                && result(search).getView().findViewById(R.id.vg_no_list_tip).isShown());
        View screen = search.getWindow().getDecorView();
        // A null here means the first result's row is not visible on screen, even though that
        // fragment object still exists.
        assertNull(ContactsTestSupport.shown(screen, "运动会报名"));

        // btn_search_back returns to the earlier search: the result is the same first fragment
        // again, and its row shows once more.
        NoticeTestSupport.tap(search.findViewById(R.id.btn_search_back));
        AccountTestSupport.settle(() -> result(search) == first);
        assertNotNull(ContactsTestSupport.shown(screen, "运动会报名"));
    }
}
