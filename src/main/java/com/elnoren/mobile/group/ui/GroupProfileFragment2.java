/*
 * Shows a group's profile as one list: a header with the group's settings, member rows split into
 * a managers section and a members section, and a footer that pages in more members or offers
 * quit/dismiss. onCreateView reads the group from the arguments, builds the views and requests
 * group info. When that succeeds, the footer's load starts member paging, or, with no deptId, the
 * group list cache is updated instead. Each server action runs through the LoaderManager under its
 * own loader id, and its callback hides the loading overlay and updates the group or the member
 * lists. Two lists are shared: members holds the distinct members, and displayMembers holds the
 * sectioned copy that backs the adapter.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupCacheManager;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.group.GroupResult;
import com.elnoren.mobile.group.branch.GroupListHelper;
import com.elnoren.mobile.group.dao.GroupDao;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.FlowerManager2;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.image.loader.ImageDisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.image.loader.ImageLoadingListener;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.storage.AppStorage;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SlideListView;
import com.fanzhou.widget.SwipeListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

public class GroupProfileFragment2 extends BaseFragment2 {

	/** 请求码 */
	private static final int REQUEST_EDIT_GROUP = 0xefe0;
	/**
	 * Request codes for startActivityForResult. onActivityResult dispatches on them, so each value
	 * in this set must differ from the others, including the one above.
	 */
	private static final int REQUEST_VALIDATE_FRIEND = 0xefe5;
	private static final int REQUEST_GROUP_UPDATE = 0xefe6;
	private static final int REQUEST_CREATE_SUCCESS = 0xefe7; // 建群成功
	private static final int REQUEST_CAMERA = 0xefe8;
	private static final int REQUEST_PICK_IMAGE = 0xefe9;
	private static final int REQUEST_CROP = 0xeff0;
	private static final int REQUEST_TOPIC_LIST = 0xefe4;


	/**
	 * Passed as both outputX and outputY to the crop intent, which also asks for a 1:1 aspect, so
	 * the avatar crop is requested as a 1024 by 1024 square.
	 */
	private static final int AVATAR_CROP_SIZE = 1024;
	private static final int ITEM_HEIGHT = 180;

	/**
	 * Stored under "from" in the arguments for CreateGroupSuccessActivity, by both
	 * openCreateSuccess and the add-member footer button.
	 */
	private static final int FROM_CREATE_GROUP = 1;

	/** 加载器 */
	private static final int LOADER_GROUP_INFO = 0xffa0;
	/**
	 * Loader ids, one per server operation. Each typed callback builds a loader only for its own
	 * id and returns null for any other. ApiResultCallback serves several of these ids and uses
	 * the id as its requestCode.
	 */
	private static final int LOADER_MEMBER_LIST = 0xffa1;
	private static final int LOADER_RESERVED = 0xffa2; // 暂时未使用
	private static final int LOADER_QUIT = 0xffa3;// quit小组
	private static final int LOADER_DISMISS = 0xffa4;// dismiss小组
	private static final int LOADER_SET_MANAGER = 0xffa5; // 设置(取消)管理员身份
	private static final int LOADER_REMOVE_MEMBER = 0xffa6; // 从小组中移除成员
	private static final int LOADER_QRCODE = 0xffa7; // 是否允许所有成员生成邀请码
	private static final int LOADER_MEMBER_VISIBLE = 0xffa8; // 是否允许所有成员查看成员列表
	private static final int LOADER_CHECK_JOIN = 0xffa9; // 加入是否需要验证
	private static final int LOADER_UPLOAD_AVATAR = 0xffb0; // 上传头像
	private static final int LOADER_TRANSFER = 0xffb1;
	private static final int LOADER_SHOW_ACTIVITY = 0xffb2; // 展示小组活动


	/** 数据项类型 */
	private static final int FLAG_NONE = 0;// 一般成员
	private static final int FLAG_MANAGER = 1;// 管理员

	/** 操作界面文本 */
	private static final String TEXT_1 = "小组信息";
	private static final String TEXT_2 = "添加成员";
	private static final String TEXT_3 = "解散小组";


	private View rootView;

	/**
	 * Set in onAttach and used as the Context for loaders, toasts, dialogs and popups throughout.
	 */
	Activity hostActivity;

	private Button leftButton;
	private TextView titleView;
	private Button rightButton;

	private View loadingView;

	private View loadingView2;

	private View reloadView;

	private Button addMemberButton;

	SlideListView listView;

	private GroupHeaderView mHeaderView;

	private GroupFooterView mFooterView;

	/**
	 * Holds a reference to the displayMembers list object. refreshMemberList therefore changes
	 * that list's contents in place and then notifies; replacing the list would detach it from the
	 * adapter.
	 */
	GroupMemberAdapter2 memberAdapter;

	private ImageLoader2 imageLoader = ImageLoader2.getInstance();

	private LoaderManager loaderManager;

	private FriendListManager contactHelper;

	/**
	 * Starts at 5, so the first member request is small. MemberListCallback raises it to 20 after
	 * the first successful page. loadMembers derives the page number from displayMembers.size() /
	 * pageSize + 1.
	 */
	private int pageSize = 5;

	/**
	 * The server's total member count. updateFooterState compares it with members.size(), and the
	 * members section header displays it.
	 */
	private int memberTotal; // 成员总数

	/**
	 * Distinct members keyed by uid, without section rows. addMembers, removeMember and the
	 * set-manager handler change it.
	 */
	private List<GroupMember> members = new ArrayList<GroupMember>();

	/**
	 * Members plus the section header rows built by buildMemberSections. This is the list the
	 * adapter draws.
	 */
	private List<GroupMember> displayMembers = new ArrayList<GroupMember>();

	/**
	 * When 1, loadMembers searches members by searchKeyword instead of listing all of them.
	 */
	private int memberFilterMode; // 成员列表过滤模式

	private String searchKeyword; // 搜索关键字

	/**
	 * Replaced by each successful info load and by a REQUEST_GROUP_UPDATE result. The header, the
	 * footer and every request URL read it.
	 */
	Group group;

	/**
	 * Null until the first successful info load, which falls back to an empty GroupAuth when the
	 * server sends none. Header click handlers and confirmExit decide what to allow from its
	 * values.
	 */
	GroupAuth groupAuth;

	/**
	 * Read from the arguments before initViews. When null, the list gets the add-member footer and
	 * info loads refresh the group list cache. Otherwise the GroupFooterView is attached and
	 * member paging starts.
	 */
	private String deptId; // 部门ID

	private UserInfo currentUser; // 当前登录用户

	private int pendingCount;

	private boolean groupChanged; // 小组信息改变

	/** 头像拍照 */
	private File cameraFile; // 拍照图片
	/**
	 * Target file for the crop activity. cropImage creates it, and the REQUEST_CROP branch of
	 * onActivityResult reads it back.
	 */
	private File cropFile; // 裁剪图片
	/**
	 * Path of the cropped image; uploadAvatar sends this file.
	 */
	private String avatarPath; // 头像路径

	/**
	 * Created lazily by updateFlowers the first time members arrive, so findFlower returns null
	 * until then.
	 */
	private FlowerManager2 flowerManager; // 小红花管理器

	/**
	 * The arguments must hold a "groupInfo" Parcelable, or onCreateView backs out; "deptId" is
	 * optional.
	 */
	public static GroupProfileFragment2 newInstance(Bundle args) {
		GroupProfileFragment2 fragment = new GroupProfileFragment2();
		fragment.setArguments(args);
		return fragment;
	}


	/**
	 * Fetches the host, loader manager, current user and friend list manager before onCreateView
	 * runs. currentUser's id goes into every request URL built later.
	 */
	@Override
	public void onAttach(@SuppressWarnings("deprecation") Activity activity) {
		super.onAttach(activity);
		hostActivity = this.getActivity();
		loaderManager = this.getLoaderManager();
		currentUser = AccountManager.getInstance(hostActivity).getCurrentUser();
		contactHelper = new FriendListManager(hostActivity);
	}

	/**
	 * With missing arguments or a missing group, shows a toast, presses back and returns a null
	 * view. Otherwise initViews must run before loadGroupInfo, because loadGroupInfo touches the
	 * loading and reload views.
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View layoutView = null;
		Bundle args = getArguments();
		if (args == null) {
			Toast.makeText(hostActivity, "获取小组信息失败", Toast.LENGTH_SHORT).show();
			hostActivity.onBackPressed();
			return layoutView;
		}
		group = args.getParcelable("groupInfo");
		deptId = args.getString("deptId");
		if (group == null) {
			Toast.makeText(hostActivity, "获取小组信息失败", Toast.LENGTH_SHORT).show();
			hostActivity.onBackPressed();
			return layoutView;
		}
		layoutView = inflater
				.inflate(R.layout.fragment_group_profile, container, false);
		initViews(layoutView);
		loadGroupInfo(false);
		return layoutView;
	}

	/**
	 * Builds the title bar, the header and the footer and wires the adapter. The choice of footer
	 * depends on deptId, which onCreateView reads before calling this.
	 */
	private void initViews(View layoutView) {
		rootView = layoutView.findViewById(R.id.viewContainer);
		leftButton = (Button) layoutView.findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(new ButtonClickListener());
		leftButton.setVisibility(View.GONE);

		titleView = (TextView) layoutView.findViewById(R.id.tvTitle);
		titleView.setText("小组详情");

		// The right button is labelled confirm, but ButtonClickListener handles it exactly like
		// the left button, by pressing back.
		rightButton = (Button) layoutView.findViewById(R.id.btnRight);
		rightButton.setOnClickListener(new ButtonClickListener());
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("确定");
		rightButton.setTextColor(getResources().getColor(R.color.normal_blue));

		listView = (SlideListView) layoutView
				.findViewById(R.id.lvGroupProfile);
		// Rows can be slid. The set-manager and remove-member handlers call resetSlide after
		// success.
		listView.setSlideMode(SwipeListView.MODE_SLIDE);

		loadingView = layoutView.findViewById(R.id.viewLoading);
		loadingView2 = layoutView.findViewById(R.id.viewLoading2);
		reloadView = layoutView.findViewById(R.id.viewReload);


		// Header
		mHeaderView = createHeader();

		// Footer
		mFooterView = createFooter();

		// Initialize listview
		listView.addHeaderView(mHeaderView);
		// With no deptId, a plain footer with an add-member button replaces mFooterView in the
		// list. mFooterView is still built and set up, and the info handler then updates the cache
		// instead of calling startLoad on it.
		if (deptId == null) {
			View view = LayoutInflater.from(hostActivity).inflate(
					R.layout.fragment_new_group_footer, null);
			addMemberButton = (Button) view
					.findViewById(R.id.add_new_group_member);
			addMemberButton.setOnClickListener(new ButtonClickListener());
			listView.addFooterView(view);
		} else {
			listView.addFooterView(mFooterView);
		}
		// groupAuth is still null at this point. GroupInfoCallback later passes the loaded auth in
		// through setGroupAuth.
		memberAdapter = new GroupMemberAdapter2(hostActivity, displayMembers,
				groupAuth, contactHelper);
		memberAdapter.setCallback(new GroupMemberActionHandler());
		listView.setAdapter(memberAdapter);

		// Positions count the header and footer views, so the item comes from the adapter view
		// rather than from indexing displayMembers. The instanceof check ignores the header and
		// footer.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// 含header与footer的位置
				Object object = adapterView.getItemAtPosition(position);
				if (object instanceof GroupMember) {
					GroupMember member = (GroupMember) object;
					// Only rows with both a name and a uid open a profile. The section rows made
					// in buildMemberSections get a name, but no uid is assigned there.
					if (member.getName() != null && !member.getName().isEmpty()
							&& !StringUtils.isEmpty(member.getUid())) {
						String uid = member.getUid();
						openUserInfo(uid);
					}
				}
			}

		});
	}

	/**
	 * Opens LoginInfoActivity for the member whose uid was tapped, passing it under "uid".
	 */
	protected void openUserInfo(String uid) {
		Intent intent = new Intent();
		intent.setClass(hostActivity, LoginInfoActivity.class);
		intent.putExtra("uid", uid);
		startActivity(intent);
	}
	
	/**
	 * Overrides the BaseFragment2 hook: opens the topic list with the current group, then finishes
	 * the host activity.
	 */
	@Override
	public void onCompleted() {
		super.onCompleted();
		Bundle args = new Bundle();
		args.putParcelable("groupInfo", group);
		Intent intent = new Intent(getActivity(), TopicListActivity.class);
		intent.putExtra("args", args);
		startActivity(intent);
		hostActivity.finish();
	}
	
	/** 打开建群成功界面 */
	final void openCreateSuccess() {
		Intent intent = new Intent(hostActivity,
				CreateGroupSuccessActivity.class);
		Bundle args = new Bundle();
		args.putInt("from", FROM_CREATE_GROUP);
		args.putParcelable("groupInfo", group);
		intent.putExtra("args", args);
		getActivity().startActivityForResult(intent, REQUEST_CREATE_SUCCESS);
	}

	/**
	 * 获取小组信息
	 */
	private void loadGroupInfo(boolean reloading) {
		loaderManager.destroyLoader(LOADER_GROUP_INFO);
		reloadView.setVisibility(View.GONE);
		reloadView.setOnClickListener(null);
		if (reloading) {
			loadingView2.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.VISIBLE);
		}
		String apiUrl = ApiUrls.getCircleWithBbsid(group.getId(),
				group.getBbsid(), currentUser.getId(), 0x100);
		Bundle args = new Bundle();
		args.putString("url", apiUrl);
		// A new callback carries the reload flag, and the success path uses that flag to choose
		// between a cache update and a member load.
		loaderManager.initLoader(LOADER_GROUP_INFO, args,
				new GroupInfoCallback(reloading));
	}

	/**
	 * LoaderCallbacks：处理异步加载结果
	 */
	class GroupInfoCallback implements
			LoaderManager.LoaderCallbacks<TData<com.elnoren.mobile.group.Group>> {

		boolean reload;

		GroupInfoCallback(boolean reload) {
			this.reload = reload;
		}

		@Override
		public Loader<TData<com.elnoren.mobile.group.Group>> onCreateLoader(
				int id, Bundle args) {
			if (id == LOADER_GROUP_INFO) {
				return new DepDataLoader<com.elnoren.mobile.group.Group>(
						hostActivity, args, Group.class, false);
			}
			return null;
		}

		@Override
		public void onLoadFinished(
				Loader<TData<com.elnoren.mobile.group.Group>> loader,
				TData<com.elnoren.mobile.group.Group> data) {
			handleResult(loader, data);
		}

		@Override
		public void onLoaderReset(
				Loader<TData<com.elnoren.mobile.group.Group>> loader) {

		}

		/**
		 * Hides both overlays, whichever was shown, and destroys the loader so that the next
		 * loadGroupInfo runs again. A result of 1 is success.
		 */
		public void handleResult(
				Loader<TData<com.elnoren.mobile.group.Group>> loader,
				TData<com.elnoren.mobile.group.Group> data) {
			loadingView.setVisibility(View.GONE);
			loadingView2.setVisibility(View.GONE);
			loaderManager.destroyLoader(LOADER_GROUP_INFO);
			if (data.getResult() == 1) {
				group = data.getData();
				// Keeps groupAuth non-null after a successful load by attaching an empty GroupAuth
				// to the group when none came back.
				groupAuth = group.getGroupAuth();
				if (groupAuth == null) { // 小组权限
					groupAuth = new GroupAuth();
					group.setGroupAuth(groupAuth);
				}
				memberAdapter.setGroupAuth(group.getGroupAuth());
				refreshHeader();
				// On reloads, or when there is no deptId, the group list cache is updated and the
				// adapter redraws only if the listener reports a change. Otherwise startLoad on
				// the footer leads to loadMembers, so members are fetched on the first load when a
				// deptId is given.
				if (reload || deptId == null) {
					GroupListHelper.getInstance(hostActivity).updateGroup(hostActivity, group,
							new GroupListHelper.AppCacheUpdateListener() {
								@Override
								public void onUpdate(boolean changed) {
									if (changed) {
										memberAdapter.notifyDataSetChanged();
									}
								}
							});
				} else {
					mFooterView.startLoad();
				}
			} else {
				// The retry view calls loadGroupInfo(false), so a retry shows the full loading
				// view again.
				reloadView.setVisibility(View.VISIBLE);
				reloadView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadGroupInfo(false);
					}
				});
				// Falls back to a fixed message when the server gives no error text.
				String errorMsg = data.getErrorMsg();
				if (StringUtils.isEmpty(errorMsg)) {
					errorMsg = "小组信息获取失败";
				}
				ToastUtils.showToast(hostActivity, errorMsg);
			}
		}

	}

	/**
	 * Redraws the header and footer from group, then hides a set of header rows.
	 */
	final void refreshHeader() {
		mHeaderView.setup(group);
		mFooterView.setup(group);
		RelativeLayout layout = (RelativeLayout) mHeaderView
				.findViewById(R.id.rlName);
		// These rows are hidden after setup on every refresh, so whatever setup shows for them is
		// overridden here.
		layout = (RelativeLayout) mHeaderView.findViewById(R.id.rlAvatar);
		layout.setVisibility(View.GONE);
		layout = (RelativeLayout) mHeaderView.findViewById(R.id.rlQRCodeSlide);
		layout.setVisibility(View.GONE);
		layout = (RelativeLayout) mHeaderView.findViewById(R.id.rlValidate);
		layout.setVisibility(View.GONE);
		layout = (RelativeLayout) mHeaderView.findViewById(R.id.rlRedHint);
		layout.setVisibility(View.GONE);
		layout = (RelativeLayout) mHeaderView.findViewById(R.id.rlQRCodeVisible);
		layout.setVisibility(View.GONE);
		layout = (RelativeLayout) mHeaderView.findViewById(R.id.rlAddMember);
		layout.setVisibility(View.GONE);
		layout = (RelativeLayout) mHeaderView.findViewById(R.id.rlGroupSetting);
		layout.setVisibility(View.GONE);

	}

	/** 获取成员列表 */
	final void loadMembers() {
		loaderManager.destroyLoader(LOADER_MEMBER_LIST);

		// Example: with nothing loaded and pageSize 5, page = 0 / 5 + 1 = 1. If that page brings
		// one manager and four others, displayMembers holds two section rows plus five members,
		// which is seven. With pageSize now 20, the next call gives page = 7 / 20 + 1 = 1 again at
		// size 20, and addMembers drops the five already held.
		int page = displayMembers.size() / pageSize + 1;
		String apiUrl;
		if (memberFilterMode == 1) {
			apiUrl = ApiUrls.getCircleMemsByName(group.getId(),
					group.getBbsid(), currentUser.getId(), searchKeyword,
					1, page, pageSize);
		} else {
			apiUrl = ApiUrls.getCircleMems(group.getId(), group.getBbsid(),
					currentUser.getId(), 1, page,
					pageSize);
		}
		Bundle args = new Bundle();
		args.putString("url", apiUrl);
		loaderManager.initLoader(LOADER_MEMBER_LIST, args,
				new MemberListCallback());
	}

	/**
	 * Handles a member page: it records the total, merges the page into members and widens
	 * pageSize.
	 */
	private class MemberListCallback
			implements
			LoaderManager.LoaderCallbacks<TDataList<com.elnoren.mobile.group.GroupMember>> {

		@Override
		public Loader<TDataList<com.elnoren.mobile.group.GroupMember>> onCreateLoader(
				int id, Bundle args) {
			if (id == LOADER_MEMBER_LIST) {
				return new DataListLoader<com.elnoren.mobile.group.GroupMember>(
						hostActivity, args, GroupMember.class, false);
			}
			return null;
		}

		@Override
		public void onLoadFinished(
				Loader<TDataList<com.elnoren.mobile.group.GroupMember>> loader,
				TDataList<com.elnoren.mobile.group.GroupMember> data) {
			handleResult(loader, data);
		}

		@Override
		public void onLoaderReset(
				Loader<TDataList<com.elnoren.mobile.group.GroupMember>> loader) {

		}

		/**
		 * Destroys the loader so that the next loadMembers runs again. On failure, the server's
		 * error text is shown as it is and the lists stay unchanged. Neither loading overlay is
		 * touched.
		 */
		public void handleResult(
				Loader<TDataList<com.elnoren.mobile.group.GroupMember>> loader,
				TDataList<com.elnoren.mobile.group.GroupMember> data) {
			loaderManager.destroyLoader(LOADER_MEMBER_LIST);
			if (data.getResult() == 1) {
				memberTotal = data.getData().getAllCount();
				addMembers(data.getData().getList());
				// Every page after the first is requested 20 at a time.
				pageSize = 20;
			} else {
				String errorMsg = data.getErrorMsg();
				ToastUtils.showMessage(hostActivity, errorMsg);
			}
		}
	}

	/** 添加成员录 */
	private void addMembers(List<GroupMember> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// 过滤重复成员
		for (Iterator<GroupMember> it = list.iterator(); it.hasNext();) {
			GroupMember m1 = it.next();
			for (GroupMember m2 : members) {
				if (StringUtils.isEquals(m1.getUid(), m2.getUid())) {
					it.remove();
					break;
				}
			}
		}
		// The order matters: refreshMemberList rebuilds the sections from members,
		// updateFooterState compares the new size with memberTotal, and updateFlowers requests
		// flowers for every uid now held.
		members.addAll(list);
		refreshMemberList();
		updateFooterState();
		updateFlowers();
	}

	/** 删除成员 */
	private void removeMember(GroupMember member) {
		for (Iterator<GroupMember> it = members.iterator(); it.hasNext();) {
			GroupMember m = it.next();
			if (StringUtils.isEquals(m.getUid(), member.getUid())) {
				it.remove();
				break;
			}
		}
		refreshMemberList();
		updateFooterState();
	}

	/**
	 * Sections a copy of members and then swaps the result into displayMembers in place, keeping
	 * the list object the adapter holds.
	 */
	private void refreshMemberList() {
		List<GroupMember> list = new ArrayList<GroupMember>();
		list.addAll(members);
		buildMemberSections(list);
		displayMembers.clear();
		displayMembers.addAll(list);
		list.clear();
		memberAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the given list in place. Roles 1 and 5 go to the managers section, and the first
	 * role-5 entry is moved to its front. Every other role goes to the members section. The
	 * managers header row is always added, even with no managers. The members header row appears
	 * only when there are other members, and its label shows memberTotal, not the size of that
	 * section.
	 */
	private void buildMemberSections(List<GroupMember> members) {
		List<GroupMember> managers = new ArrayList<GroupMember>();
		List<GroupMember> others = new ArrayList<GroupMember>();

		for (GroupMember member : members) {
			int role = member.getManager();
			if (role == 1 || role == 5) {
				managers.add(member);
			} else {
				others.add(member);
			}
		}

		// 创建者提前
		for (int i = 0; i < managers.size(); i++) {
			if (managers.get(i).getManager() == 5) {
				if (i != 0) {
					Collections.swap(managers, 0, i);
				}
				break;
			}
		}

		// 构建新成员列表
		members.clear();
		// Section rows are plain GroupMember objects marked with memberType 1 or 2 and given a
		// display name.
		GroupMember headerMember = new GroupMember();
		headerMember.setMemberType(1);
		headerMember.setName("创建者、管理员");
		members.add(headerMember);
		members.addAll(managers);

		managers.clear();
		if (!others.isEmpty()) {
			headerMember = new GroupMember();
			headerMember.setMemberType(2);
			headerMember.setName("成员（"
					+ memberTotal + "）人");
			members.add(headerMember);
			members.addAll(others);
			others.clear();
		}
	}

	/**
	 * When every counted member is held, the footer shows state 2 if the list is empty and state 3
	 * otherwise; below the total it shows state 0. Example: with a total of 12 and 5 held, 5 < 12
	 * gives state 0; with a total of 0 and none held, the result is state 2.
	 */
	private void updateFooterState() {
		if (members.size() >= memberTotal) {
			if (members.isEmpty()) {
				mFooterView.showState(2);
			} else {
				mFooterView.showState(3);
			}
		} else {
			mFooterView.showState(0);
		}
	}

	/**
	 * Shows loadingView2 and disables the right button; QuitGroupCallback hides the one and
	 * re-enables the other whatever the result.
	 */
	final void quitGroup() {
		loaderManager.destroyLoader(LOADER_QUIT);
		loadingView2.setVisibility(View.VISIBLE);
		rightButton.setEnabled(false);
		String serverUrl = ApiUrls.quitCircleAlt(currentUser.getId(),
				group.getId());
		Bundle args = new Bundle();
		args.putString("url", serverUrl);
		loaderManager.initLoader(LOADER_QUIT, args,
				new QuitGroupCallback());
	}

	/** 解散小组回调 */
	private class DismissGroupCallback implements
			LoaderManager.LoaderCallbacks<TData<String>> {

		@Override
		public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
			if (id == LOADER_DISMISS) {
				return new DepDataLoader<String>(hostActivity, args,
						String.class, false);
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<TData<String>> loader,
				TData<String> data) {
			handleResult(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<TData<String>> loader) {

		}

		/**
		 * On success it invalidates the group cache, deletes the local row by bbsid, updates the
		 * join status and member count on group, and returns RESULT_OK with isQuit=true before
		 * finishing the host. On failure it falls back to a string resource when the server gives
		 * no error text.
		 */
		public void handleResult(Loader<TData<String>> loader,
				TData<String> data) {
			loaderManager.destroyLoader(LOADER_DISMISS);
			loadingView2.setVisibility(View.GONE);
			rightButton.setEnabled(true);
			if (data.getResult() == 1) {
				groupChanged = true;
				GroupCacheManager.getInstance().invalidate();
				GroupDao groupDao = GroupDao.getInstance(getActivity(),
						ApiUrls.getUserId(getActivity()));
				groupDao.deleteGroup(group.getBbsid());
				group.setStatus_join(1);
				group.setMem_count(group.getMem_count() - 1);
				ToastUtils.showToast(hostActivity, data.getMsg());
				Intent intent = new Intent();
				Bundle args = new Bundle();
				args.putBoolean("isQuit", true);
				intent.putExtra("data", args);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			} else {
				String errorMsg = data.getErrorMsg();
				if (StringUtils.isEmpty(errorMsg)) {
					errorMsg = hostActivity
							.getString(R.string.message_dismiss_group_error);
				}
				ToastUtils.showToast(hostActivity, errorMsg);
			}
		}

	}

	/**
	 * Mirrors quitGroup, with the disband URL and DismissGroupCallback.
	 */
	final void dismissGroup() {
		loaderManager.destroyLoader(LOADER_DISMISS);
		loadingView2.setVisibility(View.VISIBLE);
		rightButton.setEnabled(false);
		String serverUrl = ApiUrls.disbandCircleAlt(currentUser.getId(), group.getId());
		Bundle args = new Bundle();
		args.putString("url", serverUrl);
		loaderManager.initLoader(LOADER_DISMISS, args, new DismissGroupCallback());
	}

	/*************** Header ********************/

	private GroupHeaderView createHeader() {
		GroupHeaderView headerView = new GroupHeaderView(hostActivity);
		headerView.setOnChangedListener(new GroupHeaderView.OnChangedListener() {

			@Override
			public void onAvatarClick() {
				if (groupAuth.getGroupProfile() == 1) {
					showAvatarOptions();
				}
			}

			@Override
			public void onNameClick() {
				if (groupAuth.getGroupProfile() == 1) {
					Intent intent = new Intent(getActivity(),
							EditGroupNameNew.class);
					intent.putExtra("groupInfo", group);
					getActivity().startActivityForResult(intent,
							REQUEST_EDIT_GROUP);
				}
			}

			@Override
			public void onQrcodeClick() {
				if (groupAuth.getGroupProfile() == 1) {
					// Calls the fragment's own onQrcodeClick, which the qualified this reaches
					// past this listener method of the same name.
					GroupProfileFragment2.this.onQrcodeClick();
				}
			}

			@Override
			public void onValidateClick() {
				if (groupAuth.getGroupProfile() == 1) {
					Intent intent = new Intent(getActivity(),
							EditVerifyMode.class);
					intent.putExtra("groupInfo", group);
					getActivity().startActivityForResult(intent,
							REQUEST_GROUP_UPDATE);
				}
			}

			@Override
			public void onMemberVisibleClick() {
				if (groupAuth.getGroupProfile() == 1) {
					toggleMemberVisible();
				}
			}

			@Override
			public void onAddMemberClick() {
				if (groupAuth.getGroupProfile() == 1) {
					// Adding members goes through the create-success screen under
					// REQUEST_CREATE_SUCCESS, so returning with RESULT_OK reloads the member list
					// from the start.
					openCreateSuccess();
				}
			}

			@Override
			public void onActivityClick() {
				if (groupAuth.getGroupProfile() == 1) {
					toggleActivityClick();
				}
			}

			@Override
			public void onForwardClick() {
				// Forwarding is not gated on groupAuth.
				forwardGroup();
			}

		});
		return headerView;
	}

	/** 弹出头像选项 */
	final void showAvatarOptions() {
		View contentView = LayoutInflater.from(hostActivity).inflate(
				R.layout.pw_group_avatar_options, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.transparent)));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.popup_window);
		contentView.findViewById(R.id.viewContainer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		// Anchored to rootView, which initViews sets, and registered with PopupManager after it is
		// shown.
		popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		PopupManager.getInstance().add(popupWindow);

		Button btn = (Button) contentView.findViewById(R.id.btnTakePhoto);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				takePhoto();
			}
		});

		btn = (Button) contentView.findViewById(R.id.btnSelectImage);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				pickImage();
			}
		});

		btn = (Button) contentView.findViewById(R.id.btnCancel);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Needs the images directory; shows a no-storage toast when it is null. The camera writes to a
	 * file named after the current time in milliseconds. The REQUEST_CAMERA branch checks that the
	 * file exists instead of reading the result intent.
	 */
	final void takePhoto() {
		String dir = getImageDirectory();
		if (dir == null) {
			ToastUtils.showToastRes(hostActivity, R.string.msg_no_sdcard);
			return;
		}
		cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
		if (cameraFile == null) {
			ToastUtils.showToastRes(hostActivity, R.string.msg_no_sdcard);
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		getActivity().startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * Asks for an image from external media; the chosen URI comes back under REQUEST_PICK_IMAGE.
	 */
	final void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		getActivity().startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	/**
	 * Creates a new cropFile on each call and asks the crop activity for a square of size by size
	 * pixels. return-data is false and output points to cropFile, so the result is read from that
	 * file rather than from the returned intent. Shows a toast and returns when storage is
	 * missing.
	 */
	private void cropImage(String images, int size, int requestCode) {
		String dir = getImageDirectory();
		if (dir == null) {
			Toast.makeText(hostActivity, getString(R.string.no_sdcard),
					Toast.LENGTH_SHORT).show();
			return;
		}
		cropFile = new File(dir, System.currentTimeMillis() + ".jpg");

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.parse(images), "image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);

		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);

		intent.putExtra("output", Uri.fromFile(cropFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		getActivity().startActivityForResult(intent, requestCode);
	}

	/** 上传头像 */
	private void uploadAvatar() {
		loaderManager.destroyLoader(LOADER_UPLOAD_AVATAR);
		loadingView2.setVisibility(View.VISIBLE);
		String serviceUrl = ApiUrls.uploadCircleLogo(currentUser.getId(),
				group.getId());
		Bundle args = new Bundle();
		args.putString("apiUrl", serviceUrl);
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("file", new FileBody(new File(avatarPath)));
		loaderManager.initLoader(LOADER_UPLOAD_AVATAR, args,
				new ApiResultCallback(LOADER_UPLOAD_AVATAR, entity));
	}

	/**
	 * Shared callback for the setting toggles, owner transfer and avatar upload. requestCode is
	 * the loader id, and entity is set only for the upload, which is the one loader built with it.
	 */
	private class ApiResultCallback implements
			LoaderManager.LoaderCallbacks<Result> {
		private int requestCode;
		private MultipartEntity entity;

		ApiResultCallback(int requestCode) {
			this.requestCode = requestCode;
		}

		ApiResultCallback(int requestCode, MultipartEntity entity) {
			this.requestCode = requestCode;
			this.entity = entity;
		}

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			if (id == LOADER_QRCODE || id == LOADER_MEMBER_VISIBLE
					|| id == LOADER_CHECK_JOIN || id == LOADER_TRANSFER
					|| id == LOADER_SHOW_ACTIVITY) {
				return new DataLoader(hostActivity, args);
			} else if (id == LOADER_UPLOAD_AVATAR) {
				return new DataLoader(hostActivity, args, entity);
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<Result> loader, Result result) {
			handleResult(loader, result);
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {
		}

		/**
		 * Parses the raw response as JSON, with result 1 meaning success. On success, every
		 * request except the upload reloads group info; that reload keeps loadingView2 up until
		 * its own handler hides it. On failure, an empty response or a parse error, it hides the
		 * overlay and redraws the header from group.
		 */
		public void handleResult(Loader<Result> loader, Result result) {
			loaderManager.destroyLoader(requestCode);
			if (!StringUtils.isEmpty(result.getRawData())) {
				try {
					JSONObject jsonObject = new JSONObject(result.getRawData());
					if (jsonObject.optInt("result") == 1) {
						String msg = jsonObject.optString("msg");
						ToastUtils.showMessage(hostActivity, msg);
						// After a settings change, the header is refreshed from the server rather
						// than by patching group locally.
						if (requestCode != LOADER_UPLOAD_AVATAR) {
							loadGroupInfo(true);
						} else {
							loadingView2.setVisibility(View.GONE);
						}
					} else {
						String msg = jsonObject.optString("errorMsg");
						ToastUtils.showMessage(hostActivity, msg);
						loadingView2.setVisibility(View.GONE);
						// group is unchanged on this path, so setup redraws the header from the
						// last loaded values, which also replaces an avatar preview set before the
						// upload.
						mHeaderView.setup(group);
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingView2.setVisibility(View.GONE);
					mHeaderView.setup(group);
				}
			} else {
				String msg = result.getMessage();
				ToastUtils.showMessage(hostActivity, msg);
				loadingView2.setVisibility(View.GONE);
				mHeaderView.setup(group);
			}
		}
	}

	/** 图片路径，无SD卡时为null */
	private String getImageDirectory() {
		String imageDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File imageCacheDir = AppStorage.getInstance().getDir("images");
			if (!imageCacheDir.exists()) {
				imageCacheDir.mkdirs();
			}
			imageDir = imageCacheDir.toString();
		}
		return imageDir;
	}

	/** 二维码开关 */
	final void onQrcodeClick() {
		if (group.getShowQrcode() == 0) {
			toggleQrcode();
		} else {
			ConfirmDialog confirmDialog = new ConfirmDialog(hostActivity);
			confirmDialog.setMessage("关闭开关\n\n二维码和邀请码都会失效\n且不可恢复");
			confirmDialog.setCancelable(false);
			confirmDialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleQrcode();
				}
			});
			confirmDialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHeaderView.setup(group);
				}
			});
			confirmDialog.show();
		}
	}

	final void toggleQrcode() {
		// Sends the opposite value: 1 sends 0, and any other value sends 1.
		int showQrcode = group.getShowQrcode() == 1 ? 0 : 1; // 开/关自由邀请
		String serviceUrl = ApiUrls.updateCircleShowQrcode(currentUser.getId(),
				group.getId(), showQrcode);
		Bundle args = new Bundle();
		args.putString("apiUrl", serviceUrl);
		loaderManager.destroyLoader(LOADER_QRCODE);
		loadingView2.setVisibility(View.VISIBLE);
		loaderManager.initLoader(LOADER_QRCODE, args,
				new ApiResultCallback(LOADER_QRCODE));
	}

	/** 开关是否允许所有成员查看成员列表 */
	final void toggleMemberVisible() {
		// Example: a current value of 1 sends 0, while 0 or any other value sends 1. The success
		// path reloads group info to pick up the new value.
		int memberVisible = group.getMemberVisible() == 1 ? 0 : 1;
		String serviceUrl = ApiUrls.updateCircleMemberVisible(
				currentUser.getId(), group.getId(), memberVisible);
		Bundle args = new Bundle();
		args.putString("apiUrl", serviceUrl);
		loaderManager.destroyLoader(LOADER_MEMBER_VISIBLE);
		loadingView2.setVisibility(View.VISIBLE);
		loaderManager.initLoader(LOADER_MEMBER_VISIBLE, args,
				new ApiResultCallback(LOADER_MEMBER_VISIBLE));
	}

	/** 开关加入是否需要验证 */
	final void toggleCheckJoin() {
		int checkJoin = group.getIsCheck() == 1 ? 0 : 1; // 0/1
		String serviceUrl = ApiUrls.updateCircleCheck(currentUser.getId(),
				group.getId(), checkJoin);
		Bundle args = new Bundle();
		args.putString("apiUrl", serviceUrl);
		loaderManager.destroyLoader(LOADER_CHECK_JOIN);
		loadingView2.setVisibility(View.VISIBLE);
		loaderManager.initLoader(LOADER_CHECK_JOIN, args,
				new ApiResultCallback(LOADER_CHECK_JOIN));
	}

	/**
	 * Passes the target uid to the URL from ApiUrls.updateCircleExpireTime and handles the
	 * response through ApiResultCallback under LOADER_TRANSFER.
	 */
	private void transferOwner(long uid) {
		String serviceUrl = ApiUrls.updateCircleExpireTime(currentUser.getId(),
				group.getId(), uid);
		Bundle args = new Bundle();
		args.putString("apiUrl", serviceUrl);
		loaderManager.destroyLoader(LOADER_TRANSFER);
		loadingView2.setVisibility(View.VISIBLE);
		loaderManager.initLoader(LOADER_TRANSFER, args,
				new ApiResultCallback(LOADER_TRANSFER));
	}

	/*************** Footer ********************/

	private GroupFooterView createFooter() {
		GroupFooterView mFooterView = new GroupFooterView(hostActivity);

		mFooterView.setOptionListener(new GroupFooterView.OptionListener() {
			@Override
			public void onQuit() {
				confirmExit();
			}

			@Override
			public void onLoad() {
				loadMembers();
			}
		});

		return mFooterView;
	}

	/** 退出确认 */
	final void confirmExit() {
		final ConfirmDialog confirmDialog = new ConfirmDialog(hostActivity);
		if (groupAuth != null && groupAuth.getDismiss() == 1) {
			confirmDialog.setMessage("真的要解散小组吗(>﹏<)");
		} else {
			confirmDialog.setMessage("真的要退出小组吗(>﹏<)");
		}
		confirmDialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (groupAuth != null && groupAuth.getDismiss() == 1) {
					dismissGroup();
				} else {
					quitGroup();
				}
			}
		});
		confirmDialog.show();
	}

	/**
	 * Builds the flower manager once, on the shared loaderManager, with a listener that redraws
	 * the adapter. Each call asks for flowers for every uid held, not only the latest page's.
	 */
	private void updateFlowers() {
		if (flowerManager == null) {
			flowerManager = new FlowerManager2(hostActivity, loaderManager);
			flowerManager.setFlowerListener(new FlowerManager2.FlowerListener() {
				@Override
				public void onFlowerUpdate(String uid) {
					memberAdapter.notifyDataSetChanged();
				}
			});
		}
		flowerManager.loadFlowers(collectMemberUids());
	}

	private List<String> collectMemberUids() {
		List<String> list = new ArrayList<String>();
		for (GroupMember m : members) {
			list.add(m.getUid());
		}
		return list;
	}

	/**
	 * Looks the flower up by the uid turned back into a string; returns null before updateFlowers
	 * has run.
	 */
	private UserFlower findFlower(int uid) {
		return flowerManager == null ? null : flowerManager.getFlower("" + uid);
	}

	/**
	 * isFriend is passed as "removeFriend". A RESULT_OK result redraws the adapter.
	 */
	private void openValidateFriend(String uid, boolean isFriend) {
		Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
		intent.putExtra("friendid", uid);
		intent.putExtra("removeFriend", isFriend);
		getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
	}

	/**
	 * Maps adapter row actions onto this fragment's dialogs and screens: remove, add friend,
	 * friend tap, set manager, cancel manager and flower lookup.
	 */
	private class GroupMemberActionHandler implements
			GroupMemberAdapter2.GroupMemberCallback {

		GroupMemberActionHandler() {
		}

		@Override
		public void onRemoveMember(GroupMember member) {
			confirmRemoveMember(member);
		}

		@Override
		public void onAddFriend(GroupMember member) {
			openValidateFriend(member.getUid(), false);
		}

		@Override
		public void onFriendClick(GroupMember member) {
			openValidateFriend(member.getUid(), true);
		}

		@Override
		public void onSetManager(GroupMember member) {
			confirmSetManager(member, 1);
		}

		@Override
		public void onCancelManager(GroupMember member) {
			confirmSetManager(member, 0);
		}

		/**
		 * Returns null for an empty uid. A uid that does not parse leaves id at 0, so the lookup
		 * uses "0"; for example, "abc" leads to getFlower("0").
		 */
		@Override
		public UserFlower getFlower(GroupMember member) {
			UserFlower flower = null;

			String uid = member.getUid();
			if (!StringUtils.isEmpty(uid)) {
				int id = 0;
				try {
					id = Integer.parseInt(uid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				flower = findFlower(id);
			}
			return flower;
		}

	}

	/**
	 * Copies the arguments into final locals so that the click listener can capture them. Only 1
	 * and 0 set a message; any other value shows the dialog with no message.
	 */
	private void confirmSetManager(GroupMember member, int manager) {
		final GroupMember m1 = member;
		final int m2 = manager;

		final ConfirmDialog confirmDialog = new ConfirmDialog(hostActivity);
		String name = member.getName();
		if (StringUtils.isEmpty(name)) {
			name = member.getNick();
		}
		if (manager == 1) {
			confirmDialog.setMessage("确认将" + name + "设置为管理员吗(>﹏<)");
		} else if (manager == 0) {
			confirmDialog.setMessage("确认取消" + name + "的管理员身份吗(>﹏<)");
		}
		confirmDialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setManagerRole(m1, m2);
			}
		});
		confirmDialog.show();
	}

	/** 开始处理设置或取消管理员 */
	public void setManagerRole(GroupMember member, int manager) {
		loaderManager.destroyLoader(LOADER_SET_MANAGER);
		loadingView.setVisibility(View.VISIBLE);
		Bundle args = new Bundle();
		args.putString(
				"url",
				ApiUrls.setManager(group.getId(), currentUser.getId(),
						member.getUid(), manager));
		loaderManager.initLoader(LOADER_SET_MANAGER, args,
				new SetManagerCallback(member, manager));
	}

	/**
	 * Applies a successful role change to the local lists.
	 */
	private class SetManagerCallback implements
			LoaderManager.LoaderCallbacks<TData<GroupMember>> {

		private GroupMember member;
		private int manager; // 操作

		public SetManagerCallback(GroupMember member, int manager) {
			this.member = member;
			this.manager = manager;
		}

		@Override
		public Loader<TData<GroupMember>> onCreateLoader(int id, Bundle args) {
			if (id == LOADER_SET_MANAGER) {
				return new DepDataLoader<GroupMember>(hostActivity, args,
						GroupMember.class, false);
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<TData<GroupMember>> loader,
				TData<GroupMember> data) {
			handleResult(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<TData<GroupMember>> loader) {

		}

		/**
		 * On success it closes the slid row and sets the role on both the passed member and the
		 * first entry in members with the same uid. It then rebuilds the sections, so that member
		 * moves between the managers and members sections. If no entry matches, the list is not
		 * redrawn.
		 */
		public void handleResult(Loader<TData<GroupMember>> loader,
				TData<GroupMember> data) {
			loadingView.setVisibility(View.GONE);
			loaderManager.destroyLoader(LOADER_SET_MANAGER);
			if (data.getResult() == 1) {
				listView.resetSlide();
				for (GroupMember m : members) {
					if (StringUtils.isEquals(m.getUid(), member.getUid())) {
						if (manager == 1) {
							member.setManager(1); // 成为管理员
							m.setManager(1);
						} else {
							member.setManager(0); // 取消管理员身份
							m.setManager(0);
						}
						refreshMemberList();
						break;
					}
				}
			} else {
				String errorMsg = data.getErrorMsg();
				ToastUtils.showMessage(hostActivity, errorMsg);
			}
		}
	}

	/** 是否显示小组活动 */
	final void toggleActivityClick() {
		toggleShowActivity();
	}

	/** 转发小组 */
	final void forwardGroup() {
		// Returns at once when the fragment is no longer added. Otherwise it hands the group to
		// ForwardHelper as source type 7.
		if (!isAdded()) return;
		SourceData data = new SourceData();
		data.setSourceType(7);
		data.setGroup(group);
		ForwardHelper.forward(hostActivity, data);
	}

	/**
	 * Sends the inverted show-activity flag; a successful response triggers a group reload through
	 * ApiResultCallback.
	 */
	private void toggleShowActivity() {
		int showActivity = group.getShowActivity() == 1 ? 0 : 1; // 0/1
		String serviceUrl = ApiUrls.showCircleActivity(group.getId(),
				currentUser.getId(), showActivity);
		Bundle args = new Bundle();
		args.putString("apiUrl", serviceUrl);
		loaderManager.destroyLoader(LOADER_SHOW_ACTIVITY);
		loadingView2.setVisibility(View.VISIBLE);
		loaderManager.initLoader(LOADER_SHOW_ACTIVITY, args,
				new ApiResultCallback(LOADER_SHOW_ACTIVITY));
	}

	/**
	 * Names the member by name, falling back to nick, and runs kickMember only after confirmation.
	 */
	private void confirmRemoveMember(GroupMember member) {
		final GroupMember m = member;
		final ConfirmDialog confirmDialog = new ConfirmDialog(hostActivity);
		String name = member.getName();
		if (StringUtils.isEmpty(name)) {
			name = member.getNick();
		}
		confirmDialog.setMessage("确认要将" + name + "从小组中删除吗(>﹏<)");
		confirmDialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kickMember(m);
			}
		});
		confirmDialog.show();
	}

	/** 开始从小组中移除成员 */
	private void kickMember(GroupMember member) {
		loaderManager.destroyLoader(LOADER_REMOVE_MEMBER);
		loadingView2.setVisibility(View.VISIBLE);
		Bundle args = new Bundle();
		args.putString(
				"url",
				ApiUrls.delCmems(group.getId(), currentUser.getId(),
						member.getUid()));
		loaderManager.initLoader(LOADER_REMOVE_MEMBER, args,
				new RemoveMemberCallback(member));
	}

	/**
	 * Handles the removal response by dropping the member locally.
	 */
	private class RemoveMemberCallback implements
			LoaderManager.LoaderCallbacks<TData<GroupResult>> {

		GroupMember member;

		private RemoveMemberCallback(GroupMember member) {
			this.member = member;
		}

		@Override
		public Loader<TData<GroupResult>> onCreateLoader(int id, Bundle args) {
			if (id == LOADER_REMOVE_MEMBER) {
				return new DepDataLoader<GroupResult>(hostActivity, args,
						GroupResult.class, false);
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<TData<GroupResult>> loader,
				TData<GroupResult> data) {
			handleResult(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<TData<GroupResult>> loader) {

		}

		/**
		 * On success, closes the slid row and removes the member locally by uid; on failure, shows
		 * the server's error text.
		 */
		public void handleResult(Loader<TData<GroupResult>> loader,
				TData<GroupResult> data) {
			loadingView2.setVisibility(View.GONE);
			loaderManager.destroyLoader(LOADER_REMOVE_MEMBER);
			if (data.getResult() == 1) {
				listView.resetSlide();
				removeMember(member);
			} else {
				String errorMsg = data.getErrorMsg();
				ToastUtils.showMessage(hostActivity, errorMsg);
			}
		}
	}

	/**
	 * Handles the quit response.
	 */
	private class QuitGroupCallback implements
			LoaderManager.LoaderCallbacks<TData<String>> {

		@Override
		public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
			if (id == LOADER_QUIT) {
				return new DepDataLoader<String>(hostActivity, args,
						String.class, false);
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<TData<String>> loader,
				TData<String> data) {
			handleResult(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<TData<String>> loader) {

		}

		/**
		 * Same steps as the dismiss handler, except that the join status is set to 0. The falling
		 * back to the quit error string is also the same as there.
		 */
		public void handleResult(Loader<TData<String>> loader,
				TData<String> data) {
			loaderManager.destroyLoader(LOADER_QUIT);
			loadingView2.setVisibility(View.GONE);
			rightButton.setEnabled(true);
			if (data.getResult() == 1) {
				groupChanged = true;
				GroupCacheManager.getInstance().invalidate();
				GroupDao groupDao = GroupDao.getInstance(getActivity(),
						ApiUrls.getUserId(getActivity()));
				groupDao.deleteGroup(group.getBbsid());
				group.setStatus_join(0);
				group.setMem_count(group.getMem_count() - 1);
				ToastUtils.showToast(hostActivity, data.getMsg());
				Intent intent = new Intent();
				Bundle args = new Bundle();
				args.putBoolean("isQuit", true);
				intent.putExtra("data", args);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			} else {
				String errorMsg = data.getErrorMsg();
				if (StringUtils.isEmpty(errorMsg)) {
					errorMsg = hostActivity
							.getString(R.string.message_quit_group_error);
				}
				ToastUtils.showToast(hostActivity, errorMsg);
			}
		}
	}

	/**
	 * Dispatches on the request code. The camera, crop and pick branches ignore resultCode and
	 * instead check for the output file or the returned data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT_GROUP) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle args = data.getBundleExtra("data");
				if (args != null) {
					// Only the name is copied from the edited group, after which the header is
					// redrawn.
					Group temp = (Group) args.getParcelable("group");
					if (temp != null) {
						group.setName(temp.getName());
						mHeaderView.setup(group);
					}
				}
			}
		} else if (requestCode == REQUEST_VALIDATE_FRIEND) {
			if (resultCode == Activity.RESULT_OK) {
				memberAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == REQUEST_GROUP_UPDATE) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle args = data.getBundleExtra("data");
				if (args != null) {
					// Takes the returned group if there is one. reloadStatus true then fetches
					// fresh info from the server; otherwise only the header and footer are redrawn
					// from group.
					boolean reloadStatus = args.getBoolean("reloadStatus");
					Group temp = (Group) args.getParcelable("group");
					if (temp != null) {
						group = temp;
					}
					if (reloadStatus) {
						loadGroupInfo(true);
					} else {
						refreshHeader();
					}
				}
			}
		} else if (requestCode == REQUEST_CREATE_SUCCESS) {
			if (resultCode == Activity.RESULT_OK) {
				// With both lists emptied, the next loadMembers computes page 1 again, using the
				// current pageSize.
				members.clear();
				displayMembers.clear();
				memberAdapter.notifyDataSetChanged();
				mFooterView.startLoad();
			}
		} else if (requestCode == REQUEST_CAMERA) {
			// A cancelled capture leaves no file behind, so nothing is cropped.
			if (cameraFile != null && cameraFile.exists()) {
				String uri = Uri.fromFile(cameraFile).toString();
				cropImage(uri, AVATAR_CROP_SIZE, REQUEST_CROP);
			}
		} else if (requestCode == REQUEST_CROP) {
			if (data != null) {
				Uri uri = Uri.fromFile(cropFile);
				if (uri != null) {
					String path = uri.toString();
					if (path.startsWith("content://")) {
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor cursor = hostActivity.getContentResolver().query(
								Uri.parse(path), filePathColumn, null, null,
								null);
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								int columnIndex = cursor
										.getColumnIndexOrThrow(filePathColumn[0]);
								cursor.moveToFirst();
								path = cursor.getString(columnIndex);
							}
						}
					} else if (path.startsWith("file://")) {
						String head = "file://";
						path = path.substring(head.length());
					}
					// An empty path shows an upload error toast instead of uploading.
					if (path == null || path.trim().equals("")) {
						ToastUtils.showToast(hostActivity,
								hostActivity
										.getString(R.string.message_upload_group_photo_error));
					} else {
						avatarPath = path;
						File file = new File(avatarPath);
						// The new avatar is previewed before the upload. ApiResultCallback redraws
						// the header from group if the upload fails.
						mHeaderView.setAvatar(file);
						uploadAvatar();
					}
				}
			}
		} else if (requestCode == REQUEST_PICK_IMAGE) {
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					// Loads the picked image without memory or disk caching and starts the crop
					// only when loading completes. The isAdded check is there because the load
					// finishes asynchronously.
					ImageDisplayOptions opt = new ImageDisplayOptions.ImageDisplayOptionsBuilder()
							.cacheInMemory(false).cacheOnDisk(false).build();
					imageLoader.loadImage(uri.toString(), opt, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, String failReason) {

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (isAdded()) {
								cropImage(imageUri, AVATAR_CROP_SIZE, REQUEST_CROP);
							}
						}
					});
				}
			}
		}
		else if (requestCode == REQUEST_TOPIC_LIST) {
			// Returning OK from the add-member screen opened by the footer button does what
			// onCompleted does: it opens the topic list and finishes the host.
			if (resultCode == Activity.RESULT_OK) {
				Bundle args = new Bundle();
				args.putParcelable("groupInfo", group);
				Intent intent = new Intent(getActivity(), TopicListActivity.class);
				intent.putExtra("args", args);
				startActivity(intent);
				hostActivity.finish();
			}
		}
	}

	/**
	 * Returns the current group, which may be the one from the latest info load rather than the
	 * one passed in the arguments.
	 */
	public Group getGroup() {
		return group;
	}

	/**
	 * Both title buttons press back. The add-member footer button opens the create-success screen
	 * under REQUEST_TOPIC_LIST, so returning from it leads to the topic list and not to a member
	 * reload.
	 */
	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.btnLeft) {
				hostActivity.onBackPressed();
			} else if (id == R.id.btnRight) {
				hostActivity.onBackPressed();
			} else if (id == R.id.add_new_group_member) {
				Intent intent = new Intent(hostActivity,
						CreateGroupSuccessActivity.class);
				Bundle args = new Bundle();
				args.putInt("from", FROM_CREATE_GROUP);
				args.putParcelable("groupInfo", group);
				intent.putExtra("args", args);
				getActivity().startActivityForResult(intent, REQUEST_TOPIC_LIST);
			}
		}
	}

}
