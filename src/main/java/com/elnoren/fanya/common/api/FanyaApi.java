/*
 * Wraps the app's network calls as static methods: each builds a request URL or form Bundle, calls
 * HttpUtils.doGet or doPost, and parses the JSON reply into model objects or simple results.
 * Failures are mostly reported as null, false or a marker string. Login and the class and course
 * list calls first query the school's domain settings, which set the shared flags
 * AppConfig.thirdPartyOauth and AppConfig.useNewDomain. Many later methods read useNewDomain to
 * swap the old base URL for the new one, so those calls must run first. Study calls read and write
 * AppConfig.currentCourse and currentClazz, with startStudy resolving them in a fixed order.
 * Replies that carry an error field go through checkVerifyRequired, which opens
 * VerifyCodeActivity.
 */
package com.elnoren.fanya.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.common.utils.HttpUtils;
import com.android.common.utils.JsonUtils;
import com.android.common.utils.LogUtils;
import com.elnoren.fanya.aphone.ui.VerifyCodeActivity;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.AppPaths;
import com.elnoren.fanya.common.CacheCleaner;
import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.common.model.Area;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Discuss;
import com.elnoren.fanya.common.model.DiscussReply;
import com.elnoren.fanya.common.model.JsonModelParser;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.fanya.common.model.Lesson;
import com.elnoren.fanya.common.model.LessonActive;
import com.elnoren.fanya.common.model.LessonStatus;
import com.elnoren.fanya.common.model.Site;
import com.elnoren.fanya.common.model.TeachClass;
import com.elnoren.fanya.common.model.User;
import com.elnoren.fanya.common.model.VideoTest;
import com.fanzhou.to.TDataListOld;
import com.fanzhou.util.HashUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络接口
 */
public class FanyaApi {

	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public static final int TYPE_THREE = 3;
	public static final int TYPE_FOUR = 4;
	public static final int TYPE_FIVE = 5;
	public static final int TYPE_SIX = 6;
	public static final int TYPE_SEVEN = 7;

	/**
	 * Request code passed to startActivityForResult when checkVerifyRequired opens
	 * VerifyCodeActivity for a result; the calling Activity sees this value in onActivityResult.
	 */
	public static int REQUEST_CODE_VERIFY = 2112;

	/**
	 * 登录：先查询单位的域名配置，第三方认证的单位走 SSO 接口，否则走普通登录接口；
	 * 登录成功后保存当前单位并解析用户信息。
	 */
	public static User login(Context context, String username, String password, String schoolId, String sign) {
		String result;
		// Runs before an endpoint is chosen because it sets AppConfig.thirdPartyOauth from the
		// school's domain settings; its return value is ignored here.
		getSchoolDomain(schoolId);
		if (AppConfig.thirdPartyOauth) {
			// Schools with third-party authentication post the school id, name, password and the
			// caller-supplied sign to the SSO login endpoint.
			Bundle params = new Bundle();
			params.putString("schoolid", schoolId);
			params.putString("name", username);
			params.putString("", password);
			params.putString("sign", sign);
			result = HttpUtils.doPost("http://sso.example/sso/caslogin", params);
		} else {
			// Otherwise the school id and username are formatted into LOGIN_URL and only the
			// password goes in the form body.
			String url = String.format(ApiUrls.LOGIN_URL, schoolId, username);
			Bundle params = new Bundle();
			params.putString("password", password);
			result = HttpUtils.doPost(url, params);
		}

		User user = null;
		// An empty or null reply means no usable network result and is reported as a null User.
		if (TextUtils.isEmpty(result)) {
			return user;
		} else {
			try {
				JSONObject json = new JSONObject(result);
				// A false result still returns a non-null User holding only the server's errorMsg,
				// so callers must check msg, not null, to detect a rejected login.
				if (!json.optBoolean("result")) {
					String msg = json.optString("errorMsg");
					user = new User();
					user.msg = msg;
				} else {
					// optInt gives 0 when schoolid is missing, so the string becomes "0" in that
					// case.
					String schoolid = json.optInt("schoolid") + "";
					// 保存当前学校
					Site site = getSite(schoolid);
					FanyaUserHelper.saveCurrentSite(context, site);
					// Second domain lookup, now with the id the server returned. A null result
					// (unparseable settings) ends the login with null; otherwise the value sets
					// the shared useNewDomain flag that later URL builders read.
					String domain = getSchoolDomain(schoolid);
					if (domain == null) {
						return null;
					} else if ("".equals(domain)) {
						AppConfig.useNewDomain = true;
					} else {
						AppConfig.useNewDomain = false;
					}

					// parseUser reads useNewDomain, so it must run after the flag is updated
					// above.
					user = parseUser(result, context);
				}
			} catch (Exception e) {
				// Any exception thrown in this block ends the login with a null User.
				LogUtils.error(e.toString(), e);
				user = null;
			}
		}
		return user;
	}


	/**
	 * Always returns false, whatever user is passed in.
	 */
	public static boolean checkUser(User user) {
		return false;
	}

	/**
	 * 用户信息解析
	 */
	public static User parseUser(String json, Context context) {
		// Returns null for blank input or unparseable text, an empty User when the JSON has no
		// uid, and a filled User otherwise.
		User user = null;
		if(!TextUtils.isEmpty(json)){
			try{
				JSONObject jsonObject = new JSONObject(json);
				user = new User();
				if(jsonObject.has("uid")){
					// Keeps the raw reply so the full login JSON stays available on the User.
					user.jsonString = json;
					user.id = JsonUtils.getString(jsonObject, "cxid");
					user.email = JsonUtils.getString(jsonObject, "email");
					user.userid = JsonUtils.getString(jsonObject, "uid");
					user.username = JsonUtils.getString(jsonObject, "uname");
					user.name = JsonUtils.getString(jsonObject, "realname");
					user.roleid = JsonUtils.getString(jsonObject, "roleid");
					user.schoolid = JsonUtils.getString(jsonObject, "schoolid");
					// The image URL template moves to the new base when useNewDomain is set and is
					// then formatted with the uid.
					String userImageUrl = ApiUrls.USER_IMAGE_URL;
					user.system = "";
					if (AppConfig.useNewDomain) {
						userImageUrl = userImageUrl.replace(CacheCleaner.OLD_BASE_URL, CacheCleaner.NEW_BASE_URL);
						user.system = "";
					}
					user.imageurl = String.format(userImageUrl, user.userid);
				}

			}catch(Exception e){
				LogUtils.error(e.toString(), e);
			}
		}

		return user;
	}

	/**
	 * 获取班级列表
	 */
	public static ArrayList<Clazz> getClazzList(Context context, String userid) {
		ArrayList<Clazz> clazzList;
		// A missing current user is replaced by an empty one, so the domain lookup then runs with
		// that object's default schoolid.
		User user = FanyaUserHelper.getCurrentUser(context);
		if (user == null) {
			user = new User();
		}
		// null (unparseable settings) aborts with null; otherwise the reply sets the shared
		// useNewDomain flag used below and by later calls.
		String domain = getSchoolDomain(user.schoolid);
		if (domain == null) {
			return null;
		} else if ("".equals(domain)) {
			AppConfig.useNewDomain = true;
		} else {
			AppConfig.useNewDomain = false;
		}
		JsonModelParser<Clazz> parser = new JsonModelParser<Clazz>(Clazz.class);
		StringBuilder url = new StringBuilder(ApiUrls.API_BASE_URL);
		url.append("clazz?userid=").append(userid);
		url.append("&view=json");
		// The fields list asks for nested course fields, which the parser maps onto each
		// Clazz.course.
		url.append("&fields=")
				.append("courseid,id,creatorname,name,speakername,jobfinishcount,bbsid,course.fields(creator,id,imageurl,jobcount,name,provideschool,state,teacherfactor)");

		if (AppConfig.useNewDomain) {
			// Overwrites the first OLD_BASE_URL.length() characters, so this relies on
			// API_BASE_URL starting with the old base URL.
			url.replace(0, CacheCleaner.OLD_BASE_URL.length(), CacheCleaner.NEW_BASE_URL);
		}
		String result = HttpUtils.doGet(url.toString(), null);
		try {
			// A null reply makes the JSONObject constructor throw, which the catch turns into a
			// null list.
			JSONObject json = new JSONObject(result);
			// The return value of checkError is ignored, so parsing continues even after the
			// verification screen is launched.
			checkError(json, context);
			clazzList = parser.parseList(json);
			if (null != clazzList) {
				// Walks backwards so that removing index i does not shift entries not yet visited.
				// With three classes where index 1 has no course, index 2 is kept, index 1 is
				// removed, and index 0 is checked next.
				for (int i = clazzList.size() - 1; i >= 0; i--) {
					Clazz clazz = clazzList.get(i);
					if (clazz.course == null) {
						clazzList.remove(i);
					}
				}
			}
		} catch (Exception e) {
			clazzList = null;
			e.printStackTrace();
		}
		return clazzList;
	}

