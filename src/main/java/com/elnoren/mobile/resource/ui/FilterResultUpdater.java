/*
 * Applies a finished keyword search on the thread its handler runs on: it replaces the fragment's
 * visible list with the matches, refreshes the adapter, and shows the tip only when nothing
 * matched.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import java.util.List;

class FilterResultUpdater implements Runnable {
    final KeywordFilterTask task;
    final List results;
    FilterResultUpdater(KeywordFilterTask task, List results) {
        this.task = task;
        this.results = results;
    }

    @Override
    public void run() {
        // Clearing and refilling keeps the same list object that initAdapter handed to the
        // adapter.
        task.fragment.resources.clear();
        task.fragment.resources.addAll(results);
        task.fragment.adapter.notifyDataSetChanged();
        if(task.fragment.resources.isEmpty()){
            task.fragment.tipView.setVisibility(View.VISIBLE);
        }else{
            task.fragment.tipView.setVisibility(View.GONE);
        }
    }

}
