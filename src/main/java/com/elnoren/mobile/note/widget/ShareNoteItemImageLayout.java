/*
 * Horizontal strip that shows up to maxImageCount thumbnails for a note or topic, one fixed-size
 * ImageView per image. The list setters post their work to a Handler with a 50 ms delay. Each add
 * method appends a view and rewrites the image URL to request a size that fits the slot. It then
 * stores the new URL back on the image object and passes it to AvatarLoader with a transparent
 * placeholder and a default error image. The slot size comes from itemWidth and itemHeight, read
 * when the posted work runs.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteListener;
import com.fanzhou.image.loader.ImageDisplayOptions;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareNoteItemImageLayout extends LinearLayout {
	
	public ShareNoteItemImageLayout(Context context) {
		super(context);
		initImageLoader();
	}

	public ShareNoteItemImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImageLoader();
	}
	
	private void initImageLoader() {
		setOrientation(HORIZONTAL);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, so decoded bitmaps
		// take half the memory. Memory and disk caching are both off for these options.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		imageLoader = new ImageDisplayOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisc(false)
		.decodingOptions(options)
		.build();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * Defaults to three. The loops add an image before checking the count, so a limit of zero or
	 * less still shows one image.
	 */
	int maxImageCount = 3;
	public void setMaxImageCount(int count) {
		maxImageCount = count;
	}
	List<NoteImage> noteImages;
	private Handler handler = new Handler();
	public void setImageList(final List<NoteImage> images) {
		this.noteImages = images;
		// Views are added only when the delayed runnable runs. noteImages is assigned right away,
		// and children already in the layout are kept.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (images != null) {
					int count = 0;
					for (NoteImage img : images) {
						addNoteImage(img);
						// addNoteImage skips null entries, but they still use up one slot in this
						// count.
						count++;
						if (count >= maxImageCount) {
							break;
						}
					}
				}
			}
			
		}, 50);
	}
	
	private final String originTag = "origin";
	int itemWidth;
	int itemHeight;
	private ImageDisplayOptions imageLoader;
	void addNoteImage(NoteImage img) {
		if (img != null) {
			ImageView noteImageView = new ImageView(getContext());
			noteImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			// Every view after the first child gets a 6 dp left gap.
			if (getChildCount() != 0) {
				iparams.leftMargin = DensityUtils.dp2px(getContext(), 6);
			}
			addView(noteImageView, iparams);
			
			if (!TextUtils.isEmpty(img.getImgUrl()) || !StringUtils.isEmpty((String) null)) {
				String imageUrl = img.getImgUrl();
				String url = img.getImgUrl();

				// scale the requested size to keep the image's aspect ratio
				int w = itemWidth;
				int h = itemHeight;
				// Example: a 100 by 100 slot and a 400 by 200 image. 400*100 is greater than
				// 200*100, so w becomes 400*100/200 = 200 and h stays 100. This keeps the 2:1
				// shape while still covering the slot. A zero width or height keeps the slot size.
				if (img.getWidth() != 0 && img.getHeight() != 0) {
					if (img.getWidth() * itemHeight > img.getHeight() * itemWidth) {
						w = img.getWidth() * itemHeight / img.getHeight();
					} else {
						h = img.getHeight() * itemWidth / img.getWidth();
					}
				}

				if (url.contains(originTag)) {
					// The marker is replaced with the computed size plus Q50. Because the new URL
					// is saved on the image, later passes over the same image no longer find the
					// marker.
					imageUrl = url.replace(originTag, w+"_"+h+"Q50");
					img.setImgUrl(imageUrl);
				} else if (url.contains("star3")) {
					// replace the size segment of the URL with the item size
					Pattern p = Pattern.compile("[1-9][0-9]+_[1-9][0-9]+[c|f]*[Q50]*");
					Matcher m = p.matcher(url);
					// This branch uses the slot size, not the adjusted w and h. Example: with a
					// 100 by 80 slot, the segment 320_240Q50 becomes 100_80Q50. The pattern needs
					// at least two digits on each side of the underscore.
					imageUrl = m.replaceFirst(itemWidth+"_"+itemHeight+"Q50");
					img.setImgUrl(imageUrl);
				}

				AvatarLoader.loadImageWithPlaceholder(getContext().getApplicationContext(), 
						noteImageView, 
						imageUrl, 
						android.R.color.transparent,
						R.drawable.ic_default_image);
			}
		}
	}
	

	/**
	 * Same delayed flow as setImageList, applied to topic images, but this list is not kept in a
	 * field.
	 */
	public void setTopicImageList(final List<TopicImage> topicImages) {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (topicImages != null) {
					int count = 0;
					for (TopicImage img : topicImages) {
						addTopicImage(img);
						count++;
						if (count >= maxImageCount) {
							break;
						}
					}
				}
			}
			
		}, 50);
	}
	
	void addTopicImage(TopicImage img) {
		if (img != null) {
			ImageView noteImageView = new ImageView(getContext());
			noteImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			if (getChildCount() != 0) {
				iparams.leftMargin = DensityUtils.dp2px(getContext(), 6);
			}
			addView(noteImageView, iparams);
			
			if (!TextUtils.isEmpty(img.getImgUrl()) || !StringUtils.isEmpty((String) null)) {
				String imageUrl = img.getImgUrl();
				String url = img.getImgUrl();
				// Unlike addNoteImage, the size written into the URL is always the slot size, with
				// no aspect adjustment.
				if (url.contains(originTag)) {
					imageUrl = url.replace(originTag, itemWidth+"_"+itemHeight+"Q50");
					img.setImgUrl(imageUrl);
				} else if (url.contains("star3")) {
					Pattern p = Pattern.compile("[1-9][0-9]+_[1-9][0-9]+[c|f]*[Q50]*");
					Matcher m = p.matcher(url);
					imageUrl = m.replaceFirst(itemWidth+"_"+itemHeight+"Q50");
					img.setImgUrl(imageUrl);
				}

				// This call passes the view's own context, whereas note images pass the
				// application context.
				AvatarLoader.loadImageWithPlaceholder(getContext(), noteImageView, imageUrl, 
						android.R.color.transparent, 
						R.drawable.ic_default_image);
			}
		}
	}
	
	private NoteListener contentItemListener;
	public void setContentItemListener(NoteListener listener) {
		this.contentItemListener = listener;
	}
}
