/*
 * Builds the messages tab's add menu from a layout and routes taps on its five rows to a
 * MenuListener. createPopupWindow wires every row to this class and keeps the window, so onClick
 * can close it before dispatching. Dispatch goes by view id, so the order of the ids array does
 * not matter.
 */
package com.elnoren.mobile.chat.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnoren.mobile.R;

/**
 * The "+" menu of the messages tab: start a group chat, send a message, write a notice, write a
 * mail, add a friend. A tap closes the menu and calls the listener.
 */
public class ChatMenuPopup implements View.OnClickListener {

    public interface MenuListener {
        void onStartGroupChat();

        void onCreateNotice();

        void onSendMessage();

        void onCreateMail();

        void onAddFriend();
    }

    private MenuListener listener;
    private PopupWindow popupWindow;

    public void setOnMenuClickListener(MenuListener listener) {
        this.listener = listener;
    }

    public PopupWindow createPopupWindow(Activity activity) {
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_chat_menu, null);
        int[] ids = {R.id.tv_menu_group_chat, R.id.tv_menu_message, R.id.tv_menu_notice,
                R.id.tv_menu_mail, R.id.tv_menu_add_friend};
        for (int id : ids) {
            // Each id must exist in popup_chat_menu, or findViewById returns null and this call
            // fails.
            content.findViewById(id).setOnClickListener(this);
        }
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside touch lets a touch outside the popup close
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    @Override
    public void onClick(View v) {
        // The menu closes on every tap, even when no listener is set. Only after that is the id
        // mapped to a callback.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_menu_group_chat) {
            listener.onStartGroupChat();
        } else if (id == R.id.tv_menu_message) {
            listener.onSendMessage();
        } else if (id == R.id.tv_menu_notice) {
            listener.onCreateNotice();
        } else if (id == R.id.tv_menu_mail) {
            listener.onCreateMail();
        } else if (id == R.id.tv_menu_add_friend) {
            listener.onAddFriend();
        }
    }
}
