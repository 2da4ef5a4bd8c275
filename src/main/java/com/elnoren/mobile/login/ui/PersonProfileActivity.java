/*
 * Hosts PersonProfileFragment, passing it the intent extras as arguments.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.BaseGroupActivity;

/**
 * 个人信息界面
 *
 */
public class PersonProfileActivity extends BaseGroupActivity {

    private PersonProfileFragment profileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the fragment, so it is looked
        // up rather than adding a second copy.
        if (savedInstanceState != null) {
            profileFragment = (PersonProfileFragment) fm.findFragmentById(R.id.container);
            return;
        }
        Bundle args = getIntent().getExtras();
        profileFragment = new PersonProfileFragment();
        profileFragment.setArguments(args);
        fm.beginTransaction().add(R.id.container,
                profileFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK to the caller, without data, and finishes.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
