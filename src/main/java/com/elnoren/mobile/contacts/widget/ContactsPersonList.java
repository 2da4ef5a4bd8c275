/*
 * Shows contacts in an expandable list whose groups stay expanded and whose header taps are
 * swallowed, with an optional letter bar for jumping to a group. setListPerson stores the people
 * and calls rebuildGroups. rebuildGroups refills the shared groups list, either by initial letter
 * through ContactGroupBuilder or as one group holding everyone, then refreshes the adapter and
 * expands each group. That refresh only happens if setAdapter ran first, and scrollToLetter uses
 * the adapter without a null check. Adapter selection changes reach selectedItemUpdateListener
 * through ListUpdateForwarder.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elnoren.mobile.contacts.ContactGroupBuilder;
import com.elnoren.mobile.contacts.ContactPersonGroup;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.ContactExpandableAdapter;
import com.fanzhou.widget.BaseExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class ContactsPersonList extends BaseExpandableListView {

    /**
     * Never reassigned, only cleared and refilled, so the list passed to the adapter in setAdapter
     * is the same object that is rebuilt later.
     */
    protected ArrayList<ContactPersonGroup> groups = new ArrayList<ContactPersonGroup>();
    protected boolean groupByLetter = true;
    private LetterBar letterBar;
    private List<ContactPersonInfo> listPerson;
    protected ContactExpandableAdapter adapter;
    
    /**
     * Package-private so ListUpdateForwarder can read it; while it is null, selection changes are
     * dropped.
     */
    SelectedItemUpdateListener selectedItemUpdateListener;

    public ContactsPersonList(Context context) {
        super(context);
        init();
    }

    public ContactsPersonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
    	// A static flag, so this turns avatar loading back on for every PersonItemView, not just
    	// rows of this list.
    	PersonItemView.avatarLoadingEnabled = true;
        setGroupIndicator(null);
        // The consumer swallows header taps, so groups expanded by rebuildGroups can't be
        // collapsed by the user.
        setOnGroupClickListener(new GroupClickConsumer(this));
        setOnScrollListener(new PersonListScrollListener(this));
    }
    
    /**
     * 设置是否按照首字母分组。
     */
    public void setGroupByLetter(boolean groupByLetter) {
    	// Only the letter bar reacts here; the groups keep their old shape until setListPerson or
    	// rebuildGroups runs again.
    	this.groupByLetter = groupByLetter;
    	this.updateLetterBarVisibility();
    }
    
    public void setAdapter(ContactExpandableAdapter adapter) {
        this.adapter = adapter;
        adapter.setPersonGroups(groups);
        super.setAdapter(adapter);
        adapter.setSelectionListener(new ListUpdateForwarder(this));
    }

    public void setLetterBar(LetterBar letterBar) {
        this.letterBar = letterBar;
        letterBar.setClickListener(new LetterClickListener(this));
        
        this.updateLetterBarVisibility();
    }
    
    private void updateLetterBarVisibility() {
    	// 如果是按照分组形式展示时，字母控制栏可见。
    	// 如果不是按照分组形式展示时，不可见。
    	if ((this.letterBar != null) && (!this.groupByLetter)) {
    		this.letterBar.setVisibility(View.GONE);
    	} else if (this.letterBar != null) {
    		this.letterBar.setVisibility(View.VISIBLE);
    	}
    }

    public void setListPerson(List<ContactPersonInfo> list_person) {
        this.listPerson = list_person;
        groups.clear();
        // A null list clears the groups and refreshes the adapter but leaves the letter bar's
        // letters as they were.
        if (list_person == null) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            rebuildGroups();
            // One letter per group, in group order, taken from its head pinyin; the bar's letters
            // are refreshed only here, not by rebuildGroups.
            ArrayList<String> list = new ArrayList<String>();
            for (ContactPersonGroup group : groups) {
                list.add(group.getHeadPinyin());
            }
            if (letterBar != null) {
                letterBar.setListLetter(list);
            }
        }
    }

    public List<ContactPersonInfo> getList_person() {
        return listPerson;
    }

    public ArrayList<ContactPersonGroup> getListGroup() {
        return groups;
    }

    public void rebuildGroups() {
        resetState();
        if (this.listPerson == null) {
            return;
        }
        groups.clear();
        
        if (this.groupByLetter) {
        	groups.addAll(ContactGroupBuilder.buildGroups(listPerson));
        } else {
        	// 组装一个以空字符串为标题的联系人组列表
        	ContactPersonGroup tmpGroup = new ContactPersonGroup(null);
        	// The people are copied into a new list, so later changes to listPerson do not reach
        	// this group.
        	tmpGroup.setPersonList(new ArrayList<ContactPersonInfo>(this.listPerson));
        	groups.add(tmpGroup);
        }
        
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Expanded after every rebuild, because header taps are consumed and the user cannot
            // open a group.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                expandGroup(i);
            }
        }
    }

    @Override
    public ContactExpandableAdapter getExpandableListAdapter() {
        return adapter;
    }

    void scrollToLetter(String letter) {
        int groupIndex = findGroupIndex(letter);
        if (groupIndex < 0) {
        	groupIndex = 0;
        }
        // A letter with no match falls back to the first group; the adapter's header count is
        // added to turn a group index into a list position.
        setSelectedGroup(groupIndex + adapter.getGroupHeaderCount());
    }

    private int findGroupIndex(String letter) {
        if (adapter.isEmpty() || TextUtils.isEmpty(letter)) {
            return -1;
        }
        // Returns an exact match, or else the first group whose head starts at or after the
        // letter's first char. With heads A, C, F, the letter B gives 1 and Z gives -1. Groups
        // with an empty head are skipped.
        char char0 = letter.charAt(0);
        for (int i = 0; i < groups.size(); i++) {
            ContactPersonGroup group = groups.get(i);
            String head = group.getHeadPinyin();
            if (letter.equals(head)) {
                return i;
            }
            if (!TextUtils.isEmpty(head) && head.charAt(0) >= char0) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * 设置选中项更新监听
     */
    public void setOnSelectedItemUpdateListener(SelectedItemUpdateListener selectedItemUpdateListener) {
        this.selectedItemUpdateListener = selectedItemUpdateListener;
    }
    
    public interface SelectedItemUpdateListener {

        /**
         * 当前选中的人员列表更新。
         */
        void onItemsUpdated(List<ContactPersonInfo> selectedList);
    }

}
