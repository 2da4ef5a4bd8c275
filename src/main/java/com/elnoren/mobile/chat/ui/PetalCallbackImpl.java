/*
 * Reloads the course flower for the signed-in Fanya user after the petal manager reports a
 * successful action; a failure changes nothing.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.flower.ViewMoocPetal;
import com.elnoren.mobile.fanya.flower.PetalManager;

/**
 * 回调成功后加载课程小红花
 *
 */
class PetalCallbackImpl implements PetalManager.PetalCallback {

	final CourseChatActivity activity;
	final PetalManager petalHelper;
	final ViewMoocPetal petal;

	/**
	 * The helper and petal view come from the creator, and the activity supplies the context for
	 * looking up the user id.
	 */
	PetalCallbackImpl(CourseChatActivity activity,
			PetalManager helper, ViewMoocPetal petal) {
		this.activity = activity;
		this.petalHelper = helper;
		this.petal = petal;
	}
	
	/**
	 * After a successful petal action, reloads the petal view for the current Fanya user.
	 */
	@Override
	public void onPetalSuccess() {
		petalHelper.loadPetal(petal, FanyaUserHelper.getFanyaUid(activity), 
				false);
	}

	/**
	 * Failures are ignored, leaving the petal view as it already was.
	 */
	@Override
	public void onPetalFailed(String msg) {

	}

}
