/*
 * Runs once after a reply row's bottom bar is laid out and narrows the organization label when it
 * would not fit beside the floor and reply-time views.
 */
package com.elnoren.mobile.group.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.fanzhou.util.DensityUtils;

class ResizeOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final TopicReplyAdapter owner;
    final TopicReplyAdapter.ViewHolder holder;

    ResizeOnLayoutListener(TopicReplyAdapter pAdapter, TopicReplyAdapter.ViewHolder pHolder) {
        owner = pAdapter;
        holder = pHolder;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // Removed first because setLayoutParams below triggers another layout pass, which would
        // otherwise call this again.
        holder.bottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        ViewGroup.LayoutParams layoutParams = holder.organization.getLayoutParams();
        int barWidth = holder.bottomBar.getMeasuredWidth();
        int orgWidth = holder.organization.getMeasuredWidth();
        int safeWidth = barWidth - holder.floor.getMeasuredWidth() - holder.replyTime.getMeasuredWidth();
        if (orgWidth > safeWidth) {
            // For example, a 600px bar with a 100px floor and a 150px time gives safeWidth 350; a
            // 400px organization is then set to 350 minus 100dp in pixels.
            layoutParams.width = safeWidth - DensityUtils.dp2px(owner.context, 100.0F);
        }
        holder.organization.setLayoutParams(layoutParams);
    }
}
