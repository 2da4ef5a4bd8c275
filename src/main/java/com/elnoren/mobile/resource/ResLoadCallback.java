/*
 * Reacts to resource-load events for the activity. On start it hides the retry view, and it shows
 * loading only if no courses are listed yet. On success it replaces the courses and refreshes the
 * adapter. On failure it toasts the message and, if the list is still empty, wires the retry view
 * to a RetryClickListener.
 */
package com.elnoren.mobile.resource;

import android.view.View;

import com.fanzhou.util.ToastUtils;

import java.util.List;

class ResLoadCallback
    implements ResourceLoadManager.ResourceLoadListener
{

    final ResCourseActivity activity;

    ResLoadCallback(ResCourseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLoadStart()
    {
        activity.reloadView.setVisibility(View.GONE);
        if(activity.courses.isEmpty())
        {
            activity.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadSucceeded(List<Resource> list, String s)
    {
        activity.courses.clear();
        activity.courses.addAll(list);
        activity.adapter.notifyDataSetChanged();
        activity.loadingView.setVisibility(View.GONE);
        // The tip is only ever hidden here, so after an empty result its visibility stays as it
        // was.
        if(!activity.courses.isEmpty())
        {
            activity.tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFailed(String msg)
    {
        activity.loadingView.setVisibility(View.GONE);
        if(activity.courses.isEmpty())
		{
			activity.reloadView.setOnClickListener(new RetryClickListener(this));
			activity.reloadView.setVisibility(View.VISIBLE);
        }
        ToastUtils.showText(activity, msg);
    }
}
