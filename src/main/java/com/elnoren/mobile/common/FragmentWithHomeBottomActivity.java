/*
 * Generic host activity. It reads a fragment class name from the "fragment" extra, creates that
 * fragment by reflection and places it above a HomeBottomFragment, and both fragments receive the
 * intent's extras as arguments. The bottom area starts hidden unless bottomVisible is true.
 * showBottom, hideBottom and isBottomShown change and report its visibility.
 */
package com.elnoren.mobile.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.main.ui.HomeBottomFragment;

public class FragmentWithHomeBottomActivity extends BaseActivity {

    /**
     * Read only in onCreate, so it must already be true there for the bottom area to stay visible.
     */
    protected boolean bottomVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_with_home_bottom);

        bottomContainer = findViewById(R.id.fl_main_bottom);

        String fragmentClassName = getIntent().getStringExtra("fragment");
        try {
            HomeBottomFragment bottom = new HomeBottomFragment();
            Bundle bundle = getIntent().getExtras();
            bottom.setArguments(bundle);
            // Fragments are added only on first creation, because after a recreate the fragment
            // manager already holds them.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fl_main_bottom,
                        bottom).commitAllowingStateLoss();
            }

            // The class must exist, extend the support Fragment and have a public no-argument
            // constructor. A null or bad name lands in the catch, which prints the error and skips
            // hiding the bottom area.
            Class fragmentClass = Class.forName(fragmentClassName);
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            fragment.setArguments(bundle);

            if (savedInstanceState == null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.fl_main_fragment, fragment).commitAllowingStateLoss();
            }
            if (!bottomVisible) {
                bottomContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View bottomContainer;

    public void showBottom() {
        bottomContainer.setVisibility(View.VISIBLE);
    }

    public boolean isBottomShown() {
        return bottomContainer.getVisibility() == View.VISIBLE;
    }

    public void hideBottom() {
        bottomContainer.setVisibility(View.GONE);
    }
}
