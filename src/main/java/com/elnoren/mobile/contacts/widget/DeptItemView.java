/*
 * Row view for one department or group. After inflation it looks up its child views.
 * setDepartmentInfo fills the name and member count and decides whether the entry may be deleted,
 * and setButtonsVisible lets the row container extend to make room for the shown action buttons.
 * The current user's id is read once at inflation and compared with the department's creator. When
 * registered as a click listener, a click opens ContactsPersonActivity for the bound department.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.ui.ContactsPersonActivity;
import com.fanzhou.util.DensityUtils;

/**
 * 群组列表项视图
 * 
 */
public class DeptItemView extends LinearLayout implements View.OnClickListener {

    public View itemContainer;
    public TextView editButton;
    public TextView deleteButton;
    public TextView chatGroupButton;
    public TextView groupButton;
    public CheckBox selectBox;
    public TextView countView;
    public View leftArea;

    private TextView nameView;
    private TextView selfCreateView;
    private ContactsDepartmentInfo departmentInfo;
    private boolean selectable = false;
    private int currentUserId;

    public DeptItemView(Context context) {
        super(context);
    }

    public DeptItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemContainer = findViewById(R.id.itemContainer);
        nameView = (TextView) findViewById(R.id.tv_name);
        selfCreateView = (TextView) findViewById(R.id.tv_self_create);
        leftArea = findViewById(R.id.v_left_area);
        try {
			// A non-numeric user id is ignored and leaves currentUserId at 0, so the creator check
			// then only passes for a creator id of 0.
			currentUserId = Integer.parseInt(ApiUrls.getUserId(getContext()));
		} catch (NumberFormatException e) {

		}
        editButton = (TextView) findViewById(R.id.tvEdit);
        deleteButton = (TextView) findViewById(R.id.tvDelete);
        chatGroupButton = (TextView) findViewById(R.id.tvChatGroup);
        groupButton = (TextView) findViewById(R.id.tvGroup);
        selectBox = (CheckBox) findViewById(R.id.cb_selected);
        countView = (TextView) findViewById(R.id.tvCount);
        // Not clickable, so the checkbox only shows state set through setChecked and taps go to
        // the row.
        selectBox.setClickable(false);
    }

    public void setDepartmentInfo(ContactsDepartmentInfo departmentInfo) {
        this.departmentInfo = departmentInfo;
        nameView.setText(departmentInfo.getName());
        // A negative count blanks the text instead of showing a number.
        if (departmentInfo.getUsercount() >= 0) {
            countView.setText(departmentInfo.getUsercount() + "");
        } else {
            countView.setText("");
        }
        // Deletable only for custom departments (custom == 1) created by the current user.
        if (departmentInfo.getCustom() == 1 && departmentInfo.getCreatorid() == currentUserId) {
            setDeletable(true);
        } else {
            setDeletable(false);
        }
    }

    public ContactsDepartmentInfo getDepartmentInfo() {
        return departmentInfo;
    }

    public void setDeletable(boolean deletable) {
        // Writes the flag into the bound ContactsDepartmentInfo, so setDepartmentInfo must have
        // run first; the self-created label appears only for a deletable department at level 1.
        this.departmentInfo.setCanDel(deletable);
        selfCreateView.setVisibility((departmentInfo.getLevel() == 1 && deletable) ? VISIBLE : GONE);
    }

    public void setButtonsVisible(boolean editButtonVisible, boolean deleteButtonVisible, boolean createChatGroupButtonVisible) {
        // Widths are in dp: 140 for the chat-group pair and 70 each for edit and delete. With all
        // three shown, the right margin becomes -dip2px(280), for example -560 px at density 2, so
        // the container extends past the row's right edge by that much.
        MarginLayoutParams lp = (MarginLayoutParams) this.itemContainer.getLayoutParams();
        int width = 0;
        if (createChatGroupButtonVisible) {
            chatGroupButton.setVisibility(VISIBLE);
            groupButton.setVisibility(VISIBLE);
            width += 140;
        } else {
            chatGroupButton.setVisibility(GONE);
            groupButton.setVisibility(GONE);
        }
        if (editButtonVisible) {
            editButton.setVisibility(VISIBLE);
            width += 70;
        } else {
            lp.rightMargin = 0;
            editButton.setVisibility(GONE);
        }
        if (deleteButtonVisible) {
            deleteButton.setVisibility(VISIBLE);
            width += 70;
        } else {
            lp.rightMargin = 0;
            deleteButton.setVisibility(GONE);
        }
        lp.rightMargin = -DensityUtils.dip2px(getContext(), width);
        this.itemContainer.setLayoutParams(lp);
    }

    public void setSelect(boolean selectable) {
        this.selectable = selectable;
        if (selectable) {
            selectBox.setVisibility(VISIBLE);
        } else {
            selectBox.setVisibility(GONE);
        }
    }

    public void setChecked(boolean isChecked) {
        selectBox.setChecked(isChecked);
    }

    public boolean isChecked() {
        return selectBox.isChecked();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), ContactsPersonActivity.class);
        // The department object travels as an extra under the key department.
        intent.putExtra("department", departmentInfo);
        getContext().startActivity(intent);
    }

}
