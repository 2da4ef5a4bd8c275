/*
 * A single shared instance keeps weak references to registered popup windows and dialogs in one
 * list, and holds the current popup apart from it. Every register and add alias ends in keep,
 * which skips null and anything already kept; setCurrentPopup also keeps what it sets. dismissAll
 * matches each item's context to the activity by unwrapping base contexts, and it drops references
 * whose object was collected, as remove does too. All list access happens under the instance's
 * lock.
 */
package com.elnoren.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the popup windows and dialogs the screens show, so that a screen being closed can
 * dismiss those it left open. Only weak references are held. The current popup is the one popup
 * shown at a time: setting another dismisses it.
 */
public final class PopupManager {

    private static final PopupManager instance = new PopupManager();

    private final List<WeakReference<Object>> shown = new ArrayList<WeakReference<Object>>();
    /**
     * Held weakly as well, so being current never keeps a popup alive.
     */
    private WeakReference<PopupWindow> current;

    private PopupManager() {
    }

    public static PopupManager getInstance() {
        return instance;
    }

    public synchronized void register(PopupWindow popupWindow) {
        keep(popupWindow);
    }

    public void add(PopupWindow popupWindow) {
        register(popupWindow);
    }

    public void addPopup(PopupWindow popupWindow) {
        register(popupWindow);
    }

    public void addPopupWindow(PopupWindow popupWindow) {
        register(popupWindow);
    }

    public void register(Dialog dialog) {
        add(dialog);
    }

    public synchronized void add(Dialog dialog) {
        keep(dialog);
    }

    public void addDialog(Dialog dialog) {
        add(dialog);
    }

    /**
     * Makes the popup the current one, dismissing the one before it.
     */
    public synchronized void setCurrentPopup(PopupWindow popupWindow) {
        PopupWindow previous = current == null ? null : current.get();
        // Setting the same popup again does not dismiss it, and a popup already closed is left
        // alone.
        if (previous != null && previous != popupWindow && previous.isShowing()) {
            previous.dismiss();
        }
        current = popupWindow == null ? null : new WeakReference<PopupWindow>(popupWindow);
        keep(popupWindow);
    }

    public synchronized void remove(PopupWindow popupWindow) {
        Iterator<WeakReference<Object>> it = shown.iterator();
        while (it.hasNext()) {
            Object item = it.next().get();
            // Collected references are dropped along the way, and the popup also stops being the
            // current one if it was.
            if (item == null || item == popupWindow) {
                it.remove();
            }
        }
        if (current != null && current.get() == popupWindow) {
            current = null;
        }
    }

    /**
     * Dismisses every kept popup and dialog that belongs to the activity and forgets them.
     */
    public synchronized void dismissAll(Activity activity) {
        Iterator<WeakReference<Object>> it = shown.iterator();
        while (it.hasNext()) {
            Object item = it.next().get();
            if (item == null) {
                it.remove();
            } else if (item instanceof PopupWindow) {
                PopupWindow popup = (PopupWindow) item;
                View content = popup.getContentView();
                // A popup with no content view has no context to match, so it is dismissed for any
                // activity. Items that belong to another activity stay kept.
                if (content == null || activityOf(content.getContext()) == activity) {
                    if (popup.isShowing()) {
                        popup.dismiss();
                    }
                    it.remove();
                }
            } else if (item instanceof Dialog) {
                Dialog dialog = (Dialog) item;
                if (activityOf(dialog.getContext()) == activity) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    it.remove();
                }
            }
        }
    }

    private void keep(Object item) {
        if (item == null) {
            return;
        }
        // The duplicate check is by identity and scans the whole list.
        for (WeakReference<Object> ref : shown) {
            if (ref.get() == item) {
                return;
            }
        }
        shown.add(new WeakReference<Object>(item));
    }

    private static Activity activityOf(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found. A context whose chain ends
        // without one gives null, and such an item then matches no activity.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
