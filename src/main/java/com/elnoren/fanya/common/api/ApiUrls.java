/*
 * Each getter builds its address when called, so the old-or-new base follows
 * AppConfig.useNewDomain at that moment, not at start-up. Templates expect String.format arguments
 * in the order their placeholders appear. Getters that take parameters concatenate them directly.
 * Neither path URL-encodes, so values with spaces, & or non-ASCII text must be encoded by the
 * caller, as VerifyCodeCheckTask does with Uri.encode before formatting.
 */
package com.elnoren.fanya.common.api;

import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.CacheCleaner;

/**
 * 泛雅接口地址。接口在 BASE/api/ 下，网页（课程卡片、作业、考试等）在 BASE/page/ 下；
 * 单位使用新域名时把 OLD_BASE_URL 换成 NEW_BASE_URL。带 %s 的地址由调用方 String.format 填参数。
 */
public class ApiUrls {

	/**
	 * These constants are computed once at class load from OLD_BASE_URL. They stay on the old base
	 * even when useNewDomain is true.
	 */
	public static final String API_BASE_URL = CacheCleaner.OLD_BASE_URL + "api/";
	public static final String PAGE_BASE_URL = CacheCleaner.OLD_BASE_URL + "page/";

	/**
	 * Template with two slots, filled in order as the schoolid and uname values.
	 */
	public static final String LOGIN_URL = API_BASE_URL + "login?schoolid=%s&uname=%s&view=json";
	public static final String USER_IMAGE_URL = API_BASE_URL + "userPhoto?uid=%s";
	public static final String AREAS_URL = API_BASE_URL + "areas?view=json";
	public static final String SITES_URL = API_BASE_URL + "sites?areacode=%s&keyword=%s&view=json";
	public static final String SITE_URL = API_BASE_URL + "site?schoolid=%s&sign=%s&view=json";
	public static final String DISCUSS_SUPPORT_URL = API_BASE_URL + "discussSupport?schoolid=%s&discussid=%s&userid=%s&view=json";
	public static final String POST_DISCUSS_URL = API_BASE_URL + "postDiscuss";
	public static final String POST_REPLY_URL = API_BASE_URL + "postReply";

	/**
	 * The flag is read on every call with no caching, so switching it affects all later calls.
	 */
	private static String base() {
		return AppConfig.useNewDomain ? CacheCleaner.NEW_BASE_URL : CacheCleaner.OLD_BASE_URL;
	}

	private static String api(String path) {
		return base() + "api/" + path;
	}

	private static String page(String path) {
		return base() + "page/" + path;
	}

	// ---------- 接口 ----------

	public static String getRefreshCourseUrl(String courseId, String userId) {
		// The fields parameter uses the name.fields(...) syntax that JsonModelParser.getFields
		// produces. It asks for the course's id, name and imageurl, plus five fields of each
		// class.
		return api("course?id=" + courseId + "&userid=" + userId
				+ "&fields=id,name,imageurl,clazz.fields(id,name,bbsid,chatid,studentcount)&view=json");
	}

	public static String getExamSettingsUrl() {
		// One slot: the course id.
		return api("examSettings?courseid=%s&view=json");
	}

	public static String getThesisSettingsUrl() {
		return api("thesisSettings?clazzid=%s&view=json");
	}

	public static String getClazzStatusUrl() {
		return api("clazzStatus?courseid=%s&clazzid=%s&userid=%s&view=json");
	}

	public static String getClazzInfoUrl() {
		return api("submitClazzInfo?clazzid=%s&teacherid=%s&teachername=%s&loginname=%s&userid=%s&studentid=%s&view=json");
	}

	public static String getChapterStatusUrl() {
		// Four slots in this order: class id, user id, course id, knowledge id. getKnowledgeUrl
		// puts course before class, so the two cannot share an argument list.
		return api("chapterStatus?clazzid=%s&userid=%s&courseid=%s&knowledgeid=%s&view=json");
	}

	public static String getVersionUrl(String userId) {
		return api("version?userid=" + userId + "&view=json");
	}

