/*
 * Routes the notice body's buttons on the detail fragment. Order, praise and clear go straight to
 * the fragment, and readers opens a list screen. Edit opens an editor only for the notice's
 * creator, and recall asks for confirmation before the fragment deletes the notice.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;

import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.notify.widget.NoticeBodyView;

class NoticeActionListener implements NoticeBodyView.NoticeBodyListener {

    final NoticeDetailFragment owner;

    NoticeActionListener(NoticeDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReadersClick() {
        // The readers screen gets the whole notice object as its "notice" extra.
        Intent intent = new Intent(owner.getActivity(), NoticeReadersActivity.class);
        intent.putExtra("notice", owner.notice);
        owner.startActivity(intent);
    }

    @Override
    public void onOrderClick() {
        owner.toggleReplyOrder();
    }

    @Override
    public void onPraiseClick() {
        owner.praiseNotice();
    }

    @Override
    public void onEditClick() {
        // Edit is ignored unless the current user id equals the creator id turned into a string
        // and the source is not read-only.
        if (!owner.userInfo.getId().equals("" + owner.notice.getCreaterId())
                || owner.sourceType == CommonConstants.SOURCE_TYPE_READ_ONLY) {
            return;
        }
        Intent intent = null;
        // Topic-sourced notices are edited in the discussion screen; every other source type uses
        // the notice creation screen.
        if (owner.sourceType == CommonConstants.SOURCE_TYPE_TOPIC) {
            intent = new Intent(owner.activity, TopicDiscussionActivity.class);
        } else {
            intent = new Intent(owner.activity, CreateNoticeActivity.class);
        }
        intent.putExtra("notice", owner.notice);
        //不可修改接收对象
        intent.putExtra("canChangeReceiver", false);
        // Started from the host activity, so the result arrives in that activity's
        // onActivityResult rather than this fragment's.
        owner.getActivity().startActivityForResult(intent, 65286);
    }

    @Override
    public void onRecallClick() {
        ConfirmDialog dialog = new ConfirmDialog(owner.getActivity());
        // The positive button hands off to RecallConfirmClickListener, which calls deleteNotice on
        // this listener's fragment; cancel gets no listener.
        dialog.setMessage("撤回此通知，将不再显示在收件人的通知列表中。确定撤回？").setPositiveButton("撤回", new RecallConfirmClickListener(this)).setNegativeButton("取消", null);
        dialog.show();
        PopupManager.getInstance().add(dialog);
    }

    @Override
    public void onClearClick() {
        owner.clearReplies();
    }
}
