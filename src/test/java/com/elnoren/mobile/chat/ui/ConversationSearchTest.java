/*
 * Logs in as zhangsan, opens the messages tab, and clicks its SearchBar header. It then builds
 * ConversationSearchActivity from the intent that click started. search types the keyword and
 * returns the result fragment once its loading view is gone. One test then runs the server search
 * through the footer and opens the person's profile; the other checks the no-result state and that
 * a pause and resume cycle keeps the footer count.
 */
package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.search.widget.SearchBar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The search bar of the messages tab opens the conversation search; a keyword searched on the
 * server ("搜索更多") lists the person found as a person row, whose tap opens the profile;
 * a keyword that matches nothing shows the no-result line, and the list keeps one search footer
 * when the screen is left and shown again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ConversationSearchTest {

    /**
     * The fragment is returned only after its loading view reaches GONE, so the local search has
     * finished before any assertion.
     */
    private static ConversationListFragment search(Application app, String keyword) throws Exception {
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ChatTestSupport.imLogin("1001");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(app, MainTabActivity.class).putExtra("tabTag", "tabMessage")).setup().get();
        final ConversationListFragment[] list = new ConversationListFragment[1];
        AccountTestSupport.settle(() -> (list[0] = ChatTestSupport.messageList(tabs)) != null && list[0].conversationAdapter != null);
        // The SearchBar is a list header, so header views are fetched through the adapter at
        // positions 0 to count−1, and each one that is a SearchBar is clicked.
        for (int i = 0; i < list[0].listView.getHeaderViewsCount(); i++) {
            View header = list[0].listView.getAdapter().getView(i, null, list[0].listView);
            if (header instanceof SearchBar) {
                header.performClick();
            }
        }
        // Robolectric records the started intent but does not launch it, so the search activity is
        // built from that intent by hand.
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ConversationSearchActivity.class.getName(), opened.getComponent().getClassName());

        ConversationSearchActivity activity = Robolectric.buildActivity(ConversationSearchActivity.class, opened).setup().get();
        ((EditText) activity.findViewById(R.id.et_search_keyword)).setText(keyword);
        final Fragment[] result = new Fragment[1];
        AccountTestSupport.settle(() -> (result[0] = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_search)) != null
                && ((ConversationListFragment) result[0]).loadingView.getVisibility() == View.GONE);
        return (ConversationListFragment) result[0];
    }

    @Test
    public void personFoundOnTheServerOpensTheProfile() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ConversationListFragment found = search(app, "李四");
        // The footer click starts the server search. The condition waits for a person row for
        // 1002.
        found.searchFooterView.performClick();
        AccountTestSupport.settle(() -> rowOf(found, "1002") >= 0);

        int row = rowOf(found, "1002");
        assertTrue(row >= 0);
        // The position adds the header count, as in the list test, so the click hits the person's
        // row.
        int position = row + found.listView.getHeaderViewsCount();
        found.listView.performItemClick(null, position, position);
        Intent profile = shadowOf(found.getActivity()).getNextStartedActivity();
        assertEquals(LoginInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The row must open LoginInfoActivity with uid 1002.
        assertEquals("1002", profile.getStringExtra("uid"));
    }

    @Test
    public void keywordMatchingNothingShowsNoResult() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ConversationListFragment found = search(app, "查无此人");
        // No match means an empty list and a visible no-result view.
        assertTrue(found.conversations.isEmpty());
        assertEquals(View.VISIBLE, found.searchResultNoneView.getVisibility());

        // left and shown again, the list still holds its search footer once
        int footers = found.listView.getFooterViewsCount();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(found.getActivity());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(found.getActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(footers, found.listView.getFooterViewsCount());
    }

    /** The person's row: 全网, or 通讯录 once an earlier test has cached the person. */
    private static int rowOf(ConversationListFragment fragment, String id) {
        // Both person types count as the person's row. Unlike rowOf in the list test, there is no
        // null check, so conversations must already be set.
        for (int i = 0; i < fragment.conversations.size(); i++) {
            ConversationInfo info = fragment.conversations.get(i);
            if (id.equals(info.getId()) && (info.getType() == ConversationInfo.TYPE_PERSON_SERACH
                    || info.getType() == ConversationInfo.TYPE_PERSON)) {
                return i;
            }
        }
        return -1;
    }
}
