/*
 * Exercises the cloud disk screens: listing the root, creating and deleting a folder, and
 * collecting a file into the library. Each screen is built with Robolectric from the intent the
 * previous screen recorded. Each check waits with settle until the list or label reaches the
 * expected state, because the content appears only after the screens finish loading. Every
 * assertion on the disk contents goes through names, which reads the shown list's adapter.
 */
package com.elnoren.mobile.clouddisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;
import android.view.View;

import com.elnoren.fanya.common.CoursesTestSupport;
import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.CloudDiskFile;
import com.elnoren.mobile.resource.ResourceCategory;
import com.elnoren.mobile.resource.ResourceTestSupport;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudDisk1ActivityTest {

    /**
     * Reads the names straight from the adapter, so rows that have not been laid out yet are still
     * included. Any item that is not a CloudDiskFile is skipped.
     */
    private static List<String> names(CloudDisk1Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lvCloudDisk);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CloudDiskFile) {
                names.add(((CloudDiskFile) item).getName());
            }
        }
        return names;
    }

    /**
     * Opens a new disk screen and waits until at least one entry is listed, so callers read a
     * loaded list.
     */
    private static CloudDisk1Activity openDisk() throws InterruptedException {
        CloudDisk1Activity activity = Robolectric.buildActivity(CloudDisk1Activity.class).setup().get();
        CoursesTestSupport.settle(() -> !names(activity).isEmpty());
        return activity;
    }

    /** The root of my cloud disk lists its folders and files. */
    @Test
    public void browseTheRootOfTheDisk() throws Exception {
        CoursesTestSupport.signedIn("1001", "zhangsan");
        CloudDisk1Activity activity = openDisk();
        assertTrue(names(activity).contains("我的文档"));
        assertTrue(names(activity).contains("讲义.docx"));
    }

    /**
     * From the start: the personal tab's 云盘 row, 新建, a name, 完成: the folder is listed;
     * a swipe on its row shows 删除, a tap on it and 确定 delete it on the disk.
     */
    @Test
    public void createdFolderIsListedAndCanBeDeleted() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        // Adds the 云盘 app to the library so the personal tab has a yunpan row to tap. The JSON
        // gives its appId, its name and cataId 0.
        ResourceTestSupport.addToLibrary("", "0", "yunpan", "{\"appId\":\"yunpan\",\"name\":\"云盘\",\"cataId\":\"0\"}");
        MyAndFriendsSubDataFragment tab = ResourceTestSupport.personalTab(app);
        ListView library = (ListView) tab.getView().findViewById(R.id.listView);
        // The row exists only after the tab's list has loaded, so its index is looked up only once
        // settle has seen it.
        AccountTestSupport.settle(() -> ResourceTestSupport.row(library, "yunpan") >= 0);
        AccountTestSupport.tapRow(library, ResourceTestSupport.row(library, "yunpan"));
        // The disk screen is built from the intent the tap recorded, so it opens with whatever
        // extras the library row passed.
        CloudDisk1Activity disk = Robolectric.buildActivity(CloudDisk1Activity.class,
                ResourceTestSupport.nextStarted(tab.getActivity())).setup().get();
        CoursesTestSupport.settle(() -> !names(disk).isEmpty());

        AccountTestSupport.tap(disk.findViewById(R.id.btnRight));
        Intent toCreate = ResourceTestSupport.nextStarted(disk);
        CloudCreateFolderActivity create = Robolectric.buildActivity(CloudCreateFolderActivity.class, toCreate).setup().get();
        ((EditText) create.findViewById(R.id.editGroupName)).setText("实验报告");
        AccountTestSupport.tap(create.findViewById(R.id.btnRight));
        CoursesTestSupport.settle(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // Robolectric does not deliver an activity result by itself. The creation screen's result
        // is handed to the disk screen with the same request intent, the way Android would return
        // it.
        shadowOf(disk).receiveResult(toCreate, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        CoursesTestSupport.settle(() -> names(disk).contains("实验报告"));
        assertTrue(names(disk).contains("实验报告"));

        ListView list = (ListView) disk.findViewById(R.id.lvCloudDisk);
        // The assertion above shows the folder is in the list, so this walk over positions reaches
        // its row.
        int at = 0;
        while (!(list.getItemAtPosition(at) instanceof CloudDiskFile)
                || !"实验报告".equals(((CloudDiskFile) list.getItemAtPosition(at)).getName())) {
            at++;
        }
        // The swipe and the delete button need the on-screen row for this position, not only the
        // adapter item.
        View row = ResourceTestSupport.shownRow(list, at);
        ResourceTestSupport.swipeLeft(list, row);
        // btnRight2 is the 删除 button the swipe revealed. It opens a confirm dialog, and 确定 is
        // tapped in the latest dialog.
        AccountTestSupport.tap(row.findViewById(R.id.btnRight2));
        AccountTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        CoursesTestSupport.settle(() -> !names(disk).contains("实验报告"));
        assertFalse(names(disk).contains("实验报告"));
        // A newly opened disk screen loads the listing again. The folder's absence there shows it
        // was deleted on the disk, not only removed from this screen's list.
        assertFalse(names(openDisk()).contains("实验报告"));
    }

    /** A file of my disk collected from its detail screen is in my library. */
    @Test
    public void collectAFileIntoMyResources() throws Exception {
        Application app = CoursesTestSupport.signedIn("1001", "zhangsan");
        CloudDiskFile file = new CloudDiskFile();
        file.setName("讲义.docx");
        file.setIsfile(true);
        file.setSize("20480");
        file.setDownPath("http://downloads.example/disk/1001/讲义.docx");
        Bundle args = new Bundle();
        args.putParcelable("cloudFile", file);
        args.putString("parentPath", "");
        CloudFileDetailActivity detail = Robolectric.buildActivity(CloudFileDetailActivity.class,
                new Intent(app, CloudFileDetailActivity.class).putExtra("args", args)).setup().get();
        TextView collect = (TextView) detail.findViewById(R.id.tvCollect);
        AccountTestSupport.tap(collect);
        // The wait ends when the collect label changes to 已收藏. contentEquals compares against the
        // CharSequence the TextView holds.
        CoursesTestSupport.settle(() -> "已收藏".contentEquals(collect.getText()));
        assertEquals("已收藏", collect.getText().toString());
        // The library entry is looked up by the signed-in uid 1001, the file's download path and
        // the cloud category. This shows the collect stored the file keyed by its path.
        assertTrue(ResourceDao.getInstance(app).exists("1001", "100", file.getDownPath(), ResourceCategory.CATA_CLOUD));
    }
}
