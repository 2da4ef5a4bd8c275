/*
 * Bottom popup that lists options, each a label with an icon. show builds the window and a list
 * whose row order follows the map's insertion order. Taps go from TouchInterceptor through
 * SingleTapListener to OptionItemClickHandler, which reports the chosen label to the listener
 * given to setListener. The window is registered with PopupManager after it is shown.
 */
package com.elnoren.mobile.forward;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class OptionsPopup implements View.OnClickListener, PopupWindow.OnDismissListener {
    private PopupWindow popup;

    OnOptionSelectedListener listener;

    public void show(Context context, View parent, LinkedHashMap<String, Integer> iconMap) {

        // Copies the caller's map and takes the keys in the same insertion order. Row i of the
        // adapter then always matches items.get(i), which the click handler relies on.
        LinkedHashMap<String, Integer> unmodifiableIconMap = new LinkedHashMap<>();
        unmodifiableIconMap.putAll(iconMap);
        final List<String> items = new ArrayList<>();
        Collections.addAll(items, unmodifiableIconMap.keySet().toArray(new String[unmodifiableIconMap.keySet().size()]));

        // 初始化popupWindow
        LayoutInflater inflater = LayoutInflater.from(context);
        View pwView = inflater.inflate(R.layout.pw_options_panel, null);
        // The final true makes the window focusable, so it takes touch and key focus while shown.
        popup = new PopupWindow(pwView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, even a transparent one, lets the outside-touch setting dismiss
        // the window.
        popup.setBackgroundDrawable(new ColorDrawable(context.getResources()
                .getColor(android.R.color.transparent)));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(this);

        // popupWindow listeners.
        ImageButton dismiss = (ImageButton) pwView.findViewById(R.id.btn_dismiss);
        dismiss.setOnClickListener(this);

        RecyclerView optionsList = (RecyclerView) pwView.findViewById(R.id.rv_options);
        OptionAdapter adapter = new OptionAdapter(context, items, unmodifiableIconMap);
        optionsList.setAdapter(adapter);
        // Taps are found by a gesture detector on the whole list rather than by per-row listeners.
        // The same items list is passed so that positions map back to labels.
        optionsList.addOnItemTouchListener(new TouchInterceptor(context, new OptionItemClickHandler(this, items)));

        popup.setAnimationStyle(R.style.popupwindow_bottom_anmation);
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        PopupManager.getInstance().register(popup);
    }

    public void dismiss() {
        // Does nothing before show has run or once the window is no longer showing.
        if (popup == null || !popup.isShowing()) {
            return;
        }

        popup.dismiss();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.btn_dismiss) {
            popup.dismiss();
        }
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Passes every touch on the list to a gesture detector without consuming it, so scrolling
     * still works and only single taps become item clicks.
     */
    class TouchInterceptor implements RecyclerView.OnItemTouchListener {
        GestureDetector gestureDetector;
        RecyclerView recyclerView;

        public TouchInterceptor(Context context, OnItemClickListener onClick) {
            gestureDetector = new GestureDetector(context, new SingleTapListener(this, OptionsPopup.this, onClick));
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Records the list on the first intercepted event. SingleTapListener reads this field,
            // and it is set before the detector can report any tap.
            if (recyclerView == null) {
                recyclerView = rv;
            }
            gestureDetector.onTouchEvent(e);
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(String option);
    }

    /**
     * Must be set before the user taps an option, because the click handler calls the listener
     * without a null check.
     */
    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }
}
