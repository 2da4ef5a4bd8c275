/*
 * Header view for the note sharing list. It inflates its layout into itself and exposes the count
 * label as a public field. The label starts hidden and stays hidden until a caller makes it
 * visible.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

public class NoteShareHeader extends LinearLayout {
	public TextView numCountView;
	
	public NoteShareHeader(Context context) {
		super(context);
		initView();
	}
	
	public NoteShareHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	protected void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.item_note_share_header, this);
		
		numCountView = (TextView) findViewById(R.id.tv_num_count);
		numCountView.setVisibility(View.GONE);
	}
}
