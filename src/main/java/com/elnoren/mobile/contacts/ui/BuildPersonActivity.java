/*
 * Reuses the department-edit layout as a one-field form for a phone number. onClick checks the
 * trimmed number and shows the wait view. It then sends a JSON request with the user id,
 * department id and phone, and AddPersonResultListener handles the reply and hides the wait view
 * again.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.BaseActivity;
import com.fanzhou.task.JsonTask;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * 向自建通讯录的部门（"pid"）添加成员：按手机号找到用户加入部门。成功后置 dataChanged，通讯录
 * 回到前台时重新载入一次。
 */
public class BuildPersonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the flag outlives this activity and can still be read after it finishes; only
     * AddPersonResultListener sets it here.
     */
    public static boolean dataChanged = false;

    private Button leftButton;
    private Button rightButton;
    private EditText phoneInput;
    /**
     * Package-private so AddPersonResultListener can hide it when the reply arrives.
     */
    View waitView;
    private String deptId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_self_dept_edit);
        // Null when the intent has no "pid"; the request then sends an empty deptId.
        deptId = getIntent().getStringExtra("pid");
        ((TextView) findViewById(R.id.tvTitle)).setText("添加成员");
        phoneInput = (EditText) findViewById(R.id.editName);
        phoneInput.setHint("请输入手机号");
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setText("取消");
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setText("确定");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        waitView = findViewById(R.id.pbWait);
        waitView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvLoading)).setText("正在添加，请稍等...");
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            finish();
        } else if (v == rightButton) {
            // Trimmed, so input made only of spaces counts as empty and is rejected below.
            String phone = phoneInput.getText().toString().trim();
            if (StringUtils.isEmpty(phone)) {
                ToastUtils.showText(this, "手机号不能为空");
                return;
            }
            waitView.setVisibility(View.VISIBLE);
            String url = ApiUrls.APP + "/api/addDeptPerson?uid=" + ApiUrls.encode(ApiUrls.getUserId(this))
                    + "&deptId=" + ApiUrls.encode(deptId == null ? "" : deptId) + "&phone=" + ApiUrls.encode(phone);
            // The listener keeps this activity so it can hide the wait view and finish it.
            new JsonTask<String>(this, url, String.class, new AddPersonResultListener(this)).execute();
        }
    }
}
