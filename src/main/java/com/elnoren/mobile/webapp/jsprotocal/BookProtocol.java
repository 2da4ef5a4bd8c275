/*
 * Opens the bookshelf screen titled "书架". It ignores the page's params and sends nothing back to
 * the page.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.bookshelf.BookShelf;
import com.fanzhou.ui.WebClient;

/**
 * 打开书架。
 */
public class BookProtocol extends BaseJsProtocol {
	public BookProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_OPEN_BOOKSHELF";
	}

	@Override
	public void handleRequest(String params) {
		Intent intent = new Intent(activity, BookShelf.class);
		intent.putExtra("title", "书架");
		activity.startActivity(intent);
	}
}
