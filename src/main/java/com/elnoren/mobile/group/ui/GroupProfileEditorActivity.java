/*
 * Lets a user view and change group settings (name, join validation, public listing and member
 * visibility) and quit or dismiss the group. The Group passed in the intent and its GroupAuth
 * drive refreshViews, which shows or hides each row by permission flags, sets each switch from the
 * model and rewires its listeners. toggleCheck, toggleShow, toggleMemberVisible, quitGroup and
 * dismissGroup each send one request through the support LoaderManager under their own loader id.
 * A successful toggle sets reloadStatus and refetches the group through loadGroupInfo, whose
 * result replaces group and groupAuth and redraws. Quit and dismiss finish with an "isQuit"
 * result, while back returns the current group and reloadStatus to the caller.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.branch.GroupListHelper;
import com.elnoren.mobile.group.dao.GroupDao;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.Switch;

import org.json.JSONObject;

/**
 * 小组资料编辑
 * @see Group
 */
public class GroupProfileEditorActivity extends BaseGroupActivity {

    private Button btnLeft;
    private TextView titleView;

    /**
     * This is replaced by a new object when loadGroupInfo succeeds, so code must read the field
     * each time rather than keep an earlier reference.
     */
    Group group;
    /**
     * It is never null after onCreate: a missing GroupAuth is replaced by a default one here and
     * after each successful refetch.
     */
    private GroupAuth groupAuth;
    private UserInfo userInfo;

    private LoaderManager loaderManager;
    /**
     * A successful toggle sets this to true, and a successful refetch sets it back to false;
     * onBackPressed hands its current value to the caller.
     */
    private boolean reloadStatus;

    private View nameLayout;
    private TextView nameText;

    private View validateLayout;
    private Switch validateSwitch;

    Switch messageAlertSwitch;
    private View publicLayout;
    private Switch publicSwitch;
    private View qrCodeLayout;
    Switch qrCodeSwitch;

    private View loadingView;
    private View reloadView;

    private Button btnQuit;

    private GroupDao groupDao;

