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

import com.elnoren.fanya.common.CoursesTestSupport;
import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.CloudDiskFile;
import com.elnoren.mobile.resource.ResourceCategory;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudDisk1ActivityTest {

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

    private static CloudDisk1Activity openDisk() throws InterruptedException {
        CloudDisk1Activity activity = Robolectric.buildActivity(CloudDisk1Activity.class).setup().get();
        CoursesTestSupport.settle(() -> !names(activity).isEmpty());
        return activity;
    }

    /** D1: the root of my cloud disk lists its folders and files. */
    @Test
    public void browseTheRootOfTheDisk() throws Exception {
        CoursesTestSupport.signedIn("1001", "zhangsan");
        CloudDisk1Activity activity = openDisk();
        assertTrue(names(activity).contains("我的文档"));
        assertTrue(names(activity).contains("讲义.docx"));
    }

    /** D4: a folder created from the disk is listed afterwards; D2: deleting it removes it. */
    @Test
    public void createdFolderIsListedAndCanBeDeleted() throws Exception {
        CoursesTestSupport.signedIn("1001", "zhangsan");
        CloudCreateFolderActivity create = Robolectric.buildActivity(CloudCreateFolderActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.editGroupName)).setText("实验报告");
        AccountTestSupport.tap(create.findViewById(R.id.btnRight));
        CoursesTestSupport.settle(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        CloudDisk1Activity disk = openDisk();
        assertTrue(names(disk).contains("实验报告"));

        CloudDiskFile folder = new CloudDiskFile();
        folder.setName("实验报告");
        disk.new OnFileActionListener().onDelete(folder);
        new ConfirmDeleteListener(disk, folder).onClick(new android.app.AlertDialog.Builder(disk).create(), 0);
        CoursesTestSupport.settle(() -> !names(disk).contains("实验报告"));
        assertFalse(names(disk).contains("实验报告"));
        assertFalse(names(openDisk()).contains("实验报告"));
    }

    /** D3: a file of my disk collected from its detail screen is in my library. */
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
        CoursesTestSupport.settle(() -> "已收藏".contentEquals(collect.getText()));
        assertEquals("已收藏", collect.getText().toString());
        assertTrue(ResourceDao.getInstance(app).exists("1001", "100", file.getDownPath(), ResourceCategory.CATA_CLOUD));
    }
}
