/*
 * Lets the user pick classes while carrying along an existing list of selected contacts. The
 * arguments seed both selections and the select type, and the class rows come from
 * AppConfig.currentSession. The adapter shares the selectedClazzItems list, so toggles show after
 * notifyDataSetChanged. In multi-select mode an unselected row opens ClazzDetailFragment for a
 * result, and the confirm button returns both lists with RESULT_OK.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.widget.PullToRefreshAndLoadListView;

import java.util.ArrayList;

public class SelectClazzFragment extends BaseFragment2 implements View.OnClickListener, ClazzAdapter.ClazzSelectListener {

	/**
	 * A detail screen must return RESULT_CODE_CLAZZ for its selections to be merged here. A
	 * RESULT_OK from it finishes this screen as well.
	 */
	public static final int RESULT_CODE_CLAZZ = 10;
	public static final int REQUEST_CODE_CLAZZ = 11;
	private TextView titleView;
	private PullToRefreshAndLoadListView listView;
	private View waitView;
	private ImageView loadView;
	private Button rightButton;
	private Button leftButton;
	private ArrayList<Clazz> clazzList;
	private ClazzAdapter adapter;

	int selectType;

	/**
	 * Start as empty lists, so counting and lookups work when the arguments carry none.
	 */
	private ArrayList<ContactPersonInfo> selectedItems = new ArrayList<>();
	private ArrayList<Clazz> selectedClazzItems = new ArrayList<>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_sel_clazz_receiver, null);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// These locals shadow the fields. Only non-null lists from the arguments replace the empty
		// defaults.
		ArrayList<ContactPersonInfo> selectedItems = args.getParcelableArrayList("selectedItems");
		ArrayList<Clazz> selectedClazzItems = args.getParcelableArrayList("selectedClazzItems");

		selectType = args.getInt(CommonConstants.KEY_SELECT_TYPE);
		if (selectedItems != null) {
			this.selectedItems = selectedItems;
		}
		if (selectedClazzItems != null) {
			this.selectedClazzItems = selectedClazzItems;
		}

		initViews(view);

		setupAdapter();
	}

	private void setupAdapter() {
		clazzList = new ArrayList<>();
		// With no session or no class list, the adapter gets an empty list and shows no rows.
		if (AppConfig.currentSession != null && AppConfig.currentSession.clazzList != null) {
			clazzList = AppConfig.currentSession.clazzList;
		}

		adapter = new ClazzAdapter(clazzList, getActivity());
		adapter.setListener(this);
		// The same list object is passed, so changes from toggleClazz and onActivityResult reach
		// the checkboxes. Assigning a new list to selectedClazzItems afterwards would cut that
		// link.
		adapter.setSelectedClazzes(selectedClazzItems);

		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化控件的设置
	 */
	private void initViews(View view) {
		titleView = (TextView) view.findViewById(R.id.tvTitle);
		titleView.setText("选择班级");

		listView = (PullToRefreshAndLoadListView) view.findViewById(R.id.listView);
		listView.setLoadEnable(false);
		listView.setOnItemClickListener(new ItemClickListener(this));

		waitView = view.findViewById(R.id.pbWait);
		waitView.setVisibility(View.GONE);

		loadView = (ImageView) view.findViewById(R.id.ivLoad);
		loadView.setOnClickListener(this);

		rightButton = (Button) view.findViewById(R.id.btnRight);
		leftButton = (Button) view.findViewById(R.id.btnLeft);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}


	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		updateConfirmButton();
	}

	void openClazzDetail(Clazz clazz) {
		Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
		Bundle args = getArguments();
		// Written into the fragment's own argument bundle, which then becomes the intent extras
		// together with the current selections.
		args.putString("clazzid", clazz.id);
		args.putBoolean("choiceMode", true);
		args.putParcelableArrayList("selectedItems", selectedItems);
		args.putSerializable("selectedClazzItems", selectedClazzItems);

		intent.putExtras(args);
		intent.putExtra("fragment", ClazzDetailFragment.class.getName());
		// The request is made on the activity, so the result is delivered to the activity's
		// onActivityResult with REQUEST_CODE_CLAZZ.
		getActivity().startActivityForResult(intent, REQUEST_CODE_CLAZZ);
	}


	@Override
	public void onClick(View view) {
		if (view == leftButton) {
			getActivity().onBackPressed();
		} else if (view == rightButton) {
			Intent data = new Intent();
			data.putExtra("selectedClazzItems", selectedClazzItems);
			data.putParcelableArrayListExtra("selectedItems", selectedItems);
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		}
	}

	private void toggleClazz(Clazz clazz) {
		// Returning right after remove ends the loop before the iterator is used again, which
		// avoids a ConcurrentModificationException.
		for (Clazz item : selectedClazzItems) {
			if (item.id.equals(clazz.id)) {
				selectedClazzItems.remove(item);
				return;
			}
		}

		selectedClazzItems.add(clazz);
	}


	@Override
	public void onClazzSelected(Clazz clazz) {
		toggleClazz(clazz);

		adapter.notifyDataSetChanged();
		updateConfirmButton();
	}

	private void updateConfirmButton() {
		if (rightButton != null) {
			// The count covers both lists, so two classes and three contacts show 5.
			rightButton.setText("确定(" + (selectedClazzItems.size() + selectedItems.size()) + ")");
		}
	}

	/**
	 * Matches by id, as ClazzAdapter does. ItemClickListener uses it to choose between deselecting
	 * a class and opening its detail.
	 */
	boolean isClazzSelected(Clazz clazz) {
		for (Clazz item : selectedClazzItems) {
			if (clazz.id.equals(item.id)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CLAZZ) {
			if (resultCode == RESULT_CODE_CLAZZ && data != null) {
				ArrayList<ContactPersonInfo> newSelectedList = data.getParcelableArrayListExtra("selectedItems");
				ArrayList<Clazz> newSelectedClazzList = data.getParcelableArrayListExtra("selectedClazzItems");

				if (newSelectedList != null) {
					// Both lists are cleared and refilled in place rather than reassigned, so the
					// adapter keeps seeing the same selectedClazzItems list.
					selectedItems.clear();
					selectedItems.addAll(newSelectedList);
					newSelectedList.clear();
				}
				if (newSelectedClazzList != null) {
					selectedClazzItems.clear();
					selectedClazzItems.addAll(newSelectedClazzList);
					newSelectedClazzList.clear();
				}

				adapter.notifyDataSetChanged();
				updateConfirmButton();
			} else if (resultCode == Activity.RESULT_OK) {
				getActivity().setResult(Activity.RESULT_OK, data);
				getActivity().finish();
			}
		}
	}
}
