/*
 * Shows the user's notices as a paged, swipeable list, either all of them or those of one course,
 * and handles opening, creating, marking read, deleting and revoking. The arguments read in
 * onAttach (kw, courseId, clazzList) decide the request URL in buildUrl and the title bar setup.
 * Row actions arrive as NoticeEvents over EventBus while the fragment is started. Delete and
 * revoke first ask for confirmation, and the dialog listeners call back into deleteNoticeRequest
 * (a NoticeLoadTask) or deleteNotice (a loader on the recall URL).
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.conversation.MessageSpeciesManager;
import com.elnoren.mobile.common.BaseDataListFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeLoadTask;
import com.elnoren.mobile.notify.event.NoticeEvent;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NoticeListFragment extends BaseDataListFragment<NoticeInfo> implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the body screen's result from the create
     * screen's.
     */
    public static final int REQUEST_NOTICE_BODY = 65299;
    public static final int REQUEST_CREATE_NOTICE = 65301;

    /**
     * Loader id of the recall request. The loader is destroyed before each new request and after
     * each result.
     */
    private static final int LOADER_DELETE_ID = 15;
    private String courseId;
    /**
     * Set by the caller. When it is null and courseId is non-empty, the list has no create button.
     */
    private ArrayList<Clazz> clazzList;

    private MessageSpeciesManager unreadHelper;
    private String keyword;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        unreadHelper = new MessageSpeciesManager(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = bundle.getString("kw");
            courseId = bundle.getString("courseId", "");
            clazzList = (ArrayList<Clazz>) bundle.getSerializable("clazzList");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so events posted while the fragment is stopped are not
        // delivered. It must stay paired with the unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        titleBar.titleText.setText(getResources().getString(R.string.message_notice));
        titleBar.actionButton.setVisibility(View.VISIBLE);
        titleBar.actionButton.setBackgroundResource(R.drawable.blue_btn_border_5);
        titleBar.actionButton.setText("发通知");
        titleBar.actionButton.setOnClickListener(this);
        titleBar.backButton.setOnClickListener(this);

        // A course without a class list hides the create button and uses its own empty-list text.
        if (!TextUtils.isEmpty(courseId) && clazzList == null) {
            titleBar.actionButton.setVisibility(View.GONE);
            noDataTip.setTipText("暂无通知");
        }
        // With a keyword the title bar is hidden and no search bar is added. That is why
        // searchBarView is null-checked below.
        if (!TextUtils.isEmpty(keyword)) {
            titleBar.setVisibility(View.GONE);

        } else {
            addSearchBar();

        }
        listView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
        listView.setOnItemClickListener(new NoticeItemClickListener(this));
        if (searchBarView != null) {
            searchBarView.setOnClickListener(new NoticeSearchClickListener(this));

        }
    }

    @Override
    protected String buildUrl(int page, int pageSize) {
        String url;
        // Course notices use the tagged query; for example, courseId "42" becomes the tag
        // "courseId42". The first argument is "2" without a class list and "1" with one. The
        // keyword is passed in every branch.
        if (!TextUtils.isEmpty(courseId)) {
            if (clazzList == null) {
                url = ApiUrls.getMyNoticesByTagAndMsg(activity, "2", 10, keyword, "courseId" + courseId, 20, "0", page, pageSize);
            } else {
                url = ApiUrls.getMyNoticesByTagAndMsg(activity, "1", 10, keyword, "courseId" + courseId, 20, "0", page, pageSize);
            }
        } else {
            url = ApiUrls.getMyNotices(activity, "", 10, keyword, 20, page, pageSize);
        }
        return url;
    }

    @Override
    protected Class<NoticeInfo> getItemClass() {
        return NoticeInfo.class;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new NoticeListAdapter(activity, items);
    }


    @Override
    public void onClick(View view) {
        if (view == titleBar.actionButton) {
            openCreateNotice();
        } else if (view == titleBar.backButton) {
            activity.onBackPressed();
        }
    }

    /**
     * Both branches open CreateNoticeActivity for REQUEST_CREATE_NOTICE, and a RESULT_OK reply
     * triggers refresh. The course branch wraps clazzList, courseid and mFrom 1 in an "args"
     * bundle. The other branch sends only the notice origin flag.
     */
    public void openCreateNotice() {
        if (!TextUtils.isEmpty(courseId)) {
            Intent intent = new Intent(activity, CreateNoticeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("clazzList", clazzList);
            bundle.putString("courseid", courseId);
            bundle.putInt("mFrom", 1);
            intent.putExtra("args", bundle);
            activity.startActivityForResult(intent, REQUEST_CREATE_NOTICE);
        } else {
            Intent intent = new Intent(activity, CreateNoticeActivity.class);
            intent.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_NOTICE);
            activity.startActivityForResult(intent, REQUEST_CREATE_NOTICE);
        }
    }

    @Subscribe
    public void onNoticeOper(NoticeEvent event) {
        // Type 1 asks to delete, 2 marks read and 3 asks to revoke. Any other type is ignored.
        if (event.getType() == 1) {
            confirmDelete(event.getNotice());
        } else if (event.getType() == 2) {
            markAsRead(event.getNotice());
        } else if (event.getType() == 3) {
            confirmRevoke(event.getNotice());
        }
    }

    /**
     * Confirming calls deleteNotice, which sends the recall request. Cancelling does nothing.
     */
    public void confirmRevoke(NoticeInfo notice) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage("撤回此通知，将不再显示在收件人的通知列表中。确定撤回？")
                .setPositiveButton("撤回", new NoticeRevokeConfirmListener(this, notice))
                .setNegativeButton("取消", null);
        dialog.show();
        PopupManager.getInstance().add(dialog);
    }

    /**
     * Sends the recall request through the loader manager. A missing network or a missing
     * logged-in user shows a toast and stops first.
     */
    void deleteNotice(NoticeInfo notice) {
        listView.closeOpenedItems();
        if (!HttpUtils.isNetworkAvailable(activity)) {
            ToastUtils.showNetworkError(activity);
            return;
        }

        if (AccountManager.getInstance(activity).getCurrentUser() == null) {
            ToastUtils.showText(activity, "未登录");
            return;
        }

        try {
            // initLoader reuses an existing loader with the same id and ignores the new bundle.
            // The old loader is therefore destroyed so the new URL takes effect.
            loaderManager.destroyLoader(LOADER_DELETE_ID);
            reloadView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingText.setText("正在删除通知，请稍候…");
            String url = ApiUrls.recallNotice(activity, notice.getId());
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            loaderManager.initLoader(LOADER_DELETE_ID, bundle, new NoticeDeleteLoaderCallbacks(notice));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void confirmDelete(NoticeInfo notice) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("您确定要删除该通知？").setNegativeButton("取消", null)
                .setPositiveButton("确定", new NoticeDeleteConfirmListener(this, notice));
        dialog.show();
    }

    /**
     * Matches list items by id, not by reference. Only the first match gets isread 1 and the
     * event's read count.
     */
    public void markAsRead(NoticeInfo notice) {
        for (NoticeInfo item : items) {
            if (item.getId() == notice.getId()) {
                item.setIsread(1);
                item.setCount_read(notice.getCount_read());
                break;
            }
        }
        // Only when send_sign is 0 is the list redrawn and the unread count of type 3 decremented
        // by one.
        if (notice.getSend_sign() == 0) {
            adapter.notifyDataSetChanged();
            unreadHelper.decrementUnreadByType(3);
        }
    }

    /**
     * Deletes through a NoticeLoadTask whose NoticeDeleteTask listener shows progress, removes the
     * row and reports the result. Unlike deleteNotice, it makes no network or login check.
     */
    public void deleteNoticeRequest(NoticeInfo notice) {
        listView.closeOpenedItems();

        NoticeLoadTask task = new NoticeLoadTask();
        String url = ApiUrls.deleteNotice(activity, notice.getId());
        task.setListener(new NoticeDeleteTask(this, notice));
        task.execute(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NOTICE_BODY && resultCode == Activity.RESULT_OK) {
            // The body screen returns the id of the notice to drop. If the extra is missing, 0 is
            // used.
            int noticeId = data.getIntExtra("noticeId", 0);
            for (int i = 0; i < items.size(); i++) {
                NoticeInfo noticeInfo = items.get(i);
                if (noticeInfo.getId() == noticeId) {
                    // The loop breaks right after this removal, so the index is never advanced
                    // past a removed item.
                    items.remove(noticeInfo);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (requestCode == REQUEST_CREATE_NOTICE && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    /**
     * Callbacks for one recall request. They keep the notice to remove when the server reports
     * success.
     */
    private final class NoticeDeleteLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<NoticeInfo>> {
        private NoticeInfo notice;

        public NoticeDeleteLoaderCallbacks(NoticeInfo notice) {
            this.notice = notice;
        }

        @Override
        public Loader<TData<NoticeInfo>> onCreateLoader(int id, Bundle args) {
            // Only LOADER_DELETE_ID is served, with the url bundle built in deleteNotice.
            if (id == LOADER_DELETE_ID) {
                return new DepDataLoader<NoticeInfo>(activity, args, NoticeInfo.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<NoticeInfo>> loader, TData<NoticeInfo> data) {
            handleDeleteResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<TData<NoticeInfo>> loader) {

        }

        public void handleDeleteResult(Loader<TData<NoticeInfo>> loader, TData<NoticeInfo> data) {
            // Destroyed at once so the loader manager does not deliver the same result again, for
            // example after the fragment restarts.
            loaderManager.destroyLoader(LOADER_DELETE_ID);
            NoticeListFragment.this.loadingView.setVisibility(View.GONE);
            // Result 1 removes the notice and shows the server message. Any other result shows the
            // error message.
            if (data.getResult() == 1) {
                if (NoticeListFragment.this.items != null) {
                    NoticeListFragment.this.items.remove(notice);
                    NoticeListFragment.this.adapter.notifyDataSetChanged();
                }
                ToastUtils.showText(NoticeListFragment.this.activity, data.getMsg());
            } else {
                ToastUtils.showText(NoticeListFragment.this.activity, data.getErrorMsg());
            }
        }
    }
}
