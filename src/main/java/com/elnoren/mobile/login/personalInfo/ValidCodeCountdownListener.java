/*
 * Drives the verification-code button of PersonEmailPhoneEditActivity during a CountdownTimer run.
 * Each tick shows the remaining seconds; finishing or resetting re-enables the button, and a reset
 * also restores the retry label.
 */
package com.elnoren.mobile.login.personalInfo;

import com.elnoren.mobile.login.CountdownTimer;

class ValidCodeCountdownListener implements CountdownTimer.CountdownListener {
	
	final PersonEmailPhoneEditActivity owner;

	ValidCodeCountdownListener(PersonEmailPhoneEditActivity ownerActivity) {
		this.owner = ownerActivity;
	}
	
	@Override
	public void onCountdownFinished() {
		owner.setGetCodeEnabled(true);
	}

	@Override
	public void onCountdownTick(int second) {
		owner.getCodeButton.setText(second + "s后重新获取");
	}

	@Override
	public void onCountdownReset() {
		owner.setGetCodeEnabled(true);
		owner.getCodeButton.setText("重新获取");
		
	}

}
