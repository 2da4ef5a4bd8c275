/*
 * Starts the ISBN search from the keyboard of the search field.
 */
package com.elnoren.mobile.resource.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener2 implements TextView.OnEditorActionListener {

    final SubscriptionFragment host;

    SearchEditorActionListener2(SubscriptionFragment outer){
        host = outer;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter counts only on key release, so one press triggers one search rather
        // than two. event can be null, so it is checked before use.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || (event != null && event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            /**
             * 键盘的搜索、完成、下一步和回车都触发搜索
             */
            host.searchIsbn();
        }
        // Returning true consumes every editor action, even one that started no search.
        return true;
    }

}
