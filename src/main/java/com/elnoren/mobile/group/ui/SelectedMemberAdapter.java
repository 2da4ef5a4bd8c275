/*
 * Holds the members picked for a new group as plain rows built in code: a name that fills the row
 * and a red remove label at its end. A tap on the label only reports the member and its row
 * position to the registered OnRemoveListener. The list changes only when something calls
 * removeItem, which finds the entry by uid, or by name when the entry has no uid. Rows are reused
 * by the list view, so each bind sets the text and the click handler again.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

import java.util.List;

/** The people chosen for a new group, each with a button that takes them off again. */
public class SelectedMemberAdapter extends ArrayAdapter<ContactPersonInfo> {

    /**
     * Receives remove requests from the rows; this adapter itself calls only onRemoveMember, with
     * the item and its position at the time the row was bound.
     */
    public interface OnRemoveListener {
        void onRemoveMember(ContactPersonInfo user, int position);

        void onRemoveDept(ContactsDepartmentInfo deptInfo, int position);
    }

    private OnRemoveListener removeListener;

    public SelectedMemberAdapter(Context context, List<ContactPersonInfo> members) {
        // Resource id 0 because getView builds every row itself and never inflates a layout.
        super(context, 0, members);
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.removeListener = listener;
    }

    /** Takes off the entry with the same uid (or the same name, for entries without one). */
    public void removeItem(ContactPersonInfo user) {
        for (int i = 0; i < getCount(); i++) {
            ContactPersonInfo item = getItem(i);
            // An entry with a uid matches only an equal uid, so a user without a uid never matches
            // it; an entry without a uid falls back to equal, non-null names. Example: item uid
            // null and name "Li", user name "Li", so that item is removed.
            boolean same = item.getUid() != null ? item.getUid().equals(user.getUid())
                    : item.getName() != null && item.getName().equals(user.getName());
            if (same) {
                remove(item);
                // Returning right after the first match removes only one entry, and the loop never
                // runs on with indices shifted by the removal.
                return;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            TextView name = new TextView(getContext());
            name.setTextColor(0xff333333);
            // Width 0 with weight 1 gives the name all spare width, which pushes the remove label
            // to the right edge.
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView remove = new TextView(getContext());
            remove.setText("移除");
            remove.setTextColor(0xffff3b30);
            row.addView(remove);
        }
        // Children are found by index (0 is the name, 1 the remove label), the order in which they
        // were added above.
        final ContactPersonInfo item = getItem(position);
        ((TextView) row.getChildAt(0)).setText(item.getName());
        // A new listener is set on each bind, since a reused row would otherwise report the member
        // it showed before.
        row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeListener != null) {
                    removeListener.onRemoveMember(item, position);
                }
            }
        });
        return row;
    }
}
