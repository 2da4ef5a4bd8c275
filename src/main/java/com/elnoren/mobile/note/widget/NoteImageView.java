/*
 * Shows one note image and reports taps on it to a NoteListener, together with the image and the
 * position the owner set. A local file that exists is loaded through Glide; otherwise the litimg
 * value is loaded through AvatarLoader. A tap on the inner image reports onImageLongAction. A long
 * press on the inner image reports onImageAction, and a tap on the surrounding layout also reports
 * onImageAction.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteListener;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.DensityUtils;

import java.io.File;

public class NoteImageView extends LinearLayout implements View.OnClickListener {

	NoteListener contentItemListener;
	ImageView imageView;
	NoteImage noteImage;
	private boolean editMode = false;
	/**
	 * The index handed back to the listener with every image action; the owner sets it through
	 * setPosition.
	 */
	int position;

	public NoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public NoteImageView(Context context) {
		this(context, null);
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_note_img, this);
		imageView = (ImageView) findViewById(R.id.ivImage);
		// Bounds the image to one screen width wide and five screen widths tall, so a 1080px
		// screen gives 1080 by 5400.
		int maxSize = DensityUtils.getScreenWidth(getContext());
		imageView.setMaxWidth(maxSize);
		imageView.setMaxHeight(maxSize * 5);
		imageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (contentItemListener != null) {
					contentItemListener.onImageAction(noteImage, position);
				}
				// Returning true consumes the long press, so no tap is delivered for it on
				// release.
				return true;
			}
		});
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (contentItemListener != null) {
					contentItemListener.onImageLongAction(noteImage, position);
				}
			}
		});
		this.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unhandled, so releasing still runs this
				// layout's click, which reports onImageAction.
				return false;
			}
		});
		this.setOnClickListener(this);
	}

	public void setNoteImage(NoteImage noteImage) {
		this.noteImage = noteImage;
		// A null image changes nothing, and the view keeps showing its previous content.
		if (this.noteImage != null) {
			imageView.setClickable(true);  
			imageView.setBackgroundResource(R.drawable.ic_default_image);
			File localFile = null;
			if (!TextUtils.isEmpty(this.noteImage.getLocalPath())) {
				localFile = new File(this.noteImage.getLocalPath());
			}
			// A non-empty path that is not an existing regular file falls back to the remote
			// litimg branch.
			if (localFile != null && localFile.isFile()) {
				imageView.setBackgroundResource(R.drawable.ic_topic_image_border);
				// Paused Glide requests for this context are resumed before the local file is
				// queued, and the decoded bitmap goes to an ImageLoadTarget built on this view.
				com.bumptech.glide.Glide.with(getContext()).resumeRequests();
				com.bumptech.glide.Glide.with(getContext()).load(localFile).asBitmap().into(new ImageLoadTarget(this));
			}else {
				// Only the local-file branch leaves the inner image clickable.
				imageView.setClickable(false); 
				// The load is skipped when the image view's tag already equals this litimg value.
				if (!this.noteImage.getLitimg().equals(imageView.getTag())) {
					AvatarLoader.loadImage(getContext(), imageView, noteImage.getLitimg(), R.drawable.ic_default_image);
	            }
			}
		}
	}

	public void setEditMode(boolean editMode) {
		if (this.editMode != editMode) {
			this.editMode = editMode;
		}
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (contentItemListener != null) {
			contentItemListener.onImageAction(noteImage, position);
		}
	}

	public void setContentItemListener(NoteListener l) {
		this.contentItemListener = l;
	}

	public NoteImage getNoteImage() {
		return noteImage;
	}
}
