/*
 * A DynamicNoteListFragment subclass despite its name; newInstance and the package-level arguments
 * helper put isShowTitle into the fragment arguments, and a title only when it is shown.
 */
package com.elnoren.mobile.attention.ui;

import android.os.Bundle;

import com.elnoren.mobile.note.ui.DynamicNoteListFragment;

/**
 * 我关注的人的动态（分享的笔记与话题），作为页面打开（FragmentContainerActivity）或嵌入其他界面。
 * 参数 isShowTitle 决定是否显示标题“关注”。
 */
public class AttentionActivity extends DynamicNoteListFragment {

    public static AttentionActivity newInstance(boolean showTitle) {
        AttentionActivity fragment = new AttentionActivity();
        fragment.setArguments(arguments(showTitle));
        return fragment;
    }

    /**
     * Shared with AttentionFragment so both build identical arguments; when showTitle is false no
     * "title" key is set at all.
     */
    static Bundle arguments(boolean showTitle) {
        Bundle args = new Bundle();
        args.putBoolean("isShowTitle", showTitle);
        if (showTitle) {
            args.putString("title", "关注");
        }
        return args;
    }
}
