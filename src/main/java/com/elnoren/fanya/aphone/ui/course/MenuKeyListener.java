/*
 * Consumes the menu key only to close the activity's menuPopup while it is showing. Any other key,
 * or the menu key while the popup is hidden, returns false so normal handling goes on.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener{
    final CourseKnowledgeActivity activity;

    MenuKeyListener(CourseKnowledgeActivity courseKnowledgeActivity)  {
        activity = courseKnowledgeActivity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        boolean handled = false;
        // menu key closes the popup if it is showing
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            if (activity.menuPopup.isShowing())
            {
                activity.menuPopup.dismiss();
                handled = true;
            }
        }
        return handled;
    }
}
