/*
 * Grid adapter for a twelve-key numeric pad: the digits 1 to 9, then either a dot or a blank key,
 * then 0 and a delete key. Each key's string is both the adapter item and the label, so click
 * handlers can read the key back with getItemAtPosition. getView chooses a text label, a blank
 * cell, or a blank cell holding a delete icon.
 */
package com.elnoren.mobile.notify.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class KeyboardAdapter extends BaseAdapter {
	
	private List<String> keys = new ArrayList<String>();
	private class KeyHolder{
		public TextView numberView;
		public ViewGroup blankView;
		public ImageView deleteView;
	}
	
	public KeyboardAdapter(){
		this(false);
	}
	
	public KeyboardAdapter(boolean hasDot){
		for(int i = 1; i < 10; i++){
			keys.add("" + i);
		}
		if(hasDot){
			keys.add(".");
		}else{
			// The empty string marks a blank cell with no label. Click handlers such as
			// KeyClickListener ignore it.
			keys.add("");
		}
		keys.add("0");
		keys.add("del");
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int i) {
		return getKey(i);
	}

	public String getKey(int i) {
		return keys.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		KeyHolder holder = null;
		View view = convertView;
		
		// A recycled view carries its KeyHolder in its tag, so the child lookups happen only when
		// a cell is first inflated.
		if (view == null) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_keyboard, null);
			holder = new KeyHolder();
			holder.numberView = (TextView) view.findViewById(R.id.tv_num_key);
			holder.blankView = (ViewGroup) view.findViewById(R.id.vg_black);
			holder.deleteView = (ImageView) view.findViewById(R.id.iv_delete);
			view.setTag(holder);
		} else {
			holder = (KeyHolder) view.getTag();
		}
		
		String key = getKey(i);
		if("".equals(key)){
			holder.numberView.setVisibility(View.GONE);
			holder.blankView.setVisibility(View.VISIBLE);
			holder.deleteView.setVisibility(View.GONE);
		}else if("del".equals(key)){
			holder.numberView.setVisibility(View.GONE);
			holder.blankView.setVisibility(View.VISIBLE);
			holder.deleteView.setVisibility(View.VISIBLE);
		}else{
			holder.numberView.setVisibility(View.VISIBLE);
			holder.numberView.setText(key);
			holder.blankView.setVisibility(View.GONE);
		}
		return view;
	}

}
