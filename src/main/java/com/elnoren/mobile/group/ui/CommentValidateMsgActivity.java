/*
 * Collects friend requests and join requests into one list on a background task, then shows them
 * through CommentValidateAdapter. Accepting or refusing goes through decide, which sends the new
 * status to the server. Only after a successful reply does decide mark the row, add an accepted
 * friend to the local friend list and post a ValidateMsgStatusEvent on the default EventBus. The
 * messages list is shared by the adapter and both tasks, and is changed only in onPostExecute and
 * in the row callbacks.
 */
package com.elnoren.mobile.group.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.group.GroupMessage;
import com.elnoren.mobile.group.ValidateMsgStatusEvent;
import com.elnoren.mobile.group.bean.CateBean;
import com.elnoren.mobile.group.bean.CommentValudateBean;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Validation messages: the friend requests to me and the requests to join the groups I manage,
 * each to accept or refuse. A decision is sent at once and the row shows it.
 */
public class CommentValidateMsgActivity extends BaseActivity implements CommentValidateAdapter.OnValidateActionListener,
        View.OnClickListener {

    /**
     * Passed to ApiUrls.joinCheck with the fixed value 1; load makes no further join request, so
     * only what this one call returns is ever shown.
     */
    static final int PAGE_SIZE = 50;

    /**
     * Backs the adapter directly; decide changes these same bean objects in place, so a status
     * update followed by notifyDataSetChanged is enough to redraw a row.
     */
    final ArrayList<CommentValudateBean> messages = new ArrayList<>();
    CommentValidateAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the title bar and list of the group's join-request screen: 返回 and the title 验证消息
        setContentView(R.layout.fragment_group_message);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText("验证消息");
        ListView listView = (ListView) findViewById(R.id.lvMessage);
        // Only messages is filled later; the category and flower lists handed to the adapter stay
        // empty here.
        adapter = new CommentValidateAdapter(messages, new ArrayList<CateBean>(), new ArrayList<UserFlower>(), this);
        adapter.setOnValidateActionListener(this);
        listView.setAdapter(adapter);
        // load is called only here, so new requests appear only when the screen is opened again.
        load();
    }

    @Override
    public void onClick(View v) {
        // Only btnLeft registers this listener, so any click that reaches here closes the screen.
        finish();
    }

    /**
     * Maps a join request onto the bean shape used for friend requests, so that one adapter can
     * show both. msgtype 2 and TYPE_GROUP mark it as a group row, the requester fills sender and
     * name, and null content becomes "".
     */
    static CommentValudateBean toBean(GroupMessage m) {
        CommentValudateBean bean = new CommentValudateBean();
        bean.setId(m.getId());
        bean.setMsgtype(2);
        bean.setCataid(CommentValidateAdapter.TYPE_GROUP);
        bean.setCataname("小组");
        bean.setGid(m.getCircleId());
        bean.setGname(m.getCircleName());
        bean.setSender(m.getPersonId());
        bean.setSendername(m.getPersonName());
        bean.setName(m.getPersonName());
        bean.setMsg(m.getContent() == null ? "" : m.getContent());
        bean.setSendtime(m.getCreateTime());
        // isCheck 0 stays 0 and 1 stays 1; any other value becomes -1, the same value decide sends
        // for a refusal. For example, isCheck 2 gives -1.
        bean.setStatus(m.getIsCheck() == 0 ? 0 : (m.getIsCheck() == 1 ? 1 : -1));
        return bean;
    }

    void load() {
        // Both URLs are built on the main thread before the task starts, because getFriendRequests
        // needs this Activity as context.
        final String url = ApiUrls.joinCheck(ApiUrls.getUserId(this), 1, PAGE_SIZE);
        final String friendsUrl = ApiUrls.getFriendRequests(this);
        new AsyncTask<Void, Void, ArrayList<CommentValudateBean>>() {
            @Override
            protected ArrayList<CommentValudateBean> doInBackground(Void... voids) {
                ArrayList<CommentValudateBean> list = new ArrayList<>();
                // Friend requests are added first and group requests after them, so friends come
                // at the top. If a reply has a result other than 1 or null data, that part is left
                // out without any message.
                TDataList<CommentValudateBean> friends = JsonHelper.getInstance().toTDataList(HttpUtils.get(friendsUrl), CommentValudateBean.class);
                if (friends.getResult() == 1 && friends.getData() != null) {
                    list.addAll(friends.getData().getList());
                }
                TDataList<GroupMessage> result = JsonHelper.getInstance().toTDataList(HttpUtils.get(url), GroupMessage.class);
                if (result.getResult() == 1 && result.getData() != null) {
                    for (GroupMessage m : result.getData().getList()) {
                        list.add(toBean(m));
                    }
                }
                return list;
            }

            @Override
            protected void onPostExecute(ArrayList<CommentValudateBean> list) {
                // The task can finish after the user has left; returning here avoids updating the
                // adapter of a closing screen.
                if (isFinishing()) {
                    return;
                }
                // The list is replaced, not appended, so a reload with zero results empties the
                // screen.
                messages.clear();
                messages.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * status is 1 to accept and -1 to refuse; both the id and the status go to
     * updateValidateMsgStatus as strings. The item is changed only when the server answers with
     * result 1. On failure the row stays as it was, and the server's message, or "处理失败" if there
     * is none, is shown.
     */
    void decide(final CommentValudateBean item, final int status) {
        final String url = ApiUrls.updateValidateMsgStatus(this, String.valueOf(item.getId()), String.valueOf(status));
        new AsyncTask<Void, Void, TData<String>>() {
            @Override
            protected TData<String> doInBackground(Void... voids) {
                return JsonHelper.getInstance().toTData(HttpUtils.get(url), String.class);
            }

            @Override
            protected void onPostExecute(TData<String> result) {
                if (result.getResult() == 1) {
                    item.setStatus(status);
                    // Only an accepted friend request adds the sender locally; group rows carry
                    // TYPE_GROUP from toBean and skip this step.
                    if (status == 1 && item.getCataid() == CommentValidateAdapter.TYPE_FRIEND) {
                        new FriendListManager(CommentValidateMsgActivity.this).addFriendById(String.valueOf(item.getSender()));
                    }
                    adapter.notifyDataSetChanged();
                    // The event is posted only after the local row has been updated, and it
                    // carries the message id and the new status.
                    EventBus.getDefault().post(new ValidateMsgStatusEvent(item.getId(), status));
                } else {
                    String msg = result.getErrorMsg();
                    ToastUtils.showText(CommentValidateMsgActivity.this, StringUtils.isEmpty(msg) ? "处理失败" : msg);
                }
            }
        }.execute();
    }

    @Override
    public void onAccept(CommentValudateBean item, int position) {
        decide(item, 1);
    }

    @Override
    public void onReject(CommentValudateBean item, int position) {
        decide(item, -1);
    }

    @Override
    public void onItemClick(CommentValudateBean item) {
        // the row's 删除 (ValidateItemClickListener): the message leaves the list
        messages.remove(item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStatusChanged(int position, CommentValudateBean bean) {
        // This only redraws; unlike decide, nothing is sent to the server here.
        adapter.notifyDataSetChanged();
    }
}
