/*
 * Routes toolbar menu clicks to the subscription fragment, one fragment method per item, and only
 * the invite item checks login first.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;

import com.elnoren.mobile.AppConfig;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.main.ui.ToolbarMenuCallback;

class ToolbarActionListener extends ToolbarMenuCallback {

    final SubscriptionFragment host;

    ToolbarActionListener(SubscriptionFragment outer){
        host = outer;
    }

    @Override
    public void onInviteClick() {
        // 邀请码
        if (AccountManager.getInstance(host.hostActivity).getLoginState2() == 0) {
            Intent loginIntent = new Intent(AppConfig.ACTION_LOGIN);
            loginIntent.putExtra("animType", 2);
            // The login screen is started from the activity rather than the fragment, so the
            // activity's onActivityResult receives the result.
            host.getActivity().startActivityForResult(loginIntent, 887);
            return;
        }
        host.openInvitation();
    }

    @Override
    public void onScanClick() {
        /**
         * 扫码
         */
        host.scanQrCode();
    }

    @Override
    public void onCreateFolderClick() {
        /**
         * 创建文件夹
         */
        host.createFolder();
    }

    @Override
    public void onMainPageClick() {
        /**
         * 我的首页
         */
        host.openMainPage();
    }

    @Override
    public void onMarketClick() {
        /**
         * 市场
         */
        host.openMarket();
    }

    @Override
    public void onGroupChatClick() {
        /**
         * 群聊
         */
        host.createGroup();
    }

    @Override
    public void onNewCourseClick() {
        /**
         * 新建课程
         */
        host.openNewCourse();
    }

    @Override
    public void onExtraClick() {
        host.noop();
    }

}
