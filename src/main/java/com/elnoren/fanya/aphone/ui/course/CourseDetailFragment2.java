/*
 * Teacher-side course page: a chapter list headed by the course image, shortcut entries and a
 * class picker. It is driven by AppConfig.course, AppConfig.clazz and the static clazzId. Each
 * resume calls load, which hands off to LoaderFragment. loadInBackground fetches the class named
 * by clazzId into loadedClazz, and onLoadResult then copies that class and its chapters into
 * AppConfig and refreshes the adapter. Picking a class changes clazzId and loads again. A course
 * must be set before the view is created; without one no view is returned and load does nothing.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.LoaderFragment;
import com.android.common.utils.ClickUtils;
import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.PageLauncher;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.chapter.KnowledgeListFragment;
import com.elnoren.fanya.aphone.ui.chapter.KnowledgePagerActivity;
import com.elnoren.fanya.aphone.view.AsyncImageView;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.ApiResult;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.fanzhou.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 课程详情页面（新）
 * 
 */
public class CourseDetailFragment2 extends LoaderFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, ChapterAdapter.OnKnowledgeClickListener {
	private boolean ready = true;
	Context context;

	private Button btnDiscuss;
	private ListView listView;
	private TextView noticeView;
	private TextView homeworkView;
	private TextView statisticsView;
	private TextView titleView;
	private TextView discussGroupView;
	private TextView examView;
	private TextView manageView;
	/**
	 * Static, so it is shared by every instance. loadClazz fetches this class, ClassMenuAdapter
	 * highlights it, onResume matches it against the course's classes and
	 * ClassMenuItemClickListener overwrites it.
	 */
	public static String clazzId;
	private Course course;
	private ChapterAdapter chapterAdapter;
	private ArrayList<Knowledge> chapters;
	private RelativeLayout classLayout;
	private View lineView;
	/**
	 * Package-private, like classMenu and selectIconView, so the class-menu listeners can change
	 * them.
	 */
	TextView classCheckedView;
	PopupWindow classMenu;
	ImageView selectIconView; // 班级选择框后的 ICON
	private AsyncImageView courseImage;
	private View loadingView;
	/**
	 * True until the first load starts. It chooses between the first load, which shows the
	 * spinner, and later reloads without it.
	 */
	private boolean firstLoad = true;
	private LayoutInflater inflater;
	/**
	 * Id of the last item opened, applied again through selectKnowledge when the chapters refresh
	 * after coming back.
	 */
	private String selectedKnowledgeId;
	/**
	 * Volatile because loadClazz writes it off the main thread and onLoadResult reads it on the
	 * main thread.
	 */
	private volatile Clazz loadedClazz;
	
	public static CourseDetailFragment2 newInstance(Course course) {
		CourseDetailFragment2 f = new CourseDetailFragment2();
		f.setCourse(course);
		return f;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		context = getActivity();
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.teacher_course_activity, null);
		if (course != null) {
			initViews(view);
			// A global course that is already set is kept, not replaced by this fragment's course.
			if (AppConfig.course == null) {
				AppConfig.course = course;
			}
			View chapterHeader = inflater.inflate(
					R.layout.teacher_course_detail_chapter_header, null);
			homeworkView = (TextView) chapterHeader
					.findViewById(R.id.course_homework);
			statisticsView = (TextView) chapterHeader
					.findViewById(R.id.course_statistics);
			noticeView = (TextView) chapterHeader
					.findViewById(R.id.course_notice);
			discussGroupView = (TextView) chapterHeader
					.findViewById(R.id.course_discuss_group);
			examView = (TextView) chapterHeader.findViewById(R.id.course_exam);
			manageView = (TextView) chapterHeader
					.findViewById(R.id.course_manage);
			classLayout = (RelativeLayout) chapterHeader
					.findViewById(R.id.rl_class);
			courseImage = (AsyncImageView) chapterHeader
					.findViewById(R.id.course_img);
			// Fills the size placeholders with 640 and 280, then replaces the text origin with
			// 270_160c. The course imageurl must be non-null.
			String imgUrl = course.imageurl.replace("{WIDTH}", "640").replace(
					"{HEIGHT}", "280");
			String theUrl = imgUrl.replace("origin", "270_160c");
			courseImage.setImageUrl(theUrl);
			lineView = chapterHeader.findViewById(R.id.view_line);
			classCheckedView = (TextView) chapterHeader
					.findViewById(R.id.class_checked);
			selectIconView = (ImageView) chapterHeader
					.findViewById(R.id.iv_select);
			
			homeworkView.setOnClickListener(this);
			statisticsView.setOnClickListener(this);
			noticeView.setOnClickListener(this);
			discussGroupView.setOnClickListener(this);
			examView.setOnClickListener(this);
			manageView.setOnClickListener(this);
			classLayout.setOnClickListener(this);
			// The header takes position 0, so list positions run one ahead of chapter indexes.
			// getItemAtPosition returns null for the header, which onItemClick checks for.
			listView.addHeaderView(chapterHeader);
			listView.setOnItemClickListener(this);
			// Created once and handed to ChapterAdapter by reference.
			chapters = new ArrayList<Knowledge>();
		}

