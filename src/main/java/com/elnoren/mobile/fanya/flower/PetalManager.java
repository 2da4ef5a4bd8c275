/*
 * Sends petal requests, each as a PetalRequest on its own thread, and gets the results back
 * through runOnUiThread on the owning activity. loadPetals packs member records into a URL-encoded
 * JSON array and reports to a PetalCallback. loadPetal reads one uid's count for the course and
 * class of a ViewMoocPetal and writes it into that view, with no callback.
 */
package com.elnoren.mobile.fanya.flower;

import android.app.Activity;
import android.support.v4.app.LoaderManager;

import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.flower.ViewMoocPetal;
import com.elnoren.mobile.fanya.flower.model.MoocMemberItem;
import com.elnoren.http.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.List;

/**
 * 课程小红花：登记班级成员（checkMoocMembers / loadPetals）和读取用户的花瓣数（loadPetal）。
 * 请求在后台线程进行，结果回到主线程。
 */
public class PetalManager {
	private final Activity activity;

	public interface PetalCallback {
		void onPetalSuccess();

		void onPetalFailed(String msg);
	}

	public PetalManager(Activity activity, LoaderManager loaderManager) {
		this.activity = activity;
	}

	public void checkMoocMembers(List<MoocMemberItem> members, PetalCallback callback) {
		loadPetals(members, callback);
	}

	/**
	 * 把班级成员登记到小红花服务，成功后回调 onPetalSuccess。
	 */
	public void loadPetals(List<MoocMemberItem> members, PetalCallback callback) {
		// An empty list returns at once without any callback, which also keeps members.get(0)
		// below from failing.
		if (members.isEmpty()) {
			return;
		}
		String url;
		try {
			JSONArray array = new JSONArray();
			for (MoocMemberItem item : members) {
				JSONObject json = new JSONObject();
				json.put("schoolId", item.getSchoolId());
				json.put("uid", item.getUid());
				json.put("classId", item.getClassId());
				json.put("courseId", item.getCourseId());
				array.put(json);
			}
			// The course and class in the URL come from the first member only; the other members'
			// ids travel only inside the JSON array.
			MoocMemberItem first = members.get(0);
			url = String.format(ApiUrls.getPetalMembersUrl(), first.getCourseId(), first.getClassId(),
					URLEncoder.encode(array.toString(), "UTF-8"));
		} catch (Exception e) {
			callback.onPetalFailed(e.getMessage());
			return;
		}
		new Thread(new PetalRequest(this, url, callback, null)).start();
	}

	/**
	 * 读取 uid 在花瓣控件所在班级的花瓣数并显示。
	 */
	public void loadPetal(ViewMoocPetal petal, String uid, boolean showProgress) {
		new Thread(new PetalRequest(this, String.format(ApiUrls.getPetalCountUrl(), petal.getCourseId(),
				petal.getClazzId(), uid), null, petal)).start();
	}

	void runOnUiThread(Runnable runnable) {
		activity.runOnUiThread(runnable);
	}
}
