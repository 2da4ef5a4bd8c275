/*
 * Shows the notices of one message species as a paged list with pull-to-refresh and
 * swipe-to-delete. onAttach reads the species id, title and keyword from the arguments and looks
 * up the species. onActivityCreated builds the adapter on messages and calls loadMessages, which
 * asks a LoaderManager loader for the next page. MessageLoaderCallback merges each page into
 * messages, updates the species counts and switches the empty, reload and more-data states. A
 * refresh swaps in an empty list and loads again from page 1; a delete goes through a confirm
 * dialog and a JSON request.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.MessageItem;
import com.elnoren.mobile.chat.MessageLoader;
import com.elnoren.mobile.chat.MessageSpecies;
import com.elnoren.mobile.chat.MessageTDataList;
import com.elnoren.mobile.chat.conversation.MessageSpeciesManager;
import com.fanzhou.task.JsonTask;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MessageListFragment extends BaseFragment2 implements View.OnClickListener, NoticeAdapter.NoticeItemListener{
    /**
     * Store of message species. It is used to find the species and to keep unread counts in line
     * with reads and deletes.
     */
    MessageSpeciesManager messageSpeciesStore;
    private View searchBar;

    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private View topView;

    private SwipeListView listView;
    /**
     * Id of the species being shown, taken from the "messageSpeciesId" argument.
     */
    String speciesId;
    private String title;
    /**
     * Search keyword from "kw". When set, the top bar is hidden, no search header is added, and
     * the keyword is sent with each page request.
     */
    private String keyword;

    private MessageSpecies messageSpecies;
    private View loadingView;
    private TextView loadingTextView;
    private View reloadView;

    private LoaderManager loaderManager;
    /**
     * A single loader id. Each load destroys and re-creates the loader so that the new URL in the
     * args is used.
     */
    private static final int LOADER_ID = 69;
    Activity activity;

    NoticeAdapter adapter;
    /**
     * Items shown by the adapter. The next page number is worked out from its size, and a refresh
     * replaces it with a new list.
     */
    List<MessageItem> messages;

    /**
     * Number of items asked for per page; it also divides messages.size() when working out the
     * next page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Total count reported by the server. It is compared with messages.size() to decide whether
     * more pages exist.
     */
    private int allCount;

    private ViewGroup noListTipView;
    private View noDataArrow;
    private TextView noDataTipView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
        this.loaderManager = getLoaderManager();

        messageSpeciesStore = new MessageSpeciesManager(activity);

        Bundle bundle = getArguments();
        // Arguments are required here; getArguments() must not be null.
        speciesId = bundle.getString("messageSpeciesId");
        title = bundle.getString("title");
        keyword = bundle.getString("kw");

        // A null species makes loadMessages do nothing.
        messageSpecies = messageSpeciesStore.findSpeciesById(speciesId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_message_merge, null);
        // The search bar is inflated on its own and added as a list header only when there is no
        // keyword.
        searchBar = inflater.inflate(R.layout.search_bar_normal, null);

        initViews(layout);

        return layout;
    }

    private void initViews(View layout){
        titleView        = (TextView) findView(layout, R.id.tvTitle);
        topView          = findView(layout, R.id.top);
        listView         = (SwipeListView) findView(layout, R.id.listView);

        noListTipView = (ViewGroup) findView(layout, R.id.vg_no_list_tip);
        noDataArrow = layout.findViewById(R.id.v_no_data_arrow);
        noDataArrow.setVisibility(View.GONE);
        noDataTipView = (TextView) findView(layout, R.id.tv_no_data_tip);
        noDataTipView.setText("没有数据");


        listView.setPullLoadEnabled(false);

        loadingView      = layout.findViewById(R.id.viewLoading);
        loadingTextView  = (TextView) findView(layout, R.id.tvLoading);

        reloadView       = layout.findViewById(R.id.viewReload);

        leftButton       = (Button) findView(layout, R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        searchBar.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        messages = new ArrayList<MessageItem>();

        // Shows the refresh indicator; handleResult ends it with onRefreshComplete.
        listView.startRefresh();
        if (!TextUtils.isEmpty(keyword)){
            topView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            listView.addHeaderView(searchBar);
        }
        // The adapter gets the same list instance. After a refresh swaps messages for a new list,
        // handleResult passes that new list to the adapter with setItems.
        adapter = new NoticeAdapter(activity, messages);
        adapter.setListener(this);

        listView.setAdapter(adapter);
        listView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
        listView.setOnRefreshListener(new MessageListRefreshListener(this));
        listView.setOnItemClickListener(new MessageItemClickListener(this));

        loadMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when the fragment resumes, so read-state changes made by
        // MessageItemClickListener show up.
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载显示消息列表
     */
    final void loadMessages(){
        if (messageSpecies != null){
            // Destroying the loader first makes initLoader create a new one with the new URL.
            // Otherwise the existing loader and its old args would be reused.
            loaderManager.destroyLoader(LOADER_ID);
            // The full-screen loading view appears only while the list is empty.
            if (adapter.getCount() == 0) {
                loadingView.setVisibility(View.VISIBLE);
            }

            reloadView.setVisibility(View.GONE);
            reloadView.setOnClickListener(null);
            // The next page comes from the loaded count. With 40 items, 40/20+1 = 3, and an empty
            // list gives page 1. With 45 items, page 3 is asked for again, and mergeMessages
            // removes the repeated items.
            int pageId = messages.size() / PAGE_SIZE + 1;
            String messageUrl = ApiUrls.getMessageListUrlWithParams(activity, messageSpecies.getId(), messageSpecies.getExtend_param(),
                    keyword, pageId, PAGE_SIZE);

            Bundle args = new Bundle();
            args.putString("url", messageUrl);
            loaderManager.initLoader(LOADER_ID, args, new MessageLoaderCallback());
        }

    }

    @Override
    public void onItemSelected(MessageItem item) {
        // Called from the row's action view; the delete request is sent only after the user taps
        // confirm.
        new ConfirmDialog(getActivity())
                .setMessage("您确定要删除该消息？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new MessageDeleteConfirmListener(this, item)).show();
    }

    public void requestDelete(MessageItem item) {
        listView.closeOpenedItems();
        // The reply goes to MessageDeleteTask, which removes the item only when the server reports
        // success.
        final JsonTask<String> deleteTask = new JsonTask<String>(activity, item.getDeleteUrl(), String.class, new MessageDeleteTask(this, item));
        deleteTask.execute();
    }

    final class MessageLoaderCallback implements LoaderManager.LoaderCallbacks<MessageTDataList>{

        /**
         * Outer fragment reference used by LoaderRetryClickListener.
         */
        final MessageListFragment fragment = MessageListFragment.this;

        private MessageLoaderCallback() {
        }

        @Override
        public Loader<MessageTDataList> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_ID)
                return new MessageLoader(activity, args, MessageItem.class, false);
            return null;
        }

        @Override
        public void onLoadFinished(Loader<MessageTDataList> loader, MessageTDataList tList) {
            handleResult(loader, tList);
        }

        @Override
        public void onLoaderReset(Loader<MessageTDataList> loader) {
        }

        public void handleResult(Loader<MessageTDataList> loader, MessageTDataList tList){
            // The loader is destroyed after each result so the next loadMessages call starts a new
            // one.
            loaderManager.destroyLoader(LOADER_ID);
            loadingView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
            noListTipView.setVisibility(View.GONE);
            // Result 1 means success; any other value takes the error branch.
            if (tList.getResult() == 1) {
                allCount = tList.getData().getAllCount();
                messageSpecies.setAllCount(allCount);
                messageSpecies.setNoRead(tList.getData().getNoRead());
                messageSpecies.setUpdateTime(tList.getData().getUpdateTime());
                // After a refresh, messages is a new empty list that the adapter does not hold
                // yet, so it is handed to the adapter before the merge.
                if (messages.isEmpty()){
                    adapter.setItems(messages);
                }
                mergeMessages(messages, tList.getData().getList());
                adapter.notifyDataSetChanged();
                // Load-more stops once the local count reaches allCount; for example, 20 loaded
                // out of 20 turns it off.
                if (messages.size() >= allCount) {
                    listView.setHasMoreData(false);
                } else {
                    listView.setHasMoreData(true);
                }

                // An empty list after a successful load shows the no-data tip, using the server
                // message if there is one or a default text.
                if (messages.isEmpty()) {
                    noListTipView.setVisibility(View.VISIBLE);
                    if (StringUtils.isEmpty(tList.getMsg())){
                        noDataTipView.setText("没有数据");
                    } else {
                        noDataTipView.setText(tList.getMsg());
                    }
                }
            } else {
                // The retry view is shown only over an empty list; when items are already on
                // screen a failure only shows a toast.
                if (messages.isEmpty()){
                    reloadView.setVisibility(View.VISIBLE);
                    reloadView.setOnClickListener(new LoaderRetryClickListener(this));
                }

                String toastMsg = tList.getErrorMsg();
                if (StringUtils.isBlank(toastMsg)){
                    toastMsg = "加载失败";
                }
                ToastUtils.show(activity, toastMsg);
            }
        }
    }

    /**
     * Merges a page into the list. For each incoming item, the last equal item already in the list
     * is removed, then all incoming items are added at the end. For example, [a,b,c] merged with
     * [c,d] becomes [a,b] and then [a,b,c,d].
     */
    private void mergeMessages(List<MessageItem> list, List<MessageItem> newList) {
        if (list != null && newList != null) {
            for (MessageItem item : newList) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).equals(item)) {
                        list.remove(i);
                        break;
                    }
                }
            }
            list.addAll(newList);
        }
    }

    /**
     * The left button closes the activity. The search header opens message search with a copy of
     * this fragment's arguments, so it searches the same species.
     */
    @Override
    public void onClick(View v) {
        if (v == leftButton){
            activity.finish();
        } else if (v == searchBar){
            Intent intent = new Intent(activity, MessageSearchActivity.class);
            intent.putExtras(getArguments());
            startActivity(intent);
        }

    }

}
