/*
 * Hosts the main screen's five tabs in one container, keeping each tab's fragment alive under its
 * tag and switching with hide and show rather than replace. The radio group's check is the single
 * entry point: onCreate, onNewIntent and user taps all end in onCheckedChanged, which maps the
 * button id to a tag and calls selectTab. selectTab notifies the outgoing or reselected fragment
 * through optional listener interfaces and records currentTag, which onBackPressed and
 * onActivityResult use to reach the visible tab.
 */
package com.elnoren.mobile.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.ConversationHostFragment;
import com.elnoren.mobile.contacts.ui.DepartmentHeaderFragment;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.note.ui.NoteTabsFragment;
import com.elnoren.mobile.resource.home.UnitHomeFragment;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.fanzhou.widget.FragmentTabHost;

/**
 * 主界面：底部五个标签（首页、消息、笔记、联系人、我的），每个标签一个片段，切换时隐藏旧的、显示新的。
 * 启动参数 "tabTag" 选择标签（tabHome、tabMessage、tabNote、tabContacts、tabPersonal）。
 */
public class MainTabActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    public static final String EXTRA_TAB_TAG = "tabTag";
    /**
     * TAB_TAGS and TAB_IDS are parallel: index i of one matches index i of the other, and
     * HomeBottomFragment relies on the same pairing.
     */
    static final String[] TAB_TAGS = {"tabHome", "tabMessage", "tabNote", "tabContacts", "tabPersonal"};
    static final int[] TAB_IDS = {R.id.rbTabHome, R.id.rbTabMessage, R.id.rbTabNote, R.id.rbTabContacts, R.id.rbTabPersonal};

    private RadioGroup tabGroup;
    private String currentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        // Starting the service, not only binding it, keeps it running independently of bind and
        // unbind calls such as those in LoginInfoLoader.
        startService(new Intent(this, AccountService.class));
        if (getApplication() instanceof MobileApplication) {
            ((MobileApplication) getApplication()).registerService(AccountService.CLASS_NAME);
        }
        tabGroup = (RadioGroup) findViewById(R.id.rgMainTabs);
        // The listener is set before check so that the initial check below already opens a tab.
        tabGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.rbTabMessage).setOnClickListener(new MessageTabClickListener());
        String tag = getIntent().getStringExtra(EXTRA_TAB_TAG);
        // A missing or unknown tag maps to index 0, so the home tab opens by default.
        tabGroup.check(TAB_IDS[indexOf(tag)]);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String tag = intent.getStringExtra(EXTRA_TAB_TAG);
        // Without a tag the current tab is kept; an unknown tag still switches to home.
        if (tag != null) {
            tabGroup.check(TAB_IDS[indexOf(tag)]);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                selectTab(TAB_TAGS[i]);
            }
        }
    }

    /**
     * Returns 0 for null or unknown tags such as "tabFoo", so callers always get a valid index.
     */
    static int indexOf(String tag) {
        for (int i = 0; i < TAB_TAGS.length; i++) {
            if (TAB_TAGS[i].equals(tag)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Index 0 and any unknown tag both fall to the default branch and build UnitHomeFragment.
     */
    static Fragment createTab(String tag) {
        switch (indexOf(tag)) {
            case 1:
                return new ConversationHostFragment();
            case 2:
                return new NoteTabsFragment();
            case 3:
                Fragment contacts = new DepartmentHeaderFragment();
                Bundle args = new Bundle(); // 通讯录首页：搜索栏和单位通讯录的部门
                args.putBoolean("showSearchHeader", true);
                args.putBoolean("showDeptList", true);
                contacts.setArguments(args);
                return contacts;
            case 4:
                return new MyAndFriendsSubDataFragment();
            default:
                return new UnitHomeFragment();
        }
    }

    void selectTab(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        // currentTag is null before the first selection, so nothing is hidden or notified then.
        Fragment current = currentTag == null ? null : fm.findFragmentByTag(currentTag);
        // Tapping the visible tab again only lets the fragment react, for example by refreshing,
        // and changes no fragments.
        if (tag.equals(currentTag)) {
            if (current instanceof FragmentTabHost.TabListener) {
                ((FragmentTabHost.TabListener) current).onTabReselected();
            }
            if (current instanceof FragmentTabHost.OnTabRefreshListener) {
                ((FragmentTabHost.OnTabRefreshListener) current).onTabRefresh();
            }
            if (current instanceof BaseFragment) {
                ((BaseFragment) current).onPageReselect();
            }
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (current != null) {
            if (current instanceof FragmentTabHost.TabListener) {
                ((FragmentTabHost.TabListener) current).onTabUnselected();
            }
            if (current instanceof FragmentTabHost.OnTabRefreshListener) {
                ((FragmentTabHost.OnTabRefreshListener) current).onTabLeave();
            }
            ft.hide(current);
        }
        Fragment next = fm.findFragmentByTag(tag);
        if (next == null) {
            next = createTab(tag);
            // A tab's fragment is created on its first visit only; later visits show the hidden
            // instance with its state intact.
            ft.add(R.id.flMainTabContent, next, tag);
        } else {
            ft.show(next);
        }
        // commitAllowingStateLoss avoids the exception a plain commit throws after the state is
        // saved, at the cost of this change not being kept in that saved state.
        ft.commitAllowingStateLoss();
        // Runs the transaction now, so the fragment is in place and the getView check below
        // reflects the switch.
        fm.executePendingTransactions();
        currentTag = tag;
        if (next instanceof BaseFragment && next.getView() != null) { // 新建的标签在自己的生命周期里显示
            ((BaseFragment) next).onPageShow();
        }
    }

    /** A tab's inner page takes the back key first (e.g. the notice list over the messages). */
    @Override
    public void onBackPressed() {
        Fragment current = currentTag == null ? null : getSupportFragmentManager().findFragmentByTag(currentTag);
        if (current instanceof BaseFragment2 && ((BaseFragment2) current).canHandleBackPressed()) {
            ((BaseFragment2) current).handleBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: a request started by a fragment arrives with a value in the upper 16 bits, e.g.
        // 0x10001 >> 16 = 1, and is skipped; a request the activity started, e.g. 1, gives 0 and
        // is forwarded.
        if ((requestCode >> 16) != 0) { // 片段自己发起的请求已由基类交给该片段
            return;
        }
        for (String tag : TAB_TAGS) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && tag.equals(currentTag)) { // 只交给发起请求的当前标签（扫一扫首页和我的都有）
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
