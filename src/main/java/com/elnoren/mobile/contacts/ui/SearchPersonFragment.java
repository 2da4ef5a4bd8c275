/*
 * Searches people by a keyword. Local contacts that match can be listed first; server results are
 * then paged in through a single Loader and merged into the shown list without repeating a uid.
 * onAttach reads the arguments and builds the adapter, onCreateView wires the views, and
 * onActivityCreated requests the first page. Scrolling to the end and the retry view both call
 * loadData again. Tapping a row either confirms a forward to that person and opens chat creation,
 * or opens the person's profile, depending on the scene type.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.data.ContactManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索人员
 */
public class SearchPersonFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, FriendsAdapter.OnFriendActionListener {
    /**
     * 验证好友消息
     */
    public static final int REQUEST_VALIDATE_FRIEND = 3;
    /**
     * 跳转到用户个人详情页面
     */
    private static int REQUEST_LOGIN_INFO = 66;

    /**
     * The one loader id this fragment uses. loadData destroys it before each initLoader, so every
     * request builds a fresh loader with the new URL instead of reusing the old one.
     */
    private static final int LOADER_ID = 69;

    // 通过返回码跳转到聊天页面
    public static final int REQUEST_CREATE_CHAT = 23;
    /**
     * Used both as the page size sent to the server and as the divisor that turns the number of
     * loaded rows into the next page number.
     */
    private static final int PAGE_SIZE = 20;//分页大小

    private SwipeListView listView;
    private View reloadView;//加载失败(重新加载)视图
    private TextView emptyTipView;//数据为空提示视图
    private View loadingView;

    private LoaderManager loaderManager;

    private FriendsAdapter adapter;
    /**
     * The shown list, which the adapter holds by reference. Local matches come first, followed by
     * server persons whose uid is not already present.
     */
    private List<ContactPersonInfo> personList = new ArrayList<>();
    private ContactManager contactCache;

    private String keyword;
    private int totalCount;//联系人总数
    /**
     * Every row the server returned, duplicates included. Its size, not personList's, decides the
     * next page and when the end is reached.
     */
    private List<ContactPersonInfo> loadedPersons;//加载完成后的数据
    /**
     * Read from EXTRA_SCENE_TYPE and 0 when the key is absent; SCENE_FORWARD switches row taps to
     * the forward dialog.
     */
    private int mode;// 模式 【普通,选择转发对象】

    /**
     * Sets only kw, so showContacts defaults to false and the scene type to 0 for fragments made
     * here.
     */
    public static SearchPersonFragment newInstance(String kw) {
        SearchPersonFragment f = new SearchPersonFragment();
        Bundle args = new Bundle();
        args.putString("kw", kw);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        loaderManager = getLoaderManager();
        contactCache = ContactManager.getInstance(activity);
        Bundle args = getArguments();
        if (args != null) {
            // The keyword must be read before loadContacts, which searches with it.
            keyword = args.getString("kw");
            if (args.getBoolean("showContacts", false)) {
                loadContacts();
            }
            mode = args.getInt(CommonConstants.EXTRA_SCENE_TYPE);
        }
        // Created after loadContacts, so local matches never count toward paging.
        loadedPersons = new ArrayList<>();
        adapter = new FriendsAdapter(getActivity(), personList);
        adapter.setKeyword(keyword);
        adapter.setListener(this);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_search_person, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 构建列表
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The first call requests page 1, because loadedPersons is still empty.
        loadData();
    }


    private void initViews(View rootView) {
        listView = (SwipeListView) findView(rootView, R.id.listView);
        listView.setOnItemClickListener(this);

        loadingView = rootView.findViewById(R.id.viewLoading);
        reloadView = rootView.findViewById(R.id.viewReload);
        emptyTipView = (TextView) rootView.findViewById(R.id.tvNoDataTip);
        emptyTipView.setText("没有记录");
        reloadView.setOnClickListener(this);
        listView.setLoadNextPageListener(new LoadNextPageListener(this));
    }


    /**
     * The page is loadedPersons.size() / PAGE_SIZE + 1; for example, 0 rows gives page 1 and 40
     * rows gives page 3.
     */
    final void loadData() {
        loaderManager.destroyLoader(LOADER_ID);
        // The full loading view appears only while nothing is listed, so loading later pages does
        // not cover rows already shown.
        if (adapter.getCount() == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
        reloadView.setVisibility(View.GONE);
        // Clears the retry click for the duration of the request. A failure with an empty list
        // attaches a RetryLoadListener again.
        reloadView.setOnClickListener(null);

        int page = loadedPersons.size() / PAGE_SIZE + 1;
        String url = ApiUrls.searchUserWithCntUrl(keyword, page, PAGE_SIZE);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(LOADER_ID, args, new ContactsLoaderCallback());
    }

    @Override
    public void onFriendAction(ContactPersonInfo person, boolean isFriend) {
        Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendid", person.getUid());
        // removeFriend is the opposite of isFriend: an isFriend of true sends false.
        intent.putExtra("removeFriend", !isFriend);
        getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }


    /**
     * Does nothing. initViews points the reload view here, but loadData clears that listener
     * before any click can reach it.
     */
    @Override
    public void onClick(View v) {

    }

    // item点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactPersonInfo person = (ContactPersonInfo) parent.getItemAtPosition(position);
        if (mode == CommonConstants.SCENE_FORWARD) {// 选择转发对象
            showForwardDialog(person);
        } else {
            Intent i = new Intent(getActivity(), LoginInfoActivity.class);
            i.putExtra("uid", person.getUid());
            getActivity().startActivityForResult(i, REQUEST_LOGIN_INFO);
        }
    }

