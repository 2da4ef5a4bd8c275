/*
 * Decides what tapping a class row does. In single-select mode the tap always toggles the class.
 * Otherwise a class that is already selected is toggled off, and an unselected one opens its
 * detail screen instead of being selected.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.common.CommonConstants;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final SelectClazzFragment fragment;

	ItemClickListener(SelectClazzFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Clazz clazz = (Clazz) adapterView.getItemAtPosition(position);
		if (fragment.selectType == CommonConstants.SELECT_TYPE_SINGLE) {
			fragment.onClazzSelected(clazz);
		} else {
			if (fragment.isClazzSelected(clazz)) {
				fragment.onClazzSelected(clazz);
			} else {
				fragment.openClazzDetail(clazz);
			}
		}
	}
}
