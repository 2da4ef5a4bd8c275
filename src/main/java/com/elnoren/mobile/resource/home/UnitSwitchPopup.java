/*
 * The constructor builds a two-row list in a focusable popup. The first row shows the current
 * unit's name, or a placeholder, and the second is the entry for joining another unit.
 * UnitItemClickListener handles taps on the rows, and UnitPopupDismissListener relays the dismiss.
 * The row labels are fixed at construction, so a later change of unit shows only in a new popup.
 */
package com.elnoren.mobile.resource.home;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.unit.UnitInfo;

/**
 * The unit picker under the unit homepage's title: the unit the user is in, and an entry to join
 * another unit with an invitation code (which makes it the current unit).
 */
public class UnitSwitchPopup {

    public interface OnDismissListener {
        void onDismiss();
    }

    final Activity activity;
    /**
     * May be null; UnitItemClickListener then skips the login check and opens the invitation code
     * page directly.
     */
    final AccountService.AccountBinder accountChecker;
    final PopupWindow popup;
    /**
     * Package-private and nullable; UnitPopupDismissListener reads it when the popup closes.
     */
    OnDismissListener onDismissListener;

    public UnitSwitchPopup(Activity activity, LoaderManager loaderManager, AccountService.AccountBinder accountChecker) {
        this.activity = activity;
        this.accountChecker = accountChecker;
        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        UnitInfo unit = AccountManager.getInstance(activity).getCurrentUnit();
        // Placeholder text used when there is no current unit or it has no name.
        String current = unit == null || unit.getName() == null ? "未选择单位" : unit.getName();
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{current, "加入其它单位"}));
        list.setOnItemClickListener(new UnitItemClickListener(this));
        // Focusable, so the back key dismisses the popup. A background drawable is set because
        // older Android versions need one before outside touches dismiss a popup.
        popup = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new UnitPopupDismissListener(this));
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void show(View anchor) {
        popup.showAsDropDown(anchor);
    }

    /**
     * Called by UnitItemClickListener before it acts on the tapped row.
     */
    final void dismiss() {
        popup.dismiss();
    }
}
