/*
 * Does all its work in onCreate, with no layout. It joins the picked people's uids and the
 * departments' ids into comma lists and posts them with the group id, the user's uid and
 * addMemFrom. It shows a toast with the result, then finishes. It finishes at once when the args
 * or the group are missing.
 */
package com.elnoren.mobile.group.ui;

import android.os.AsyncTask;
import android.os.Bundle;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.group.Group;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Invites the people and departments picked ("selectedPerson", "selectedDept") into the group
 * ("groupInfo"), and closes with RESULT_OK once the server has them.
 */
public class GroupInviteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        if (args == null || args.getParcelable("groupInfo") == null) {
            finish();
            return;
        }
        Group group = args.getParcelable("groupInfo");
        ArrayList<ContactPersonInfo> persons = args.getParcelableArrayList("selectedPerson");
        ArrayList<ContactsDepartmentInfo> depts = args.getParcelableArrayList("selectedDept");
        StringBuilder uids = new StringBuilder();
        if (persons != null) {
            for (ContactPersonInfo p : persons) {
                if (p.getUid() != null) {
                    // Comma-separated with no leading comma, and people without a uid are skipped;
                    // e.g. uids 3, null, 7 give "3,7".
                    uids.append(uids.length() == 0 ? "" : ",").append(p.getUid());
                }
            }
        }
        StringBuilder deptIds = new StringBuilder();
        if (depts != null) {
            for (ContactsDepartmentInfo d : depts) {
                // Every department is included. Empty or missing lists send empty strings for uids
                // and deptids.
                deptIds.append(deptIds.length() == 0 ? "" : ",").append(d.getId());
            }
        }
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("circleId", group.getId()));
        params.add(new BasicNameValuePair("uid", ApiUrls.getUserId(this)));
        params.add(new BasicNameValuePair("uids", uids.toString()));
        params.add(new BasicNameValuePair("deptids", deptIds.toString()));
        // addMemFrom is sent as 0 when the args lack it.
        params.add(new BasicNameValuePair("addMemFrom", String.valueOf(args.getInt("addMemFrom"))));
        new AsyncTask<Void, Void, TData<String>>() {
            @Override
            protected TData<String> doInBackground(Void... voids) {
                return JsonHelper.getInstance().toTData(HttpUtils.post(ApiUrls.addCmems2Url(), params, true, true), String.class);
            }

            @Override
            protected void onPostExecute(TData<String> result) {
                // Only result 1 counts as success and sets RESULT_OK. Otherwise the server's
                // message is shown, or a fixed failure text when that message is empty, and the
                // result stays unset.
                if (result.getResult() == 1) {
                    ToastUtils.showText(GroupInviteActivity.this, "邀请已发送");
                    setResult(RESULT_OK);
                } else {
                    String msg = result.getErrorMsg();
                    ToastUtils.showText(GroupInviteActivity.this, StringUtils.isEmpty(msg) ? "邀请失败" : msg);
                }
                // Finishes whatever the outcome, so the caller sees RESULT_OK only after a
                // success.
                finish();
            }
        }.execute();
    }
}
