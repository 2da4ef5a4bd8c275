/*
 * Adds a long-press "转发" popup to attachment views. setLongClickMenu installs the listener, and
 * showForwardMenu builds a one-button popup placed above the pressed view. forwardAttachment hands
 * the attachment to the forwarding screen, wrapped in a SourceData with source type 9.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.R;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.fanzhou.util.DensityUtils;

/**
 * 附件的长按快捷操作
 */
public class AttachmentMenu {
	
	public static void setLongClickMenu(ViewAttachment content, Attachment att) {
		// If either the view or the attachment is null, the view gets no long-press menu.
		if (content != null && att != null) {
			content.setOnContentLongClickListener(new AttachmentLongClickListener(content, att));
		}
	}
	
	static void forwardAttachment(Context context, Attachment att) {
		SourceData data = new SourceData();
		data.setSourceType(9);
		data.setChatAttachment(att);

		AttachmentFactory.launchForward(context, data);
	}
	
	static void showForwardMenu(ViewAttachment content, Attachment att) {
		Context context = content.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		View popView = inflater.inflate(R.layout.pw_toolbar_1, null);
		LinearLayout llItems = (LinearLayout) popView.findViewById(R.id.llItems);
		
		// The last argument makes the popup focusable. The transparent background together with
		// setOutsideTouchable lets a touch outside dismiss it.
		PopupWindow pw = new PopupWindow(popView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pw.setOutsideTouchable(true);

		Button btn = (Button) popView.findViewById(R.id.btn);
		btn.setText("转发");
		btn.setOnClickListener(new ForwardClickListener(pw, context, att));
		
		// 计算x轴偏移量
		popView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Measuring with UNSPECIFIED specs gives the popup's natural size before it is shown, and
		// the offsets below need that size.
		int menuWidth = popView.getMeasuredWidth();
		int menuHeight = popView.getMeasuredHeight();
		int clickBtnWidth = content.getWidth();
		// Centres the popup over the view: a 300 px view and a 120 px menu give 150 - 60 = 90.
		int xOffset = clickBtnWidth / 2 - menuWidth / 2;
		// showAsDropDown places the popup below the view. Moving it up by the menu height plus the
		// view height puts it above the view, with a 6 dp gap.
		int yOffset = -menuHeight - content.getHeight() - DensityUtils.dp2px(context, 6);
		pw.showAsDropDown(content, xOffset, yOffset);
		
		PopupManager.getInstance().add(pw);
	}
}
