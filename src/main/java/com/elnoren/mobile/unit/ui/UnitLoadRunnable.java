/*
 * The background half of a unit search: it fetches the URL, parses the reply with
 * CitiesActivity.parseUnits and posts the list back to the UI thread, tagged with the sequence
 * number it was created with.
 */
package com.elnoren.mobile.unit.ui;

import com.elnoren.mobile.unit.UnitInfo;
import com.fanzhou.util.HttpUtils;

import java.util.List;

class UnitLoadRunnable implements Runnable {

    final CitiesActivity activity;
    final int seq;
    final String url;

    UnitLoadRunnable(CitiesActivity activity, int seq, String url) {
        this.activity = activity;
        this.seq = seq;
        this.url = url;
    }

    @Override
    public void run() {
        String json = HttpUtils.get(url, false);
        // A null reply becomes an empty string, which parseUnits turns into an empty list, so the
        // callback always receives a list.
        final List<UnitInfo> list = CitiesActivity.parseUnits(json == null ? "" : json);
        activity.runOnUiThread(new UnitsLoadedRunnable(this, list));
    }

    static class UnitsLoadedRunnable implements Runnable {
        final UnitLoadRunnable owner;
        final List<UnitInfo> list;

        UnitsLoadedRunnable(UnitLoadRunnable owner, List<UnitInfo> list) {
            this.owner = owner;
            this.list = list;
        }

        @Override
        public void run() {
            owner.activity.onUnitsLoaded(owner.seq, list);
        }
    }
}
