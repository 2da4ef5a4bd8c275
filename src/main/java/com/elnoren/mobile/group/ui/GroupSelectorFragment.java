/*
 * Shows the user's groups and group folders in a list, lets the user pick groups and returns them
 * to the host activity as a Parcelable list under the key selectedGroups. The groups come from the
 * arguments (in search mode, or when a folder is opened in its own activity) or from a network
 * loader, whose JSON is split into plain groups and folders. In pick mode (from equals
 * LOADER_GROUPS_FIELD_PLACEHOLDER), item taps toggle checkmarks and the confirm button finishes;
 * in the other mode, one tap finishes with that group. selectedGroups is shared state: the adapter
 * listener changes it, the search screen receives a copy of it, and finishWithResult copies it
 * into the result.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ShareEntryView;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.bean.GroupListBean;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GroupSelectorFragment extends BaseFragment {
	/**
	 * Argument key for the mode value that is read into mode.
	 */
	public static final String FROM_KEY = "from";
	// "from" value meaning groups are being picked rather than forwarded
	public static final int LOADER_GROUPS_FIELD_PLACEHOLDER = 0x0AA1;
	
	/**
	 * REQUEST_SEARCH and REQUEST_NOTE match the literal codes used in SearchClickListener and
	 * NoteShareClickListener, so a change to one must be made in the other too.
	 */
	private static final int REQUEST_SEARCH = 0xFF18;
	private static final int LOADER_GROUPS = 0x01;
	private static final int REQUEST_FOLDER = 0xFF20;
	private static final int REQUEST_UNUSED = 0xFF21;
	private static final int REQUEST_NOTE = 0xFF22;
	/**
	 * Set in onAttach; the listeners in this package reach the host activity through it.
	 */
	FragmentActivity activity;
	private LoaderManager loaderManager;

	private Button leftButton, rightButton;
	private TextView titleView;
	private ListView listView;
	private TextView emptyView;
	private View searchBar;
	private View loadingView, loadingView2, reloadView;
	/**
	 * Every group, including the members of folders; filterGroups searches this list, and it is
	 * passed on to the search and folder screens.
	 */
	ArrayList<Group> totalGroups = new ArrayList<Group>();
	/**
	 * The top-level groups shown in the list, not counting the groups inside folders.
	 */
	ArrayList<Group> groupList = new ArrayList<Group>();
	private ArrayList<GroupFolder> folders = new ArrayList<GroupFolder>();
	private GroupSelectorAdapter adapter;
	private Handler handler = new Handler();
	private boolean fromSearch;
	private OnSelectionChangedListener listener;
	private int mode;
	/**
	 * The current selection. Checks and removals compare groups by id, while additions do not
	 * check for duplicates.
	 */
	List<Group> selectedGroups = Collections.synchronizedList(new ArrayList<Group>());
	/**
	 * The fragment arguments, or an empty Bundle. It is later changed when a folder is opened and
	 * cloned when search opens.
	 */
	Bundle args;
	/**
	 * True while pick mode has at least one group selected; taps on folders are ignored while it
	 * is true.
	 */
	private boolean hasSelection = false;
	private ArrayList<Group> folderGroups;
	private boolean isInFolder;
	/**
	 * Makes sure the list is redrawn only once when the selection goes from empty to non-empty in
	 * pick mode.
	 */
	private boolean firstLoad = true;

	public static GroupSelectorFragment newInstance(Bundle args) {
		GroupSelectorFragment fragment = new GroupSelectorFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Caches the activity and the loader manager before any view is created.
		this.activity = getActivity();
		loaderManager = getLoaderManager();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_group_selector, null);

		// Missing arguments become an empty Bundle, so later reads return defaults (mode 0, flags
		// false) instead of failing.
		args = getArguments();
		if (args == null)
			args = new Bundle();
		mode = args.getInt(FROM_KEY);
		fromSearch = args.getBoolean("from_search");
		// A total list passed in the arguments, from search or from a folder, replaces the current
		// one.
		ArrayList<Group> groups = args.getParcelableArrayList("totalGroupList");
		if (groups != null) {
			totalGroups.clear();
			totalGroups.addAll(groups);
		}
		folderGroups = args.getParcelableArrayList("groups");
		isInFolder = args.getBoolean("isInFolder");
		loaderManager = getLoaderManager();

		// initViews needs mode and fromSearch, so it runs only after the arguments have been read.
		initViews(root);

		// In search mode the lists and the selection all come from the arguments, no loader runs,
		// and checkboxes stay off; otherwise loadGroups builds the list.
		if (fromSearch) {
			ArrayList<Group> tmp = args.getParcelableArrayList("totalGroupList");
			if (tmp != null) {
				totalGroups.clear();
				totalGroups.addAll(tmp);
			}
			// Search mode requires groupList and selectedList in the arguments, because addAll is
			// called on them directly.
			ArrayList<Group> list = args.getParcelableArrayList("groupList");
			groupList.clear();
			groupList.addAll(list);

			selectedGroups.clear();
			ArrayList<Group> selectedList = args.getParcelableArrayList("selectedList");
			selectedGroups.addAll(selectedList);

			adapter = new GroupSelectorAdapter(activity, groupList, folders, mode);
			adapter.setSelectMode(false);
			adapter.setListener(new GroupAdapterListener());
			listView.setAdapter(adapter);
			listView.setOnTouchListener(new GroupListTouchListener(this));
		} else {
			loadGroups();
		}

		return root;
	}

	private void initViews(View root) {
		// The search screen hides the toolbar.
		if (fromSearch) {
			View viewToolbar = root.findViewById(R.id.viewToolbar);
			viewToolbar.setVisibility(View.GONE);
		}
		leftButton = (Button) root.findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(new BackClickListener(this));
		titleView = (TextView) root.findViewById(R.id.tvTitle);
		// The title reads 选取小组 (pick groups) in pick mode and 转发 (forward) in the other mode.
		if (mode == LOADER_GROUPS_FIELD_PLACEHOLDER) {
			titleView.setText("选取小组");
		} else {
			titleView.setText("转发");
		}
		rightButton = (Button) root.findViewById(R.id.btnRight);
		// 确定 is the confirm label; updateButtons later adds the selection count to it.
		rightButton.setText("确定");
		rightButton.setTextColor(Color.parseColor("#FF0099FF"));
		rightButton.setOnClickListener(new ConfirmClickListener(this));
		listView = (ListView) root.findViewById(R.id.lvGroup);
		emptyView = (TextView) root.findViewById(R.id.show_empty);
		listView.setEmptyView(emptyView);
		// Outside search, two header views are added: a search bar, and a note-sharing entry that
		// shows the total note count (0 when no DAO is available). Headers shift the list
		// positions, which is why item clicks use getItemAtPosition and branch on the type of the
		// object.
		if (!fromSearch) {
			searchBar = LayoutInflater.from(activity).inflate(R.layout.search_bar_normal, null);
			searchBar.setOnClickListener(new SearchClickListener(this));
			listView.addHeaderView(searchBar);
			ShareEntryView shareNote = new ShareEntryView(getActivity());
			shareNote.setIcon(R.drawable.ic_note_in_group);
			shareNote.setLabel("共享给好友");
			shareNote.setTextSize(18);
			NoteBookDao dao = NoteBookDao.getInstance(activity);
			int count = dao != null ? dao.totalNoteCount() : 0;
			shareNote.setNoteNumber(count + "");
			shareNote.setOnClickListener(new NoteShareClickListener(this));
			listView.addHeaderView(shareNote);
		}
		listView.setOnItemClickListener(new ItemClickListener());

		loadingView = root.findViewById(R.id.viewLoading);
		loadingView2 = root.findViewById(R.id.viewLoading2);

		reloadView = root.findViewById(R.id.viewReload);
		// The reload view appears after a failed load, and tapping it runs loadGroups again.
		reloadView.setOnClickListener(new ReloadClickListener2(this));
	}

	/**
	 * Runs after each selection change reported by the adapter. In pick mode, the first selection
	 * hides the folder checkboxes and redraws the list once, guarded by firstLoad; an empty
	 * selection shows the checkboxes again and redraws. The confirm button shows the count, for
	 * example 确定(3) for three groups, and is hidden when nothing is selected; the outside listener
	 * is notified last.
	 */
	private void updateButtons() {
		if (mode == LOADER_GROUPS_FIELD_PLACEHOLDER) {
			if (selectedGroups.size() > 0) {
				adapter.hideFolderCheckboxes();
				if (firstLoad) {
					firstLoad = false;
					adapter.notifyDataSetChanged();
				}
				hasSelection = true;
				rightButton.setText("确定(" + selectedGroups.size() + ")");
				rightButton.setVisibility(View.VISIBLE);
			} else {
				firstLoad = true;
				hasSelection = false;
				adapter.showFolderCheckboxes();
				adapter.notifyDataSetChanged();
				rightButton.setVisibility(View.GONE);
			}
		} else {
			if (selectedGroups.size() > 0) {
				rightButton.setText("确定(" + selectedGroups.size() + ")");
				rightButton.setVisibility(View.VISIBLE);
			} else {
				rightButton.setVisibility(View.GONE);
			}
		}
		if (listener != null) {
			listener.onSelectionChanged();
		}
	}

	/**
	 * Inside a folder activity, the list comes from the groups argument and is shown at once,
	 * without folders. Otherwise any earlier loader is destroyed first, so initLoader creates a
	 * new one instead of handing back an old result. The loading view stays visible until
	 * GroupLoaderCallbacks hides it.
	 */
	final void loadGroups() {
		if (isInFolder) {
			groupList.clear();
			if (folderGroups != null) {
				groupList.addAll(folderGroups);
			}
			adapter = new GroupSelectorAdapter(activity, groupList, folders, mode);
			adapter.setListener(new GroupAdapterListener());
			applySelectMode();
			listView.setAdapter(adapter);
		} else {
			loaderManager.destroyLoader(LOADER_GROUPS);
			reloadView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			String url = ApiUrls.getDefaultCircles(getActivity());
			Bundle args = new Bundle();
			args.putString("url", url);
			loaderManager.initLoader(LOADER_GROUPS, args, new GroupLoaderCallbacks());
		}
	}

	/**
	 * Configures whatever adapter is assigned at the moment, so it must be called after the
	 * adapter has been created.
	 */
	private void applySelectMode() {
		if (mode == LOADER_GROUPS_FIELD_PLACEHOLDER) {
			adapter.setSelectMode(true);
		}
	}

	public List<Group> getSelectedGroups() {
		return selectedGroups;
	}

	/**
	 * In forward mode, one tap selects the group and finishes at once.
	 */
	private void addSelectedGroup(Group group) {
		selectedGroups.add(group);
		finishWithResult();
	}

	/**
	 * An empty filter returns without changing the list. Matching is a case-insensitive substring
	 * search over every group, including the members of folders: the filter " ab " becomes "AB"
	 * and matches "Lab notes". The results are shown without folders.
	 */
	public void filterGroups(String filter) {
		if (StringUtils.isEmpty(filter)) {
			return;
		}
		filter = filter.trim().toUpperCase();
		List<Group> result = new ArrayList<Group>();
		for (Group g : totalGroups) {
			String groupName = g.getName().toUpperCase();
			if (groupName.indexOf(filter) > -1) {
				result.add(g);
			}
		}
		showGroups(result);
	}

	/**
	 * Replaces the adapter with one over the given list and without folders; the selection stays
	 * in selectedGroups, which the new adapter reads through GroupAdapterListener.
	 */
	private void showGroups(List<Group> list) {
		adapter = new GroupSelectorAdapter(activity, list, null, mode);
		adapter.setListener(new GroupAdapterListener());
		applySelectMode();
		listView.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result from search replaces the whole selection and finishes at once; results from the
		// folder and note screens are passed unchanged to this activity's caller.
		if (requestCode == REQUEST_SEARCH) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					ArrayList<Group> list = extras.getParcelableArrayList("selectedGroups");
					boolean changed = extras.getBoolean("changed");
					if (list != null) {
						selectedGroups.clear();
						selectedGroups.addAll(list);
						finishWithResult();
					}
				}
			}
		} else if (requestCode == REQUEST_FOLDER) {
			if (resultCode == getActivity().RESULT_OK) {
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			}
		} else if (requestCode == REQUEST_NOTE) {
			if (resultCode == getActivity().RESULT_OK) {
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			}
		}
	}

	/**
	 * Copies the selection into a new ArrayList, because putParcelableArrayList needs an ArrayList
	 * and selectedGroups is a synchronized wrapper. An empty selection still finishes with
	 * RESULT_OK.
	 */
	final void finishWithResult() {
		Bundle bundle = new Bundle();
		ArrayList<Group> selectedList = new ArrayList<Group>();
		selectedList.addAll(selectedGroups);
		bundle.putParcelableArrayList("selectedGroups", selectedList);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * 选取小组变化监听器
	 */
	public static interface OnSelectionChangedListener {
		void onSelectionChanged();
	}

	/** 设置选取变化监听器 */
	public void setListener(OnSelectionChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes the item from the parent view, because positions include the header views, and acts by
	 * its type. A group is toggled in pick mode or finishes at once in the other mode; a folder
	 * opens a nested selector activity only while nothing is selected.
	 */
	private final class ItemClickListener implements AdapterView.OnItemClickListener {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object object = parent.getItemAtPosition(position);
			if (object instanceof Group) {
				if (mode == LOADER_GROUPS_FIELD_PLACEHOLDER) {
					adapter.toggleItemChecked(view, position);
				} else {
					Group group = (Group) parent.getItemAtPosition(position);
					GroupSelectorFragment.this.addSelectedGroup(group);
				}
			} else if (object instanceof GroupFolder) {
				if (!hasSelection) {
					GroupFolder folder = (GroupFolder) object;
					if (folder != null) {
						Intent intent = new Intent(activity, GroupSelectorActivity.class);
						ArrayList<Group> groups = (ArrayList<Group>) folder.getList();
						// These keys are written into the fragment's own args bundle, so they stay
						// in it after the folder has been opened.
						args.putParcelableArrayList("totalGroupList", totalGroups);
						args.putParcelableArrayList("groups", groups);
						args.putBoolean("isInFolder", true);
						intent.putExtra("args", args);
						GroupSelectorFragment.this.getActivity().startActivityForResult(intent, REQUEST_FOLDER);
					}
				}
			}
		}

	}

	private final class GroupLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<Object>> {

		@Override
		public Loader<TData<Object>> onCreateLoader(int id, Bundle args) {
			Loader<TData<Object>> loader = null;
			// Only LOADER_GROUPS is handled; any other id returns null.
			if (id == LOADER_GROUPS) {
				loader = new DepDataLoader<Object>(activity, args, Object.class, false);
			}
			return loader;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onLoadFinished(Loader<TData<Object>> loader, TData<Object> result) {
			loadingView.setVisibility(View.GONE);
			// The loader is destroyed after it delivers its result, so a later loadGroups starts a
			// new request.
			loaderManager.destroyLoader(LOADER_GROUPS);
			// A result of 1 means success: the JSON is parsed into a GroupListBean, and a missing
			// data list is treated as empty.
			if (result.getResult() == 1) {
				GroupListBean circle = new Gson().fromJson(result.getJson(), GroupListBean.class);
				if (circle.getData() == null) {
					circle.setData(new ArrayList<Group>());
				}
				List<Group> list = circle.getData();
				List<GroupFolder> groupFolders = new ArrayList<GroupFolder>();
				// Entries with isFolder set to 1 become GroupFolder objects and are removed from
				// the list. The i-- stops the loop from skipping the element that moves into the
				// removed slot: removing index 2 moves index 3 to 2, which is then checked next.
				for (int i = 0; i < list.size(); i++) {
					Group group = list.get(i);
					if (group.getIsFolder() == 1) {
						GroupFolder folder = new GroupFolder(Long.parseLong(group.getId()), group.getIsFolder(),
								group.getName(), group.getSort(), group.getList());
						groupFolders.add(folder);
						list.remove(group);
						i--;
					}
				}
				// totalGroups receives the top-level groups plus the members of every folder, so
				// filtering also finds groups inside folders.
				totalGroups.addAll(list);
				for (GroupFolder folder : groupFolders) {
					if (folder.getList() != null) {
						totalGroups.addAll(folder.getList());
					}
				}

				folders.addAll(groupFolders);
				groupList.clear();
				groupList.addAll(list);
				adapter = new GroupSelectorAdapter(activity, groupList, folders, mode);
				adapter.setListener(new GroupAdapterListener());
				applySelectMode();
				listView.setAdapter(adapter);
			} else {
				// On failure the reload view appears, and a toast shows the server's message or
				// the default 数据加载失败 (data load failed).
				reloadView.setVisibility(View.VISIBLE);
				String msg = result.getErrorMsg();
				if (StringUtils.isEmpty(msg)) {
					msg = "数据加载失败";
				}
				ToastUtils.showText(activity, msg);
			}
		}

		@Override
		public void onLoaderReset(Loader<TData<Object>> loader) {

		}

	}

	/**
	 * Connects the adapter to selectedGroups. Checks and removals compare ids, so a different
	 * Group object with the same id counts as selected.
	 */
	private final class GroupAdapterListener implements GroupSelectorAdapter.GroupSelectorListener {

		@Override
		public void onSelectionUpdated() {
			updateButtons();
		}

		@Override
		public boolean isGroupSelected(Group group) {
			for (Group item : selectedGroups) {
				if (StringUtils.isEqual(item.getId(), group.getId())) {
					return true;
				}
			}
			return false;
		}

		@Override
		public void onGroupSelected(Group group) {
			selectedGroups.add(group);
		}

		@Override
		public void onGroupDeselected(Group group) {
			// Removes through the iterator and stops at the first group with a matching id.
			for (Iterator<Group> it = selectedGroups.iterator(); it.hasNext();) {
				final Group item = it.next();
				if (StringUtils.isEqual(item.getId(), group.getId())) {
					it.remove();
					break;
				}
			}
		}

		@Override
		public void onFolderClicked(GroupFolder folder) {
			Intent intent = new Intent(activity, GroupSelectorActivity.class);
			ArrayList<Group> groups = (ArrayList<Group>) folder.getList();
			args.putParcelableArrayList("groups", groups);
			args.putBoolean("isInFolder", true);
			intent.putExtra("args", args);
			getActivity().startActivityForResult(intent, REQUEST_FOLDER);
		}
	}
}
