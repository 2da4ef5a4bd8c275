/*
 * Routes action bar taps to the fragment, mostly by mapping each ActionBarCallback hook to one of
 * the fragment's open methods. Menu item clicks are matched on the item's text before falling back
 * to the parent dispatch. The search button checks the login state first and sends the user to the
 * login screen when not logged in.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.AppConfig;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.main.ui.ActionBarCallback;
import com.google.zxing.client.android.CaptureActivity2;

class ActionBarListener extends ActionBarCallback {
    final MyAndFriendsSubDataFragment fragment;

    ActionBarListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The "+" menu items the text dispatch of ActionBarCallback has no slot for (create group,
     * course site, app market, invitation code, forward my study room) go straight to the fragment.
     */
    @Override
    public void onMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        // String.valueOf turns a null item into the text "null", which matches no branch and falls
        // through to the parent.
        String item = String.valueOf(parent.getItemAtPosition(position));
        // The checks run in order and use contains, so the first matching substring wins. A text
        // holding both this substring and a later one goes to openCreateGroup.
        if (item.contains("小组")) {
            fragment.openCreateGroup();
        } else if (item.contains("我的课程")) {
            fragment.openCourseWeb();
        } else if (item.contains("市场")) {
            fragment.openAppMarket();
        } else if (item.contains("邀请码")) {
            fragment.openInvitationCode();
        } else if (item.contains("书房")) {
            fragment.openAttStudyRoom();
        } else {
            // Any other text is left to the ActionBarCallback dispatch.
            super.onMenuItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onSearchClick() {
        // Not logged in: ask for login first
        if (AccountManager.getInstance(fragment.activity).getLoginState2() == 0) {
            // The login screen is started through the hosting activity with request code 887 and
            // an animType extra of 2, so the result reaches the activity's onActivityResult, not
            // the fragment's.
            Intent intent = new Intent(AppConfig.ACTION_LOGIN);
            intent.putExtra("animType", 2);
            fragment.getActivity().startActivityForResult(intent, 887);
        } else {
            fragment.openSearch();
        }

    }

    @Override
    public void onIsbnScanClick() {
        fragment.openIsbnScan();
    }

    @Override
    public void onAddSubscriptionClick() {
        fragment.openAppMarket();
    }

    @Override
    public void onCreateFolderClick() {
        fragment.openCreateFolder();
    }

    @Override
    public void onAddCourseClick() {
        fragment.openNewCourseWeb();
    }

    /**
     * Several buttons reuse menu targets: add note opens group creation, add website opens the
     * course site, import file opens the study room, and edit opens the same folder list as the
     * folder list button.
     */
    @Override
    public void onAddNoteClick() {
        fragment.openCreateGroup();
    }

    @Override
    public void onAddWebsiteClick() {
        fragment.openCourseWeb();
    }

    @Override
    public void onImportFileClick() {
        fragment.openAttStudyRoom();
    }

    @Override
    public void onScanCodeClick() {
        // The scanner's result comes back under 991, the code handleScanResult reads.
        Intent intent = new Intent(fragment.activity, CaptureActivity2.class);
        fragment.getActivity().startActivityForResult(intent, 991);
    }

    @Override
    public void onFolderListClick() {

        fragment.openFolderList();

    }

    @Override
    public void onEditClick() {
        fragment.openFolderList();
    }
}
