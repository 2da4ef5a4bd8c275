/*
 * Starts forwarding the editor's content when the publish view is clicked, delegating the whole
 * job to startForward on the activity.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class PublishClickListener implements View.OnClickListener {
        final ForwardToGroupEditorActivity activity;

        PublishClickListener(ForwardToGroupEditorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startForward();
        }
    }
