/*
 * Checks the flower drawn beside the library. FlowerManager first loads the rule and reports a
 * status to a listener, then loads the user's figures through a callback. Both calls are
 * asynchronous, so the test waits on each with AccountTestSupport.settle before asserting. The
 * loaded figures feed StatisUserDataView and RatioCalculator. A second test runs the static stage
 * calculation on a fixed threshold list and checks that a reply without a rule parses to null.
 */
package com.elnoren.mobile.resource.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.resource.ResourceTestSupport;
import com.elnoren.mobile.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's flower beside his library — the rule and his figures come from the
 * server, and the flower shows only once both are there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class FlowerManagerTest {

    @Test
    public void flowerIsDrawnFromRuleAndFigures() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfo user = AccountManager.getInstance(app).getCurrentUser();
        StatisUserDataView view = new StatisUserDataView(activity);

        // The value -1 means no callback has arrived yet, and settle polls until the listener
        // overwrites it.
        final int[] status = {-1};
        FlowerManager.getInstance().loadFlowerCount(activity, new FlowerManager.FlowerListener() {
            @Override
            public void onFlowerStatus(int s) {
                status[0] = s;
            }
        });
        AccountTestSupport.settle(() -> status[0] != -1);
        assertEquals(FlowerManager.STATUS_LOADED, status[0]);

        final List<UserFlower> flowers = new ArrayList<UserFlower>();
        // The user's id is passed twice, so the figures requested are the user's own.
        FlowerManager.getInstance().loadUserFlowers(activity, null, user.getId(), user.getId(), "",
                new FlowerManager.FlowerCallback() {
                    @Override
                    public void onSuccess(List<UserFlower> loaded) {
                        flowers.addAll(loaded);
                    }
                });
        // The callback fills the list asynchronously, and a non-empty list is the sign that
        // loading is done.
        AccountTestSupport.settle(() -> !flowers.isEmpty());
        UserFlowerData data = flowers.get(0).getCount();
        assertEquals(user.getId(), flowers.get(0).getUid());
        // The subscription count in the figures must equal the number of entries in the server's
        // library.
        assertEquals(ResourceTestSupport.serverLibrary().size(), data.getSubCount());

        // setData returns 1 once figures are set and 0 for null figures, which matches the rule
        // that the flower shows only when its data is there.
        assertEquals(1, view.setData(data, user));
        // The figures yield five petals, and the fourth must have reached at least stage 1.
        RatioData[] petals = RatioCalculator.getInstance(app).calculate(data);
        assertEquals(5, petals.length);
        assertTrue(petals[3].getStage() >= 1);
        assertEquals(0, view.setData(null, user));
    }

    @Test
    public void stagesFollowTheThresholds() {
        // There are nine ascending thresholds, and the highest stage reachable is 9.
        int[] steps = {1, 5, 10, 20, 50, 100, 200, 500, 1000};
        // 0 lies below the first threshold and gives stage 1 with ratio 0. 7 gives stage 2 with
        // ratio 0.4. 5000 is past the last threshold and gives stage 9 with a full ratio of 1.
        assertEquals(1, RatioCalculator.calculate(0, steps).getStage());
        assertEquals(0f, RatioCalculator.calculate(0, steps).getRatio(), 0.001f);
        assertEquals(2, RatioCalculator.calculate(7, steps).getStage());
        assertEquals(0.4f, RatioCalculator.calculate(7, steps).getRatio(), 0.001f);
        assertEquals(9, RatioCalculator.calculate(5000, steps).getStage());
        assertEquals(1f, RatioCalculator.calculate(5000, steps).getRatio(), 0.001f);
        // A reply whose result is 0 yields no rule, and parseRule returns null for it.
        assertNull(FlowerManager.parseRule("{\"result\":0}"));
    }
}
