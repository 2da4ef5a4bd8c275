package com.elnoren.mobile.chat.ui;

import com.elnoren.fanya.aphone.NavigatorHolder;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.mobile.chat.widget.CourseMenuView;
import com.elnoren.mobile.fanya.FanyaNavigator;
import com.google.gson.Gson;

/**
 * 课程聊天的课程菜单事件处理
 *
 */
class CourseChatMenuListener implements CourseMenuView.CourseMenuListener {

	/**
	 * Handles the course menu. Teachers and students get different pages, templates and titles.
	 */
	final CourseChatActivity activity;
	final NavigatorHolder shareHelper;


	CourseChatMenuListener(CourseChatActivity activity,
			NavigatorHolder helper) {
		this.activity = activity;
		this.shareHelper = helper;
	}

	@Override
	public void onOpenCourseDetail() {
		// The course info is handed over as Gson JSON.
		if (activity.courseInfo.isTeacher()) {
			FanyaNavigator.openTeacherCourse(activity
					, new Gson().toJson(activity.courseInfo));
		} else{
			FanyaNavigator.openStudentCourse(activity
					, new Gson().toJson(activity.courseInfo));
		}
	}

	@Override
	public void onOpenBbs() {
		// The bbs id is opened as a URL here, while onOpenForum passes the same id to openForum.
		shareHelper.openUrl(activity, 
				activity.courseInfo.getBbsid());
	}

	@Override
	public void onOpenHomework() {
		String chapterUrl;
		// The teacher template takes only the course id. The student template takes the course id
		// and then the class id, in that order.
		if (activity.courseInfo.isTeacher()) {
			chapterUrl = String.format(ApiUrls.getTeacherHomeworkUrl(), 
					activity.courseInfo.getCourseid());
			shareHelper.openChapter(activity, "已发放",
					2, chapterUrl);
		} else {
			chapterUrl = String.format(ApiUrls.getStudentHomeworkUrl(), 
					activity.courseInfo.getCourseid(), activity.courseInfo.getClassid());
			shareHelper.openChapter(activity, "作业",
					2, chapterUrl);
		}
	}

	@Override
	public void onOpenExam() {
		String chapterUrl;
		// Same split as homework: the teacher template takes the course id only, the student
		// template takes the course id then the class id.
		if (activity.courseInfo.isTeacher()) {
			chapterUrl = String.format(ApiUrls.getTeacherExamUrl(), 
					activity.courseInfo.getCourseid());
			shareHelper.openChapter(activity, "已发放",
					2, chapterUrl);
		} else {
			chapterUrl = String.format(ApiUrls.getStudentExamUrl(), 
					activity.courseInfo.getCourseid(), activity.courseInfo.getClassid());
			shareHelper.openChapter(activity, "考试",
					2, chapterUrl);
		}
	}

	@Override
	public void onOpenQuestion() {
		// One template serves both roles and takes only the course id.
		String chapterUrl = String.format(ApiUrls.getQuestionUrl(), 
				activity.courseInfo.getCourseid());
		shareHelper.openChapter(activity, "答疑",
				2, chapterUrl);
	}

	@Override
	public void onOpenForum() {
		shareHelper.openForum(activity, activity.courseInfo.getBbsid());
	}

	@Override
	public void onOpenNotice() {

	}

	@Override
	public void onOpenCourseInfo() {
		String chapterUrl = ApiUrls.getCourseInfoUrl(activity.courseInfo.getCourseid(), 
				activity.courseInfo.getClassid());
		shareHelper.openChapter(activity, "课程信息",
				2, chapterUrl);
	}

	@Override
	public void onOpenResource() {

	}

	@Override
	public void onOpenScore() {

	}

}
