/*
 * Handles the confirm button of the exit dialog. It records the fragment's bsId in
 * CourseChatActivity.bsIdSet, removes the embedded web fragment, then has the hosting
 * CourseChatActivity clear the live fragment.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.chat.ui.CourseChatActivity;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
	final PptLiveFragment.ExitClickListener owner;

	ExitDialogClickListener(PptLiveFragment.ExitClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		CourseChatActivity ca = (CourseChatActivity) owner.fragment.getActivity();
		CourseChatActivity.bsIdSet.add(owner.fragment.bsId);
		// commitAllowingStateLoss lets the removal go through even after the activity has saved
		// its state.
		owner.fragment.getFragmentManager().beginTransaction()
				.remove(owner.fragment.webFragment)
				.commitAllowingStateLoss();
		((CourseChatActivity) owner.fragment.getActivity()).clearFragments(owner.fragment);
	}
}
