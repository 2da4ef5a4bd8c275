/*
 * Shows a paged list of a group's members, either to open profiles or to pick people for a chat,
 * an @-mention or a calling screen. onActivityCreated reads the arguments, sets up the
 * FriendsAdapter over contacts and calls loadMembers. loadMembers requests one page through a
 * LoaderManager, and MemberLoaderCallbacks merges each page into members, mirrors it into contacts
 * and sets the load-more flag. The selection lives in selectedPersons and selectedGroups. Item
 * taps, the select-all listener, the search screen's result and the confirm button all read or
 * rewrite these lists. The small listener classes in this package call back into loadMembers and
 * the package-visible fields.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.event.FriendInfoEvent;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 群组联系人选择界面
 */
public class GroupMemberFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        FriendsAdapter.OnFriendActionListener {

    public static final int REQUEST_VALIDATE_FRIEND = 3;
    /**
     * Result code that handleBack sets in choice mode. When it comes back from the search screen,
     * onActivityResult treats it as an updated selection rather than a finished pick.
     */
    public static final int RESULT_SELECTED = 11;
    /**
     * Request code for the search screen opened by openSearch; its result is handled in
     * onActivityResult.
     */
    private static final int REQUEST_SELECT_MEMBERS = 69;
    private static final int LOADER_ID = 21;
    /**
     * Used both as the request page size and in the page-number and has-more arithmetic.
     */
    private static final int PAGE_SIZE = 40;
    public static final int REQUEST_CREATE_CHAT = 5;
    private static int REQUEST_LOGIN_INFO = 66;
    private int mode;
    private String groupId;
    private String uid;
    private String keyword;
    private boolean choiceMode = false;
    /**
     * Package-visible so SelectAllCheckListener can rewrite it; it is replaced by the argument
     * list when one is given, and by a one-person list on a direct chat tap.
     */
    ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<>();
    private ArrayList<Group> selectedGroups = new ArrayList<>();
    private boolean fromAtTo = false;
    private Activity hostActivity;
    /**
     * Display rows rebuilt from members. RefreshListener may swap in a new instance, which
     * handleLoadResult hands to the adapter while it is empty.
     */
    List<ContactPersonInfo> contacts;
    /**
     * Every member loaded so far, with no repeated uid added by mergeMembers; its size decides the
     * next page number.
     */
    private List<GroupMember> members;
    FriendsAdapter adapter;
    private SwipeListView listView;
    private ViewGroup noListTip;
    View loadingView;
    private TextView loadingText;
    private Button btnLeft;
    private Button btnRight;
    private TextView titleView;
    View reloadView;
    private View topView;
    private View searchBarView;
    private CheckBox selectAllBox;
    private LoaderManager loaderManager;
    /**
     * Sort order sent with each request; a missing or zero argument becomes 1.
     */
    private int order = 1;
    /**
     * Totals from the last successful page, used only to decide whether more pages exist.
     */
    private int totalCount;
    private int pageCount;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
        loaderManager = getLoaderManager();
        uid = ApiUrls.getUserId(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so FriendInfoEvent redraws happen only while
        // the fragment is started.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Any friend info change just redraws the rows; the data lists are left as they are.
     */
    @Subscribe
    public void updateFriendInfo(FriendInfoEvent friendInfo) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated apart from the layout so it can be added as a list header only when no keyword
        // is set.
        searchBarView = inflater.inflate(R.layout.search_bar_normal, null);
        View content = inflater.inflate(R.layout.fragment_group_member_list, null);
        bindViews(content);
        return content;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.members = new ArrayList<GroupMember>();
        this.contacts = new ArrayList<>();
        Bundle param = getArguments();
        if (param != null) {
            this.mode = param.getInt(CommonConstants.EXTRA_MODE);
            this.groupId = param.getString("groupId");
            // Argument keys must match what openSearch and callers put, spelled as they are here,
            // including choiceModel.
            this.choiceMode = param.getBoolean("choiceModel", false);
            this.fromAtTo = param.getBoolean("isFromAtTo", false);
            int order = param.getInt("order");
            // getInt gives 0 for an absent key, so 0 falls back to order 1.
            this.order = order == 0 ? 1 : order;
            this.keyword = param.getString("kw");
            ArrayList<ContactPersonInfo> ps = param.getParcelableArrayList("selectedItems");
            ArrayList<Group> gs = param.getParcelableArrayList("selectedGroupItems");
            if (ps != null) {
                this.selectedPersons = ps;
            }
            if (gs != null) {
                this.selectedGroups = gs;
            }
        }

        // With a keyword the fragment shows search results, so the top bar is hidden and no search
        // header is added.
        if (!StringUtils.isEmpty(this.keyword)) {
            this.topView.setVisibility(View.GONE);
        } else {
            this.listView.addHeaderView(this.searchBarView);
        }
        this.searchBarView.setOnClickListener(this);

        this.adapter = new FriendsAdapter(getActivity(), this.contacts);
        this.adapter.setListener(this);
        this.adapter.setChoiceMode(this.choiceMode);
        this.adapter.setSelectedItems(this.selectedPersons);
        this.adapter.setMode(this.mode);

        this.listView.setAdapter(this.adapter);
        // Stays visible until handleLoadResult hides it.
        this.loadingView.setVisibility(View.VISIBLE);
        setupViews();
        loadMembers();
        listView.setOnItemClickListener(this);
    }