	public static String getAccountUrl(String userId, String account) {
		// Arguments are concatenated as given. An account containing & or spaces must be encoded
		// before the call.
		return api("checkAccount?userid=" + userId + "&account=" + account + "&view=json");
	}

	public static String getUpdateProfileUrl() {
		return api("updateProfile");
	}

	public static String getAccessLogUrl(String userId, String courseId, String classId, String encode) {
		return api("accessLog?uid=" + userId + "&courseId=" + courseId + "&classId=" + classId
				+ "&encode=" + encode + "&view=json");
	}

	public static String getAttachmentUrl() {
		return api("attachment?objectid=%s&view=json");
	}

	public static String getSubmitFileUrl() {
		return api("submitFile");
	}

	public static String getLoginStatusUrl() {
		return api("loginStatus?view=json");
	}

	public static String getVideoInfoUrl() {
		// Ends in objectid= with no %s, so the object id is appended rather than formatted in.
		return api("videoInfo?objectid=");
	}

	public static String getVideoSeriesUrl() {
		return api("videoSeries?serid=%s");
	}

	public static String getAudioChannelUrl() {
		return api("audioChannel?dxid=%s");
	}

	public static String getLessonStatusUrl() {
		return api("lessonStatus?chatid=%s");
	}

	public static String getTeachClassesUrl() {
		// Two slots: the user key, then the course id.
		return api("teachClasses?userkey=%s&courseid=%s");
	}

	public static String getSubmitOperationUrl() {
		return api("deleteTeachClass?id=%s");
	}

	public static String getLessonsUrl() {
		return api("lessons?id=%s");
	}

	public static String getLessonDetailUrl() {
		return api("lessonDetail?userid=%s&courseid=%s&lessonid=%s&schoolid=%s");
	}

	public static String getSubmitLessonActionUrl() {
		return api("lessonAction?id=%s");
	}

	public static String getUpdateNameUrl() {
		return api("updateName");
	}

	public static String getActiveLessonUrl() {
		return api("activeLesson?type=%s&clazzid=%s&courseid=%s");
	}

	public static String getActiveLessonsUrl() {
		return api("activeLessons?type=%s");
	}

	public static String getActiveListUrl() {
		return api("activeList?bsid=%s");
	}

	public static String getActiveStatusUrl() {
		return api("activeStatus?id=%s&current=%s&status=%s");
	}

	public static String getLessonActiveUrl() {
		return api("lessonActive?bsid=%s&uid=%s&clazzid=%s");
	}

	public static String getExitPptUrl() {
		return api("exitPpt?bsid=%s&status=%s&pptid=%s");
	}

	public static String getLessonListUrl() {
		return api("lessonList?userkey=%s&courseid=%s");
	}

	public static String getLessonDeleteUrl() {
		return api("lessonDelete?id=%s");
	}

	public static String getCheckUrl() {
		return api("checkFolder?cfid=%s");
	}

	public static String getSuccessCheckUrl() {
		return api("checkSuccess?id=%s");
	}

	public static String getCheckSuccessUrl() {
		// Alias that returns exactly getSuccessCheckUrl().
		return getSuccessCheckUrl();
	}

	public static String getOpenClassUrl() {
		return api("openClass?uid=%s&chatid=%s");
	}

	public static String getAddFolderUrl() {
		return api("addFolder");
	}

	public static String getClazzStudentsUrl() {
		return api("clazzStudents?clazzid=%s");
	}

	public static String getVerifyCodeCheckUrl() {
		// VerifyCodeCheckTask fills this with class id, knowledge id, URL-encoded code and user
		// id, in that order.
		return api("checkVerifyCode?clazzid=%s&knowledgeid=%s&code=%s&userid=%s");
	}

	public static String getPetalMembersUrl() {
		return api("petalMembers?courseid=%s&clazzid=%s&members=%s");
	}

	public static String getPetalCountUrl() {
		return api("petalCount?courseid=%s&clazzid=%s&uid=%s");
	}

	// ---------- 网页 ----------

	public static String getCourseInfoUrl() {
		// Template with one slot. The two-argument overload below builds the finished address
		// directly and also includes the class id.
		return page("courseInfo?courseid=%s");
	}

