package com.elnoren.mobile.resource.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.main.ui.MySubDataSearchActivity;

class SearchClickListener implements View.OnClickListener {
    final FolderShelfFragment fragment;

    SearchClickListener(FolderShelfFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), MySubDataSearchActivity.class);
        // Only the HISTORY_CFID folder passes its id to the search screen, wrapped in an "args" bundle.
        // Other folders send no extras.
        if (fragment.folder.getCfid() == FolderShelfFragment.HISTORY_CFID) {
            Bundle args = new Bundle();
            args.putLong("folderId", FolderShelfFragment.HISTORY_CFID);
            intent.putExtra("args", args);
        }
        // This is started from the activity, not the fragment, so request code 65520 comes back to
        // the activity's onActivityResult.
        fragment.getActivity().startActivityForResult(intent, 65520);
    }

}
