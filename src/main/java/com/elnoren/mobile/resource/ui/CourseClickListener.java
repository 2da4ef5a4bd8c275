/*
 * Opens the course screen from the fragment, but only after the login check lets the click
 * through.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.resource.ResCourseActivity;

class CourseClickListener implements View.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;

    CourseClickListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With no bound account binder, the screen opens without a check. Otherwise a true result
        // from checkLogin, which is given request code 992, stops the click.
        if (fragment.accountServiceConnection == null || !fragment.accountServiceConnection.checkLogin(fragment.activity, 992, 0)) {
            Intent i = new Intent(fragment.getActivity(), ResCourseActivity.class);
            fragment.startActivity(i);
        }
    }
}
