package com.fanzhou.statistics;

import android.content.Context;

/**
 * Gives the statistics the ids of the current user and unit; the app supplies the subclass.
 */
public abstract class BaseStatisticsProvider {

    public abstract String getUserId(Context context);

    public abstract String getUnitId(Context context);
}
