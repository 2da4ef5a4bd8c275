/*
 * Keeps a single shared list of web-app viewer fragments and fans refresh requests out to them.
 * Fragments are added with register and removed with unregister. post sends a refresh type at once
 * to resumed fragments and marks the rest as pending. refreshStatus asks each fragment's toolbar
 * protocol to redraw.
 */
package com.elnoren.mobile.webapp.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页应用界面之间的刷新通知：订阅了资源等操作之后 post 一个刷新类型，
 * 已注册的网页界面在前台时立即通知网页刷新，不在前台时等回到前台再刷新；
 * refreshStatus 让各界面的订阅工具栏重新读取订阅状态。
 */
public class ToolbarEventBus {

	/**
	 * Created lazily under the class lock, so concurrent first calls still get one instance.
	 */
	private static ToolbarEventBus instance;

	private final List<WebAppViewerFragment> viewers = new ArrayList<WebAppViewerFragment>();

	public static synchronized ToolbarEventBus getInstance() {
		if (instance == null) {
			instance = new ToolbarEventBus();
		}
		return instance;
	}

	public void register(WebAppViewerFragment viewer) {
		// Registering the same fragment twice keeps one entry, so it is notified once per post.
		if (!viewers.contains(viewer)) {
			viewers.add(viewer);
		}
	}

	public void unregister(WebAppViewerFragment viewer) {
		viewers.remove(viewer);
	}

	/**
	 * 通知所有网页界面刷新，type 随 CLIENT_REFRESH_EVENT 交给网页。
	 */
	public void post(int type) {
		// Iterates over a copy, so a viewer that registers or unregisters inside its callback
		// cannot break the loop.
		for (WebAppViewerFragment viewer : new ArrayList<WebAppViewerFragment>(viewers)) {
			if (viewer.isResumed()) {
				viewer.sendRefreshEvent(type);
			} else {
				viewer.setPendingRefresh(true, type);
			}
		}
	}

	/**
	 * 各界面的订阅工具栏重新读取订阅状态。
	 */
	public void refreshStatus() {
		for (WebAppViewerFragment viewer : new ArrayList<WebAppViewerFragment>(viewers)) {
			if (viewer.toolbarProtocol != null) {
				viewer.toolbarProtocol.refreshView();
			}
		}
	}
}
