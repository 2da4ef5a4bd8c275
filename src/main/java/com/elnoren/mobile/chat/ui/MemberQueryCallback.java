/*
 * Handles a member query result. When it succeeded with a non-empty list, each person is tagged
 * with category 8 and the list goes first to the activity's teacher setter and then to loadData2.
 * Null, failed or empty results change nothing.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsgList;

import java.util.List;

class MemberQueryCallback extends TaskCallback {

    MemberQueryCallback(CourseSettingsActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        if (result == null) {
            return;
        }
        TMsgList<ContactPersonInfo> msgList = (TMsgList<ContactPersonInfo>) result;
        if (msgList.getResult() == 1) {
            List<ContactPersonInfo> mm = msgList.getMsg();
            if (mm != null && !mm.isEmpty()) {
                for (ContactPersonInfo cpi : mm) {
                    cpi.setCata(8);
                }

                fragment.setCourseTeacher(mm);
                fragment.loadData2(mm);

            }
        }
    }

    final CourseSettingsActivity fragment;

}
