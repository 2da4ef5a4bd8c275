package com.fanzhou.widget;

/**
 * A {@link SharePanel} under the name its callers use; the chosen text goes to an
 * {@link OnItemClickListener}.
 */
public class ListPopupMenu extends SharePanel {

    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setCallback(listener == null ? null : new ItemCallback(listener));
    }

    static class ItemCallback implements Callback {
        final OnItemClickListener listener;

        ItemCallback(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onShareSelected(String item) {
            listener.onItemClick(item);
        }
    }
}
