package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.common.CommonConstants;

/**
 * Confirm button handler. In SCENE_CREATE_CHAT it always calls createChat, whatever is selected.
 * In other scenes it returns the selected persons and departments as "selectedItems" and
 * "selectedDeptItems" with RESULT_OK and finishes the host. When neither list holds anything, the
 * click does nothing and the screen stays open.
 */
class SelectConfirmClickListener implements View.OnClickListener {
    final ContactSelectFragment owner;

    SelectConfirmClickListener(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.sceneType == CommonConstants.SCENE_CREATE_CHAT) {
            owner.createChat();
        } else if (owner.selectedDepts.isEmpty() && owner.selectedPersons.isEmpty()) {
            //do nothing
        } else {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selectedItems",
                    owner.selectedPersons);
            intent.putParcelableArrayListExtra("selectedDeptItems",
                    owner.selectedDepts);
            owner.activity.setResult(Activity.RESULT_OK, intent);
            owner.activity.finish();
        }
    }
}
