/*
 * Click handler that opens the sender's profile. It starts an activity by the implicit action
 * built from the package name plus ".LoginInfoActivity", passing the message sender's id as "uid".
 */
package com.elnoren.mobile.chat.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.util.AppPaths;

class ProfileClickListener implements View.OnClickListener {
    final ChatRecordItemView view;

    ProfileClickListener(ChatRecordItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Intent profileIntent = new Intent(AppPaths.PACKAGE_NAME + ".LoginInfoActivity");
        profileIntent.putExtra("uid", view.message.getFrom());
        view.getContext().startActivity(profileIntent);
    }
}
