/*
 * Starts the ISBN search from the input field's keyboard action.
 */
package com.elnoren.mobile.resource.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final MyAndFriendsSubDataFragment fragment;

    SearchEditorActionListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3, 5 and 6 are the EditorInfo search, next and done actions. A hardware Enter counts
        // only on key up, so one press searches once.
        if (actionId == 3
                || actionId == 6 || actionId == 5
                ||
                (event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) { // 搜索事件
            fragment.searchInputIsbn();
        }
        // true is returned for every action, which marks each one as handled.
        return true;
    }
}
