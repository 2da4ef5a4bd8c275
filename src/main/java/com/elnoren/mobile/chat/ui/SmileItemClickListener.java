/*
 * Passes the tapped smiley from the grid's SmileAdapter to the panel's ChatInputCallback; a panel
 * without a listener ignores the tap.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.util.SmileUtils;

class SmileItemClickListener implements AdapterView.OnItemClickListener {
	final SmilePanelFragment panel;
	final SmileAdapter smileAdapter;

	SmileItemClickListener(SmilePanelFragment panel, SmileAdapter smileAdapter) {
		this.panel = panel;
		this.smileAdapter = smileAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SmileUtils.Smile smile = smileAdapter.getItem(position);
		if (panel.listener != null) {
			panel.listener.onSmileSelected(smile);
		}
	}
}
