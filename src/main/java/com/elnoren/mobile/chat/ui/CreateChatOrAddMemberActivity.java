/*
 * Transparent waiting screen that passes the selected contacts to ContactSelectTask, either to
 * create a new group or to add them to an existing one, with CreateGroupCallback receiving the
 * result. The intent supplies the selection, an optional group id, a group name and a creation
 * source. Without a selection the activity finishes at once.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.SimpleActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.conversation.ContactSelectTask;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.easemob.chat.EMGroup;

/**
 * 群组聊天操作处理界面
 */
public class CreateChatOrAddMemberActivity extends SimpleActivity {
    TextView loadingView;
    private SelPersonInfo selPersonInfo;
    private String imGroupId;
    private String groupName;

    EMGroup emGroup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_circle_bar_with_text_match_parent_transprent);
        initLoadingView();
        Intent intent = getIntent();
        selPersonInfo = intent.getParcelableExtra("selPersonInfo");
        imGroupId = intent.getStringExtra("imGroupId");
        groupName = intent.getStringExtra("groupName");
        int createFrom = intent.getIntExtra("chatCreateFrom", 0);

        if (selPersonInfo == null) {
            finish();
        } else {
            createChatGroup(createFrom);
        }
    }


    private void initLoadingView() {
        loadingView = (TextView) view(R.id.tvLoading);
        // The wait text is set, but the label starts hidden.
        loadingView.setText("请稍等...");
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void createChatGroup(int createFrom) {
        // 创建群或添加成员
        ContactSelectTask contactSelectTask = new ContactSelectTask(this, selPersonInfo, new CreateGroupCallback(this));
        // With no group id, a new group is created under groupName, tagged with createFrom
        // (default 0). Otherwise the selection is added to imGroupId.
        if (TextUtils.isEmpty(imGroupId)) {
            contactSelectTask.startWithGroupName(groupName, createFrom);
        } else {
            contactSelectTask.startWithGroupId(imGroupId);
        }
    }
}
