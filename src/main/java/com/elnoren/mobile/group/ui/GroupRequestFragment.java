/*
 * Shows the group messages fetched through ApiUrls.joinCheck for the current user and lets the
 * user agree to or reject them. onCreateView starts loadMessages. Its MessageListCallback appends
 * the page to the messages list shared with GroupRequestAdapter, then asks FlowerManager for
 * flower data on the people involved, which FlowerLoadCallback2 adds. Agree and reject taps go
 * through updateMessageState, and on success ActionResultCallback sets the tapped message's check
 * state locally. Both requests run on the fragment's LoaderManager; each loader is destroyed
 * before it starts and again after its result arrives.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.GroupManager;
import com.elnoren.mobile.group.GroupMessage;
import com.elnoren.mobile.group.ResponseResult;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupRequestFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final int LOADER_ID_LIST = 2;
    private static final int LOADER_ID_ACTION = 2;

    /**
     * Only one page is ever requested: FIRST_PAGE is the only page number this code passes to
     * joinCheck.
     */
    private static final int PAGE_SIZE = 20;

    private static final int FIRST_PAGE = 1;
    /**
     * Action value for agree. ActionResultCallback maps it to check state 1 and maps -1 to -1; any
     * other value changes nothing locally.
     */
    public static final int CHECK_AGREE = 1;

    private ListView listView;
    private View loadingView;
    private View reloadView;
    private LoadMoreFooterView footerView;
    private TextView titleView;
    private Button backButton;

    /**
     * Package-visible so that BackButtonListener and FlowerLoadCallback2 can reach the activity.
     */
    Activity activity;
    private LoaderManager loaderManager;

    private UserInfo currentUser;
    private FlowerManager flowerHelper;

    /**
     * Backing list handed to the adapter. Loaded messages are appended to it in place, and the
     * adapter is then notified.
     */
    private List<GroupMessage> messages;
    /**
     * Shared with the adapter and filled by FlowerLoadCallback2.
     */
    List<UserFlower> flowers;
    GroupRequestAdapter adapter;
    private View loadingMoreView;

    private int fromType;

    public static GroupRequestFragment newInstance(Bundle args) {
        GroupRequestFragment fragment = new GroupRequestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public GroupRequestFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        loaderManager = getLoaderManager();
        AccountManager accountManager = AccountManager.getInstance(this.activity);
        currentUser = accountManager.getCurrentUser();
        flowerHelper = FlowerManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Without a logged-in user no view is built: the fragment shows a toast, goes back and
        // returns null.
        if (currentUser == null) {
            ToastUtils.showText(activity, "您还没有登陆");
            activity.onBackPressed();
        } else {
            view = inflater.inflate(R.layout.fragment_group_message, null);
            Bundle args = getArguments();
            if (args != null) {
                fromType = args.getInt("from");
            }

            initViews(view);
            loadMessages();
        }
        return view;
    }

    private void initViews(View root) {
        backButton = (Button) root.findViewById(R.id.btnLeft);
        backButton.setOnClickListener(new BackButtonListener(this));
        titleView = (TextView) root.findViewById(R.id.tvTitle);
        titleView.setText(getResources().getString(R.string.admin_group_requests));
        titleView.setVisibility(View.VISIBLE);

        listView = (ListView) root.findViewById(R.id.lvMessage);
        messages = new ArrayList<GroupMessage>();
        footerView = new LoadMoreFooterView(activity);
        footerView.setNoMoreText("没有更多内容了");
        footerView.setLoadingState(false, true);
        listView.addFooterView(footerView);
        flowers = new ArrayList<UserFlower>();
        adapter = new GroupRequestAdapter(activity, messages, flowers);
        adapter.setOnRequestActionListener(new RequestActionListener());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        loadingView = root.findViewById(R.id.viewLoading);
        loadingMoreView = root.findViewById(R.id.viewLoading2);
        reloadView = root.findViewById(R.id.viewReload);
        reloadView.setOnClickListener(new ReloadListener(this));
    }

    final void loadMessages() {
        // Destroying first makes initLoader build a new loader with the fresh URL. That is what
        // lets ReloadListener run the request again.
        loaderManager.destroyLoader(LOADER_ID_LIST);
        reloadView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // Always asks for page 1 with 20 items per page.
        String url = ApiUrls.joinCheck(currentUser.getId(), FIRST_PAGE, PAGE_SIZE);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(LOADER_ID_LIST, args, new MessageListCallback());
    }

    private void updateMessageState(GroupMessage message, int state) {
        // Any running action request is dropped, so only the result of the latest tap reaches a
        // callback.
        loaderManager.destroyLoader(LOADER_ID_ACTION);
        loadingMoreView.setVisibility(View.VISIBLE);
        String url = ApiUrls.getUserAuth(currentUser.getId(), message.getId(), state);
        Bundle args = new Bundle();
        args.putString("url", url);
        // The callback keeps the message and the state, so the result is applied to that exact
        // item.
        loaderManager.initLoader(LOADER_ID_ACTION, args, new ActionResultCallback(message, state));
    }

    private void loadFlowers(List<GroupMessage> messages) {
        // The user is read again from AccountManager. No flower request is made when nobody is
        // logged in.
        UserInfo user = AccountManager.getInstance(activity).getCurrentUser();
        if (user != null) {
            // Names are always sent empty; only the ids select the people.
            String personNames = "";
            String personIds = buildPersonIds(messages);
            // No request is made when no message produced an id.
            if (!StringUtils.isEmpty(personIds)) {
                flowerHelper.loadUserFlowers(activity, loaderManager,
                        user.getId(), personIds,
                        personNames, new FlowerLoadCallback2(this));
            }
        }
    }

    // Distinct person ids of messages of type 0, 2 and 3, joined by commas.
    private String buildPersonIds(List<GroupMessage> messages) {
        // For example, messages [type 0 person 5, type 3 check person 7, type 2 person 5, type 1]
        // give the ids [5, 7] and the string "5,7". A null or empty list gives "".
        String personIds = "";
        if (messages != null && !messages.isEmpty()) {
            int size = messages.size();
            List<Integer> ids = new ArrayList<Integer>();
            for (int i = 0; i < size; i++) {
                int type = messages.get(i).getType();
                if (type == 0 || type == 2 || type == 3) {
                    int flag = 0;
                    int id = 0;
                    if (type == 0 || type == 2) {
                        id = messages.get(i).getPersonId();
                    } else if (type == 3) {
                        id = messages.get(i).getCheckPersonId();
                    }
                    // A linear scan over the ids seen so far keeps only the first occurrence of
                    // each id, in the order found.
                    for (int j = 0; j < ids.size(); j++) {
                        if (id == ids.get(j)) {
                            flag = 1;
                            break;
                        }
                    }
                    if (flag == 0) ids.add(id);
                }
            }
            for (int i = 0; i < ids.size(); i++) {
                personIds += ids.get(i) + ",";
            }
            // Removes the trailing comma. The check skips substring when no message qualified and
            // the string is empty.
            if (!StringUtils.isEmpty(personIds)) {
                personIds = personIds.substring(0, personIds.length() - 1);
            }
        }
        return personIds;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition can return null, for example at the footer's position, since
        // addFooterView(view) gives the footer no data; such taps are ignored.
        GroupMessage message = (GroupMessage) parent.getItemAtPosition(position);
        if (message == null) {
            return;
        }
        int type = message.getType();
        int status = message.getIsCheck();
        // Only type 1 messages with check state 1 or 2 open the topic list of their circle; taps
        // on any other message do nothing.
        if (type == 1 && (status == 1 || status == 2)) {
            TopicListFragment.startTopicList(getActivity(), "" + message.getCircleId());
        }
    }

    /**
     * Agree and reject share one path, and the adapter supplies the state value to send.
     */
    private final class RequestActionListener implements GroupRequestAdapter.RequestActionCallback {
        @Override
        public void onAgree(GroupMessage message, int state) {
            updateMessageState(message, state);
        }

        @Override
        public void onReject(GroupMessage message, int state) {
            updateMessageState(message, state);
        }
    }

    private class MessageListCallback implements LoaderManager.LoaderCallbacks<TDataList<GroupMessage>> {

        @Override
        public Loader<TDataList<GroupMessage>> onCreateLoader(int id, Bundle args) {
            DataListLoader loader = null;
            if (id == LOADER_ID_LIST) {
                loader = new DataListLoader<GroupMessage>(activity, args, GroupMessage.class, false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TDataList<GroupMessage>> loader, TDataList<GroupMessage> result) {
            handleListResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TDataList<GroupMessage>> loader) {
        }

        public void handleListResult(Loader<TDataList<GroupMessage>> loader, TDataList<GroupMessage> result) {
            // The loading view is hidden and the loader destroyed before branching, so both
            // outcomes leave no list loader running.
            loadingView.setVisibility(View.GONE);
            loaderManager.destroyLoader(LOADER_ID_LIST);
            // A result code of 1 means success; any other code shows the reload view and a toast.
            if (result.getResult() == 1) {
                messages.addAll(result.getData().getList());
                adapter.notifyDataSetChanged();
                loadFlowers(result.getData().getList());
                // The unread count is reset to zero once the messages have been shown.
                GroupManager.getInstance().setUnreadCount(0);
            } else {
                // Tapping the reload view calls loadMessages again.
                reloadView.setVisibility(View.VISIBLE);
                String error = result.getErrorMsg();
                if (StringUtils.isEmpty(error)) error = "数据加载失败";
                ToastUtils.showText(activity, error);
            }
        }

    }

    private class ActionResultCallback implements LoaderManager.LoaderCallbacks<TData<ResponseResult>> {

        GroupMessage message;
        /**
         * The state sent to the server. On success it also decides which check state is set
         * locally.
         */
        int action;

        ActionResultCallback(GroupMessage message, int action) {
            this.message = message;
            this.action = action;
        }

        @Override
        public Loader<TData<ResponseResult>> onCreateLoader(int id, Bundle args) {
            DepDataLoader loader = null;
            if (id == LOADER_ID_ACTION) {
                loader = new DepDataLoader<ResponseResult>(activity, args, ResponseResult.class, false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TData<ResponseResult>> loader, TData<ResponseResult> result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<ResponseResult>> loader) {
        }

        public void handleResult(Loader<TData<ResponseResult>> loader, TData<ResponseResult> result) {
            loadingMoreView.setVisibility(View.GONE);
            // Destroyed here so the next updateMessageState starts a new loader.
            loaderManager.destroyLoader(LOADER_ID_ACTION);
            if (result.getResult() == 1) {
                // Agreeing with 1 sets isCheck to 1 and rejecting with -1 sets it to -1. Any other
                // state leaves the message as it was, though the list is still redrawn.
                if (action == CHECK_AGREE) {
                    message.setIsCheck(1);
                } else if (action == -1) {
                    message.setIsCheck(-1);
                }
                adapter.notifyDataSetChanged();
            } else {
                String error = result.getErrorMsg();
                // When the server message is empty, a fixed failure text is shown in its place.
                if (StringUtils.isEmpty(error)) error = "加载失败";
                ToastUtils.showText(activity, error);
            }
        }

    }

}
