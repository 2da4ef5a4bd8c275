/*
 * Handles the privacy lookup's result. A List is passed, with the user, to the dialog's
 * checkPrivacy, and anything else is ignored.
 */
package com.elnoren.mobile.resource.flower;

import com.elnoren.mobile.main.Model.PersonalPrivacy;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.TaskListener;

import java.util.List;

/**
 * The other user's privacy switches: his feed opens only when he lets it.
 */
class UserRightsCallback extends TaskListener {
    final FlowerDetailDialog dialog;
    final UserInfo user;

    UserRightsCallback(FlowerDetailDialog dialog, UserInfo user) {
        this.dialog = dialog;
        this.user = user;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        // instanceof is false for null, so a null result does nothing. The cast below does not
        // check the element type.
        if (result instanceof List) {
            dialog.checkPrivacy((List<PersonalPrivacy>) result, user);
        }
    }
}
