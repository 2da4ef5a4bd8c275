/*
 * Handles the feedback task's result, which must be an Integer. A result of 1 toasts success,
 * clears the input and finishes the activity. Results 0, 2 and 3 toast a failure. The waiting
 * overlay is hidden afterwards regardless of the result.
 */
package com.elnoren.mobile.settings;

import android.view.View;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

class SuggestionTask extends TaskCallback {

	final SuggestionActivity activity;

	SuggestionTask(SuggestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPostExecute(Object result) {
		int iResult = ((Integer)result).intValue();
		switch (iResult) {
			case 0:
			case 2:
			case 3:
				ToastUtils.show(activity, "提交失败");
				break;
			case 1:
				ToastUtils.show(activity, "提交成功，谢谢您的反馈！");
				activity.contentInput.setText("");
				activity.finish();
		}

		activity.waitingView.setVisibility(View.GONE);
	}
}
