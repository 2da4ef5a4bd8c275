/*
 * Runs without a screen of its own. onCreate checks the scanned text and builds the group lookup
 * URL from the part after the prefix. An AsyncTask fetches and parses the group, then on the main
 * thread either opens TopicListActivity with it in an args bundle or shows the server's error
 * message. The activity finishes in every case.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Group;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * A scanned group code ("CaptureIsbn" = "GROUP:" and the group's id): loads the group and opens
 * its topic list, where the user joins it.
 */
public class AddGroupByQRCodeActivity extends BaseActivity {

    static final String PREFIX = "GROUP:";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra("CaptureIsbn");
        // Rejected: no extra, another prefix, or the bare prefix with nothing after it, such as
        // GROUP: alone.
        if (code == null || !code.startsWith(PREFIX) || code.length() == PREFIX.length()) {
            ToastUtils.showText(this, "无法识别的小组二维码");
            finish();
            return;
        }
        // The id after the prefix is trimmed of surrounding spaces before it goes into the URL.
        final String url = ApiUrls.getCircleWithBbsid(code.substring(PREFIX.length()).trim(), "",
                ApiUrls.getUserId(this), 256);
        new AsyncTask<Void, Void, TData<Group>>() {
            @Override
            protected TData<Group> doInBackground(Void... voids) {
                return JsonHelper.getInstance().toTData(HttpUtils.get(url), Group.class);
            }

            @Override
            protected void onPostExecute(TData<Group> result) {
                // Result 1 with data counts as found; anything else shows the server message, or a
                // fixed text when that message is empty.
                if (result.getResult() == 1 && result.getData() != null) {
                    Bundle args = new Bundle();
                    args.putParcelable("groupInfo", result.getData());
                    Intent intent = new Intent(AddGroupByQRCodeActivity.this, TopicListActivity.class);
                    intent.putExtra("args", args);
                    startActivity(intent);
                } else {
                    String msg = result.getErrorMsg();
                    ToastUtils.showText(AddGroupByQRCodeActivity.this, StringUtils.isEmpty(msg) ? "小组不存在" : msg);
                }
                // Finishing after either branch leaves the topic list, not this activity, on the
                // back stack.
                finish();
            }
        }.execute();
    }
}
