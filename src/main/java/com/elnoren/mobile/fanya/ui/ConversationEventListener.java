/*
 * Listens for chat SDK events. For a new message only, it posts a ConversationRefreshRunnable to
 * the fragment activity's UI thread, which reruns updateClassViews. Every other event type is
 * ignored.
 */
package com.elnoren.mobile.fanya.ui;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

class ConversationEventListener implements EMEventListener {
    final TeacherCourseFragment owner;

    ConversationEventListener(TeacherCourseFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                owner.activity.runOnUiThread(new ConversationRefreshRunnable(this));
                break;
            default:
                break;
        }
    }
}
