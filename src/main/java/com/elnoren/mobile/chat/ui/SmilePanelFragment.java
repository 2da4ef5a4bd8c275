/*
 * Shows the panel smileys from SmileUtils as pages of 28 grid cells in a ViewPager with a circle
 * indicator. After the activity is created, it takes the activity as listener if it implements
 * ChatInputCallback, then builds each page's grid, adapter and click listener. SmilePagerAdapter
 * serves those prebuilt views from pageViews.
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
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SmilePanelFragment extends BaseFragment2 {

	/**
	 * Refers to the same list as SmileUtils.listPanelSmile, and the pages below take subList views
	 * of it.
	 */
	public static final List<SmileUtils.Smile> smiles = SmileUtils.listPanelSmile;

	private ViewPager smilePager;
	private CirclePageIndicator pageIndicator;
	ChatInputCallback listener;

	private List<View> pageViews;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fra_smile, null);
		smilePager = (ViewPager) ViewUtils.findView(contentView, R.id.viewPager);
		pageIndicator = (CirclePageIndicator) ViewUtils.findView(contentView, R.id.vIndicator);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof ChatInputCallback) {
			listener = (ChatInputCallback) getActivity();
		}
		populatePages();
	}

	/**
	 * Ignored until onCreateView has found the indicator.
	 */
	public void setCurrentPage(int page) {
		if (pageIndicator != null) {
			pageIndicator.setCurrentItem(page);
		}
	}

	/**
	 * 初始化页面
	 */
	private void populatePages() {
		pageViews = new ArrayList<View>();
		// 每页28个表情
		int totalPages = (smiles.size() - 1) / 28 + 1;
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < totalPages; i++) {
			View pageView = inflater.inflate(R.layout.fra_smile_sub, null);
			GridView smileGrid = (GridView) ViewUtils.findView(pageView, R.id.gv_smile);
			SmileAdapter smileAdapter = new SmileAdapter(getActivity(),
					1,
					smiles.subList(i
							* 28,
							Math.min(smiles.size(), (i + 1) * 28)));
			smileGrid.setAdapter(smileAdapter);
			smileGrid.setOnItemClickListener(new SmileItemClickListener(this,
					smileAdapter));
			pageViews.add(pageView);
		}
		SmilePagerAdapter pagerAdapter = new SmilePagerAdapter();
		smilePager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(smilePager);
		// A single page keeps the indicator's space but hides its dots.
		if (totalPages == 1) {
			pageIndicator.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Hands back the prebuilt page views by position, adding and removing the same view objects
	 * and matching them by identity.
	 */
	class SmilePagerAdapter extends PagerAdapter {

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