    /**
     * The requests were started through getActivity(), so they reach this method only if the
     * hosting activity passes them on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VALIDATE_FRIEND) {
            if (resultCode == Activity.RESULT_OK) {
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_LOGIN_INFO) {
            // The list is refreshed after a profile visit whatever the result code.
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_CREATE_CHAT && resultCode == Activity.RESULT_OK) {
            // 建群成功直接消除搜索页
            Intent intent = new Intent();
            // A created chat ends the search screen, returning RESULT_OK with an empty intent.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }

    }

    private void loadContacts() {
        // A null result is skipped, which leaves personList unchanged.
        List<ContactPersonInfo> contacts = contactCache.searchContacts(keyword);
        if (contacts != null) {
            personList.addAll(contacts);
        }
    }

    /**
     * All server rows go into loadedPersons, but only those whose uid is not already listed go
     * into personList. For example, if A is already listed and the page is [A, B], loadedPersons
     * grows by 2 and personList by 1.
     */
    private void addPersons(List<ContactPersonInfo> persons) {
        loadedPersons.addAll(persons);
        for (ContactPersonInfo info : persons) {
            boolean exist = false;
            for (ContactPersonInfo person : personList) {
                if (info.getUid().equals(person.getUid())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                personList.add(info);
            }
        }
    }

    /**
     * 显示转发对话框
     */
    private void showForwardDialog(ContactPersonInfo person) {
        // Cancel only dismisses the dialog; confirm dismisses it and calls forwardToChat.
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setMessage("确定转发至\n\n" + person.getName());
        confirmDialog.setNegativeButton("取消", new DismissDialogListener2(this, confirmDialog));
        confirmDialog.setPositiveButton("确定", new ConfirmForwardListener(this, confirmDialog, person));
        confirmDialog.show();
    }

    /**
     * 转发至聊天页面
     */
    void forwardToChat(ContactPersonInfo person) {
        Intent intent = new Intent(getActivity(), CreateChatOrAddMemberActivity.class);
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        SelPersonInfo info = new SelPersonInfo();
        info.list_person.add(person);
        args.putParcelable("selPersonInfo", info);
        intent.putExtras(args);
        getActivity().startActivityForResult(intent, REQUEST_CREATE_CHAT);
    }

    /**
     * Raw LoaderCallbacks; onLoadFinished casts the loader and result to the contact list types
     * before passing them to onDataLoaded.
     */
    final class ContactsLoaderCallback implements LoaderManager.LoaderCallbacks {

        private ContactsLoaderCallback() {
        }

        void reload() {
            loadData();
        }

        @Override
        public Loader<TDataList<ContactPersonInfo>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_ID) {
                return new DataListLoader<>(getActivity(), args, ContactPersonInfo.class, false);
            }
            // Any other id gets no loader.
            return null;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onLoadFinished(Loader loader, Object result) {
            onDataLoaded((Loader<TDataList<ContactPersonInfo>>) loader, (TDataList<ContactPersonInfo>) result);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void onDataLoaded(Loader<TDataList<ContactPersonInfo>> loader, TDataList<ContactPersonInfo> result) {
            // The loader is destroyed as soon as it delivers, so the next loadData starts a new
            // one.
            loaderManager.destroyLoader(LOADER_ID);
            loadingView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
            // A result of 1 counts as success. setContacts runs only before any server rows have
            // arrived, which puts personList, local matches included, into the adapter.
            if (result.getResult() == 1) {
                totalCount = result.getData().getAllCount();
                if (loadedPersons.isEmpty()) {
                    adapter.setContacts(personList);
                }
                addPersons(result.getData().getList());
                adapter.notifyDataSetChanged();

                // Paging stops once the server rows reach the reported total. With 45 in total,
                // pages 1 and 2 bring 40 and leave more; page 3 brings 45 and shows the end tip.
                if (loadedPersons.size() >= totalCount) {
                    listView.setHasMoreData(false);
                    listView.showFooterTip(true, context.getResources().getString(R.string.list_end));
                } else {
                    listView.setHasMoreData(true);
                }

                if (personList.isEmpty()) {
                    emptyTipView.setVisibility(View.VISIBLE);
                    emptyTipView.setText("没有记录");
                }
            } else {
                // On failure, the retry view appears only when nothing is listed. The toast falls
                // back to a default text when the server sends no message.
                if (personList.isEmpty()) {
                    reloadView.setVisibility(View.VISIBLE);
                    reloadView.setOnClickListener(new RetryLoadListener(this));
                }
                String msg = result.getErrorMsg();
                if (TextUtils.isEmpty(msg)) {
                    msg = "加载失败";
                }
                ToastUtils.showToast(getActivity(), msg);
            }
        }

    }
}
