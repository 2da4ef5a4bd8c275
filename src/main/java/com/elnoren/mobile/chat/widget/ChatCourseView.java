/*
 * Shows one course activity attachment as a card inside a ViewAttachment and opens its web page on
 * tap. The constructors inflate the card and look up its views once. setAttachment binds an
 * AttChatCourse, hides rows whose text is empty, and keeps the course for onClick. onClick starts
 * WebAppViewerActivity with the course's url and toolbar type. ChatCourseAttachmentView reaches
 * into the protected and public views to hide or show the action row and divider.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.WebViewerParams;

/**
 * Card of a classroom activity sent into a course chat or a notice (attachment type 15): title,
 * subtitle, the course it belongs to and its status line. A tap opens the activity's page.
 */
public class ChatCourseView extends ViewAttachment implements View.OnClickListener {

    protected View cardView;
    protected TextView titleView;
    protected TextView subtitleView;
    public TextView courseView;
    protected TextView statusView;
    public View divider;
    public View actionView;
    protected AttChatCourse course;

    public ChatCourseView(Context context) {
        super(context);
        init(context);
    }

    public ChatCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        cardView = LayoutInflater.from(context).inflate(R.layout.view_attachment_chat_course, null);
        // Inflating with no parent leaves the card without layout params, so full width and
        // wrapped height are given here.
        addView(cardView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        titleView = (TextView) cardView.findViewById(R.id.tvTitle);
        subtitleView = (TextView) cardView.findViewById(R.id.tvContent);
        courseView = (TextView) cardView.findViewById(R.id.tv_course_name);
        statusView = (TextView) cardView.findViewById(R.id.tvTip);
        divider = cardView.findViewById(R.id.v_divider);
        actionView = cardView.findViewById(R.id.llSeeDetails);
    }

    @Override
    public void setAttachment(Attachment attachment, boolean chattingView) {
        // With no course, the card is hidden and its click handlers are removed, so taps on it do
        // nothing.
        if (attachment == null || attachment.getAtt_chat_course() == null) {
            cardView.setVisibility(GONE);
            cardView.setOnClickListener(null);
            cardView.setOnLongClickListener(null);
            return;
        }
        cardView.setVisibility(VISIBLE);
        course = attachment.getAtt_chat_course();
        titleView.setText(course.getTitle());
        subtitleView.setText(course.getSubTitle());
        // Visibility is set both ways on every bind, so a row hidden for one course shows again
        // for the next.
        subtitleView.setVisibility(TextUtils.isEmpty(course.getSubTitle()) ? GONE : VISIBLE);
        String courseName = course.getCourseInfo() == null ? null : course.getCourseInfo().getCoursename();
        courseView.setText(courseName);
        courseView.setVisibility(TextUtils.isEmpty(courseName) ? GONE : VISIBLE);
        // A card status tip takes priority. Without one, status 0 reads "进行中" and any other value
        // reads "已结束"; e.g. an empty tip with status 1 shows "已结束".
        statusView.setText(TextUtils.isEmpty(course.getCardStatusTip())
                ? (course.getStatus() == 0 ? "进行中" : "已结束") : course.getCardStatusTip());
        cardView.setOnClickListener(this);
        cardView.setOnLongClickListener(this); // ViewAttachment.onLongClick hands it to longClickCallback
    }

    /** Leaves out the status line. */
    public void hideStatus() {
        // setAttachment sets the status text but never its visibility, so once hidden the line
        // stays hidden through later binds.
        statusView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // A tap does nothing when no course is bound or when its url is empty.
        if (course == null || TextUtils.isEmpty(course.getUrl())) {
            return;
        }
        WebViewerParams params = new WebViewerParams();
        params.setUrl(course.getUrl());
        params.setToolbarType(course.getToolbarType());
        Intent intent = new Intent(getContext(), WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        getContext().startActivity(intent);
    }
}
