package com.elnoren.mobile.contacts.ui;

/**
 * 选择联系人的通讯录首页（消息页和转发中打开）：即 DepartmentHeaderFragment，参数说明来源和用途。
 */
public class ContactSelectorActivity extends DepartmentHeaderFragment {
}
