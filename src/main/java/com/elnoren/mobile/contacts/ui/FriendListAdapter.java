package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.util.TimeFormatter;

/**
 * Shows each person as a FriendItemView row in the shared expandable contact adapter. What a row
 * shows depends on three inputs: checkable, the select mode inherited from the base class, and the
 * scene mode. Checkable rows show the attention time and an attention-delete button. Select mode
 * shows a check box that follows isSelectedUid. Resource scenes show an arrow and a resource
 * count. Other non-checkable rows get a follow or unfollow button styled by the person's topsign.
 * Click listeners that capture the row's person are attached on every bind.
 */
public class FriendListAdapter extends ContactExpandableAdapter {
	/**
	 * Changing this does not redraw existing rows; it takes effect on the next bind.
	 */
	protected boolean checkable = false;

	public FriendListAdapter(Context context) {
		super(context);
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	@Override
	protected View getPersonView(final ContactPersonInfo person, View convertView) {
		// Recycled rows keep whatever visibility and text the last bind left, so each bind below
		// sets the views again instead of assuming the layout defaults.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.activity_myfriends_item, null);
		}
		final FriendItemView view = (FriendItemView) convertView;
		view.bindPerson(person, true);
		view.timeView.setVisibility(View.VISIBLE);
		if (checkable) {
			view.setShowAttentionDelButton(true);
			// An attention time of 0 shows as blank rather than being formatted.
			view.timeView.setText(person.getAttentionTime() == 0 ? "" : TimeFormatter
					.formatTime(person.getAttentionTime()));
		} else {
			view.timeView.setText(TimeFormatter.formatTime(person
					.getInsertTime()));
		}
		// The follow button is hidden first, and only the non-checkable, non-resource branch turns
		// it back on, so a reused row does not keep a button from its earlier person.
		view.attentionView.setVisibility(View.GONE);
		
		if (selectMode) {
			view.selectBox.setVisibility(View.VISIBLE);
			if (isSelectedUid(person.getUid())) {
				view.selectBox.setChecked(true);
			} else {
				view.selectBox.setChecked(false);
			}
		} else {
			view.selectBox.setVisibility(View.GONE);

			if (mode == CommonConstants.SCENE_FRIEND_RESOURCE
					|| mode == CommonConstants.SCENE_ATTENTION_RESOURCE) {
				view.rightArrowView.setVisibility(View.VISIBLE);
				// A negative resource count blanks the text.
				if (person.getResCount() < 0) {
					view.countView.setText("");
				} else {
					view.countView.setVisibility(View.VISIBLE);
					view.countView.setText(person.getResCount() + "");
				}
			} else if (!checkable){
				view.attentionView.setVisibility(View.VISIBLE);
				// This test matches FriendFollowClickListener: a topsign other than 1 shows the
				// "+关注" label, and the click then passes true.
				if (person.getTopsign() != 1) {
					view.attentionView.setText("+关注");
					view.attentionView.setBackgroundResource(R.drawable.blue_btn_border_5);
					view.attentionView.setTextColor(this.context.getResources().getColor(
							R.color.normal_blue));
				} else {
					view.attentionView.setText("取消关注");
					view.attentionView.setBackgroundResource(R.drawable.gray_btn_border_5);
					view.attentionView.setTextColor(this.context.getResources().getColor(
							R.color.account_gray));
				}
			}


		}

		// The listeners are rebuilt on each bind because a reused row would otherwise act on the
		// person it showed before.
		view.attentionView.setOnClickListener(new FriendFollowClickListener(this, person));
		view.attentionDeleteView.setOnClickListener(new PersonUnselectListener(this, person));
		view.deleteView.setOnClickListener(new PersonSelectListener(this, person));
		if (mode == CommonConstants.SCENE_FRIEND_RESOURCE
				|| mode == CommonConstants.SCENE_ATTENTION_RESOURCE) {
			// This listener is attached only in the two resource scenes; in other modes the avatar
			// listener is left as it was.
			view.avatarView.setOnClickListener(new PersonDeleteListener(this, person));
		}
		return convertView;
	}
}
