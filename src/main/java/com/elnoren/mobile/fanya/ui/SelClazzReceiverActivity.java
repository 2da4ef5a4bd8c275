/*
 * Hosts SelectClazzFragment in a code-built container once AppConfig.currentSession holds a class
 * list. When it does not, SessionLoadTask loads a session first. The fragment gets a copy of the
 * intent extras as its arguments, and results for REQUEST_CODE_CLAZZ are passed on to it.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.elnoren.core.BaseActivity;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;

import java.util.ArrayList;

/**
 * 选择班级作为接收者（SelectClazzFragment）。班级取自 AppConfig.currentSession；
 * 没有时先加载教师所教课程的全部班级。选择结果由 SelectClazzFragment 返回给调用者。
 */
public class SelClazzReceiverActivity extends BaseActivity {
	private SelectClazzFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.parent_fragment);
		setContentView(container);
		if (AppConfig.currentSession != null && AppConfig.currentSession.clazzList != null) {
			showFragment();
		} else {
			new SessionLoadTask(this).execute();
		}
	}

	void showFragment() {
		fragment = new SelectClazzFragment();
		Bundle args = getIntent().getExtras();
		// The copy keeps the fragment's arguments separate from the intent's own extras.
		fragment.setArguments(args == null ? new Bundle() : new Bundle(args));
		// commitAllowingStateLoss lets the commit that comes from the load task's onPostExecute go
		// through even after the activity state has been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.parent_fragment, fragment).commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragment != null && requestCode == SelectClazzFragment.REQUEST_CODE_CLAZZ) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 把教师所教课程的班级合成当前会话的班级列表。
	 */
	static Course loadSession(android.content.Context context) {
		ArrayList<Course> courses = FanyaApi.getCourseList(context);
		if (courses == null) {
			return null;
		}
		Course session = new Course();
		session.clazzList = new ArrayList<Clazz>();
		for (Course course : courses) {
			if (course.clazzList != null) {
				for (Clazz clazz : course.clazzList) {
					// Each class keeps a link back to its course before it joins the flat session
					// list.
					clazz.course = course;
					session.clazzList.add(clazz);
				}
				// Clearing the course's list leaves the session as the only list of classes, e.g.
				// courses with 2 and 3 classes give a session of 5.
				course.clazzList = null;
			}
		}
		return session;
	}

	static class SessionLoadTask extends AsyncTask<Void, Void, Course> {
		final SelClazzReceiverActivity activity;

		SessionLoadTask(SelClazzReceiverActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Course doInBackground(Void... params) {
			return loadSession(activity);
		}

		@Override
		protected void onPostExecute(Course session) {
			// A failed load keeps the old session, and the fragment is still shown.
			if (session != null) {
				AppConfig.currentSession = session;
			}
			if (!activity.isFinishing()) {
				activity.showFragment();
			}
		}
	}
}