	/**
	 * 获取课程列表
	 */
	public static ArrayList<Course> getCourseList(Context context) {
		ArrayList<Course> courseList;
		User user = FanyaUserHelper.getCurrentUser(context);
		if (user == null) {
			user = new User();
		}
		// Same domain check as getClazzList; null aborts and any other value sets useNewDomain
		// before the URL is built.
		String domain = getSchoolDomain(user.schoolid);
		if (domain == null) {
			return null;
		} else if ("".equals(domain)) {
			AppConfig.useNewDomain = true;
		} else {
			AppConfig.useNewDomain = false;
		}
		JsonModelParser<Course> parser = new JsonModelParser<Course>(
				Course.class);

		// The user id comes from FanyaUserHelper, not from the user object fetched above.
		String userid = FanyaUserHelper
				.getUserId(context);
		StringBuilder url = new StringBuilder(ApiUrls.API_BASE_URL);
		url.append("course?userid=").append(userid);
		url.append("&view=json");
		url.append("&isteachcourse=true");
		url.append("&fields=")
				.append("id,name,imageurl,provideschool,teacherfactor,clazz.fields(id,name,courseid,creatorname)");

		if (AppConfig.useNewDomain) {
			url.replace(0, CacheCleaner.OLD_BASE_URL.length(), CacheCleaner.NEW_BASE_URL);
		}
		String result = HttpUtils.doGet(url.toString(), null);
		try {
			// A null reply or a failed parse lands in the catch and yields null.
			JSONObject json = new JSONObject(result);
			checkError(json, context);
			courseList = parser.parseList(json);
		} catch (Exception e) {
			courseList = null;
			e.printStackTrace();
		}
		return courseList;
	}


