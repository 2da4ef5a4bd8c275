/*
 * Renders a notice as a compact attachment row inside a chat. initView puts the chat-course layout
 * in place of the parent layout and binds the inherited views. setData then picks an icon from the
 * notice tag and fills in the type label and a one-line summary. initView must have run before
 * setData, because setData writes to the views bound there.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;

public class ChatCourseNoticeView extends TopicAttachmentView {
    public ChatCourseNoticeView(Context context) {
        super(context);
    }

    public ChatCourseNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.view_attachment_chat_course, null);
        // A 70dp minimum keeps the row at a steady tap height even when the summary is short;
        // dpToPx scales by screen density, e.g. 210px at 3x.
        rootView.setMinimumHeight(DensityUtils.dpToPx(this.context, 70.0F));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(rootView, lp);
        bindViews(rootView);
    }

    @Override
    protected void setData(NoticeInfo attachment) {
        imageView.setVisibility(View.VISIBLE);
        // The literal is the receiver of equals, so a null tag is allowed; any tag other than the
        // two known ones, null included, falls back to the generic notice icon.
        if ("topicDiscuss".equals(attachment.getTag())) {
            imageView.setImageResource(R.drawable.ic_topic_discuss);
        } else if ("homework".equals(attachment.getTag())) {
            imageView.setImageResource(R.drawable.ic_homework);
        } else {
            imageView.setImageResource(R.drawable.ic_notice);
        }

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getTypeLabel(attachment));

        contentView.setVisibility(View.VISIBLE);
        // The summary falls back in order: title, then content, then one of two fixed labels
        // chosen by whether the notice has images. A null or empty image list counts as no images.
        if (!StringUtils.isEmpty(attachment.getTitle())) {
            contentView.setText(attachment.getTitle());
        } else if (!StringUtils.isEmpty(attachment.getContent())) {
            contentView.setText(attachment.getContent());
        } else if (attachment.getImgs() == null || attachment.getImgs().isEmpty()) {
            contentView.setText("附件");
        } else {
            contentView.setText("图片");
        }
    }
}
