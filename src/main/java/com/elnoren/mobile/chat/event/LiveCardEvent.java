package com.elnoren.mobile.chat.event;

import android.content.Context;

/**
 * A live-lesson card was tapped in the given screen, with the live JSON and the card status (4 = ended).
 */
public class LiveCardEvent {

	private final Context activity;
	private final String liveData;
	private final int status;

	public LiveCardEvent(Context activity, String liveData, int status) {
		this.activity = activity;
		this.liveData = liveData;
		this.status = status;
	}

	public Context getActivity() {
		return activity;
	}

	public String getLiveData() {
		return liveData;
	}

	public int getStatus() {
		return status;
	}
}
