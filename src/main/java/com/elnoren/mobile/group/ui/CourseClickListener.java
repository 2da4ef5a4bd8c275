/*
 * Click handler attached to the forward bar's course tile; each click calls openContacts, which
 * hosts the contacts selector in the fragment container.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class CourseClickListener implements View.OnClickListener {
    final ForwardBarView forwardBarView;
    CourseClickListener(ForwardBarView forwardBarView) {
        this.forwardBarView = forwardBarView;
    }
    @Override
    public void onClick(View paramView) {
        this.forwardBarView.openContacts();
    }
}
