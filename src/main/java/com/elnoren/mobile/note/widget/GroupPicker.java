/*
 * Builds a PopupWindow in code with a notebook row and, when a group is given, a group row, and
 * colours the row that matches type. Clicking a row dismisses the popup and reports the choice to
 * the GroupPickCallback. The notebook row is kept so that onClick can tell the rows apart. Any
 * other clicked view counts as the group row.
 */
package com.elnoren.mobile.note.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.NoteBook;
import com.fanzhou.util.DensityUtils;

/**
 * The title drop-down of the note and topic editors: write into the notebook, or post a topic to
 * the group. type 0 marks the notebook as current, 1 the group.
 */
public class GroupPicker implements View.OnClickListener {

    public interface GroupPickCallback {
        void onNoteBookPicked(NoteBook noteBook);

        void onGroupPicked(Group group);
    }

    private final NoteBook noteBook;
    private final Group group;
    private final int type;
    /**
     * Optional: without it, clicks still close the popup but report nothing.
     */
    private GroupPickCallback listener;
    private PopupWindow popupWindow;
    /**
     * Replaced by every createPopupWindow call, so onClick compares against the rows of the latest
     * popup.
     */
    private TextView noteBookItem;

    public GroupPicker(NoteBook noteBook, Group group, int type) {
        this.noteBook = noteBook;
        this.group = group;
        this.type = type;
    }

    public void setListener(GroupPickCallback listener) {
        this.listener = listener;
    }

    public PopupWindow createPopup(Activity activity) {
        return createPopupWindow(activity);
    }

    public PopupWindow createPopupWindow(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // A null notebook shows the root label and is passed to onNoteBookPicked as null.
        noteBookItem = addItem(layout, "笔记：" + (noteBook == null ? "根目录" : noteBook.getName()), type == 0);
        // Without a group the popup has the notebook row only.
        if (group != null) {
            addItem(layout, "小组：" + group.getName(), type == 1);
        }
        // 200 dp wide and as tall as its rows; the true makes the popup focusable.
        popupWindow = new PopupWindow(layout, DensityUtils.dp2px(activity, 200),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background set together with outside touchable lets a touch outside the popup close
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    private TextView addItem(LinearLayout layout, String text, boolean current) {
        TextView item = new TextView(layout.getContext());
        int padding = DensityUtils.dp2px(layout.getContext(), 12);
        item.setPadding(padding, padding, padding, padding);
        item.setText(text);
        // The current row is blue and the others dark grey; a type other than 0 or 1 highlights no
        // row.
        item.setTextColor(current ? Color.rgb(0x00, 0x66, 0xCC) : Color.rgb(0x33, 0x33, 0x33));
        item.setOnClickListener(this);
        layout.addView(item);
        return item;
    }

    @Override
    public void onClick(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (listener == null) {
            return;
        }
        // Compared by identity with the stored row; if createPopupWindow never ran, noteBookItem
        // is null and every click reports the group.
        if (v == noteBookItem) {
            listener.onNoteBookPicked(noteBook);
        } else {
            listener.onGroupPicked(group);
        }
    }
}