    private void bindViews(View container) {
        this.btnLeft = (Button) findView(container, R.id.btnLeft);
        this.btnRight = (Button) findView(container, R.id.btnRight);
        this.titleView = (TextView) findView(container, R.id.tvTitle);
        this.loadingView = findView(container, R.id.viewLoading);
        this.loadingText = (TextView) findView(container, R.id.tvLoading);
        this.noListTip = (ViewGroup) findView(container, R.id.vg_no_list_tip);
        this.listView = (SwipeListView) findView(container, R.id.listView);
        this.reloadView = container.findViewById(R.id.viewReload);
        this.topView = container.findViewById(R.id.top);
    }

    private void setupViews() {
        this.btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
        titleView.setText("小组成员");
        // Load-more starts switched off; handleLoadResult turns it on when the server reports
        // further pages.
        listView.enableLoadMore();
        listView.completeRefresh();
        listView.setHasMoreData(false);
        listView.setOnRefreshListener(new RefreshListener(this));
        listView.setLoadNextPageListener(new LoadMoreListener(this));
        if (choiceMode) {
            // When the search screen hosts this fragment, that activity's right button replaces
            // the layout's own, so onClick's btnRight comparison matches the visible button.
            if (getActivity() instanceof GroupMemberSearchActivity) {
                btnRight = ((GroupMemberSearchActivity) getActivity()).getRightButton();
            }
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setOnClickListener(this);
            updateConfirmText();
        }
    }

    private void bindSelectAllListener() {
        selectAllBox.setOnCheckedChangeListener(new SelectAllCheckListener(this));
    }

    void updateSelectAllText(boolean selectAll) {
        if (selectAll) {
            selectAllBox.setText("全不选");
        } else {
            selectAllBox.setText("全选");
        }
    }

    final void loadMembers() {
        // Destroying first makes initLoader build a new loader with the new URL; otherwise
        // initLoader would reuse the existing loader with this id and keep its old arguments.
        loaderManager.destroyLoader(LOADER_ID);
        // Page number from the loaded count: 0 members gives page 1, 40 gives page 2, and 45 also
        // gives page 2, whose rows with already-loaded uids mergeMembers drops.
        int pn = this.members.size() / PAGE_SIZE + 1;
        String url;
        // A keyword switches to the search endpoint, with the same order and paging.
        if (StringUtils.isEmpty(this.keyword)) {
            url = ApiUrls.getGroupMemberListUrl(this.groupId, "", this.uid, order, pn, PAGE_SIZE);
        } else {
            url = ApiUrls.getGroupMemberSearchUrl(this.groupId, "", this.uid, this.keyword, order, pn, PAGE_SIZE);
        }
        Bundle param = new Bundle();
        param.putString("url", url);
        loaderManager.initLoader(LOADER_ID, param, new MemberLoaderCallbacks());
    }

