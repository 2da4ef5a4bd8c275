package com.elnoren.mobile.resource;

import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;

/**
 * The current user's own study room as a page of its own (opened from his study-room card or his
 * flower), with the back button its "args" bundle asks for (isShowBackBtn).
 */
public class ResourceActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(EXTRA_FRAGMENT, MyAndFriendsSubDataFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
