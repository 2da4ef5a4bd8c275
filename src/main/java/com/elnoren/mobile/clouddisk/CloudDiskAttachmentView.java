/*
 * Shows a cloud-disk file attachment inside a message. Construction inflates one layout and binds
 * its child views. bindAttachment then fills those views from an Attachment, or hides the whole
 * view. The icon and each text appear only when their value is non-empty. When the view is
 * clickable, a tap opens a detail screen through CloudFileOpenListener, which reads this view's
 * context and calls toCloudDiskFile, and a long press goes to CloudFileLongClickListener.
 */
package com.elnoren.mobile.clouddisk;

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
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.StringUtils;

public class CloudDiskAttachmentView extends ViewAttachment {

    /**
     * Package-visible so CloudFileOpenListener can start the detail activity from it.
     */
    Context context;
    private LayoutInflater inflater;

    private ImageView logo;
    private TextView sizeText;     // 大小
    private TextView contentText;   // 标题
    private TextView timeText;      // 时间

    public CloudDiskAttachmentView(Context context) {
        super(context);
        initView(context);
    }

    public CloudDiskAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // attachmentView comes from the superclass; inflating with a null parent means the layout
        // params below decide its width and height.
        attachmentView = inflater.inflate(R.layout.view_attachment_cloud_file, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(attachmentView, params);
        // Must follow the inflate, since the child lookups search the newly inflated view.
        bindViews(attachmentView);
    }

    private void bindViews(View view) {
        logo = (ImageView) view.findViewById(R.id.ivImage);
        sizeText = (TextView) view.findViewById(R.id.tvSize);
        contentText = (TextView) view.findViewById(R.id.tvContent);
        timeText = (TextView) view.findViewById(R.id.tvTime);
    }

    @Override
    public void bindAttachment(Attachment attachment, boolean clickable) {
        // 类型 18 为云盘文件附件
        if (attachment == null || attachment.getAttachmentType() != 18
                || attachment.getAtt_clouddisk() == null) {

            // Listeners are cleared as well, because a view bound earlier to a valid file would
            // otherwise keep opening that old file.
            attachmentView.setVisibility(GONE);
            attachmentView.setOnClickListener(null);
            attachmentView.setOnLongClickListener(null);
        } else {
            AttCloudDiskFile cloudFile = attachment.getAtt_clouddisk();
            attachmentView.setVisibility(VISIBLE);
            // A missing icon hides the image instead of showing a fallback; a present one loads
            // with the transparent color and the default drawable as fallbacks.
            if (StringUtils.isEmpty(cloudFile.getIcon())) {
                logo.setVisibility(GONE);
            } else {
                AvatarLoader.loadImageWithPlaceholder(context, logo, cloudFile.getIcon(), android.R.color.transparent, R.drawable.ic_elnoren_default);
                logo.setVisibility(VISIBLE);
            }
            if (StringUtils.isEmpty(cloudFile.getFileSize())) {
                sizeText.setVisibility(GONE);
            } else {
                sizeText.setText(cloudFile.getFileSize());
                sizeText.setVisibility(VISIBLE);
            }
            if (StringUtils.isEmpty(cloudFile.getName())) {
                contentText.setVisibility(GONE);
            } else {
                contentText.setText(cloudFile.getName());
                contentText.setVisibility(VISIBLE);
            }

            // When not clickable, the handlers are reset as in the hidden case, so an earlier
            // clickable binding leaves no handler behind.
            if (clickable) {
                attachmentView.setOnClickListener(new CloudFileOpenListener(this, attachment));
                attachmentView.setOnLongClickListener(new CloudFileLongClickListener(this));
            } else {
                attachmentView.setOnClickListener(null);
                attachmentView.setOnLongClickListener(null);
            }
        }
    }

    /**
     * 将att_clouddisk实例化为CloudDiskFile实例
     * @param attachment 附件
     * @return CloudDiskFile实例
     */
    CloudDiskFile toCloudDiskFile(Attachment attachment) {
        if (attachment == null) return null;
        // Only these seven fields carry over; author, uid, file id and info JSON travel as
        // separate extras in CloudFileOpenListener.
        CloudDiskFile cloudFile = new CloudDiskFile();
        AttCloudDiskFile attFile = attachment.getAtt_clouddisk();
        cloudFile.setSize(attFile.getSize());
        cloudFile.setName(attFile.getName());
        cloudFile.setIsfile(attFile.isfile());
        cloudFile.setSuffix(attFile.getSuffix());
        cloudFile.setDownPath(attFile.getDownPath());
        cloudFile.setIcon(attFile.getIcon());
        cloudFile.setModtime(attFile.getModtime());
        return cloudFile;
    }

}