    @Override
    public void onClick(View view) {
        if (view == this.btnLeft) {
            handleBack();
        } else if (view == this.btnRight) {
            confirmSelection();
        } else if (view == this.searchBarView) {
            openSearch();
        }
    }

    /**
     * The fragment's own arguments are added last, so any key of the same name in them overrides
     * the values put above.
     */
    private void openSearch() {
        Intent it = new Intent(getActivity(), GroupMemberSearchActivity.class);
        Bundle extra = getArguments();
        it.putParcelableArrayListExtra("selectedGroupItems", selectedGroups);
        it.putParcelableArrayListExtra("selectedItems", selectedPersons);
        it.putExtra("isFromAtTo", fromAtTo);
        it.putExtra("groupId", groupId);
        it.putExtra("choiceModel", choiceMode);
        // Persons plus groups, e.g. 2 persons and 1 group give 3.
        it.putExtra("selCount", selectedGroups.size() + selectedPersons.size());
        it.putExtras(extra);
        getActivity().startActivityForResult(it, REQUEST_SELECT_MEMBERS);
        getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.hold);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactPersonInfo contact = (ContactPersonInfo) parent.getItemAtPosition(position);
        // Choice mode toggles the row. The chat-creation modes start a chat with just this person,
        // and any other mode opens the member's profile.
        if (choiceMode) {
            toggleSelection(contact);
        } else if (mode != CommonConstants.MODE_CREATE_CHAT
                && mode != CommonConstants.MODE_ADD_CHAT_MEMBER) {
            Intent it = new Intent(getActivity(), LoginInfoActivity.class);
            it.putExtra("uid", contact.getUid());
            getActivity().startActivityForResult(it, REQUEST_LOGIN_INFO);
        } else {
            // A new list replaces the selection, so earlier picks are dropped and only the tapped
            // person is sent.
            selectedPersons = new ArrayList<>();
            selectedPersons.add(contact);
            openCreateChat();
        }
    }

    /**
     * Appends the members of newList whose uid is not yet in members; newList itself is edited in
     * place.
     */
    private void mergeMembers(List<GroupMember> newList) {
        for (GroupMember dbMember : members) {
            String dbUid = dbMember.getUid();
            for (int j = 0; j < newList.size(); j++) {
                String nUid = newList.get(j).getUid();
                if (StringUtils.isEqual(dbUid, nUid)) {
                    newList.remove(j);
                }
            }
        }
        if (!newList.isEmpty()) {
            this.members.addAll(newList);
        }
    }

    /**
     * Loader callbacks for member pages; the fragment field lets ReloadClickListener reach the
     * outer fragment's views and loadMembers.
     */
    class MemberLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        final GroupMemberFragment fragment = GroupMemberFragment.this;

        private MemberLoaderCallbacks() {
        }

        @Override
        public void onLoadFinished(Loader loader, Object o) {
            handleLoadResult((Loader<TDataList<GroupMember>>) loader, (TDataList<GroupMember>) o);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        @Override
        public Loader<TDataList<GroupMember>> onCreateLoader(int id, Bundle args) {
            // Only LOADER_ID gets a loader; any other id gets null.
            if (LOADER_ID == id) {
                return new DataListLoader<>(getActivity(), args, GroupMember.class, false);
            }
            return null;
        }

        public void handleLoadResult(Loader<TDataList<GroupMember>> loader, TDataList<GroupMember> result) {
            // Destroyed as soon as the result arrives, so the next loadMembers starts from a fresh
            // loader instead of being handed this result again.
            loaderManager.destroyLoader(LOADER_ID);
            // Both pull states end and the loading view hides, whatever the outcome.
            listView.completeRefresh();
            listView.completeLoad();
            loadingView.setVisibility(View.GONE);
            // A result of 1 means success; any other value shows the server message, or the stock
            // text when that is blank, and offers a reload.
            if (result.getResult() == 1) {
                GroupMemberFragment.this.totalCount = result.getData().getAllCount();
                GroupMemberFragment.this.pageCount = result.getData().getPageCount();
                // While contacts is empty, including after RefreshListener swapped in a new list,
                // the adapter is pointed at the current list instance.
                if (contacts.isEmpty()) {
                    adapter.setContacts(contacts);
                }
                mergeMembers(result.getData().getList());
                if (!members.isEmpty()) {
                    refreshContacts();
                }
                if (members.isEmpty()) {
                    noListTip.setVisibility(View.VISIBLE);
                } else {
                    // More data is flagged only while fewer than totalCount members are loaded and
                    // pageCount exceeds (size - 39) / 40 + 1. That is 1 for 40 members and 2 for
                    // 80, so with pageCount 3 and 80 loaded, load-more stays on.
                    if (members.size() >= GroupMemberFragment.this.totalCount) {
                        listView.setHasMoreData(false);
                    } else if (GroupMemberFragment.this.pageCount > (members.size() - PAGE_SIZE + 1) / PAGE_SIZE + 1) {
                        listView.setHasMoreData(true);
                    } else {
                        listView.setHasMoreData(false);
                    }
                }
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isBlank(msg)) {
                    msg = getActivity().getString(R.string.exception_data_get_error);
                }
                ToastUtils.showText(getActivity(), msg);
                reloadView.setVisibility(View.VISIBLE);
                // The listener gets this callbacks object and reaches the fragment through its
                // fragment field.
                reloadView.setOnClickListener(new ReloadClickListener(this));
            }
        }

    }

    @Override
    public boolean consumesBack() {
        return true;
    }

    @Override
    public void handleBack() {
        // In choice mode, back returns the selection with RESULT_SELECTED instead of just leaving,
        // so the caller keeps the picks made here.
        if (!choiceMode) {
            super.handleBack();
        } else {
            Intent it = new Intent();
            it.putParcelableArrayListExtra("selectedItems", selectedPersons);
            it.putParcelableArrayListExtra("selectedGroupItems", selectedGroups);
            getActivity().setResult(RESULT_SELECTED, it);
            getActivity().finish();
        }
    }

    private void confirmSelection() {
        if (choiceMode) {
            // An @-mention picker with at least one person returns AtToInfo entries. With no
            // person it falls through to the other branches.
            if (fromAtTo && selectedPersons.size() > 0) {
                returnAtToResult();
            } else if (mode == CommonConstants.MODE_SELECT_CHAT_MEMBERS) {
                openCreateChat();
            } else {
                Intent it = new Intent();
                it.putParcelableArrayListExtra("selectedItems", selectedPersons);
                it.putParcelableArrayListExtra("selectedGroupItems", selectedGroups);
                getActivity().setResult(Activity.RESULT_OK, it);
                getActivity().finish();
            }
        }
    }

    /**
     * One AtToInfo per selected person, built from uid and name; selected groups are not included.
     */
    private void returnAtToResult() {
        Intent intent = new Intent();
        ArrayList<AtToInfo> atList = new ArrayList<>();
        for (ContactPersonInfo contact : selectedPersons) {
            AtToInfo info = new AtToInfo(contact.getUid(), contact.getName());
            atList.add(info);
        }
        intent.putExtra("atToList", atList);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Rebuilds contacts from all members each time, skipping the null that toContactInfo returns
     * for a null member, then redraws.
     */
    private void refreshContacts() {
        contacts.clear();
        for (GroupMember member : members) {
            ContactPersonInfo contact = toContactInfo(member);
            if (contact != null) {
                contacts.add(contact);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void toggleSelection(ContactPersonInfo contact) {
        boolean founded = false;
        for (ContactPersonInfo sp : selectedPersons) {
            // Matches by uid, so an entry passed in from the arguments or the search screen counts
            // as the same person as a row object. Breaking right after remove stops the for-each
            // before it moves on over the changed list.
            if (sp.getUid().equals(contact.getUid())) {
                selectedPersons.remove(sp);
                founded = true;
                break;
            }
        }
        if (!founded) {
            selectedPersons.add(contact);
        }
        adapter.notifyDataSetChanged();
        updateConfirmText();
    }

    /**
     * Copies uid, name, picture and puid; a null member gives null.
     */
    private ContactPersonInfo toContactInfo(GroupMember member) {
        if (member == null) {
            return null;
        }
        ContactPersonInfo contact = new ContactPersonInfo();
        contact.setUid(member.getUid());
        contact.setName(member.getName());
        contact.setPic(member.getPic());
        contact.setPuid(member.getPuid());
        return contact;
    }

    final void updateConfirmText() {
        // Counts persons and groups, e.g. 2 persons and 1 group give 确定(3); the button text
        // changes only in choice mode.
        String confirmText = "确定(" + (selectedPersons.size() + selectedGroups.size()) + ")";
        if (choiceMode) {
            btnRight.setText(confirmText);
        }
    }

    @Override
    public void onFriendAction(ContactPersonInfo person, boolean add) {
        Intent it = new Intent(getActivity(), ValidateFriendActivity.class);
        it.putExtra("friendid", person.getUid());
        it.putExtra("removeFriend", !add);
        getActivity().startActivityForResult(it, REQUEST_VALIDATE_FRIEND);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rows are redrawn only when validation returns RESULT_OK.
        if (requestCode == REQUEST_VALIDATE_FRIEND) {
            if (resultCode == Activity.RESULT_OK) {
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_LOGIN_INFO) {
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_SELECT_MEMBERS) {
            // RESULT_SELECTED from the search screen carries its selection, which replaces ours in
            // place. RESULT_OK means the pick was completed there, so it is passed straight to the
            // host activity, which finishes.
            if (resultCode == GroupMemberFragment.RESULT_SELECTED && data != null) {
                ArrayList<ContactPersonInfo> psl = data.getParcelableArrayListExtra("selectedItems");
                ArrayList<Group> gsl = data.getParcelableArrayListExtra("selectedGroupItems");
                if (psl != null) {
                    selectedPersons.clear();
                    selectedPersons.addAll(psl);
                    psl.clear();
                }
                if (gsl != null) {
                    selectedGroups.clear();
                    selectedGroups.addAll(gsl);
                    gsl.clear();
                }
                adapter.notifyDataSetChanged();
                updateConfirmText();
            } else if (resultCode == Activity.RESULT_OK) {
                hostActivity.setResult(Activity.RESULT_OK, data);
                hostActivity.finish();
            }
        } else if (requestCode == REQUEST_CREATE_CHAT) {
            // A created chat finishes the host with RESULT_OK and an empty Intent.
            if (resultCode == Activity.RESULT_OK) {
                Intent resultData = new Intent();
                hostActivity.setResult(Activity.RESULT_OK, resultData);
                hostActivity.finish();
            }
        }
    }

    private void openCreateChat() {
        SelPersonInfo spi = new SelPersonInfo();
        spi.list_person.addAll(selectedPersons);
        spi.list_group.addAll(selectedGroups);
        spi.updateData(false);
        // SelPersonInfo counts persons and groups; with nothing selected, only a toast is shown.
        if (spi.getSize() == 0) {
            ToastUtils.showText(getActivity(), "请选择联系人");
            return;
        }
        Intent it = new Intent(hostActivity, CreateChatOrAddMemberActivity.class);
        Bundle extra = getArguments();
        // The selection goes into the fragment's own argument bundle, and every argument is then
        // passed on to the chat screen.
        extra.putParcelable("selPersonInfo", spi);
        it.putExtras(extra);
        hostActivity.startActivityForResult(it, REQUEST_CREATE_CHAT);
    }

}
