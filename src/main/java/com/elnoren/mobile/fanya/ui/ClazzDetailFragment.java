/*
 * Loads a class's students over HTTP with StudentLoadTask and shows their names in a
 * multiple-choice list. Students whose uid already appears in the incoming selectedItems are
 * pre-checked. The right button reconciles the checks with selectedItems by uid, adding newly
 * checked and removing unchecked students, and returns both lists; the left button cancels.
 * students and the adapter rows share indexes, and list positions are offset by the header count,
 * so both must stay in step.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.BaseFragment;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.http.util.HttpUtil;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 一个班级（clazzid）的学生，选中的学生作为接收者。确定后以 RESULT_CODE_CLAZZ 把
 * selectedItems（学生）和 selectedClazzItems（班级）交回选择班级页面。
 */
public class ClazzDetailFragment extends BaseFragment implements View.OnClickListener {
	private ListView listView;
	private View waitView;
	private View rightButton;
	private ArrayAdapter<String> adapter;
	final ArrayList<ContactPersonInfo> students = new ArrayList<ContactPersonInfo>();
	private ArrayList<ContactPersonInfo> selectedItems;
	private ArrayList<Clazz> selectedClazzItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sel_clazz_receiver, container, false);
		((TextView) view.findViewById(R.id.tvTitle)).setText("选择学生");
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_multiple_choice);
		listView.setAdapter(adapter);
		waitView = view.findViewById(R.id.pbWait);
		view.findViewById(R.id.ivLoad).setVisibility(View.GONE);
		View leftButton = view.findViewById(R.id.btnLeft);
		rightButton = view.findViewById(R.id.btnRight);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		// The fragment arguments are required here; both lists default to empty so that indexOf
		// and the result intent do not see null.
		selectedItems = args.getParcelableArrayList("selectedItems");
		if (selectedItems == null) {
			selectedItems = new ArrayList<ContactPersonInfo>();
		}
		selectedClazzItems = (ArrayList<Clazz>) args.getSerializable("selectedClazzItems");
		if (selectedClazzItems == null) {
			selectedClazzItems = new ArrayList<Clazz>();
		}
		waitView.setVisibility(View.VISIBLE);
		new StudentLoadTask(this).execute(String.format(ApiUrls.getClazzStudentsUrl(), args.getString("clazzid")));
	}

	void onStudentsLoaded(ArrayList<ContactPersonInfo> list) {
		waitView.setVisibility(View.GONE);
		// Null means the load threw, as opposed to an empty list from a reply without data.
		if (list == null) {
			Toast.makeText(getActivity(), "加载学生失败", Toast.LENGTH_SHORT).show();
			return;
		}
		students.clear();
		adapter.clear();
		for (ContactPersonInfo student : list) {
			students.add(student);
			adapter.add(student.getName());
		}
		adapter.notifyDataSetChanged();
		for (int i = 0; i < students.size(); i++) {
			// Header views take the first positions, so row i is checked at i plus the header
			// count; e.g. with one header, student 0 sits at position 1.
			listView.setItemChecked(i + listView.getHeaderViewsCount(), indexOf(students.get(i)) >= 0);
		}
	}

	/**
	 * Linear search by uid; entries with a null uid never match, and the first match wins when a
	 * uid is listed twice.
	 */
	private int indexOf(ContactPersonInfo person) {
		for (int i = 0; i < selectedItems.size(); i++) {
			if (selectedItems.get(i).getUid() != null && selectedItems.get(i).getUid().equals(person.getUid())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onClick(View v) {
		if (v == rightButton) {
			// Only students of this class are touched, and selected entries from other classes
			// pass through unchanged. Removing by index inside the loop holds because indexOf is
			// recomputed for each student.
			for (int i = 0; i < students.size(); i++) {
				int index = indexOf(students.get(i));
				if (listView.isItemChecked(i + listView.getHeaderViewsCount()) && index < 0) {
					selectedItems.add(students.get(i));
				} else if (!listView.isItemChecked(i + listView.getHeaderViewsCount()) && index >= 0) {
					selectedItems.remove(index);
				}
			}
			Intent data = new Intent();
			data.putParcelableArrayListExtra("selectedItems", selectedItems);
			// selectedClazzItems goes back exactly as received; this screen does not change it.
			data.putParcelableArrayListExtra("selectedClazzItems", selectedClazzItems);
			getActivity().setResult(SelectClazzFragment.RESULT_CODE_CLAZZ, data);
		} else {
			getActivity().setResult(Activity.RESULT_CANCELED);
		}
		getActivity().finish();
	}

	/**
	 * Answer {"data":[{"uid","puid","name"}]}.
	 */
	static class StudentLoadTask extends AsyncTask<String, Void, ArrayList<ContactPersonInfo>> {
		final ClazzDetailFragment fragment;

		StudentLoadTask(ClazzDetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected ArrayList<ContactPersonInfo> doInBackground(String... params) {
			ArrayList<ContactPersonInfo> list = new ArrayList<ContactPersonInfo>();
			try {
				// A reply without a data array yields an empty list rather than null.
				JSONArray data = new JSONObject(HttpUtil.get(params[0])).optJSONArray("data");
				for (int i = 0; data != null && i < data.length(); i++) {
					JSONObject item = data.optJSONObject(i);
					ContactPersonInfo person = new ContactPersonInfo();
					person.setUid(item.optString("uid"));
					person.setPuid(item.optString("puid"));
					person.setName(item.optString("name"));
					list.add(person);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<ContactPersonInfo> list) {
			// Skips delivery once the fragment is detached, so onStudentsLoaded does not touch the
			// views of a screen that is gone.
			if (fragment.isAdded()) {
				fragment.onStudentsLoaded(list);
			}
		}
	}
}
