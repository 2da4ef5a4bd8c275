/*
 * Shows a form that creates a department or renames one. A "dept" parcelable switches it to rename
 * mode and prefills the name; otherwise a new department is created under the "pid" parent. submit
 * rejects a blank name and closes without a request when a rename leaves the name unchanged. In
 * every other case it starts a loader for the create or rename URL. DeptLoaderCallbacks sets the
 * loading text, then tears the loader down when it finishes. On success it sets isDeptChanged and
 * closes the screen; on failure it toasts the server message or a fallback message.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

public class BuildDeptActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it outlives this activity. It is only ever set here, to true, after a successful
     * create or rename.
     */
    public static boolean isDeptChanged = false;
    /**
     * Loader ids. They also pick the loading text and the fallback error message for the request.
     */
    private final static int LOADER_CREATE_DEPT = 21;
    private final static int LOADER_RENAME_DEPT = 22;
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    private EditText nameInput;
    ImageView clearButton;
    private View waitView;
    private TextView loadingView;
    private InputMethodManager inputMethodManager;
    private int requestCode = 16;
    private String parentId;
    private ContactsDepartmentInfo department;
    private LoaderManager loaderManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_self_dept_edit);
        initViews();
        loaderManager = getSupportLoaderManager();
        inputMethodManager = (InputMethodManager) this.getApplicationContext()
                .getSystemService(INPUT_METHOD_SERVICE);


        parentId = getIntent().getStringExtra("pid");
        // A missing "pid" becomes "", so the create URL always receives a string.
        if (parentId == null) {
            parentId = "";
        }
        department = getIntent().getParcelableExtra("dept");
        if (department != null) {
            titleView.setText("重命名");
            nameInput.setText(department.getName());
            // Puts the cursor after the prefilled name.
            nameInput.setSelection(department.getName().length());
        }

    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("创建部门");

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
        loadingView = (TextView) findViewById(R.id.tvLoading);

        nameInput.addTextChangedListener(new DeptNameTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        if (v.equals(leftButton)) {
            hideKeyboard();
            finish();
        } else if (v.equals(rightButton)) {
            submit();
        } else if (v.equals(clearButton)) {
            nameInput.setText("");
        }
    }


    private void submit() {
        String deptName = nameInput.getText().toString().trim();
        if (EmptyUtils.isBlank(deptName)) {
            ToastUtils.showMessage(this, "部门名不能为空");
            return;
        }

        if (department == null) {
            createDept(deptName);
        } else {
            // Compared after trimming, so for an original "Sales" an input of " Sales " counts as
            // unchanged and just closes the screen.
            if (deptName.equals(department.getName())) {
                this.finish();
                return;
            }
            renameDept(deptName);
        }

    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }

    private void createDept(String deptName) {
        // initLoader reuses a loader that already exists under the same id and ignores the new
        // args. Destroying it first makes each submit start a fresh request with the current name.
        loaderManager.destroyLoader(LOADER_CREATE_DEPT);
        waitView.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();

        args.putString("url", ApiUrls.getCreateDeptUrl(deptName, parentId));
        loaderManager.initLoader(LOADER_CREATE_DEPT, args, new DeptLoaderCallbacks());

    }

    private void renameDept(String deptName) {
        loaderManager.destroyLoader(LOADER_RENAME_DEPT);
        waitView.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.getRenameDeptUrl(deptName, department.getId()));
        loaderManager.initLoader(LOADER_RENAME_DEPT, args, new DeptLoaderCallbacks());
    }

    private class DeptLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        /**
         * Set in onCreateLoader. Each submit creates its own callbacks object, so this holds that
         * request's id.
         */
        private int loaderId;

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleResult(loader, (TData<String>) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            this.loaderId = id;
            if (id == LOADER_CREATE_DEPT) {
                loadingView.setText("正在创建部门，请稍等...");
            } else {
                loadingView.setText("正在保存，请稍等...");
            }

            return new DepDataLoader<String>(BuildDeptActivity.this, args, String.class, false);
        }

        public void handleResult(Loader<TData<String>> loader, final TData<String> data) {
            // Destroyed as soon as the result arrives, so a later initLoader with this id starts a
            // new request instead of redelivering this result.
            loaderManager.destroyLoader(loaderId);
            waitView.setVisibility(View.GONE);
            // A result of 1 means success. Any other value is reported as a failure.
            if (data.getResult() == 1) {
                isDeptChanged = true;
                finish();
            } else {
                String errorMsg = data.getMsg();
                // Falls back to a message chosen by loaderId when the server sends no message.
                if (StringUtils.isEmpty(errorMsg)) {
                    if (loaderId == LOADER_CREATE_DEPT) {
                        errorMsg = "抱歉，创建部门失败~~(>_<)~~，请稍后再试";
                    } else {
                        errorMsg = "抱歉，部门重命名失败~~(>_<)~~，请稍后再试";
                    }

                }
                ToastUtils.showMessage(BuildDeptActivity.this, errorMsg);
            }
        }
    }

}
