/*
 * A form for a folder name and its privacy that works in three modes chosen from the intent. With
 * isFromGroup it creates or renames a group folder; otherwise a present resFolder is renamed, and
 * failing both a library folder is created. Group requests and library creation go to the server
 * through a RequestResultTask, and its callback finishes the work. A rename is written locally,
 * queued for the server with ResourceCloudService.sendLater, and the screen closes at once.
 * privacyType is read on save, and PrivacyRadioListener is handed this activity.
 */
package com.elnoren.mobile.resource.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.GroupFolder;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.FolderTreeManager;
import com.elnoren.mobile.resource.RequestResultTask;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

/**
 * Creates a folder in the library (under the folder given as args/parentFolder, or at the top),
 * renames one (extra "resFolder"), or, with "isFromGroup", creates or renames a group folder
 * (extra "groupFolder"). New folders are private (share type 2) unless the user picks public (0).
 */
public class CreateFolderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Share type of the new or renamed folder: 2 is private and the default, 0 is public. A rename
     * starts from the folder's own value.
     */
    int privacyType = 2;
    /**
     * A null parent, or one whose cfid is 0 or below, puts the new folder at the top, sent as
     * pcfid "0" and stored with pid 0.
     */
    FolderInfo parentFolder;
    View loadingView;
    View progressView;
    private EditText nameView;
    private Resource renamedFolder;
    private boolean fromGroup;
    private GroupFolder groupFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_folder);
        // The parent comes inside an "args" bundle, while the other extras are read directly from
        // the intent.
        Bundle args = getIntent().getBundleExtra("args");
        if (args != null) {
            parentFolder = args.getParcelable("parentFolder");
        }
        renamedFolder = getIntent().getParcelableExtra("resFolder");
        fromGroup = getIntent().getBooleanExtra("isFromGroup", false);
        groupFolder = getIntent().getParcelableExtra("groupFolder");

        TextView title = (TextView) findViewById(R.id.tvTitle);
        nameView = (EditText) findViewById(R.id.etName);
        loadingView = findViewById(R.id.viewLoading);
        progressView = findViewById(R.id.pbWait);
        RadioGroup privacy = (RadioGroup) findViewById(R.id.rgContainer);
        privacy.setOnCheckedChangeListener(new PrivacyRadioListener(this));
        Button back = (Button) findViewById(R.id.btnLeft);
        Button save = (Button) findViewById(R.id.btnRight);
        back.setOnClickListener(this);
        save.setOnClickListener(this);

        // A non-null folder info means rename mode. It fills the name and privacy from the
        // existing folder.
        FolderInfo renamed = ResourceUtils.getFolderInfo(renamedFolder);
        if (renamed != null) {
            title.setText(R.string.rename_folder);
            nameView.setText(renamed.getFolderName());
            privacyType = renamed.getShareType();
            // Only share type 0 checks the public button; any other value shows private.
            privacy.check(privacyType == 0 ? R.id.rbPublic : R.id.rbPrivate);
        } else if (fromGroup && groupFolder != null) {
            title.setText(R.string.rename_folder);
            nameView.setText(groupFolder.getName());
        } else {
            title.setText(R.string.create_folder);
        }
        // Group folders have no privacy choice, so the radio group is hidden and privacyType is
        // not sent for them.
        if (fromGroup) {
            privacy.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            finish();
        } else if (v.getId() == R.id.btnRight) {
            // The name is trimmed, so a name that is empty or only spaces stops here with a toast.
            String name = nameView.getText().toString().trim();
            if (StringUtils.isEmpty(name)) {
                ToastUtils.showText(this, getString(R.string.folder_name_empty));
                return;
            }
            submit(name);
        }
    }

    private void submit(String name) {
        UserInfo user = AccountManager.getInstance(this).getCurrentUser();
        FolderInfo renamed = ResourceUtils.getFolderInfo(renamedFolder);
        // Group mode is tested first, so with isFromGroup set a resFolder extra does not lead to a
        // local rename.
        if (fromGroup) {
            // With no groupFolder a group folder is created; otherwise the existing one is renamed
            // by its id.
            String url = groupFolder == null ? ApiUrls.getCreateGroupFolderUrl(user.getId(), name)
                    : ApiUrls.getRenameGroupFolderUrl(user.getId(), String.valueOf(groupFolder.getId()), name);
            RequestResultTask task = new RequestResultTask();
            task.setCallback(new GroupFolderSaveCallback(this));
            task.execute(url);
        } else if (renamed != null) {
            renamed.setFolderName(name);
            renamed.setShareType(privacyType);
            renamedFolder.setContent(new Gson().toJson(renamed));
            ResourceDao.getInstance(this).update(renamedFolder);
            ResourceCloudService.sendLater(this, renamedFolder);
            refreshFolders();
            finish();
        } else {
            // Worked: no parent, or a parent cfid of -1 or 0, sends "0"; a parent with cfid 57
            // sends "57".
            String pcfid = parentFolder == null || parentFolder.getCfid() <= 0 ? "0" : String.valueOf(parentFolder.getCfid());
            RequestResultTask task = new RequestResultTask();
            task.setFlag(true);
            task.setCallback(new CreateFolderTask2(this, name));
            task.execute(ApiUrls.getCreateFolderUrl(pcfid, name, privacyType, this));
        }
    }

    /** Stores the folder the server created (cfid is its id) in the library. */
    final void saveFolder(String cfid, String folderName) {
        // Stores the new folder for the current user and unit with the share type chosen on this
        // screen.
        UserInfo user = AccountManager.getInstance(this).getCurrentUser();
        FolderInfo info = new FolderInfo();
        try {
            // The cfid arrives as text. Any parse failure returns without storing anything and
            // without a message.
            info.setCfid(Long.parseLong(cfid.trim()));
        } catch (Exception e) {
            return;
        }
        // Worked: no parent, or parent cfid -1, gives pid 0; parent cfid 12 gives pid 12.
        info.setPid(parentFolder == null ? 0 : Math.max(0, parentFolder.getCfid()));
        info.setFolderName(folderName);
        info.setShareType(privacyType);
        info.setUid(user.getId());
        info.setUnitId(user.getUnitId());
        Resource resource = ResourceUtils.folderToResource(info);
        // The stored row takes the server's cfid, as text, for its id.
        resource.setId(String.valueOf(info.getCfid()));
        ResourceDao.getInstance(this).save(resource);
    }

    /**
     * Stamps the cache change time with the current time, then asks FolderTreeManager to update
     * its tree.
     */
    final void refreshFolders() {
        RssCacheUtil.setChangeTime(this, System.currentTimeMillis());
        FolderTreeManager.getInstance().update(this);
    }
}
