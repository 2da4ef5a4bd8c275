package com.elnoren.mobile.forward;

import android.view.View;

/**
 * Forwards the click to the course callback, so forwardView.listener must be set.
 */
final class CourseClickListener implements View.OnClickListener {

    final ForwardView forwardView;

    CourseClickListener(ForwardView forwardView) {
        this.forwardView = forwardView;
    }

    @Override
    public void onClick(View v) {
        forwardView.listener.onCourse();
    }
}
