/*
 * A plain holder for a favourites response: a result code, item and page counts, and an error
 * message, each with a getter and setter and no checks.
 */
package com.elnoren.mobile.rss;

/**
 * The answer of a favourites request.
 */
public class FavoriteResult {

    /**
     * Unset fields keep Java defaults: 0 for the code and counts, and null for errorMsg.
     */
    private int result;
    private int itemCount;
    private int pageCount;
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
