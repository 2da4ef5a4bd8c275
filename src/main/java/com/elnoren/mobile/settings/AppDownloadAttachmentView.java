/*
 * Renders an app-download attachment as an icon and title row inside the ViewAttachment container.
 * Both constructors inflate the layout and cache its child views through initView and bindViews.
 * setAttachment then either fills and shows the row for a matching attachment, or hides it and
 * clears its click and long-click listeners.
 */
package com.elnoren.mobile.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

public class AppDownloadAttachmentView extends ViewAttachment {

    private LayoutInflater inflater;
    Context context;

    private CircleImageView imageView;
    private TextView titleView;

    public AppDownloadAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AppDownloadAttachmentView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates with a null parent and adds the row at MATCH_PARENT width and WRAP_CONTENT height.
     * attachmentView is the inherited field that setAttachment later shows or hides.
     */
    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        attachmentView = inflater.inflate(R.layout.view_attachment_app_download, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(attachmentView, lp);
        bindViews(attachmentView);
    }

    private void bindViews(View view) {
        imageView = (CircleImageView) view.findViewById(R.id.ivImage);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
    }

    @Override
    public void setAttachment(final Attachment attachment, boolean readOnly) {
        // Only attachment type 24 with a non-null app-download payload is drawn. Anything else,
        // including a null attachment, falls to the hide branch.
        if (attachment != null && attachment.getAttachmentType() == 24 && attachment.getAtt_appdownload() != null) {
            final AppDownLoadObj appDownLoadObj = attachment.getAtt_appdownload();
            attachmentView.setVisibility(View.VISIBLE);
            // An empty title collapses the title view with GONE rather than leaving a blank line.
            if (StringUtils.isEmpty(appDownLoadObj.getAppTitle())) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(appDownLoadObj.getAppTitle());
                titleView.setVisibility(View.VISIBLE);
            }
            // The icon is the fixed launcher drawable whatever the payload holds.
            imageView.setImageResource(R.drawable.ic_launcher);
            // Click and long-click handlers are attached only in read-only mode. The long-click
            // handler returns true to consume the event, so the press is not handled any further.
            if (readOnly) {
                attachmentView.setOnClickListener(new AppDownloadClickListener(this, appDownLoadObj));
                attachmentView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }

                });
            }
        } else {
            attachmentView.setVisibility(View.GONE);
            attachmentView.setOnClickListener(null);
            attachmentView.setOnLongClickListener(null);
        }
    }
}
