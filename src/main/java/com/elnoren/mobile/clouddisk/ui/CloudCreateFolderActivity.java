/*
 * Gives the user a form to name a new cloud-disk folder and sends that name to the server.
 * onCreate builds the views and then fetches the input-method service. A save tap goes through
 * submitFolder, which validates the trimmed name, and then createFolderOnServer, which starts a
 * RequestResultTask on the addCustomFolder URL and hands the outcome to CreateFolderCallback. The
 * clear icon empties the field, and the back button hides the keyboard before closing the screen.
 * CloudDisk1Activity reloads its root list only when this screen finishes with RESULT_OK.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.util.StringUtil;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.RequestResultTask;
import com.fanzhou.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class CloudCreateFolderActivity extends BaseActivity implements View.OnClickListener {
    private Button rbRight;
    private TextView tvTitle;
    View pbWait;
    private EditText edNameGroup;
    private InputMethodManager imm;
    private FolderInfo folderInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_create_folder);
        initViews();
        // Fetched after initViews has run; hideKeyboard needs both this service and the name
        // field's window token.
        imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("新建文件夹");
        edNameGroup = (EditText) findViewById(R.id.editGroupName);
        pbWait = findViewById(R.id.pbWait);
        // The progress view starts hidden.
        pbWait.setVisibility(View.GONE);
        rbRight = (Button) findViewById(R.id.btnRight);
        rbRight.setText("保存");
        rbRight.setTextColor(getResources().getColor(R.color.user_change_btn));
        rbRight.setTextSize(16);
        rbRight.setVisibility(View.VISIBLE);
        rbRight.setOnClickListener(this);

        Button leftBtn = (Button) findViewById(R.id.btnLeft);
        leftBtn.setOnClickListener(this);
        ImageView iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRight) {
            submitFolder();
            // The event is logged after submitFolder returns, so every save tap counts, including
            // one whose empty name only raised the toast.
            MobclickAgent.onEvent(this, "createFolder");
        } else if (v.getId() == R.id.iv_delete) {
            edNameGroup.setText("");
        } else if (v.getId() == R.id.btnLeft) {
            hideKeyboard();
            finish();
        }
    }

    private void submitFolder() {
        folderInfo = new FolderInfo();
        // Trimming means a name made only of spaces counts as empty and is rejected with a toast
        // before any request is built.
        String folderName = edNameGroup.getText().toString().trim();
        if (StringUtil.isEmpty(folderName)) {
            ToastUtils.show(this, "请输入内容");
        } else {
            if (folderInfo != null) {
                createFolderOnServer(folderName);
            }
        }
    }

    //在服务器创建文件夹
    private void createFolderOnServer(String folderName) {
        // The task gets a one-element URL array, and the callback holds this activity to react to
        // the server's answer.
        RequestResultTask task = new RequestResultTask();
        task.setFlag(true);
        task.setCallback(new CreateFolderCallback(this));
        // With no folderInfo an empty string is sent as the cfid; otherwise the folder's own cfid
        // goes into the URL (submitFolder's new folderInfo has cfid 0, the top of the disk).
        task.start(new String[]{folderInfo == null ? ApiUrls.addCustomFolder("", folderName, this)
                : ApiUrls.addCustomFolder(folderInfo.getCfid(), folderName, this)});
    }

    final void hideKeyboard() {
        // A flags value of 0 hides the keyboard unconditionally, whether it was opened implicitly
        // or not.
        imm.hideSoftInputFromWindow(edNameGroup.getWindowToken(), 0); //隐藏键盘
    }
}
