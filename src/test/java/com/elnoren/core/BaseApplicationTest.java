/*
 * Builds three activities, takes the third through its whole lifecycle to destroy, then calls
 * onExit on the test application and checks that both live activities are finishing while the
 * destroyed one is not.
 */
package com.elnoren.core;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Leaving the app (back on the splash screen) closes every screen still open, and only those.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseApplicationTest {

    @Test
    public void onExitFinishesTheOpenActivities() {
        Activity first = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Activity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ActivityController<BaseActivity> closed = Robolectric.buildActivity(BaseActivity.class).setup();
        closed.pause().stop().destroy();
        // Checked before onExit, so the later true result comes from that call.
        assertFalse(first.isFinishing());

        ((BaseApplication) RuntimeEnvironment.getApplication()).onExit();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(closed.get().isFinishing());
    }
}
