/*
 * Fills in fuid from uid before the parent fragment attaches; everything else is inherited from
 * DynamicNoteListFragment.
 */
package com.elnoren.mobile.attention.ui;

import android.app.Activity;
import android.os.Bundle;

import com.elnoren.mobile.note.ui.DynamicNoteListFragment;

/**
 * 某个人的动态：参数 uid（或 puid）指明是谁，title 为页面标题。
 */
public class DynamicListFragment extends DynamicNoteListFragment {

    @Override
    public void onAttach(Activity activity) {
        Bundle args = getArguments();
        // Changes the arguments bundle itself, and an existing fuid wins: {uid "5"} gains fuid
        // "5", while {uid "5", fuid "7"} stays unchanged.
        if (args != null && args.getString("fuid") == null && args.getString("uid") != null) {
            args.putString("fuid", args.getString("uid"));
        }
        super.onAttach(activity);
    }
}
