/*
 * Web page screen that picks the quiz or homework list URL and title from the intent's "type"
 * extra and fills the URL with the user id. A missing type defaults to homework, and any value
 * other than 2 also shows homework.
 */
package com.elnoren.mobile.fanya.ui;

import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.common.api.ApiUrls;

/**
 * 我的作业（type FanyaPrefs.TYPE）或测验（type FanyaState.TYPE）列表。
 */
public class HomeworkListActivity extends CourseWebPageActivity {

	private boolean isQuiz() {
		return getIntent().getIntExtra("type", FanyaPrefs.TYPE) == FanyaState.TYPE;
	}

	@Override
	protected String pageTitle() {
		return isQuiz() ? "测验" : "作业";
	}

	@Override
	protected String pageUrl() {
		return String.format(isQuiz() ? ApiUrls.getQuizListUrl() : ApiUrls.getHomeworkListUrl(),
				FanyaUserHelper.getUserId(this));
	}
}
