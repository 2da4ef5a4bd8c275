/*
 * Shows two pages of a notice's recipients, readers and non-readers, each a ListView over its own
 * list and adapter inside a ViewPager. The tabs first show counts taken from the NoticeInfo in the
 * intent. Then two loaders, one per type, fetch the lists, and each finished loader fills its
 * list, refreshes its adapter and rewrites its tab with the loaded size. The loader ids are the
 * type values themselves, which is how a result finds its list.
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Who has read a notice and who has not, on two swipeable pages. The lists come from the notice
 * user list of the server: type 1 the readers with their read time, type 2 the others.
 */
public class NoticeReadersActivity extends BaseActivity {

    /**
     * Used both as the type parameter of the request and as the loader id, so the two values must
     * stay distinct.
     */
    static final int TYPE_READ = 1;
    static final int TYPE_UNREAD = 2;
    /**
     * Only page 1 with up to this many entries is requested per type, so the counts shown after
     * loading are the sizes of that one page.
     */
    private static final int PAGE_SIZE = 500;

    ViewPager viewPager;
    RadioGroup tabGroup;
    RadioButton firstTab;
    RadioButton secondTab;
    private NoticeInfo notice;
    /**
     * Filled in place by onLoadFinished; the adapters hold these same list objects, so the lists
     * are cleared and refilled rather than replaced.
     */
    private final List<ContactPersonInfo> readers = new ArrayList<ContactPersonInfo>();
    private final List<ContactPersonInfo> unreaders = new ArrayList<ContactPersonInfo>();
    private NoticeReaderListAdapter readAdapter;
    private NoticeReaderListAdapter unreadAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_readers);
        notice = getIntent().getParcelableExtra("notice");
        // Without the notice, updateTabs and loadReaders would dereference null, so the screen
        // closes before any view is wired.
        if (notice == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tvTitle)).setText("阅读情况");
        findViewById(R.id.btnLeft).setOnClickListener(new NoticeReadersBackListener(this));
        tabGroup = (RadioGroup) findViewById(R.id.rg_readers);
        firstTab = (RadioButton) findViewById(R.id.rb_read);
        secondTab = (RadioButton) findViewById(R.id.rb_unread);
        firstTab.setOnClickListener(new NoticeReadersFirstTabListener(this));
        secondTab.setOnClickListener(new NoticeReadersSecondTabListener(this));
        updateTabs();

        readAdapter = new NoticeReaderListAdapter(this, readers);
        unreadAdapter = new NoticeReaderListAdapter(this, unreaders);
        // Page 0 is the read list and page 1 the unread list, matching the first and second tab.
        List<View> pages = new ArrayList<View>();
        pages.add(createPage(readAdapter));
        pages.add(createPage(unreadAdapter));
        viewPager = (ViewPager) findViewById(R.id.vp_readers);
        viewPager.setAdapter(new ReaderPagerAdapter(pages));
        viewPager.addOnPageChangeListener(new NoticeReadersPageChangeListener(this));
        // Checks the first tab to match page 0, which the pager shows first.
        tabGroup.check(firstTab.getId());

        loadReaders(TYPE_READ);
        loadReaders(TYPE_UNREAD);
    }

    private ListView createPage(NoticeReaderListAdapter adapter) {
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        return listView;
    }

    /**
     * Tab labels with the notice's counts, e.g. "已读(3)" and "未读(2)" for 3 of 5 read, until the
     * lists arrive.
     */
    private void updateTabs() {
        firstTab.setText("已读(" + notice.getCount_read() + ")");
        secondTab.setText("未读(" + Math.max(0, notice.getCount_all() - notice.getCount_read()) + ")");
    }

    private void loadReaders(int type) {
        Bundle args = new Bundle();
        // Both requests share the notice id, page 1 and PAGE_SIZE, and differ only in type.
        args.putString("url", ApiUrls.getNoticePraises(this, "" + notice.getId(), 1, PAGE_SIZE, type));
        // initLoader with an id still held would reuse that loader; since each loader is destroyed
        // once it delivers, a later call starts a fresh load.
        getSupportLoaderManager().initLoader(type, args, new ReadersCallback());
    }

    final class ReadersCallback implements LoaderManager.LoaderCallbacks<TDataList<ContactPersonInfo>> {

        @Override
        public Loader<TDataList<ContactPersonInfo>> onCreateLoader(int id, Bundle args) {
            return new DataListLoader<ContactPersonInfo>(NoticeReadersActivity.this, args, ContactPersonInfo.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TDataList<ContactPersonInfo>> loader, TDataList<ContactPersonInfo> result) {
            int type = loader.getId();
            // Destroyed before the result is checked, so a failed load also frees the id.
            getSupportLoaderManager().destroyLoader(type);
            // On failure the list and the tab keep what they had, which after onCreate are the
            // empty list and the counts from updateTabs.
            if (result.getResult() != 1 || result.getData() == null) {
                ToastUtils.showText(NoticeReadersActivity.this, result.getErrorMsg() == null ? "加载失败" : result.getErrorMsg());
                return;
            }
            List<ContactPersonInfo> list = type == TYPE_READ ? readers : unreaders;
            list.clear();
            // A successful answer without a list leaves the list empty, and the tab then shows 0.
            if (result.getData().getList() != null) {
                list.addAll(result.getData().getList());
            }
            if (type == TYPE_READ) {
                firstTab.setText("已读(" + list.size() + ")");
                readAdapter.notifyDataSetChanged();
            } else {
                secondTab.setText("未读(" + list.size() + ")");
                unreadAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoaderReset(Loader<TDataList<ContactPersonInfo>> loader) {
        }
    }

    /**
     * Keeps the two prebuilt pages for the pager's lifetime. instantiateItem adds the kept view to
     * the container and returns it as the key, so isViewFromObject is a plain identity check and
     * destroyItem only detaches the view.
     */
    static final class ReaderPagerAdapter extends PagerAdapter {
        private final List<View> pages;

        ReaderPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
