/*
 * Runs on the UI thread after a PetalRequest: it updates the petal view only on success, then
 * calls the callback method that matches the outcome if a callback was given.
 */
package com.elnoren.mobile.fanya.flower;

class PetalResultRunnable implements Runnable {
	final PetalRequest request;

	PetalResultRunnable(PetalRequest request) {
		this.request = request;
	}

	@Override
	public void run() {
		if (request.petal != null && request.success) {
			request.petal.setPetalCount(request.count);
		}
		if (request.callback != null) {
			if (request.success) {
				request.callback.onPetalSuccess();
			} else {
				request.callback.onPetalFailed(request.msg);
			}
		}
	}
}
