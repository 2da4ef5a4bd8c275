/*
 * Shows the signed-in user's friends in an expandable, letter-indexed list and reacts to taps
 * according to a source mode read from the fragment arguments: open a profile or subscriptions,
 * shared notes, a chat, forward, or pick people. Data comes from FriendListManager's cached
 * friends; an empty cache triggers a network refresh, and a keyword argument switches to local
 * filtering. In choice mode, selectedPersons is the shared selection used by the adapter, the
 * confirm button, the search screen and the results returned to the host activity. Pinning a
 * friend goes through a LoaderManager request whose callback updates the manager, the cache and
 * the attention header count.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attention.ui.AttentionActivity;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.ContactsPersonLoader;
import com.elnoren.mobile.contacts.ContactsState;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.contacts.widget.LetterBar;
import com.elnoren.mobile.contacts.widget.NoDataTipView;
import com.elnoren.mobile.contacts.widget.PopupMenuBuilder;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.ui.ShareNoteListActivity;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.resource.ui.SubscripeTabFragment;
import com.elnoren.mobile.search.ui.SearchActionProvider;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.ListMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表
 */
public class ContactListFragment extends BaseFragment
                                 implements View.OnClickListener,
                                            ExpandableListView.OnChildClickListener,
                                            ContactExpandableAdapter.ContactActionListener {

    /**
     * Request codes used to tell apart the screens started for a result; they are compared in
     * onActivityResult.
     */
    public final static int REQUEST_ADD_FRIEND = 65042;
    private static final int REQUEST_VALIDATE_FRIEND = 65043;
    private static final int REQUEST_SEARCH = 65045;

    public static final int REQUEST_SELECT_DEPT = 998;
    public static final int REQUEST_CREATE_GROUP = 5;
    private static int REQUEST_LOGIN_INFO = 66;
    /**
     * Id of the single loader used for pin and unpin requests; sendFriendRequest destroys it
     * before each new request.
     */
    protected static final int LOADER_ID = 3;

    public Button leftButton;
    public Button rightButton;
    public TextView titleView;
    public CheckBox selectAllBox;

    protected ContactsPersonList personList;
    /**
     * Created in onActivityCreated, so it is null before then; it shares selectedPersons with this
     * fragment, so changes to the list show up on the next notify.
     */
    protected FriendListAdapter adapter;
    protected View waitView;
    protected NoDataTipView noDataTip;
    protected TextView loadingText;

    /**
     * Holds the rows currently shown; it is cleared and refilled on each show or filter, and
     * personList is pointed at this same list.
     */
    protected List<ContactPersonInfo> persons;
    protected FriendListManager contactsManager;
    protected String keyword;
    /**
     * One of the CommonConstants SOURCE_* values; it decides the header rows, the list mode, what
     * a row tap does and which extra counts are loaded. With no arguments it stays 0.
     */
    protected int mode; // 对好友进行操作类型
    protected LoaderManager loaderManager;

    /**
     * While false, an empty cached friend list in showPersons triggers one reloadPersons from the
     * network instead of showing the empty tip.
     */
    protected boolean retried = false;

    private View titleBar;
    private View searchBar;
    private DeptItemView attentionItem;
    private DeptItemView dynamicItem;
    private ImageLoader2 imageLoader;
    /**
     * Read from the "choiceModel" argument; when true, rows toggle selection instead of opening
     * screens, and the right button confirms the selection.
     */
    private boolean choiceMode = false;

    // 选择的好友集合
    ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<ContactPersonInfo>();
    /**
     * Flower counts per uid, cleared in loadFlowerData before each new load and read by
     * attachFlowerData.
     */
    List<FriendFlowerData> flowerData = new ArrayList<FriendFlowerData>();
    /**
     * When true, the search bar opens the attentions search, adapter rows are checkable, and the
     * attention and dynamic header rows are not added.
     */
    protected boolean attentionMode = false;

    /**
     * Only the source type is stored in the arguments: it is set to SOURCE_FRIENDS, and the
     * showSystemGroups value is not put in the bundle.
     */
    public static ContactListFragment newInstance(boolean showSystemGroups) {
        ContactListFragment fragment = new ContactListFragment();

        Bundle args = new Bundle();
        args.putInt(CommonConstants.SOURCE_TYPE_KEY, CommonConstants.SOURCE_FRIENDS);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 搜索好友列表
     */
    public static ContactListFragment newInstanceWithKeyword(String keyword) {
        // The keyword goes under "kw"; because no source type is stored, mode reads as 0 in
        // onAttach, and a non-empty keyword makes the list filter locally instead of loading.
        ContactListFragment fragment = new ContactListFragment();

        Bundle args = new Bundle();
        args.putString("kw", keyword);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The manager, list and image loader are set up here, before any view exists, so the view
        // callbacks that follow can rely on them.
        loaderManager = getLoaderManager();
        contactsManager = new FriendListManager(activity);
        persons = new ArrayList<ContactPersonInfo>();
        imageLoader = ImageLoader2.getInstance();

        Bundle args = getArguments();
        if (args != null) {
            choiceMode = args.getBoolean("choiceModel", false);
            ArrayList<ContactPersonInfo> sels = args.getParcelableArrayList("selectedItems");
            if (sels != null) {
                selectedPersons = sels;
            }
            keyword = args.getString("kw");
            mode = args.getInt(CommonConstants.SOURCE_TYPE_KEY);

            // With choice mode on and no preselected list, the fragment's own empty list is stored
            // back into the arguments. The bundle and the field then refer to the same list, and
            // later code that forwards getArguments() carries the current selection.
            if (choiceMode && sels == null) {
                args.putParcelableArrayList("selectedItems", selectedPersons);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // 添加搜索条到主列表
        searchBar = inflater.inflate(R.layout.search_bar_normal, null);
        // 添加“关注”、“好友动态”条目
        attentionItem = (DeptItemView)inflater.inflate(R.layout.item_contacts_dept, null);
        // The header views must be inflated before initViews, because initViews hides them and
        // sets their listeners; passing a null parent lets them be added as list headers later.
        dynamicItem = (DeptItemView)inflater.inflate(R.layout.item_contacts_dept, null);

        View viewContent = inflater.inflate(R.layout.activity_myfriends, null);
        initViews(viewContent);

        return viewContent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new FriendListAdapter(getActivity());
        adapter.setActionListener(this);
        adapter.setSelectMode(choiceMode);
        adapter.setSelectedPersons(selectedPersons);
        adapter.setMode(mode);
        adapter.setCheckable(attentionMode);
        adapter.setSelectDisabled(false);

        // Without a keyword the list loads through pull-to-refresh, which starts immediately. With
        // a keyword the title bar is hidden and the "no data" tip is set up; filterPersons later
        // hides the tip when there are matches.
        if (TextUtils.isEmpty(keyword)) {
            personList.setOnRefreshListener(new RefreshPersonsListener(this));
            personList.startRefresh();

            if (mode != CommonConstants.SOURCE_FRIENDS && mode == CommonConstants.SOURCE_SHARE_NOTE) {
                titleView.setText("好友笔记");
            }
        } else {
            noDataTip.setTipText("没有数据");
            noDataTip.showTipText();
            titleBar.setVisibility(View.GONE);
        }

        searchBar.setOnClickListener(this);

        if (!choiceMode) {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group_add, 0, 0, 0);
            if (mode == CommonConstants.SOURCE_SELECT_MEMBER || mode == CommonConstants.SOURCE_FORWARD) {
                rightButton.setVisibility(View.GONE);
            }
        }

        // In SOURCE_ADD_HEADER mode the search bar is not added here; addSelectedPersons adds it
        // after people arrive. The attention and dynamic rows appear only when browsing friends
        // outside choice, attention or select-member modes.
        if (TextUtils.isEmpty(keyword) && mode != CommonConstants.SOURCE_ADD_HEADER) {
            personList.addHeaderView(searchBar);

            if (!attentionMode && mode != CommonConstants.SOURCE_SELECT_MEMBER && !choiceMode) {
                showDynamicItem();
                personList.addHeaderView(attentionItem);
                personList.addHeaderView(dynamicItem);
            }
        }

        // Choice mode and the friends, share-note and chat modes use plain rows; every other mode
        // uses swipe rows, whose open items closeOpenedItems shuts before pin or remove actions.
        if (choiceMode || mode == CommonConstants.SOURCE_FRIENDS || mode == CommonConstants.SOURCE_SHARE_NOTE
                || mode == CommonConstants.SOURCE_CHAT) {
            personList.setListMode(ListMode.NORMAL);
        } else {
            personList.setListMode(ListMode.SWIPE);
        }

        personList.setGroupByLetter(false);
        personList.setAdapter(adapter);
        personList.setOnChildClickListener(this);

        // Sets the initial "确定(n)" text from any preselected people; it returns early outside
        // choice mode.
        updateConfirmButton();
    }

    public void initViews(View viewContent) {
        leftButton = (Button)viewContent.findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        selectAllBox = (CheckBox)viewContent.findViewById(R.id.btnAllSel);

        // In choice mode a host activity that implements SearchActionProvider supplies the right
        // button, so the confirm action appears in the host's bar instead of this layout's title
        // bar.
        if (choiceMode && getActivity() instanceof SearchActionProvider) {
            rightButton = ((SearchActionProvider)getActivity()).getRightButton();
        } else {
            rightButton = (Button)viewContent.findViewById(R.id.btnRight);
        }
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        titleView = (TextView)viewContent.findViewById(R.id.tvTitle);
        personList = (ContactsPersonList)viewContent.findViewById(R.id.lv_myfriends);

        LetterBar letterBar = (LetterBar)viewContent.findViewById(R.id.vg_letter_bar);
        personList.setLetterBar(letterBar);

        waitView = viewContent.findViewById(R.id.pbWait);

        noDataTip = (NoDataTipView)viewContent.findViewById(R.id.vg_no_list_tip);
        loadingText = (TextView)viewContent.findViewById(R.id.tvLoading);

        titleView.setText("我的好友");
        waitView.setVisibility(View.GONE);

        titleBar = viewContent.findViewById(R.id.viewTitleBar);

        attentionItem.setVisibility(View.GONE);
        attentionItem.setButtonsVisible(false, false, false);
        attentionItem.setOnClickListener(this);

        dynamicItem.setVisibility(View.GONE);
        dynamicItem.setButtonsVisible(false, false, false);
        dynamicItem.setOnClickListener(this);

        if (choiceMode) {
            selectAllBox.setVisibility(View.VISIBLE);
            selectAllBox.setOnClickListener(this);
            // Choice mode starts with the box checked and labelled "全选"; toggleSelectAll reads the
            // state after the click has flipped it.
            setSelectAllState(true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The cached list is shown again on each resume only for a signed-in user; otherwise just
        // the no-data tip is shown.
        if (AccountManager.getInstance(activity).isLoggedIn()) {
            refreshList();
        } else {
            noDataTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh department info just to carry the name and count for the header row;
     * getAttentionCount later reads the count back from it.
     */
    private void showAttentionCount(int count) {
        ContactsDepartmentInfo attentionInfo = new ContactsDepartmentInfo();
        attentionInfo.setName("关注");
        attentionInfo.setUsercount(count);
        attentionItem.setDepartmentInfo(attentionInfo);
        attentionItem.setVisibility(View.VISIBLE);
    }

    private void showDynamicItem() {
        ContactsDepartmentInfo dynamicInfo = new ContactsDepartmentInfo();
        dynamicInfo.setName("好友动态");
        dynamicInfo.setUsercount(-1);
        dynamicItem.setDepartmentInfo(dynamicInfo);
        dynamicItem.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the count back from the header's department info, or 0 before showAttentionCount has
     * run; toggleTop uses it to adjust the count by one.
     */
    private int getAttentionCount() {
        ContactsDepartmentInfo info = attentionItem.getDepartmentInfo();
        return info != null ? info.getUsercount() : 0;
    }

    /**
     * 更新选择好友的时的确定按钮
     */
    final void updateConfirmButton() {
        // Does nothing outside choice mode, so callers may call it unconditionally.
        if (selectedPersons == null || !choiceMode) return;

        int count = 0;
        for (ContactPersonInfo person : selectedPersons) {
            // Only people with type 0 are counted. For example, three selected entries where one
            // has type 1 give the label "确定(2)".
            if (person.getType() == 0) {
                count++;
            }
        }

        String title = "确定(" + count + ")";
        rightButton.setText(title);
    }

    /**
     * 查找好友，关键字匹配
     */
    protected void filterPersons() {
        // Filters the manager's cached friends in memory; nothing is fetched, so an empty cache
        // always shows the no-data tip.
        persons.clear();
        List<ContactPersonInfo> infoList = contactsManager.getFriendsByRecent();
        for (ContactPersonInfo info : infoList) {
            if (matchesKeyword(info, keyword)) {
                persons.add(info);
            }
        }
        personList.setListPerson(persons);
        personList.notifyDataChanged();

        if (persons.isEmpty()) {
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            noDataTip.setVisibility(View.GONE);
        }
    }

    /**
     * 判断人员的姓名、拼音、电话或邮箱是否包含关键字
     */
    protected boolean matchesKeyword(ContactPersonInfo info, String keyword) {
        // A person matches if any of the five fields contains the keyword. For example, the
        // keyword "zs" matches a person whose short pinyin is "zs" even if their name does not
        // contain it.
        return containsKeyword(info.getName(), keyword)
               || containsKeyword(info.getFullpinyin(), keyword)
               || containsKeyword(info.getSimplepinyin(), keyword)
               || containsKeyword(info.getPhone(), keyword)
               || containsKeyword(info.getEmail(), keyword);
    }

    private boolean containsKeyword(String text, String keyword) {
        // Spaces are removed from the field but not from the keyword, and the match is
        // case-sensitive. For example, "Li Ming" matches "LiM" but not "Li M" or "lim"; null or
        // empty fields never match.
        return !TextUtils.isEmpty(text) && text.replaceAll(" ", "").contains(keyword);
    }// end containsKeyword

    /**
     * 重新加载
     */
    protected void reloadPersons() {
        // Unlike refreshList, this asks the manager to fetch friends from the server, and
        // PersonsLoadCallback handles the result. Without a network the pull-to-refresh spinner is
        // stopped so it does not keep spinning.
        if (!TextUtils.isEmpty(keyword)) {
            filterPersons();
        } else {
            if (!HttpUtils.isNetworkAvailable(getActivity())) {
                personList.onRefreshComplete();
                ToastUtils.showText(activity, "亲，请检查你的网络连接…");
            } else {
                contactsManager.refreshFriends(new PersonsLoadCallback(this));
            }
        }
    }

    /**
     * 刷新好友列表
     */
    protected void refreshList() {
        // Shows what is already cached through showPersons instead of fetching; only the keyword
        // and network checks are the same as in reloadPersons.
        if (!TextUtils.isEmpty(keyword)) {
            filterPersons();
        } else {
            if (!HttpUtils.isNetworkAvailable(getActivity())) {
                personList.onRefreshComplete();
                ToastUtils.showText(activity, "亲，请检查你的网络连接…");
            } else {
                showPersons();
            }
        }
    }

    protected void showPersons() {
        persons.clear();

        // The attention header count is taken from the manager's pinned-friend count each time the
        // list is shown.
        showAttentionCount(contactsManager.getTopFriendCount());
        persons.addAll(contactsManager.getFriendsByRecent());

        // An empty cache leads to one network reload while retried is false; otherwise the list,
        // extra counts, flower data and the empty tip are updated, even when the list is empty.
        if (persons.isEmpty() && !retried) {
            reloadPersons();
        } else {
            personList.setListPerson(persons);
            personList.notifyDataChanged();

            // Resource counts (friends mode) or note counts (share-note mode) are only loaded in
            // these two modes; loadExtraData checks the mode again to pick which one.
            if (mode == CommonConstants.SOURCE_FRIENDS || mode == CommonConstants.SOURCE_SHARE_NOTE) {
                loadExtraData();
            }
            loadFlowerData(persons);

            if (persons.isEmpty()) {
                noDataTip.setVisibility(View.VISIBLE);
            } else {
                noDataTip.setVisibility(View.GONE);
            }

            waitView.setVisibility(View.GONE);
        }
    }

    protected void loadFlowerData(List<ContactPersonInfo> persons) {
        // Old flower data is dropped before the asynchronous load, so rows bound in between find
        // no flower entry in attachFlowerData.
        flowerData.clear();

        ContactsPersonLoader personLoader = new ContactsPersonLoader(activity);
        personLoader.setPersonList(persons);
        personLoader.load(new FlowerLoadCallback(this));
    }

    protected void loadExtraData() {
        if (mode == CommonConstants.SOURCE_FRIENDS) {
            contactsManager.loadResCounts(new FriendRankingCallback(this));
        } else if (mode == CommonConstants.SOURCE_SHARE_NOTE) {
            contactsManager.loadNoteCounts(new FriendTopCallback(this));
        }
    }

    /**
     * Compares by uid rather than object identity, because selected entries may be copies or
     * parcelled instances; an empty uid is never selected.
     */
    private boolean isSelected(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            for (ContactPersonInfo info : selectedPersons) {
                if (uid.equals(info.getUid())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == searchBar) {
            Intent intent;
            if (attentionMode) {
                intent = new Intent(activity, SearchMyAttentionsActivity.class);
            } else {
                intent = new Intent(activity, SearchMyFriendActivity.class);
            }
            // When arguments exist, "selCount" is written into the fragment's own arguments
            // bundle, not a copy. The search screen is started through the host activity, so the
            // REQUEST_SEARCH result arrives at the activity.
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
            }
            int selCount = selectedPersons == null ? 0 : selectedPersons.size();
            args.putInt("selCount", selCount);
            intent.putExtras(args);
            getActivity().startActivityForResult(intent, REQUEST_SEARCH);
        } else if (v == rightButton) {
            // In choice mode the right button confirms the selection; otherwise it opens the
            // add-friend screen.
            if (choiceMode) {
                confirmSelection();
            } else {
                openAddFriend();
            }
        } else if (v == leftButton) {
            onBackPressed();
        } else if (v == attentionItem) {
            Intent intent = new Intent(activity, SpecialFollowFragment.class);
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
            }
            intent.putExtras(args);

            launchForResult(intent, REQUEST_SELECT_DEPT);

        } else if (v == dynamicItem) {
            openAttention();
        } else if (v == selectAllBox) {
            toggleSelectAll();
        }
    }

    private void toggleSelectAll() {
        // The box state has already flipped by the time the click is handled. Unchecked here
        // selects every shown person and leaves the box unchecked labelled "全不选"; checked clears
        // the selection and shows "全选".
        if (!selectAllBox.isChecked()) {
            selectedPersons.clear();
            selectedPersons.addAll(persons);
            setSelectAllState(false);
        } else {
            selectedPersons.clear();
            setSelectAllState(true);
        }

        updateConfirmButton();
        adapter.notifyDataSetChanged();
    }

    private void showPopupMenu(View anchor) {
        PopupMenuBuilder builder = new PopupMenuBuilder();
        builder.setOnItemClickListener(new PopupMenuItemListener(this));
        PopupWindow popupWindow = builder.createPopupWindow(getActivity());
        // The popup is anchored at the top right of the anchor's window, 8dp and 64dp in, with dp
        // converted to pixels for the device; registering it lets PopupManager find it later.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT,
                DensityUtils.dp2px(getActivity(), 8.0f), DensityUtils.dp2px(getActivity(), 64.0f));

        PopupManager.getInstance().register(popupWindow);
    }

    /**
     * 添加好友
     */
    public void openAddFriend() {
        Intent intent = new Intent(getActivity(), AddFriendActivity.class);
        activity.startActivityForResult(intent, REQUEST_ADD_FRIEND);
    }

    /**
     * 查看关注列表
     */
    public void openAttention() {
        Intent intent = new Intent(getActivity(), AttentionActivity.class);
        intent.putExtra("isShowTitle", true);
        launch(intent);
    }

    /**
     * 确认选择的好友
     */
    private void confirmSelection() {
        // Create-chat and friend-group modes hand the selection on to other code. Other modes
        // return copies of the selected people with RESULT_OK and finish, and do nothing if
        // nothing is selected.
        if (mode == CommonConstants.SOURCE_CREATE_CHAT) {
            createChat();
        } else if (mode == CommonConstants.SOURCE_FRIEND_GROUP) {
            assignFriendGroup();
        } else if (!selectedPersons.isEmpty()) {
            Intent data = new Intent();
            ArrayList<ContactPersonInfo> copps = copySelectedPersons();
            data.putParcelableArrayListExtra("selectedItems", copps);

            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    private void assignFriendGroup() {
        Bundle args = getArguments();
        // Expects arguments carrying "friendGroupId" and "oldSelectedItems"; the previous and new
        // members are both passed so ContactsState can update the group, and
        // FriendGroupResultCallback receives the result.
        String kid = args.getString("friendGroupId");

        List<ContactPersonInfo> oldFriends = args.getParcelableArrayList("oldSelectedItems");

        ContactsState state = new ContactsState(activity);
        state.updateGroupMembers(kid, oldFriends, selectedPersons, new FriendGroupResultCallback(this));

    }

    /**
     * Merges people by uid: each incoming person whose uid is not already selected is appended, so
     * duplicates are skipped. For example, selected {a,b} plus incoming {b,c} gives {a,b,c}.
     */
    public void addSelectedPersons(List<ContactPersonInfo> persons) {
        if (persons != null) {
            for (ContactPersonInfo person : persons) {
                boolean selected = true;
                for (ContactPersonInfo selectedPerson : selectedPersons) {
                    if (person.getUid().equals(selectedPerson.getUid())) {
                        selected = false;
                        break;
                    }
                }
                if (selected) {
                    selectedPersons.add(person);
                }
            }
            personList.notifyDataChanged();
            updateConfirmButton();
            // SOURCE_ADD_HEADER mode adds its search bar here, not in onActivityCreated. Each call
            // that reaches this line adds the header again.
            if (TextUtils.isEmpty(keyword) && mode == CommonConstants.SOURCE_ADD_HEADER) {
                personList.addHeaderView(searchBar);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Result code 11 returns trimmed copies of the selection even when leaving with the back
        // button, so the caller can keep the picks.
        ArrayList<ContactPersonInfo> copyPersons = copySelectedPersons();
        intent.putParcelableArrayListExtra("selectedItems", copyPersons);
        getActivity().setResult(11, intent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    public void removeFriendAndRefresh(ContactPersonInfo info) {
        personList.closeOpenedItems();

        // Removing a friend goes through ValidateFriendActivity with removeFriend=true; the list
        // is reloaded from the cache when that screen returns RESULT_OK.
        openValidateFriend(info.getUid(), false);
    }

    private void openValidateFriend(String puid, boolean addOp) {
        Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendid", puid);
        intent.putExtra("removeFriend", !addOp);
        activity.startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VALIDATE_FRIEND) {
            if (resultCode == Activity.RESULT_OK) {
                // After a validated add or remove, the rows are rebuilt from the manager's cache
                // without a network fetch.
                persons.clear();
                persons.addAll(contactsManager.getFriendsByRecent());
                personList.notifyDataChanged();
            }
        } else if (requestCode == REQUEST_ADD_FRIEND) {

        } else if (requestCode == REQUEST_CREATE_GROUP) {
            // Once the chat has been created, this screen also finishes with RESULT_OK so the
            // picker closes.
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        } else if (requestCode == REQUEST_SEARCH) {
            // The search screen can return an edited selection, which replaces the current one in
            // place so the adapter's shared reference stays valid, or RESULT_OK, which finishes
            // this screen with its data.
            if (resultCode == ContactSelectFragment.RESULT_SELECTED && data != null) {
                ArrayList<ContactPersonInfo> sels = data.getParcelableArrayListExtra("selectedItems");
                if (sels != null) {
                    selectedPersons.clear();
                    selectedPersons.addAll(sels);
                    personList.notifyDataChanged();
                    updateConfirmButton();
                }
            } else if (resultCode == Activity.RESULT_OK) {
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        } else if (requestCode == REQUEST_SELECT_DEPT) {
            // A confirmed result from the special-follow screen is passed straight up and returns
            // before the super call. Any other result re-shows the list so the attention count
            // reflects changes.
            if (resultCode == Activity.RESULT_OK) {
                activity.setResult(resultCode, data);
                activity.finish();
                return;
            }
            showPersons();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        ExpandableListAdapter elAdapter = personList.getExpandableListAdapter();
        Object child = elAdapter.getChild(groupPosition, childPosition);

        // Department children are ignored; the click is still reported as handled.
        if (!(child instanceof ContactsDepartmentInfo)) {
            ContactPersonInfo info = (ContactPersonInfo)child;
            onPersonClicked(info, (FriendItemView)v);
        }

        return true;
    }

    private void onPersonClicked(ContactPersonInfo info, FriendItemView personView) {
        if (choiceMode) {
            // The row's checkbox decides the toggle. Unchecking removes the first entry with the
            // same uid; checking appends the person without a duplicate check.
            if (personView.selectBox.isChecked()) {
                personView.selectBox.setChecked(false);
                for (int i = 0; i < selectedPersons.size(); i++) {
                    ContactPersonInfo pinfo = selectedPersons.get(i);
                    if (info.getUid().equals(pinfo.getUid())) {
                        selectedPersons.remove(i);
                        break;
                    }
                }

            } else {
                personView.selectBox.setChecked(true);
                selectedPersons.add(info);
            }
            updateConfirmButton();
        } else {
            if (mode == CommonConstants.SOURCE_FRIENDS) {
                // Empty rights count as 0. For example, rights "5" gives 5&8=0 and opens the
                // subscriptions, while "12" gives 12&8=8 and shows the toast instead.
                int rights = TextUtils.isEmpty(info.getRights()) ? 0 : Integer.parseInt(info.getRights());
                // 第 8 位为 0 时订阅公开
                if ((rights & 8) == 0) {
                    Intent intent = new Intent(getActivity(), SubscripeTabFragment.class);
                    intent.putExtra("uid", info.getUid());
                    intent.putExtra("name", info.getName());
                    launch(intent);
                } else {
                    ToastUtils.showText(getActivity(), "该好友订阅不公开哦，请查看其他好友的订阅吧");
                }

            } else if (mode == CommonConstants.SOURCE_SHARE_NOTE) {
                // 分享笔记列表
                Intent intent = new Intent(getActivity(), ShareNoteListActivity.class);
                intent.putExtra("title", info.getShowName() + "的笔记");
                intent.putExtra("fuid", info.getUid());
                startActivity(intent);
            } else if (mode == CommonConstants.SOURCE_CHAT) {
                Intent intent = new Intent(getActivity(), ChattingActivity.class);
                // The chat screen receives the fragment's arguments plus "personInfo"; this picker
                // then finishes with RESULT_OK.
                Bundle args = getArguments();
                if (args == null) {
                    args = new Bundle();
                }
                args.putParcelable("personInfo", info);
                intent.putExtras(args);
                startActivity(intent);
                getActivity().setResult(Activity.RESULT_OK, new Intent());
                getActivity().finish();
            } else if (mode == CommonConstants.SOURCE_FORWARD) {
                forwardPerson(info);
            } else {
                openPersonInfo(info);
            }
        }// end if-else
    }

    @Override
    public void onDeptTapped(ContactsDepartmentInfo info) {
    }

    @Override
    public void onDeptEdited(ContactsDepartmentInfo info) {

    }

    @Override
    public void onDeptDeleted(ContactsDepartmentInfo info) {

    }

    @Override
    public void onPersonTapped(ContactPersonInfo info) {
    }

    @Override
    public void onPersonSelectChanged(ContactPersonInfo person, boolean flag) {
        // Here the select-changed callback pins (true) or unpins (false) the friend on the server,
        // not the choice selection.
        sendFriendRequest(person, flag);
    }

    @Override
    public void onPersonCheckChanged(ContactPersonInfo person, boolean flag) {
        // A checked row asks ValidateFriendActivity to add the friend and an unchecked row to
        // remove them; it is started through the host activity with REQUEST_VALIDATE_FRIEND.
        Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendid", person.getUid());
        intent.putExtra("removeFriend", !flag);
        getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }

    @Override
    public void onPersonDeleted(ContactPersonInfo info) {
        // In friends and share-note modes the row's delete action opens the profile screen; other
        // modes ignore it.
        if (mode == CommonConstants.SOURCE_FRIENDS || mode == CommonConstants.SOURCE_SHARE_NOTE) {
            openPersonInfo(info);
        }
    }

    @Override
    public void onDeptCheckClicked(DeptItemView deptItem) {
    }

    private void openPersonInfo(ContactPersonInfo info) {
        Intent intent = new Intent(getActivity(), LoginInfoActivity.class);

        intent.putExtra("uid", info.getUid());
        // Started through the host activity with REQUEST_LOGIN_INFO, which onActivityResult does
        // not handle.
        getActivity().startActivityForResult(intent, REQUEST_LOGIN_INFO);
    }

    @Override
    public void onDeptStickClicked(ContactsDepartmentInfo dept) {
    }

    /**
     * Nothing is forwarded until the user confirms; both listeners receive the dialog so they can
     * close it, and the confirm listener also gets the target person.
     */
    final void forwardPerson(final ContactPersonInfo info) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage("确定转发至\n\n" + info.getName());
        confirmDialog.setNegativeButton("取消", new ForwardCancelListener(this, confirmDialog));
        confirmDialog.setPositiveButton("确定", new ForwardConfirmListener(this, confirmDialog, info));
        confirmDialog.show();
    }

    /**
     * 创建聊天
     */
    final void createChat() {
        if (selectedPersons.isEmpty()) {
            ToastUtils.showText(getActivity(), "请选择联系人");
        } else {
            Intent intent = new Intent(getActivity(), CreateChatOrAddMemberActivity.class);
            Bundle args = getArguments();
            // The raw "selectedItems" list is taken out of the forwarded arguments, and the
            // selection is sent as a SelPersonInfo instead; assumes arguments are present.
            args.remove("selectedItems");
            SelPersonInfo selPersonInfo = new SelPersonInfo();
            selPersonInfo.setStaticPersonData(selectedPersons);
            args.putParcelable("selPersonInfo", selPersonInfo);
            intent.putExtras(args);

            getActivity().startActivityForResult(intent, REQUEST_CREATE_GROUP);
        }
    }

    /**
     * FlowerRankingTask is given this fragment and runs asynchronously; nothing starts while
     * persons is null.
     */
    final void loadFlowerRanking() {
        if (persons != null) {
            new FlowerRankingTask(this).execute();
        }
    }

    final void attachFlowerData(ContactPersonInfo info) {
        // Iterates over a copy of flowerData so the loop does not run over a list that
        // loadFlowerData may clear during the loop; only the first flower entry with the same uid
        // is applied.
        List<FriendFlowerData> flowers = new ArrayList<FriendFlowerData>(flowerData);

        for (FriendFlowerData flower : flowers) {
            if (flower.getUid().equals(info.getUid())) {
                info.setUserFlowerData(flower.getCount());
                break;
            }
        }
    }

    protected void sendFriendRequest(ContactPersonInfo personInfo, boolean checked) {
        personList.closeOpenedItems();
        // initLoader reuses an existing loader with the same id and its old arguments, so the old
        // one is destroyed first to make the new URL take effect.
        loaderManager.destroyLoader(LOADER_ID);

        // Checked asks the server to pin (1) and unchecked to unpin (0); the request is made for
        // the current user's id.
        int top = checked ? 1 : 0;
        String uid = AccountManager.getInstance(activity).getCurrentUser().getId();
        String url = ApiUrls.updateFriendTopsign(uid, personInfo.getUid(), top);
        Bundle args = new Bundle();
        args.putString("url", url);

        // The wait view stays visible until onLoadResult hides it, whether the request succeeds or
        // fails.
        waitView.setVisibility(View.VISIBLE);

        loaderManager.initLoader(LOADER_ID, args, new PersonLoaderCallbacks(personInfo));
    }

    /**
     * Keeps the person the request was made for, so the result can be applied to that person.
     */
    private class PersonLoaderCallbacks implements LoaderManager.LoaderCallbacks<TMsg<String>> {

        private ContactPersonInfo person;

        public PersonLoaderCallbacks(ContactPersonInfo person) {
            this.person = person;
        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(int id, Bundle args) {
            Loader<TMsg<String>> loader = null;
            // Only LOADER_ID is served; any other id returns a null loader.
            if (id == LOADER_ID) {
                loader = new MsgLoader<String>(activity, args, String.class, false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<String>> loader, TMsg<String> msg) {
            onLoadResult(loader, msg);
        }

        public void onLoadResult(Loader<TMsg<String>> loader, TMsg<String> msg) {
            // The loader is destroyed once its result is used, so a later sendFriendRequest always
            // starts a new request.
            loaderManager.destroyLoader(LOADER_ID);
            waitView.setVisibility(View.GONE);

            // A result of 1 is success. The branch follows the person's sign before the change. A
            // pinned person is unpinned in the manager and the list shown again from it. An
            // unpinned person is toggled locally, which also bumps the attention count, and then
            // pinned.
            if (msg.getResult() == 1) {
                if (person.getTopsign() == 1) {
                    contactsManager.unpinFriend(person.getUid());
                    refreshList();
                } else {
                    toggleTop(person);
                    contactsManager.pinFriend(person.getUid());
                }
            } else {
                String msgResult = msg.getErrorMsg();
                if (StringUtils.isEmpty(msgResult)) {
                    // A server error without a message falls back to a fixed "load failed, try
                    // later" text.
                    msgResult = "加载失败了，稍候再试吧";
                }

                ToastUtils.showText(activity, msgResult);
            }
        }

        @Override
        public void onLoaderReset(Loader<TMsg<String>> loader) {
        }

    }// end class

    /**
     * Flips the person's pin sign and moves the header count by one. For example, a count of 3
     * becomes 4 when an unpinned friend is pinned, and 2 when a pinned one is unpinned. The cache
     * is saved so the change survives the next showPersons.
     */
    protected void toggleTop(ContactPersonInfo personInfo) {
        if (personInfo.getTopsign() == 0) {
            showAttentionCount(getAttentionCount() + 1);
            personInfo.setTopsign(1);
        } else {
            showAttentionCount(getAttentionCount() - 1);
            personInfo.setTopsign(0);
        }

        contactsManager.saveFriendsToCache();
        personList.notifyDataChanged();
    }

    /**
     * The label shows the state the box is in: checked reads "全选" and unchecked reads "全不选".
     */
    private void setSelectAllState(boolean isAll) {
        if (isAll) {
            selectAllBox.setChecked(true);
            selectAllBox.setText("全选");
        } else {
            selectAllBox.setChecked(false);
            selectAllBox.setText("全不选");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Only uid, puid, name and picture are copied into new objects, so the returned selection
     * carries just these four fields and is separate from the live list.
     */
    private ArrayList<ContactPersonInfo> copySelectedPersons() {
        ArrayList<ContactPersonInfo> copyPersons = new ArrayList<ContactPersonInfo>();

        for (ContactPersonInfo spi : selectedPersons) {
            ContactPersonInfo person = new ContactPersonInfo();
            person.setUid(spi.getUid());
            person.setPuid(spi.getPuid());
            person.setName(spi.getName());
            person.setPic(spi.getPic());
            copyPersons.add(person);
        }
        return copyPersons;
    }
}
