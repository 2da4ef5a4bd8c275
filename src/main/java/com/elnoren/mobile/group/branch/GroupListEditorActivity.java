/*
 * Lets the user reorganise a group list in one of two modes, picked by the "option" string inside
 * the "args" bundle. In edit mode it lists the current folder's unpinned groups and folders,
 * supports drag reordering and multi-selection, and on finish posts the new order; its move button
 * opens a second instance of itself in move mode through createIntent. In move mode it lists only
 * folders, with a synthetic root node first, and a tap posts a move request for the groups passed
 * in "movedList". Both requests run through LoaderManager with EntityLoaderCallbacks, and
 * onLoadResult ends the screen with a "result" bundle that the opener reads in onActivityResult.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.login.AccountHelper;
import com.elnoren.mobile.user.UserInfo;
import com.android.common.utils.ClickUtils;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtil;
import com.fanzhou.util.ToastUtil;
import com.mobeta.android.dslv.DragSortListView;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListEditorActivity extends BaseActivity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        GroupListAdapter.SelectionListener,
        DataLoader.OnCompleteListener,
        DragSortListView.DropListener {

    /**
     * Used as the loader id of the move request, not as an activity request code.
     */
    private static final int REQUEST_CREATE_FAVORITE_FOLDER = 32816;
    /**
     * Loader id of the sort upload.
     */
    private static final int REQUEST_SAVE_SORT = 32817;
    /**
     * Activity request codes for the folder creation screen and for the move-mode instance started
     * from edit mode.
     */
    private static final int REQUEST_CREATE_GROUP_FOLDER = 36912;
    private static final int REQUEST_MOVE = 36913;

    public static final String EXTRA_OPTION = "option";
    public static final String OPTION_MOVE = "move";
    public static final String OPTION_EDIT = "edit";

    private String mOption;

    private Group mRootFolder;//小组列表根目录
    private Group mCurrentFolder;//当前目录
    /**
     * Maps a folder's folderId to its first visible list position, so showFolder can restore the
     * scroll when that folder is shown again.
     */
    private Map<Long, Integer> mScrollRecordMap = new HashMap<Long, Integer>();
    /**
     * In move mode, the groups being moved; their ids become the comma-joined circleId field, and
     * any folder among them is refused as a target.
     */
    private List<Group> mChildren = new ArrayList<Group>();//要移动的小组列表

    private Button mBackButton;
    private Button mSelectAllButton;//全选
    private TextView mTitle;//标题
    private Button mRight;//右按键
    private DragSortListView mDragSortListView;
    private GroupListAdapter mGroupListAdapter;
    /**
     * Rows currently shown and the list the adapter was built with; drop reorders it in place, and
     * saveSort sends it in this order.
     */
    private List<Group> mGroupList = new ArrayList<Group>();
    private View mLoading;//加载Loading
    private View mEditToolbar; //底部编辑工具条
    private Button mMoveButton;
    private Button mDeleteButton;
    /**
     * Folders created on this screen, returned to the caller under "newFolderList".
     */
    private List<Group> mNewFolderList = new ArrayList<Group>();//新建的文件夹列表

    /**
     * Returned as "moved" and "changed"; each is set only after a request reports status 1, or,
     * for changed, in onActivityResult.
     */
    private boolean mMoved;
    private boolean mChanged;
    /**
     * Groups selected in edit mode; isSelected matches them by id, while the select-all logic
     * matches by id or bbsid.
     */
    private List<Group> mSelectedList = new ArrayList<Group>();//选中的小组列表

    /**
     * Reads its whole configuration from the "args" bundle. initGroups must run before
     * initEditFolder because findGroup searches mRootFolder, and initViews must run before
     * showFolder because showFolder fills the adapter and moves the list view.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list_editor);
        Bundle args = getIntent().getBundleExtra("args");
        mOption = args.getString(EXTRA_OPTION);
        //获取所有小组列表
        initGroups();
        if (isEditMode()) {//编辑模式操作列表
            Group rootFolder = args.getParcelable("editFolder");
            initEditFolder(rootFolder);
        } else if (isMoveMode()) {//移动操作
            // Move mode starts at the top level, whose first entry is the root node added by
            // initGroups.
            mCurrentFolder = mRootFolder;
            ArrayList<Group> movedFolder = args.getParcelableArrayList("movedList");
            if (movedFolder != null) {
                mChildren.addAll(movedFolder);
            }
        }
        initViews();//初始化Ui控件
        showFolder(mCurrentFolder);//显示当前要显示的目录
    }

    /**
     * 获取小组列表
     * 移动时:在首位加一个“根目录”节点
     */
    private void initGroups() {
        // The helper's top-level entries are appended to mRootFolder's list; addAll adds the same
        // Group references, so changes to those objects are seen by both.
        mRootFolder = GroupListHelper.createRootGroup();
        Group groupRoot = GroupListHelper.getInstance(this).getRootGroup();
        mRootFolder.getList().addAll(groupRoot.getList());
        if (mRootFolder.getList() == null) {
            mRootFolder.setList(new ArrayList<Group>());
        }
        if (isMoveMode()) {
            // Index 0 makes the top level selectable as a move target: in move mode showFolder
            // keeps only entries with isFolder 1, which createRootNode sets.
            mRootFolder.getList().add(0, createRootNode());
        }
    }

    /**
     * Builds the intent for move mode; onCreate reads "option" and "movedList" from the "args"
     * bundle, and the groups listed there are what moveTo sends.
     */
    public static Intent createIntent(Context context, Group rootFolder,
                                      ArrayList<Group> movedFolder) {
        Intent intent = new Intent(context, GroupListEditorActivity.class);
        Bundle args = new Bundle();
        args.putString(EXTRA_OPTION, OPTION_MOVE);
        args.putParcelable("rootFolder", rootFolder);
        args.putParcelableArrayList("movedList", movedFolder);
        intent.putExtra("args", args);
        return intent;
    }

    /**
     * 编辑模式操作列表
     *
     * @param rootFolder 编辑模式选择的目录
     */
    private void initEditFolder(Group rootFolder) {
        // If the folder to edit is not found or has an empty id, editing falls back to the top
        // level.
        Group group = findGroup(rootFolder.getId());
        mCurrentFolder = group == null ? mRootFolder : group;
    }

    private boolean isMoveMode() {
        return StringUtil.isEqual(mOption, OPTION_MOVE);
    }

    private boolean isEditMode() {
        return StringUtil.isEqual(mOption, OPTION_EDIT);
    }

    private void initViews() {
        mBackButton = (Button) findViewById(R.id.btnLeft);
        mBackButton.setOnClickListener(this);
        mSelectAllButton = (Button) findViewById(R.id.btnLeft2);
        mSelectAllButton.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tvTitle);
        if (isMoveMode()) {
            mTitle.setText("移动到");
        } else if (isEditMode()) {
            mTitle.setText("长按拖动排序");
        }
        mRight = (Button) findViewById(R.id.btnRight);
        mRight.setOnClickListener(this);
        mDragSortListView = (DragSortListView) findViewById(R.id.lv_group);
        // Drag setup only touches the list view, so it can run before the adapter exists.
        initDragMode();
        mGroupListAdapter = new GroupListAdapter(this, mGroupList);
        mGroupListAdapter.setShowMessageTip(false);
        mGroupListAdapter.setShowOptions(false);
        mDragSortListView.setOnItemClickListener(this);
        mDragSortListView.setAdapter(mGroupListAdapter);
        mLoading = findViewById(R.id.loading);//loading

        mEditToolbar = findViewById(R.id.edit_toolbar);
        // initEditMode configures the adapter, so it has to follow the adapter's creation above.
        initEditMode();//初始化编辑模式:是否显示checkbox
        mMoveButton = (Button) findViewById(R.id.btn_move);
        mMoveButton.setOnClickListener(this);
        // Needs mMoveButton, found just above; it starts grey because the selection is still
        // empty.
        updateMoveButton();
        mDeleteButton = (Button) findViewById(R.id.btn_delete);
    }

    /**
     * Runs from showFolder and after every selection change, so the select-all label follows the
     * current selection.
     */
    private void updateTitleBar() {
        if (isMoveMode()) {
            mRight.setText("");
            // In move mode the right button shows only the create-folder icon; in edit mode it
            // becomes the finish button that triggers saveSort.
            mRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.note_create_folder, 0, 0, 0);
            mRight.setVisibility(View.VISIBLE);
        } else if (isEditMode()) {
            if (isAllSelected()) {
                mSelectAllButton.setText("取消全选");
            } else {
                mSelectAllButton.setText("全选");
            }
            mSelectAllButton.setTextColor(Color.parseColor("#0099FF"));
            mSelectAllButton.setVisibility(View.VISIBLE);
            mRight.setText(getResources().getString(R.string.pcenter_notes_edit_finish));
            mRight.setTextColor(Color.parseColor("#0099FF"));
            mRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only rows with isFolder 0 are checked, and a row counts as selected when a selected entry
     * shares its non-empty id or its non-empty bbsid. Example: rows [folder F, group A] with A
     * selected give true; an empty list gives false, while a list of folders only gives true
     * because every row is skipped.
     */
    private boolean isAllSelected() {
        if (mGroupList.isEmpty()) {
            return false;
        }
        for (Group group : mGroupList) {
            if (group.getIsFolder() != 0) {
                continue;
            }
            boolean exist = false;
            for (Group folder : mSelectedList) {
                boolean idEquals = (!StringUtil.isEmpty(folder.getId()) && StringUtil.isEqual(folder.getId(), group.getId()));
                boolean bbsidEquals = (
                        !StringUtil.isEmpty(folder.getBbsid()) && StringUtil.isEqual(folder.getBbsid(), group.getBbsid()));
                if (idEquals || bbsidEquals) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                return false;
            }
        }
        return true;
    }

    /**
     * Switches between selecting and clearing every non-folder row, using the same id-or-bbsid
     * match as isAllSelected, then refreshes the rows, the move button colour and the title.
     */
    private void toggleSelectAll() {
        if (isAllSelected()) {
            for (Group group : mGroupList) {
                if (group.getIsFolder() != 0) {
                    continue;
                }
                for (int i = 0; i < mSelectedList.size(); i++) {
                    Group folder = mSelectedList.get(i);
                    boolean idEquals = (
                            !StringUtil.isEmpty(folder.getId()) && StringUtil.isEqual(folder.getId(), group.getId()));
                    boolean bbsidEquals = (
                            !StringUtil.isEmpty(folder.getBbsid()) && StringUtil.isEqual(folder.getBbsid(), group.getBbsid()));
                    if (idEquals || bbsidEquals) {
                        // Only the first matching entry is removed, and the break keeps the index
                        // loop from running on a shifted list.
                        mSelectedList.remove(i);
                        break;
                    }
                }
            }
        } else {
            for (Group group : mGroupList) {
                if (group.getIsFolder() != 0) {
                    continue;
                }
                boolean exist = false;
                for (Group folder : mSelectedList) {
                    boolean idEquals = (
                            !StringUtil.isEmpty(folder.getId()) && StringUtil.isEqual(folder.getId(), group.getId()));
                    boolean bbsidEquals = (
                            !StringUtil.isEmpty(folder.getBbsid()) && StringUtil.isEqual(folder.getBbsid(), group.getBbsid()));
                    if (idEquals || bbsidEquals) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    // Folders are never added here, so select-all never makes canMove fail.
                    mSelectedList.add(group);
                }
            }
        }
        mGroupListAdapter.notifyDataSetChanged();
        updateMoveButton();
        updateTitleBar();
    }

    /**
     * Dragging is on only in edit mode, where drop is registered to reorder mGroupList.
     */
    private void initDragMode() {
        if (isMoveMode()) {
            mDragSortListView.setDragEnabled(false);
        } else if (isEditMode()) {
            mDragSortListView.setDragEnabled(true);
            mDragSortListView.setDropListener(this);
        } else {
            mDragSortListView.setDragEnabled(false);
        }
    }

    /**
     * The adapter's checkbox flag is set to false here, and onItemClick then lets a row tap flip a
     * group's checkbox but not a folder's.
     */
    private void initEditMode() {
        if (isEditMode()) {
            mGroupListAdapter.setSelectMode(true);
            mGroupListAdapter.setCheckboxEnabled(false);
            mGroupListAdapter.setSelectionListener(this);
            mEditToolbar.setVisibility(View.VISIBLE);
        } else {
            mEditToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Only recolours the button; it stays clickable, and onClick re-checks canMove to choose a
     * toast.
     */
    private void updateMoveButton() {
        if (canMove()) {
            mMoveButton.setTextColor(Color.parseColor("#0099FF"));
        } else {
            mMoveButton.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * 移动菜单是否可点击
     *
     * @return 选中的列表不为空且不含文件夹
     */
    private boolean canMove() {
        // An empty selection, or any folder within it, rules out moving.
        if (mSelectedList.isEmpty()) {
            return false;
        }
        for (Group group : mSelectedList) {
            if (group.getIsFolder() == 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnLeft) {//返回
            onBackPressed();
        } else if (id == R.id.btnLeft2) {//全选
            toggleSelectAll();
        } else if (id == R.id.btnRight) {//新建文件夹 或者 完成
            if (isMoveMode()) {
                createFolder();
            } else if (isEditMode()) {
                saveSort();
            }
        } else if (id == R.id.btn_move) {//编辑状态:移动
            if (canMove()) {
                // The move-mode instance receives a copy of the selection; its answer comes back
                // in onActivityResult under REQUEST_MOVE.
                ArrayList<Group> groups = new ArrayList<Group>();
                groups.addAll(mSelectedList);
                startActivityForResult(
                        GroupListEditorActivity.createIntent(this, mRootFolder, groups)
                        , REQUEST_MOVE);
            } else {
                // Picks the toast by the reason canMove failed: nothing selected, or a folder
                // among the selection.
                if (mSelectedList.isEmpty()) {
                    ToastUtil.showToast(this, "请选择要移动的小组");
                } else {
                    ToastUtil.showToast(this, "文件夹不支持移动");
                }
            }
        } else if (id == R.id.btn_delete) {//删除

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps within 100 ms of the previous one are ignored, so a double tap cannot start two
        // move requests.
        if (ClickUtils.isFastClick(100L)) {
            return;
        }
        Group group = (Group) parent.getItemAtPosition(position);
        if (isMoveMode()) {
            // A target is refused when it is one of the folders being moved.
            if (canMoveTo(group)) {//不能移动到正在移动的文件夹
                moveTo(group);
            } else {
                ToastUtil.showToast(this, "不能移动到此目录");
            }
        } else if (isEditMode()) {
            // Tapping a row flips its checkbox; a folder row is flipped only while the adapter's
            // checkbox flag is on.
            if (group.getIsFolder() == 0
                    || (group.getIsFolder() == 1 && mGroupListAdapter.isCheckboxEnabled())) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_selector);
                if (checkBox != null) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        }
    }

    /**
     * Reorders only the displayed list: drop(0, 2) on [A, B, C] removes A to give [B, C], then
     * inserts it at 2 to give [B, C, A]. mCurrentFolder's list keeps the old order, which
     * isOrderChanged compares against.
     */
    @Override
    public void drop(int from, int to) {
        if (from != to) {
            Group moveGroup = mGroupList.remove(from);
            mGroupList.add(to, moveGroup);
            mGroupListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches by id only, unlike the id-or-bbsid match in isAllSelected.
     */
    @Override
    public boolean isSelected(Group group) {
        boolean exist = false;
        for (Group folder : mSelectedList) {
            if (StringUtil.isEqual(folder.getId(), group.getId())) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Unchecking removes the first entry with the same id; checking appends the group as given.
     */
    @Override
    public void onSelectionChanged(Group group, boolean checked) {
        if (!checked) {
            Iterator<Group> iterator = mSelectedList.iterator();
            while (iterator.hasNext()) {
                if (StringUtil.isEqual(iterator.next().getId(), group.getId())) {
                    iterator.remove();
                    break;
                }
            }
        } else {
            mSelectedList.add(group);
        }
        updateMoveButton();
        updateTitleBar();
    }

    private void createFolder() {
        startActivityForResult(GroupFolderEditorActivity.createIntent(this), REQUEST_CREATE_GROUP_FOLDER);
    }

    /**
     * Sends the edited order of the current folder and finishes once the server answers.
     */
    private void saveSort() {
        //保存群组直接排序
        getSupportLoaderManager().destroyLoader(REQUEST_SAVE_SORT);
        // The previous sort loader was destroyed above so that initLoader builds a new one
        // carrying this body, since initLoader reuses an existing loader with the same id. The
        // finish button stays disabled until handleResult re-enables it.
        mRight.setEnabled(false);
        boolean sorted = isOrderChanged();
        // With the order unchanged nothing is sent, and the screen ends with changed still false.
        if (!sorted) {
            onBackPressed();
            return;
        }
        try {
            JSONArray array = new JSONArray();
            List<Group> groups = new ArrayList<Group>();
            // Pinned groups are not shown in edit mode, so they are taken from the folder's own
            // list and placed first, keeping their relative order.
            List<Group> original = mCurrentFolder.getList();
            for (Group group : original) {
                if (group.getTop() == 1) {//置顶
                    groups.add(group);
                }
            }
            groups.addAll(mGroupList);
            // Each entry's sort value is its position in the combined list. Example: pinned P with
            // displayed rows [B, A] yields P as 0, B as 1 and A as 2.
            for (int i = 0; i < groups.size(); i++) {
                Group group = groups.get(i);
                JSONObject object = new JSONObject();
                object.put("id", group.getId());
                object.put("isFolder", group.getIsFolder());
                object.put("sort", i);
                array.put(object);
            }
            MultipartEntity data = new MultipartEntity();
            // The whole order goes as one JSON array string in the "circle_sort" part, encoded as
            // UTF-8.
            data.addPart("circle_sort",
                    new StringBody(array.toString(), Charset.forName("UTF-8")));
            UserInfo info = AccountHelper.getInstance(this).getUserInfo();
            String apiUrl = ApiUrls.getGroupSortUrl(info.getId());
            Bundle args = new Bundle();
            args.putString("apiUrl", apiUrl);
            getSupportLoaderManager().initLoader(REQUEST_SAVE_SORT, args,
                    new EntityLoaderCallbacks(data));
            mLoading.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            onBackPressed();
        }
    }

    /**
     * Rebuilds the unpinned folder-and-group list with the same filter as showFolder and compares
     * it with mGroupList: a size difference, or any position whose ids differ, counts as a change.
     */
    private boolean isOrderChanged() {
        //集合拖动前顺序与之后顺序是否不一样
        List<Group> origin = new ArrayList<Group>();
        for (Group group : mCurrentFolder.getList()) {
            if ((group.getIsFolder() == 1 || group.getIsFolder() == 0)
                    && group.getTop() == 0) {
                origin.add(group);
            }
        }
        if (origin.size() != mGroupList.size()) {
            return true;
        }
        Iterator<Group> originIterator = origin.iterator();
        Iterator<Group> targetIterator = mGroupList.iterator();
        while (originIterator.hasNext()) {
            Group originGroup = originIterator.next();
            Group targetGroup = targetIterator.next();
            if (!StringUtil.isEqual(originGroup.getId(), targetGroup.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only folders in mChildren block a target; a plain group with the same id does not.
     */
    private boolean canMoveTo(Group other) {
        for (Group group : mChildren) {
            if (group.getIsFolder() == 1 && StringUtil.isEqual(group.getId(), other.getId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Destroying the previous move loader first makes initLoader create a new one with this
     * request's body.
     */
    private void moveTo(Group targetFolder) {
        getSupportLoaderManager().destroyLoader(REQUEST_CREATE_FAVORITE_FOLDER);
        try {
            UserInfo info = AccountHelper.getInstance(this).getUserInfo();
            Bundle args = new Bundle();
            // Joins the moved ids with commas, so ids 11, 12 and 13 become "11,12,13"; with one id
            // the loop is skipped and only that id is added. An empty mChildren makes the
            // last-element read throw, and the catch below only logs it.
            String groupIds = "";
            for (int i = 0; i < mChildren.size() - 1; i++) {
                groupIds += mChildren.get(i).getId() + ",";
            }
            groupIds += mChildren.get(mChildren.size() - 1).getId();
            args.putString("apiUrl", ApiUrls.getMoveGroupUrl());
            MultipartEntity data = new MultipartEntity();
            data.addPart("uid", new StringBody(info.getId(), Charset.forName("UTF-8")));
            data.addPart("circleId", new StringBody(groupIds, Charset.forName("UTF-8")));
            // The target's id becomes folderId, which is "0" for the root node; this part uses the
            // StringBody constructor without a charset.
            data.addPart("folderId", new StringBody(targetFolder.getId()));
            getSupportLoaderManager().initLoader(REQUEST_CREATE_FAVORITE_FOLDER, args,
                    new EntityLoaderCallbacks(data));
            mLoading.setVisibility(View.VISIBLE);
            // The right button stays disabled until handleResult re-enables it.
            mRight.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DataLoader calls this as its completion listener; results of both request types are passed
     * to DataParser.parseResultStatus, and onLoadResult later reads the status and message from
     * the Result.
     */
    @Override
    public void onCompleteInBackground(int loaderId, Result result) {
        if (loaderId == REQUEST_CREATE_FAVORITE_FOLDER || loaderId == REQUEST_SAVE_SORT) {
            DataParser.parseResultStatus(this, result);
        }
    }

    /**
     * Carries the multipart body of one request into the DataLoader that LoaderManager creates for
     * it.
     */
    private final class EntityLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        private MultipartEntity entity;

        EntityLoaderCallbacks() {
        }

        EntityLoaderCallbacks(MultipartEntity entity) {
            this.entity = entity;
        }

        /**
         * A DataLoader is built only in move or edit mode; in any other mode this returns null.
         */
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = null;
            if (isMoveMode() || isEditMode()) {
                loader = new DataLoader(GroupListEditorActivity.this, args, entity);
            }
            if (loader != null) {
                loader.setOnCompleteListener(GroupListEditorActivity.this);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

        public void handleResult(Loader<Result> loader, Result result) {
            // Destroying the finished loader lets the next saveSort or moveTo start a fresh
            // request instead of receiving this result again.
            mLoading.setVisibility(View.GONE);
            getSupportLoaderManager().destroyLoader(loader.getId());
            mRight.setEnabled(true);
            onLoadResult(loader.getId(), result);
        }
    }

    /**
     * Status 1 counts as success. A successful move sets moved and finishes, and the toast still
     * shows while the screen closes; a successful sort sets changed and finishes quietly; failures
     * show the server message and keep the screen open.
     */
    private void onLoadResult(int loaderId, Result result) {
        if (loaderId == REQUEST_CREATE_FAVORITE_FOLDER) {
            String tips;
            if (result.getStatus() == 1) {
                mMoved = true;
                finishMove();
                tips = "操作成功";
            } else {
                tips = result.getMessage();
            }
            ToastUtil.showToast(this, tips);
        } else if (loaderId == REQUEST_SAVE_SORT) {
            if (result.getStatus() == 1) {
                mChanged = true;
                finishEdit();
            } else {
                ToastUtil.showToast(this, result.getMessage());
            }
        }
    }

    /**
     * In edit or move mode, back ends the screen with RESULT_OK and the current flags, so the
     * opener gets a result even when nothing changed.
     */
    @Override
    public void onBackPressed() {
        if (canGoUp()) {
            goUp();
        } else if (isEditMode()) {
            finishEdit();
        } else if (isMoveMode()) {
            finishMove();
        } else {
            super.onBackPressed();
        }
    }

    private boolean canGoUp() {
        return false;
    }

    private void goUp() {
        openFolder(mCurrentFolder.getParent(), true);
    }

    /**
     * Returns the folders created here, as a new list, together with the moved flag, both inside a
     * "result" bundle.
     */
    private void finishMove() {
        Intent intent = new Intent();
        Bundle args = new Bundle();
        ArrayList<Group> groups = new ArrayList<Group>();
        groups.addAll(mNewFolderList);
        args.putParcelableArrayList("newFolderList", groups);
        args.putBoolean("moved", mMoved);
        intent.putExtra("result", args);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The edit-mode result carries only the changed flag, under the "result" key.
     */
    private void finishEdit() {
        Intent intent = new Intent();
        Bundle args = new Bundle();
        args.putBoolean("changed", mChanged);
        intent.putExtra("result", args);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * 根目录节点
     *
     * @return 根目录对象
     */
    private Group createRootNode() {
        // Id "0" is what moveTo sends as folderId when the top level is picked; folderId -1 keys
        // this node in mScrollRecordMap, and the empty list keeps showFolder and findGroup away
        // from a null list.
        Group group = new Group();
        group.setIsFolder(1);
        group.setId("0");
        group.setFolderId(-1L);
        group.setName("根目录");
        group.setList(new ArrayList<Group>());
        return group;
    }

    /**
     * Saves the current folder's scroll position when going deeper and drops it when going back,
     * then shows the target.
     */
    private void openFolder(Group target, boolean back) {
        if (mCurrentFolder == null) {
            mCurrentFolder = target;
        }
        if (back) {
            mScrollRecordMap.remove(mCurrentFolder.getFolderId());
        } else {
            mScrollRecordMap.put(mCurrentFolder.getFolderId(),
                    mDragSortListView.getFirstVisiblePosition());
        }
        showFolder(target);
    }

    /**
     * The position is read before the rows change, so a stored position is applied only when it
     * differs. Move mode keeps folders only; edit mode keeps folders and groups that are not
     * pinned (top 0); any other mode leaves the list empty.
     */
    private void showFolder(Group target) {
        int position = mDragSortListView.getFirstVisiblePosition();
        mCurrentFolder = target;
        // A folder without a list gets an empty one, so the loops below and the later add in
        // onActivityResult can use it.
        if (target.getList() == null) {
            target.setList(new ArrayList<Group>());
        }
        mGroupList.clear();
        if (isMoveMode()) {//移动
            for (Group folder : target.getList()) {
                if (folder.getIsFolder() == 1) {
                    mGroupList.add(folder);
                }
            }
        } else if (isEditMode()) {
            for (Group group : target.getList()) {
                if ((group.getIsFolder() == 1 || group.getIsFolder() == 0)
                        && group.getTop() == 0) {
                    mGroupList.add(group);
                }
            }
        }
        mGroupListAdapter.notifyDataSetChanged();
        Integer pos = mScrollRecordMap.get(mCurrentFolder.getFolderId());
        if (pos != null && pos != position) {
            mDragSortListView.setSelection(pos);
        }
        updateTitleBar();
    }

    /**
     * 获取操作的目录
     */
    private Group findGroup(String id) {
        // Breadth-first search from mRootFolder: each level's children are checked before any
        // folder below them, only entries with isFolder 1 are descended into, and the first id
        // match wins. Null child lists are replaced with empty ones along the way.
        if (StringUtil.isEmpty(id)) {
            return null;
        }
        Queue<Group> queue = new ArrayDeque<Group>();
        queue.add(mRootFolder);
        while (queue.size() != 0) {
            Group parent = queue.poll();
            if (parent.getList() == null) {
                parent.setList(new ArrayList<Group>());
            } else {
                for (Group child : parent.getList()) {
                    if (StringUtil.isEqual(child.getId(), id)) {
                        return child;
                    } else if (child.getIsFolder() == 1) {
                        queue.add(child);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A newly created folder is attached under the current folder, recorded for finishMove,
        // and appended to the shown rows.
        if (requestCode == REQUEST_CREATE_GROUP_FOLDER) {//新建目录
            if (resultCode == RESULT_OK) {
                Bundle args = data.getBundleExtra("result");
                Group newFolder = args.getParcelable("folder");
                newFolder.setParent(mCurrentFolder);
                mCurrentFolder.getList().add(newFolder);
                mNewFolderList.add(newFolder);
                mGroupList.add(newFolder);
                mGroupListAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_MOVE) {//移动
            if (resultCode == RESULT_OK) {
                Bundle args = data.getBundleExtra("result");
                ArrayList<Group> newFolderList = args.getParcelableArrayList("newFolderList");
                boolean moved = args.getBoolean("moved");
                // The move-mode instance reported a move or new folders, so this screen also ends
                // with changed set.
                if (moved || !newFolderList.isEmpty()) {
                    mChanged = true;
                    finishEdit();
                }
            }
        }
    }
}