    /**
     * REQUEST_EDIT_NAME is an activity request code for startActivityForResult, and the others are
     * loader ids, so each kind of in-flight request has its own loader slot.
     */
    private static final int REQUEST_EDIT_NAME           = 0xf020;
    private static final int REQUEST_FETCH_LIST          = 0xffa0;
    private static final int REQUEST_TOGGLE_CHECK        = 0xffa1;
    private static final int REQUEST_QUIT                = 0xffa2;
    private static final int REQUEST_DISMISS             = 0xffa3;
    private static final int REQUEST_TOGGLE_SHOW         = 0xffa4;
    private static final int REQUEST_TOGGLE_VISIBLE      = 0xffa5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_profile_editor);

        // The intent extras must hold a "group" Parcelable; if the extras or the group are
        // missing, the next lines throw a NullPointerException.
        group = getIntent().getExtras().getParcelable("group");
        groupAuth = group.getGroupAuth();
        if (groupAuth == null) {
            groupAuth = new GroupAuth();
        }
        userInfo = AccountManager.getInstance(this).getCurrentUser();
        loaderManager = getSupportLoaderManager();

        // initViews must run before refreshViews, because every update method writes to the views
        // looked up there.
        initViews();
        refreshViews();
    }

    private void initViews() {
        btnLeft = (Button) findViewById(R.id.btnLeft);
        // The back button goes through a listener built with this activity, and the hardware back
        // key goes through onBackPressed below.
        btnLeft.setOnClickListener(new EditorBackListener(this));

        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(getResources().getString(R.string.pcenter_notes_groupsetting));

        nameLayout = findViewById(R.id.rlName);
        nameText = (TextView) findViewById(R.id.tvName);
        validateLayout = findViewById(R.id.rlValidate);
        validateSwitch = (Switch) findViewById(R.id.cbValidateSwitch);
        messageAlertSwitch = (Switch) findViewById(R.id.cbMessageAlert);
        loadingView = findViewById(R.id.viewLoading);
        reloadView = findViewById(R.id.viewReload);
        btnQuit = (Button) findViewById(R.id.btnQuit);

        publicLayout = findViewById(R.id.rlPublic);
        publicSwitch = (Switch) findViewById(R.id.cbPublicSwitch);

        qrCodeLayout = findViewById(R.id.rlQRCodeVisible);
        qrCodeSwitch = (Switch) findViewById(R.id.cbQRCodeVisible);
    }

    /**
     * This runs after onCreate, after each successful refetch, after each failed toggle and after
     * a name edit, so each update method resets its views from the current model instead of
     * assuming earlier state.
     */
    private void refreshViews() {
        updateName();
        updatePublic();
        updateExpose();
        bindMessageAlert();
        updateQRCodeVisible();
        updateQuitButton();
    }

    private void updateQRCodeVisible(){
        // The checked-change listener is removed before setChecked, so that setting the switch
        // from the model does not fire it.
        qrCodeSwitch.setOnCheckedChangeListener(null);
        // A modifyVisibleState of 0 hides the row; any other value shows it, with the switch off
        // for memberVisible 0 and on for anything else.
        if (groupAuth.getModifyVisibleState() == 0) {
            qrCodeLayout.setVisibility(View.GONE);
        } else {
            if(group.getMemberVisible() == 0){
                qrCodeSwitch.setChecked(false);
            }else{
                qrCodeSwitch.setChecked(true);
            }
            // Both listeners are attached only after the switch state is set, for the same reason
            // the listener was cleared above.
            qrCodeSwitch.setOnEditorActionListener(new ConfirmVisibleListener(this));
            qrCodeSwitch.setOnCheckedChangeListener(new EditorOptionListener(this));
            qrCodeLayout.setVisibility(View.VISIBLE);
        }
    }

    final void toggleMemberVisible(){
        // 1 becomes 0 and any other value becomes 1, so a memberVisible of 0 or 2 both request 1.
        int nextState = group.getMemberVisible() == 1 ? 0 : 1;
        String apiUrl = ApiUrls.updateCircleMemberVisible(
                userInfo.getId(), group.getId(), nextState);

        Bundle args = new Bundle();
        args.putString("apiUrl", apiUrl);
        // Destroying the loader first makes initLoader create a fresh one with the new URL,
        // instead of reusing a finished loader under the same id.
        loaderManager.destroyLoader(REQUEST_TOGGLE_VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(REQUEST_TOGGLE_VISIBLE, args, new ApiResultCallbacks(REQUEST_TOGGLE_VISIBLE));
    }

    private void updateName() {
        nameText.setText(group.getName());

        // Only a modifyName of 1 shows the arrow and makes the row clickable; any other value
        // clears the drawable, padding and click listener, which undoes an earlier enabled state.
        if (groupAuth.getModifyName() == 1) {
            nameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.ic_group_info_right_arrow), null);
            // The 6dp gap is converted to pixels for the screen density.
            nameText.setCompoundDrawablePadding(DensityUtils.dp2px(this, 6));

            nameLayout.setOnClickListener(new EditorActionClickListener(this));
        } else {
            nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            nameText.setCompoundDrawablePadding(DensityUtils.dp2px(this, 0));
            nameLayout.setOnClickListener(null);
        }

        nameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The edit screen's result comes back to onActivityResult under REQUEST_EDIT_NAME.
     */
    final void openNameEdit() {
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        Intent intent = new Intent(this, GroupNameEditActivity.class);
        intent.putExtra("args", args);
        startActivityForResult(intent, REQUEST_EDIT_NAME);
    }

    private void updateExpose() {
        validateSwitch.setOnCheckedChangeListener(null);
        // updatePublic checks the same getModifyExpose flag, so the validation row and the public
        // row are always shown or hidden together.
        if (groupAuth.getModifyExpose() == 0) {
            validateLayout.setVisibility(View.GONE);
        } else {
            // An isCheck of 0 turns the switch off; any other value turns it on.
            if (group.getIsCheck() == 0) {
                validateSwitch.setChecked(false);
            } else {
                validateSwitch.setChecked(true);
            }
            validateSwitch.setOnEditorActionListener(new EditorEnterListener(this));
            validateSwitch.setOnCheckedChangeListener(new EditorSwitchListener(this));
            validateLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updatePublic() {
        publicSwitch.setOnCheckedChangeListener(null);
        if (groupAuth.getModifyExpose() == 0) {
            publicLayout.setVisibility(View.GONE);
        } else {
            // Here only an isShow of 1 turns the switch on, the reverse default of the validation
            // row.
            if (group.getIsShow() == 1) {
                publicSwitch.setChecked(true);
            } else {
                publicSwitch.setChecked(false);
            }
            publicSwitch.setOnEditorActionListener(new EditorDoneListener(this));
            publicSwitch.setOnCheckedChangeListener(new EditorToggleListener(this));
            publicLayout.setVisibility(View.VISIBLE);
        }
    }

    final void toggleCheck(){
        // 1 becomes 0 and any other value becomes 1.
        int nextState = group.getIsCheck() == 1 ? 0 : 1;
        String apiUrl = ApiUrls.updateCircleCheck(
                userInfo.getId(), group.getId(), nextState);

        Bundle args = new Bundle();
        args.putString("apiUrl", apiUrl);
        loaderManager.destroyLoader(REQUEST_TOGGLE_CHECK);
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(REQUEST_TOGGLE_CHECK, args, new ApiResultCallbacks(REQUEST_TOGGLE_CHECK));
    }

    final void toggleShow() {
        // 0 becomes 1 and any other value becomes 0, the reverse default of toggleCheck; for
        // example, an isShow of 2 requests 0.
        int nextState = group.getIsShow() == 0 ? 1 : 0;
        String apiUrl = ApiUrls.updateCircleIsShow(
                userInfo.getId(), group.getId(), nextState);

        Bundle args = new Bundle();
        args.putString("apiUrl", apiUrl);
        loaderManager.destroyLoader(REQUEST_TOGGLE_SHOW);
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(REQUEST_TOGGLE_SHOW, args, new ApiResultCallbacks(REQUEST_TOGGLE_SHOW));
    }

    private void updateQuitButton() {
        GroupAuth auth = groupAuth;
        // Only a joined group (status_join 1) gets a label and listener here; otherwise the button
        // keeps its layout text and gets no listener from this method.
        if (group.getStatus_join() == 1) {
            // A dismiss permission of 1 labels the button "dismiss group"; anything else labels it
            // "quit group", each with its own listener.
            if (auth.getDismiss() == 1) {
                btnQuit.setText("解散小组");
                btnQuit.setOnClickListener(new EditorMenuClickListener(this));
            } else {
                btnQuit.setText("退出小组");
                btnQuit.setOnClickListener(new EditorLeaveListener(this));
            }
        }
    }

    /**
     * Quit and dismiss pass their URL under "url" and parse it with DepDataLoader into
     * TData<String>, whereas the toggles use "apiUrl" with DataLoader.
     */
    final void quitGroup() {
        loaderManager.destroyLoader(REQUEST_QUIT);
        loadingView.setVisibility(View.VISIBLE);

        Bundle args = new Bundle();
        args.putString("url", ApiUrls.quitCircleAlt(userInfo.getId(), group.getId()));
        loaderManager.initLoader(REQUEST_QUIT, args, new QuitGroupCallbacks());
    }

    /**
     * Callbacks for REQUEST_QUIT; any other id gets a null loader.
     */
    private class QuitGroupCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            if (id == REQUEST_QUIT) {
                return new DepDataLoader<String>(GroupProfileEditorActivity.this, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            // These are raw LoaderCallbacks, so the casts rely on the DepDataLoader created above
            // producing a TData<String>.
            onQuitResult((Loader<TData<String>>) loader, (TData<String>) result);
        }

        public void onLoaderReset(Loader loader) {
        }

        public void onQuitResult(Loader<TData<String>> loader,TData<String> tResult) {
            // The loader is destroyed on completion, so the finished result is not kept under this
            // id and a later quitGroup starts a new request.
            loaderManager.destroyLoader(REQUEST_QUIT);
            loadingView.setVisibility(View.GONE);
            // On success the group is removed from the local list and the in-memory copy is marked
            // as not joined with one fewer member; the caller then gets an "isQuit" result before
            // the screen closes.
            if (tResult.getResult() == 1) {
                GroupListHelper.getInstance(GroupProfileEditorActivity.this).removeGroup(
                        GroupProfileEditorActivity.this, group);
                group.setStatus_join(0);
                group.setMem_count(group.getMem_count() - 1);
                ToastUtils.showToast(GroupProfileEditorActivity.this, tResult.getMsg());

                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isQuit", true);
                data.putExtra("data", bundle);
                setResult(RESULT_OK, data);
                finish();
            } else {
                // If the server gives no error message, a string resource is used instead.
                String errorMsg = tResult.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = getString(R.string.message_quit_group_error);
                }
                ToastUtils.showToast(GroupProfileEditorActivity.this, errorMsg);
            }
        }
    }

    /**
     * This mirrors quitGroup, with the disband URL, REQUEST_DISMISS and its own callbacks.
     */
    final void dismissGroup() {
        loaderManager.destroyLoader(REQUEST_DISMISS);
        loadingView.setVisibility(View.VISIBLE);

        Bundle args = new Bundle();
        args.putString("url", ApiUrls.disbandCircleAlt(userInfo.getId(), group.getId()));
        loaderManager.initLoader(REQUEST_DISMISS, args, new DismissGroupCallbacks());
    }

    private class DismissGroupCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            if (id == REQUEST_DISMISS) {
                return new DepDataLoader<String>(GroupProfileEditorActivity.this, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            onDismissResult((Loader<TData<String>>) loader, (TData<String>) result);
        }

        public void onLoaderReset(Loader loader) {
        }

        public void onDismissResult(Loader<TData<String>> loader,TData<String> tResult) {
            loaderManager.destroyLoader(REQUEST_DISMISS);
            loadingView.setVisibility(View.GONE);
            // On success it follows the quit path: the group is removed from the local list, the
            // member count drops by one, and the caller gets an "isQuit" result.
            if (tResult.getResult() == 1) {
                GroupListHelper.getInstance(GroupProfileEditorActivity.this).removeGroup(
                        GroupProfileEditorActivity.this, group);
                group.setStatus_join(1);
                group.setMem_count(group.getMem_count() - 1);
                ToastUtils.showToast(GroupProfileEditorActivity.this, tResult.getMsg());

                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isQuit", true);
                data.putExtra("data", bundle);
                setResult(RESULT_OK, data);
                finish();
            } else {
                // If the server gives no error message, the dismiss-specific string resource is
                // used instead.
                String errorMsg = tResult.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = getString(R.string.message_dismiss_group_error);
                }
                ToastUtils.showToast(GroupProfileEditorActivity.this, errorMsg);
            }
        }
    }

    /**
     * Clears any visible reload prompt and its listener and shows loading before the refetch
     * starts.
     */
    final void loadGroupInfo() {
        loaderManager.destroyLoader(REQUEST_FETCH_LIST);
        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(null);
        loadingView.setVisibility(View.VISIBLE);

        Bundle args = new Bundle();
        String apiUrl = ApiUrls.getCircleWithBbsid(
                group.getId(), group.getBbsid(), userInfo.getId(), 256);
        args.putString("url", apiUrl);
        loaderManager.initLoader(REQUEST_FETCH_LIST, args, new GroupInfoCallbacks());
    }

    final void bindMessageAlert() {
        messageAlertSwitch.setOnCheckedChangeListener(null);
        GroupListHelper.getInstance(this).loadGroup(this, group.getId(),
                new BranchStateCallback(this));
    }

    class GroupInfoCallbacks implements LoaderManager.LoaderCallbacks {
        final GroupProfileEditorActivity activity = GroupProfileEditorActivity.this;

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            if (id == REQUEST_FETCH_LIST) {
                return new DepDataLoader<Group>(
                        GroupProfileEditorActivity.this, args, Group.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            onGroupInfoResult((Loader<TData<Group>>) loader, (TData<Group>) result);
        }

        public void onLoaderReset(Loader loader) {
        }

        /**
         * Whether the fetch succeeds or fails, it hides loading and frees REQUEST_FETCH_LIST, so a
         * retry can start a new loader.
         */
        public void onGroupInfoResult(Loader<TData<Group>> loader, TData<Group> tResult) {
            loadingView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            loaderManager.destroyLoader(REQUEST_FETCH_LIST);
            if (tResult.getResult() == 1) {
                // The fetched group replaces the local one. A missing GroupAuth is created and
                // stored back on the group so that the group and groupAuth refer to the same
                // object.
                group = tResult.getData();
                groupAuth = group.getGroupAuth();
                if (groupAuth == null) {
                    groupAuth = new GroupAuth();
                    group.setGroupAuth(groupAuth);
                }
                // The screen now matches the server, so the pending-reload flag is cleared before
                // the redraw.
                reloadStatus = false;
                refreshViews();
            } else {
                // On failure the reload view is shown with a listener built on these callbacks,
                // and the error toast falls back to a fixed message.
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new EditorInnerClickListener(this));
                String errorMsg = tResult.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = "小组信息获取失败";
                }
                ToastUtils.showToast(GroupProfileEditorActivity.this, errorMsg);
            }
        }
    }

    /**
     * One class serves all three toggle requests; the stored requestCode decides which loader is
     * destroyed when the result arrives.
     */
    private class ApiResultCallbacks implements LoaderManager.LoaderCallbacks {

        private int requestCode;

        ApiResultCallbacks(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            if (id == REQUEST_TOGGLE_CHECK
                    || id == REQUEST_TOGGLE_SHOW
                    || id == REQUEST_TOGGLE_VISIBLE) {
                // DataLoader returns a raw Result, which onApiResult parses as JSON itself instead
                // of going through TData.
                return new DataLoader(GroupProfileEditorActivity.this, args);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            onApiResult((Loader<Result>) loader, (Result) result);
        }

        public void onLoaderReset(Loader loader) {
        }

        public void onApiResult(Loader<Result> loader, Result result) {
            loaderManager.destroyLoader(requestCode);
            // There are three outcomes. JSON with result 1 shows a toast, sets reloadStatus and
            // refetches, and the loading view stays up until the refetch ends. Any other JSON
            // result or a parse error hides loading and calls refreshViews, which resets the
            // switch to the unchanged model. An empty body shows the Result message and does the
            // same reset. For example, the body {"result":0,"errorMsg":"x"} shows "x" and returns
            // the switch to its earlier state.
            if (!StringUtils.isEmpty(result.getRawData())) {
                try {
                    JSONObject temp = new JSONObject(result.getRawData());
                    // optInt returns 0 when "result" is missing, so a body without it counts as a
                    // failure.
                    if (temp.optInt("result") == 1) {
                        reloadStatus = true;
                        String toastMsg = temp.optString("msg");
                        ToastUtils.showMessage(GroupProfileEditorActivity.this, toastMsg);
                        loadGroupInfo();
                    } else {
                        String errorMsg = temp.optString("errorMsg");
                        ToastUtils.showMessage(GroupProfileEditorActivity.this, errorMsg);
                        loadingView.setVisibility(View.GONE);
                        refreshViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingView.setVisibility(View.GONE);
                    refreshViews();
                }
            } else {
                String errorMsg = result.getMessage();
                ToastUtils.showMessage(GroupProfileEditorActivity.this, errorMsg);
                loadingView.setVisibility(View.GONE);
                refreshViews();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A name edit is applied only when it returns RESULT_OK with a "data" bundle that holds a
        // "group"; if any piece is missing, the screen stays unchanged.
        if (requestCode == REQUEST_EDIT_NAME && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle args = data.getBundleExtra("data");
                if (args != null) {
                    Group tempGroup = args.getParcelable("group");
                    if (tempGroup != null) {
                        GroupListHelper.getInstance(this).updateGroup(this, tempGroup, new GroupNameMerger(this));
                        // Only the name is copied onto the local group; its other fields and
                        // groupAuth are kept.
                        group.setName(tempGroup.getName());
                        refreshViews();
                    }
                }
            }
        }
    }

    /**
     * Back always returns RESULT_OK with the current group and reloadStatus under "data", so the
     * caller receives any changes made on this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        args.putBoolean("reloadStatus", reloadStatus);
        intent.putExtra("data", args);
        setResult(RESULT_OK, intent);
        finish();
    }
}
