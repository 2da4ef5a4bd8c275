/*
 * Row click handler bound to one TeachClass that passes it to the adapter's onDelete listener,
 * which is read at click time; nothing happens while no listener is set.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

import com.elnoren.fanya.common.model.TeachClass;

class DeleteClickListener implements View.OnClickListener {
	final TeachClassAdapter adapter;
	final TeachClass teachClass;
	DeleteClickListener(TeachClassAdapter adapter1,TeachClass teachClass1){
		adapter = adapter1;
		teachClass = teachClass1;
	}
	@Override
	public void onClick(View v) {
		if(adapter.listener != null){
			adapter.listener.onDelete(teachClass);
		}
	}
}
