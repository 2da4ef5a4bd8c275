/*
 * Downloads the user's courses and classes from the given URL and flattens them into one class
 * list. Classes listed under each course come first and are linked to their course; standalone
 * classes follow. Duplicates by id are dropped through addClazzIfAbsent. On the UI thread the
 * result replaces ClazzListManager's cache and a ConversationUpdateEvent is posted; a failed load
 * leaves the cache as it was and posts nothing.
 */
package com.elnoren.mobile.chat.conversation;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.JsonModelParser;
import com.elnoren.mobile.chat.event.ConversationUpdateEvent;
import com.fanzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class ClazzLoadTask extends AsyncTask<String, Void, List<Clazz>> {

    private final ClazzListManager owner;
    private final String chatId;

    ClazzLoadTask(ClazzListManager owner, String chatId) {
        this.owner = owner;
        this.chatId = chatId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Set on the UI thread before the request, so findClazz will not start another load until
        // onPostExecute clears the flag.
        ClazzListManager.loading = true;
    }

    @Override
    protected List<Clazz> doInBackground(String... params) {
        String data = HttpUtils.get(params[0]);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JsonModelParser<Clazz> clazzParser = new JsonModelParser<>(Clazz.class);
        JsonModelParser<Course> courseParser = new JsonModelParser<>(Course.class);
        List<Clazz> clazzList = null;
        try {
            JSONObject result = new JSONObject(data);
            // Only the first element of the data array is read. If data is missing, the exception
            // that follows is caught below and the result is null.
            result = result.optJSONArray("data").optJSONObject(0);
            ArrayList<Clazz> myClazzList = clazzParser.parseList(result, "clazz");
            ArrayList<Course> myCourseList = courseParser.parseList(result, "course");
            clazzList = new ArrayList<>();
            if (myCourseList != null) {
                for (Course course : myCourseList) {
                    List<Clazz> temp = course.clazzList;
                    // The course's own class list is detached, so each class points to its course
                    // with no path back through course.clazzList.
                    course.clazzList = null;
                    for (Clazz clazz : temp) {
                        clazz.course = course;
                        // Classes reached through a course get state 1; standalone classes keep
                        // the state they were parsed with.
                        clazz.state = 1;
                        owner.addClazzIfAbsent(clazzList, clazz);
                    }
                }
            }
            if (myClazzList != null && !myClazzList.isEmpty()) {
                for (Clazz clazz : myClazzList) {
                    owner.addClazzIfAbsent(clazzList, clazz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            clazzList = null;
        }
        return clazzList;
    }

    @Override
    protected void onPostExecute(List<Clazz> clazzes) {
        ClazzListManager.loading = false;
        if (clazzes != null) {
            ClazzListManager.clazzCache = clazzes;
            if (!TextUtils.isEmpty(chatId)) {
                // If the requested chat id is now in the list, it is removed from failedChatIds so
                // it no longer counts as a known miss.
                boolean notFound = true;
                for (Clazz clazz : clazzes) {
                    if (chatId.equals(clazz.chatid)) {
                        notFound = false;
                        break;
                    }
                }
                if (!notFound) {
                    ClazzListManager.failedChatIds.remove(chatId);
                }
            }
            EventBus.getDefault().post(new ConversationUpdateEvent());
        }
    }
}
