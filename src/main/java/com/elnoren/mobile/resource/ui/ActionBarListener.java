package com.elnoren.mobile.resource.ui;

import android.content.Intent;

import com.elnoren.mobile.AppConfig;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.main.ui.ActionBarCallback;

/**
 * Sends each action bar button to the matching fragment method. Only search and scan-code do more
 * than forward the call.
 */
class ActionBarListener extends ActionBarCallback {
    final MyAndFriendsSubDataFragment fragment;

    ActionBarListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSearchClick() {
        // Not logged in: ask for login first
        if (AccountManager.getInstance(fragment.activity).getLoginState2() == 0) {
            Intent intent = new Intent(AppConfig.ACTION_LOGIN);
            intent.putExtra("animType", 2);
            // Started from the hosting activity, so the result with request code 887 goes back to
            // that activity.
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
        fragment.addSubscription();
    }

    @Override
    public void onCreateFolderClick() {
        fragment.createFolder();
    }

    @Override
    public void onAddCourseClick() {
        fragment.addCourse();
    }

    @Override
    public void onAddNoteClick() {
        fragment.addNote();
    }

    @Override
    public void onAddWebsiteClick() {
        fragment.addWebsite();
    }

    @Override
    public void onImportFileClick() {
        fragment.importFile();
    }

    @Override
    public void onScanCodeClick() {
        // The intent targets a fragment class, so it is opened through startPage and not
        // startActivity.
        Intent intent = new Intent(fragment.activity, ScanCodeFragment.class);
        fragment.startPage(intent, 2);
    }

    @Override
    public void onFolderListClick() {

        fragment.openFolderList();

    }

    @Override
    public void onEditClick() {
        fragment.editResources();
    }
}
