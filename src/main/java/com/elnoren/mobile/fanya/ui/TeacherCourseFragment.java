/*
 * Teacher's course home screen built as a single list. The header holds the cover, class selector,
 * class rows and shortcuts; the body lists class sessions through TeachClassAdapter; the footer
 * adds a lesson. onCreate publishes the course into AppConfig, sets FanyaConfig.isTeacher and
 * registers a chat event listener. onDestroy unregisters that listener, resets isTeacher and
 * clears the current course and class. Loads run as tasks: ClazzListTask when the activity is
 * created, TeachClassListTask on refreshCourseInfo and TeachClassDeleteTask after a confirmed
 * delete. Helper classes reach back through package-private fields and methods.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.NavigatorHolder;
import com.elnoren.fanya.aphone.ui.course.ClassMenuAdapter;
import com.elnoren.fanya.aphone.ui.course.CourseDetailFragment2;
import com.elnoren.fanya.aphone.view.AsyncImageView;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.FanyaConfig;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.TeachClass;
import com.elnoren.mobile.R;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师的课程首页：课程封面和名称、班级（含未读消息数）、课程通知、课程详情、教案、课堂列表和课程菜单。
 * 课程从参数 "course" 取得，同时作为 AppConfig.course 和 AppConfig.currentCourse。
 */
