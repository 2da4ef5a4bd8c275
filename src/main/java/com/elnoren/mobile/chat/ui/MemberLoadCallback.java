package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ChatLiveInfo;
import com.elnoren.mobile.chat.ChatLiveList;
import com.fanzhou.task.TaskCallback;

/**
 * Shows the group chat's running lesson in the banner; a tap joins it (or picks one of several),
 * and the close button hides the banner for this chat.
 */
class MemberLoadCallback extends TaskCallback {

    final ChattingActivity activity;

    MemberLoadCallback(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        if (activity.isFinishing()) {
            return;
        }
        ChatLiveList list = (ChatLiveList) result;
        if (list == null || list.getLiveList() == null || list.getLiveList().isEmpty()) {
            activity.headerWidget.hide();
            return;
        }
        ChatLiveInfo live = list.getLiveList().get(0);
        activity.headerWidget.show("正在直播：" + live.getLiveName());
        activity.headerWidget.contentView.setOnClickListener(new LiveBannerClickListener(activity, list.getLiveList()));
        activity.headerWidget.closeView.setOnClickListener(new BannerCloseListener(activity));
    }
}
