/*
 * Handles taps on rows of the fragment's member list. Only non-null rows with memberType 0 react,
 * so category rows are ignored.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.group.GroupMember;

class MemberItemClickListener implements AdapterView.OnItemClickListener {
    final GroupMemberFragment activity;

    MemberItemClickListener(GroupMemberFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        GroupMember st = (GroupMember) parent.getItemAtPosition(position);
        // 仅成员条目可点击
        if (st != null && st.getMemberType() == 0) {
            // When fromType is 44029 or 44031, the tapped member goes back to the calling activity
            // as the "addMember" extra with RESULT_OK and the activity finishes. Any other
            // fromType opens the member's profile instead.
            if (activity.fromType == 44029 || activity.fromType == 44031) {
                Intent in = new Intent();
                in.putExtra("addMember", st);
                activity.activity.setResult(Activity.RESULT_OK, in);
                activity.activity.finish();
            } else {
                activity.openUserInfo(st.getUid());
            }
        }
    }
}
