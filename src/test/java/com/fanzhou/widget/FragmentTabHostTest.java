/*
 * Builds a FragmentTabHost by hand inside a created activity and checks which tab callbacks reach
 * the fragments as tabs are selected. TabA implements TabListener and TabVisibilityListener and
 * TabB implements OnTabRefreshListener, so the expected events also show which interface each
 * callback comes from. The fragments write into the static events list, which is cleared before
 * each step so every assertion sees only that step's callbacks.
 */
package com.fanzhou.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main tabs: tapping the shown tab again tells its fragment it was reselected; moving to
 * another tab tells the old fragment it was left and the new one that it is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentTabHostTest {

    /**
     * Static because the tab host builds the fragments from their classes, so the test has no
     * instance to hand a list to; it is cleared at the start of the test.
     */
    static final List<String> events = new ArrayList<String>();

    /**
     * Public, static and with the implicit no-argument constructor, which the fragment manager
     * needs to create a fragment from its class.
     */
    public static class TabA extends Fragment implements FragmentTabHost.TabListener, FragmentTabHost.TabVisibilityListener {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare view is enough, as the test watches only the tab callbacks.
            return new View(getActivity());
        }

        @Override
        public void onTabReselected() {
            events.add("A reselected");
        }

        @Override
        public void onTabUnselected() {
            events.add("A unselected");
        }

        @Override
        public void onTabShown() {
            events.add("A shown");
        }

        @Override
        public void onTabHidden() {
            events.add("A hidden");
        }
    }

    public static class TabB extends Fragment implements FragmentTabHost.OnTabRefreshListener {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(getActivity());
        }

        @Override
        public void onTabRefresh() {
            events.add("B refresh");
        }

        @Override
        public void onTabLeave() {
            events.add("B leave");
        }
    }

    @Test
    public void reselectAndSwitchReachTheTabsFragments() {
        events.clear();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        FragmentActivity activity = controller.get();
        FragmentTabHost tabHost = new FragmentTabHost(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Fragments are placed in this frame, whose generated id goes to setup; the empty
        // tabcontent frame and the tabs widget carry the android.R.id ids a TabHost looks up.
        FrameLayout realTabContent = new FrameLayout(activity);
        realTabContent.setId(View.generateViewId());
        TabWidget tabs = new TabWidget(activity);
        tabs.setId(android.R.id.tabs);
        FrameLayout tabContent = new FrameLayout(activity);
        tabContent.setId(android.R.id.tabcontent);
        content.addView(realTabContent);
        content.addView(tabContent);
        content.addView(tabs);
        tabHost.addView(content);
        activity.setContentView(tabHost);
        // Runs after the layout with tabs and tabcontent is attached and before addTab, since
        // adding tabs needs a set-up host.
        tabHost.setup(activity, activity.getSupportFragmentManager(), realTabContent.getId());
        tabHost.addTab(tabHost.newTabSpec("a").setIndicator("消息"), TabA.class, null);
        tabHost.addTab(tabHost.newTabSpec("b").setIndicator("笔记"), TabB.class, null);
        // The first tab's fragment is attached once the activity starts and the looper idles, so
        // TabA is current before any tab is chosen.
        controller.start().resume().visible();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(tabHost.getCurrentFragment() instanceof TabA);

        // Choosing the tab already shown reports only a reselect; nothing is hidden or shown.
        tabHost.setCurrentTab(0);
        assertEquals("[A reselected]", events.toString());

        events.clear();
        tabHost.setCurrentTab(1);
        assertEquals("[A unselected, A hidden]", events.toString());
        assertTrue(tabHost.getCurrentFragment() instanceof TabB);

        events.clear();
        tabHost.setCurrentTab(1);
        // Choosing tab 1 again refreshes TabB, then moving back to tab 0 leaves TabB and shows
        // TabA, in that order.
        tabHost.setCurrentTab(0);
        assertEquals("[B refresh, B leave, A shown]", events.toString());
    }
}
