package com.elnoren.mobile.fanya.ui;

/**
 * A source of load results that tells its listener each result and when it is reset.
 */
public interface ResultSource {

	interface ResultListener {
		void onResult(String result);

		void onReset();
	}

	void setResultListener(ResultListener listener);
}
