/*
 * Row widget that inflates an attachment layout into itself and styles it by attachment kind.
 * setAttachment and bindAttachment pass the attachment to the embedded ViewAttachment, then adjust
 * the background, the arrow and the delete icon. Red-packet items get a card background with white
 * icons. Chat-course items hide the arrow or the inner divider depending on the course type. The
 * delete button's click goes to a DeleteClickListener built with this view.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.widget.ChatCourseAttachmentView;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;

public class AttachmentItemView extends RelativeLayout{
	public interface OnOptionListener{
		void onOptionClick();
	}
	public View rootView;
	public ImageView deleteButton;
	public ViewAttachment attachmentView;
	public ImageView rightArrow;
	public View topLine;
	public OnOptionListener optionListener;

	public AttachmentItemView(Context context) {
		super(context);
		initView();
	}

	public AttachmentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// With this as root, the layout is attached directly and the returned view is this, so
		// both lookup styles below reach the same children.
		View layout = LayoutInflater.from(getContext()).inflate(
				R.layout.item_attachment, this);
		rootView = layout.findViewById(R.id.vRoot);
		deleteButton = (ImageView) layout.findViewById(R.id.ivDel);
		attachmentView = (ViewAttachment) layout
				.findViewById(R.id.viewAttachment);
		rightArrow = (ImageView) ViewUtils.findView(this, R.id.ivRightArrow);
		topLine = ViewUtils.findView(this, R.id.vLineTop);
		deleteButton.setOnClickListener(new DeleteClickListener(this));
	}

	public void setAttachment(Attachment att, boolean isEdit) {
		// With showDelete false, the delete button and the arrow keep whatever state the type
		// rules below leave them in.
		bindAttachment(att, isEdit, false);
	}

	public void bindAttachment(Attachment att, boolean isEdit, boolean showDelete) {
		attachmentView.showAttachment(att, isEdit);
		boolean isAttachmentCard = false;
		if (att.getAttachmentType() == Attachment.TYPE_RED_PACKET) {
			rootView.setBackgroundResource(R.drawable.bg_red_packet_card);
			deleteButton.setImageResource(R.drawable.white_attachment_close);
			rightArrow.setImageResource(R.drawable.white_arrow);
		} else if (att.getAttachmentType() == Attachment.TYPE_CHAT_COURSE) {
			AttChatCourse course = att.getAtt_chat_course();
			if(course != null){
				// A type 4 course is drawn as a bare card: the background is transparent unless
				// delete mode is on, and the arrow is hidden in both cases.
				if (course.getType() == 4) {
					if (!showDelete) {
						rootView.setBackgroundColor(Color.TRANSPARENT);
						isAttachmentCard = true;
					}
					rightArrow.setVisibility(View.GONE);
				}else{
					// This expects the inner view of a chat-course attachment to be a
					// ChatCourseAttachmentView.
					ChatCourseAttachmentView chatCourseAttachmentView = (ChatCourseAttachmentView) attachmentView.innerView;
					chatCourseAttachmentView.divider.setVisibility(View.GONE);
					if (!showDelete) {
						rightArrow.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		attachmentView.setCardMode(isAttachmentCard);
		// This runs last, so delete mode hides the arrow even if a branch above made it visible.
		if (showDelete) {
			rightArrow.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
		}
	}

	public void setOnOptionListener(OnOptionListener listener) {
		optionListener = listener;
	}
}