		// 没有课程时不返回视图
		return course != null ? view : null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MobclickAgent.onEvent(context, "openTeacherCourse");
	}

	private void initViews(View view) {
		listView = (ListView) view.findViewById(R.id.listView);
		titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(course.name);
		btnDiscuss = (Button) view.findViewById(R.id.btn_course_discuss);
		btnDiscuss.setOnClickListener(this);
		loadingView = view.findViewById(R.id.pgWait);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// When coming back to the page, points AppConfig.clazz at the course's class whose id
		// equals clazzId. The loop does not stop early, so with duplicate ids the last match wins.
		// AppConfig.course must be non-null here.
		if (!firstLoad) {
			if (AppConfig.course.clazzList != null) {
				for (Clazz clazz : AppConfig.course.clazzList) {
					if (clazz.id.equals(clazzId)) {
						AppConfig.clazz = clazz;
					}
				}
			}
		}
		// Runs on every resume, so returning from another page loads the class again.
		load();
	}

	@Override
	protected void load() {
		// btnDiscuss is null when no view was built, which makes load do nothing.
		if (btnDiscuss == null) {
			return;
		}
		btnDiscuss.setVisibility(View.GONE);
		// Only the first load shows the spinner. firstLoad is cleared at once, so a resume before
		// the result arrives goes to reload instead.
		if (firstLoad) {
			loadingView.setVisibility(View.VISIBLE);
			super.load();
			firstLoad = false;
		} else {
			super.reload(false);
		}

	}

	private void refreshChapters() {
		// Needs both globals, and AppConfig.course.chapterList must be non-null for addAll.
		if (AppConfig.clazz != null) {
			if (AppConfig.course != null) {
				// The adapter is created on the first refresh, after onCreateView has added the
				// header.
				if (chapterAdapter == null) {
					chapterAdapter = new ChapterAdapter(getActivity(), chapters);
					chapterAdapter.setOnKnowledgeClickListener(this);
					listView.setAdapter(chapterAdapter);
				}
				// Cleared and refilled in place because the adapter holds this same list; the
				// selection is worked out on the new contents before notifying.
				chapters.clear();
				chapters.addAll(AppConfig.course.chapterList);
				
				/* 
				 * 板块跳转回来时刷新后应用跳转前选择对象。
				 */
				chapterAdapter.selectKnowledge(selectedKnowledgeId);
				
				chapterAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("fragment.....onDestroy", getClass().getName());
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	@Override
	public void onClick(View v) {
		// Every branch except rl_class, course_manage and default reads AppConfig.course or
		// AppConfig.clazz, so these entries need a load to have succeeded.
		switch (v.getId()) {
		case R.id.course_homework:
			// Fills the URL pattern with the course id first and then the class id.
			PageLauncher.getInstance().openChapter(
					getActivity(),
					getString(R.string.work),
					2,
					String.format(ApiUrls.getHomeworkUrl(),
							AppConfig.course.id, AppConfig.clazz.id));
			break;
		case R.id.course_statistics:
			PageLauncher.getInstance().openTask(
					getActivity(),
					"统计",
					2,
					String.format(ApiUrls.getStatisticsUrl(),
							AppConfig.course.id, AppConfig.clazz.id));
			break;
		case R.id.course_notice:
			PageLauncher.getInstance().openClazzList(getActivity(), AppConfig.course.clazzList,
					AppConfig.course.id);
			break;
		case R.id.course_discuss_group: {
			PageLauncher launcher = PageLauncher.getInstance();
			// navigator is inherited from the base fragment. When it is present the board opens
			// in-app; otherwise it opens through its URL.
			if (navigator != null) {
				Fragment fragment = launcher
						.createCardFragment(AppConfig.clazz.bbsid);
				navigator.showFragment(fragment);
			} else {
				launcher.openUrl(getActivity(), AppConfig.clazz.bbsid);
			}
			break;
		}
		case R.id.rl_class:
			showClassMenu();
			break;
		// Behaves the same as the discussion-group entry.
		case R.id.btn_course_discuss: {
			PageLauncher launcher = PageLauncher.getInstance();
			if (navigator != null) {
				Fragment fragment = launcher
						.createCardFragment(AppConfig.clazz.bbsid);
				navigator.showFragment(fragment);
			} else {
				launcher.openUrl(getActivity(), AppConfig.clazz.bbsid);
			}
			break;
		}
		case R.id.course_exam:
			PageLauncher.getInstance().openChapter(
					getActivity(),
					"考试",
					2,
					String.format(ApiUrls.getExamUrl(), AppConfig.course.id,
							AppConfig.clazz.id));
			break;
		case R.id.course_manage:
			ToastUtils.show(context, "正在努力开发中......");
			break;
		default:
			break;
		}
	}

	private void showClassMenu() {
		// The popup is built once, so its adapter keeps the class list that AppConfig.course had
		// at that moment.
		if (classMenu == null) {
			createClassMenu();
		}
		// Focusable so the popup's list can receive key events such as the menu key.
		classMenu.setFocusable(true);
		classMenu.showAsDropDown(lineView, 0, 0);
		PopupManager.getInstance().add(classMenu);
		// Highlights the header and flips the arrow up; ClassMenuDismissListener reverts both when
		// the popup closes.
		classCheckedView.setTextColor(context.getResources().getColor(
				R.color.bg_select_tv));
		selectIconView.setImageResource(R.drawable.select_up);
	}

	private void createClassMenu() {
		View view = inflater.inflate(R.layout.popup_class_menu, null);
		ListView classMenuList = (ListView) view.findViewById(R.id.lv_menu);
		ClassMenuAdapter adapter = new ClassMenuAdapter(context,
				AppConfig.course.clazzList);
		classMenuList.setAdapter(adapter);

		classMenuList.setOnItemClickListener(new ClassMenuItemClickListener(
				this, adapter));

		classMenuList.setOnKeyListener(new ClassMenuKeyListener(this));

		classMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		classMenu.setOutsideTouchable(true);
		// A background drawable is set so that touches outside can dismiss the popup.
		classMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		classMenu.setOnDismissListener(new ClassMenuDismissListener(this));
	}

	/**
	 * 章节点击事件，点击后打开该知识点的列表页面。
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Filters out rapid repeat taps. The header row yields null, and layer-1 headings are
		// ignored.
		if (!ClickUtils.isFastClick()) {
			Knowledge knowledge = (Knowledge) listView
					.getItemAtPosition(position);
			if (knowledge != null) {
				if (knowledge.layer != 1) {
					selectedKnowledgeId = knowledge.id;
					// The static id is set before the fragment is created so the list page can
					// read which knowledge to show.
					KnowledgeListFragment.knowledgeId = knowledge.id;
					KnowledgeListFragment fragment = KnowledgeListFragment
							.createFragment("teacher");
					
					if (navigator != null) {
						navigator.showFragment(fragment);
					} else {
						Intent intent = new Intent(getActivity(),
								KnowledgePagerActivity.class);
						intent.putExtra("from", "teacher");
						startActivity(intent);
					}

				}

			}
		}

	}

	@Override
	protected void onLoadFinished(Object result) {
		// loadInBackground always returns an ApiResult, so the cast holds.
		onLoadResult((ApiResult) result);
	}

	protected void onLoadResult(ApiResult result) {
		if (result.success) {
			// On success the fetched class becomes the global class, and its course's chapter list
			// replaces the global course's list before the adapter refreshes. AppConfig.course
			// must already be set.
			AppConfig.clazz = loadedClazz;
			AppConfig.course.chapterList = AppConfig.clazz.course.chapterList;

			refreshChapters();

			if (AppConfig.course != null && AppConfig.clazz != null
					&& AppConfig.course.clazzList != null) {
				// The class picker is shown only when the course has two or more classes; with one
				// class it is hidden.
				if (AppConfig.course.clazzList.size() < 2) {
					classLayout.setVisibility(View.GONE);
				} else {
					classLayout.setVisibility(View.VISIBLE);
				}
				classCheckedView.setText(AppConfig.clazz.name);

				btnDiscuss.setVisibility(View.GONE);
			}

			firstLoad = false;

		} else {
			// Guards against the fragment being detached while loading, when getActivity would be
			// null.
			if (isAdded()) {
				Toast.makeText(getActivity(), R.string.error_data,
						Toast.LENGTH_LONG).show();
			}
		}
		// The spinner is hidden after both success and failure.
		loadingView.setVisibility(View.GONE);
	}

	@Override
	protected Object loadInBackground() {
		ApiResult result = loadClazz();
		return result;
	}

	/**
	 * Runs off the main thread; the class it fetches is applied to the AppConfig globals in
	 * onLoadResult on the main thread. success is set only
	 * when a class comes back. Needs AppConfig.course set.
	 */
	protected ApiResult loadClazz() {
		ApiResult result = new ApiResult();
		Clazz clazz = FanyaApi.getClazz(getActivity(), clazzId);
		if (clazz != null) {
			// On failure loadedClazz keeps its previous value, but onLoadResult applies it only
			// when success is true.
			loadedClazz = clazz;
			result.success = true;
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads after a verification screen returns OK; any other result is ignored.
		if (requestCode == FanyaApi.REQUEST_CODE_VERIFY) {
			if (Activity.RESULT_OK == resultCode) {
				load();
			}
		}
	}

	@Override
	public void onKnowledgeClick(Knowledge knowledge) {
		// Status-icon taps from ChapterAdapter arrive here. They open the task-point page for that
		// knowledge in the current course and class.
		PageLauncher.getInstance().openChapter(getActivity(), "任务点发放", 2,
				String.format(ApiUrls.getTaskPointUrl(), AppConfig.course.id,
						AppConfig.clazz.id, knowledge.id));
	}

	@Override
	public void refresh() {
		// super.refresh runs first, then the class is loaded again.
		super.refresh();
		load();
	}

}
