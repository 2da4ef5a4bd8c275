/*
 * Shows a paged grid of attachment actions. onCreateView finds the pager and indicator, and
 * onActivityCreated builds the item list and splits it into pages of up to eight. Each page is a
 * GridView with its own adapter. A tap reaches the ChatInputCallback given to setListener as the
 * item's name string resource.
 */
package com.elnoren.mobile.note.ui;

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
import com.elnoren.mobile.chat.ui.ChatInputCallback;
import com.elnoren.mobile.chat.ui.OperationAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class OperationPanelFragment extends BaseFragment2 {

    private CirclePageIndicator indicator;
    private ViewPager viewPager;
    private List<AttachItem> attachItems;
    private List<View> pageViews;
    /**
     * Package-visible for the item click listener; while null, taps are ignored.
     */
    ChatInputCallback listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fra_operation, null);
        viewPager = (ViewPager) ViewUtils.findView(rootView, R.id.viewPager);
        indicator = (CirclePageIndicator) ViewUtils.findView(rootView, R.id.vIndicator);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must follow onCreateView, because initPages uses the viewPager and indicator found
        // there.
        attachItems = createAttachItems();
        initPages();
    }

    public void setListener(ChatInputCallback listener) {
        this.listener = listener;
    }

    /**
     * 初始化附件数据
     */
    public List<AttachItem> createAttachItems() {
        List<AttachItem> listData = new ArrayList<AttachItem>();

        listData.add(new AttachItem(R.string.attach_note, R.drawable.item_chat_note));
        listData.add(new AttachItem(R.string.attach_my, R.drawable.item_chat_my));
        listData.add(new AttachItem(R.string.attach_qa, R.drawable.item_chat_qa));
        listData.add(new AttachItem(R.string.attach_live, R.drawable.item_chat_live));
        listData.add(new AttachItem(R.string.attach_sign_in, R.drawable.item_chat_sign_in));
        // The red packet entry depends on AppConfig.showRedPacket, giving seven or eight items.
        if (AppConfig.showRedPacket) {
            listData.add(new AttachItem(R.string.attach_red_packet, R.drawable.item_chat_red_packet));
        }
        listData.add(new AttachItem(R.string.attach_group, R.drawable.item_chat_group));
        listData.add(new AttachItem(R.string.attach_chat_group, R.drawable.item_chat_chat_group));
        return listData;
    }

    private void initPages() {
        pageViews = new ArrayList<View>();
        int pageSize = 8;
        // Ceiling division: 8 items give (8-1)/8+1 = 1 page and 9 give 2. An empty list still
        // yields 1 page.
        int count = (attachItems.size() - 1) / pageSize + 1;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        for (int i = 0; i < count; i++) {
            View subView = layoutInflater.inflate(R.layout.fra_operation_sub, null);
            GridView gridView = (GridView) ViewUtils.findView(subView, R.id.gv_operation);
            // Page i holds items i*8 up to the list end. subList is a view of attachItems, so the
            // list must not change size while pages exist.
            OperationAdapter adapter = new OperationAdapter(getActivity(), 1, attachItems.subList(i * pageSize, Math.min(attachItems.size(), (i + 1) * pageSize)));
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new OperationItemClickListener(this, adapter));
            pageViews.add(subView);
        }

        OperationPagerAdapter pagerAdapter = new OperationPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        // A single page hides the indicator but keeps its space, since INVISIBLE is used rather
        // than GONE.
        if (count == 1) {
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    public void setCurrentPage(int page) {
        // Does nothing until onCreateView has set the indicator.
        if (null != indicator) {
            indicator.setCurrentItem(page);
        }
    }

    /**
     * Serves the prebuilt page views by position and matches pages by identity, so no page is
     * inflated again.
     */
    class OperationPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in pageViews for reuse.
            container.removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
