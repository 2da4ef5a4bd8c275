/*
 * Builds a dropdown menu in a PopupWindow, taking its entries from a string-array resource, and
 * shows it. Taps go through PopupItemClickListener to the PopupActionListener. The window is built
 * lazily on the first show call and then reused, so the layout and menu array in effect at that
 * first show stay fixed for later shows. Callers set the listener, and the menu array if they need
 * another one, before the first show.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.R;
import com.fanzhou.util.DensityUtils;

public class CoursePopupWindow {

    Context context;
    /**
     * Read only in createPopupWindow, so setMenuArrayId has an effect only before the window is
     * first built.
     */
    private int menuArrayId = R.array.home_popupwindow_subscripte;
    PopupWindow popupWindow;
    PopupActionListener listener;

    public CoursePopupWindow(Context c) {
        this.context = c;
    }

    public PopupWindow createPopupWindow(int resourceId) {
        View popupWindowView = LayoutInflater.from(context).inflate(
                resourceId, null);
        // The width is a fixed 116 dp, converted to pixels for the screen density, and the height
        // wraps the list.
        popupWindow = new PopupWindow(popupWindowView,
                DensityUtils.dp2px(context, 116),
                LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) popupWindowView
                .findViewById(R.id.listView);
        String[] texts = context.getResources().getStringArray(menuArrayId);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.group_popupwindow_item, texts);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new PopupItemClickListener(this, adapter));

        // The background drawable, together with outside-touchable and focusable, lets a touch
        // outside the popup or the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        return popupWindow;
    }

    public void showTopRight(View parent) {
        // Only the first show builds the window, so a later showTopLeft reuses this layout rather
        // than the left one.
        if (popupWindow == null) {
            createPopupWindow(R.layout.group_popupwindow);
        }
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT,
                DensityUtils.dp2px(context, 5),
                DensityUtils.dp2px(context, 64));
        PopupManager.getInstance().add(popupWindow);
    }

    public void showTopLeft(View parent) {
        if (popupWindow == null) {
            createPopupWindow(R.layout.home_popwindow_left);
        }
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT,
                DensityUtils.dp2px(context, 6),
                DensityUtils.dp2px(context, 64));
        PopupManager.getInstance().add(popupWindow);
    }

    public void setListener(PopupActionListener listener) {
        this.listener = listener;
    }

    public void setMenuArrayId(int arrayId) {
        this.menuArrayId = arrayId;
    }

    public interface PopupActionListener {
        void onTeach();
        void onManage();
        void onStatistics();
        void onStudentManage();
        void onEdit();
        void onExam();
    }
}
