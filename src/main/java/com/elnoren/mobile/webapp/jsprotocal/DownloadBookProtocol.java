package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.text.TextUtils;

import com.elnoren.document.Book;
import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebappParser;
import com.elnoren.util.BookUtils;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;


public class DownloadBookProtocol extends WebProtocolBase {


    public DownloadBookProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.protocolName = "CLIENT_DOWNLOAD_BOOK";
    }

    @Override
    public void handleRequest(String arg) {
        try {
            // An empty argument does nothing, and a parse failure is only logged.
            if (!StringUtils.isEmpty(arg)) {
                JSONObject object = new JSONObject(arg);
                String tipMessage = object.optString("tipMessage");

                // The argument is parsed twice: here for tipMessage, and inside handleBookProtocol
                // for the book.
                if (handleBookProtocol(arg)) {
                    if (StringUtils.isEmpty(tipMessage)) {
                        showToast(R.string.already_add_to_bookshelf);
                    } else {
                        showMessage(tipMessage);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean handleBookProtocol(String arg) {
        boolean hasBook = false;
        Book book = WebappParser.parseBook(arg);
        if (book != null && book.getBookType() >= 0) {
            boolean downloadOnline = false;
            if (!TextUtils.isEmpty(book.bookProtocol) && book.bookProtocol.startsWith("book://")) {
                downloadOnline = true;
            }
            if (downloadOnline) {
                book.bookProtocol = convertBookProtocol(book.bookProtocol);
                openBook(book.bookProtocol, 0, 0, -1);
            } else {
                // On this path the link itself becomes the download URL. An empty link adds
                // nothing and returns false.
                book.pdzUrl = book.bookProtocol;
                if (book != null && !TextUtils.isEmpty(book.bookProtocol)) {
                    hasBook = true;
                    ScoreProtocol.addBookToShelf(book, shelfDao, null);
                    // The cover is saved under the book's SSID as a string, together with the book
                    // file path from BookUtils.
                    ScoreProtocol.saveBookCover(getActivity(), String.valueOf(book.ssid), book.cover, BookUtils.getBookFile(book).getAbsolutePath());
                }
            }
        }
        return hasBook;
    }

}
