package com.fanzhou.widget;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A {@link MenuPopupWindow} under the names its callers use.
 */
public class ListMenuPopup extends MenuPopupWindow {

    public void init(Context context, List<String> texts) {
        setItems(context, texts);
    }

    public void showAtAnchor(View anchor, int gravity) {
        show(anchor, gravity);
    }
}
