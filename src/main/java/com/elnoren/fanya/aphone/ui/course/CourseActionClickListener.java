/*
 * Sends every click on the view it is attached to on to the activity's onActionClick.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

class CourseActionClickListener implements View.OnClickListener {
    final CourseKnowledgeActivity activity;

    CourseActionClickListener(CourseKnowledgeActivity courseKnowledgeActivity) {
        activity = courseKnowledgeActivity;
    }

    @Override
    public void onClick(View view)  {
        activity.onActionClick();
    }
}
