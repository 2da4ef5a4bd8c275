/*
 * Retry handler that, on click, reaches the activity through the held ResLoadCallback and calls
 * its unloadCourses method.
 */
package com.elnoren.mobile.resource;

import android.view.View;

class RetryClickListener
    implements android.view.View.OnClickListener
{

    final ResLoadCallback callback;

    RetryClickListener(ResLoadCallback resloadcallback)
    {
        callback = resloadcallback;
    }

    @Override
    public void onClick(View view)
    {
        callback.activity.unloadCourses();
    }
}
