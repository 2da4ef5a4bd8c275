/*
 * Applies the resources that LoadLogsRunnable parsed to its fragment, but only while the fragment
 * is added. It replaces allResources and shows the no-content tip when the list is empty.
 * Otherwise it filters when a keyword is set.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import java.util.List;

class ShowLogsRunnable implements Runnable {
	final LoadLogsRunnable loadLogsRunnable;
	/**
	 * Raw List, which LoadLogsRunnable fills with Resource objects.
	 */
	final List allLogResources;

	ShowLogsRunnable(LoadLogsRunnable loadLogsRunnable,List allLogResources) {
		this.loadLogsRunnable = loadLogsRunnable;
		this.allLogResources = allLogResources;
	}

	@Override
	public void run() {
		if (loadLogsRunnable.fragment.isAdded()) {
			loadLogsRunnable.fragment.allResources.clear();
			loadLogsRunnable.fragment.allResources.addAll(allLogResources);
			if (loadLogsRunnable.fragment.allResources.isEmpty()) {
				loadLogsRunnable.fragment.tipView.setText("没有可以检索的内容");
				loadLogsRunnable.fragment.tipView.setVisibility(View.VISIBLE);
			} else {
				if (loadLogsRunnable.fragment.keyword != null) {
					loadLogsRunnable.fragment.filterResources();
				}
			}
		}
	}
}
