/*
 * Forwards a click on a row's delete text to the adapter's MemberClickListener, passing the member
 * bound when the row was last drawn. The listener field is read at click time.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ChooseMember;

class MemberDeleteClickListener implements View.OnClickListener {
    final ChooseMemberAdapter owner;
    final ChooseMember member;

    MemberDeleteClickListener(ChooseMemberAdapter owner, ChooseMember member) {
        this.owner = owner;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        owner.listener.onMemberClick(member);
    }
}
