/*
 * Adjusts the arguments before the base fragment's view setup: in forward mode it marks the scene
 * as a chat with a person and turns on the department list.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.common.CommonConstants;

/**
 * 选择联系人的通讯录首页（消息页和转发中打开）：即 DepartmentHeaderFragment，参数说明来源和用途。
 * 转发（mode 为 MODE_FORWARD）时列出单位通讯录的部门，点人即确定转发至此人。
 */
public class ContactSelectorActivity extends DepartmentHeaderFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.getInt(CommonConstants.KEY_MODE) == CommonConstants.MODE_FORWARD) {
            args.putInt(CommonConstants.KEY_SCENE_TYPE, CommonConstants.SCENE_CHAT_WITH_PERSON);
            args.putBoolean("showDeptList", true);
        }
        // Called after the edits so the base sees the updated arguments.
        super.onViewCreated(view, savedInstanceState);
    }
}
