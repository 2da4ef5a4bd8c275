package com.fanzhou.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A small popup list of texts shown at a corner of the screen, below the title bar; tapping a text
 * hands it to the {@link Callback}. The app's other text menus ({@link MenuPopup},
 * {@link ListPopupMenu}, {@link MenuPopupWindow}, {@link ListMenuPopup}) are this panel under their
 * callers' names.
 */
public class SharePanel {

    public interface Callback {
        void onShareSelected(String item);
    }

    final List<String> items = new ArrayList<String>();
    PopupWindow popupWindow;
    private Callback callback;

    /** Builds the panel's list of texts. */
    public void setItems(Context context, List<String> texts) {
        items.clear();
        if (texts != null) {
            items.addAll(texts);
        }
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new ItemClickListener(this));
        int width = (int) (160 * context.getResources().getDisplayMetrics().density);
        popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Shows the panel in the anchor's window at the gravity's corner (such as TOP | RIGHT), just
     * below the anchor's bottom edge.
     */
    public void show(View anchor, int gravity) {
        if (popupWindow == null) {
            setItems(anchor.getContext(), items);
        }
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.showAtLocation(anchor, gravity, 0, location[1] + anchor.getHeight());
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Hands a chosen text to the callback. */
    void onItemSelected(String item) {
        if (callback != null) {
            callback.onShareSelected(item);
        }
    }

    static class ItemClickListener implements AdapterView.OnItemClickListener {
        final SharePanel panel;

        ItemClickListener(SharePanel panel) {
            this.panel = panel;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            panel.onItemSelected(panel.items.get(position));
        }
    }
}
