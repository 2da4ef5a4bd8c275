/*
 * Lets the user enter a folder name and either create a topic folder in a group or rename an
 * existing one, chosen by the "isCreate" extra. onCreate wires the views, reads the group (and,
 * when editing, the folder) from the intent extras, and sets the title to match the mode. Tapping
 * the right button checks the trimmed name, builds the request URL and starts a loader under a
 * fixed id. When the loader finishes, the callback hides the spinner. On success it returns the
 * folder name and id from the response with RESULT_OK and closes; on failure it shows the error
 * message and keeps the screen open.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.BaseFragmentActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.TopicFolder;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicCreateFolderActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * submitFolder and the callback share this one loader id, and each submit destroys whatever
     * loader holds it before starting a new one.
     */
    private static final int LOADER_ID = 0;

    private EditText folderNameInput;
    private View waitView;
    private Button rightButton;
    private Button leftButton;
    private TextView titleView;
    private ImageView clearButton;

    private InputMethodManager inputMethodManager;

    /**
     * Read from the extras in initData and false unless the intent sets it; false selects the
     * update title and the update URL.
     */
    private boolean isCreate;
    private Group group;
    /**
     * Read from the extras only when isCreate is false; in create mode only group is needed to
     * build the URL.
     */
    private TopicFolder folder;
    /**
     * Rebuilt on every submit from the current mode and trimmed name, then handed to the loader in
     * its bundle under "url".
     */
    private String requestUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edite_folder_name);
        initViews();
        // Runs after initViews because it sets the text of titleView, which initViews looks up.
        initData();
        setListeners();
    }

    private void initViews() {
        folderNameInput = (EditText) findViewById(R.id.editGroupName);
        waitView = findViewById(R.id.pbWait);
        waitView.setVisibility(View.GONE);
        rightButton = (Button) findViewById(R.id.btnRight);
        leftButton = (Button) findViewById(R.id.btnLeft);
        titleView = (TextView) findViewById(R.id.tvTitle);
        rightButton.setText("保存");
        rightButton.setTextColor(getResources().getColor(R.color.user_change_btn));
        rightButton.setTextSize(16);
        rightButton.setVisibility(View.VISIBLE);
        clearButton = (ImageView) findViewById(R.id.iv_delete);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isCreate = bundle.getBoolean("isCreate");
            group = bundle.getParcelable("groupInfo");
            if (!isCreate) {
                folder = bundle.getParcelable("folder");
            }
        }
        // hideKeyboard uses this together with the input field's window token.
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isCreate) {
            titleView.setText("建文件夹");
        } else {
            titleView.setText("更新文件夹");
        }
    }

    private void setListeners() {
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                hideKeyboard();
                finish();
                break;
            case R.id.btnRight:
                submitFolder();
                break;
            case R.id.iv_delete:
                // Clears the typed name without leaving the screen.
                folderNameInput.setText("");
            default:
                break;
        }
    }

    private void submitFolder() {
        MobclickAgent.onEvent(TopicCreateFolderActivity.this, "createFolder");
        hideKeyboard();
        String name = folderNameInput.getText().toString().trim();
        // A name of only spaces trims to empty, so it gets the toast and nothing is sent; any
        // other name shows the wait view and starts the request.
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showText(this, "文件夹名字不能为空!!");
        } else {
            waitView.setVisibility(View.VISIBLE);
            LoaderManager loaderManager = getSupportLoaderManager();
            // initLoader reuses an existing loader with the same id and ignores new arguments, so
            // destroying it first makes the loader be built again from this bundle and its new
            // URL.
            loaderManager.destroyLoader(LOADER_ID);
            Bundle bundle = new Bundle();
            if (isCreate) {
                requestUrl = ApiUrls.addTopicFolder(this, group.getId(), name);
            } else {
                // In update mode the folder id is turned into a string by concatenation, and the
                // group id comes last, unlike in addTopicFolder.
                requestUrl = ApiUrls.updateTopicFolder(this, folder.getId() + "", name, group.getId());
            }
            bundle.putString("url", requestUrl);
            loaderManager.initLoader(LOADER_ID, bundle, new FolderCreateCallback(name));
        }
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(folderNameInput.getWindowToken(), 0);
    }

    private class FolderCreateCallback implements LoaderManager.LoaderCallbacks<TData<Object>> {

        private String folderName;

        public FolderCreateCallback(String folderName) {
            this.folderName = folderName;
        }

        @Override
        public Loader<TData<Object>> onCreateLoader(int i, Bundle bundle) {
            // Builds the request loader from the bundle carrying "url", with Object.class as the
            // data type it is given.
            return new DepDataLoader(TopicCreateFolderActivity.this, bundle, Object.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<Object>> loader, TData<Object> data) {
            handleResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<TData<Object>> loader) {
        }

        public void handleResult(Loader<TData<Object>> loader, TData<Object> result) {
            // The loader is destroyed as soon as its result is handled, so the next submit starts
            // a fresh request.
            getSupportLoaderManager().destroyLoader(LOADER_ID);
            waitView.setVisibility(View.GONE);
            // A result code of 1 is the only value treated as success; any other code shows
            // getErrorMsg instead.
            if (result.getResult() == 1) {
                hideKeyboard();
                ToastUtils.showText(TopicCreateFolderActivity.this, result.getMsg());

                String json = result.getJson();
                JSONObject jsonObj = null;
                String name = "";
                String id = "";
                Intent intent = new Intent();
                try {
                    // The response's "data" field is read as a string and parsed a second time as
                    // an object, and "name" and "id" are taken from it. If any step throws, the
                    // trace is printed and the intent is returned without those extras, but still
                    // with RESULT_OK.
                    jsonObj = new JSONObject(json);
                    JSONObject jsonData = new JSONObject(jsonObj.getString("data"));
                    name = jsonData.getString("name");
                    id = jsonData.getString("id");
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("id", id);
                    intent.putExtras(bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // On failure the wait view is already hidden and the activity stays open, so the
                // user can edit the name and submit again.
                ToastUtils.showText(TopicCreateFolderActivity.this, result.getErrorMsg());
            }
        }
    }
}
