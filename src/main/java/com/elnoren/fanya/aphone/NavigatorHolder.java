/*
 * Opens a course's sub-pages and builds the fragments that show them; most are course web pages
 * described by a WebViewerParams object. Activities receive the params under the "webViewerParams"
 * extra, and fragments receive them through WebAppViewerFragment.newInstance. A bare forum id is
 * turned into an address by filling the forum template from ApiUrls. The chat, notice and petal
 * entries read course and class data from the Clazz passed in or from the shared AppConfig fields.
 */
package com.elnoren.fanya.aphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.flower.ViewMoocPetal;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.chat.ui.LargeCourseMessageActivity;
import com.elnoren.mobile.fanya.flower.PetalManager;
import com.elnoren.mobile.fanya.ui.FanYaWebAppActivity;
import com.elnoren.mobile.login.UserPrefs;
import com.elnoren.mobile.notify.ui.CreateNoticeActivity;
import com.elnoren.mobile.notify.ui.NoticeListFragment;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

import java.util.ArrayList;

/**
 * 课程里各个子页面的入口：课程网页（卡片）、讨论区、班级聊天、课程通知、花瓣。
 * 网页在应用内的网页界面中打开，或作为页面片段交给容器显示。
 */
public class NavigatorHolder {
	private static NavigatorHolder instance;

	/**
	 * One shared instance is created on first call; synchronization keeps two threads from each
	 * creating one.
	 */
	public static synchronized NavigatorHolder getInstance() {
		if (instance == null) {
			instance = new NavigatorHolder();
		}
		return instance;
	}

	/**
	 * Every web entry builds its params here, so title, address and toolbar type are set the same
	 * way everywhere.
	 */
	private static WebViewerParams params(String title, int toolbarType, String url) {
		WebViewerParams params = new WebViewerParams();
		params.setTitle(title);
		params.setUrl(url);
		params.setUseClientTool(toolbarType);
		return params;
	}

	/**
	 * 以课程的网页界面打开课程网页（登记了退出课程等课程协议）。
	 */
	public void openChapter(Context context, String title, int toolbarType, String url) {
		Intent intent = new Intent(context, FanYaWebAppActivity.class);
		intent.putExtra("webViewerParams", params(title, toolbarType, url));
		// Starting an activity from a context that is not an Activity, such as the application
		// context, requires a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 任务类网页（统计、任务点），与 openChapter 相同。
	 */
	public void openTask(Context context, String title, int toolbarType, String url) {
		openChapter(context, title, toolbarType, url);
	}

	/**
	 * 课程网页作为页面片段。
	 */
	public Fragment createCardFragment(String title, int toolbarType, String url) {
		return WebAppViewerFragment.newInstance(params(title, toolbarType, url));
	}

	public Fragment createCardFragment(String url) {
		return createCardFragment("", 2, toUrl(url));
	}

	/**
	 * 讨论区（bbsid）的页面片段。
	 */
	public Fragment createKnowledgeFragment(String bbsid) {
		return createCardFragment("讨论", 2, forumUrl(bbsid));
	}

	/**
	 * 打开地址；不是网址时当作讨论区 id。
	 */
	public void openUrl(Context context, String url) {
		openChapter(context, "", 2, toUrl(url));
	}

	public void openForum(Context context, String bbsid) {
		openChapter(context, "讨论", 2, forumUrl(bbsid));
	}

	private static String toUrl(String url) {
		// Anything starting with "http", including https, is used as is; everything else, null
		// included, is treated as a forum id.
		return url != null && url.startsWith("http") ? url : forumUrl(url);
	}

	private static String forumUrl(String bbsid) {
		// A null id becomes an empty string so the template is still filled; for example, id 123
		// fills the template's placeholder.
		return String.format(ApiUrls.getForumUrl(), bbsid == null ? "" : bbsid);
	}

	/**
	 * 打开网页应用，customData 为页面需要的课程信息（JSON）。
	 */
	public void openWebApp(Context context, String title, String url, String customData) {
		WebViewerParams params = params(title, 2, url);
		// The course data travels in the params alongside the address, not in the address itself.
		params.setPostParas(customData);
		Intent intent = new Intent(context, FanYaWebAppActivity.class);
		intent.putExtra("webViewerParams", params);
		context.startActivity(intent);
	}

	public String getSchoolName(Context context) {
		return UserPrefs.getSchoolName(context);
	}

	/**
	 * 学生课程的通知列表。
	 */
	public Fragment getCurrentFragment() {
		NoticeListFragment fragment = new NoticeListFragment();
		Bundle args = new Bundle();
		Course course = AppConfig.studentReadyData;
		// With no student course loaded, the list is asked for course id "".
		args.putString("courseId", course == null ? "" : course.id);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 打开班级聊天；班级没有聊天 id 时打开课程消息。
	 */
	public void openClazz(Context context, Clazz clazz) {
		// The class's own course takes priority; without one the shared AppConfig.course is used,
		// and that same case marks the user as teacher.
		Course course = clazz.course != null ? clazz.course : AppConfig.course;
		ChatCourseInfo info = new ChatCourseInfo();
		info.setBbsid(clazz.bbsid);
		info.setChatid(clazz.chatid);
		info.setClassid(clazz.id);
		info.setIsTeacher(clazz.course == null);
		// With no course at all, the chat info carries only the forum, chat and class ids.
		if (course != null) {
			info.setCourseid(course.id);
			info.setCoursename(course.name);
			info.setTeacherfactor(course.teacherfactor);
			info.setImageUrl(course.imageurl);
		}
		Intent intent;
		// A null or empty chat id means no group chat, so the course message page opens instead,
		// without a group name.
		if (TextUtils.isEmpty(clazz.chatid)) {
			intent = new Intent(context, LargeCourseMessageActivity.class);
		} else {
			intent = new Intent(context, CourseChatActivity.class);
			intent.putExtra("imGroupName", clazz.chatid);
		}
		intent.putExtra("chatCourseInfo", info);
		context.startActivity(intent);
	}

	/**
	 * 课程的班级列表：选择班级后写课程通知。
	 */
	public void openClazzList(Context context, ArrayList<Clazz> clazzList, String courseId) {
		openNoticeEditor(context, clazzList, courseId);
	}

	/**
	 * 给课程的班级写通知。
	 */
	public void openNoticeEditor(Context context, ArrayList<Clazz> clazzList, String courseId) {
		Intent intent = new Intent(context, CreateNoticeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("clazzList", clazzList);
		bundle.putString("courseid", courseId);
		bundle.putInt("mFrom", 1);
		// The editor receives everything inside one Bundle under "args", with mFrom fixed at 1.
		intent.putExtra("args", bundle);
		context.startActivity(intent);
	}

	/**
	 * 在花瓣控件中显示当前用户在班级里的花瓣。
	 */
	public void openPetal(ViewMoocPetal petal, String courseId, String clazzId, FragmentActivity activity) {
		petal.setCourse(courseId, clazzId);
		// The petal view receives its course and class before loading starts; the load uses the
		// activity's support loader manager and the current user's id.
		new PetalManager(activity, activity.getSupportLoaderManager()).loadPetal(petal, FanyaUserHelper.getFanyaUid(activity), true);
	}
}
