/*
 * Click handler that closes the topic popup and asks for confirmation before deleting. It builds a
 * confirm dialog whose cancel button dismisses the dialog and whose delete button deletes the
 * captured topic.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.group.Topic;

class TopicDeleteClickListener implements View.OnClickListener {
	final TopicListFragment topicFragment;
	final PopupWindow popupWindow;
	final Topic topic;
	
	TopicDeleteClickListener(TopicListFragment f, PopupWindow p, Topic t) {
		topicFragment = f;
		popupWindow = p;
		topic = t;
	}

	@Override
	public void onClick(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		
		ConfirmDialog confirmDialog = new ConfirmDialog(topicFragment.activity);
		confirmDialog.setMessage("删除话题后将无法恢复！\n确认删除？");
		confirmDialog.setNegativeButton("取消", new DeleteCancelListener(this, confirmDialog));
		// The confirm listener reads the fragment and topic from this object, so passing this ties
		// the dialog to this topic.
		confirmDialog.setPositiveButton("删除", new DeleteConfirmListener(this));
		confirmDialog.show();
	}
}
