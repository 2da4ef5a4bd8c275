/*
 * Title bar for the note list. It shows either a plain title or three radio tabs, and the first
 * tab displays the currently selected note group. Tapping a tab other than the selected one posts
 * a NoteTabClickEvent carrying the tab id and the group. Tapping the selected first tab again
 * opens a group-picking popup. A group chosen there goes through FriendGroupSelectListener into
 * setSelFriendGroup, which updates the label and notifies the NoteGroupListener.
 * TitleBarDismissListener resets the tab's arrow when the popup closes.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoren.core.util.PopupManager;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteGroup;
import com.elnoren.mobile.note.event.NoteTabClickEvent;
import com.fanzhou.util.DensityUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NoteListTitleBar extends LinearLayout implements View.OnClickListener {

	public TextView titleView;
	public RadioGroup radioGroup;
	public RadioButton friendButton;
	public RadioButton groupsButton;
	public RadioButton myButton;
	/**
	 * Set only by the select tab methods. It starts null, so until one of them is called, every
	 * tab tap is posted as an event.
	 */
	private Button selectedTab;
	
	private List<NoteGroup> noteGroups;
	/**
	 * Package-private so FriendGroupSelectListener can compare against it. reset gives it a
	 * default, so it is never null.
	 */
	NoteGroup selNoteGroup;
	
	public NoteListTitleBar(Context context) {
		super(context);
		initViews();
	}

	public NoteListTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.view_note_list_title_bar, this);
		titleView = (TextView) ViewUtils.findView(v, R.id.tvTitle);
		radioGroup = (RadioGroup) ViewUtils.findView(v, R.id.rgContainer);
		friendButton = (RadioButton) ViewUtils.findView(v, R.id.rbtnFriend);
		groupsButton = (RadioButton) ViewUtils.findView(v, R.id.rbtnGroups);
		myButton = (RadioButton) ViewUtils.findView(v, R.id.rbtnMy);
		
		friendButton.setOnClickListener(this);
		groupsButton.setOnClickListener(this);
		myButton.setOnClickListener(this);
		
		reset();
	}

	public void reset() {
		// The default group has id 1 and the "all" label, and the first tab's text is set to
		// match.
		selNoteGroup = new NoteGroup(1, getResources().getString(R.string.pcenter_notes_all_all));
		friendButton.setText(R.string.pcenter_notes_all_all);
	}
	
	public void showTitle(String title) {
		radioGroup.setVisibility(View.GONE);
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Of the three tab methods, only this one hides the plain title. All three give the first tab
	 * the blue down arrow.
	 */
	public void selectFriendTab() {
		titleView.setVisibility(View.GONE);
		radioGroup.check(R.id.rbtnFriend);
		selectedTab = friendButton;
		friendButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_ic_down, 0);
	}
	
	public void selectGroupsTab() {
		radioGroup.check(R.id.rbtnGroups);
		selectedTab = groupsButton;
		friendButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_ic_down, 0);
	}
	
	public void selectMyTab() {
		radioGroup.check(R.id.rbtnMy);
		selectedTab = myButton;
		friendButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_ic_down, 0);
	}

	private NoteGroupSelectPopup groupPopup;
	public void showFriendPopup() {
		// The popup object is created once and reused, but each call builds a new PopupWindow that
		// preselects the current group's id.
		if (groupPopup == null) {
			groupPopup = new NoteGroupSelectPopup(getContext());
		}
		
		groupPopup.setListener(new FriendGroupSelectListener(this));
		
		PopupWindow pw = groupPopup.createPopup(getContext(), selNoteGroup.getId());
		pw.setOnDismissListener(new TitleBarDismissListener(this));
		// The drop-down is anchored under the first tab and shifted 20 dp left. It is registered
		// with PopupManager, and the tab's arrow shows the white up icon until dismissal restores
		// it.
		pw.showAsDropDown(friendButton, -DensityUtils.dp2px(getContext(), 20), 0);
		PopupManager.getInstance().register(pw);
		friendButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.white_ic_up, 0);
	}
	
	public NoteGroup getSelNoteGroup() {
		return selNoteGroup;
	}
	
	public void setSelNoteType(int type) {
		// The group lookup needs the popup, so the popup is created here if the list was never
		// opened. An unknown id leaves the selection unchanged.
		if (groupPopup == null) {
			groupPopup = new NoteGroupSelectPopup(getContext());
		}
		
		NoteGroup group = groupPopup.findGroupById(type);
		if (group != null) {
			setSelFriendGroup(group);
		}
	}
	
	public void setSelFriendGroup(NoteGroup g) {
		if (g != null) {
			// The arrow is refreshed for any non-null group, even an unchanged one. The label
			// update and the listener call happen only when the group differs by equals.
			if (friendButton.isChecked()) {
				friendButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.white_ic_down, 0);
			} else {
				friendButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_ic_down, 0);
			}
			if (!g.equals(selNoteGroup)) {
				selNoteGroup = g;
				friendButton.setText(g.getName());
				if (noteGroupListener != null) {
					noteGroupListener.onNoteGroupSelected(g);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == selectedTab) {
			// A tap on the already-selected groups or my tab does nothing.
			if (selectedTab == friendButton) {
				showFriendPopup();
			}
		} else {
			// Posting the event does not switch tabs. selectedTab changes only when a select
			// method is called.
			EventBus.getDefault().post(new NoteTabClickEvent(v.getId(), selNoteGroup));
		}
	}
	
	private NoteGroupListener noteGroupListener;
	public void setNoteGroupListener(NoteGroupListener listener) {
		this.noteGroupListener = listener;
	}
	
	public interface NoteGroupListener {
		void onNoteGroupSelected(NoteGroup g);
	}
}
