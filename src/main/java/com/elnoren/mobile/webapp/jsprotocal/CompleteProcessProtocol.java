/*
 * Turns a page request into opening HomeworkStudentsActivity. It copies the course, class,
 * knowledge and job IDs and the student total from the JSON argument into intent extras.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.fanya.ui.HomeworkStudentsActivity;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

public class CompleteProcessProtocol extends BaseJsProtocol {

    public CompleteProcessProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        protocolName = "CLIENT_TEACHER_OPEN_COMPLETE_PROCESS";
    }

    @Override
    public void handleRequest(String arg) {
        try {
            // optString and optInt return an empty string or 0 for missing keys, so only an
            // argument that fails to parse reaches the catch, which logs it and opens nothing. For
            // example, {"courseid":"7"} opens the screen with students 0.
            JSONObject jsonObject = new JSONObject(arg);
            String courseId = jsonObject.optString("courseid");
            String clazzId = jsonObject.optString("clazzid");
            String knowledgeId = jsonObject.optString("knowledgeid");
            String jobid = jsonObject.optString("jobid");
            // "totalstu" is passed on under a different extra name, "students".
            int students = jsonObject.optInt("totalstu");

            Intent intent = new Intent(activity, HomeworkStudentsActivity.class);
            intent.putExtra("courseid", courseId);
            intent.putExtra("clazzid", clazzId);
            intent.putExtra("knowledgeid", knowledgeId);
            intent.putExtra("jobid", jobid);
            intent.putExtra("students", students);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
