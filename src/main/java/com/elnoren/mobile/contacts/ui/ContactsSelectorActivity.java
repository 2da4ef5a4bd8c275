package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.fanya.ui.SelectClazzFragment;

/**
 * 选择加入的课程（班级），作为联系人来源或转发对象：即 SelectClazzFragment。
 */
public class ContactsSelectorActivity extends SelectClazzFragment {
}
