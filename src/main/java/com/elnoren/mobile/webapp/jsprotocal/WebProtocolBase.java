package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.elnoren.bookshelf.BookshelfManager;
import com.elnoren.widget.ReaderEx4Phone;
import com.fanzhou.ui.WebClient;

/**
 * 与书架打交道的协议的基类：书架（书的文件夹）和在线打开一本书。
 */
public abstract class WebProtocolBase extends BaseJsProtocol {

	public static final String BOOK_SCHEME = "book://";

	protected BookshelfManager shelfDao;

	public WebProtocolBase(Activity activity, WebClient webClient) {
		super(activity, webClient);
		// Taken once from the singleton at construction, so every subclass instance works on the
		// same shelf.
		shelfDao = BookshelfManager.getInstance();
	}

	/**
	 * "book://" 地址换成可以下载阅读的 http 地址。
	 */
	public String convertBookProtocol(String bookProtocol) {
		if (bookProtocol != null && bookProtocol.startsWith(BOOK_SCHEME)) {
			return "http://" + bookProtocol.substring(BOOK_SCHEME.length());
		}
		return bookProtocol;
	}

	/**
	 * 在阅读器中打开一本书，从给定的页开始。
	 */
	public void openBook(String url, int pageType, int pageNo, int bookType) {
		Intent intent = new Intent(getActivity(), ReaderEx4Phone.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// The three page and book values travel as intent extras under their own names.
		intent.putExtra("pageType", pageType);
		intent.putExtra("pageNo", pageNo);
		intent.putExtra("bookType", bookType);
		getActivity().startActivity(intent);
	}
}
