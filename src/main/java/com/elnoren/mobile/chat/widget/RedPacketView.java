/*
 * Card that shows a red packet attachment. setAttachment accepts only attachments of type 19 that
 * carry red packet data and shows the title. It styles the card according to the from value
 * inherited from ViewAttachment. It attaches RedPacketClickListener and RedPacketLongClickListener
 * only when shown in a chatting view.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.fanzhou.image.loader.ImageLoader2;

public class RedPacketView extends ViewAttachment {
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    private ImageView coverImage;
    private TextView titleView;
    private TextView contentView;
    private ViewGroup imageContainer;
    private LayoutInflater inflater;
    public View seeDetails;
    private TextView tipView;
    private View rootView;

    public RedPacketView(Context context, int attachmentId) {
        super(context);
        initView(context);
    }

    public RedPacketView(Context context, AttributeSet attrs, int attachmentId) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.itemView = inflater.inflate(R.layout.view_attachment_red_packet, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(itemView, params);
        bindViews(itemView);
    }

    private void bindViews(View view) {
        // rootView receives the card background outside live screens, while itemView holds
        // visibility and click handlers.
        rootView = view.findViewById(R.id.vRoot);
        coverImage = view.findViewById(R.id.ivImage);
        titleView = view.findViewById(R.id.tvTitle);
        contentView = view.findViewById(R.id.tvContent);
        imageContainer = view.findViewById(R.id.llImage);
        seeDetails = view.findViewById(R.id.llSeeDetails);
        tipView = view.findViewById(R.id.tvTip);
    }

    @Override
    public void setAttachment(Attachment attachment, boolean chattingView) {
        // Anything else hides the card and removes both handlers, so a reused view does not keep
        // acting on an earlier packet.
        if (attachment == null || attachment.getAttachmentType() != 19 ||
                attachment.getAtt_red_packet() == null) {
            itemView.setVisibility(GONE);
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
            return;
        }
        itemView.setVisibility(VISIBLE);
        AttRedPacket redPacket = attachment.getAtt_red_packet();
        titleView.setText(redPacket.getTitle());
        // from is read at this point, so it must be set before setAttachment for the style to
        // follow it. Outside live screens, the details strip is hidden and the card background
        // drawable is applied. In a live screen, both are left as the layout or an earlier binding
        // set them.
        if (from != CommonConstants.FROM_LIVE) {
            seeDetails.setVisibility(GONE);
            rootView.setBackgroundResource(R.drawable.bg_red_packet_card);
        }
        // Outside a chatting view both handlers are cleared, so the card only displays.
        if (chattingView) {
            itemView.setOnClickListener(new RedPacketClickListener(this, redPacket));
            itemView.setOnLongClickListener(new RedPacketLongClickListener(this));
        } else {
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
        }

    }
}
