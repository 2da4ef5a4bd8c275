/*
 * Passes a tap on a row's delete view to the adapter's listener as onItemClick with the captured
 * bean. getView attaches this only while that listener is non-null.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.bean.CommentValudateBean;

/**
 * 验证消息项的删除按钮点击事件
 */
class ValidateItemClickListener implements View.OnClickListener {

    final CommentValidateAdapter adapter;
    final CommentValudateBean bean;

    ValidateItemClickListener(CommentValidateAdapter adapter, CommentValudateBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemClick(bean);
    }
}
