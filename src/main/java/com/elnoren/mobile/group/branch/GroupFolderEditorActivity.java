/*
 * Screen that creates a new folder or renames an existing one, chosen by the option string in the
 * "args" bundle extra. onCreate reads the mode, takes the folder in edit mode and finishes at once
 * for any other value; initViews then wires the buttons and the text watcher. Save builds an API
 * URL from the current user's id and the trimmed name, then starts a DataLoader under a
 * mode-specific id and shows the loading view. When the request completes, the response is parsed
 * per id, the loader is destroyed and handleResult returns a result bundle to the caller through
 * setResult.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 创建或重命名目录
 */
public class GroupFolderEditorActivity extends BaseActivity implements View.OnClickListener,
        DataLoader.OnCompleteListener {

    /**
     * createIntent writes the mode under OPTION_KEY; onCreate reads the same "option" key and
     * compares it with these two values.
     */
    public static final String OPTION_KEY = "option";
    public static final String CREATE_MODE = "create";
    public static final String EDIT_MODE = "edit";

    /**
     * One loader id per mode; onCompleteInBackground and handleResult branch on the id to decide
     * how to parse and return the response.
     */
    private static final int REQUEST_CREATE_FOLDER = 0x8030;
    private static final int REQUEST_EDIT_FOLDER = 0x8031;

    private Button leftButton;
    private TextView titleText;
    private Button rightButton;
    private EditText nameEdit;
    private ImageView clearButton;
    private View loadingView;

    private String option;
    private Group folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_folder_editor);

        // Callers must supply the args bundle; getBundleExtra returns null when it is absent, and
        // the next line would then throw.
        Bundle args = getIntent().getBundleExtra("args");
        option = args.getString("option");
        if (isEditMode()) {
            // Edit mode needs a folder Group under "folder"; fillName and submit dereference it.
            folder = args.getParcelable("folder");
        } else if (!isCreateMode()) {
            // No views exist yet on this path, so hideKeyboard returns at its null check.
            hideKeyboard();
            finish();
            return;
        }
        initViews();
    }

    private boolean isCreateMode() {
        return CREATE_MODE.equals(option);
    }

    private boolean isEditMode() {
        return EDIT_MODE.equals(option);
    }

    private void initViews() {
        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tvTitle);
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.et_name);
        // Only afterTextChanged acts, so every edit re-evaluates the save button, including
        // fillName's setText and the clear button.
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        });
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
        loadingView = findViewById(R.id.loading);

        // The save button starts hidden for the empty field; in edit mode, fillName's setText then
        // fires the watcher and shows it if the existing name is not blank.
        updateTitle();
        updateSaveButton();
        fillName();
    }

    private void updateTitle() {
        if (isCreateMode()) {
            titleText.setText("建文件夹");
        } else if (isEditMode()) {
            titleText.setText("重命名");
        }
    }

    final void updateSaveButton() {
        // Save is shown only for a non-empty trimmed name: "  " trims to "" and hides it, while "
        // a " trims to "a" and shows it.
        String name = nameEdit.getText().toString().trim();
        if (name.length() > 0) {
            rightButton.setText("保存");
            rightButton.setTextColor(Color.parseColor("#0099FF"));
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    private void fillName() {
        if (isEditMode()) {
            nameEdit.setText(folder.getName());
            // Places the cursor after the prefilled name.
            nameEdit.setSelection(nameEdit.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                hideKeyboard();
                // Cancel returns RESULT_CANCELED with no data.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.btnRight:
                submit();
                break;
            case R.id.iv_clear:
                // Clearing fires the watcher, which hides the save button.
                nameEdit.setText("");
                break;
        }
    }

    private void submit() {
        AccountManager accountManager = AccountManager.getInstance(this);
        UserInfo userInfo = accountManager.getCurrentUser();

        // Both URLs take the user id and the trimmed name; rename also needs the folder's id.
        String apiUrl = null;
        if (isCreateMode()) {
            apiUrl = ApiUrls.getCreateGroupFolderUrl(userInfo.getId(), nameEdit.getText().toString().trim());
        } else if (isEditMode()) {
            apiUrl = ApiUrls.getRenameGroupFolderUrl(userInfo.getId(), folder.getId(), nameEdit.getText().toString().trim());
        } else {
            return;
        }

        Bundle args = new Bundle();
        args.putString("apiUrl", apiUrl);

        if (isCreateMode()) {
            // initLoader reuses any loader already registered under the id, along with its old
            // args, so destroying it first makes every submit start a new request.
            getSupportLoaderManager().destroyLoader(REQUEST_CREATE_FOLDER);
            getSupportLoaderManager().initLoader(REQUEST_CREATE_FOLDER, args, new FolderLoaderCallbacks());
        } else if (isEditMode()) {
            getSupportLoaderManager().destroyLoader(REQUEST_EDIT_FOLDER);
            getSupportLoaderManager().initLoader(REQUEST_EDIT_FOLDER, args, new FolderLoaderCallbacks());
        }

        loadingView.setVisibility(View.VISIBLE);
        // Stays disabled until handleLoadResult re-enables it, which blocks a second submit while
        // one is running.
        rightButton.setEnabled(false);
    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        // For create, the parsed CreatedGroupFolder in the result is replaced by a Group, so
        // handleResult can put it in the bundle as a Parcelable; for rename, only the response
        // status is parsed.
        if (id == REQUEST_CREATE_FOLDER) {
            DataParser.parseObject(this, result, CreatedGroupFolder.class);
            CreatedGroupFolder cgf = (CreatedGroupFolder) result.getData();
            // If parsing produced no object, the result's data is left as it was.
            if (cgf != null) {
                result.setData(toGroup(cgf));
            }
        } else if (id == REQUEST_EDIT_FOLDER) {
            DataParser.parseResultStatus(this, result);
        }
    }

    private void handleResult(int id, Result result) {
        if (id == REQUEST_EDIT_FOLDER) {
            // Status 1 is success; any other status toasts the result's message and leaves the
            // screen open so the user can retry.
            if (result.getStatus() == 1) {
                hideKeyboard();

                // The rename response carries no folder, so the local Group takes the trimmed name
                // and is returned together with the option string.
                folder.setName(nameEdit.getText().toString().trim());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("option", option);
                bundle.putParcelable("folder", folder);
                intent.putExtra("result", bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                ToastUtils.showMessage(this, result.getMessage());
            }
        } else if (id == REQUEST_CREATE_FOLDER) {
            if (result.getStatus() == 1) {
                hideKeyboard();

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Create returns the Group built by toGroup under "folder"; unlike rename, this
                // bundle has no option entry.
                bundle.putParcelable("folder", (Parcelable) result.getData());
                intent.putExtra("result", bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                ToastUtils.showMessage(this, result.getMessage());
            }
        }
    }

    private void hideKeyboard() {
        // Guards the early finish in onCreate, which runs before initViews assigns nameEdit.
        if (nameEdit == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    /**
     * 创建 Intent
     */
    public static Intent createIntent(Context context) {
        // Builds create-mode intents only; rename needs args holding EDIT_MODE and a "folder"
        // parcelable, which this does not add.
        Intent intent = new Intent(context, GroupFolderEditorActivity.class);
        Bundle args = new Bundle();
        args.putString(OPTION_KEY, CREATE_MODE);
        intent.putExtra("args", args);
        return intent;
    }

    /**
     * Raw LoaderCallbacks shared by both modes; every loader it creates reports completion to the
     * activity's onCompleteInBackground.
     */
    private final class FolderLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            Loader<Result> resultLoader = (Loader<Result>) loader;
            Result result = (Result) data;
            handleLoadResult(resultLoader, result);
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(GroupFolderEditorActivity.this, args);
            loader.setOnCompleteListener(GroupFolderEditorActivity.this);
            return loader;
        }

        public void handleLoadResult(Loader<Result> loader, Result result) {
            loadingView.setVisibility(View.GONE);
            // The finished loader is destroyed and save re-enabled before the result is handled,
            // so after a failure the button works again.
            getSupportLoaderManager().destroyLoader(loader.getId());
            rightButton.setEnabled(true);

            handleResult(loader.getId(), result);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    }

    /**
     * Target class DataParser fills from a create response; toGroup later reads only its id and
     * name.
     */
    class CreatedGroupFolder implements Serializable {
        private int count;
        private String createTime;
        private int folder_order;
        private int id;
        private String name;
        private int pid;
        private int uid;
        private String updateTime;
        private String xpath;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getFolder_order() {
            return folder_order;
        }

        public void setFolder_order(int folder_order) {
            this.folder_order = folder_order;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getXpath() {
            return xpath;
        }

        public void setXpath(String xpath) {
            this.xpath = xpath;
        }
    }

    /**
     * Builds a folder Group: isFolder 1, the numeric id as a decimal string (id 42 becomes "42"),
     * the name and an empty child list.
     */
    private Group toGroup(CreatedGroupFolder cgf) {
        Group group = new Group();
        group.setIsFolder(1);
        group.setId("" + cgf.getId());
        group.setName(cgf.getName());
        group.setList(new ArrayList<>());
        return group;
    }
}
