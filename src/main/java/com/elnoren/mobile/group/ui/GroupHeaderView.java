/*
 * Builds all rows in code, in a fixed order; each row is a RelativeLayout with a label on the left
 * and, for some rows, a value view aligned right. Every row carries an action number that dispatch
 * maps to one listener method; the new-member reminder row carries -1 and so reaches none. setup
 * fills the name, validation, visibility and avatar values from a Group. setAvatar can then show a
 * local file in place of the loaded logo.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.fanzhou.util.AvatarLoader;

import java.io.File;

/**
 * The head of a group's profile: a row each for its name, avatar, QR code, join validation,
 * members' visibility, adding members, activity and forwarding. A tap on a row goes to the
 * listener.
 */
public class GroupHeaderView extends LinearLayout {

    public interface OnChangedListener {
        void onAvatarClick();

        void onNameClick();

        void onQrcodeClick();

        void onValidateClick();

        void onMemberVisibleClick();

        void onAddMemberClick();

        void onActivityClick();

        void onForwardClick();
    }

    /**
     * May be null, and dispatch then ignores taps.
     */
    private OnChangedListener listener;
    final TextView nameValue;
    final ImageView avatarValue;
    final TextView validateValue;
    final TextView visibleValue;

    public GroupHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Row order here is the on-screen order, and each action number must match its case in
        // dispatch; e.g. the name row passes 1, which calls onNameClick.
        nameValue = valueText(row(R.id.rlName, "小组名称", 1));
        avatarValue = new ImageView(context);
        // The avatar row gets a 40dp square ImageView, aligned right, instead of a text value.
        RelativeLayout avatarRow = row(R.id.rlAvatar, "小组头像", 0);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        avatarRow.addView(avatarValue, lp);
        row(R.id.rlQRCodeSlide, "小组二维码", 2);
        validateValue = valueText(row(R.id.rlValidate, "加入验证", 3));
        // Action -1 falls to the default case in dispatch, so a tap on this row does nothing.
        row(R.id.rlRedHint, "新成员提醒", -1);
        visibleValue = valueText(row(R.id.rlQRCodeVisible, "成员可见", 4));
        row(R.id.rlAddMember, "添加成员", 5);
        row(R.id.rlGroupSetting, "小组活动", 6);
        // The forward row is given View.NO_ID instead of an id.
        row(View.NO_ID, "转发小组", 7);
    }

    /**
     * Builds a padded row holding its label, adds it to this view, and returns it so the caller
     * can put a value on the right.
     */
    private RelativeLayout row(int id, String label, final int action) {
        RelativeLayout row = new RelativeLayout(getContext());
        row.setId(id);
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView labelView = new TextView(getContext());
        labelView.setText(label);
        labelView.setTextColor(0xff333333);
        row.addView(labelView);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatch(action);
            }
        });
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView valueText(RelativeLayout row) {
        TextView value = new TextView(getContext());
        value.setTextColor(0xff999999);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        row.addView(value, lp);
        return value;
    }

    /**
     * Maps action numbers 0 to 7 to the listener. Any other number, and any tap before a listener
     * is set, does nothing.
     */
    void dispatch(int action) {
        if (listener == null) {
            return;
        }
        switch (action) {
            case 0:
                listener.onAvatarClick();
                break;
            case 1:
                listener.onNameClick();
                break;
            case 2:
                listener.onQrcodeClick();
                break;
            case 3:
                listener.onValidateClick();
                break;
            case 4:
                listener.onMemberVisibleClick();
                break;
            case 5:
                listener.onAddMemberClick();
                break;
            case 6:
                listener.onActivityClick();
                break;
            case 7:
                listener.onForwardClick();
                break;
            default:
                break;
        }
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void setup(Group group) {
        nameValue.setText(group.getName());
        // Only the value 1 counts as needing validation or as visible members; any other value
        // shows the negative text.
        validateValue.setText(group.getCheck() == 1 ? "需要验证" : "不需验证");
        visibleValue.setText(group.getMemberVisible() == 1 ? "是" : "否");
        // The small version of logo_img is used when logo_img is set, else the plain logo string;
        // the group icon is passed to the loader as the default drawable.
        String logo = group.getLogo_img() != null ? group.getLogo_img().getLitimg() : group.getLogo();
        AvatarLoader.loadImage(getContext(), avatarValue, logo, R.drawable.ic_forward_group);
    }

    /** Shows a new avatar picked on the device before it is uploaded. */
    public void setAvatar(File file) {
        // A null or nonexistent file leaves the current avatar unchanged.
        if (file != null && file.exists()) {
            avatarValue.setImageURI(Uri.fromFile(file));
        }
    }
}