	/**
	 * 获取论坛列表
	 */
	public static ArrayList<Discuss> getDiscussList(Context context,
													String clazzid, String knowledgeid, Course course,
													boolean isDelicate) {
		// A null or blank knowledge id becomes "0" before it is formatted into the query.
		if (knowledgeid == null || "".equals(knowledgeid.trim())) {
			knowledgeid = "0";
		}

		ArrayList<Discuss> list;
		JsonModelParser<Discuss> parser = new JsonModelParser<Discuss>(
				Discuss.class);
		StringBuilder sb = new StringBuilder(ApiUrls.API_BASE_URL);
		sb.append("discuss?");
		sb.append("fields=").append(parser.getFields()).append("&view=json");
		// The query is built as a format template; its five %s are filled in order with clazzid,
		// course id, knowledgeid, current site id and the delicate flag.
		sb.append("&clazzid=%s&courseid=%s&knowledgeid=%s&schoolid=%s&onlydelicate=%s&limit=100");
		sb.append("&order=delicate");
		// course must be non-null and a current site must exist, because both are dereferenced
		// outside the try.
		String url = String.format(sb.toString(), clazzid, course.id, knowledgeid,
				FanyaUserHelper.getCurrentSite(context).id,
				"" + isDelicate);
		if (AppConfig.useNewDomain) {
			// String.replace swaps every occurrence of the old base, unlike the prefix overwrite
			// used with StringBuilder elsewhere.
			url = url.replace(CacheCleaner.OLD_BASE_URL, CacheCleaner.NEW_BASE_URL);
		}
		String result = HttpUtils.doGet(url, null);
		try {
			JSONObject json = new JSONObject(result);
			checkError(json, context);
			list = parser.parseList(json);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 讨论点赞
	 */
	public static boolean supportDiscuss(Context context, String discussid,
										 Handler handler) {
		// DISCUSS_SUPPORT_URL is filled with the site id, discussion id and user id, in that
		// order.
		String url = String.format(ApiUrls.DISCUSS_SUPPORT_URL, FanyaUserHelper
				.getCurrentSite(context).id, discussid, FanyaUserHelper
				.getUserId(context));
		if (AppConfig.useNewDomain) {
			url = url.replace(CacheCleaner.OLD_BASE_URL, CacheCleaner.NEW_BASE_URL);
		}
		String result = HttpUtils.doGet(url, null);
		try {
			JSONObject json = new JSONObject(result);
			checkError(json, context);
			// status defaults to false when absent. The server's msg is shown as a toast on the
			// handler's thread whether or not the request succeeded.
			boolean success = json.optBoolean("status", false);
			String message = json.optString("msg");
			if (handler != null) {
				handler.post(new ToastRunnable(context, message));
			}
			return success;
		} catch (Exception e) {
			// A network or JSON failure posts a generic error runnable instead and falls through
			// to false.
			Log.w("Api", "discussSupport error!", e);
			if (handler != null) {
				handler.post(new ErrorRunnable(context));
			}
		}
		return false;
	}

	/**
	 * 获取回复信息
	 */
	public static Discuss loadDiscussReplies(Context context, Discuss discuss) {
		if (discuss == null) {
			return null;
		}
		JsonModelParser<DiscussReply> parser = new JsonModelParser<DiscussReply>(
				DiscussReply.class);
		StringBuilder sb = new StringBuilder(ApiUrls.API_BASE_URL);
		sb.append("reply?order=delicate&discussid=%s&schoolid=%s&fields=")
				.append(parser.getFields()).append("&view=json");
		String url = String.format(sb.toString(), discuss.id, FanyaUserHelper
				.getCurrentSite(context).id);
		if (AppConfig.useNewDomain) {
			url = url.replace(CacheCleaner.OLD_BASE_URL, CacheCleaner.NEW_BASE_URL);
		}
		String result = HttpUtils.doGet(url, null);
		try {
			// An empty reply returns null, while a JSON failure returns the discussion unchanged,
			// so callers can tell a missing response from a bad one.
			if (TextUtils.isEmpty(result)) {
				return null;
			} else {
				JSONObject json = new JSONObject(result);
				checkError(json, context);
				// Sets the reply list on the passed object and returns that same object.
				discuss.replyList = parser.parseList(json);
				return discuss;
			}
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
			return discuss;
		}
	}

	/**
	 * 发帖
	 */
	public static boolean postDiscuss(Context context, String courseid,
									  String clazzid, String knowledgeid, String subject, String content,
									  List<String> fileList, boolean isStudent, String tag) {
		Bundle params = new Bundle();
		params.putString("schoolId", FanyaUserHelper
				.getCurrentSite(context).id);
		params.putString("userId", courseid);
		params.putString("clazzId", clazzid);
		params.putString("moocId", knowledgeid);
		params.putString("title", subject);
		params.putString("content", content);
		params.putString("", isStudent ? "1" : "0");
		params.putString("", tag);
		params.putString("view", "json");
		// Attachment ids are sent comma-joined only when present; for example ["a","b"] becomes
		// "a,b".
		if (null != fileList && !fileList.isEmpty()) {
			params.putString("chapterIds", TextUtils.join(",", fileList));
		}
		String url = ApiUrls.POST_DISCUSS_URL;
		if (AppConfig.useNewDomain) {
			url = url.replace(CacheCleaner.OLD_BASE_URL, CacheCleaner.NEW_BASE_URL);
		}
		String result = HttpUtils.doPost(url, params);
		boolean success = false;
		if (TextUtils.isEmpty(result)) {
			return success;
		} else {
			try {
				JSONObject json = new JSONObject(result);
				checkError(json, context);
				// getBoolean throws when status is missing or not a boolean, and the catch then
				// leaves the result false.
				success = json.getBoolean("status");
				return success;
			} catch (Exception e) {
				LogUtils.error(e.toString(), e);
			}
		}
		return success;
	}

	/**
	 * 回帖
	 */
	public static boolean postDiscussReply(Context context, String userid,
										   String rootid, String content, String clazzid, String knowledgeid) {
		// getCurrentUser must return a user here, because it is dereferenced without a null check.
		String role = FanyaUserHelper
				.getCurrentUser(context).roleid;
		if ("".equals(role)) {
			role = "";
		} else {
			role = "";
		}
		Bundle params = new Bundle();
		params.putString("discussId", userid);
		params.putString("rootid", rootid);
		params.putString("content", content);
		params.putString("userId", FanyaUserHelper
				.getUserId(context));
		params.putString("schoolId", FanyaUserHelper
				.getCurrentSite(context).id);
		params.putString("clazzId", clazzid);
		params.putString("moocId", knowledgeid);
		params.putString("", role);
		params.putString("view", "json");
		String url = ApiUrls.POST_REPLY_URL;
		if (AppConfig.useNewDomain) {
			url = url.replace(CacheCleaner.OLD_BASE_URL, CacheCleaner.NEW_BASE_URL);
		}
		String result = HttpUtils.doPost(url, params);
		boolean success = false;
		if (TextUtils.isEmpty(result)) {
			return success;
		} else {
			try {
				JSONObject json = new JSONObject(result);
				checkError(json, context);
				// Same status handling as postDiscuss: a missing status or bad JSON yields false.
				success = json.getBoolean("status");
				return success;
			} catch (Exception e) {
				LogUtils.error(e.toString(), e);
			}
		}
		return success;
	}


	/**
	 * 验证登录和cookie
	 */
	public static boolean refreshSession(Context context) {
		// 1、判断session是否无效
		if (AppConfig.cookieCheckEnabled) {
			SharedPreferences pref = context.getSharedPreferences("course",
					Context.MODE_PRIVATE);
			// The time of the last confirmed login is kept under last_update_cookie in the
			// "course" preferences. When nothing is stored it reads 0, which makes the elapsed
			// time huge and forces a recheck.
			long lastTime = pref.getLong("last_update_cookie", 0);
			long untilMillis = System.currentTimeMillis() - lastTime;
			// 30 * 60 * 1000 = 1,800,000 ms. Once that much time has passed, the shared
			// cookieRefreshed flag is cleared so the server is asked again.
			if (untilMillis > 30 * 60 * 1000) {// 30分钟后，重新从网络获取cookie
				AppConfig.cookieRefreshed = false;
			}
			if (!AppConfig.cookieRefreshed) {
				User user = FanyaUserHelper
						.getCurrentUser(context);
				if (user == null) {
					user = new User();
				}
				String loginStatus = getLoginStatus(context, user.userid);
				// Only a status of "0" counts as logged in. That marks the cookie as refreshed and
				// records now as the new check time; any other status, including null, fails the
				// session.
				if ("0".equals(loginStatus)) {
					// 2、更新cookie
					AppConfig.cookieRefreshed = true;
					SharedPreferences.Editor editor = pref.edit();
					editor.putLong("last_update_cookie",
							System.currentTimeMillis());
					// commit writes synchronously, so the timestamp is stored before the method
					// returns.
					editor.commit();
				} else {
					return false;
				}
			}
		}
		// Also reached when cookie checking is disabled or the cookie was refreshed recently, so
		// neither case makes a request.
		return true;
	}

	/**
	 * 获取课程信息
	 */
	public static Course getCourse(Context context, String id) {
		Course course = null;
		JsonModelParser<Course> parser = new JsonModelParser<Course>(
				Course.class);
		StringBuilder sb = new StringBuilder(ApiUrls.API_BASE_URL);
		sb.append("course?id=").append(id);
		sb.append("&fields=").append(
				"id,name,imageurl,teacherfactor,unfinishedJobcount,jobcount,"
						+ "state,knowledge.fields(id,name,indexOrder,parentnodeid,status,"
						+ "layer,label,card.fields(id,title,cardorder,knowledgeid))");
		sb.append("&view=json");
		if (AppConfig.useNewDomain) {
			// The prefix overwrite relies on API_BASE_URL starting with the old base URL.
			sb.replace(0, CacheCleaner.OLD_BASE_URL.length(), CacheCleaner.NEW_BASE_URL);
		}
		String result = HttpUtils.doGet(sb.toString(), null);
		try {
			JSONObject json = new JSONObject(result);
			checkError(json, context);
			course = parser.parseObject(json);
		} catch (Exception e) {
			e.printStackTrace();
			course = null;
		}
		return course;
	}

	/**
	 * 获取班级信息
	 */
	public static Clazz getClazz(Context context, String id) {
		// When the current course has no class list yet, it is refreshed first; if that refresh
		// returns null, the lookup stops with null.
		if ((AppConfig.currentCourse == null || AppConfig.currentCourse.clazzList == null || AppConfig.currentCourse.clazzList
				.size() == 0)
				&& refreshCurrentCourse(context) == null) {
			return null;
		}
		Clazz clazz = null;
		// A null id falls back to the first class of the current course.
		if (id == null && AppConfig.currentCourse != null
				&& AppConfig.currentCourse.clazzList != null
				&& AppConfig.currentCourse.clazzList.size() > 0) {
			id = AppConfig.currentCourse.clazzList.get(0).id;
		}
		JsonModelParser<Clazz> parser = new JsonModelParser<Clazz>(Clazz.class);
		StringBuilder sb = new StringBuilder(ApiUrls.API_BASE_URL);
		sb.append("clazz?id=").append(id);
		sb.append("&fields=")
				.append("id,studentcount,name,bbsid,chatid,"
						+ "course.fields(id,name,knowledge.fields(id,name,parentnodeid,indexorder,layer,label,"
						+ "jobfinishcount,status,jobcount))");
		sb.append("&view=json");
		if (AppConfig.useNewDomain) {
			sb.replace(0, CacheCleaner.OLD_BASE_URL.length(), CacheCleaner.NEW_BASE_URL);
		}
		String result = HttpUtils.doGet(sb.toString(), null);
		try {
			JSONObject json = new JSONObject(result);
			// Verification is started for a result, so context must be an Activity. The return
			// value is ignored and parsing continues.
			checkVerifyRequired(json, context, true);
			clazz = parser.parseObject(json);
		} catch (Exception e) {
			e.printStackTrace();
			clazz = null;
		}
		return clazz;
	}

	/**
	 * 刷新当前课程
	 */
	public static Course refreshCurrentCourse(Context context) {
		// Stops before any request when the session check fails.
		if (!refreshSession(context)) {
			return null;
		}
		JsonModelParser<Course> parser = new JsonModelParser<Course>(
				Course.class);
		Course course = null;
		String userId = FanyaUserHelper
				.getUserId(context);
		// With no current course there is nothing to refresh, so null is returned.
		if (AppConfig.currentCourse == null) {
			return course;
		}
		String url = ApiUrls
				.getRefreshCourseUrl(AppConfig.currentCourse.id, userId);
		String result = HttpUtils.doGet(url, null);
		try {
			JSONObject json = new JSONObject(result);
			if (checkVerifyRequired(json, context, true)) {
				return null;
			}
			course = parser.parseObject(json);
			// Only the class list, image and name are copied into the shared current course; its
			// other fields are kept.
			if (AppConfig.currentCourse != null && course != null) {
				AppConfig.currentCourse.clazzList = course.clazzList;
				AppConfig.currentCourse.imageurl = course.imageurl;
				AppConfig.currentCourse.name = course.name;
			}
		} catch (Exception e) {
			e.printStackTrace();
			course = null;
		}
		return course;
	}

	/**
	 * 获取班级信息，含知识点信息
	 */
	public static Clazz getClazzDetail(Context context, String id) {
		Clazz clazz = null;
		JsonModelParser<Clazz> parser = new JsonModelParser<Clazz>(Clazz.class);
		StringBuilder sb = new StringBuilder(ApiUrls.API_BASE_URL);
		sb.append("clazz?id=").append(id);
		sb.append("&fields=")
				.append("id,bbsid,isstart,chatid,name,state,isthirdaq,visiblescore,begindate")
				.append(",course.fields(id,name,imageurl,privately,teacherfactor,unfinishedJobcount,jobcount,state,knowledge.fields(id,name,indexOrder,parentnodeid,status,layer,label,begintime,attachment.fields(id,type,objectid,extension,name).type(video)))");
		sb.append("&view=json");
		if (AppConfig.useNewDomain) {
			sb.replace(0, CacheCleaner.OLD_BASE_URL.length(), CacheCleaner.NEW_BASE_URL);
		}
		String result = HttpUtils.doGet(sb.toString(), null);
		try {
			JSONObject json = new JSONObject(result);
			checkVerifyRequired(json, context, true);
			clazz = parser.parseObject(json);
			// isstart is read from the first element of the data array and defaults to true when
			// absent. A missing array throws, so the whole result becomes null.
			clazz.isstart = json.optJSONArray("data").optJSONObject(0)
					.optBoolean("isstart", true);
		} catch (Exception e) {
			e.printStackTrace();
			clazz = null;
		}
		return clazz;
	}

	/**
	 * 获取课程信息，含知识点信息
	 */
	public static Course getCourseDetail(Context context, String courseId) {
		Course course = null;
		JsonModelParser<Course> parser = new JsonModelParser<Course>(
				Course.class);
		StringBuilder sb = new StringBuilder(ApiUrls.API_BASE_URL);
		sb.append("course?id=").append(courseId);
		sb.append("&fields=")
				.append("id,name,imageurl,privately,teacherfactor,"
						+ "knowledge.fields(id,name,indexOrder,parentnodeid,status,layer,label,begintime)");
		sb.append("&view=json");
		if (AppConfig.useNewDomain) {
			sb.replace(0, CacheCleaner.OLD_BASE_URL.length(), CacheCleaner.NEW_BASE_URL);
		}
		String result = HttpUtils.doGet(sb.toString(), null);
		try {
			JSONObject json = new JSONObject(result);
			checkVerifyRequired(json, context, true);
			course = parser.parseObject(json);
		} catch (Exception e) {
			e.printStackTrace();
			course = null;
		}
		return course;
	}

	/**
	 * 考试测验配置
	 */
	public static String loadExamSettings(Context context, String courseId) {
		// A verification reply returns null before any setting is applied.
		String result = HttpUtils.doGet(
				String.format(ApiUrls.getExamSettingsUrl(), courseId), null);
		String url = null;
		try {
			JSONObject json = new JSONObject(result);
			if (checkVerifyRequired(json, context, true)) {
				return null;
			}
			// Writes into the shared current course, so AppConfig.currentCourse must be set;
			// otherwise the exception is caught and null is returned.
			AppConfig.currentCourse.showExam = json.optBoolean("exam", false);
			AppConfig.currentCourse.showWork = json.optBoolean("work", false);
			// "success" is only a marker for callers; the settings themselves live on
			// currentCourse.
			url = "success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 论文配置
	 */
	public static String loadThesisSettings(Context context, String clazzId) {
		String url = null;
		try {
			String result = HttpUtils.doGet(String.format(ApiUrls.getThesisSettingsUrl(),
					clazzId), null);
			JSONObject json = new JSONObject(result);
			if (checkVerifyRequired(json, context, true)) {
				return null;
			}
			// result 1 enables the thesis entry on the shared current class and returns the
			// marker; any other value disables it and returns null.
			if (json.optInt("result") == 1) {
				AppConfig.currentClazz.showThesis = true;
				url = "success";
			} else {
				AppConfig.currentClazz.showThesis = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 判断班级访问状态
	 * 返回班级ID，或 error / look / study / noClazz
	 */
	public static String getClazzStatus(Context context, String clazzId,
										String courseId) {

		String id = null;
		// An invalid session is reported as "error" without making a request.
		if (!refreshSession(context)) {
			return "error";
		}
		String userId = FanyaUserHelper.getUserId(context);
		String url = null;

		url = String.format(ApiUrls.getClazzStatusUrl(), courseId, clazzId,
				userId);

		String result = HttpUtils.doGet(url, null);
		// With no reply at all, the method falls back: no class id gives browse-only "look", and a
		// given class id gives "study" for that class.
		if (result == null) {
			if (clazzId == null) {
				return "look";
			} else {
				return "study";
			}
		}
		try {
			JSONObject json = new JSONObject(result);
			if (checkVerifyRequired(json, context, true)) {
				return "error";
			}
			JSONArray array = json.optJSONArray("data");
			// An empty data array means the user is in no class of this course. Otherwise the
			// first entry's clazzid is returned as the class to open. A missing array throws and
			// gives "error".
			if (array.length() == 0) {
				id = "noClazz";
			} else {
				JSONObject clazzJson = array.getJSONObject(0);
				id = clazzJson.optString("clazzid");
			}
		} catch (Exception e) {
			e.printStackTrace();
			id = "error";
		}
		return id;
	}

	/**
	 * 解析单个班级
	 *
	 * @throws Exception
	 */
	public static ApiResult startStudy(Context context, Clazz clazz)
			throws Exception {
		// The result is returned unsuccessful on every early exit; success is set only where the
		// flow completes.
		ApiResult result = new ApiResult();
		// 1、找到默认可以学习的clazz
		if (AppConfig.currentCourse == null || AppConfig.currentClazz == null) {
			String clazzId = getClazzStatus(context, clazz.id,
					clazz.course.id);
			// Browse-only outcomes load the course outline, mark it not studyable and adopt the
			// passed class. A null from getCourseDetail makes the next line throw to the caller.
			if ("noClazz".equals(clazzId) || "look".equals(clazzId)) {
				AppConfig.currentCourse = getCourseDetail(context,
						clazz.course.id);
				AppConfig.currentCourse.canStudy = false;
				AppConfig.currentClazz = clazz;
			} else if ("error".equals(clazzId)) {
				return result;
			} else {
				boolean isLook = true;
				// "study" uses the passed class and clears isLook. Any other value is a class id
				// from the server, used with isLook true, and isLook is stored as hasSign.
				if ("study".equals(clazzId)) {
					isLook = false;
					clazzId = clazz.id;
				}
				AppConfig.currentClazz = getClazzDetail(context, clazzId);
				if (AppConfig.currentClazz == null) {
					return result;
				}
				AppConfig.currentCourse = AppConfig.currentClazz.course;
				AppConfig.currentCourse.canStudy = true;
				AppConfig.currentClazz.hasSign = isLook;
				// canStudy was just set true, so the exam settings, thesis flag and access log are
				// always loaded here. A null access-log reply aborts with an unsuccessful result.
				if (AppConfig.currentCourse.canStudy) {
					loadExamSettings(context, AppConfig.currentCourse.id);
					loadThesisSettings(context, AppConfig.currentClazz.id);
					if (saveAccessLog(context, AppConfig.currentCourse.id,
							AppConfig.currentClazz.id) == null) {
						return result;
					}
				}
				// A class in state 1 returns success at once and skips the node status request
				// below.
				if (AppConfig.currentClazz.state == 1) {
					result.success = true;
					return result;
				}
			}
		}

		// 2、获取课程状态
		if (AppConfig.currentCourse.canStudy) {
			if (AppConfig.currentClazz.isstart) {
				StringBuilder sb = new StringBuilder();
				// Collects each non-null chapter id followed by a comma; for example, ids 11 and
				// 12 give "11,12,", and the trailing comma is removed below to leave "11,12".
				for (Knowledge knowledge : AppConfig.currentCourse.chapterList) {
					if (null != knowledge) {
						sb.append(knowledge.id).append(",");
					}
				}
				// 可学习状态
				if (sb != null && FanyaUserHelper.isLoggedIn(context)
						&& sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
					String userId = FanyaUserHelper
							.getUserId(context);
					long currentTime = System.currentTimeMillis();
					// Starts from the old base URL and swaps in the new prefix when useNewDomain
					// is set.
					StringBuilder urlBuilder = new StringBuilder(
							CacheCleaner.OLD_BASE_URL);
					urlBuilder.append("job/myjobsnodesmap");
					if (AppConfig.useNewDomain) {
						urlBuilder.replace(0, CacheCleaner.OLD_BASE_URL.length(),
								CacheCleaner.NEW_BASE_URL);
					}
					Bundle params = new Bundle();
					params.putString("userid", userId);
					params.putString("clazzid", AppConfig.currentClazz.id);
					params.putString("courseid", AppConfig.currentCourse.id);
					// The current time in milliseconds is sent along with the node list.
					params.putString("time", String.valueOf(currentTime));
					params.putString("nodes", sb.toString());
					params.putString("view", "json");

					String response = HttpUtils
							.doPost(urlBuilder.toString(), params);
					JSONObject json = new JSONObject(response);
					if (checkVerifyRequired(json, context, true)) {
						return result;
					}
					// optString with a null fallback returns null when msg is absent, so any msg
					// that is present is treated as an error and returned.
					String errorMsg = json.optString("msg", null);
					if (errorMsg != null) {
						result.message = errorMsg;
						return result;
					}
					// Each chapter reads the entry keyed by its own id, with missing counts
					// defaulting to 0; calShowStatus then derives display state from these values.
					for (Knowledge knowledge : AppConfig.currentCourse.chapterList) {
						JSONObject nodeJson = json.optJSONObject(knowledge.id);
						knowledge.jobUnfinishedCount = nodeJson.optInt("unfinishcount",
								0);
						knowledge.clickcount = nodeJson.optInt("clickcount", 0);
						knowledge.openlock = nodeJson.optInt("openlock", 0);
					}
					// 处理节点状态
					AppConfig.currentCourse.calShowStatus();
				}
				result.success = true;
			} else {
				// The class has not started, so every node is shown closed.
				AppConfig.currentCourse.closeStatus();
				result.success = true;
			}

		} else {
			// 处理节点状态
			AppConfig.currentCourse.justSeeStatus();
			result.success = true;
		}
		return result;
	}

	/**
	 * 判断节点是否解锁
	 */
	public static boolean isNodeUnlocked(Context context, String nodeid) {
		boolean unlocked = false;

		// Queries job status for one node with GET query parameters, unlike the POST form used in
		// startStudy.
		StringBuilder urlBuilder = new StringBuilder(CacheCleaner.OLD_BASE_URL);
		urlBuilder.append("job/myjobsnodesmap?nodes=").append(nodeid)
				.append("&userid=")
				.append(FanyaUserHelper.getUserId(context))
				.append("&clazzid=").append(AppConfig.currentClazz.id)
				.append("&courseid=").append(AppConfig.currentCourse.id)
				.append("&view=json");
		if (AppConfig.useNewDomain) {
			urlBuilder.replace(0, CacheCleaner.OLD_BASE_URL.length(),
					CacheCleaner.NEW_BASE_URL);
		}
		String result = HttpUtils.doGet(urlBuilder.toString(), null);
		try {
			JSONObject json = new JSONObject(result);
			// An error reply launches verification and reports the node as locked.
			if (checkError(json, context)) {
				return false;
			}
			JSONObject nodeJson = json.optJSONObject(nodeid);
			int openlock = nodeJson.optInt("openlock");
			// A nonzero openlock unlocks the node outright. With openlock 0 it is unlocked only
			// when unfinishcount is exactly 0, and a missing count defaults to -1 so the node
			// stays locked. For example, openlock 0 with unfinishcount 2 returns false.
			if (openlock == 0) {
				int unfinishcount = nodeJson.optInt("unfinishcount", -1);
				if (unfinishcount == 0) {
					unlocked = true;
				}
			} else {
				unlocked = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unlocked;
	}

	/**
	 * get knowledge
	 */
	public static Knowledge getKnowledge(Context context, String id) {
		Knowledge knowledge = null;
		JsonModelParser<Knowledge> parser = new JsonModelParser<Knowledge>(
				Knowledge.class);
		StringBuilder urlBuilder = new StringBuilder(ApiUrls.API_BASE_URL);
		urlBuilder.append("knowledge?")
				.append("id=").append(id)
				.append("&fields=").append(parser.getFields(true)).append("&view=json");

		if (AppConfig.useNewDomain) {
			urlBuilder.replace(0, CacheCleaner.OLD_BASE_URL.length(),
					CacheCleaner.NEW_BASE_URL);
		}
		String result = HttpUtils.doGet(urlBuilder.toString(), null);
		// An empty reply returns null before parsing.
		if (TextUtils.isEmpty(result)) {
			return null;
		} else {
			try {
				JSONObject json = new JSONObject(result);
				checkVerifyRequired(json, context, true);
				knowledge = parser.parseObject(json);
			} catch (Exception e) {
				e.printStackTrace();
				knowledge = null;
			}
		}
		return knowledge;
	}

	// 获取地区列表
	public static List<Area> getAreas() {
		JsonModelParser<Area> parser = new JsonModelParser<Area>(Area.class);
		String result = HttpUtils.doGet(ApiUrls.AREAS_URL, null);
		List<Area> areas = null;
		if (TextUtils.isEmpty(result)) {
			return areas;
		} else {
			try {
				JSONObject json = new JSONObject(result);
				// Areas come from the citys array. An empty array returns null, and a missing one
				// throws and also leaves null.
				JSONArray jsonArray = json.optJSONArray("citys");
				if (jsonArray.length() == 0) {
					return areas;
				}
				areas = parser.parseArray(jsonArray);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return areas;
	}

	// 根据地域获取学校列表
	public static ArrayList<Site> getSites(String areaCode, String keyword) {
		JsonModelParser<Site> parser = new JsonModelParser<Site>(Site.class);
		// The area code and keyword are formatted into SITES_URL as given.
		String url = String.format(ApiUrls.SITES_URL, areaCode, keyword);
		String result = HttpUtils.doGet(url, null);
		ArrayList<Site> sites = null;
		try {
			JSONObject json = new JSONObject(result);
			// Schools are read from the froms array; a missing array or bad JSON leaves null.
			JSONArray array = json.optJSONArray("froms");
			sites = parser.parseArray(array);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sites;
	}

	public static Site getSite(String siteid) {
		JsonModelParser<Site> parser = new JsonModelParser<Site>(Site.class);
		// The request carries a sign computed by HashUtils.hash over the site id.
		String sign = HashUtils.hash(siteid + "");
		String url = String.format(ApiUrls.SITE_URL, siteid, sign);
		String result = HttpUtils.doGet(url, null);
		Site site = null;
		try {
			JSONObject json = new JSONObject(result);
			site = new Site();
			// Fields are filled only when status is success. Any other status returns an empty
			// Site rather than null, while a JSON error returns null.
			if ("success".equals(json.optString("status"))) {
				site.id = json.optString("schoolid");
				site.name = json.optString("name");
				site.pid = json.optString("pid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			site = null;
		}
		return site;
	}

	// 提交班级信息
	public static String submitClazzInfo(Context context, String clazz_id,
										 String teacher_id, String teacher_name, String loginName,
										 String userId) {
		// Six values are formatted into the class info URL in order: class id, teacher id, teacher
		// name, login name, the current user id, then the userId argument.
		String url = String.format(ApiUrls.getClazzInfoUrl(), clazz_id,
				teacher_id, teacher_name, loginName,
				FanyaUserHelper.getUserId(context), userId);
		if (AppConfig.useNewDomain) {
			url = url.replace(CacheCleaner.OLD_BASE_URL, CacheCleaner.NEW_BASE_URL);
		}
		String result = HttpUtils.doGet(url, null);
		try {
			JSONObject json = new JSONObject(result);
			// Returns the raw reply text, or null when the reply carries an error that started
			// verification; invalid JSON still returns the raw text.
			if (checkError(json, context)) {
				result = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 获取节点状态
	public static String queryChapterStatus(Context context, String courseId,
											String knowledgeId, String clazzId) {
		String userId = FanyaUserHelper.getUserId(context);
		String result = null;
		// With no logged-in user id, no request is made and null is returned.
		if (!TextUtils.isEmpty(userId)) {
			// Values are formatted in order: class id, user id, course id, knowledge id.
			String url = String.format(ApiUrls.getChapterStatusUrl(), clazzId,
					userId, courseId, knowledgeId);
			if (AppConfig.useNewDomain) {
				url = url.replace(CacheCleaner.OLD_BASE_URL, CacheCleaner.NEW_BASE_URL);
			}
			result = HttpUtils.doGet(url, null);
			try {
				JSONObject json = new JSONObject(result);
				// A verification reply clears the result; otherwise the raw reply text is returned
				// for the caller to parse.
				if (checkVerifyRequired(json, context, true)) {
					result = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// 获取最新版本
	public static String getVersion(Context context) {
		String userId = FanyaUserHelper.getUserId(context);
		String result = null;
		// No user id means no request and a null version.
		if (userId == null || "".equals(userId.trim())) {
			return result;
		} else {
			String url = ApiUrls.getVersionUrl(userId);
			result = HttpUtils.doGet(url, null);
			try {
				JSONObject json = new JSONObject(result);
				checkError(json, context);
				boolean status = json.optBoolean("status", false);
				// A false status, or a parse failure below, yields null; otherwise the version
				// string is returned.
				if (status) {
					result = json.optString("version");
				} else {
					result = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
	}

	// 验证帐号
	public static ApiResult checkAccount(Context context, String account) {
		String userId = FanyaUserHelper
				.getUserId(context);
		ApiResult result = null;
		// Returns null when there is no user id, on an error reply or on a parse failure.
		if (userId == null || "".equals(userId.trim())) {
			return result;
		} else {
			result = new ApiResult();
			String url = ApiUrls.getAccountUrl(userId, account);
			String response = HttpUtils.doGet(url, null);
			try {
				JSONObject json = new JSONObject(response);
				if (checkError(json, context)) {
					return null;
				}
				// success defaults to true when status is absent.
				result.success = json.optBoolean("status", true);
				result.message = json.optString("");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return result;
		}
	}

	// 更新个人资料
	public static String updateProfile(Context context, String phone,
									   String Addr, String userId) {
		Bundle params = new Bundle();
		params.putString("userid", userId);
		params.putString("phone", phone);
		params.putString("address", Addr);
		params.putString("view", "json");

		String url = ApiUrls.getUpdateProfileUrl();
		if (AppConfig.useNewDomain) {
			url = url.replace(CacheCleaner.OLD_BASE_URL, CacheCleaner.NEW_BASE_URL);
		}
		String result = HttpUtils.doPost(url, params);
		if (TextUtils.isEmpty(result)) {
			return null;
		} else {
			try {
				JSONObject json = new JSONObject(result);
				checkError(json, context);
				// Maps status to "success" or "fault". An unparseable reply gives "" and an empty
				// reply gives null, so callers can tell the outcomes apart.
				boolean isSuccess = Boolean.valueOf(json.optBoolean("status"));
				if (isSuccess) {
					return "success";
				} else {
					return "fault";
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("", e.toString());
				return "";
			}
		}

	}

	/**
	 * Records a course visit and returns the raw reply. null means no user id, no reply or a
	 * verification error, and startStudy treats null as failure.
	 */
	public static String saveAccessLog(Context context, String courseId,
									   String classId) {
		String userId = FanyaUserHelper
				.getUserId(context);
		String result = null;
		if (userId == null || "".equals(userId.trim())) {
			return result;
		} else {
			// Every log request carries an encode value from HttpUtils.
			String encode = HttpUtils.getEncode();

			// The new domain uses the URL built by ApiUrls; the old one uses a fixed stat URL
			// carrying the same four values.
			if (AppConfig.useNewDomain) {
				result = HttpUtils.doGet(
						ApiUrls.getAccessLogUrl(userId, courseId, classId, encode),
						null);
			} else {
				String url = String
						.format("http://stat.example/log/setlog?uid=%s&courseId="
								+ "%s&classId=%s&encode=%s"
								+ "&view=json", userId, courseId, classId, encode);
				result = HttpUtils.doGet(url, null);
			}

			try {
				JSONObject json = new JSONObject(result);
				if (checkVerifyRequired(json, context, true)) {
					result = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	// 附件下载
	public static String downloadAttachment(Context context, String objectId) {
		String url = String.format(ApiUrls.getAttachmentUrl(), objectId);
		if (AppConfig.useNewDomain) {
			url = url.replace(CacheCleaner.OLD_BASE_URL, CacheCleaner.NEW_BASE_URL);
		}
		String result = HttpUtils.doGet(url, null);
		String filePath = null;
		if (TextUtils.isEmpty(result)) {
			return null;
		} else {
			JSONObject json = null;
			// The reply is parsed as an object only to detect a verification error. The download
			// path below expects an array, for which this parse fails, json stays null and
			// checkVerifyRequired returns false.
			try {
				json = new JSONObject(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (checkVerifyRequired(json, context, true)) {
					// A verification error returns a fixed marker string instead of a file path.
					return "yanzhengma";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			InputStream in = null;
			FileOutputStream fos = null;
			try {
				try {
					// The download URL is the url field of the first array element, and the file
					// name is the text after the last slash; a path ending in /docs/a.pdf is saved
					// as a.pdf.
					JSONArray jsonArray = new JSONArray(result);
					JSONObject jsonObject = jsonArray.optJSONObject(0);
					String path = jsonObject.optString("url");
					String fileName = path.substring(path.lastIndexOf("/") + 1);

					HttpURLConnection conn = (HttpURLConnection) new URL(path)
							.openConnection();
					conn.setRequestMethod("GET");
					// The connect timeout is 5000 ms; no read timeout is set.
					conn.setConnectTimeout(5000);
					in = conn.getInputStream();
					if (!AppPaths.attachmentDir.exists()) {
						// mkdir creates only the last directory level, so the parent directory
						// must already exist.
						AppPaths.attachmentDir.mkdir();
					}
					filePath = AppPaths.attachmentDir.getAbsolutePath() + "/" + fileName;
					File file = new File(filePath);
					if (!file.exists()) {// 判断文件是否存在
						file.createNewFile();// 创建文件
					}
					// An existing file with the same name is overwritten from the start.
					fos = new FileOutputStream(file);
					byte[] buff = new byte[1024];
					// Copies in 1024-byte chunks and returns the path once read reports end of
					// stream; the finally block closes both streams on every exit.
					while (true) {
						int num = in.read(buff);
						if (num == -1) {
							return filePath;
						} else {
							fos.write(buff, 0, num);
						}
					}
				} finally {
					if (fos != null) {
						fos.close();
					}
					if (in != null) {
						in.close();
					}
				}
			} catch (Exception e2) {
				// Any failure while downloading ends in a null return.
				e2.printStackTrace();
			}
		}
		return null;
	}

	// 提交文件，成功后删除本地文件
	public static String submitFileAndDelete(String url, String userId,
											 String filePath) {
		Bundle params = new Bundle();
		params.putString("userid", userId);
		params.putString("url", "");
		// The value of the url argument is sent as content; the variable is then reused for the
		// submit endpoint.
		params.putString("content", url);// 将url放在这个字段进行提交
		params.putString("title", "");

		url = ApiUrls.getSubmitFileUrl();
		if (AppConfig.useNewDomain) {
			url = url.replace(CacheCleaner.OLD_BASE_URL, CacheCleaner.NEW_BASE_URL);
		}
		String result = HttpUtils.doPost(url, params);
		if (TextUtils.isEmpty(result)) {
			return null;
		} else {
			try {
				JSONObject json = new JSONObject(result);
				boolean isSuccess = Boolean
						.valueOf(json.optBoolean("status"));
				// On status true the local file is deleted. Either status returns a non-null
				// string, while no reply or invalid JSON returns null.
				if (isSuccess) {
					// 删除已存在的文件
					new File(filePath).delete();
					return "";
				} else {
					return "";
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("", e.toString());
			}
		}
		return null;
	}

	// 获取视频中的测验题
	public static TDataListOld<VideoTest> getVideoTests(Context context, String url) {

		JsonModelParser<VideoTest> parser = new JsonModelParser<VideoTest>(
				VideoTest.class);
		TDataListOld<VideoTest> tData = null;
		String result = HttpUtils.doGet(url, null);
		if (TextUtils.isEmpty(result)) {
			return null;
		} else {
			tData = new TDataListOld<VideoTest>();
			// As in downloadAttachment, the object parse only detects a verification error, and
			// the real data is read as an array below.
			JSONObject json = null;
			try {
				json = new JSONObject(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// A verification error returns a result flagged false rather than null.
				if (checkVerifyRequired(json, context, true)) {
					tData.setResult(false);
					return tData;
				}
				JSONArray array = new JSONArray(result);
				ArrayList<VideoTest> list = new ArrayList<VideoTest>();

				JSONObject object;
				// Only elements whose style is QUIZ contribute; their datas arrays are parsed and
				// appended in order, so two QUIZ elements with 2 and 3 questions give a list of 5.
				for (int i = 0; i < array.length(); i++) {
					object = array.optJSONObject(i);
					if ("QUIZ".equals(object.optString("style"))) {
						JSONArray datas = object.optJSONArray("datas");
						ArrayList<VideoTest> videoTests = new ArrayList<VideoTest>();
						videoTests = parser.parseArray(datas);
						list.addAll(videoTests);
					}
				}
				tData.setData(list);
				tData.setResult(true);
				return tData;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Fetches the domain settings for a school id. When a domain object is present, it sets
	 * AppConfig.thirdPartyOauth to true only if oauth is third. An empty reply or a missing domain
	 * leaves that flag unchanged. Returns null only when the reply is not valid JSON, which login,
	 * getClazzList and getCourseList treat as failure.
	 */
	public static String getSchoolDomain(String schoolid) {
		String schooldomain = null;
		String roleUrl = String.format(
				"http://www.school.example/schoolapi/stype?fid=%s",
				schoolid);
		String roleResult = HttpUtils.doGet(roleUrl, null);
		if (TextUtils.isEmpty(roleResult)) {
			schooldomain = "";
		} else {
			try {
				JSONObject jsonObject = new JSONObject(roleResult);
				JSONObject domain = jsonObject.optJSONObject("domain");
				if (domain == null) {
					schooldomain = "";
				} else {
					String mooc = domain.optString("mooc");
					String oauth = domain.optString("oauth");
					if ("third".equals(oauth)) {
						AppConfig.thirdPartyOauth = true;
					} else {
						AppConfig.thirdPartyOauth = false;
					}
					if ("".equals(mooc)) {
						schooldomain = "";
					} else {
						schooldomain = "";
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return schooldomain;
	}

	/**
	 * 检查是否出错
	 *
	 * @param json
	 * @param context
	 */
	public static boolean checkError(JSONObject json, Context context) {
		// Same check as checkVerifyRequired, but it starts the verification screen without
		// expecting a result, so any Context works.
		return checkVerifyRequired(json, context, false);
	}

	/**
	 * Returns true whenever the reply has a non-empty error field, even when VerifyCodeActivity is
	 * already showing and no new screen is started; returns false for a null json.
	 */
	public static boolean checkVerifyRequired(JSONObject json, Context context,
											  boolean isForResult) {
		if (json != null && !TextUtils.isEmpty(json.optString("error"))) {
			String errorDesc = json.optString("error_description");
			String unlockFormPath = json.optString("unlock_form_path");
			String codeName = json.optString("unlock_form_ucodename");
			String verifyImgPath = json.optString("verify_png_path");
			// The error description, unlock form path, verify image path and code name are passed
			// to the screen as extras.
			Intent intent = new Intent(context, VerifyCodeActivity.class);
			intent.putExtra("description", errorDesc);
			intent.putExtra("path", unlockFormPath);
			intent.putExtra("imgUrl", verifyImgPath);
			intent.putExtra("name", codeName);
			// The isStart flag of VerifyCodeActivity keeps a second verification screen from
			// stacking on the first.
			if (!VerifyCodeActivity.isStart) {
				if (isForResult) {
					// Requires an Activity context; any other Context makes this cast throw
					// ClassCastException.
					Activity activity = (Activity) context;
					activity.startActivityForResult(intent, REQUEST_CODE_VERIFY);
				} else {
					context.startActivity(intent);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 简单请求的封装，以 success 字段判断是否成功
	 */
	public static String doSimpleRequest(Context context, String paramKey,
										 String paramValue, String formalUrl) {
		String result = null;
		// Builds key=value by plain concatenation; for example, a key of id and a value of 5
		// appends "?id=5" to formalUrl.
		String urlString = formalUrl + "?" + paramKey + "=" + paramValue;
		String roleResult = HttpUtils.doGet(urlString, null);
		try {
			JSONObject json = new JSONObject(roleResult);
			checkError(json, context);
			// Returns a non-null string only when success is true; every other case, including a
			// failed parse, gives null.
			boolean isSuccess = Boolean.valueOf(json.optBoolean("success"));
			if (isSuccess) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the status field from the login status endpoint, and refreshSession compares it to
	 * "0". An empty or unparseable reply gives null.
	 */
	public static String getLoginStatus(Context context, String userId) {
		String status = null;

		Date now = new Date(System.currentTimeMillis());
		String sdf = (new SimpleDateFormat("yyyy-MM-dd")).format(now)
				.toString();
		userId = HashUtils.hash(userId + sdf + "");
		String url = ApiUrls.getLoginStatusUrl();
		String result = HttpUtils.doGet(url, true);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				checkError(json, context);
				status = json.optString("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return status;
	}


	/**
	 * Returns null when there is no current course and class, on a verification reply, or on any
	 * exception. Otherwise status 1 gives result true with mastSort as the message plus the list,
	 * and anything else gives false with messages.
	 */
	public static TDataListOld<TeachClass> getTeachClasses(Context context, String courseId) {
		TDataListOld<TeachClass> data = null;
		data = new TDataListOld<TeachClass>();
		List<TeachClass> list = new ArrayList<TeachClass>();
		if (AppConfig.currentCourse == null || AppConfig.currentClazz == null) {
			return null;
		}
		String
				url = String.format(ApiUrls.getTeachClassesUrl(), courseId, AppConfig.currentCourse.id);
		String result = HttpUtils.doGet(url, null);
		try {
			JSONObject json = new JSONObject(result);
			if (checkVerifyRequired(json, context, true)) {
				return null;
			}
			int status = json.optInt("status");
			String messages = json.optString("messages");
			String mastSort = json.optString("mastSort");
			if (status == 1) {
				data.setResult(true);
				data.setMsg(mastSort);
				JSONArray datas = json.optJSONArray("data");

				// Each data item becomes a TeachClass with its name and url; a missing data array
				// throws and yields null.
				for (int i = 0; i < datas.length(); i++) {
					JSONObject jsonObject;
					jsonObject = datas.optJSONObject(i);

					TeachClass teachClass = new TeachClass();
					teachClass.id = jsonObject.optString("");
					teachClass.name = jsonObject.optString("name");
					teachClass.url = jsonObject.optString("url");

					list.add(teachClass);
				}
				data.setData(list);
			} else {
				data.setResult(false);
				data.setMsg(messages);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return data;
	}

	/**
	 * status 1 sets success and any other value clears it, and messages is copied. A verification
	 * error or a failure leaves the result as constructed.
	 */
	public static ApiResult submitOperation(Context activity, String time) {
		int status = 0;
		ApiResult result = new ApiResult();
		String messages = "";
		String url = String.format(ApiUrls.getSubmitOperationUrl(),
				time);
		String response = HttpUtils.doGet(url, null);
		try {
			JSONObject json = new JSONObject(response);
			if (!checkVerifyRequired(json, activity, true)) {
				status = json.optInt("status");
				messages = json.optString("messages");
				if (status == 1) {
					result.success = true;
				} else {
					result.success = false;
				}
				result.message = messages;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same status handling as getTeachClasses, with the user id and the current course id
	 * formatted into the lessons URL.
	 */
	public static TDataListOld<Lesson> getLessons(Context context) {
		TDataListOld<Lesson> data = null;
		data = new TDataListOld<Lesson>();
		String userId = FanyaUserHelper
				.getUserId(context);
		List<Lesson> list = new ArrayList<Lesson>();
		if (AppConfig.currentCourse == null || AppConfig.currentClazz == null) {
			return null;
		}
		String
				url = String.format(ApiUrls.getLessonsUrl(), userId, AppConfig.currentCourse.id);
		String result = HttpUtils.doGet(url, null);
		try {
			JSONObject json = new JSONObject(result);
			if (checkVerifyRequired(json, context, true)) {
				return null;
			}
			int status = json.optInt("status");
			String messages = json.optString("messages");
			String mastSort = json.optString("mastSort");
			if (status == 1) {
				data.setResult(true);
				data.setMsg(mastSort);
				JSONArray datas = json.optJSONArray("data");

				for (int i = 0; i < datas.length(); i++) {
					JSONObject jsonObject;
					jsonObject = datas.optJSONObject(i);

					Lesson lesson = new Lesson();
					lesson.id = jsonObject.optString("");
					lesson.name = jsonObject.optString("name");
					lesson.url = jsonObject.optString("url");

					list.add(lesson);
				}
				data.setData(list);
			} else {
				data.setResult(false);
				data.setMsg(messages);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return data;
	}

	/**
	 * Same status handling as getLessons, but data is a single object wrapped as a one-element
	 * list.
	 */
	public static TDataListOld<Lesson> getLessonDetail(Context context,
													   String lessonId) {
		TDataListOld<Lesson> data = null;
		data = new TDataListOld<Lesson>();
		User user = FanyaUserHelper
				.getCurrentUser(context);
		List<Lesson> list = new ArrayList<Lesson>();
		if (AppConfig.currentCourse == null || AppConfig.currentClazz == null) {
			return null;
		}
		// getCurrentUser must return a user; its uid and school id go into the URL around the
		// course and lesson ids.
		String url = String.format(
				ApiUrls.getLessonDetailUrl(), user.userid, AppConfig.currentCourse.id, lessonId, user.schoolid);
		String result = HttpUtils.doGet(url, null);
		try {
			JSONObject json = new JSONObject(result);
			if (checkVerifyRequired(json, context, true)) {
				return null;
			}
			int status = json.optInt("status");
			String messages = json.optString("messages");
			String mastSort = json.optString("mastSort");
			if (status == 1) {
				data.setResult(true);
				data.setMsg(mastSort);
				JSONObject datas = null;
				datas = json.optJSONObject("data");

				Lesson lesson = new Lesson();
				lesson.id = datas.optString("");
				lesson.name = datas.optString("name");
				lesson.url = datas.optString("url");

				list.add(lesson);
				data.setData(list);
			} else {
				data.setResult(false);
				data.setMsg(messages);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return data;
	}

	/**
	 * Same status-to-result mapping as submitOperation, with the disk id formatted into the URL.
	 */
	public static ApiResult submitLessonAction(Context context, String diskId) {
		int status = 0;
		ApiResult result = new ApiResult();
		String messages = "";

		String url = String.format(
				ApiUrls.getSubmitLessonActionUrl(), diskId);
		String response = HttpUtils.doGet(url, null);

		try {
			JSONObject json = new JSONObject(response);
			if (!checkVerifyRequired(json, context, true)) {
				status = json.optInt("status");
				messages = json.optString("messages");
				if (status == 1) {
					result.success = true;
				} else {
					result.success = false;
				}
				result.message = messages;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts the names in a form body and maps status to the result as submitOperation does.
	 */
	public static ApiResult updateName(Context context, String oldName,
									   String removeName) {
		int status = 0;
		ApiResult result = new ApiResult();
		String messages = "";
		String url;
		url = ApiUrls.getUpdateNameUrl();

		Bundle params = new Bundle();
		params.putString("", oldName);
		params.putString("name", removeName);

		String response = HttpUtils.doPost(url, params);
		try {
			JSONObject json = new JSONObject(response);
			if (!checkVerifyRequired(json, context, true)) {
				status = json.optInt("status");
				messages = json.optString("messages");
				if (status == 1) {
					result.success = true;
				} else {
					result.success = false;
				}
				result.message = messages;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// 获取课程是否开启
	public static LessonStatus getLessonStatus(Context context, String id) {
		// result 1 means the detail fields are present, and they are filled in. Any other value
		// returns the status with only result set, and a failure returns null.
		LessonStatus lessonStatus = new LessonStatus();
		// 是否成功
		int result = 0;

		String url = String.format(ApiUrls.getLessonStatusUrl(), id);
		String response = HttpUtils.doGet(url, null);
		try {
			JSONObject json = new JSONObject(response);
			result = json.optInt("result");
			lessonStatus.result = result;
			if (result == 1) {
				lessonStatus.chatId = json.optString("chatId");
				lessonStatus.ctId = json.optString("");
				lessonStatus.status = json.optInt("status");
				lessonStatus.uid = json.optString("uid");
				lessonStatus.startTime = json.optString("startTime");
				lessonStatus.endTime = json.optString("endTime");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return lessonStatus;
	}

	// 获取正在激活直播
	public static LessonActive getActiveLesson(Context context, int type,
											   String clazzId, String courseId) {
		// There are three outcomes. Status 1 with isbegins 1 parses the first result entry with
		// Gson and marks it begun. Status 1 otherwise returns an empty LessonActive marked not
		// begun. Anything else, including an empty reply, returns null.
		LessonActive activeLesson;
		String url = String.format(ApiUrls.getActiveLessonUrl(), type,
				clazzId, courseId);
		String result = HttpUtils.doGet(url, null);
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = new JSONObject(result);
				if (json.optInt("status") == 1) {
					JSONObject datas = json.optJSONObject("data");
					if (datas.optInt("isbegins") == 1) {
						JSONArray jsonArray = datas.optJSONArray("result");
						JSONObject results = jsonArray.getJSONObject(0);
						activeLesson = new Gson().fromJson(results.toString(),
								LessonActive.class);
						activeLesson.setIsbegins(true);
						return activeLesson;
					} else {
						activeLesson = new LessonActive();
						activeLesson.setIsbegins(false);
						return activeLesson;
					}
				}
			}
			activeLesson = null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return activeLesson;
	}

	// 获取多个正在直播的课程，status 不为 1 时返回 null
	public static ArrayList<LessonActive> getActiveLessons(Context context,
														   int type) {
		// Each data element is mapped by Gson. An empty data array gives an empty list, while a
		// status other than 1, an empty reply or a failure gives null.
		ArrayList<LessonActive> activeLesson = new ArrayList<LessonActive>();
		LessonActive lessonActive;

		String url = String.format(ApiUrls.getActiveLessonsUrl(), type);
		String result = HttpUtils.doGet(url, null);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.optInt("status") == 1) {
					JSONArray jsonArray = json.optJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject o = jsonArray.optJSONObject(i);
						lessonActive = new Gson().fromJson(o.toString(),
								LessonActive.class);
						activeLesson.add(lessonActive);
					}
				} else {
					activeLesson = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return activeLesson;
		} else {
			return null;
		}
	}

	// 新建资料文件夹，status 为 true 时成功
	public static ApiResult addFolder(Context context, Object parentId, String name) {
		ApiResult result = new ApiResult();
		Bundle params = new Bundle();
		params.putString("userid", FanyaUserHelper.getUserId(context));
		// String.valueOf turns a null parent into the text "null".
		params.putString("pid", String.valueOf(parentId));
		params.putString("name", name);
		String response = HttpUtils.doPost(ApiUrls.getAddFolderUrl(), params);
		try {
			JSONObject json = new JSONObject(response);
			result.success = json.optBoolean("status");
			result.message = json.optString("msg");
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, success keeps its constructed value and the message is set to a fixed
			// failure text.
			result.message = "新建文件夹失败";
		}
		return result;
	}
}
