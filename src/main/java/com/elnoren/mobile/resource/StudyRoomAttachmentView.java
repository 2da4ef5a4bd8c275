/*
 * Shows a study-room attachment. It inflates its own layout into itself, titles it with the
 * owner's name followed by "的书房", and attaches click and long-click listeners when clickable. Any
 * other attachment, or one without study-room data, hides the content and removes both listeners,
 * so a reused view keeps no handlers from an earlier bind.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;

/**
 * 书房附件视图
 */
public class StudyRoomAttachmentView extends ViewAttachment {
    /**
     * Package-visible because StudyRoomClickListener starts activities and reads the account
     * through this context.
     */
    Context context;
    private LayoutInflater inflater;

    private ImageView imageView;
    private TextView titleView;

    public StudyRoomAttachmentView(Context context) {
        super(context);
        init(context);
    }

    public StudyRoomAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors come here. contentView is not declared in this class, and it is assigned
     * here; the views must be bound before setAttachment can run.
     */
    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the width-filling, height-wrapping params are supplied
        // when it is added below.
        contentView = inflater.inflate(R.layout.view_attachment_study_room, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(contentView, params);
        bindViews(contentView);
    }

    private void bindViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.ivImage);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
    }

    @Override
    public void setAttachment(Attachment at, boolean clickable) {

        // Only type 22 with non-null study-room data is shown; a type 22 attachment whose
        // getAtt_bookroom() is null is hidden like any other type.
        if (at == null || at.getAttachmentType() != 22 || at.getAtt_bookroom() == null) {
            contentView.setVisibility(View.GONE);
            contentView.setOnClickListener(null);
            contentView.setOnLongClickListener(null);
            return;
        }

        contentView.setVisibility(View.VISIBLE);
        AttStudyRoom studyRoom = at.getAtt_bookroom();

        titleView.setText(studyRoom.getUserName() + "的书房");

        // New listeners are made on each bind, so a click always uses the room from the latest
        // attachment.
        if(clickable) {
            contentView.setOnClickListener(new StudyRoomClickListener(this, studyRoom));
            contentView.setOnLongClickListener(new StudyRoomLongClickListener(this));
        } else {
            contentView.setOnClickListener(null);
            contentView.setOnLongClickListener(null);
        }
    }

}
