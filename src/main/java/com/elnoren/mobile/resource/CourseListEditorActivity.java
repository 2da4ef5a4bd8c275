/*
 * Lets the user reorder their course list by dragging, then save the new order. The resources list
 * is the same instance the adapter shows, so drop edits it in place and then refreshes the view.
 * Course data arrives through CourseListEditorCallback, which is registered with the shared
 * ResourceLoadManager in onCreate and removed in onDestroy. Saving writes each item's index as its
 * order, replaces the user's stored courses through ResourceCourseDao, and asks the manager to
 * load channels again.
 */
package com.elnoren.mobile.resource;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.dao.ResourceCourseDao;
import com.elnoren.mobile.user.UserInfo;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class CourseListEditorActivity extends BaseActivity implements View.OnClickListener, DragSortListView.DropListener {

    private Button backButton;
    private TextView titleView;
    Button submitButton;
    private DragSortListView courseListView;
    CourseResAdapter adapter;
    View loadingView;
    Handler handler = new Handler();

    private UserInfo userInfo;
    private ResourceCourseDao editorHelper;
    /**
     * Set to true once an order has been saved; nothing in this class clears it.
     */
    boolean orderChanged;
    /**
     * The adapter holds this same list, so changes made here appear after notifyDataSetChanged.
     */
    List<Resource> resources = new ArrayList<Resource>();
    ResourceLoadManager.ResourceListListener loadListener = new CourseListEditorCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list_editor);

        AccountManager accountManager = AccountManager.getInstance(this);
        userInfo = accountManager.getCurrentUser();

        editorHelper = new ResourceCourseDao(this);

        // The listener is in place before loadCourses starts the first load.
        ResourceLoadManager.getInstance().addResourceListener(loadListener);

        initViews();
        loadCourses();
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.btnLeft);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("长按拖动排序");

        submitButton = (Button) findViewById(R.id.btnRight);
        submitButton.setText("完成");
        submitButton.setTextColor(Color.parseColor("#0099FF"));
        submitButton.setOnClickListener(this);
        submitButton.setVisibility(View.VISIBLE);

        courseListView = (DragSortListView) findViewById(R.id.lv_course);
        courseListView.setDragEnabled(true);
        courseListView.setDropListener(this);
        adapter = new CourseResAdapter(this, resources);
        courseListView.setAdapter(adapter);

        loadingView = findViewById(R.id.loading);
    }

    private void loadCourses() {
        ResourceLoadManager.getInstance().loadChannels(this, userInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                onBackPressed();
                break;
            case R.id.btnRight:
                saveOrder();
                break;
        }
    }

    @Override
    public void drop(int from, int to) {
        if (from != to) {
            // Removing the item first and then inserting it at the target index moves exactly one
            // item. For example, with [A, B, C, D], drop(0, 2) removes A to leave [B, C, D], then
            // inserts it at index 2, giving [B, C, A, D].
            resources.add(to, resources.remove(from));
            adapter.notifyDataSetChanged();
        }
    }

    private void saveOrder() {
        // The button is disabled and the loading view shown before the save begins, so another tap
        // cannot start a second save meanwhile.
        submitButton.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        // Each item's order becomes its current position, from 0 for the top item up to size - 1.
        for (int i = 0; i < resources.size(); i++) {
            resources.get(i).setOrder(i);
        }
        // Replaces this user's stored course list with the reordered list, then asks the manager
        // to load channels again.
        editorHelper.replaceAll(userInfo.getId(), resources);
        ResourceLoadManager.getInstance().loadChannels(this, userInfo);
        orderChanged = true;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the shared manager from calling into this
        // finished activity or keeping it referenced.
        ResourceLoadManager.getInstance().removeResourceListener(loadListener);
        loadListener = null;
        super.onDestroy();
    }
}
