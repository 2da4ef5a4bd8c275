/*
 * Tests the path of a fragment opened as a page. BaseActivity.startFragmentForResult rewrites an
 * intent that names a fragment class into one for FragmentContainerActivity, with the class name
 * in a "fragment" extra. The container builds that fragment with the intent's extras as its
 * arguments, forwards activity results to it, and asks it about back presses. PickFragment is the
 * hosted page: pick() ends the page with a result, and its overrides record whatever the container
 * forwards. open() builds a container from an intent, as the system would when launching it.
 */
package com.elnoren.core;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a fragment as a page: an intent naming a fragment class is shown in
 * FragmentContainerActivity, the page's result goes back to its caller, and back is offered to
 * the page first.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentContainerActivityTest {

    /** A page that returns the item it was opened with, and records the results it receives. */
    public static class PickFragment extends BaseFragment2 {
        /**
         * These hold the arguments of the last onActivityResult call and stay 0 or null until one
         * arrives, so each assertion shows the container really forwarded a result.
         */
        int lastRequest;
        int lastResult;
        Intent lastData;
        /**
         * wantsBack is what canHandleBackPressed answers; backHandled counts handleBackPressed
         * calls, so a test can tell a back press that reached the page from one that closed it.
         */
        boolean wantsBack;
        int backHandled;

        /**
         * Needs an "item" argument, which only exists if the container copied the intent's extras
         * into the fragment's arguments; the result is set on the host activity, so it reaches
         * whoever started the container.
         */
        void pick() {
            Intent data = new Intent().putExtra("picked", getArguments().getString("item"));
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            lastRequest = requestCode;
            lastResult = resultCode;
            lastData = data;
        }

        @Override
        public boolean canHandleBackPressed() {
            return wantsBack;
        }

        @Override
        public void handleBackPressed() {
            backHandled++;
        }
    }

    /**
     * setup() drives the activity through create, start and resume, so the hosted fragment is
     * attached when get() returns.
     */
    private static FragmentContainerActivity open(Intent intent) {
        return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }

    @Test
    public void fragmentIntentOpensAsPageAndHandsItsResultBack() {
        BaseActivity caller = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Request code 7 must come out unchanged on the intent that is actually started.
        caller.startFragmentForResult(new Intent(caller, PickFragment.class).putExtra("item", "笔记一"), 7);

        // Robolectric records started activities instead of launching them; this pops the one just
        // recorded.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        // The component now names the container, and the fragment's class travels only as the
        // "fragment" extra.
        assertEquals(FragmentContainerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(PickFragment.class.getName(), started.intent.getStringExtra("fragment"));

        // Launching a container from the recorded intent stands in for the system starting it.
        FragmentContainerActivity page = open(started.intent);
        PickFragment fragment = (PickFragment) page.getFragment();
        assertEquals("笔记一", fragment.getArguments().getString("item"));
        // The fragment's activity field must reference the container hosting it.
        assertSame(page, fragment.activity);

        // pick() must finish the page with RESULT_OK and the item copied into the "picked" extra.
        fragment.pick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("笔记一", shadowOf(page).getResultIntent().getStringExtra("picked"));

        // An intent naming an activity is started as it is.
        caller.startFragment(new Intent(caller, BaseActivity.class));
        // An intent for an activity gets no "fragment" extra and keeps its own component.
        Intent plain = shadowOf(caller).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), plain.getComponent().getClassName());
        assertNull(plain.getStringExtra("fragment"));
    }

    @Test
    public void resultsReachTheHostedFragmentWhoeverStartedTheRequest() {
        // Built with only the "fragment" extra, so no caller is involved and results come in only
        // through receiveResult.
        FragmentContainerActivity page = open(new Intent().putExtra("fragment", PickFragment.class.getName()));
        PickFragment fragment = (PickFragment) page.getFragment();
        Intent data = new Intent().putExtra("x", 1);

        // The fragment's own request code 5 must come back to it as 5, not remapped by the
        // container.
        fragment.startFragmentForResult(new Intent(page, PickFragment.class), 5);
        ShadowActivity.IntentForResult fromFragment = shadowOf(page).getNextStartedActivityForResult();
        // receiveResult matches the result to the recorded request by its intent, as the system
        // would.
        shadowOf(page).receiveResult(fromFragment.intent, Activity.RESULT_OK, data);
        assertEquals(5, fragment.lastRequest);
        assertSame(data, fragment.lastData);

        // Started through the activity (as SelectClazzFragment does): the container passes it on.
        page.startActivityForResult(new Intent(page, BaseActivity.class), 9);
        ShadowActivity.IntentForResult fromActivity = shadowOf(page).getNextStartedActivityForResult();
        // Result code 10 and null data still have to reach the fragment with the activity's
        // request code 9.
        shadowOf(page).receiveResult(fromActivity.intent, 10, null);
        assertEquals(9, fragment.lastRequest);
        assertEquals(10, fragment.lastResult);
    }

    @Test
    public void backGoesToThePageWhenItWantsItElseClosesThePage() {
        FragmentContainerActivity page = open(new Intent().putExtra("fragment", PickFragment.class.getName()));
        PickFragment fragment = (PickFragment) page.getFragment();

        fragment.wantsBack = true;
        // With wantsBack true the press is handled by the page and the container stays open.
        page.onBackPressed();
        assertEquals(1, fragment.backHandled);
        assertFalse(page.isFinishing());

        fragment.wantsBack = false;
        // With wantsBack false handleBackPressed is not called again (the count stays 1) and the
        // container finishes instead.
        page.onBackPressed();
        assertEquals(1, fragment.backHandled);
        assertTrue(page.isFinishing());
    }

    @Test
    public void missingOrUnknownFragmentClosesThePage() {
        // Either no "fragment" extra or a class name that cannot be loaded must finish the page.
        assertTrue(open(new Intent()).isFinishing());
        assertTrue(open(new Intent().putExtra("fragment", "com.elnoren.NoSuchFragment")).isFinishing());
        // A class that exists but is not a fragment must leave the container with no fragment.
        Fragment none = open(new Intent().putExtra("fragment", BaseActivity.class.getName())).getFragment();
        assertNull(none);
    }
}
