/*
 * A ConfirmDialog under another name; its one constructor only calls the parent's.
 */
package com.elnoren.core.widget;

import android.content.Context;

/**
 * 自定义按钮的确认对话框，用法同 ConfirmDialog。
 */
public class CustomDialog extends ConfirmDialog {

    public CustomDialog(Context context) {
        super(context);
    }
}
