/*
 * Shows a group's members in a swipeable, paged list split into a manager section and an
 * ordinary-member section, and lets the user delete members, grant or revoke manager status,
 * search and invite. The fromType argument read in onAttach decides whether the title bar and
 * search header are shown, which URL is queried and whether managers are collected at all.
 * loadMembers starts a loader whose callbacks merge each page into managers and ordinaryMembers,
 * and rebuildDisplayList then flattens these with header rows into allMembers, the list the
 * adapter displays. Deletions and role changes are recorded in deletedMembers and
 * adminChangedMembers; results from the search screen are folded into the same lists, and
 * finishWithResult hands the lists back to the caller in manage-admin mode.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.group.DeleteResult;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.StringUtil;
import com.fanzhou.util.ToastUtil;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组成员通用控制器，使用以展示成员和管理员
 */
public class GroupMemberFragment extends BaseFragment2 implements View.OnClickListener {

    // 查看成员全部
    public static final int FROM_VIEW_MEMBERS = 0xABDB;
    // 管理管理员
    public static final int FROM_MANAGE_ADMIN = 0xABDC;
    // 管理成员
    public static final int FROM_MANAGE_MEMBER = 0xABDD;
    // 搜索成员
    public static final int FROM_SEARCH_MEMBER = 0xabde;
    // 搜索管理员
    public static final int FROM_SEARCH_MANAGER = 0xabdf;

    /**
     * Request code for the search screen; onActivityResult matches it to merge the search screen's
     * deletions and role changes or to pass its result on.
     */
    public static final int REQUEST_SEARCH_MEMBER = 0xAB01;
    /**
     * Request code for the invite screen; a returned group replaces the current one and reloads
     * the list from page 1.
     */
    public static final int REQUEST_INVITE_MEMBER = 0xAB02;
    /**
     * Loader id for member pages; loadMembers destroys it before each initLoader, because
     * initLoader with a live id would reuse the old loader and its old URL.
     */
    private static final int LOADER_MEMBERS = 0xAFFD;
    /**
     * Used as the page size sent to the server.
     */
    private static final int PAGE_SIZE = 40;
    /**
     * An OK result for this request only refreshes the adapter.
     */
    private static final int REQUEST_VALIDATE_FRIEND = 0xff07;
    /**
     * Loader id for the grant or revoke manager request started by setAdminRole.
     */
    private static final int LOADER_SET_ADMIN = 0xAFFE;

    /**
     * Role values sent as op to the server and used to pick the confirm text; ROLE_ADMIN is also
     * the memberType of the header placed over managers whose first entry has flag 5.
     */
    private static final int ROLE_ADMIN = 1;
    private static final int ROLE_MEMBER = 0;
    /**
     * Loader id for the delete request; deleteMember destroys it first so each delete uses a fresh
     * loader and URL.
     */
    private static final int LOADER_DELETE_MEMBER = 0xAFFC;
    private LoaderManager loaderManager;
    private UserInfo currentUser;
    /**
     * Set in onAttach and used as the context for dialogs, loaders, toasts and intents, so those
     * calls need the fragment to be attached.
     */
    Activity activity;
    /**
     * Parcelled group from the arguments; its member count is decremented locally on deletes, and
     * it is replaced when the invite screen returns an updated group.
     */
    private Group group;

    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    SwipeListView listView;
    GroupMemberAdapter adapter;
    private View loadingView;
    private View reloadView;
    private TextView emptyTipView;
    private View titleBar;
    // 在管理员中是否有成员身份的改变
    private boolean adminChanged = false;

