/*
 * Exercises ResourceAdapter and ResourceListAdapter directly under Robolectric, with no server
 * involved. Rows are built with getView into a bare FrameLayout and their buttons are clicked in
 * place. A recording Host turns each callback into a short string, so one assertion can check the
 * order, position and key of every call. The first test covers an app row, a folder row and then
 * view-only mode on the same adapter; the second checks the citation line of a checkable list row.
 */
package com.elnoren.mobile.resource.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A library row's swipe buttons reach the host under the names it implements (delete, move,
 * rename for folders); another user's list (view-only) has no swipe buttons but a subscribe button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ResourceAdapterTest {

    /**
     * Appends one string per callback, in call order. The list is kept across the normal and
     * view-only phases, so the view-only subscribe is read at index 3, after the three swipe
     * clicks.
     */
    static class Host implements ResourceAdapter.ResourceHelper {
        final List<String> calls = new ArrayList<String>();

        @Override
        public void onDeleteClicked(int position, Resource resource) {
            calls.add("delete " + position + " " + resource.getKey());
        }

        @Override
        public void onMoveToFolder(int position, Resource resource) {
            calls.add("move " + position + " " + resource.getKey());
        }

        @Override
        public void onEditFolder(int position, Resource resource) {
            calls.add("rename " + position + " " + resource.getKey());
        }

        @Override
        public void onMoveRequested(Resource resource) {
            calls.add("subscribe " + resource.getKey());
        }
    }

    @Test
    public void swipeButtonsReachTheHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FolderInfo info = new FolderInfo();
        info.setCfid(77);
        info.setFolderName("文件夹");
        // The folder resource comes from FolderInfo with cfid 77; the expected "rename 1 77"
        // relies on folderToResource carrying that cfid into the resource key.
        Resource folder = ResourceUtils.folderToResource(info);
        Resource app = new Resource();
        app.setCataid("0");
        app.setKey("tushu");
        app.setContent("{\"appId\":\"tushu\",\"name\":\"书架\"}");
        List<Resource> list = new ArrayList<Resource>();
        list.add(app);
        // The app row is placed at position 0 and the folder at 1, and the positions in the
        // recorded calls follow this order.
        list.add(folder);
        ResourceAdapter adapter = new ResourceAdapter(activity, list);
        Host host = new Host();
        adapter.setHelper(host);
        FrameLayout parent = new FrameLayout(activity);

        // A null convertView makes the adapter build a fresh row each time; the FrameLayout serves
        // only as the layout parent.
        View appRow = adapter.getView(0, null, parent);
        // Only folder rows expose rename, so the app row must hide it.
        assertEquals(View.GONE, appRow.findViewById(R.id.tvRename).getVisibility());
        appRow.findViewById(R.id.tvDelete).performClick();
        appRow.findViewById(R.id.tvMove).performClick();
        View folderRow = adapter.getView(1, null, parent);
        folderRow.findViewById(R.id.tvRename).performClick();
        // List.toString joins the entries with ", " inside brackets; the order delete, move,
        // rename matches the order of the clicks.
        assertEquals("[delete 0 tushu, move 0 tushu, rename 1 77]", host.calls.toString());

        adapter.setViewOnly(true);
        // The row is rebuilt after the mode switch, so the view-only layout is applied to a new
        // view rather than the one built earlier.
        View viewOnlyRow = adapter.getView(0, null, parent);
        assertEquals(View.GONE, viewOnlyRow.findViewById(R.id.tvDelete).getVisibility());
        viewOnlyRow.findViewById(R.id.ibtnAdd).performClick();
        assertEquals("subscribe tushu", host.calls.get(3));
    }

    /** A periodical article in the checkable list shows its full citation under the title. */
    @Test
    public void periodicalArticleShowsCitation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Resource web = new Resource();
        web.setCataid("100000015");
        // sourceConfig carries the author, magazine name, year, issue and page from which the
        // citation line is put together.
        web.setContent("{\"resTitle\":\"论文\",\"sourceConfig\":{\"cataid\":\"100000006\",\"author\":\"张三\","
                + "\"magname\":\"物理学报\",\"year\":\"2020\",\"issue\":\"3\",\"page\":\"12-15\"}}");
        List<Resource> list = new ArrayList<Resource>();
        list.add(web);
        ResourceListAdapter adapter = new ResourceListAdapter(activity, list);
        // This listener reports nothing as selected, so the row is drawn unticked; its other
        // callbacks are empty because the test ticks nothing.
        adapter.setSelectionListener(new ResourceListAdapter.SelectionListener() {
            public void onSelected(Resource resource) {
            }

            public void onDeselected(Resource resource) {
            }

            public boolean isSelected(Resource resource) {
                return false;
            }
        });

        View row = adapter.getView(0, null, new FrameLayout(activity));
        // Worked example: author + "." + magname + "," + year + "(" + issue + "):" + page + "."
        // gives the expected text, with the page range kept as given, "12-15".
        assertEquals("张三.物理学报,2020(3):12-15.", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
    }
}