public class TeacherCourseFragment extends BaseFragment implements View.OnClickListener,
		TeachClassAdapter.OnActionListener {

	/**
	 * Static handle to the live screen. It is set in onCreate and cleared in onDestroy only if it
	 * still points to this fragment, so an older instance's teardown does not wipe a newer one.
	 */
	public static TeacherCourseFragment instance;

	TextView titleText;
	View rightButton;
	View transparentBg;
	View loadingView;
	View headerView;
	View footerView;
	AsyncImageView courseImage;
	View classSelectLayout;
	TextView classCheckedText;
	ImageView selectIcon;
	PopupWindow classMenuPopup;
	View noClassTip;
	LinearLayout classListLayout;
	ListView listView;
	TeachClassAdapter classAdapter;
	final List<TeachClass> teachClasses = new ArrayList<TeachClass>();
	/** 课堂列表接口返回的提示 */
	String pendingText;
	/**
	 * Class rows are rebuilt on resume only while this is false; it starts true.
	 */
	boolean initialized = true;
	/** 列表第一个可见行的位置 */
	int maxClassCount;
	/** 每个位置的行高（unreadNum）和顶端（excludedNum），用于计算滚动距离 */
	final SparseArray<UnreadCount> unreadCounts = new SparseArray<UnreadCount>();
	private CoursePopupWindow coursePopup;
	private ConversationEventListener eventListener;

	/**
	 * Per-position pair read by getTotalUnreadCount: unreadNum is summed for positions before
	 * maxClassCount, and excludedNum is subtracted at maxClassCount.
	 */
	class UnreadCount {
		int unreadNum;
		int excludedNum;
	}

	public static TeacherCourseFragment newInstance(Course course) {
		TeacherCourseFragment fragment = new TeacherCourseFragment();
		Bundle args = new Bundle();
		args.putParcelable("course", course);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// A missing argument bundle or course leaves AppConfig untouched, so a course set earlier
		// stays in use.
		Course course = getArguments() == null ? null : (Course) getArguments().getParcelable("course");
		if (course != null) {
			AppConfig.course = course;
			AppConfig.currentCourse = course;
		}
		FanyaConfig.isTeacher = true;
		eventListener = new ConversationEventListener(this);
		// Registered here and unregistered in onDestroy; the two calls must stay paired so that no
		// listener outlives the screen.
		EMChatManager.getInstance().registerEventListener(eventListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_teacher_course, container, false);
		titleText = (TextView) view.findViewById(R.id.tvTitle);
		rightButton = view.findViewById(R.id.btnRight);
		transparentBg = view.findViewById(R.id.rlTitle);
		loadingView = view.findViewById(R.id.pgWait);
		listView = (ListView) view.findViewById(R.id.listView);
		view.findViewById(R.id.btnLeft).setOnClickListener(this);
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.GONE);

		headerView = inflater.inflate(R.layout.teacher_course_header, listView, false);
		courseImage = (AsyncImageView) headerView.findViewById(R.id.course_img);
		classSelectLayout = headerView.findViewById(R.id.rl_class);
		classCheckedText = (TextView) headerView.findViewById(R.id.class_checked);
		selectIcon = (ImageView) headerView.findViewById(R.id.iv_select);
		noClassTip = headerView.findViewById(R.id.tvNoData);
		classListLayout = (LinearLayout) headerView.findViewById(R.id.llClasses);
		classSelectLayout.setOnClickListener(this);
		headerView.findViewById(R.id.course_notice).setOnClickListener(this);
		headerView.findViewById(R.id.course_info).setOnClickListener(this);
		headerView.findViewById(R.id.course_lesson).setOnClickListener(this);
		headerView.findViewById(R.id.class_chat).setOnClickListener(this);
		// The header and footer are added before setAdapter, which older platform versions
		// require, and they shift body rows by the header count in list positions.
		listView.addHeaderView(headerView);

		footerView = inflater.inflate(R.layout.teacher_course_detail_footer, listView, false);
		footerView.findViewById(R.id.add_lesson).setOnClickListener(this);
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);

		classAdapter = new TeachClassAdapter(getActivity(), teachClasses);
		classAdapter.setOnActionListener(this);
		listView.setAdapter(classAdapter);
		// Item clicks, scrolling and the menu key go to small helper classes that hold this
		// fragment.
		listView.setOnItemClickListener(new TeachClassItemClickListener(this));
		listView.setOnScrollListener(new HeaderScrollListener(this));
		listView.setOnKeyListener(new MenuKeyListener(this));
		if (AppConfig.course != null) {
			titleText.setText(AppConfig.course.name);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadingView.setVisibility(View.VISIBLE);
		new ClazzListTask(this).execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!initialized) {
			updateClassViews();
		}
	}

	@Override
	public void onDestroy() {
		EMChatManager.getInstance().unregisterEventListener(eventListener);
		if (instance == this) {
			instance = null;
		}
		// Teardown clears the teacher flag and the current course and class but leaves
		// AppConfig.course set.
		FanyaConfig.isTeacher = false;
		AppConfig.currentCourse = null;
		AppConfig.currentClazz = null;
		super.onDestroy();
	}

	/**
	 * 加载当前班级的课堂列表。
	 */
	void refreshCourseInfo() {
		// currentClazz is set first, so it is already in place before TeachClassListTask starts in
		// the background.
		AppConfig.currentClazz = AppConfig.clazz;
		loadingView.setVisibility(View.VISIBLE);
		new TeachClassListTask(this).execute();
	}

	/**
	 * 按课程的班级重建班级行，每行显示班级名、人数和班级聊天的未读消息数。
	 */
	void updateClassViews() {
		classListLayout.removeAllViews();
		// With no course or no class list, the area stays empty because the old rows were removed
		// first.
		if (AppConfig.course == null || AppConfig.course.clazzList == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (Clazz clazz : AppConfig.course.clazzList) {
			View row = inflater.inflate(R.layout.item_teacher_class, classListLayout, false);
			((TextView) row.findViewById(R.id.class_name)).setText(clazz.name);
			((TextView) row.findViewById(R.id.tvNum)).setText(clazz.studentcount + "人");
			TextView unreadView = (TextView) row.findViewById(R.id.tvCount);
			int unread = 0;
			// A class without a chat id counts 0 unread, as does a chat id with no stored
			// conversation.
			if (!StringUtils.isEmpty(clazz.chatid)) {
				EMConversation conversation = EMChatManager.getInstance().getConversation(clazz.chatid);
				unread = conversation == null ? 0 : conversation.getUnreadMsgCount();
			}
			// The count is written back to clazz.unReadNum as well as shown, and the badge is
			// hidden at 0.
			clazz.unReadNum = unread;
			unreadView.setText(String.valueOf(unread));
			unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			row.setOnClickListener(new ClazzRowClickListener(this, clazz));
			classListLayout.addView(row);
		}
	}

	/**
	 * 列表已滚过的距离：第一个可见行之前各行的高度之和，减去第一个可见行的顶端。
	 */
	int getTotalUnreadCount() {
		int total = 0;
		// Worked example: with maxClassCount 2, unreadNum 100 and 80 at positions 0 and 1, and
		// excludedNum 30 at position 2, the result is 100 + 80 - 30 = 150; missing positions add
		// nothing.
		for (int i = 0; i < maxClassCount; i++) {
			UnreadCount count = unreadCounts.get(i);
			if (count != null) {
				total += count.unreadNum;
			}
		}
		UnreadCount first = unreadCounts.get(maxClassCount);
		if (first != null) {
			total -= first.excludedNum;
		}
		return total;
	}

	void launchIntent(Intent intent) {
		startFragment(intent);
	}

	void openClassLessonUrl(TeachClass teachClass) {
		NavigatorHolder.getInstance().openChapter(activity, teachClass.name, 2, teachClass.url);
	}

	void openClazz(Clazz clazz) {
		NavigatorHolder.getInstance().openClazz(activity, clazz);
	}

	@Override
	public void onEdit(TeachClass teachClass) {
		openClassLessonUrl(teachClass);
	}

	@Override
	public void onDelete(TeachClass teachClass) {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		// Deletion runs only from the positive button, through DeleteTeachClassListener; the
		// negative button has no listener.
		dialog.setMessage("确定删除“" + teachClass.name + "”吗？")
				.setPositiveButton(R.string.dialog_confirm_button, new DeleteTeachClassListener(this, teachClass))
				.setNegativeButton(R.string.dialog_cancel_button, null);
		dialog.show();
	}

	void deleteTeachClass(TeachClass teachClass) {
		loadingView.setVisibility(View.VISIBLE);
		new TeachClassDeleteTask(this, teachClass).execute();
	}

	private void showClassMenu() {
		if (AppConfig.course == null || AppConfig.course.clazzList == null) {
			return;
		}
		// The popup and its adapter are built once and reused, so the menu stays bound to the
		// clazzList object that AppConfig.course held on first show.
		if (classMenuPopup == null) {
			View view = LayoutInflater.from(activity).inflate(R.layout.popup_class_menu, null);
			ListView menuList = (ListView) view.findViewById(R.id.lv_menu);
			ClassMenuAdapter adapter = new ClassMenuAdapter(activity, AppConfig.course.clazzList);
			menuList.setAdapter(adapter);
			menuList.setOnItemClickListener(new ClassSelectListener(this, adapter));
			// Focusable popup with a transparent background drawable, which lets touches outside
			// it dismiss it.
			classMenuPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			classMenuPopup.setOutsideTouchable(true);
			classMenuPopup.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
			classMenuPopup.setOnDismissListener(new PopupDismissListener(this));
		}
		classMenuPopup.showAsDropDown(classSelectLayout);
		classCheckedText.setTextColor(getResources().getColor(R.color.bg_select_tv));
		selectIcon.setImageResource(R.drawable.select_up);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnLeft) {
			activity.onBackPressed();
		} else if (id == R.id.btnRight) {
			// The course popup is created lazily, once, and keeps CourseMenuActions as its
			// listener.
			if (coursePopup == null) {
				coursePopup = new CoursePopupWindow(activity);
				coursePopup.setListener(new CourseMenuActions(this));
			}
			coursePopup.showTopRight(v);
		} else if (id == R.id.rl_class) {
			showClassMenu();
		} else if (id == R.id.course_notice) {
			if (AppConfig.course != null) {
				// Builds a notices query tagged with "courseId" plus the course id and checks it
				// on a new thread through CourseCountCheckRunnable.
				String url = com.elnoren.mobile.ApiUrls.getMyNoticesByTagAndMsg(activity, "1", 10, "",
						"courseId" + AppConfig.course.id, 20, "0", 1, 1);
				new Thread(new CourseCountCheckRunnable(this, url)).start();
			}
		} else if (id == R.id.course_info) {
			if (AppConfig.course != null) {
				// the detail keeps its course in a field only, so it is shown in this screen
				getFragmentManager().beginTransaction()
						.replace(R.id.parent_fragment, CourseDetailFragment2.newInstance(AppConfig.course))
						.addToBackStack(null).commit();
			}
		} else if (id == R.id.course_lesson) {
			startFragment(new Intent(activity, LessonListFragment.class));
		} else if (id == R.id.class_chat) {
			// The chat list receives the course's classes; nothing opens when the course or its
			// class list is missing.
			if (AppConfig.course != null && AppConfig.course.clazzList != null) {
				Intent intent = new Intent(activity, ConversationListFragment.class);
				intent.putParcelableArrayListExtra("clazzList", AppConfig.course.clazzList);
				startFragment(intent);
			}
		} else if (id == R.id.add_lesson) {
			if (AppConfig.course != null) {
				// The new-lesson editor opens as a chapter page on the edit URL, filled with the
				// course id, the user id and two empty parts.
				NavigatorHolder.getInstance().openChapter(activity, "", 2,
						String.format(ApiUrls.getLessonEditUrl(), AppConfig.course.id,
								com.elnoren.fanya.common.FanyaUserHelper.getUserId(activity), "", ""));
			}
		}
	}
}
