/*
 * Renders a note's ContentItems as a vertical stack of child views and keeps that stack in step
 * with the model, with one NoteTextView or NoteImageView for each non-null text or image item. In
 * edit mode, getContentItems copies text back out of the text views. Methods that change content
 * then call updateItems on the model and rebuild every child through setContentItems. Image views
 * from the previous build are cached so that a rebuild can reattach them instead of creating new
 * ones. Other helpers open gallery or viewer activities from the model's image list and tell the
 * NoteListener when content is refreshed.
 */
package com.elnoren.mobile.note.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteListener;
import com.elnoren.mobile.note.NoteText;
import com.elnoren.mobile.note.ui.NoteAlbumGalleryActivity;
import com.fanzhou.util.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContentView extends LinearLayout {
	NoteListener contentItemListener;
	/**
	 * Shared model for every method here; child i is expected to render item i, because
	 * refreshItems adds exactly one child per text or image item.
	 */
	private ContentItems contentItems;
	private boolean editMode = false;
	private int backgroundColor = 0;
	private Handler handler = new Handler();
	/**
	 * Image views from the last build, kept so findDetachedImageView can reuse them after
	 * removeAllViews detaches them.
	 */
	private List<NoteImageView> imageViews = new ArrayList<NoteImageView>();
	public ContentView(Context context) {
		super(context);
		initView();
	}

	public ContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		setOnLongClickListener(new ContentViewLongClickListener(this));
		setOnClickListener(new ContentViewClickListener(this));
	}

	@Override
	public void setBackgroundColor(int color) {
		// The color is stored and applied only to the children that exist now, and super is not
		// called, so the container itself keeps its own background.
		backgroundColor = color;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setBackgroundColor(backgroundColor);
		}
	}
	
	public boolean isEditMode() {
		return editMode;
	}

	public void setIsEdit(boolean isEdit) {
		// Setting the same mode again does nothing, so focus is not moved a second time.
		if (editMode != isEdit) {
			editMode = isEdit;
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View v = getChildAt(i);
				
				if (v instanceof NoteTextView) {
					((NoteTextView) v).setEditMode(isEdit);
				}

				if (v instanceof NoteImageView) {
					((NoteImageView) v).setEditMode(isEdit);
				}
			}
			
			if (isEdit) {
				// Entering edit mode focuses the last child and scrolls to it; focusItem ignores
				// it if that child is an image.
				focusItem(getChildCount() - 1, true);
			}
		}
	}
	
	public ContentItems getContentItems() {
		// Outside edit mode the text views cannot have been changed, so the model is returned as
		// is. In edit mode, child i must be a NoteTextView whenever item i is text, or the cast
		// fails.
		if (editMode) {
			for(int i = 0; i < contentItems.size(); i++) {
				// 1: text item
				if (contentItems.getContentType(i) == 1) {
					NoteText text = (NoteText) contentItems.get(i);
					text.setText(((NoteTextView) getChildAt(i)).getText());
				}
			}
		}
		return contentItems;
	}

	public void setContentItems(ContentItems contentItems) {
		this.contentItems = contentItems;
		refreshItems();
	}
	
	/*
	 * 刷新内容视图。
	 */
	public void refreshItems() {
		// Every child is dropped first; image views survive only in the imageViews cache until
		// addImageItem reattaches them.
		removeAllViews();
		if (contentItems != null) {
			for (int i = 0; i < contentItems.size(); i++) {
				int type = contentItems.getContentType(i);
				// 1: text item, 2: image item
				if (type == 1) {
					NoteText text = (NoteText) contentItems.get(i);
					int minHeight = 0;
					// A note made of a single text item gets a 300 dp minimum height, converted to
					// pixels, so the editing area is not tiny; with two or more items the minimum
					// height is 0.
					if (contentItems.size() == 1) {
						minHeight = DensityUtils.dp2px(getContext(), 300.0F);
					}
					addTextItem(text, minHeight);
				} else if (type == 2) {
					NoteImage image = (NoteImage) contentItems.get(i);
					addImageItem(image);
				}
			}
			// The cache is rebuilt after all children are added, so it holds only the views
			// attached in this pass.
			collectImageViews();
			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				if (v instanceof NoteTextView) {
					NoteTextView textView = (NoteTextView) v;
					textView.setEditMode(editMode);
					textView.setContentItemListener(contentItemListener);
				}
				
				if (v instanceof NoteImageView) {
					NoteImageView imageView = (NoteImageView) v;
					imageView.setEditMode(editMode);
					imageView.setContentItemListener(contentItemListener);
				}
			}
		}
	}

	private void addTextItem(NoteText text, int minHeight) {
		if (text != null) {
			NoteTextView textView = new NoteTextView(getContext());
			textView.setNoteText(text);
			// The child count before addView is this view's own index, for example 2 when two
			// children already exist.
			textView.setPosition(getChildCount());
			textView.setMinHeight(minHeight);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			addView(textView, lp);
		}
	}

	private void addImageItem(NoteImage image) {
		if (image != null) {
			// A cached view already holding an equal NoteImage and no parent is reused, so its
			// loaded image is kept; otherwise a new view is created.
			NoteImageView imageView = findDetachedImageView(image);
			if (imageView == null) {
				imageView = new NoteImageView(getContext());
				imageView.setNoteImage(image);
			}
			
			imageView.setPosition(getChildCount());
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			addView(imageView, lp);
		}
	}
	
	public void insertImagesAtCursor(NoteImage... noteImages) {
		// Falls back to the last text item when no text item has focus.
		NoteTextView focusTextView = null;
		int insertImagePosition = -1;
		int lastTextPosition = 0;
		// Stops at the first focused text view. If none is focused, focusTextView ends as the last
		// text view seen and lastTextPosition as its index.
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof NoteTextView) {
				focusTextView = (NoteTextView) v;
				if (focusTextView.isFocused()) {
					insertImagePosition = i;
					break;
				}
				lastTextPosition = i;
			}
		}
		if (insertImagePosition < 0) {
			insertImagePosition = lastTextPosition;
		}
		
		// With no text child at all, nothing is inserted.
		if (focusTextView != null) {
			EditText editText = focusTextView.getEditText();
			
			// The default is the end of the text; when the EditText has focus, its selection start
			// is used instead.
			int cursorPos = editText.getText().toString().length();
			if (editText.isFocused()) {
				cursorPos = editText.getSelectionStart();
			}
			
			StringBuilder sb;
			Editable editText_Etable = editText.getText();   
			sb = new StringBuilder();
			for (NoteImage noteImage : noteImages) {
				sb.append(noteImage.getString());
				// The scroll target moves on by 2 for each image. For example, a focused text at
				// child 0 with two images inserted gives a target of 4.
				insertImagePosition += 2;
			}
			editText_Etable.insert(cursorPos,sb.toString());
			// The markers are written into the text first, then the model is re-saved and rebuilt
			// from that text.
			saveAndRefresh();
			if (contentItemListener != null) {
				contentItemListener.onRefresh();
			}
			// The scroll is posted 100 ms later so that it runs after the rebuilt children are
			// added.
			handler.postDelayed(new ScrollToItemTask(this, insertImagePosition), 100);
		}
	}
	
	public void removeUnusedImages(List<NoteImage> usedImages) {
		ContentItems ci = getContentItems();
		List<NoteImage> allNoteImages = ci.getNoteImages();
		// Walks backwards so removing an image does not shift the indexes of images not yet
		// checked. An image at index i is kept only if some used image reports position i. For
		// example, with three images and used positions {0, 2}, only index 1 is removed.
		for (int i = allNoteImages.size() - 1; i >= 0; i--) {
			NoteImage noteImage = allNoteImages.get(i);
			boolean found = false;
			for (NoteImage usedNoteImage : usedImages) {
				if (usedNoteImage.getPosition() == i) {
					found = true;
					break;
				}
			}
			if (!found) {
				ci.remove(noteImage);
			}
		}
		ci.updateItems();
		setContentItems(ci);
		if (contentItemListener != null) {
			contentItemListener.onRefresh();
		}
	}
	
	/**
	 * Copies edited text into the model, lets the model recompute its items, then rebuilds every
	 * child.
	 */
	public void saveAndRefresh() {
		ContentItems ci = getContentItems();
		ci.updateItems();
		setContentItems(ci);
	}
	
	public void removeItemAt(int index) {
		ContentItems ci = getContentItems();
		ci.remove(index);
		ci.updateItems();
		setContentItems(ci);
		if (contentItemListener != null) {
			contentItemListener.onRefresh();
		}
		// Scrolling near the removed index is posted 100 ms later, after the rebuild.
		handler.postDelayed(new RemoveItemScrollTask(this, index), 100);
	}
	
	public void openImageGallery(int position, String localPath) {
		openImageGalleryAt(position, localPath, true);
	}
	
	public void openImageGalleryAt(int position, String localPath, boolean isShowDelButton) {
		List<NoteImage> noteImages = getContentItems().getNoteImages();
		// A negative position means the index is found by local path. Images are renumbered 0..n-1
		// along the way; the last match wins, and the index stays 0 when nothing matches.
		// localPath must be non-null on this path.
		if (position < 0) {
			NoteImage image;
			position = 0;
			for (int i = 0; i < noteImages.size(); i++) {
				image = noteImages.get(i);
				image.setPosition(i);
				if (localPath.equals(image.getLocalPath())) {
					position = i;
				}
			}
		}
		Intent intent = new Intent(getContext(), NoteAlbumGalleryActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("selectedBmp", (Serializable) noteImages);
		intent.putExtra("showDelButton", isShowDelButton);
		((Activity)getContext()).startActivityForResult(intent, 62243);
	}
	
	/**
	 * 打开大图查看器。
	 * @param position
	 * @param imageUrl
	 */
	public void openImageViewer(int position, String imageUrl) {
		// An empty URL opens nothing.
		if (!TextUtils.isEmpty(imageUrl)) {
			List<NoteImage> noteImages = getContentItems().getNoteImages();
			ArrayList<String> imageUrlList = new ArrayList<String>();
			NoteImage image;
			int offset = 0;
			for (int i = 0; i < noteImages.size(); i++) {
				image = noteImages.get(i);
				image.setPosition(i);
				String url = image.getImgUrl();
				imageUrlList.add(url);
				// The last image whose URL matches gives the offset; any non-negative position
				// passed in overrides it.
				if (imageUrl.equals(url)) {
					offset = i;
				}
			}
			if (position >= 0) {
				offset = position;
			}
			Bundle b = new Bundle();
			b.putInt("offset", offset);
			b.putStringArrayList("imageUrlList", imageUrlList);
			Intent intent = new Intent(getContext(), TopicImageViewerActivity.class);
			intent.putExtra("args", b);
			getContext().startActivity(intent);
		}
	}

	private void collectImageViews() {
		imageViews.clear();
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof NoteImageView) {
				NoteImageView imageView = (NoteImageView) v;
				imageViews.add(imageView);
			}
		}
	}
	
	private NoteImageView findDetachedImageView(NoteImage image) {
		for (NoteImageView v : imageViews) {
			if (image.equals(v.getNoteImage()) && v.getParent() == null) {
				return v;
			}
		}
		return null;
	}

	/*
	 * 获取指定索引的项的焦点。
	 * @param position
	 */
	public void setFocusPos(int position) {
		focusItem(position, false);
	}
	
	/**
	 * 设置项目的焦点。
	 * @param position 如果小于0则为最后一项
	 * @param scrollY
	 */
	public void focusItem(int position, boolean scrollY) {
		focusItemWithOptions(position, scrollY, false);
	}
	
	public void focusItemWithOptions(int position, boolean scrollY, boolean requestFocus) {
		// A negative position targets the last child. In an empty layout, position stays -1 and
		// nothing happens; a child that is not a text view is also ignored.
		if (position < 0) {
			position =  getChildCount() - 1;
		}
		if (position >= 0) {
			View v = getChildAt(position);
			if (v instanceof NoteTextView) {
				NoteTextView textView = (NoteTextView) v;
				textView.focus(scrollY, requestFocus);
			}
		}
	}

	public void setContentItemListener(NoteListener contentItemListener) {
		this.contentItemListener = contentItemListener;
	}
}
