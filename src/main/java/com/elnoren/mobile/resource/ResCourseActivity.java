/*
 * Shows the current user's course list and opens a tapped course through ResourceOpener. Two
 * callbacks, CourseLoadCallback as the list listener and ResLoadCallback as the load listener, are
 * registered with the shared ResourceLoadManager in onCreate and removed in onDestroy. The
 * title-bar button opens a popup menu whose clicks go to CourseMenuListener. openCreateCourse,
 * openCourseEditor and unloadCourses are not private, so other classes in this package can start
 * the create-course web page, the reorder screen or a resources load.
 */
package com.elnoren.mobile.resource;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.fanya.common.api.FanyaUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.dao.ResourceCourseDao;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.fanzhou.widget.MenuPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResCourseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button backButton;
    private TextView titleView;
    private Button rightButton;
    private ListView courseListView;
    CourseResAdapter adapter;
    View loadingView;
    View reloadView;
    TextView tipView;

    private UserInfo userInfo;
    private ResourceCourseDao editorHelper;
    /**
     * The adapter holds this same list, so edits made here appear once the adapter is notified.
     */
    List<Resource> courses = new ArrayList<Resource>();
    private ResourceLoadManager.ResourceListListener changeListener = new CourseLoadCallback(this);
    private ResourceLoadManager.ResourceLoadListener loginListener = new ResLoadCallback(this);
    private ResourceOpener presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_course);

        AccountManager accountManager = AccountManager.getInstance(this);
        userInfo = accountManager.getCurrentUser();

        editorHelper = new ResourceCourseDao(this);
        presenter = new ResourceOpener(this);

        // Both listeners are in place before loadCourses starts the first load.
        ResourceLoadManager.getInstance().addResourceListener(changeListener);
        ResourceLoadManager.getInstance().addLoadListener(loginListener);

        initViews();
        loadCourses();
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.btnLeft);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("我的课程");

        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group_add, 0, 0, 0);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);

        courseListView = (ListView) findViewById(R.id.lv_course);
        courseListView.setOnItemClickListener(this);
        courseListView.setOnItemLongClickListener(new CourseLongClickListener(this));

        adapter = new CourseResAdapter(this, courses);
        courseListView.setAdapter(adapter);

        loadingView = findViewById(R.id.loading);
        reloadView = findViewById(R.id.reload);
        tipView = (TextView) findViewById(R.id.tvTip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                onBackPressed();
                break;
            case R.id.btnRight:
                showMenu();
                break;
        }
    }

    private void showMenu() {
        List<String> items = new ArrayList<String>();
        // The menu items come from the menu_course_list string array and are copied into a new
        // ArrayList.
        items.addAll(Arrays.asList(getResources().getStringArray(R.array.menu_course_list)));
        MenuPopupWindow picker = new MenuPopupWindow();
        picker.setItems(this, items);
        picker.showAt(rightButton, Gravity.TOP | Gravity.RIGHT);
        // The click listener is attached after the popup is shown, and it receives the picker as
        // well as this activity.
        picker.setOnMenuItemClickListener(new CourseMenuListener(this, picker));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition asks the adapter view, so the position maps to the right item even if
        // header views shift it. The item must be a Resource, or the cast fails.
        Resource resource = (Resource) parent.getItemAtPosition(position);
        presenter.openResource(resource);
    }

    final void openCreateCourse() {
        Intent intent = new Intent(this, WebAppCommonViewer.class);
        WebViewerParams params = new WebViewerParams();
        // useClientTool is set to 2 and the title is fixed. The extra key webViewerParams must
        // match the key the viewer reads.
        params.setUseClientTool(2);
        String url = FanyaUrls.createCourseUrl();
        params.setUrl(url);
        params.setTitle("新建课程");
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    final void openCourseEditor() {
        // Starts the drag-to-reorder screen with no extras.
        Intent intent = new Intent(this, CourseListEditorActivity.class);
        startActivity(intent);
    }

    private void loadCourses() {
        ResourceLoadManager.getInstance().loadChannels(this, userInfo);
    }

    final void unloadCourses() {
        // Calls loadResources rather than loadChannels, passing the same activity and user.
        ResourceLoadManager.getInstance().loadResources(this, userInfo);
    }

    @Override
    protected void onDestroy() {
        // Both listeners are removed and nulled before super.onDestroy, so the shared manager no
        // longer holds or calls this activity.
        ResourceLoadManager.getInstance().removeResourceListener(changeListener);
        ResourceLoadManager.getInstance().removeLoadListener(loginListener);
        changeListener = null;
        loginListener = null;
        super.onDestroy();
    }
}
