/*
 * Shows a contact directory of departments and people, and in choice mode lets the user pick
 * people and departments to hand back to the calling screen or to start a chat with. onViewCreated
 * reads the fragment arguments (scene, list type, choice mode, preselected items), and
 * onActivityCreated then wires the adapter, list, buttons and title, and starts the first load.
 * loadInitialData and loadByType pick among top-level, person, department-plus-person and keyword
 * loads; their results return through small listener objects that receive this fragment. The two
 * selection lists are shared with the adapter and counted onto the confirm button, and a non-zero
 * sortMode re-orders people by flower statistics and ranks them.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attention.HeaderButtonHolder;
import com.elnoren.mobile.chat.conversation.ChatManager;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ButtonHolder;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.ContactLoader;
import com.elnoren.mobile.contacts.ContactsPersonLoader;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.contacts.MsgRequestTask;
import com.elnoren.mobile.contacts.MultiRequestTask;
import com.elnoren.mobile.contacts.ResponseListTask;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.SortLabels;
import com.elnoren.mobile.contacts.db.ContactCacheManager;
import com.elnoren.mobile.contacts.db.ContactManager;
import com.elnoren.mobile.contacts.widget.ContactPopupMenu;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.GroupPopupMenu;
import com.elnoren.mobile.contacts.widget.LetterBar;
import com.elnoren.mobile.contacts.widget.SortPopupMenu;
import com.elnoren.mobile.group.ui.CreateNewGroupActivity;
import com.elnoren.mobile.group.ui.GroupListFragment;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.PullDownView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

/**
 * Acts as both the adapter's callback target and the click listener for the bar buttons, the
 * reload image and the search header.
 */
public class ContactSelectFragment extends BaseFragment implements PersonAdapter.AdapterCallback, View.OnClickListener {

	/**
	 * Handed to the adapter in onActivityCreated, so later updates clear and refill this object
	 * instead of replacing it; onViewCreated may swap it for the argument list first, which
	 * happens before the adapter gets it.
	 */
	ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<ContactPersonInfo>();
	ArrayList<ContactsDepartmentInfo> selectedDepts = new ArrayList<ContactsDepartmentInfo>();
	
	/**
	 * Either the hosting activity's button, when the activity is a ButtonHolder, or the right
	 * button; it is only assigned in choice mode, so it stays null otherwise.
	 */
	private Button confirmButton;
	private Button leftButton;
	private View topBar;
	protected TextView titleView;
	protected Button rightButton;
	protected PersonAdapter adapter;
	protected ContactsPersonList personList;
	protected ViewGroup noListTipView;
	protected TextView noDataTipView;
	protected View searchHeaderView;
	View arrowView;

	ContactCacheManager deptDb;
	ContactManager personDb;

	CheckBox selectAllBox;
	View loadingView;
	TextView loadingText;
	ImageView loadImage;

	private ContactLoader deptLoader;
	private FriendListManager friendManager;

	/**
	 * Read from the arguments in onViewCreated; several scene values force choice mode on, and the
	 * chat scenes also reconnect the chat manager.
	 */
	protected int sceneType;
	int listType;
	
	/**
	 * Starts from the "choiceModel" argument but is forced true when the caller is adding group
	 * members or the scene is one of the select scenes.
	 */
	boolean choiceMode;
	
	List<ContactsDepartmentInfo> deptList;
	boolean showDeptList = false;

	ContactsDepartmentInfo currentDept;
	// 通讯录正在使用的筛选关键字
	private String keyword;

	private boolean showSearchHeader = false;

	boolean isCreatorDept = false;

	/**
	 * Parsed from the API uid string; -1 when it is not a number, so it matches no department
	 * creator.
	 */
	int myUid;

	private boolean onlyChoicePerson = false;
	boolean needReload = false;
	/**
	 * Remembers the last kind of load so the reload image and onResume repeat the same one.
	 */
	int loadType = TYPE_DEPT;
	
	/** 屏幕显示模式： 0 为通讯录，1 被订阅量，2 使用量，3 笔记数，4 订阅数，5 阅读时长 */
	protected int sortMode = 0;

	private boolean fromAddChatSearch = false;

	private static final int TYPE_DEPT = 1; // 部门
	private static final int TYPE_PERSON = 2; // 人
	private static final int TYPE_PERSON_DEPT = 3; // 部门和人都有
	private static final int TYPE_FRIEND = 4; // 按关键字搜索

	public static final int REQUEST_SEARCH = 1;
	public static final int REQUEST_PICK_MEMBER = 2;
	public static final int REQUEST_VALIDATE_FRIEND = 3;
	public static final int REQUEST_CREATE_CHAT = 5;
	public static final int RESULT_SELECTED = 11;	// 选择了联系人，群 一起返回
	private boolean needTypeCheck = false;

	/**
	 * Filled by the person loader callback after loadFlowers clears it; applyFlowerData scans it
	 * by uid.
	 */
	List<FriendFlowerData> flowerDataList = new ArrayList<FriendFlowerData>();
	private Handler handler = new Handler();

