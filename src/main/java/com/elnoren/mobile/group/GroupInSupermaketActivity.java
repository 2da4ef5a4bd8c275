/*
 * Shows a two-page screen with a radio-button tab group, the tab listener attached to it, and a
 * ViewPager set to no-scroll. Page 0 holds a GroupListFragment and page 1 a web fragment built
 * from the WebViewerParams in the launching Intent. onCreate builds views, pager and listeners
 * only when those params are present, and the other methods rely on that setup. The right toolbar
 * button opens a popup menu whose items depend on the list fragment's current folder. The
 * package-private open methods start other screens with that folder and are reachable from the
 * listener classes given this activity. When the folder editor reports a change, the shared
 * GroupListHelper reloads in refresh mode.
 */
package com.elnoren.mobile.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.common.BaseFragmentActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.branch.GroupListEditorActivity;
import com.elnoren.mobile.group.branch.GroupListFragment;
import com.elnoren.mobile.group.branch.GroupListHelper;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.CreateNewGroupActivity;
import com.elnoren.mobile.group.ui.GroupCateFragment;
import com.elnoren.mobile.group.ui.NoScrollViewPager;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppFragmentFactory;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.widget.ListPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupInSupermaketActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RadioGroup tabGroup;
    private RadioButton leftTab, rightTab;

    private Button leftButton;
    Button rightButton;

    private WebViewerParams params;

    private GroupListFragment listFragment;

    private WebAppViewerFragment webFragment;

    NoScrollViewPager viewPager;

    /**
     * Request codes matched in onActivityResult; openFolderEditor launches its screen with
     * editFolderRequest.
     */
    private static final int editFolderRequest = 0;
    private static final int refreshRequest = 1;

    /**
     * Index 0 is the list fragment and index 1 the web fragment; instantiateItem replaces entries
     * with the instances the FragmentManager actually attaches.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupsupermaket_activity);
        this.params = (WebViewerParams) getIntent().getExtras().getParcelable("webViewerParams");
        // Without params nothing is set up and viewPager stays null, which onBackPressed checks
        // for.
        if (params != null) {
            initViews();
            setupPager();
            setupListeners();
        }
    }

    private void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.rgContainer);
        leftTab = (RadioButton) findViewById(R.id.rbtnLeft);
        rightTab = (RadioButton) findViewById(R.id.rbtnRight);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);

        leftButton = (Button) findViewById(R.id.btnLeft);
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        rightButton.setVisibility(View.VISIBLE);
    }

    private void setupPager() {
        Bundle b = new Bundle();
        b.putBoolean("hideOuterToolbar", true);
        b.putInt("from", 2);
        listFragment = GroupListFragment.newInstance(b);
        // Both values are set on params before the factory call so the web fragment is created
        // with them.
        params.setIsOffline(2);
        params.setLoadType(0);
        webFragment = WebAppFragmentFactory.newInstance(params);
        fragments.add(listFragment);
        fragments.add(webFragment);
        viewPager.setCurrentItem(0, false);
        viewPager.setNoScroll(true);
        viewPager.setAdapter(new GroupPagerAdapter(getSupportFragmentManager()));
    }

    private void setupListeners() {
        tabGroup.setOnCheckedChangeListener(new GroupTabListener(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLeft) {
            onBackPressed();
        } else if (id == R.id.btnRight) {
            showMenu(v);
        }
    }

    /**
     * Reads the list fragment's current folder each time, so the menu follows the folder being
     * shown. A folderId of -1 loads the menu_group_list items; any other folderId, or a null
     * folder, loads menu_groupfolder_list.
     */
    private void showMenu(View from) {
        List<String> menuList = new ArrayList<>();
        currentFolder = listFragment.getCurrentGroup();
        if (currentFolder != null && currentFolder.getFolderId() == -1) {
            menuList.addAll(Arrays.asList(getResources().getStringArray(R.array.menu_group_list)));
        } else {
            menuList.addAll(Arrays.asList(getResources().getStringArray(R.array.menu_groupfolder_list)));
        }
        ListPopupMenu menu = new ListPopupMenu();
        menu.setItems(this, menuList);
        menu.show(from, Gravity.TOP | Gravity.RIGHT);
        menu.setOnItemClickListener(new GroupMenuListener(this, menu));
    }

    @Override
    public void onBackPressed() {
        // On the list page, back goes to listFragment.goBack() instead of the default. Only the
        // web page, or a screen whose setup was skipped, falls through to the superclass.
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            listFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private Group currentFolder;

    class GroupPagerAdapter extends FragmentPagerAdapter {
        public GroupPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * FragmentPagerAdapter may return a fragment the FragmentManager already holds, such as
         * one restored after the activity was recreated, instead of calling getItem. Storing it
         * keeps fragments and listFragment pointing at the attached instance, so getCurrentGroup
         * reaches the visible list.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment f = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, f);
            if (position == 0) {
                listFragment = (GroupListFragment) f;
            }
            return f;
        }
    }

    /**
     * Starts group creation only when the list fragment reports a current folder, passing that
     * folder's id as the folderid extra; with no folder it does nothing.
     */
    final void openCreateGroup() {
        Intent intent = new Intent(this, CreateNewGroupActivity.class);
        currentFolder = listFragment.getCurrentGroup();
        if (currentFolder != null) {
            intent.putExtra("folderid", currentFolder == null ? "0" : currentFolder.getId());
            startActivity(intent);
        }
    }

    /**
     * Builds a GroupCate in code and sends it to ContainerFragmentActivity, serialized inside the
     * data bundle, with GroupCateFragment's class name under class.
     */
    final void openGroupCate() {
        GroupCate cate = new GroupCate();
        cate.setCateName("小组");
        cate.setIspublic(0);
        if (cate != null) {
            Intent intent = new Intent(this, ContainerFragmentActivity.class);
            intent.putExtra("class", GroupCateFragment.class.getName());
            Bundle data = new Bundle();
            data.putSerializable("cate", cate);
            data.putBoolean("isShowTopBar", true);
            intent.putExtra("data", data);
            startActivity(intent);
        }
    }

    /**
     * Passes the current folder as a Parcelable under editFolder; because Group's parcel omits
     * parent, the editor receives a copy without it. Does nothing when there is no current folder.
     */
    final void openFolderEditor() {
        Intent intent = new Intent(this, GroupListEditorActivity.class);
        Bundle args = new Bundle();
        args.putString("option", "edit");
        currentFolder = listFragment.getCurrentGroup();
        if (currentFolder != null) {
            args.putParcelable("editFolder", currentFolder);
            intent.putExtra("args", args);
            startActivityForResult(intent, editFolderRequest);
        }
    }

    /**
     * An editor result reloads the shared GroupListHelper only when its result bundle reports
     * changed as true. A refreshRequest result reloads whenever it is RESULT_OK, and any other
     * result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == editFolderRequest && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean status = data.getBundleExtra("result").getBoolean("changed");
                if (status) {
                    GroupListHelper helper = GroupListHelper.getInstance(this);
                    helper.reload(this, GroupListHelper.LoadMode.REFRESH);
                }
            }
        } else if (requestCode == refreshRequest && resultCode == Activity.RESULT_OK) {
            GroupListHelper helper = GroupListHelper.getInstance(this);
            helper.reload(this, GroupListHelper.LoadMode.REFRESH);
        }
    }

}
