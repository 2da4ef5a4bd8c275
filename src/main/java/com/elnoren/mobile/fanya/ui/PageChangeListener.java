/*
 * Limits swiping in the PPT pager using scroll state kept on PptImageFragment. Dragging turns
 * scrolling off, and while settling, a move is either allowed or snapped back by comparing
 * currentItem with maxSort.
 */
package com.elnoren.mobile.fanya.ui;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	PptImageFragment fragment;
	PageChangeListener(PptImageFragment fragment1){
		fragment = fragment1;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// A zero pixel offset means the page is at rest, so nothing is checked.
		if(positionOffsetPixels == 0){
			return;
		}
		if(fragment.scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
			fragment.viewPager.setCanScroll(false);
		}else if(fragment.scrollState == ViewPager.SCROLL_STATE_SETTLING) {
			// With scrollStartItem k, a forward move reports position k and a backward move
			// reports k-1.
			if (fragment.scrollStartItem == position) {
				if (fragment.currentItem < fragment.maxSort) {
					fragment.viewPager.setCanScroll(true);
				} else {
					fragment.viewPager.setCurrentItem(fragment.scrollStartItem);
				}
			} else if (fragment.scrollStartItem > position) {
				if (fragment.currentItem <= fragment.maxSort) {
					fragment.viewPager.setCanScroll(true);
				} else {
					fragment.viewPager.setCurrentItem(fragment.scrollStartItem);
				}
			}
		}
	}


	@Override
	public void onPageSelected(int position) {
		fragment.currentItem = fragment.viewPager.getCurrentItem();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		fragment.scrollState = state;
		fragment.scrollStartItem = fragment.currentItem;
	}
}
