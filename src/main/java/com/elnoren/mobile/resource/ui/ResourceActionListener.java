/*
 * Adapter action handler for another user's subscription list in which only subscribing does
 * anything; every other action is an empty method. Subscribing first sends a logged-in user who
 * has no real name to the name-completion screen. Otherwise it resets the resource's folder id to
 * -1 and opens the folder picker, and FolderSelectCallback applies the choice.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceMenuLauncher;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;

    class ResourceActionListener implements ResourceAdapter.ResourceHelper {
        HisSubscripeFragment fragment;
        public ResourceActionListener(HisSubscripeFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public void onHeaderClick() {

        }

        @Override
        public void onItemClick(int position, Resource r) {

        }

        @Override
        public void onSubscribe(final Resource r) {
            //完善用户信息
            UserInfo userInfo = AccountManager.getInstance(fragment.activity).getCurrentUser();
            // Login state 1 with an empty real name stops the subscription here; after completing
            // the name the user has to subscribe again.
            if (userInfo.getLoginState() == 1 && StringUtils.isEmpty(userInfo.getRealName())) {
                Intent toComplete = new Intent(fragment.activity, CompleteUserNameActivity.class);
                fragment.activity.startActivity(toComplete);
                return;
            }
            // Because the id is set to -1 just before the menu is shown, the picker always opens
            // with -1 as the current folder.
            r.setCfid(-1);
            /* 弹出对话框，选择收藏的文件夹*/
            ResourceMenuLauncher menuLauncher = new ResourceMenuLauncher(fragment.getActivity());
            menuLauncher.setListener(new FolderSelectCallback(this, r));
            menuLauncher.showForCourse(r.getCfid());
        }


        @Override
        public void onItemLongClick(int position, Resource r) {

        }

        @Override
        public void onFooterClick() {

        }

        @Override
        public void onMoveClick(int position, Resource r) {

        }

        @Override
        public void onDeleteClick(int position, Resource r) {

        }

    }
