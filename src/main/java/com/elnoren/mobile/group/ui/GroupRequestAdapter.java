/*
 * Shows one row per join request message and reuses rows handed back by the list. Each row holds
 * its text, an agree mark and a reject mark as children 0, 1 and 2, and getView finds them by that
 * order. The marks show only while isCheck is 0, and they pass the message and the new state to
 * the action callback, which does the work.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.GroupMessage;
import com.elnoren.mobile.resource.flower.UserFlower;

import java.util.List;

/**
 * The join requests of my groups: who asks to join which group, and agree and reject buttons
 * while a request is waiting (isCheck 0); afterwards the outcome.
 */
public class GroupRequestAdapter extends BaseAdapter {

    public interface RequestActionCallback {
        void onAgree(GroupMessage message, int state);

        void onReject(GroupMessage message, int state);
    }

    /**
     * Shared with the request fragment; isCheck is compared against it to label agreed requests.
     */
    static final int STATE_AGREE = GroupRequestFragment.CHECK_AGREE;
    static final int STATE_REJECT = 2;

    private final Context context;
    private final List<GroupMessage> messages;
    final List<UserFlower> flowers;
    private RequestActionCallback actionCallback;

    public GroupRequestAdapter(Context context, List<GroupMessage> messages, List<UserFlower> flowers) {
        this.context = context;
        this.messages = messages;
        this.flowers = flowers;
    }

    public void setOnRequestActionListener(RequestActionCallback callback) {
        this.actionCallback = callback;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public GroupMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row is taken to be one of this adapter's own rows; a new row is built only when
        // none is given.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            // Children are added in the order text, agree, reject, and the binding below depends
            // on that order.
            TextView text = new TextView(context);
            text.setTextColor(0xff333333);
            row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView agree = new TextView(context);
            agree.setText("同意");
            agree.setTextColor(0xff0099ff);
            agree.setPadding(pad, 0, pad, 0);
            row.addView(agree);
            TextView reject = new TextView(context);
            reject.setText("拒绝");
            reject.setTextColor(0xffff3b30);
            row.addView(reject);
        }
        final GroupMessage message = getItem(position);
        TextView text = (TextView) row.getChildAt(0);
        // Missing names become empty text rather than "null".
        String who = message.getPersonName() == null ? "" : message.getPersonName();
        String group = message.getCircleName() == null ? "" : message.getCircleName();
        // An isCheck equal to the agree state adds the agreed note, 2 adds the rejected note, and
        // any other value adds none.
        String state = message.getIsCheck() == STATE_AGREE ? "（已同意）" : message.getIsCheck() == STATE_REJECT ? "（已拒绝）" : "";
        text.setText(who + " 申请加入 " + group + state);
        // Only 0 counts as waiting, so a request in any other state hides both marks.
        boolean waiting = message.getIsCheck() == 0;
        row.getChildAt(1).setVisibility(waiting ? View.VISIBLE : View.GONE);
        row.getChildAt(2).setVisibility(waiting ? View.VISIBLE : View.GONE);
        // The handlers are set on each bind, so a reused row acts on the message it now shows
        // rather than the one it was built for.
        row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback a tap does nothing.
                if (actionCallback != null) {
                    actionCallback.onAgree(message, STATE_AGREE);
                }
            }
        });
        row.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionCallback != null) {
                    actionCallback.onReject(message, STATE_REJECT);
                }
            }
        });
        return row;
    }
}
