/*
 * Same screen as AttentionActivity; newInstance only changes the class created and reuses the
 * parent's arguments helper.
 */
package com.elnoren.mobile.attention.ui;

/**
 * 嵌在资料页中的关注动态，即 AttentionActivity。
 */
public class AttentionFragment extends AttentionActivity {

    public static AttentionFragment newInstance(boolean showTitle) {
        AttentionFragment fragment = new AttentionFragment();
        fragment.setArguments(arguments(showTitle));
        return fragment;
    }
}
