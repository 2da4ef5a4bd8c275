/*
 * Code-built dialog that stacks a title line, a list of petal records and a refresh label
 * vertically. setData refills the list from MoocStaticDataItem records and writes their summed
 * score into the title. Tapping the refresh label only calls the registered OnRefreshListener, if
 * one is set; reloading and calling setData again happen outside this class.
 */
package com.elnoren.mobile.fanya.flower;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.fanya.flower.model.MoocStaticDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 花瓣明细对话框：每条记录的花瓣数和增减；"刷新"交给 OnRefreshListener。
 */
public class PetalDialog extends Dialog implements View.OnClickListener {
	private final ArrayAdapter<String> adapter;
	private OnRefreshListener onRefreshListener;
	private final TextView titleView;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PetalDialog(Activity activity) {
		super(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(activity);
		titleView.setText("课程花瓣");
		layout.addView(titleView);
		ListView listView = new ListView(activity);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		layout.addView(listView);
		TextView refreshView = new TextView(activity);
		refreshView.setText("刷新");
		refreshView.setOnClickListener(this);
		layout.addView(refreshView);
		setContentView(layout);
	}

	public void setData(List<MoocStaticDataItem> items, boolean isTeamTeacher) {
		adapter.clear();
		int total = 0;
		if (items != null) {
			for (MoocStaticDataItem item : items) {
				total += item.getScore();
				// Zero and positive changes get an explicit plus sign, e.g. 3 shows as "+3" and 0
				// as "+0", while -2 keeps its own minus sign.
				String change = item.getAddScore() >= 0 ? "+" + item.getAddScore() : String.valueOf(item.getAddScore());
				adapter.add("花瓣 " + item.getScore() + "（" + change + "）");
			}
		}
		// The title total is the sum of score over all items, e.g. scores 5 and 7 give 12; a null
		// list clears the rows and shows 0.
		titleView.setText((isTeamTeacher ? "班级花瓣：" : "课程花瓣：") + total);
		adapter.notifyDataSetChanged();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	@Override
	public void onClick(View v) {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}
}