	/**
	 * Also inflates the search header separately here, because updateTitleBar may add it as a list
	 * header later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		searchHeaderView = inflater.inflate(R.layout.search_bar_normal, null);
		View v = inflater.inflate(R.layout.fragment_person, null);
		return v;
	}

	/**
	 * Runs after onViewCreated in the fragment lifecycle, so choiceMode, sceneType and the views
	 * found by initViews are already set when this method uses them.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		friendManager = new FriendListManager(activity);
		deptLoader = new ContactLoader(activity);
		adapter = new PersonAdapter(activity);
		
		if (choiceMode) {

			if (activity instanceof ButtonHolder) {
				confirmButton = ((ButtonHolder) activity)
						.getButton();
				confirmButton.setBackgroundColor(Color.TRANSPARENT);
				confirmButton.setVisibility(View.VISIBLE);
			} else {
				// With no ButtonHolder activity the right button doubles as the confirm button,
				// which may itself be the parent fragment's header button.
				confirmButton = rightButton;
			}
			rightButton.setVisibility(View.VISIBLE);
		}
		
		if (sceneType == CommonConstants.SCENE_CHAT_VIEW || 
				sceneType == CommonConstants.SCENE_VIEW_MEMBER || sceneType == CommonConstants.SCENE_VIEW_ONLY) {
			rightButton.setVisibility(View.GONE);
		}
		deptDb = ContactCacheManager.getInstance(activity);
        personDb = ContactManager.getInstance(activity);
		Bundle args = getArguments();
		currentDept = args.getParcelable("dept");
		keyword = args.getString("kw");
		showDeptList = args.getBoolean("showDeptList", false);

		showSearchHeader = args.getBoolean("showSearchHeader", false);

		bindListeners();

		adapter.setChoiceMode(choiceMode);
		adapter.setOnlyChoicePerson(onlyChoicePerson);
		adapter.setSceneType(sceneType);
		adapter.setSelectedPersons(selectedPersons);
		adapter.setSelectedDepts(selectedDepts);

		personList.setOnSelectedItemUpdateListener(new PersonListLoadedListener(this));
		personList.setMode(choiceMode ?
				PullDownView.MODE_VISIBLE_PULLUP_HIDDEN_PULLDOWN :
				PullDownView.MODE_VISIBLE_PULLDOWN_HIDDEN_PULLUP);
		personList.initRefreshState();
		personList.setOnRefreshListener(new ReloadListener(this));
		personList.setOpenLongClickMod(true);
		// Must run before the creator check below, which compares the department creator id to
		// this value.
		try {
			myUid = Integer.parseInt(ApiUrls.getUid(activity));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			myUid = -1;
		}

		// Only a custom department (custom == 1) created by the current user counts as the user's
		// own; a failed uid parse leaves -1 and so never matches.
		if (currentDept != null && currentDept.getCustom() == 1
				&& currentDept.getCreatorid() == myUid) {
			isCreatorDept = true;
		} else {
			isCreatorDept = false;
		}
		// Called after the creator check because the title bar chooses the right button icon from
		// isCreatorDept.
		updateTitleBar();
		personList.setAdapter(adapter);
		adapter.setCallback(this);
		loadInitialData();
		loadFlowerFeature();

		// The listener is set here, after updateTitleBar has pointed the right button at this
		// fragment, so in choice mode the confirm handler replaces that click listener.
		if (choiceMode) {
			confirmButton.setBackgroundColor(Color.TRANSPARENT);
			confirmButton.setOnClickListener(new SelectConfirmClickListener(this));
		}
	}

	@Override
	public void refreshList() {
		if (personList != null && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the header in three cases: a keyword search hides the whole top bar, a department
	 * shows its name, and the top level shows a title chosen from choice mode and list type.
	 */
	protected void updateTitleBar() {
		Fragment parentFragment = getParentFragment();
		if (showSearchHeader) {
			personList.addHeaderView(searchHeaderView);
			searchHeaderView.setOnClickListener(this);
			
		}
		leftButton.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(keyword)) {
			topBar.setVisibility(View.GONE);
		} else if (currentDept != null) {
			titleView.setText(currentDept.getName());
			rightButton.setVisibility(View.VISIBLE);
			// The add-group icon only appears for the user's own custom department outside choice
			// mode.
			if (isCreatorDept && !choiceMode) {
				rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_group_add, 0);
			}
			
