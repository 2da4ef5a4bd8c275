/*
 * Hosts CourseKnowledgeFragment under a title bar whose right button opens a popup menu. The
 * button stays hidden until onChaptersLoaded finds AppConfig.course. A chosen menu entry opens the
 * matching course web page through NavigatorHolder.openChapter, using the entry's text as title.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.fanya.aphone.NavigatorHolder;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.ApiUrls;

/**
 * 课程章节目录（AppConfig.course）。右上角菜单打开课程信息、作业和考试。
 */
public class CourseKnowledgeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	PopupWindow menuPopup;
	private TextView titleView;
	private View actionButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_knowledge);
		titleView = (TextView) findViewById(R.id.tvTitle);
		actionButton = findViewById(R.id.btnRight);
		// Hidden so the menu cannot open before a course is known.
		actionButton.setVisibility(View.GONE);
		actionButton.setOnClickListener(new CourseActionClickListener(this));
		// Only a fresh start adds the fragment; after recreation the restored one is kept.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.parent_fragment, new CourseKnowledgeFragment()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here stops the popup from outliving the activity's window.
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 章节加载完成：显示课程名和菜单按钮。
	 */
	void onChaptersLoaded() {
		if (AppConfig.course != null) {
			titleView.setText(AppConfig.course.name);
			actionButton.setVisibility(View.VISIBLE);
		}
	}

	void onActionClick() {
		// The popup is built on first use and then reused.
		if (menuPopup == null) {
			ListView listView = new ListView(this);
			listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_class_menu, R.id.tv_menu_item,
					new String[]{"课程信息", "作业", "考试"}));
			listView.setOnItemClickListener(this);
			listView.setOnKeyListener(new MenuKeyListener(this));
			// The true argument makes the popup focusable, so its list receives key events and
			// taps.
			menuPopup = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			menuPopup.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0xffffffff));
			// With a background drawable and outside touches enabled, a tap outside the popup
			// closes it.
			menuPopup.setOutsideTouchable(true);
		}
		menuPopup.showAsDropDown(actionButton);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		menuPopup.dismiss();
		String courseId = AppConfig.course.id;
		String clazzId = AppConfig.clazz == null ? "" : AppConfig.clazz.id;
		String url;
		// Positions follow the menu order: 0 is course info, 1 is homework, and 2 or any later
		// position is exams; the class id is "" when no class is set.
		if (position == 0) {
			url = String.format(ApiUrls.getCourseInfoUrl(), courseId);
		} else if (position == 1) {
			url = String.format(ApiUrls.getWorkUrl(), courseId, clazzId);
		} else {
			url = String.format(ApiUrls.getExamUrl(), courseId, clazzId);
		}
		NavigatorHolder.getInstance().openChapter(this, (String) parent.getItemAtPosition(position), 2, url);
	}
}
