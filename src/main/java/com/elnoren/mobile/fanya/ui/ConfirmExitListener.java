/*
 * Handles the exit dialog's confirm button: it records the fragment's bsId in
 * CourseChatActivity.bsIdSet and then asks that activity to clear the fragment, so the host
 * activity must be a CourseChatActivity.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.chat.ui.CourseChatActivity;

class ConfirmExitListener implements DialogInterface.OnClickListener {
	final PptImageFragment.ExitClickListener exitListener;
	ConfirmExitListener(PptImageFragment.ExitClickListener exitlistenetr){
		exitListener = exitlistenetr;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		CourseChatActivity.bsIdSet.add(exitListener.fragment.bsId);
		((CourseChatActivity)exitListener.fragment.getActivity()).clearFragments(exitListener.fragment);
	}
}
