/*
 * Hosts StackFragment in FragmentContainerActivity through the "fragment" extra and drives its
 * child back stack. The root counts as one entry, yet back cannot pop it. Two pages open through
 * showFragment and openFragment, one back press pops a page, popToRoot drops an added page, and a
 * last back at the root finishes the activity.
 */
package com.elnoren.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A tab's page stack: the root is an entry of its own, children open pages on their container,
 * back and popToRoot close pages down to the root, and back at the root closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildStackFragmentTest {

    public static class ListPage extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
    }

    public static class StackFragment extends ChildStackFragment {
        final ListPage root = new ListPage();

        @Override
        protected void initRootFragment() {
            addChildFragment(root, false);
        }
    }

    @Test
    public void childPagesStackAboveTheRootAndBackClosesThemFirst() {
        Intent intent = new Intent().putExtra("fragment", StackFragment.class.getName());
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        StackFragment stack = (StackFragment) activity.getFragment();
        ListPage root = stack.root;
        // Pages opened from the root, such as second, get the same stack as their host.
        assertSame(stack, root.fragmentHost);
        assertEquals(1, stack.getChildFragmentManager().getBackStackEntryCount());
        assertFalse(stack.canHandleBackPressed());

        ListPage second = new ListPage();
        root.showFragment(second);
        assertSame(second, stack.getTopFragment());
        assertSame(stack, second.fragmentHost);
        root.openFragment(new ListPage());
        // The root's entry plus two opened pages gives three.
        assertEquals(3, stack.getChildFragmentManager().getBackStackEntryCount());

        activity.onBackPressed();
        // The back press pops asynchronously, so pending transactions run before the top page is
        // checked.
        stack.getChildFragmentManager().executePendingTransactions();
        assertSame(second, stack.getTopFragment());
        assertFalse(activity.isFinishing());

        // Root, second and this page make three entries; popToRoot leaves only the root's.
        root.addFragment(new ListPage());
        stack.popToRoot();
        assertEquals(1, stack.getChildFragmentManager().getBackStackEntryCount());
        assertSame(root, stack.getTopFragment());

        // At the root the stack does not take the back press, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
