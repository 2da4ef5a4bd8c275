/*
 * Header for choosing notice receivers: one inflated layout holds two item groups. setData fills
 * the first group with one item per header name. Each label comes from updateHeaderText, which
 * appends the number of receivers currently chosen in that category, read from the static
 * CreateNoticeActivity.selectedReceivers. refresh recomputes those labels in place after the
 * selection changes, and item clicks go to a HeaderItemClickListener given the bare header name.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.ui.CreateNoticeActivity;
import com.fanzhou.util.StringUtils;

public class SelReceiverHeader extends LinearLayout {
	private View header;
	private LinearLayout headerGroup1;
	private LinearLayout headerGroup2;
	OnHeaderClickListener headerClickListener;
	
	public SelReceiverHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SelReceiverHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SelReceiverHeader(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		// The header is inflated without a parent, so the params built next set its size when it
		// is added.
		header = LayoutInflater.from(context).inflate(R.layout.header_sel_receiver, null);
		android.widget.RelativeLayout.LayoutParams llayout = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(header, llayout);
		headerGroup1 = (LinearLayout) header.findViewById(R.id.llheader1);
		headerGroup2 = (LinearLayout) header.findViewById(R.id.llheader2);
	}
	
	public void setData(String[] headerNames) {
		// A null array leaves the existing items in place. Any other array, even an empty one,
		// replaces them.
		if (headerNames != null) {
			headerGroup1.removeAllViews();
			for (final String header : headerNames) {
				View viewHeader1 = LayoutInflater.from(getContext()).inflate(R.layout.sel_receiver_item, null);
				TextView tvName = (TextView) viewHeader1.findViewById(R.id.tvName);
				View ivIcon = viewHeader1.findViewById(R.id.iv_icon);
				ivIcon.setVisibility(View.GONE);
				updateHeaderText(header, tvName);
				// The click handler gets the bare header name, not the label with its count.
				viewHeader1.setOnClickListener(new HeaderItemClickListener(this, header));
				
				headerGroup1.addView(viewHeader1);
			}
		}
	}

	/**
	 * Matches the header against six known labels and sets the plain label, or the label with a
	 * count when the count is above zero. Each count adds a list of selected entities to
	 * getPersonList for a category number. For example, 2 classes and 3 people under 本课程班级 give
	 * 本课程班级（5）. Some labels use full-width parentheses and some ASCII ones. A header that matches
	 * none of the labels leaves the text unchanged.
	 */
	public void updateHeaderText(final String header, TextView tvName) {
		if(StringUtils.isEqual("加入的小组", header)){
			// This branch tests both lists for emptiness rather than a total, but the count it
			// shows is the same sum.
			if(CreateNoticeActivity.selectedReceivers.list_group.isEmpty() && CreateNoticeActivity.selectedReceivers.getPersonList(6).isEmpty()){
				tvName.setText("加入的小组");
			}else{
				tvName.setText("加入的小组("+(CreateNoticeActivity.selectedReceivers.list_group.size() + CreateNoticeActivity.selectedReceivers.getPersonList(6).size())+")");
			}
		}else if(StringUtils.isEqual("单位通讯录", header)){
			int depsize = CreateNoticeActivity.selectedReceivers.getDepartmentList(true).size() + CreateNoticeActivity.selectedReceivers.getPersonList(0).size();
			if(depsize==0){
				tvName.setText("单位通讯录");
			}else{	
			tvName.setText("单位通讯录("+depsize+")");
			}
		}else if(StringUtils.isEqual("自建通讯录", header)){
			int departmentsize = CreateNoticeActivity.selectedReceivers.getDepartmentList(false).size() + CreateNoticeActivity.selectedReceivers.getPersonList(9).size();
			if(departmentsize==0){
				tvName.setText("自建通讯录");
			}else{	
				tvName.setText("自建通讯录("+departmentsize+")");
			}
		}else if(StringUtils.isEqual("本课程班级", header)){
			int classsize = CreateNoticeActivity.selectedReceivers.list_clazz.size() + CreateNoticeActivity.selectedReceivers.getPersonList(7).size();
			if(classsize==0){
				tvName.setText("本课程班级");
			}else{
				tvName.setText("本课程班级（"+classsize+"）");	
			}
		}else if(StringUtils.isEqual("我的好友", header)){
			int friendsize = CreateNoticeActivity.selectedReceivers.getPersonList(12).size();
			if(friendsize==0){
				tvName.setText("我的好友");
			}else{
				tvName.setText("我的好友（"+friendsize+"）");	
			}
		}else if(StringUtils.isEqual("加入的群聊", header)){
			int groupsize = CreateNoticeActivity.selectedReceivers.list_chat_group.size() + CreateNoticeActivity.selectedReceivers.getPersonList(2).size();
			if(groupsize==0){
				tvName.setText("加入的群聊");
			}else{
				tvName.setText("加入的群聊("+groupsize+")");	
			}
		}
		
	}

	/**
	 * Nothing in this class adds items to the second group; callers get it here to fill.
	 */
	public LinearLayout getLlheader2() {
		return headerGroup2;
	}
	
	public OnHeaderClickListener getOnHeaderClickListener() {
		return headerClickListener;
	}

	public void setOnHeaderClickListener(OnHeaderClickListener headerClickListener) {
		this.headerClickListener = headerClickListener;
	}
	
	/**
	 * Runs updateHeaderText again with each item's current label text, without any count suffix. Items whose label is blank
	 * are skipped.
	 */
	public void refresh() {
		if (headerGroup1 != null) {
			for (int i = 0; i < headerGroup1.getChildCount(); i++) {
				ViewGroup childView = (ViewGroup) headerGroup1.getChildAt(i);
				if (childView != null) {
					TextView tv = (TextView) childView.findViewById(R.id.tvName);
					if (tv != null) {
						// Cuts everything from the first ASCII or full-width opening parenthesis,
						// so 加入的群聊(4) becomes 加入的群聊 and again matches a known label.
						String header = tv.getText().toString().replaceFirst("[(（].*$", "");
						if (!StringUtils.isBlank(header)) {
							updateHeaderText(header, tv);
						}
					}
				}
			}
		}
	}
	
	public interface OnHeaderClickListener {
		void onHeaderClick(String headerStr);
	}
}
