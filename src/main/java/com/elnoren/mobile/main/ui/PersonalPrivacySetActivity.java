/*
 * Builds the privacy screen in code, loads the current user's settings with DataLoadTask and shows
 * one checkbox per item. PrivacyLoadedListener passes the loaded list to showItems; each
 * checkbox's PrivacySwitchListener updates its item's status and calls savePrivacy, which sends it
 * off the main thread with PrivacySaveTask.
 */
package com.elnoren.mobile.main.ui;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.main.Model;
import com.elnoren.mobile.user.UserInfo;

import java.util.List;

/**
 * 个人隐私：列出当前用户的隐私设置项，每项一个开关，改动立即保存。
 */
public class PersonalPrivacySetActivity extends BaseActivity {

    LinearLayout itemsLayout;
    TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFF5F5F5);
        layout.setPadding(24, 24, 24, 24);
        TextView title = new TextView(this);
        title.setText("个人隐私");
        title.setTextSize(18);
        title.setTextColor(0xFF333333);
        layout.addView(title);
        tipView = new TextView(this);
        tipView.setText("正在加载…");
        tipView.setTextColor(0xFF999999);
        layout.addView(tipView);
        itemsLayout = new LinearLayout(this);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(itemsLayout);
        setContentView(layout);

        UserInfo user = AccountManager.getInstance(this).getCurrentUser();
        DataLoadTask task = new DataLoadTask(this);
        task.setCallback(new PrivacyLoadedListener(this));
        // The current user's id is passed as both arguments of the rights URL.
        task.execute(ApiUrls.getUserRights(user.getId(), user.getId()));
    }

    final void showItems(List<Model.PersonalPrivacy> items) {
        // null is the loader's failure result; an empty list is a successful load with nothing to
        // show.
        if (items == null) {
            tipView.setText("加载失败");
            return;
        }
        tipView.setText(items.isEmpty() ? "没有可设置的项目" : "");
        for (Model.PersonalPrivacy item : items) {
            CheckBox box = new CheckBox(this);
            box.setText(item.getName());
            box.setTextColor(0xFF333333);
            // Status 1 shows as on; any other value shows as off.
            box.setChecked(item.getStatus() == 1);
            // The checked state is set before the listener is attached, so filling the list does
            // not trigger a save for each item.
            box.setOnCheckedChangeListener(new PrivacySwitchListener(this, item));
            itemsLayout.addView(box);
        }
    }

    /** 保存一项的开关 */
    final void savePrivacy(Model.PersonalPrivacy item) {
        // Sends the item's code and its current status, already updated by the switch listener,
        // for the signed-in user.
        String uid = AccountManager.getInstance(this).getCurrentUserId();
        new PrivacySaveTask().execute(ApiUrls.url(ApiUrls.APPS, "/api/setUserRight", "uid", uid,
                "code", item.getCode(), "status", item.getStatus()));
    }
}
