/*
 * Friend list and friend search screen. Without a keyword it shows friends from FriendListManager
 * in recent order, syncing them when standalone; with a keyword it filters those local friends by
 * name, pinyin, phone or email and pages server search results through a LoaderManager, merging
 * both into one display list shared with FriendsAdapter. Choice mode turns rows into checkboxes
 * backed by selectedItems and returns them to the caller; otherwise a click opens a profile, a
 * subscription page or a forward confirmation. Order matters: onAttach creates the manager and
 * loader manager, onCreateView binds views, and onActivityCreated reads arguments and starts
 * loading.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.ui.SubscripeTabFragment;
import com.elnoren.mobile.search.callback.SearchActionProvider;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.ItemMode;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, FriendsAdapter.OnFriendActionListener {

    /**
     * Single loader slot; loadPage destroys and re-creates it so each page gets a fresh loader
     * with its own URL.
     */
    private static final int LOADER_ID = 69;

    /**
     * These requests are started on the host activity, so their results reach onActivityResult
     * here only if the host passes them on.
     */
    public static final int REQUEST_ADD_FRIEND     = 65042;
    private static final int REQUEST_VALIDATE_FRIEND = 65043;
    private static final int REQUEST_CREATE_CHAT   = 65044;

    private static int REQUEST_LOGIN_INFO = 66;

    /**
     * Sent to the server as the page size and used to derive the next page index from allFriends.
     */
    private static final int PAGE_SIZE = 20;

    private boolean standalone; // standalone or as sub component

    private Context context;

    /**
     * Same list object the adapter reads, so it is only ever changed in place by
     * rebuildDisplayList.
     */
    private List<ContactPersonInfo> displayList = new ArrayList<ContactPersonInfo>();
    private FriendsAdapter adapter;

    public Button leftButton;
    public Button rightButton;

    private View titleBar;

    private View progressBar;
    private TextView loadingText;
    public SwipeListView listView;

    private ViewGroup noListTip;

    private ImageLoader2 imageLoader;

    /**
     * Package-private so ContactsReloadTask can reread friends after a sync.
     */
    FriendListManager contactsManager;
    /**
     * Local friends for the current mode: every recent friend, or only keyword matches; refilled
     * by loadContacts, searchContacts and ContactsReloadTask.
     */
    List<ContactPersonInfo> contactList = new ArrayList<ContactPersonInfo>();

    private LoaderManager loaderManager;
    /**
     * Server results from every page loaded so far; it only grows here, so its size sets the next
     * page index.
     */
    private List<ContactPersonInfo> allFriends = new ArrayList<ContactPersonInfo>();
    /**
     * Total hit count reported by the server; loading stops once allFriends reaches it.
     */
    private int totalCount;


    /**
     * Read from the "kw" argument; empty or null means friend-list mode.
     */
    private String keyword;

    public static ContactSearchFragment newInstance(boolean standalone) {
        ContactSearchFragment instance = new ContactSearchFragment();
        instance.setStandalone(standalone);
        return instance;
    }

    /**
     * Search instance: standalone stays false, and the keyword arrives through the arguments read
     * in onActivityCreated.
     */
    public static ContactSearchFragment newInstanceWithKeyword(String keyword) {
        ContactSearchFragment instance = new ContactSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("kw", keyword);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        contactsManager = new FriendListManager(activity);
        imageLoader = ImageLoader2.getInstance();
        loaderManager = getLoaderManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_friends, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments may be absent, as with newInstance, which leaves the defaults: no choice mode,
        // empty selection, no keyword.
        Bundle args = getArguments();
        if (args != null) {
            choiceMode = args.getBoolean("choiceModel", false);
            ArrayList<ContactPersonInfo> list = args.getParcelableArrayList("selectedItems");
            if (list != null) {
                // The adapter receives this same list below, so both see every later add or
                // remove.
                selectedItems = list;
            }

            keyword = args.getString("kw");

            // Compared with CommonConstants.FROM_FORWARD in onItemClick to pick forwarding over
            // opening a profile.
            sourceMode = args.getInt(CommonConstants.KEY_FROM);
        }
        adapter = new FriendsAdapter(getActivity(), displayList);
        adapter.setListener(this);
        adapter.setChoiceMode(choiceMode);
        adapter.setSelectedItems(selectedItems);

        // Friend-list mode allows pull to refresh, which reruns loadContacts.
        if (TextUtils.isEmpty(keyword)) {
            listView.setOnRefreshListener(new PullRefreshListener(this));
            listView.enablePullRefresh();

            if (standalone) {
                titleBar.setVisibility(View.GONE);
            }
        } else {
            titleBar.setVisibility(View.GONE);
            // Without the title bar, the search screen's confirm button counts the picks and answers.
            if (choiceMode && getActivity() instanceof SearchActionProvider) {
                rightButton = ((SearchActionProvider) getActivity()).getConfirmButton();
                rightButton.setOnClickListener(this);
            }
        }

        if (choiceMode) {
            listView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
        } else {
            listView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
            // Outside choice mode the right button opens add friend, hence the add icon.
            rightButton.setBackgroundResource(R.drawable.icon_group_add);
        }
        // Rows are editable only when neither picking nor standalone.
        if (choiceMode || standalone) {
            listView.setItemMode(ItemMode.READ_ONLY);
        } else {
            listView.setItemMode(ItemMode.EDITABLE);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Reaching the list end calls loadPage for the next server page.
        listView.setLoadNextPageListener(new LoadMoreListener2(this));

        // Logged out: nothing is loaded, only the empty tip is shown.
        if (AccountManager.getInstance(context).isLoggedIn()) {
            loadContacts();
        } else {
            noListTip.setVisibility(View.VISIBLE);
        }

        // Shows the starting count when the caller passed preselected items.
        updateConfirmButton();
    }

    /**
     * Must run before onActivityCreated, which uses these views; standalone must already be set
     * for the left button to stay hidden.
     */
    public void initViews(View rootView) {
        leftButton = (Button) rootView.findViewById(R.id.btnLeft);
        if (!standalone) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(this);
        }

        rightButton = (Button) rootView.findViewById(R.id.btnRight);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        TextView titleView = (TextView) rootView.findViewById(R.id.tvTitle);

        listView = (SwipeListView) rootView.findViewById(R.id.listView);

        progressBar = rootView.findViewById(R.id.pbWait);

        noListTip = (ViewGroup) rootView.findViewById(R.id.vg_no_list_tip);
        loadingText = (TextView) rootView.findViewById(R.id.tvLoading);

        titleView.setText("我的好友");
        progressBar.setVisibility(View.GONE);

        titleBar = rootView.findViewById(R.id.viewTitleBar);
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    /**
     * Counts only selected items whose type is 0, e.g. three picks with one of another type give
     * "确定(2)"; outside choice mode the label is left alone.
     */
    private void updateConfirmButton() {
        if (selectedItems != null && choiceMode) {
            int count = 0;
            for (ContactPersonInfo p : selectedItems) {
                if (p.getType() == 0) {
                    count++;
                }
            }
            StringBuilder sb = new StringBuilder();
            sb.append("确定(").append(count).append(")");
            rightButton.setText(sb.toString());
        }
    }

    /**
     * Refills contactList with local friends matching the keyword, shows them at once, then
     * requests the next server page to append.
     */
    private void searchContacts() {
        contactList.clear();
        List<ContactPersonInfo> friends = contactsManager.getFriendsByRecent();
        for (ContactPersonInfo cp : friends) {
            if (matchesKeyword(cp, keyword)) {
                contactList.add(cp);
            }
        }
        rebuildDisplayList();
        loadPage();
    }

    /**
     * True if any of name, full pinyin, short pinyin, phone or email contains the keyword.
     */
    private boolean matchesKeyword(ContactPersonInfo cp, String kw) {
        return containsKeyword(cp.getName(), kw)
                || containsKeyword(cp.getFullpinyin(), kw)
                || containsKeyword(cp.getSimplepinyin(), kw)
                || containsKeyword(cp.getPhone(), kw)
                || containsKeyword(cp.getEmail(), kw);
    }

    /**
     * Spaces are stripped from the field but not from the keyword, and the match is
     * case-sensitive: "Li Ming" matches "LiMing" but not "li"; kw must be non-null, and callers
     * only get here with a non-empty keyword.
     */
    private boolean containsKeyword(String str, String kw) {
        if (!TextUtils.isEmpty(str) && str.replaceAll(" ", "").contains(kw)) {
            return true;
        }
        return false;
    }

    /**
     * Search mode goes straight to searchContacts with no network check; friend-list mode needs a
     * connection before it even rereads the local list.
     */
    final void loadContacts() {
        if (!TextUtils.isEmpty(keyword)) {
            searchContacts();
        } else {
            if (!HttpUtils.isNetworkAvailable(getActivity())) {
                // Stops the pull-to-refresh spinner, since this path returns before any load.
                listView.onRefreshComplete();
                ToastUtils.showToast(context, "亲，请检查你的网络连接…");
                return;
            }

            contactList.clear();
            List<ContactPersonInfo> friends =
                    contactsManager.getFriendsByRecent();
            contactList.addAll(friends);
            rebuildDisplayList();

            // Only standalone screens sync; ContactsReloadTask rebuilds the list when the sync
            // finishes.
            if (standalone) {
                syncFriends();
            }
            // The tip reflects the local list as read now, before any sync result.
            if (contactList.isEmpty()) {
                noListTip.setVisibility(View.VISIBLE);
            } else {
                noListTip.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    private void syncFriends() {
        contactsManager.loadResCounts(new ContactsReloadTask(this));
    }

    /**
     * Shared with the adapter from onActivityCreated on, and handed back to the caller by
     * confirmSelection and goBack.
     */
    private ArrayList<ContactPersonInfo> selectedItems = new ArrayList<ContactPersonInfo>();
    private boolean choiceMode = false;
    private int sourceMode;
    /**
     * True if a selected item has this uid; an empty or null uid never counts as selected.
     */
    private boolean isAlreadySelected(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            for (int i = 0, isize = selectedItems.size(); i < isize; i++) {
                if (uid.equals(selectedItems.get(i).getUid())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id == R.id.btnLeft) {
            goBack();
        } else if (id == R.id.btnRight || v == rightButton) {
            if (choiceMode) {
                confirmSelection();
            } else {
                openAddFriend();
            }
        }
    }

    public void openAddFriend() {
        Intent newIntent = new Intent(getActivity(), AddFriendActivity.class);
        getActivity().startActivityForResult(newIntent, REQUEST_ADD_FRIEND);
    }

    /**
     * Finishes the host with RESULT_OK and the current selection.
     */
    private void confirmSelection() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selectedItems", selectedItems);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void goBack() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selectedItems", selectedItems);
        getActivity().setResult(ContactSelectFragment.RESULT_SELECTED, intent);
        getActivity().overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
        super.goBack();
    }

    /**
     * Closes any swiped-open row, then opens validation for this uid with removeFriend true.
     */
    public void onFriendDeleted(ContactPersonInfo cp) {
        listView.closeOpenedItems();

        openValidateFriend(cp.getUid(), false);
    }

    private void openValidateFriend(String uid, boolean isFriend) {
        Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendid", uid);
        intent.putExtra("removeFriend", !isFriend);
        getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN_INFO) {
            rebuildDisplayList();
        } else if (requestCode == REQUEST_VALIDATE_FRIEND) {
            if (resultCode == Activity.RESULT_OK) {
                rebuildDisplayList();
            }
        } else if (requestCode == REQUEST_ADD_FRIEND) {
            rebuildDisplayList();
        } else if (requestCode == REQUEST_CREATE_CHAT) {
            if (resultCode == Activity.RESULT_OK) {
                hostActivity.setResult(resultCode, data);
                hostActivity.finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openProfile(ContactPersonInfo cp) {
        Intent newIntent = new Intent(getActivity(),
                LoginInfoActivity.class);
        newIntent.putExtra("uid", cp.getUid());
        getActivity().startActivityForResult(newIntent,
                REQUEST_LOGIN_INFO);
    }

    @Override
    public void onFriendAction(ContactPersonInfo cp, boolean isPendingFriend) {
        Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendid", cp.getUid());
        intent.putExtra("removeFriend", !isPendingFriend);
        getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactPersonInfo cp = (ContactPersonInfo) listView
                .getItemAtPosition(position);

        if (choiceMode) {
            FriendItemView itemView = (FriendItemView) view;
            // The checkbox state decides the toggle; removal drops only the first selected item
            // with the same uid.
            if (itemView.cbSelect.isChecked()) {
                itemView.cbSelect.setChecked(false);
                for (int i = 0; i < selectedItems.size(); i++) {
                    ContactPersonInfo cp1 = selectedItems.get(i);
                    if (cp.getUid().equals(cp1.getUid())) {
                        selectedItems.remove(i);
                        break;
                    }
                }
            } else {
                itemView.cbSelect.setChecked(true);
                selectedItems.add(cp);
            }
            updateConfirmButton();
        } else if (standalone) {
            Intent intent = new Intent(getActivity(), SubscripeTabFragment.class);
            intent.putExtra("uid", cp.getUid());
            intent.putExtra("name", cp.getName());
            startFragment(intent);
        } else {
            // Forward mode asks for confirmation before creating a chat with this contact.
            if (sourceMode == CommonConstants.FROM_FORWARD) {
                showForwardDialog(cp);
            } else {
                openProfile(cp);
            }
        }
    }

    /**
     * Local matches come first, then server results whose uid is not among them, e.g. local {A, B}
     * and server {B, C} show A, B, C. The list is refilled in place because the adapter holds this
     * object, and any swiped row is closed first.
     */
    final void rebuildDisplayList() {
        listView.closeOpenedItems();
        displayList.clear();
        displayList.addAll(contactList);

        // append loaded results that are not already in the local list
        for (ContactPersonInfo cp : allFriends) {
            boolean add = true;
            for (ContactPersonInfo k : contactList) {
                if (cp.getUid().equals(k.getUid())) {
                    add = false;
                    break;
                }
            }
            if (add) {
                displayList.add(cp);
            }
        }

        adapter.notifyDataSetChanged();
    }

    final void loadPage() {
        // initLoader would reuse an existing loader with its old arguments, so the old one is
        // destroyed for the new URL to take effect.
        loaderManager.destroyLoader(LOADER_ID);

        if (adapter.getCount() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Next page from results held: 0 gives page 1, 20 gives page 2, 35 also gives page 2.
        int pageIndex = allFriends.size() / PAGE_SIZE + 1;
        String url = ApiUrls.getSearchFriendsUrl(keyword, pageIndex, PAGE_SIZE);
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString("url", url);
        loaderManager.initLoader(LOADER_ID, loaderArgs,
                new ContactsLoaderCallbacks());
    }

    private final class ContactsLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        /**
         * Raw LoaderCallbacks, so onLoadFinished casts the data before handing it on.
         */
        @Override
        public Loader<TDataList<ContactPersonInfo>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_ID) {
                return new DataListLoader<ContactPersonInfo>(getActivity(), args,
                        ContactPersonInfo.class, false);
            }
            return null;
        }

        public void onDataLoaded(Loader<TDataList<ContactPersonInfo>> loader,
                                 TDataList<ContactPersonInfo> tr) {
            // Drops the finished loader so the next loadPage starts a fresh one, and ends both the
            // load-more and pull-refresh indicators.
            loaderManager.destroyLoader(LOADER_ID);
            progressBar.setVisibility(View.GONE);
            listView.onLoadMoreComplete();
            listView.onRefreshComplete();

            // Only a result of 1 adds data; any other value leaves the lists as they are but still
            // updates the empty tip below.
            if (tr.getResult() == 1) {
                totalCount = tr.getData().getAllCount();
                List<ContactPersonInfo> friends = tr.getData().getList();
                allFriends.addAll(friends);
                rebuildDisplayList();
                // E.g. a total of 45 stops after pages of 20, 20 and 5, then shows the end-of-list
                // footer.
                if (allFriends.size() >= totalCount) {
                    listView.setHasMoreData(false);
                    listView.showFooter(true,
                            hostActivity.getResources().getString(R.string.list_end));
                } else {
                    listView.setHasMoreData(true);
                }
            }

            // Checked after every load, whatever its result.
            if (displayList.isEmpty()) {
                listView.showFooter(false);
                noListTip.setVisibility(View.VISIBLE);
            } else {
                noListTip.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onDataLoaded(loader, (TDataList) data);
        }
    }

    /**
     * Negative button only dismisses; positive dismisses and opens chat creation for cp.
     */
    private void showForwardDialog(final ContactPersonInfo cp) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(hostActivity);
        StringBuilder sb = new StringBuilder();
        sb.append("确定转发至").append("\n\n").append(cp.getName());
        confirmDialog.setMessage(sb.toString());

        confirmDialog.setNegativeButton("取消", new CancelClickListener(this, confirmDialog));
        confirmDialog.setPositiveButton("确定", new ForwardConfirmListener2(this, confirmDialog, cp));

        confirmDialog.show();
    }

    /**
     * Reuses the fragment's own arguments bundle and adds selPersonInfo to it, so the chat screen
     * also gets kw, choiceModel, selectedItems and the source value when they are present.
     */
    void openCreateChat(ContactPersonInfo cp) {
        Intent intent = new Intent(getActivity(), CreateChatOrAddMemberActivity.class);
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        SelPersonInfo selInfo = new SelPersonInfo();
        selInfo.list_person.add(cp);
        args.putParcelable("selPersonInfo", selInfo);
        intent.putExtras(args);
        getActivity().startActivityForResult(intent, REQUEST_CREATE_CHAT);
    }
}
