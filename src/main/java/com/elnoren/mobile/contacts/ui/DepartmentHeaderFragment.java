/*
 * Adds a header of entry rows above the contact picker's person list: friends, group chats,
 * personal book, phone book and unit book. Once FriendListManager reports over EventBus, it fills
 * the top level of the list with friends. The header is built in onCreateView and attached to the
 * list in onActivityCreated. After that, applyList adds or removes it depending on sortMode, and
 * uses its visibility to record whether it is attached. toggleDept opens the screen that matches a
 * header row, passing along the fragment's arguments. In the forward scene the friends and group
 * chat rows are hidden.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.ChatGroupListFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.contacts.event.FriendInfoEvent;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.notify.ui.SelGroupReceiverActivity;
import com.fanzhou.util.DensityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class DepartmentHeaderFragment extends ContactSelectFragment {


    /**
     * The header's visibility doubles as the flag applyList checks to know whether it is currently
     * a list header: VISIBLE means attached, GONE means removed.
     */
    private View headerView;// 头部view

    private DeptItemView personalBookItem; // 个人通讯录
    private DeptItemView phoneBookItem;// 手机通讯录
    private DeptItemView friendsItem;// 好友
    private DeptItemView groupItem;// 加入的小组
    private DeptItemView courseItem;// 加入的课程
    private DeptItemView groupChatItem;// 加入的群聊
    /**
     * A plain label row inflated from a different layout than the DeptItemView rows. It gets no
     * click listener here, and setNoListTipVisible hides or shows it along with the data.
     */
    private View unitBookItem;// 单位通讯录
    private FriendListManager friendListManager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built before super.onCreateView so headerView is set before onActivityCreated and
        // applyList read it.
        headerView = createHeaderLayout(inflater);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Each row is a DeptItemView with all three buttons hidden and a new department object
     * carrying only the label and a user count of -1. Every row gets its own DeptItemClickListener
     * bound to this fragment.
     */
    private DeptItemView createDeptItem(LayoutInflater inflater, String text) {
        DeptItemView itemView = (DeptItemView) inflater.inflate(R.layout.item_contacts_dept, null);
        itemView.setButtonsVisible(false, false, false);
        itemView.setOnClickListener(new DeptItemClickListener(this));
        ContactsDepartmentInfo department = new ContactsDepartmentInfo();
        department.setUsercount(-1);
        department.setName(text);
        itemView.setDepartmentInfo(department);
        return itemView;
    }

    /**
     * Five rows are attached, in this order: friends, group chats, personal book, phone book, unit
     * book. groupItem and courseItem are created but never added to the layout.
     */
    private LinearLayout createHeaderLayout(LayoutInflater inflater) {
        LinearLayout headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        // 自建通讯录
        personalBookItem = createDeptItem(inflater, "自建通讯录");
        // 手机通讯录
        phoneBookItem = createDeptItem(inflater, "手机通讯录");
        // 好友
        friendsItem = createDeptItem(inflater, "我的好友");
        // 加入的小组
        groupItem = createDeptItem(inflater, "加入的小组");
        // 加入的课程
        courseItem = createDeptItem(inflater, "加入的课程");
        // 群聊
        groupChatItem = createDeptItem(inflater, "我加入的群聊");

        unitBookItem = LayoutInflater.from(context).inflate(R.layout.item_dept_group, null);
        TextView tvLabel = (TextView) unitBookItem.findViewById(R.id.tv_label);
        tvLabel.setText("单位通讯录");

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.addView(friendsItem, params);
        headerView.addView(groupChatItem, params);
        headerView.addView(personalBookItem, params);
        headerView.addView(phoneBookItem, params);
        headerView.addView(unitBookItem, params);
        return headerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In the forward scene the friend and group chat rows are hidden; courseItem is also set
        // GONE, though it is not in the header.
        if (sceneType == CommonConstants.SCENE_FORWARD) {// 选择联系人转发对象
            friendsItem.setVisibility(View.GONE);
            courseItem.setVisibility(View.GONE);
            groupChatItem.setVisibility(View.GONE);
        }

        // The header is attached once here; any later adding or removing is done only by
        // applyList.
        personList.addHeaderView(headerView);
        adapter.setShowDeptDivider(false);
        // 列表中的人是好友：从服务器取回后（首次登录时本地还没有）重新列出
        friendListManager = new FriendListManager(context);
        // Registering before refreshFriends lets a FriendInfoEvent posted by that refresh reach
        // onFriendsFetched.
        EventBus.getDefault().register(this);
        friendListManager.refreshFriends(null);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onActivityCreated. Without it EventBus keeps a reference
        // and keeps delivering to a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** 好友已取回：列出内存中的好友（缓存在后台写入，此时未必写完）。 */
    @Subscribe
    public void onFriendsFetched(FriendInfoEvent event) {
        // Acts only at the top level (no current department) and once the list view exists. Each
        // friend is given show type 1 before flowers are loaded and the list is applied.
        if (currentDept == null && personList != null) {
            List<ContactPersonInfo> friends = friendListManager.getFriendsByRecent();
            for (ContactPersonInfo friend : friends) {
                friend.setShowType(1);
            }
            loadFlowers(friends);
            applyList(friends);
            // The empty state shows only when there are no friends and the department list is null
            // or empty.
            setNoListTipVisible(friends.isEmpty() && (deptList == null || deptList.isEmpty()));
        }
    }


    /**
     * Rows are matched by identity against the fields set in createHeaderLayout. When the
     * fragment's arguments bundle exists it is changed in place, so keys such as showDeptList,
     * choiceModel or a removed dept stay changed in getArguments after the call. Every branch uses
     * request code 1. The phone book, friends and group branches start from the activity, so their
     * results go to the activity's onActivityResult.
     */
    void toggleDept(DeptItemView itemView) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        if (itemView == personalBookItem) {
            //自建通讯录
            args.putBoolean("showDeptList", true);
            args.putBoolean("showSearchHeader", true);
            // The personal book picker is opened with no dept key, even if the current arguments
            // carried one.
            args.remove("dept");
            args.putInt(CommonConstants.EXTRA_CONTACTS_TYPE, CommonConstants.CONTACTS_TYPE_PERSONAL);
            Intent intent = new Intent(context, ContactSelectFragment.class);
            intent.putExtras(args);
            startFragmentForResult(intent, 1);
        } else if (itemView == phoneBookItem) {
            //手机通讯录
            Intent intent = new Intent(context, SystemContactsActivity.class);
            args.putBoolean("choiceModel", false);
            intent.putExtras(args);
            getActivity().startActivityForResult(intent, 1);
        } else if (itemView == friendsItem) {
            //好友
            Intent intent = new Intent(context, MyFriendsActivity.class);
            args.putBoolean("choiceModel", false);
            intent.putExtras(args);
            getActivity().startActivityForResult(intent, 1);
        } else if (itemView == groupItem) {
            //加入的小组
            bindListeners();
        } else if (itemView == courseItem) {
            //加入的课程
            startFragment(new Intent(context, ContactsSelectorActivity.class));
        } else if (itemView == groupChatItem) {
            //群聊
            startFragment(new Intent(context, ChatGroupListFragment.class));
        }
    }

    /**
     * Opens SelGroupReceiverActivity for the joined-groups row with an empty selectedItems list
     * and choiceModel false; only toggleDept calls it, for groupItem.
     */
    private void bindListeners() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        Intent intent = new Intent(context, SelGroupReceiverActivity.class);
        intent.putParcelableArrayListExtra("selectedItems", new ArrayList<>());
        args.putBoolean("choiceModel", false);
        intent.putExtras(args);
        getActivity().startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View view) {
        // 搜索通讯录
        if (view == searchHeaderView) {
            Intent intent = new Intent(getActivity(), AllPersonSearchActivity.class);
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
            }
            // showContacts is the key SearchPersonFragment.onAttach checks before searching local
            // contacts ahead of the server results.
            args.putBoolean("showContacts", true);
            intent.putExtras(args);
            getActivity().startActivityForResult(intent, 1);
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void applyList(List<ContactPersonInfo> list) {
        // After the base class applies the list, the header stays attached only when sortMode is
        // 0. The visibility check stops addHeaderView or removeHeaderView from running twice for
        // the same state.
        super.applyList(list);
        if (sortMode == 0) {
            if (headerView.getVisibility() == View.GONE) {
                headerView.setVisibility(View.VISIBLE);
                personList.addHeaderView(headerView);
            }
        } else {
            if (headerView.getVisibility() == View.VISIBLE) {
                headerView.setVisibility(View.GONE);
                personList.removeHeaderView(headerView);
            }
        }
    }

    @Override
    protected void updateTitleBar() {
        super.updateTitleBar();
        // Set after super so this title replaces whatever the base class wrote.
        titleView.setText("通讯录");
    }

    @Override
    protected void setNoListTipVisible(boolean noData) {
        // The list tip is always hidden. With no data the right button and unit book row are
        // hidden and the empty tip moves down 200dp; with data they show again (the right button
        // as the confirm button of choice mode).
        noListTipView.setVisibility(View.GONE);
        if (noData) {
            rightButton.setVisibility(View.GONE);
            unitBookItem.setVisibility(View.GONE);
            noDataTipView.setPadding(0, DensityUtils.dp2px(context, 200.0F), 0, 0);
        } else {
            if (choiceMode) {
                rightButton.setVisibility(View.VISIBLE);
            }
            unitBookItem.setVisibility(View.VISIBLE);
        }
    }
}