    private boolean hasLoaded = false;
    private boolean isFirstLoad = false;
    private com.elnoren.mobile.resource.flower.FlowerManager flowerManager;
    /**
     * Every member deleted on this screen or on the search screen it opened; returned to the
     * caller under delMembers.
     */
    public ArrayList<GroupMember> deletedMembers = null;
    /**
     * Members whose manager flag changed, one entry per uid; returned to the caller under
     * setAdminMembers.
     */
    public ArrayList<GroupMember> adminChangedMembers = null;
    private com.elnoren.mobile.contacts.FriendListManager contactsHelper;
    /**
     * Flattened display list shared with the adapter by reference, so it is cleared and refilled
     * in place and never reassigned; header rows in it carry manager -1.
     */
    private List<GroupMember> allMembers;
    /**
     * Members with manager flag 1 or 5, gathered only from page 1, plus members promoted on this
     * screen.
     */
    private List<GroupMember> managers;
    /**
     * Members with manager flag 0, accumulated across pages and deduplicated by uid in
     * mergeOrdinary.
     */
    private List<GroupMember> ordinaryMembers;
    private List<GroupMember> tempMembers;
    private int pageIndex;
    /**
     * Handed to the adapter at construction, so it has to be filled in place for the adapter to
     * see it.
     */
    public List<UserFlower> flowers = null;
    public int flowerCount = 0;
    /**
     * Last page number reported by the server; 0 before any load or after a clearing reload, so
     * the next request asks for currentPage + 1.
     */
    private int currentPage = 0;
    /**
     * Total pages reported by the server; compared with currentPage to decide whether the list may
     * load more.
     */
    private int pageCount;
    // 跳转类型
    int fromType = 0;
    // 搜索内容
    private String searchContent;

    // 被选中的成员
    GroupMember selectedMember;

    /**
     * The bundle is read in onAttach: groupInfo and intent_from, plus searchContent in the two
     * search modes.
     */
    public static GroupMemberFragment newInstance(Bundle bundle) {
        GroupMemberFragment fragment = new GroupMemberFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Resolves everything that needs a context before the views are built: the friend helper,
     * loader manager, current user and arguments. groupInfo must be present, since setupList and
     * every request read group without a null check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        contactsHelper = new com.elnoren.mobile.contacts.FriendListManager(this.activity);
        loaderManager = getLoaderManager();
        currentUser = AccountManager.getInstance(this.activity)
                .getCurrentUser();
        flowerManager = com.elnoren.mobile.resource.flower.FlowerManager.getInstance();
        if (getArguments() != null) {
            group = (Group) getArguments().getParcelable("groupInfo");
            fromType = getArguments().getInt("intent_from");
            // The search text is read only in the search modes, and only they use it, in the
            // by-name query.
            if (fromType == FROM_SEARCH_MANAGER || fromType == FROM_SEARCH_MEMBER) {
                searchContent = getArguments().getString("searchContent");
            }
        }
    }

    /**
     * bindViews must run before setupList, which writes the title and attaches the adapter, and
     * loadMembers runs last because its callbacks fill the lists created in setupList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_member, container, false);
        bindViews(view);
        setupList();
        loadMembers(false);
        return view;
    }

    private void bindViews(View view) {
        // 封装标题栏
        titleBar = view.findViewById(R.id.viewTitleBar);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        leftButton = (Button) view.findViewById(R.id.btnLeft);
        rightButton = (Button) view.findViewById(R.id.btnRight);
        // The add-member icon sits left of the button text; the button stays hidden unless
        // setupList allows inviting.
        Drawable addMemberDrawable =
                getResources().getDrawable(R.drawable.icon_group_add);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(addMemberDrawable, null, null, null);
        rightButton.setVisibility(View.GONE);

        listView = (SwipeListView) view.findViewById(R.id.lvGroupMember);
        listView.setFooterDividersEnabled(false);
        listView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
        // Inflated without a parent and attached only as a list header outside the search modes;
        // in search modes it is built but never shown.
        SearchBar searchBar =
                (SearchBar) LayoutInflater.from(activity).inflate(R.layout.search_bar_normal, null);
        searchBar.setSearchText(R.string.elnoren_finding);
        loadingView = view.findViewById(R.id.viewLoading);
        reloadView = view.findViewById(R.id.viewReload);
        emptyTipView = (TextView) view.findViewById(R.id.noDataTip);

        // Reaching the end of the list calls loadMembers(false), which asks for the page after
        // currentPage.
        listView.setLoadNextPageListener(new LoadMoreListener(this));

        reloadView.setOnClickListener(new ReloadClickListener(this));

        // Search modes hide the whole title bar and add no search header.
        if (fromType == FROM_SEARCH_MANAGER || fromType == FROM_SEARCH_MEMBER) {
            titleBar.setVisibility(View.GONE);
        } else {
            listView.addHeaderView(searchBar);
        }
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        // onClick tells the search bar apart by its view id R.id.searchBar, not by reference.
        searchBar.setOnClickListener(this);
    }

    /**
     * The title first shows the group's stored member count; view mode switches to a plain label,
     * which handleResult later replaces with the server's total count.
     */
    private void setupList() {
        titleView.setText("小组成员" + "(" + group.getMem_count() + "人)");
        if (fromType == FROM_VIEW_MEMBERS) {
            titleView.setText("成员");
        }
        leftButton.setVisibility(View.VISIBLE);

        // The adapter receives allMembers and flowers by reference, so later changes to them only
        // need notifyDataSetChanged.
        allMembers = new ArrayList<>();
        managers = new ArrayList<>();
        ordinaryMembers = new ArrayList<>();
        tempMembers = new ArrayList<>();
        deletedMembers = new ArrayList<>();
        adminChangedMembers = new ArrayList<>();
        flowers = new ArrayList<>();
        adapter = new GroupMemberAdapter(activity, allMembers, group.getGroupAuth(), contactsHelper, flowers);
        // Inviting is offered only in manage-admin mode when the group allows adding members
        // (getAddMem() == 1); with no auth the button keeps the GONE set in bindViews.
        if (group.getGroupAuth() != null) {
            if (group.getGroupAuth().getAddMem() == 1 && fromType == GroupMemberFragment.FROM_MANAGE_ADMIN) {
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }
        }

        listView.setOnItemClickListener(new MemberItemClickListener(this));

        adapter.setListener(new MemberActionListener(this));
        listView.setAdapter(adapter);

        listView.completeLoad();
    }

