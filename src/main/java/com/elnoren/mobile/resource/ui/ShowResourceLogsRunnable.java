/*
 * Puts a history list built by LoadResourceLogsRunnable on the shelf. It replaces
 * fragment.resources with that list, redraws, hides progress and updates the tip state, unless the
 * fragment has detached in the meantime.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import java.util.List;

class ShowResourceLogsRunnable implements Runnable {
    final LoadResourceLogsRunnable parent;
    final List logs;

    ShowResourceLogsRunnable(LoadResourceLogsRunnable p, List l) {
        this.parent = p;
        this.logs = l;
    }

    @Override
    public void run() {
        if (!parent.fragment.isAdded()) {
            return;
        }
        parent.fragment.resources.clear();
        parent.fragment.resources.addAll(logs);
        parent.fragment.adapter.notifyDataSetChanged();
        parent.fragment.progressBar.setVisibility(View.GONE);
        parent.fragment.updateTipState();
    }
}
