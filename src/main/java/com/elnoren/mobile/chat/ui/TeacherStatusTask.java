package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

/**
 * For a student, once the course chat is open: shows the student's flower in the class.
 */
class TeacherStatusTask extends AsyncTask<Void, Void, Boolean> {

    final CourseChatActivity activity;

    TeacherStatusTask(CourseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return !CourseChatActivity.courseInfo.isTeacher();
    }

    @Override
    protected void onPostExecute(Boolean student) {
        if (student && !activity.isFinishing()) {
            activity.getDraft();
        }
    }
}
