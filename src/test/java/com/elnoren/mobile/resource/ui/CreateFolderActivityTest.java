/*
 * Drives CreateFolderActivity. Pressing the right button with no name must leave the activity
 * open. With a name entered, the folder is created and the activity finishes, and the test waits
 * for that finish before reading the local library and the server's library. The folder must be
 * the user's only folder in the DAO, carry share type 2, and have its key listed on the server.
 */
package com.elnoren.mobile.resource.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceTestSupport;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * "新建文件夹" from the "+" menu creates the folder on the server and keeps it in the library,
 * private unless made public; an empty name is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class CreateFolderActivityTest {

    @Test
    public void folderIsCreatedOnServerAndKept() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        CreateFolderActivity activity = Robolectric.buildActivity(CreateFolderActivity.class,
                new Intent(app, CreateFolderActivity.class)).setup().get();
        AccountTestSupport.tap(activity.findViewById(R.id.btnRight));
        // A refused name leaves the activity running, so isFinishing stays false.
        assertTrue("an empty name is refused", !activity.isFinishing());

        ((EditText) activity.findViewById(R.id.etName)).setText("读书笔记");
        AccountTestSupport.tap(activity.findViewById(R.id.btnRight));
        // The create call completes asynchronously, and the activity finishing is the sign that it
        // succeeded.
        AccountTestSupport.settle(activity::isFinishing);

        UserInfo user = AccountManager.getInstance(app).getCurrentUser();
        // This lists the user's folders in the user's unit, and a freshly signed-in account has
        // only the one just made.
        List<Resource> folders = ResourceDao.getInstance(app).queryTertiaryList(user.getId(), user.getUnitId());
        assertEquals(1, folders.size());
        FolderInfo info = ResourceUtils.getFolderInfo(folders.get(0));
        assertEquals("读书笔记", info.getFolderName());
        // A folder saved without being made public is expected to carry share type 2.
        assertEquals(2, info.getShareType());
        assertTrue(ResourceTestSupport.serverLibrary().contains(folders.get(0).getKey()));
    }
}