			if (choiceMode) {
				selectAllBox.setVisibility(View.VISIBLE);
				// Inside a department in choice mode the select-all box starts checked.
				setSelectAll(true);
			} else if (listType != CommonConstants.LIST_TYPE_CUSTOM) {
				rightButton.setVisibility(View.GONE);
				rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
			}
		} else {
			// When a parent fragment provides the header button, its visibility is left to the
			// parent.
			if (parentFragment == null || !(parentFragment instanceof HeaderButtonHolder)) {
				rightButton.setVisibility(View.VISIBLE);
			}
			if (choiceMode) {		// 选择联系人,群
				titleView.setText("选择联系人");
			} else if (listType == CommonConstants.LIST_TYPE_CUSTOM) {		// 自建通讯录
				titleView.setText("自建通讯录");
				rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group_add, 0, 0, 0);
			} else {			// 单位通讯录
				titleView.setText("单位通讯录");
				rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
			}
		}

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}
	/**
	 * Clears the old flower data first so the loader callback fills a fresh list for exactly these
	 * people.
	 */
	final void loadFlowers(List<ContactPersonInfo> personInfoList) {
		flowerDataList.clear();
		ContactsPersonLoader loader = new ContactsPersonLoader(activity);
		loader.setPersons(personInfoList);
		loader.load(new DeptLoadCallback(this));
	}

	/**
	 * Returns both selections under the extras "selectedItems" and "selectedDeptItems" with the
	 * custom RESULT_SELECTED code, which onActivityResult also accepts from nested pickers.
	 */
	@Override
	public void finishWithSelection() {
		Intent intent = new Intent();  
		intent.putParcelableArrayListExtra("selectedItems", selectedPersons);
		intent.putParcelableArrayListExtra("selectedDeptItems", selectedDepts);
		activity.setResult(RESULT_SELECTED, intent);
		activity.finish();
	}

	private void bindListeners() {
		personList.setOnChildClickListener(new ContactChildClickListener(this));
		selectAllBox.setOnClickListener(new CheckAllClickListener(this));
		titleView.setOnClickListener(new ShowPopupClickListener(this));
	}
	/**
	 * Asks for confirmation before forwarding; the positive listener gets both the dialog and the
	 * person so it can close the one and act on the other.
	 */
	final void forwardToPerson(ContactPersonInfo person) {
		ConfirmDialog msgDialog = new ConfirmDialog(activity);
		msgDialog.setMessage("确定转发至\n\n" + person.getName());
		msgDialog.setNegativeButton("取消", new DismissDialogListener(this, msgDialog));
		msgDialog.setPositiveButton("确定", new SelectPersonDialogListener(this, msgDialog, person));
		msgDialog.show();
	}


	/**
	 * The checked state and the label change together so the box text always follows its state.
	 */
	final void setSelectAll(boolean select) {
		if (select) {
			selectAllBox.setChecked(true);
			selectAllBox.setText("全选");
		} else {
			selectAllBox.setChecked(false);
			selectAllBox.setText("全不选");
		}
	}

	/**
	 * Flips the row's check, then syncs selectedDepts: unchecking removes the first entry with the
	 * same id, checking inserts the department at index 0; the confirm count is then refreshed.
	 */
	private void toggleDept(DeptItemView deptItem) {
		ContactsDepartmentInfo dept = deptItem.getDepartmentInfo();
		deptItem.setChecked(!deptItem.isChecked());
		boolean isDelete = !deptItem.isChecked();
		if (isDelete) {
			// Stays -1 when the department id is not in the list, in which case nothing is
			// removed.
			int delIndex = -1;
			for (int i = 0; i < selectedDepts.size(); i++) {
				if (dept.getId().equals(selectedDepts.get(i).getId())) {
					delIndex = i;
					break;
				}
			}
			if (delIndex != -1) {
				selectedDepts.remove(delIndex);
			}
		} else {
			selectedDepts.add(0, dept);
		}
		updateConfirmCount();
	}

	@Override
	public void onPersonTapped(ContactPersonInfo person) {
		new ConfirmDialog(activity).setMessage(person.getShowName() + "还没有使用云学客户端\n快邀请你的小伙伴吧")
				.setNegativeButton("取消", null)
				.setPositiveButton("发送", new PersonOptionDialogListener(this, person))
				.show();
	}

	@Override
	public void onDeptTapped(ContactsDepartmentInfo dept) {
		Intent intent = new Intent(activity, BuildDeptActivity.class);
		intent.putExtra("dept", dept);
		startActivity(intent);
		personList.closeLongClickMenu();
	}

	@Override
	public void onDeptDeleted(ContactsDepartmentInfo dept) {
		if (dept.isCanDel()) {
			new ConfirmDialog(activity).setMessage("您确定要删除该部门？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DeleteDepartmentDialogListener(this, dept))
					.show();
		} else {
			new ConfirmDialog(activity).setMessage("您确定要退出该部门？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new ExitDepartmentDialogListener(this, dept))
					.show();
		}
	}

	@Override
	public void onPersonDeleted(ContactPersonInfo person) {
		if (person.isCanDel()) {
			new ConfirmDialog(activity).setMessage("您确定要删除该联系人？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DeletePersonDialogListener(this, person))
					.show();
		} else {
			ToastUtils.showToast(activity, "无法删除该联系人");
		}

	}

	@Override
	public void onPersonCheckChanged(ContactPersonInfo person, boolean isnotfriend) {
		Intent intent = new Intent(activity, ValidateFriendActivity.class);
		intent.putExtra("friendid", person.getUid());
		intent.putExtra("removeFriend", !isnotfriend);
		getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
	}


	@Override
	public void onPersonSelectChanged(ContactPersonInfo mSelectPerson, boolean select) {
	}

	@Override
	public void onDeptCheckClicked(DeptItemView deptItem) {
		toggleDept(deptItem);
	}

	@Override
	public void onDeptStickClicked(ContactsDepartmentInfo dept) {
		personList.closeLongClickMenu();
		Intent intent = new Intent(activity, CreateChatOrAddMemberActivity.class);
		Bundle args = getArguments();
		// Falls back to a new bundle when the fragment has no arguments.
		if (args == null) {
			args = new Bundle();
		}
		SelPersonInfo selPerson = new SelPersonInfo();
		selPerson.list_dept.add(dept);
		args.putParcelable("selPersonInfo", selPerson);
		args.putString("groupName", dept.getName());
		args.putInt("chatCreateFrom", 2);
		intent.putExtras(args);
		startActivity(intent);
	}

	@Override
	public void onDeptEdited(ContactsDepartmentInfo dept) {
		Intent themeIntent = new Intent(activity, CreateNewGroupActivity.class);
		themeIntent.putExtra("deptId", dept.getId());
		startActivity(themeIntent);
	}

	/**
	 * Sends the delete request for the department id; the DeleteDepartmentTask listener handles
	 * the reply.
	 */
	public void deleteDept(ContactsDepartmentInfo dept) {
		personList.closeLongClickMenu();
		MsgRequestTask deptOpTask;
		deptOpTask = new MsgRequestTask();
		String url = ApiUrls.getDeleteDeptUrl(dept.getId());
		deptOpTask.setListener(new DeleteDepartmentTask(this, dept));
		deptOpTask.execute(url);
	}
	
	/**
	 * Leaving a department is a member removal whose "userids" parameter is a JSON array holding
	 * only the current user's id as a string.
	 */
	public void quitDept(ContactsDepartmentInfo dept) {
		personList.closeLongClickMenu();
		MsgRequestTask deptOpTask;
		deptOpTask = new MsgRequestTask();
		JSONArray newuseridsArray = new JSONArray();
		newuseridsArray.put("" + myUid);
		
		String url = ApiUrls.getRemoveMembersUrl(dept.getId());
		List<String> keyList = new ArrayList<String>();
		List<Object> valueList = new ArrayList<Object>();
				
		keyList.add("userids");	
		valueList.add(newuseridsArray);
		ArrayList<NameValuePair> params = ApiUrls.buildParams(keyList.toArray(new String[0]), valueList.toArray(new Object[0]));

		deptOpTask.setListener(new ExitDepartmentTask(this, dept));
		deptOpTask.execute(url, params);
	}
	
	/**
	 * Removes the person from the department being shown; with no current department the id passed
	 * to the URL builder is an empty string.
	 */
	public void removePersonFromDept(ContactPersonInfo person) {
		personList.closeLongClickMenu();
		MsgRequestTask deptOpTask;
		deptOpTask = new MsgRequestTask();	
		JSONArray newuseridsArray = new JSONArray();
		newuseridsArray.put(person.getUid());
		
		String url = ApiUrls.getRemoveMembersUrl(currentDept != null ? currentDept.getId() : "");
		List<String> keyList = new ArrayList<String>();
		List<Object> valueList = new ArrayList<Object>();
				
		keyList.add("userids");	
		valueList.add(newuseridsArray);
		ArrayList<NameValuePair> params = ApiUrls.buildParams(keyList.toArray(new String[0]), valueList.toArray(new Object[0]));
		
		deptOpTask.setListener(new DeletePersonTask(this, person));
		deptOpTask.execute(url, params);
	}

	/**
	 * The invite URL is built from the person's uid, phone and email together.
	 */
	public void sendInvite(ContactPersonInfo person) {
		personList.closeLongClickMenu();
		MsgRequestTask deptOpTask = new MsgRequestTask();
		String url = ApiUrls.getInviteUrl(person.getUid(), person.getPhone(), person.getEmail());
		deptOpTask.setListener(new InviteTask(this));
		deptOpTask.execute(url);
	}


	/**
	 * Reads every argument-driven setting before initViews so onActivityCreated sees the final
	 * choice mode and scene.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			sceneType = args.getInt(CommonConstants.KEY_SCENE_TYPE);
			listType = args.getInt(CommonConstants.KEY_LIST_TYPE);
			int contactsType = args.getInt(CommonConstants.EXTRA_CONTACTS_TYPE);
			// Personal and custom contact types both fold into the custom list type, which changes
			// titles, menus and the sync used.
			if (contactsType == CommonConstants.CONTACTS_TYPE_PERSONAL || contactsType == CommonConstants.CONTACTS_TYPE_CUSTOM) {
				listType = CommonConstants.LIST_TYPE_CUSTOM;
			}
			fromAddChatSearch = args.getBoolean("fromAddChatPersonSearch");
			ArrayList<ContactPersonInfo> list_pinfo = args
					.getParcelableArrayList("selectedItems");
			ArrayList<ContactsDepartmentInfo> list_dept = args
					.getParcelableArrayList("selectedDeptItems");

			if (list_pinfo != null) {
				this.selectedPersons = list_pinfo;
			}

			if (list_dept != null) {
				this.selectedDepts = list_dept;
			}

			choiceMode = args
					.getBoolean("choiceModel");

			if ("addGroupMember".equals(args.getString("from")) || sceneType == CommonConstants.SCENE_CHAT_SELECT ||
					sceneType == CommonConstants.SCENE_SELECT_MEMBER || sceneType == CommonConstants.SCENE_SELECT) {
				choiceMode = true;
			}
			if (sceneType == CommonConstants.SCENE_CHAT_SELECT ||
					sceneType == CommonConstants.SCENE_CHAT_VIEW) {
				ChatManager.getInstance(activity.getApplicationContext()).reconnect();
			}
			
			onlyChoicePerson = args.getBoolean("onlyChoicePerson", false);
		}

		initViews(view);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on each resume because selections may have changed in a screen opened from
		// here.
		updateConfirmCount();
		// The static change flags set by the build screens trigger one reload here, and only when
		// a department-based load is showing; they are cleared afterward so the next resume does
		// not reload again.
		if ((BuildDeptActivity.isDeptChanged ||
				BuildPersonActivity.dataChanged)
				&& (loadType == TYPE_DEPT || loadType == TYPE_PERSON_DEPT)) {
			needReload = false;
			loadByType(loadType);
			BuildDeptActivity.isDeptChanged = false;
			BuildPersonActivity.dataChanged = false;
		}
		refreshList();
	}

	/**
	 * Looks up every view this fragment uses; the right button may then be replaced by the parent
	 * fragment's header button, in which case this fragment's own top bar is hidden.
	 */
	private void initViews(View view) {
		noListTipView = (ViewGroup) findView(view, R.id.vg_no_list_tip);
		arrowView = findView(view, R.id.view_arrow);
		noDataTipView = (TextView) findView(view, R.id.tv_no_data_tip);
		selectAllBox = (CheckBox) findView(view, R.id.btnAllSel);
		personList = (ContactsPersonList) findView(view, R.id.listView);
		loadingView = findView(view, R.id.pbWait);
		loadingText = (TextView) findView(view, R.id.tvLoading);
		loadImage = (ImageView) findView(view, R.id.ivLoad);
		LetterBar letterBar = (LetterBar) findView(view, R.id.vg_letter_bar);
		personList.setLetterBar(letterBar);

		loadImage.setOnClickListener(this);
		loadingView.setVisibility(View.GONE);
		loadImage.setVisibility(View.GONE);

		leftButton = (Button) findView(view, R.id.btnLeft);
		rightButton = (Button) findView(view, R.id.btnRight);
		titleView = (TextView) findView(view, R.id.tvTitle);

		topBar = findView(view, R.id.top);

		Fragment parentFragment = getParentFragment();
		if (parentFragment != null && parentFragment instanceof HeaderButtonHolder) {
			rightButton = ((HeaderButtonHolder) parentFragment).getRightButton();
			topBar.setVisibility(View.GONE);
		}
		titleView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnLeft) {
			activity.onBackPressed();
			
		} else if (v.getId() == R.id.btnRight) {
			showMoreMenu(v);
		} else if (v.getId() == R.id.ivLoad) {
			loadByType(loadType);
		} else if (v == searchHeaderView) {
			Intent intent = new Intent(activity,
					ContactPersonSearchActivity.class);
			Bundle bundle = getArguments();
			if (choiceMode) {
				bundle.putParcelableArrayList("selectedItems",
						selectedPersons);
				bundle.putParcelableArrayList("selectedDeptItems", selectedDepts);
				bundle.putInt("selCount",
						(selectedPersons.size() + selectedDepts.size()));
				intent.putExtras(bundle);
				// Started through the hosting activity, so the result reaches the activity's
				// onActivityResult first.
				getActivity().startActivityForResult(intent, REQUEST_SEARCH);
			} else {
				intent.putExtras(bundle);
				getActivity().startActivityForResult(intent, REQUEST_SEARCH);
			}
		}
	}


	/**
	 * With neither a department nor a keyword this is the top level, loaded asynchronously; any
	 * other case goes through loadByMode.
	 */
	private void loadInitialData() {
		if (currentDept == null && TextUtils.isEmpty(keyword)) {
			// The type check is requested for every user whose type is not 1.
			if (AccountManager.getInstance(activity).getCurrentUser().getType() != 1) {
				needTypeCheck = true;
			}
			loadTopLevel();
		} else {
			loadByMode();
		}
	}

	/**
	 * Only reached with a department or a keyword: a keyword without a department searches, a
	 * custom department loads sub-departments and members, and any other department loads people
	 * only.
	 */
	private void loadByMode() {
		if (currentDept == null && !TextUtils.isEmpty(keyword)) {
			// 按关键字搜索
			loadByType(TYPE_FRIEND);
		} else if (currentDept.getCustom() == 1){
			// 自建通讯录显示部门和成员
			loadByType(TYPE_PERSON_DEPT);
		} else {
			// 只加载人
			loadByType(TYPE_PERSON);
		}
	}

	/**
	 * Stores the type before dispatching so retries repeat the same load; an unknown type is
	 * recorded but loads nothing.
	 */
	final void loadByType(int type) {
		loadType = type;
		if (loadType == TYPE_DEPT) loadDepartments();
		else if (loadType == TYPE_PERSON) loadPersons();
		else if (loadType == TYPE_PERSON_DEPT) loadDeptsAndPersons();
		else if (loadType == TYPE_FRIEND) loadFriends();
	}

	/**
	 * 加载当前部门下的人
	 */
	private void loadPersons() {
		// When the department list is wanted, sub-departments come from the local cache at once
		// while the people are fetched from the network.
		if (showDeptList) {
			// 使用缓存数据
			deptList = deptDb.getSubDepts(currentDept.getId());
			adapter.setDeptList(deptList);
		}
		ResponseListTask task = new ResponseListTask();
		task.setCallback(new SearchResultTask(this));
		// The keyword is URL-encoded, and a missing department becomes an empty id.
		String url = ApiUrls.getDeptPersonsUrl(activity, currentDept != null ? currentDept.getId() : "",
				encodeKeyword(keyword), "");
		task.start(new String[]{url, ContactPersonInfo.class.getName()});
	}

	/**
	 * 加载当前部门下的子部门和人
	 */
	private void loadDeptsAndPersons() {
		// Sends two URL and class-name pairs in one task, sub-departments one level below the
		// current department and its members, and ContactsRefreshTask receives both.
		MultiRequestTask task = new MultiRequestTask();
		task.setCallback(new ContactsRefreshTask(this));
		task.start(new String[]{
				ApiUrls.getSubDeptsUrl(activity, currentDept.getId(),
						currentDept.getLevel() + 1),
				ContactsDepartmentInfo.class.getName(),
				ApiUrls.getDeptMembersUrl(activity, currentDept.getId(), ""),
				ContactPersonInfo.class.getName()
		});
	}

	/**
	 * Runs synchronously against the local databases, so the loading view is hidden at once; the
	 * local variable personList here hides the list view field of the same name.
	 */
	private void loadFriends() {
		loadingView.setVisibility(View.GONE);
		// Marks in the arguments that the friend search has already run once for this add-chat
		// screen.
		if (fromAddChatSearch && !getArguments().getBoolean("alreadyLoadFriend", false)) {
			getArguments().putBoolean("alreadyLoadFriend", true);
		}
		deptList = deptDb.searchDepts(keyword, listType != CommonConstants.LIST_TYPE_CUSTOM);
		adapter.setDeptList(deptList);
		List<ContactPersonInfo> personList = personDb.searchPersons(keyword);
		for (ContactPersonInfo contactPersonInfo : personList) {
			int cata = contactPersonInfo.getCata();
			// Only people whose cata value is 2 or 6 may be deleted from the results.
			contactPersonInfo.setCanDel(cata == 2 || cata == 6);
		}
		List<ContactPersonInfo> resultList;
		// In the add-chat search, system contacts whose uid is already among the database results
		// are dropped, and the rest are appended after them.
		if (fromAddChatSearch) {
			List<ContactPersonInfo> sysContacts = friendManager.searchFriends(keyword);
			if (personList != null) {
				// Walks backward so removing index i never shifts an item still to be checked; for
				// uids [a, b, c] with b already present, index 1 is removed and [a, c] is
				// appended.
				for (int i = sysContacts.size() - 1; i >= 0; i--) {
					String uid = sysContacts.get(i).getUid();
					for (ContactPersonInfo contactPersonInfo : personList) {
						if (uid.equals(contactPersonInfo.getUid())) {
							sysContacts.remove(i);
							break;
						}
					}
				}
				personList.addAll(sysContacts);
				sysContacts = personList;
			}
			// Flower data is requested only for this merged add-chat list.
			loadFlowers(sysContacts);
			resultList = sysContacts;
		} else {
			resultList = personList;
		}
		applyList(resultList);

		if (resultList == null || resultList.isEmpty()) {
			ToastUtils.showToast(activity, "抱歉，没找到相应的结果");
		}
	}

	/**
	 * Clears the department list so the top-level task starts without stale departments.
	 */
	private void loadTopLevel() {
		deptList = null;
		loadDataAsync(true);
	}

	/**
	 * Company lists run a full sync, while custom lists sync departments only; ContactsPageTask
	 * receives the result either way.
	 */
	final void loadDepartments(){
		ContactsPageTask pageTask = new ContactsPageTask(this);
		if (listType != CommonConstants.LIST_TYPE_CUSTOM){
			deptLoader.startFullSync(pageTask);
		} else {
			deptLoader.startDepartmentSync(pageTask);
		}
	}
	
	protected void setNoListTipVisible(boolean visible) {
		noListTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Casts without checking each element, so an element of the wrong type fails only when a
	 * caller reads it as T; a null list stays null.
	 */
	@SuppressWarnings("unchecked")
	private<T> List<T> toTypedList(List<Object> list) {
		if (list == null) {
			return null;
		}

		final List<T> typedList = new ArrayList<T>();
		for (Object object : list) {
			typedList.add((T) object);
		}

		return typedList;
	}

	/**
	 * Null or empty input gives an empty string; otherwise UTF-8 URL encoding, so "a b" becomes
	 * "a+b".
	 */
	private String encodeKeyword(String kw) {
		
		String keywordData = "";
		if (!TextUtils.isEmpty(kw)) {
			try {
				keywordData = URLEncoder.encode(kw, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return keywordData;
	}


	/**
	 * Counts selected people of type 0 or 9 plus every selected department; for people of types 0,
	 * 9 and 2 with two departments the count is 4, shown as "确定(4)".
	 */
	final void updateConfirmCount() {
		if (selectedPersons == null) return;

		int selCount = 0;
		for (ContactPersonInfo info : selectedPersons) {
			if (info.getType() == 0 ||
					info.getType() == 9) {
				selCount++;
			}
		}
		selCount += selectedDepts.size();
		String selText = "确定(" + selCount + ")";
		// Outside choice mode the button text is left as it is.
		if (choiceMode) {
			rightButton.setText(selText);
			if (confirmButton != null) {
				confirmButton.setText(selText);
			}
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Search and member-picker results are handled alike: a selection replaces both lists in
		// place, and RESULT_OK is passed straight up as this activity's own result.
		if (requestCode == REQUEST_PICK_MEMBER || requestCode == REQUEST_SEARCH) {
			if (resultCode == RESULT_SELECTED) {
				// 选择群成员返回
				if (data != null) {
					ArrayList<ContactPersonInfo> list_pinfo = data
							.getParcelableArrayListExtra("selectedItems");
					ArrayList<ContactsDepartmentInfo> list_dept = data
						.getParcelableArrayListExtra("selectedDeptItems");
					if (list_pinfo != null) {
						selectedPersons.clear();
	
						selectedPersons.addAll(list_pinfo);
						// The returned list is emptied after its items are copied into
						// selectedPersons.
						list_pinfo.clear();
	
					}
					if (list_dept != null) {
						selectedDepts.clear();
	
						selectedDepts.addAll(list_dept);
						list_dept.clear();
					}
					adapter.notifyDataSetChanged();
					updateConfirmCount();
				}
			} else if (resultCode == Activity.RESULT_OK) {
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			}
			
		} else if (requestCode == REQUEST_VALIDATE_FRIEND) {
			if (resultCode == Activity.RESULT_OK) {
				// 刷新列表
				personList.refresh();
			}
		} else if (requestCode == REQUEST_CREATE_CHAT) {	// 创建讨论组返回
			// After a chat is created, the selections go back with RESULT_OK and the screen
			// closes.
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent();  
				intent.putParcelableArrayListExtra("selectedItems", selectedPersons);
				intent.putParcelableArrayListExtra("selectedDeptItems", selectedDepts);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		}
		
	}

	/**
	 * Refuses an empty selection; otherwise both lists go to the chat creation screen inside the
	 * reused arguments, and the result returns as REQUEST_CREATE_CHAT.
	 */
	final void createChat() {
		if (selectedDepts.isEmpty() && selectedPersons.isEmpty()) {
			ToastUtils.showToast(activity, "请选择联系人");
		} else {
			Intent intent = new Intent(activity, CreateChatOrAddMemberActivity.class);
			Bundle args = getArguments();
			if (args == null) {
				args = new Bundle();
			}
			SelPersonInfo selPerson = new SelPersonInfo();
			selPerson.list_dept.addAll(selectedDepts);
			selPerson.list_person.addAll(selectedPersons);
			args.putParcelable("selPersonInfo", selPerson);
			intent.putExtras(args);
			getActivity().startActivityForResult(intent, REQUEST_CREATE_CHAT);
		}
	}

	/**
	 * Custom lists get the group menu and company lists get the contact menu.
	 */
	final void showMoreMenu(View view) {
		if (listType == CommonConstants.LIST_TYPE_CUSTOM) {	// 自建通讯录
			showGroupMenu(view);
		} else {								// 单位通讯录
			showContactMenu(view);
		}
	}

	private void showGroupMenu(View view) {
		GroupPopupMenu popupMenu = new GroupPopupMenu();
		popupMenu.setListener(new PanelActionListener(this));
		PopupWindow popupWindow = popupMenu.createPopupWindow(activity);
		int xOff = DensityUtils.dp2px(activity, 8.0F);
		int yOff = DensityUtils.dp2px(activity, 64.0F);
		// Anchored 8dp from the right and 64dp from the top of the screen, then registered with
		// PopupManager.
		popupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, xOff, yOff);
		PopupManager.getInstance().addPopup(popupWindow);
	}

	private void showContactMenu(View view) {
	    // The contact menu is told whether it opens at the top level, meaning no department is
	    // shown.
	    ContactPopupMenu popupMenu = new ContactPopupMenu(currentDept == null);
	    popupMenu.setListener(new ContactListActionListener(this));
		PopupWindow popupWindow = popupMenu.createPopupWindow(activity);
		int xOff = DensityUtils.dp2px(activity, 8.0F);
		int yOff = DensityUtils.dp2px(activity, 64.0F);
		popupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, xOff, yOff);
		PopupManager.getInstance().addPopup(popupWindow);
	}

	/**
	 * Opens the sort choices 1dp below the title; the dismiss listener is set before the popup
	 * shows.
	 */
	final void showSortMenu(View titleView) {
		SortPopupMenu popupMenu = new SortPopupMenu(sortMode);
		popupMenu.setListener(new ContactsSelectListener(this));
		PopupWindow popupWindow = popupMenu.createPopupWindow(activity);
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		popupWindow.showAsDropDown(titleView, 0, DensityUtils.dp2px(activity, 1.0F));
		PopupManager.getInstance().addPopup(popupWindow);
	}
	
	/**
	 * Switches to sort mode 1 and shows the title with the down arrow.
	 */
	public void resetSort() {
		setSortMode(1);
		updateSortTitle(false);
	}

	/**
	 * Mode 0 restores the plain directory title and the right button; other modes label the title
	 * from SORT_LABELS, add an up or down arrow and hide the right button.
	 */
	public void updateSortTitle(boolean up) {
		if (sortMode == 0) {
			titleView.setText("通讯录");
			// The title drawable is reset 50ms later through the handler, not in this call.
			handler.postDelayed(new ResetDrawableRunnable(this), 50L);
			titleView.setCompoundDrawablePadding(DensityUtils.dp2px(activity, 0.0F));
			rightButton.setVisibility(View.VISIBLE);
		} else {
			// SORT_LABELS is indexed by sortMode, so it needs an entry for every mode from 1 to 5.
			titleView.setText(SortLabels.SORT_LABELS[sortMode]);
			titleView.setCompoundDrawablePadding(DensityUtils.dp2px(activity, 2.0F));
			if (up) {
				titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
			} else {
				titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
			}
			rightButton.setVisibility(View.GONE);
		}
	}
	/**
	 * Setting the mode re-applies the list now on screen, so the order and ranks change at once.
	 */
	final void setSortMode(int sortMode) {
		this.sortMode = sortMode;
		applyCurrentList();
	}

	/**
	 * Each picker builds an Intent naming a fragment class and passes it to startFragment.
	 */
	private void openMemberPicker() {
		Intent contactListPicker = new Intent(activity, ContactListFragment.class);
		startFragment(contactListPicker);
	}

	private void openPersonPicker() {
		Intent personPickerIntent = new Intent(activity, SystemContactsFragment.class);
		personPickerIntent.putExtra("choiceModel", false);
		startFragment(personPickerIntent);
	}

	private void openGroupPicker() {
		Intent groupPickerIntent = new Intent(activity, GroupListFragment.class);
		startFragment(groupPickerIntent);
	}

	/**
	 * Inside a department, its id goes along as "pid" so the new department or person is created
	 * under it.
	 */
	final void openBuildDept() {
		Intent intent = new Intent(activity, BuildDeptActivity.class);
		if (currentDept != null) {
			intent.putExtra("pid", currentDept.getId());
		}
		startActivity(intent);
	}

	final void openBuildPerson() {
		Intent intent = new Intent(activity, BuildPersonActivity.class);
		if (currentDept != null) {
			intent.putExtra("pid", currentDept.getId());
		}
		startActivity(intent);
	}

	/**
	 * Starts a flower load only when the manager reports none loaded yet; FlowerRefreshListener
	 * gets the result.
	 */
	private void loadFlowerFeature() {
		FlowerManager instance = FlowerManager.getInstance();
		boolean hasFlower = instance.isLoaded(activity);
		if (!hasFlower) {
			instance.load(getActivity(), new FlowerRefreshListener(this));
		}
	}

	/**
	 * LoadContactsTask receives this fragment and the flag and is started with no parameters.
	 */
	final void loadDataAsync(boolean unauthorized) {
		LoadContactsTask task = new LoadContactsTask(this, unauthorized);
		task.execute(new Void[0]);
	}

	/**
	 * Does nothing while the list view has no people yet.
	 */
	final void applyCurrentList() {
		List<ContactPersonInfo> currentList = personList.getList_person();
		if (currentList != null) {
			applyList(currentList);
		}
	}

	/**
	 * Mode 0 groups by letter and shows departments; other modes hide departments, sort people
	 * with FlowerComparator and drop letter grouping, and both paths assign ranks before the list
	 * is set.
	 */
	protected void applyList(List<ContactPersonInfo> list) {
		if (sortMode == 0) {
			personList.setGroupByLetter(true);
			if (deptList != null) {
				if (listType != CommonConstants.LIST_TYPE_CUSTOM) {	// 单位通讯录
					// Bit 0x0002 of the roster rights grants creation; with rights 0x0003 it is
					// set, with 0x0001 it is not and every department's user count becomes -1.
					boolean canCreate = (AccountManager.getInstance(activity).getRosterRights() & 0x0002) == 0x0002;
					if (!canCreate) {
						for (ContactsDepartmentInfo dept : deptList) {
							dept.setUsercount(-1);
						}
					}
				}
			}
			adapter.setDeptList(deptList);
			if (list != null) {
				assignRanks(list);
				personList.setListPerson(list);
			}
		} else if (list != null) {
			personList.setGroupByLetter(false);
			adapter.setDeptList((List<ContactsDepartmentInfo>) null);
			FlowerComparator sortComparator = new FlowerComparator(this);
			// 使用旧版归并排序，比较器不一致时不抛出异常
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(list, sortComparator);
			assignRanks(list);
			personList.setListPerson(list);
		}
	}

	/**
	 * Ranks start at 1, so the first person in the sorted list is rank 1.
	 */
	private void assignRanks(List<ContactPersonInfo> list) {
		for (int i = 0; i < list.size(); i++) {
			buildShowDesc(i + 1, list.get(i));
		}
	}

	/**
	 * Runs on the shared thread pool so it does not queue behind tasks started with plain execute.
	 */
	final void reloadPersonsAsync() {
		List<ContactPersonInfo> currentList = personList.getList_person();
		FillFlowerDataTask task =
				new FillFlowerDataTask(this, currentList);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * Copies the count from the first flower entry whose non-empty uid equals the person's uid;
	 * with no match the person keeps its old data.
	 */
	final void applyFlowerData(ContactPersonInfo pInfo) throws ConcurrentModificationException{
		for (FriendFlowerData flowerData : flowerDataList) {
			if (flowerData != null && !TextUtils.isEmpty(flowerData.getUid()) && flowerData.getUid().equals(pInfo.getUid())) {
				pInfo.setUserFlowerData(flowerData.getCount());
				break;
			}
		}
	}

	/**
	 * In mode 0 the description is cleared; otherwise it starts with the rank, such as "第3名，",
	 * followed by the label and value for the sort mode, using 0 when the person has no flower
	 * data.
	 */
	private void buildShowDesc(int rank, ContactPersonInfo pInfo) {
		if (sortMode == 0) {
			pInfo.setShowDesc(null);
		} else {
			String showDesc = String.format("第%d名，", rank);
			UserFlowerData userFlowerData = pInfo.getUserFlowerData();
			if (sortMode == 1) {
				showDesc += "被订阅量：";
				showDesc += (userFlowerData == null) ? 0L : userFlowerData.getMySpecialsSubCount();
			} else if (sortMode == 2) {
				showDesc += "使用量：";
				showDesc += (userFlowerData == null) ? 0 : userFlowerData.getPv();
			} else if (sortMode == 3) {
				showDesc += "笔记数：";
				showDesc += (userFlowerData == null) ? 0 : userFlowerData.getNote_topic_count();
			} else if (sortMode == 4) {
				showDesc += "订阅数：";
				showDesc += (userFlowerData == null) ? 0 : userFlowerData.getSubCount();
			} else if (sortMode == 5) {
				showDesc += "阅读时长：";
				showDesc += (userFlowerData == null) ? (Object) Integer.valueOf(0) : (Object) formatDuration(userFlowerData.getReadDuration());
			}
			pInfo.setShowDesc(showDesc);
		}
	}

	/**
	 * Splits minutes into hours and minutes: 125 gives "2小时5分钟", 120 gives "2小时", and 45 gives
	 * "45分钟".
	 */
	private String formatDuration(int minutes) {
		int hours = minutes / 60;
		minutes %= 60;
		String duration;
		if (hours > 0) {
			duration = hours + "小时";
			if (minutes > 0) {
				duration += minutes + "分钟";
			}
		} else {
			// Under an hour only minutes are shown, so 0 gives "0分钟".
			duration = minutes + "分钟";
		}
		return duration;
	}
}
