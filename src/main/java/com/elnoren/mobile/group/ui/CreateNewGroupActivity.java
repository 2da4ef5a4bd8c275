package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.widget.CreateGroupTask;
import com.elnoren.mobile.login.AccountManager;
import com.fanzhou.util.ToastUtils;

/**
 * Creates a group, first step: its name. The next step (CreateGroupSuccessActivity) picks the
 * members and creates it; the folder the list was showing ("folderid") goes along. A department's
 * 成组 button gives its "deptId": the group is then made at once with that department's people,
 * and its profile (GroupProfileFragment2 with "deptId") lists them.
 */
public class CreateNewGroupActivity extends BaseActivity implements View.OnClickListener {

    EditText nameEdit;
    Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        nameEdit = new EditText(this);
        nameEdit.setHint("小组名称");
        nameEdit.setSingleLine(true);
        root.addView(nameEdit);
        nextButton = new Button(this);
        nextButton.setText("下一步");
        nextButton.setOnClickListener(this);
        root.addView(nextButton);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtils.showText(this, getString(R.string.message_create_group_name_null));
            return;
        }
        String deptId = getIntent().getStringExtra("deptId");
        if (deptId != null) {
            nextButton.setEnabled(false);
            CreateGroupTask task = new CreateGroupTask(this);
            task.setOnCompleteListener(new DeptGroupCreatedListener(this, deptId));
            String uid = AccountManager.getInstance(this).getCurrentUser().getId();
            task.executeTask(new String[]{ApiUrls.addCircleDefaultFolder(uid, name,
                    CreateGroupSuccessActivity.GROUP_TYPE_NORMAL, 0), null, "", "[]", deptId});
            return;
        }
        Intent intent = new Intent(this, CreateGroupSuccessActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("groupType", CreateGroupSuccessActivity.GROUP_TYPE_NORMAL);
        intent.putExtra("folderid", getIntent().getStringExtra("folderid"));
        startActivity(intent);
        finish();
    }
}
