/*
 * Maps the checked radio button to its index in activity.radioIds and stores that index in
 * RssSettings.selectedOption. It then persists the index through PreferenceUtils and RssCacheUtil.
 * An id not in the array changes nothing.
 */
package com.elnoren.mobile.settings;

import android.widget.RadioGroup;

import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.fanzhou.util.PreferenceUtils;

class SettingsRadioListener implements RadioGroup.OnCheckedChangeListener {
	final SettingsActivity activity;
	SettingsRadioListener(SettingsActivity activity){
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for(int i=0 ; i< activity.radioIds.length ; i++){
			if(checkedId == activity.radioIds[i]){
				RssSettings.selectedOption = i;
				PreferenceUtils.saveRssSettings(activity);
				RssCacheUtil.saveOption(activity.context, RssSettings.selectedOption);
				break;
			}
		}
	}
}
