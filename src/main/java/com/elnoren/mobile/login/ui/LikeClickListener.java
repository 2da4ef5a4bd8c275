/*
 * Click listener for a comment's like control: each click asks
 * UserDetailFragment.requestValidation to record 1 for the stored comment, the opposite of
 * DislikeClickListener's -1.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

import com.elnoren.mobile.group.bean.CommentValudateBean;

/**
 * 评论点赞点击事件
 */
class LikeClickListener implements View.OnClickListener{

    final UserDetailFragment fragment;
    final CommentValudateBean comment;

    LikeClickListener(UserDetailFragment fragment, CommentValudateBean comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        fragment.requestValidation(comment, 1);
    }
}
