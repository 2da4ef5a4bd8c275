package com.fanzhou.widget;

import android.view.View;

/**
 * A {@link SharePanel} under the name its callers use; the chosen text goes to an
 * {@link OnMenuItemClickListener}.
 */
public class MenuPopupWindow extends SharePanel {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(String item);
    }

    public void showAt(View anchor, int gravity) {
        show(anchor, gravity);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        setCallback(listener == null ? null : new MenuCallback(listener));
    }

    static class MenuCallback implements Callback {
        final OnMenuItemClickListener listener;

        MenuCallback(OnMenuItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onShareSelected(String item) {
            listener.onMenuItemClick(item);
        }
    }
}
