/*
 * Screen for renaming a chat group. The intent supplies the group id and the current name, and the
 * field starts with that name unless it is a default name. Confirming trims the input, rejects an
 * empty name, closes without a request when the name is unchanged, and otherwise shows a wait view
 * while GroupNameSaveTask saves it. Cancel hides the keyboard and closes, the clear icon empties
 * the field, and GroupNameTextWatcher follows every edit.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.ToastUtils;

/**
 * 群组名称编辑
 */
public class GroupNameEditActivity extends BaseActivity implements View.OnClickListener {
    public static boolean nameEditFlag = false;

    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    ImageView clearButton;

    private EditText nameInput;
    View waitView;

    private InputMethodManager inputManager;

    private int maxNameLength = 16;

    String groupId;

    private String originalName;
    private TextView loadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_im_group_name_edit);
        initViews();
        inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        groupId = getIntent().getStringExtra("imGroupId");
        originalName = getIntent().getStringExtra("imGroupName");

        // imGroupName must be present, since isDefaultName calls endsWith on it. A default name
        // starts as an empty field: group 42 named "team_42" opens blank.
        boolean flag = isDefaultName(groupId, originalName);
        String defName = flag ? "" : originalName;
        nameInput.setText(defName);
        // Puts the cursor after the prefilled text.
        nameInput.setSelection(nameInput.length());
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("重命名");
        nameInput = (EditText) findViewById(R.id.editName);
        clearButton = (ImageView) findViewById(R.id.iv_delete);
        clearButton.setOnClickListener(this);
        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setText("取消");
        leftButton.setTextSize(16);
        leftButton.setTextColor(getResources().getColor(R.color.account_gray));
        leftButton.setCompoundDrawables(null, null, null, null);
        leftButton.setOnClickListener(this);

        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setText("确定");
        rightButton.setTextColor(getResources().getColor(R.color.user_change_btn));
        rightButton.setTextSize(16);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        waitView = findViewById(R.id.pbWait);
        waitView.setVisibility(View.GONE);
        loadingText = (TextView) findViewById(R.id.tvLoading);
        nameInput.addTextChangedListener(new GroupNameTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        if (v.equals(leftButton)) {
            hideKeyboard();
            finish();
        } else if (v.equals(rightButton)) {
            submitName();
        } else if (v.equals(clearButton)) {
            nameInput.setText("");
        }
    }

    private void submitName() {
        // Trimmed first. For example, "  Team " with the original name "Team" counts as unchanged
        // and only closes.
        String name = nameInput.getText().toString().trim();
        if (EmptyUtils.isEmpty(name)) {
            ToastUtils.show(this, "群组名不能为空");
        } else {
            if (name.equals(originalName)) {
                finish();
                return;
            }
            saveGroupName(name);
        }
    }

    public void hideKeyboard() {
        inputManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }

    private void saveGroupName(String name) {
        // groupId and name are passed to the task in that order; the wait view stays visible while
        // it runs.
        waitView.setVisibility(View.VISIBLE);
        loadingText.setText("正在保存，请稍等...");
        GroupNameSaveTask groupNameSaveTask = new GroupNameSaveTask(this);
        groupNameSaveTask.execute(groupId, name);
    }

    public static boolean isDefaultName(String groupId, String name) {
        //名称为空字符串，或者后缀为"_"+groupId
        return "".equals(name) || name.endsWith("_" + groupId);
    }
}
