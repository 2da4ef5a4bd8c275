/*
 * Task callback that, once a save task reports success, stores the host's checkbox state under the
 * given key as 1 when checked and 0 otherwise.
 */
package com.elnoren.mobile.chat.widget;

import com.fanzhou.task.TaskCallback;

class SettingSaveTask extends TaskCallback {
    final GroupInfoHeaderView host;
    final String key;

    SettingSaveTask(GroupInfoHeaderView host, String key) {
        this.host = host;
        this.key = key;
    }

    @Override
    public void onPostExecute(Object result) {
        boolean success = (Boolean) result;
        if (success) {
            host.saveSetting(key, host.settingCheckBox.isChecked() ? 1 : 0);
        }
    }
}