    /**
     * The dialog names the member by name, or by nickname when the name is empty; the positive
     * button gets the member so the delete targets that row.
     */
    void showDeleteConfirm(GroupMember member) {
        ConfirmDialog dlg = new ConfirmDialog(activity);
        String name = member.getName();
        dlg.setMessage("确认要将" + (StringUtil.isEmpty(name) ? member.getNick() : name)
                + "从小组中删除吗(>﹏<)");
        dlg.setNegativeButton("取消", new DismissDialogListener(this, dlg));
        dlg.setPositiveButton("确定", new DeleteMemberListener(this, member));
        dlg.show();
    }

    /**
     * The role chooses the text: ROLE_ADMIN asks to promote, ROLE_MEMBER asks to revoke, and any
     * other value leaves the message unset.
     */
    void showSetAdminConfirm(GroupMember member, int role) {
        ConfirmDialog dlg = new ConfirmDialog(activity);
        String name = member.getName();
        if (StringUtil.isEmpty(name)) {
            name = member.getNick();
        }
        if (role == ROLE_ADMIN) {
            dlg.setMessage("确认将" + name + "设置为管理员吗(>﹏<)");
        } else if (role == ROLE_MEMBER) {
            dlg.setMessage("确认取消" + name + "的管理员身份吗(>﹏<)");
        }
        dlg.setNegativeButton("取消", new DismissDialogClickListener(this, dlg));
        dlg.setPositiveButton("确定", new ConfirmMemberActionListener(this, member, role));
        dlg.show();
    }

    /**
     * Requests the next page, or with clear=true empties ordinaryMembers and resets currentPage so
     * page 1 is fetched again; managers are not cleared here but are rebuilt when page 1 arrives.
     * Example: after page 2 of 5 arrives currentPage is 2, so the next call asks for page 3.
     */
    void loadMembers(boolean clear) {
        loaderManager.destroyLoader(LOADER_MEMBERS);
        TextView loadingTView = (TextView) loadingView.findViewById(R.id.tvLoading);
        loadingTView.setText(R.string.loading_data_please_wait);
        if (clear) {
            ordinaryMembers.clear();
            currentPage = 0;
        }
        // The page follows the last page the server reported; clear restarts from page 1.
        int pageIndex = currentPage + 1;
        String url = "";
        // Search modes query by name with searchContent; the other modes ask for the plain member
        // list; both send the page index and PAGE_SIZE.
        if (fromType == FROM_SEARCH_MANAGER || fromType == FROM_SEARCH_MEMBER) {
            url = ApiUrls.getCircleMemsByName(group.getId(), group.getBbsid(), currentUser.getId(), searchContent, 1, pageIndex, PAGE_SIZE);
        } else {
            url = ApiUrls.getCircleMems(group.getId(), group.getBbsid(), currentUser.getId(), 1, pageIndex, PAGE_SIZE);
        }

        Bundle args = new Bundle();
        args.putString("url", url);
        // The full-screen loading view is shown only for page 1, so a later page loads without
        // covering rows already shown.
        if (pageIndex == 1) {
            loadingView.setVisibility(View.VISIBLE);
            reloadView.setVisibility(View.GONE);
        }
        loaderManager.initLoader(LOADER_MEMBERS, args, new MemberListLoaderCallbacks());
    }

