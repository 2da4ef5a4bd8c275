/*
 * Shows two radio buttons for a group's join mode, checks one based on group.getCheck(), and sends
 * any change at once. The new value goes to the server on a background task. On success the Group
 * is updated, returned as the result, and the screen closes; on failure the earlier choice is
 * checked again.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Group;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * Sets how people join a group ("groupInfo"): anyone at once, or after a manager agrees. The
 * group as changed comes back in the "data" bundle as "group", with "reloadStatus".
 */
public class EditVerifyMode extends BaseGroupActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * The ids are set by hand because the buttons are built in code rather than from a layout.
     */
    static final int ID_OPEN = 1;
    static final int ID_CHECK = 2;

    Group group;
    RadioGroup choices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = getIntent().getParcelableExtra("groupInfo");
        // Without a group there is nothing to edit; the return stops the rest of onCreate from
        // running on null.
        if (group == null) {
            finish();
            return;
        }
        choices = new RadioGroup(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        choices.setPadding(pad, pad, pad, pad);
        RadioButton open = new RadioButton(this);
        open.setId(ID_OPEN);
        open.setText("允许任何人加入");
        RadioButton check = new RadioButton(this);
        check.setId(ID_CHECK);
        check.setText("需要验证才能加入");
        choices.addView(open);
        choices.addView(check);
        // A check value of 1 selects verification, and any other value shows the open choice.
        // Checking before setOnCheckedChangeListener keeps this first selection from sending a
        // request.
        choices.check(group.getCheck() == 1 ? ID_CHECK : ID_OPEN);
        choices.setOnCheckedChangeListener(this);
        setContentView(choices);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // ID_CHECK maps to 1, and any other id maps to 0.
        final int check = checkedId == ID_CHECK ? 1 : 0;
        // No request is made when the choice already matches the stored value.
        if (check == group.getCheck()) {
            return;
        }
        final String url = ApiUrls.getSetGroupCheckUrl(ApiUrls.getUserId(this), group.getId(), check);
        new AsyncTask<Void, Void, TData<String>>() {
            @Override
            protected TData<String> doInBackground(Void... voids) {
                return JsonHelper.getInstance().toTData(HttpUtils.get(url), String.class);
            }

            @Override
            protected void onPostExecute(TData<String> result) {
                if (result.getResult() == 1) {
                    // Both check and isCheck are set, so either field gives the new value
                    // afterwards.
                    group.setCheck(check);
                    group.setIsCheck(check);
                    Bundle data = new Bundle();
                    data.putParcelable("group", group);
                    data.putBoolean("reloadStatus", true);
                    Intent intent = new Intent();
                    intent.putExtra("data", data);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    String msg = result.getErrorMsg();
                    ToastUtils.showText(EditVerifyMode.this, StringUtils.isEmpty(msg) ? "设置失败" : msg);
                    // The listener is removed while the old button is checked again, so the revert
                    // does not send a second request; it is then set back.
                    choices.setOnCheckedChangeListener(null);
                    choices.check(group.getCheck() == 1 ? ID_CHECK : ID_OPEN);
                    choices.setOnCheckedChangeListener(EditVerifyMode.this);
                }
            }
        }.execute();
    }
}
