/*
 * Supplies the statistics base class with the current account's user id and unit id, reading both
 * from AccountManager's current user on each call.
 */
package com.elnoren.mobile.statistics;

import android.content.Context;

import com.elnoren.mobile.login.AccountManager;
import com.fanzhou.statistics.BaseStatisticsProvider;

public class StatisticsInfoProvider extends BaseStatisticsProvider {

	@Override
	public String getUserId(Context context) {
		return AccountManager.getInstance(context).getCurrentUser().getId();
	}
	@Override
	public String getUnitId(Context context) {
		// The unit id comes from the current user record, not from AccountManager's current unit
		// as in ScholarshipAdapter.
		return AccountManager.getInstance(context).getCurrentUser().getUnitId();
	}
}
