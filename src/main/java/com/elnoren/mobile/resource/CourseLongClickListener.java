/*
 * Any long press on a list row opens the activity's course editor, whatever the position.
 * Returning true consumes the event, so no normal item click follows.
 */
package com.elnoren.mobile.resource;

import android.view.View;
import android.widget.AdapterView;

class CourseLongClickListener implements AdapterView.OnItemLongClickListener {
    final ResCourseActivity activity;

    CourseLongClickListener(ResCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        activity.openCourseEditor();
        return true;
    }
}
