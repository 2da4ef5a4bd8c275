/*
 * Shows chat attachment operations as pages of grid views in a ViewPager with a circle indicator.
 * onCreateView finds the pager and indicator, and onActivityCreated then builds the item list,
 * takes the activity as listener if it implements ChatInputCallback, and calls populatePages.
 * populatePages cuts the items into pages of eight, each with its own OperationAdapter and
 * OperationItemClickListener. The prebuilt page views are kept in pageViews, which
 * OperationPagerAdapter serves to the pager.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.AppConfig;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttachItem;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class OperationPanelFragment extends BaseFragment2 {
	ChatInputCallback listener;
	private ViewPager pager;
	private CirclePageIndicator pageIndicator;

	private List<View> pageViews;
	private List<AttachItem> operationItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fra_operation, null);
		pager = (ViewPager) ViewUtils.findView(contentView, R.id.viewPager);
		pageIndicator = (CirclePageIndicator) ViewUtils.findView(contentView, R.id.vIndicator);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		operationItems = buildOperationItems();
		if (getActivity() instanceof ChatInputCallback) {
			listener = (ChatInputCallback) getActivity();
		}
		populatePages();
	}

	/**
	 * Five common items come first and the two group items always come last, so the list is never
	 * empty. A CourseChatActivity owner, or a group ChattingActivity, also gets qa, optional red
	 * packet, live, sign in, preemptive answer, select person, thesis and grade. A course
	 * non-owner gets only the optional red packet; a single chat gets the optional red packet plus
	 * live. Any other context adds nothing in the middle.
	 */
	public List<AttachItem> buildOperationItems() {
		List<AttachItem> items = new ArrayList<AttachItem>();
		items.add(new AttachItem(
				R.string.attach_picture,
				R.drawable.image_icon));
		items.add(new AttachItem(
				R.string.attach_take_pic,
				R.drawable.photograph_icon));
		items.add(new AttachItem(
				R.string.attach_note,
				R.drawable.item_chat_note));
		items.add(new AttachItem(
				R.string.attach_my,
				R.drawable.item_chat_my));
		items.add(new AttachItem(
				R.string.attach_topic,
				R.drawable.item_chat_topic));
		if (context instanceof CourseChatActivity) {
			CourseChatActivity activity = (CourseChatActivity) context;
			if (activity.isGroupOwner()) {
				items.add(new AttachItem(
						R.string.attach_qa,
						R.drawable.item_chat_qa));
				if (AppConfig.redPacketEnabled) {
					items.add(new AttachItem(
							R.string.attach_red_packet,
							R.drawable.item_chat_red_packet));
				}
				items.add(new AttachItem(
						R.string.attach_live,
						R.drawable.item_chat_live));
				items.add(new AttachItem(
						R.string.attach_sign_in,
						R.drawable.item_chat_sign_in));
				items.add(new AttachItem(
						R.string.attach_preemptive_answer,
						R.drawable.item_chat_preemptive_answer));
				items.add(new AttachItem(
						R.string.attach_sel_person,
						R.drawable.item_chat_sel_person));
				items.add(new AttachItem(
						R.string.attach_thesis,
						R.drawable.item_chat_thesis));
				items.add(new AttachItem(
						R.string.attach_grade,
						R.drawable.item_chat_grade));
			} else {
				if (AppConfig.redPacketEnabled) {
					items.add(new AttachItem(
							R.string.attach_red_packet,
							R.drawable.item_chat_red_packet));
				}
			}
		} else if (context instanceof ChattingActivity) {
			ChattingActivity activity = (ChattingActivity) context;
			if (activity.isGroupChat()) {
				items.add(new AttachItem(
						R.string.attach_qa,
						R.drawable.item_chat_qa));
				if (AppConfig.redPacketEnabled) {
					items.add(new AttachItem(
							R.string.attach_red_packet,
							R.drawable.item_chat_red_packet));
				}
				items.add(new AttachItem(
						R.string.attach_live,
						R.drawable.item_chat_live));
				items.add(new AttachItem(
						R.string.attach_sign_in,
						R.drawable.item_chat_sign_in));
				items.add(new AttachItem(
						R.string.attach_preemptive_answer,
						R.drawable.item_chat_preemptive_answer));
				items.add(new AttachItem(
						R.string.attach_sel_person,
						R.drawable.item_chat_sel_person));
				items.add(new AttachItem(
						R.string.attach_thesis,
						R.drawable.item_chat_thesis));
				items.add(new AttachItem(
						R.string.attach_grade,
						R.drawable.item_chat_grade));
			} else {
				if (AppConfig.redPacketEnabled) {
					items.add(new AttachItem(
							R.string.attach_red_packet,
							R.drawable.item_chat_red_packet));
				}
				items.add(new AttachItem(
						R.string.attach_live,
						R.drawable.item_chat_live));
			}
		}
		items.add(new AttachItem(
				R.string.attach_group,
				R.drawable.item_chat_group));
		items.add(new AttachItem(
				R.string.attach_chat_group,
				R.drawable.item_chat_chat_group));
		return items;
	}

	private void populatePages() {
		pageViews = new ArrayList<View>();
		// 每页8个操作项
		int totalPages = (operationItems.size() - 1) / 8 + 1;
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < totalPages; i++) {
			View pageView = inflater.inflate(R.layout.fra_operation_sub, null);
			GridView operationGrid = (GridView) ViewUtils.findView(pageView, R.id.gv_operation);
			// Each page adapts a subList view covering indexes i*8 up to min(size, (i+1)*8); with
			// 15 items, page 1 covers 8 to 15.
			OperationAdapter operationAdapter = new OperationAdapter(getActivity(),
					1,
					operationItems
							.subList(
									i * 8,
									Math.min(
											operationItems.size(),
											(i + 1) * 8)));

			operationGrid.setAdapter(operationAdapter);
			operationGrid.setOnItemClickListener(new OperationItemClickListener(
					this,
					operationAdapter));
			pageViews.add(pageView);
		}
		OperationPagerAdapter pagerAdapter = new OperationPagerAdapter();
		pager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(pager);
		// INVISIBLE hides the dots for a single page but keeps their space in the layout.
		if (totalPages == 1) {
			pageIndicator.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Does nothing before onCreateView has found the indicator.
	 */
	public void setCurrentPage(int page) {
		if (pageIndicator != null) {
			pageIndicator.setCurrentItem(page);
		}
	}

	/**
	 * Serves the same prebuilt views again each time: instantiateItem adds the page to the
	 * container and returns it as its key, isViewFromObject compares by identity, and destroyItem
	 * removes it.
	 */
	class OperationPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View pageView = pageViews.get(position);
			container.addView(pageView);
			return pageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(pageViews.get(position));
		}
	}

}
