package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

import java.util.ArrayList;

/**
 * Supplies one row per department for a plain list, showing each department's name. Rows are
 * inflated from contact_dept_list_item once, and a ViewHolder stored in the row's tag keeps the
 * name TextView so that reused rows skip findViewById. Item ids are simply list positions.
 */
public class DeptListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is kept by reference, so getCount and getView follow changes to it; the
	 * caller must call notifyDataSetChanged after changing it.
	 */
	private ArrayList<ContactsDepartmentInfo> departments;

	public DeptListAdapter(Context context,
			ArrayList<ContactsDepartmentInfo> departments) {
		super();
		this.context = context;
		this.departments = departments;
	}

	@Override
	public int getCount() {
		return departments.size();
	}

	public ContactsDepartmentInfo getDepartment(int pos) {
		return departments.get(pos);
	}

	@Override
	public Object getItem(int position) {
		return getDepartment(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are stable only while the list order does not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated without a parent, so layout parameters from the root of the item
			// layout are not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contact_dept_list_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			// A reused row already carries its ViewHolder in its tag from the inflation branch
			// above.
			holder = (ViewHolder) convertView.getTag();
		}
		ContactsDepartmentInfo department = departments.get(position);
		if (department != null)
			holder.nameView.setText(department.getName());
		return convertView;
	}

	class ViewHolder {
		public TextView nameView;
	}
}
