package com.elnoren.mobile.notify.widget;

import android.view.View;

/**
 * A tap on a category of the receiver header reports the category's label.
 */
class HeaderItemClickListener implements View.OnClickListener {
	final SelReceiverHeader header;
	final String name;

	HeaderItemClickListener(SelReceiverHeader header, String name) {
		this.header = header;
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		if (header.headerClickListener != null) {
			header.headerClickListener.onHeaderClick(name);
		}
	}
}