    /**
     * Appends members with manager flag 1 or 5 in server order; handleResult clears managers
     * before calling this.
     */
    private void collectManagers(List<GroupMember> members) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getManager() == 1 || members.get(i).getManager() == 5) {
                managers.add(members.get(i));
            }
        }
    }

    /**
     * Returns a new list of members with flag 0 and leaves the input untouched; members with any
     * flag other than 0, 1 or 5 land in neither section.
     */
    private List<GroupMember> filterOrdinary(List<GroupMember> members) {
        List<GroupMember> list = new ArrayList<GroupMember>();
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getManager() == 0) {
                list.add(members.get(i));
            }
        }
        return list;
    }

    /**
     * Drops from the incoming list every member whose uid is already in ordinaryMembers, then
     * appends the rest, so overlapping pages add no duplicates. Example: holding A and B, an
     * incoming page of B and C appends only C.
     */
    private void mergeOrdinary(List<GroupMember> list) {
        for (GroupMember member : ordinaryMembers) {
            String uid = member.getUid();
            for (int i = 0; i < list.size(); i++) {
                if (StringUtil.isEqual(uid, list.get(i).getUid())) {
                    list.remove(i);
                }
            }
        }
        if (!list.isEmpty()) {
            ordinaryMembers.addAll(list);
        }
    }

    /**
     * Rebuilds allMembers as: manager header, managers, ordinary header, ordinary members. Headers
     * are blank rows with manager -1 whose memberType marks the section: 1 when the first manager
     * has flag 5, 2 when it has flag 1, 3 for ordinary members. FROM_SEARCH_MEMBER gets no
     * headers. Example: managers X(5), Y(1) and ordinary Z give header 1, X, Y, header 3, Z.
     */
    private void rebuildDisplayList() {
        allMembers.clear();

        if (fromType != FROM_SEARCH_MEMBER && !managers.isEmpty()) {
            if (managers.get(0).getManager() == 5) {
                GroupMember header = new GroupMember();
                header.setMemberType(ROLE_ADMIN);
                header.setManager(-1);
                allMembers.add(header);
            } else if (managers.get(0).getManager() == 1) {
                GroupMember header = new GroupMember();
                header.setMemberType(2);
                header.setManager(-1);
                allMembers.add(header);
            }
        }
        if (!managers.isEmpty()) {
            allMembers.addAll(managers);
        }
        if (fromType != FROM_SEARCH_MEMBER && !ordinaryMembers.isEmpty()) {
            GroupMember header = new GroupMember();
            header.setMemberType(3);
            header.setManager(-1);
            allMembers.add(header);
        }
        if (!ordinaryMembers.isEmpty()) {
            allMembers.addAll(ordinaryMembers);
        }
    }

    /**
     * Builds the same header rows as rebuildDisplayList but inserts them at the front of managers
     * and ordinaryMembers themselves, so those lists then hold header rows too.
     */
    private void addSectionHeaders() {
        if (!managers.isEmpty()) {
            if (managers.get(0).getManager() == 5) {
                GroupMember header = new GroupMember();
                header.setMemberType(1);
                header.setManager(-1);
                managers.add(0, header);
            } else if (managers.get(0).getManager() == 1) {
                GroupMember header = new GroupMember();
                header.setMemberType(2);
                header.setManager(-1);
                managers.add(0, header);
            }
        }
        if (!ordinaryMembers.isEmpty()) {
            GroupMember header = new GroupMember();
            header.setMemberType(3);
            header.setManager(-1);
            ordinaryMembers.add(0, header);
        }
    }

    private class MemberListLoaderCallbacks implements LoaderManager.LoaderCallbacks<TDataList<GroupMember>> {

        @Override
        public Loader<TDataList<GroupMember>> onCreateLoader(int id,
                                                             Bundle args) {
            Loader<TDataList<GroupMember>> loader = null;
            switch (id) {
                case LOADER_MEMBERS:
                    // The loader fetches the URL in args and parses the response into a list of
                    // GroupMember.
                    loader = new DataListLoader<GroupMember>(activity, args,
                            GroupMember.class, false);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TDataList<GroupMember>> loader,
                                   TDataList<GroupMember> result) {
            handleResult(loader, result);
        }

        /**
         * On success it records page and pageCount, then either appends ordinary members straight
         * into allMembers (FROM_SEARCH_MANAGER and FROM_MANAGE_MEMBER, which list only ordinary
         * members) or merges the page into the two sections and rebuilds the display list. On
         * failure it shows the reload view only if nothing is displayed and toasts the server
         * message or a default.
         */
        public void handleResult(Loader<TDataList<GroupMember>> loader, TDataList<GroupMember> result) {
            // Destroyed once delivered so a retained loader cannot deliver this page again; the
            // next loadMembers starts a new one.
            loaderManager.destroyLoader(LOADER_MEMBERS);
            listView.completeLoad();
            if (result.getResult() == 1) {
                currentPage = result.getData().getPage();
                pageCount = result.getData().getPageCount();
                if (fromType == FROM_VIEW_MEMBERS) {
                    titleView.setText("成员(" + result.getData().getAllCount() + "人)");
                }

                // 只加载普通成员
                if (fromType == FROM_SEARCH_MANAGER || fromType == FROM_MANAGE_MEMBER) {
                    collectOrdinary(result.getData().getList());
                } else {
                    List<GroupMember> members = result.getData().getList();

                    // Managers are collected only from page 1, so managers appearing on later
                    // pages are not added to the manager section.
                    if (currentPage == 1) {
                        managers.clear();
                        collectManagers(members);
                    }
                    List<GroupMember> tempOrdinary = filterOrdinary(members);
                    mergeOrdinary(tempOrdinary);

                    rebuildDisplayList();

                    // Flowers are requested for every member of this page, managers included.
                    sendFlowers(members);
                }
                if (!allMembers.isEmpty()) {
                    emptyTipView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    emptyTipView.setVisibility(View.VISIBLE);
                    if (fromType == FROM_SEARCH_MANAGER || fromType == FROM_SEARCH_MEMBER) {
                        emptyTipView.setText("没有搜索到成员");
                    }
                }
                // Paging stays on while the server reports more pages. Example: pageCount 3 with
                // currentPage 2 allows another load; at currentPage 3, or with nothing listed,
                // loading is switched off.
                if (allMembers.isEmpty()) {
                    listView.setHasMoreData(false);
                    listView.setLoadEnabled(false);
                } else if (pageCount > currentPage) {
                    listView.setHasMoreData(true);
                } else {
                    listView.setHasMoreData(false);
                    listView.setLoadEnabled(false);
                }
            } else {
                // When a later page fails, rows already shown stay and only the toast appears.
                if (allMembers.isEmpty()) {
                    reloadView.setVisibility(View.VISIBLE);
                }
                String errorMsg = result.getErrorMsg();
                if (StringUtil.isEmpty(errorMsg)) {
                    errorMsg = activity.getString(R.string.exception_data_get_error);
                }
                ToastUtil.showToast(activity, errorMsg);
            }
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onLoaderReset(Loader<TDataList<GroupMember>> loader) {

        }
    }

    /**
     * Shows the delete progress text and passes the member to the callbacks so the result knows
     * which row to drop.
     */
    void deleteMember(GroupMember member) {
        loaderManager.destroyLoader(LOADER_DELETE_MEMBER);
        TextView tv = (TextView) loadingView.findViewById(R.id.tvLoading);
        tv.setText(R.string.group_member_del);
        loadingView.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        String url = ApiUrls.delCmems(group.getId(), currentUser.getId(), member.getUid());
        args.putString("url", url);
        loaderManager.initLoader(LOADER_DELETE_MEMBER, args, new DeleteMemberLoaderCallbacks(member));
    }

    private class DeleteMemberLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<DeleteResult>> {

        GroupMember member;

        private DeleteMemberLoaderCallbacks(GroupMember member) {
            this.member = member;
        }

        @Override
        public Loader<TData<DeleteResult>> onCreateLoader(int id,
                                                          Bundle args) {
            Loader<TData<DeleteResult>> loader = null;
            switch (id) {
                case LOADER_DELETE_MEMBER:
                    loader = new DepDataLoader<DeleteResult>(activity, args, DeleteResult.class, false);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TData<DeleteResult>> loader,
                                   TData<DeleteResult> result) {
            handleResult(loader, result);
        }

        /**
         * On success it removes the first row whose uid matches, drops the same object from
         * managers and ordinaryMembers, decrements the group's count and refreshes; the member is
         * then recorded as deleted and taken off the role-change list so it is not reported both
         * ways.
         */
        public void handleResult(Loader<TData<DeleteResult>> loader, TData<DeleteResult> result) {
            loaderManager.destroyLoader(LOADER_DELETE_MEMBER);
            loadingView.setVisibility(View.GONE);
            if (result.getResult() == 1) {
                if (allMembers != null && !allMembers.isEmpty()) {
                    GroupMember lMember = null;
                    for (int i = 0; i < allMembers.size(); i++) {
                        lMember = allMembers.get(i);
                        if (lMember != null) {
                            if (("" + lMember.getUid()).equals(member.getUid())) {
                                allMembers.remove(i);
                                managers.remove(lMember);
                                ordinaryMembers.remove(lMember);
                                break;
                            }
                        }
                    }
                    // The toast, count decrement and refresh happen only when the list had rows.
                    ToastUtil.showToast(activity, result.getMsg());
                    int memCount = group.getMem_count() - 1;
                    group.setMem_count(memCount);
                    adapter.notifyDataSetChanged();
                }
                // Recorded even when no matching row was found, so the caller still learns of the
                // delete.
                deletedMembers.add(member);
                // 如果是管理员，则同时把该记录从管理员变更列表里删除
                if (adminChangedMembers.contains(member)) {
                    adminChangedMembers.remove(member);
                }
            } else {
                String errorMsg = result.getErrorMsg();
                if (StringUtil.isEmpty(errorMsg)) {
                    errorMsg = "删除失败了";
                }
                ToastUtil.showToast(activity, errorMsg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<DeleteResult>> loader) {

        }
    }

    /**
     * The back button stores the result before finishing; the invite and search screens are
     * started from the host activity, so their results reach this fragment only if the activity
     * passes them on.
     */
    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            finishWithResult();
            activity.finish();
        } else if (v.getId() == R.id.searchBar) {
            openSearch();
        } else if (v == rightButton) {
            // The invite screen gets from=1 and the group, and is expected to return the updated
            // group under args.
            Intent intent = new Intent(activity, CreateGroupSuccessActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("from", 1);
            bundle.putParcelable("groupInfo", group);
            intent.putExtra("args", bundle);
            getActivity().startActivityForResult(intent, GroupMemberFragment.REQUEST_INVITE_MEMBER);
        }
    }

    // 打开搜索界面
    private void openSearch() {
        Intent intent = new Intent(activity, SearchGroupMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("groupInfo", group);
        if (fromType == GroupMemberFragment.FROM_MANAGE_ADMIN || fromType == GroupMemberFragment.FROM_VIEW_MEMBERS) {
            bundle.putInt("intent_from", GroupMemberFragment.FROM_SEARCH_MEMBER);
        } else if (fromType == GroupMemberFragment.FROM_MANAGE_MEMBER) {
            bundle.putInt("intent_from", GroupMemberFragment.FROM_SEARCH_MANAGER);
        }
        intent.putExtra("args", bundle);
        getActivity().startActivityForResult(intent, REQUEST_SEARCH_MEMBER);
    }

    /**
     * Appends members with flag 0 directly to allMembers with no headers and no uid check; used by
     * the modes that list only ordinary members.
     */
    private void collectOrdinary(List<GroupMember> members) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getManager() == 0) {
                allMembers.add(members.get(i));
            }
        }
    }

    /**
     * Passes the friend's uid and whether to remove; an OK result only refreshes the adapter.
     */
    void openValidateFriend(String uid, boolean remove) {
        Intent intent =
                new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendid", uid);
        intent.putExtra("removeFriend", remove);
        getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }

    /**
     * Opens the profile with no result expected.
     */
    protected void openUserInfo(String uid) {
        Intent intent = new Intent(activity, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SEARCH_MEMBER) {
            if (resultCode == Activity.RESULT_OK) {
                // The search screen reports request_result_code; FROM_SEARCH_MEMBER means it
                // returns changes to merge here, while any other value passes its data up as this
                // activity's result and finishes.
                int resultCode1 = data.getIntExtra("request_result_code", 0);
                if (resultCode1 == GroupMemberFragment.FROM_SEARCH_MEMBER) {
                    Bundle bundle = data.getBundleExtra("args");
                    // 被删除的成员列表
                    ArrayList<GroupMember> delMembers = (ArrayList<GroupMember>) bundle.getSerializable("delMembers");
                    // 管理员身份变更的成员列表
                    ArrayList<GroupMember> setAdmins = (ArrayList<GroupMember>) bundle.getSerializable("setAdminMembers");
                    boolean needRefresh = false;
                    // Each deleted uid is removed from the first matching entry in managers and in
                    // ordinaryMembers, decrementing the member count once per removal, and from
                    // adminChangedMembers. Example: deleting one ordinary member of a group
                    // counted at 10 leaves 9.
                    if (delMembers != null && !delMembers.isEmpty()) {
                        needRefresh = true;
                        deletedMembers.addAll(delMembers);
                        for (int i = 0; i < delMembers.size(); i++) {
                            for (int j = 0; j < managers.size(); j++) {
                                if (delMembers.get(i).getUid().equals(managers.get(j).getUid())) {
                                    managers.remove(j);
                                    int memberCount = group.getMem_count() - 1;
                                    group.setMem_count(memberCount);
                                    break;
                                }
                            }
                            for (int j = 0; j < ordinaryMembers.size(); j++) {
                                if (delMembers.get(i).getUid().equals(ordinaryMembers.get(j).getUid())) {
                                    ordinaryMembers.remove(j);
                                    int memberCount = group.getMem_count() - 1;
                                    group.setMem_count(memberCount);
                                    break;
                                }
                            }
                            // 如果是管理员，则同时把该记录从管理员变更列表里删除
                            for (int j = 0; j < adminChangedMembers.size(); j++) {
                                if (delMembers.get(i).getUid().equals(adminChangedMembers.get(j).getUid())) {
                                    adminChangedMembers.remove(j);
                                    break;
                                }
                            }
                        }
                    }
                    // A member returned with flag 1 joins managers and leaves ordinaryMembers; one
                    // with flag 0 leaves managers and is appended to ordinaryMembers; other flags
                    // are only recorded.
                    if (setAdmins != null && !setAdmins.isEmpty()) {
                        for (int i = 0; i < setAdmins.size(); i++) {
                            needRefresh = true;
                            if (setAdmins.get(i).getManager() == 1) {
                                managers.add(setAdmins.get(i));
                                for (int j = 0; j < ordinaryMembers.size(); j++) {
                                    if (setAdmins.get(i).getUid().equals(ordinaryMembers.get(j).getUid())) {
                                        ordinaryMembers.remove(j);
                                        break;
                                    }
                                }
                            } else if (setAdmins.get(i).getManager() == 0) {
                                for (int j = 0; j < managers.size(); j++) {
                                    if (setAdmins.get(i).getUid().equals(managers.get(j).getUid())) {
                                        managers.remove(j);
                                        break;
                                    }
                                }
                                ordinaryMembers.add(setAdmins.get(i));
                            }
                            // 成员角色变动加入列表
                            boolean exist = false;
                            for (int j = 0; j < adminChangedMembers.size(); j++) {
                                if (setAdmins.get(i).getUid().equals(adminChangedMembers.get(j).getUid())) {
                                    adminChangedMembers.get(j).setManager(setAdmins.get(i).getManager());
                                    exist = true;
                                    break;
                                }
                            }
                            if (!exist) {
                                adminChangedMembers.add(setAdmins.get(i));
                            }
                        }
                    }
                    // The display list is rebuilt only when something was deleted or changed role.
                    if (needRefresh) {
                        rebuildDisplayList();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
            }
        } else if (requestCode == REQUEST_INVITE_MEMBER) {
            // A null result is ignored; a result without args or groupInfo toasts an invite
            // failure, otherwise the new group replaces the old and the list reloads from page 1.
            if (data != null) {
                Bundle bundle = data.getBundleExtra("args");
                Group group = null;
                if (bundle != null) {
                    group = (Group) bundle.getParcelable("groupInfo");
                }
                if (group == null) {
                    ToastUtil.showToast(activity, "邀请失败了");
                } else {
                    this.group = group;
                    loadMembers(true);
                }
            }
        } else if (requestCode == REQUEST_VALIDATE_FRIEND) {
            if (resultCode == Activity.RESULT_OK) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    // 设置成员的管理员身份
    public void setAdminRole(String objectId, int op) {
        loaderManager.destroyLoader(LOADER_SET_ADMIN);
        TextView tv = (TextView) loadingView.findViewById(R.id.tvLoading);
        if (op == ROLE_ADMIN) {
            tv.setText(R.string.set_admin_add);
        } else {
            tv.setText(R.string.set_admin_del);
        }
        loadingView.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        String url = ApiUrls.setManager(group.getId(), currentUser.getId(), objectId, op);
        args.putString("url", url);
        loaderManager.initLoader(LOADER_SET_ADMIN, args, new SetAdminLoaderCallbacks(op));
    }

    private class SetAdminLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<GroupMember>> {

        private int mode;   // 1 增加管理员 0 取消管理员身份

        public SetAdminLoaderCallbacks(int op) {
            this.mode = op;
        }

        @Override
        public Loader<TData<GroupMember>> onCreateLoader(int id,
                                                         Bundle args) {
            Loader<TData<GroupMember>> loader = null;
            switch (id) {
                case LOADER_SET_ADMIN:
                    loader = new DepDataLoader<GroupMember>(activity, args, GroupMember.class, false);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TData<GroupMember>> loader,
                                   TData<GroupMember> result) {
            handleResult(loader, result);
        }

        /**
         * Closes any swiped row, then on success moves selectedMember between managers and
         * ordinaryMembers by object identity, sets its flag, rebuilds and refreshes, and records
         * it once in adminChangedMembers.
         */
        public void handleResult(Loader<TData<GroupMember>> loader, TData<GroupMember> result) {
            loaderManager.destroyLoader(LOADER_SET_ADMIN);
            loadingView.setVisibility(View.GONE);
            listView.closeOpenedItems();
            if (result.getResult() == 1) {
                if (mode == ROLE_ADMIN) {
                    selectedMember.setManager(1);
                    managers.add(selectedMember);
                    ordinaryMembers.remove(selectedMember);
                } else {
                    selectedMember.setManager(0);
                    managers.remove(selectedMember);
                    ordinaryMembers.add(selectedMember);
                }
                // In FROM_SEARCH_MANAGER and FROM_MANAGE_MEMBER, allMembers was filled by
                // collectOrdinary and is not rebuilt, so the row stays and only its flag changes.
                if (fromType != FROM_SEARCH_MANAGER && fromType != FROM_MANAGE_MEMBER) {
                    rebuildDisplayList();
                }
                adapter.notifyDataSetChanged();
                if (!adminChangedMembers.contains(selectedMember)) {
                    adminChangedMembers.add(selectedMember);
                }
                ToastUtil.showToast(activity, result.getMsg());
                adminChanged = true;
            } else {
                String errorMsg = result.getErrorMsg();
                if (StringUtil.isEmpty(errorMsg)) {
                    errorMsg = "小组信息获取失败";
                }
                ToastUtil.showToast(activity, errorMsg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<GroupMember>> loader) {

        }
    }

    /**
     * Only manage-admin mode sets a result: the updated member count and the deleted and
     * role-changed lists under args, the same keys onActivityResult reads from the search screen;
     * other modes set nothing here.
     */
    @Override
    public void finishWithResult() {
        if (fromType == FROM_MANAGE_ADMIN) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("member_count", group.getMem_count());
            bundle.putSerializable("delMembers", deletedMembers);
            bundle.putSerializable("setAdminMembers", adminChangedMembers);
            data.putExtra("args", bundle);
            activity.setResult(Activity.RESULT_OK, data);
        }
    }

    /**
     * Skips the request when there is no current user or no uids; otherwise asks for flowers for
     * all listed uids in one call.
     */
    private void sendFlowers(List<GroupMember> names) {
        UserInfo user =
                AccountManager.getInstance(activity).getCurrentUser();
        if (user == null) {
            return;
        }
        String uids = joinUids(names);
        if (StringUtil.isEmpty(uids)) {
            return;
        }
        flowerManager.loadUserFlowers(activity, loaderManager, user.getId(), uids
                , "", new FlowerLoadCallback(this));
    }

    /**
     * Joins uids with commas and no trailing comma. Example: members A, B, C give "A,B,C"; a null
     * or empty list gives an empty string.
     */
    private String joinUids(List<GroupMember> members) {
        String uids = "";
        if (members != null && !members.isEmpty()) {
            int size = members.size();
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    uids += members.get(i).getUid();
                } else {
                    uids += members.get(i).getUid() + ",";
                }
            }
        }
        return uids;
    }

}
