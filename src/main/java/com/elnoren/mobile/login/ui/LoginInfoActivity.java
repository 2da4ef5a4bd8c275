package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.BaseGroupActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;

/**
 * Hosts UserDetailFragment built from the intent extras and lets the user edit their info in a
 * stacked fragment. onUserInfoRequested pushes UserInfoEditFragment onto the back stack. When
 * editing finishes or is saved, the detail fragment is refreshed from AccountManager and the edit
 * fragment is popped. Back closes an open edit fragment first; otherwise it returns RESULT_OK
 * along with the detail fragment's result intent. The static starters put the uid extra this
 * screen reads.
 */
public class LoginInfoActivity extends BaseGroupActivity implements UserInfoEditFragment.EditListener, UserDetailFragment.UserInfoListener {

    private UserDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        FragmentManager fm = getSupportFragmentManager();
        // The detail fragment receives every intent extra, such as the uid set by the static
        // starters.
        fragment = UserDetailFragment.newInstance(getIntent().getExtras());
        fm.beginTransaction().add(R.id.container, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // An open edit fragment is closed first; back returns a result only when the back stack is
        // empty.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return;
        }
        // RESULT_OK is set in both cases; the fragment's intent is attached only when it is
        // non-null.
        Intent intent = fragment.getResultIntent();
        if (intent == null) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onUserInfoRequested(UserInfo userInfo) {
        FragmentManager fm = getSupportFragmentManager();
        // The edit fragment's arguments come from the "args" bundle extra, not from the userInfo
        // parameter.
        UserInfoEditFragment infoEditFragment = UserInfoEditFragment.newInstance(getIntent().getBundleExtra("args"));
        infoEditFragment.setListener(this);
        fm.beginTransaction().add(R.id.container, infoEditFragment).addToBackStack(null).commit();
    }

    @Override
    public void onEditFinished() {
        // Finishing and saving are handled the same way.
        onEditSaved();
    }

    @Override
    public void onEditSaved() {
        AccountManager manager = AccountManager.getInstance(this);
        // The detail view is refreshed from AccountManager's current unit and user before the edit
        // fragment is popped.
        fragment.applyUserInfo(manager.getCurrentUnit(), manager.getCurrentUser());
        getSupportFragmentManager().popBackStack();
    }

    public static void startLoginInfo(Context context, String uid) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    public static void startLoginInfoForResult(Activity activity, String uid, int requestCode) {
        Intent intent = new Intent(activity, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        activity.startActivityForResult(intent, requestCode);
    }
}
