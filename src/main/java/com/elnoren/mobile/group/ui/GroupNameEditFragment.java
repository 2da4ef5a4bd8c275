/*
 * Screen for renaming a group. It reads the Group from the "group" argument, fills the edit box
 * with its name, and on save sends the trimmed name through a DepDataLoader. onAttach runs before
 * onCreateView in the fragment lifecycle, and it must, because initViews and the save path use the
 * activity, loader manager and input method manager it sets. A successful save marks the group
 * cache dirty, writes the new name into the Group and hands it back to the calling activity with
 * RESULT_OK. An unchanged name just closes the screen.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.GroupCacheManager;
import com.elnoren.mobile.group.Group;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GroupNameEditFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Id of the save loader. saveName destroys it before each start and handleResult destroys it
     * after each result, so every save gets a new loader.
     */
    private static final int LOADER_ID_SAVE = 6;
    private Activity activity;

    private LoaderManager loaderManager;
    private TextView titleView;
    private Button cancelButton;
    Button saveButton;
    private EditText nameEdit;
    ImageView clearButton;
    private View progressView;
    private InputMethodManager inputMethodManager;

    private Bundle arguments;

    private Group group;
    /**
     * Trimmed name of the pending save, kept here so handleResult can write it into the group on
     * success.
     */
    String newName;
    private int MAX_NAME_LENGTH = 16;

    public GroupNameEditFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_group_edite, container, false);
        arguments = getArguments();
        if (arguments != null) {
            // Without arguments the group stays null, and onClick then refuses to save.
            this.group = arguments.getParcelable("group");
        }
        initViews(layout);
        return layout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        loaderManager = getLoaderManager();
        inputMethodManager = (InputMethodManager) activity.getApplicationContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    private void initViews(View layout) {
        titleView = (TextView) layout.findViewById(R.id.tvTitle);
        titleView.setText("小组名称");
        nameEdit = (EditText) layout.findViewById(R.id.editGroupName);
        if (group != null) {
            nameEdit.setText(group.getName());
            // Puts the cursor after the last character of the filled-in name.
            nameEdit.setSelection(nameEdit.getText().length());
        }
        clearButton = (ImageView) layout.findViewById(R.id.iv_delete);
        clearButton.setOnClickListener(this);
        cancelButton = (Button) layout.findViewById(R.id.btnLeft);
        cancelButton.setText("取消");
        cancelButton.setTextSize(16);
        cancelButton.setTextColor(getResources().getColor(R.color.account_gray));
        // Clears any compound drawables so the left button shows only its text.
        cancelButton.setCompoundDrawables(null, null, null, null);
        cancelButton.setOnClickListener(this);
        saveButton = (Button) layout.findViewById(R.id.btnRight);
        saveButton.setText("保存");
        saveButton.setTextColor(getResources().getColor(R.color.user_change_btn));
        saveButton.setTextSize(16);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);

        progressView = layout.findViewById(R.id.pbWait);
        progressView.setVisibility(View.GONE);
        // The watcher gets this fragment, so it can reach the package-visible saveButton and
        // clearButton.
        nameEdit.addTextChangedListener(new GroupNameWatcher(this));
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity. Cancel hides the keyboard and finishes the activity
        // without setting a result.
        if (view.equals(cancelButton)) {
            hideKeyboard();
            activity.finish();
        } else if (view.equals(saveButton)) {
            // Saving needs the group from the arguments for its id and for the comparison with its
            // current name.
            if (group == null) {
                ToastUtils.showText(activity, "获取小组信息失败");
            } else {
                onSaveClicked();
            }
        } else if (view.equals(clearButton)) {
            nameEdit.setText("");
        }
    }


    private void onSaveClicked() {
        newName = nameEdit.getText().toString().trim();
        // An unchanged name closes the screen without a request. For example, "  Team " trims to
        // "Team", which equals a stored name "Team".
        if (newName.equals(group.getName())) {
            hideKeyboard();
            activity.finish();
        } else {
            // The blank check comes after the equality check, so an empty entry is rejected only
            // when the stored name is not itself empty.
            if (EmptyUtils.isBlank(newName)) {
                ToastUtils.showText(activity, "小组名不能为空");
                return;
            }
            hideKeyboard();
            saveName(newName);
        }
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    private void saveName(String newName) {
        // Destroying first makes initLoader build a new loader with these args, instead of reusing
        // a previous save loader and its old result.
        loaderManager.destroyLoader(LOADER_ID_SAVE);
        progressView.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", group.getId()));
        params.add(new BasicNameValuePair("name", newName));
        params.add(new BasicNameValuePair("uid", ApiUrls.getUserId(activity)));
        // The request URL is built from the group id, the new name and the current user's id.
        String url = ApiUrls.updateCircleByList(params);
        args.putString("url", url);
        loaderManager.initLoader(LOADER_ID_SAVE, args, new GroupNameSaveCallback());
    }

    private class GroupNameSaveCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            DepDataLoader loader = null;
            if (id == LOADER_ID_SAVE) {
                // Any id other than LOADER_ID_SAVE returns a null loader; only the save id is
                // started with this callback.
                loader = new DepDataLoader<String>(activity, args, String.class, false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }

        public void handleResult(Loader<TData<String>> loader, TData<String> result) {
            // Destroying here lets the next saveName start fresh and keeps this loader from
            // delivering its result again.
            loaderManager.destroyLoader(LOADER_ID_SAVE);
            progressView.setVisibility(View.GONE);
            // A result code of 1 means success. Any other code keeps the screen open so the user
            // can edit and try again.
            if (result.getResult() == 1) {
                // The cached group data still holds the old name, so it is marked stale.
                GroupCacheManager.getInstance().markDirty();
                ToastUtils.showText(activity, result.getMsg());
                Intent intent = new Intent();
                Bundle b = new Bundle();
                // The returned Group is the argument instance with its name replaced. It is put
                // under "group" in a bundle, which is stored as the "data" extra.
                group.setName(newName);
                b.putParcelable("group", group);
                intent.putExtra("data", b);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                String error = result.getMsg();
                // When the server message is empty, a fixed failure text is shown in its place.
                if (StringUtils.isEmpty(error)) error = "抱歉，小组名称修改失败~~(>_<)~~，请稍后再试";
                ToastUtils.showText(activity, error);
            }
        }

    }

}