	public static String getCourseInfoUrl(String courseId, String clazzId) {
		return page("courseInfo?courseid=" + courseId + "&clazzid=" + clazzId);
	}

	public static String getStudyCourseInfoUrl() {
		return page("studyCourseInfo?courseid=%s&clazzid=%s");
	}

	public static String getQuestionUrl() {
		return page("question?courseid=%s");
	}

	public static String getWorkUrl() {
		// Worked example: with useNewDomain true, String.format(getWorkUrl(), "12", "34") gives
		// NEW_BASE_URL + "page/work?courseid=12&clazzid=34". With the flag false, the same call
		// starts with OLD_BASE_URL.
		return page("work?courseid=%s&clazzid=%s");
	}

	public static String getExamUrl() {
		return page("exam?courseid=%s&clazzid=%s");
	}

	public static String getKnowledgeUrl() {
		// Three slots in order: course id, class id, knowledge id.
		return page("knowledge?courseid=%s&clazzid=%s&knowledgeid=%s");
	}

	public static String getHomeworkListUrl() {
		return page("homeworkList?userid=%s");
	}

	public static String getQuizListUrl() {
		return page("quizList?userid=%s");
	}

	public static String getHomeworkStudentsUrl() {
		return page("homeworkStudents?courseid=%s&clazzid=%s&knowledgeid=%s&jobid=%s");
	}

	public static String getAddStudentUrl() {
		return page("addStudent?courseid=%s&clazzid=%s&type=%s&verify=%s");
	}

	public static String getForumUrl() {
		return page("forum?bbsid=%s");
	}

	public static String getDatumUrl(String courseId) {
		// The course id is concatenated, so the result needs no formatting.
		return page("datum?courseid=" + courseId);
	}

	public static String getThesisUrl() {
		// Four slots: course id, class id, user id, school.
		return page("thesis?courseid=%s&clazzid=%s&userid=%s&school=%s");
	}

	public static String getChatUrl() {
		return page("chat?ctid=%s&scheme=%s&chatid=%s");
	}

	public static String getHomeworkUrl() {
		return page("homework?courseid=%s&clazzid=%s");
	}

	public static String getStatisticsUrl() {
		return page("statistics?courseid=%s&clazzid=%s");
	}

	public static String getTaskPointUrl() {
		return page("taskPoint?courseid=%s&clazzid=%s&knowledgeid=%s");
	}

	public static String getStudentHomeworkUrl() {
		return page("studentHomework?courseid=%s&clazzid=%s");
	}

	public static String getStudentExamUrl() {
		return page("studentExam?courseid=%s&clazzid=%s");
	}

	public static String getTeacherHomeworkUrl() {
		return page("teacherHomework?courseid=%s");
	}

	public static String getTeacherExamUrl() {
		return page("teacherExam?courseid=%s");
	}

	public static String getCourseEditUrl() {
		return page("courseEdit?courseid=%s");
	}

	public static String getCourseExamUrl() {
		return page("courseExam?courseid=%s");
	}

	public static String getCourseManageUrl() {
		return page("courseManage?courseid=%s");
	}

	public static String getCourseTeachUrl() {
		return page("courseTeach?courseid=%s");
	}

	public static String getStudentManageUrl() {
		return page("studentManage?courseid=%s");
	}

	public static String getCourseStatisticsUrl() {
		return page("courseStatistics?courseid=%s&clazzid=%s");
	}

	public static String getLessonEditUrl() {
		return page("lessonEdit?courseid=%s&userid=%s&lessonid=%s&schoolid=%s");
	}

	public static String getCourseWebUrl() {
		// Has no placeholders, so the result is a finished address.
		return page("courseList");
	}

	public static String getCreateCourseUrl() {
		return page("createCourse");
	}

	public static String getLoginPageUrl() {
		return page("login");
	}

	public static String getAccountLoginUrl() {
		return page("accountLogin");
	}

	public static String getRegisterUrl() {
		return page("register");
	}

	public static String getServiceOnlineUrl() {
		return page("service");
	}
}
