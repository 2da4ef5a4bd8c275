/*
 * Binds a list of Clazz rows, each showing a name, a student count and a checkbox. The checkbox
 * state comes from matching ids against a separately supplied selection list. Tapping a row's left
 * area passes that Clazz, through a ClazzClickListener, to the registered ClazzSelectListener.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class ClazzAdapter extends BaseAdapter {
	private List<Clazz> clazzes;
	private Context context;
	/**
	 * Only the reference is stored, so changes the owner makes to this same list show up on the
	 * next notifyDataSetChanged without calling the setter again.
	 */
	private ArrayList<Clazz> selectedClazzes;
	ClazzSelectListener listener;

	public ClazzAdapter(List<Clazz> clazzes, Context context) {
		this.clazzes = clazzes;
		this.context = context;
	}

	public void setSelectedClazzes(ArrayList<Clazz> selectedClazzes) {
		this.selectedClazzes = selectedClazzes;
	}

	public void setListener(ClazzSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return clazzes.size();
	}

	@Override
	public Object getItem(int i) {
		return clazzes.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// Recycled rows reuse the ViewHolder kept in the view tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.sel_clazz_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Clazz clazz = clazzes.get(i);
		holder.checkBox.setVisibility(View.VISIBLE);
		if (clazz != null) {
			holder.checkBox.setChecked(isClazzSelected(clazz));

			holder.nameView.setText(clazz.name);
			// Concatenating with an empty string makes the count text, because setText with a bare
			// int would be read as a string resource id.
			holder.countView.setText("" + clazz.studentcount);

			holder.leftArea.setOnClickListener(new ClazzClickListener(this, clazz));
		}

		return view;
	}

	/**
	 * Compares by id rather than by object identity, so a separately created Clazz with the same
	 * id still shows as checked. A null list means nothing is checked.
	 */
	private boolean isClazzSelected(Clazz clazz) {
		if (selectedClazzes != null) {
			for (Clazz item : selectedClazzes) {
				if (item.id.equals(clazz.id)) {
					return true;
				}
			}
		}

		return false;
	}

	public static class ViewHolder {
		public TextView nameView;
		public CheckBox checkBox;
		public View leftArea;
		public TextView countView;

		public ViewHolder(View view) {
			checkBox = (CheckBox) view.findViewById(R.id.cb_selected);
			nameView = (TextView) view.findViewById(R.id.tvName);
			leftArea = view.findViewById(R.id.v_left_area);
			countView = (TextView) view.findViewById(R.id.tv_num_count);
		}
	}

	public interface ClazzSelectListener {
		void onClazzSelected(Clazz clazz);
	}
}
