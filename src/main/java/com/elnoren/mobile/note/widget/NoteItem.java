/*
 * Binds a Note to a note list row inflated from XML: title, content preview with an optional time
 * prefix, thumbnail of the first image, attachment, edit and pin markers, update time and, for
 * NoteInfo, praise, reply and read counts. Child views are looked up in onFinishInflate, so
 * bindNote works only on a row that has been inflated. bindNote parses the note's content through
 * ContentItems to get both its plain text and its images, then fills each part in turn. In choice
 * mode it shows the check box and leaves attachments without a menu. Image loading runs in a task,
 * and a second runnable is posted 50 ms after each bind.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ContextHost;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.note.AttachmentMenu;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.util.RichTextUtil;
import com.elnoren.util.DocumentOpener;
import com.fanzhou.image.loader.ImageDisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoteItem extends LinearLayout {
	public View frontView;
	public TextView updateTimeView;
	public TextView titleView;
	public TextView contentView;
	public TextView tagView;
	public TextView tagTopView;
	public TextView shareView;
	public TextView stickView;
	public TextView editView;
	public TextView deleteView;
	public android.widget.ImageView praiseIcon;
	public android.widget.TextView praiseCountView;
	public android.widget.TextView replyCountView;
	public android.widget.TextView readCountView;
	public android.view.ViewGroup praiseLayout;
	public android.view.ViewGroup replyLayout;
	public android.view.ViewGroup bottomLayout;
	public ViewAttachment forwardInfoView;
	
	/**
	 * Shows the first image of the note, if any; it is hidden otherwise.
	 */
	ImageView noteImageView;
	private NoteBookDao noteBookManager;
	private boolean choiceMode;
	public android.widget.CheckBox selectCheckBox;
	private android.widget.TextView noteBookNameView;

	public NoteItem(Context context) {
		super(context);
		initNoteBookManager();
	}
	public NoteItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initNoteBookManager();
	}
	
	private void initNoteBookManager() {
		// The DAO is obtained in both constructors so that setNoteBookName can look up notebooks
		// by local id.
		noteBookManager = NoteBookDao.getInstance(getContext());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		frontView = findViewById(R.id.viewFront);
		updateTimeView = (TextView) findViewById(R.id.tvUpdateTime);
		titleView = (TextView) findViewById(R.id.tvTitle);
		contentView = (TextView) findViewById(R.id.tvContent);
		tagView = (TextView) findViewById(R.id.tvTag);
		tagTopView = (TextView) findViewById(R.id.tvTagTop);
		shareView = (TextView) findViewById(R.id.tvShare);
		stickView = (TextView) findViewById(R.id.tvStick);
		editView = (TextView) findViewById(R.id.tvEdit);
		deleteView = (TextView) findViewById(R.id.tvDelete);
		praiseIcon = (ImageView) findViewById(R.id.ivPraise);
		praiseCountView = (TextView) findViewById(R.id.tvPraise);
		replyCountView = (TextView) findViewById(R.id.tvReply);
		praiseLayout = (ViewGroup)findViewById(R.id.rlPraise);
		replyLayout = (ViewGroup)findViewById(R.id.rlReply);
		readCountView = (TextView) findViewById(R.id.tv_read_count);
		bottomLayout = (ViewGroup) findViewById(R.id.vg_bottom);
		
		// These four views are looked up through DocumentOpener.findView, while the rest use
		// findViewById.
		forwardInfoView = (ViewAttachment) DocumentOpener.findView(this, R.id.view_forward_info);
		noteImageView = (ImageView) DocumentOpener.findView(this, R.id.iv_note_img);
		
		selectCheckBox = (CheckBox) DocumentOpener.findView(this, R.id.cb_selected);
		noteBookNameView = (TextView) DocumentOpener.findView(this, R.id.tvNoteBook);
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 decodes thumbnails at 2 bytes per pixel instead of the 4 of ARGB_8888.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;

		// Thumbnails are neither cached on disk nor in memory, and are decoded with the options
		// above.
		imageOptions = new ImageDisplayOptions.ImageDisplayOptionsBuilder()
				.cacheOnDisk(false)
				.cacheInMemory(false)
				.decodingOptions(opts).build();
	}
	
	public void setChoiceModel(boolean chooseAble) {
		// Read by bindNote and setNoteAttachment, so it must be set before binding.
		this.choiceMode = chooseAble;
	}
	
	public void setNote(Note note) {
		bindNote(note, false);
	}
	
	public void bindNote(Note note, boolean bindNoteBook) {
		if (choiceMode) {
			selectCheckBox.setVisibility(View.VISIBLE);
		}else {
			selectCheckBox.setVisibility(View.GONE);
		}
		
		if (bindNoteBook) {
			setNoteBookName(note);
		}
		
		if (note.getEditStatus() == 0) {
			tagView.setVisibility(GONE);
		} else {
			tagView.setVisibility(VISIBLE);
		}
		
		frontView.setBackgroundResource(R.drawable.selector_list_note_item);
		
		if (note.getTop() == 1) {
			stickView.setText("取消置顶");
		} else {
			stickView.setText("置顶");
		}

		String title = note.getTitle();
		String content;
		// A fresh ContentItems parses the stored content once; the same parse gives the plain text
		// preview and the image list.
		ContentItems contentItems = new ContentItems(getContext());
		contentItems.setContentText(note.getContent());
		content = contentItems.getTxtContentText();

		// An untitled note uses its text as the title; if that text is empty too and an image
		// exists, a fixed image label is used.
		title = StringUtils.isEmpty(title) ? content : title;
		setContentText(note, content);
		List<NoteImage> noteImages = contentItems.getNoteImages();
		if (!noteImages.isEmpty()) {
			noteImageView.setVisibility(VISIBLE);
			setImage(noteImages.get(0));
			if (StringUtils.isEmpty(title)) {
				title = "图片";
			}
			// With no text besides images, the title may take three lines.
			if (StringUtils.isEmpty(content.trim())) {
				titleView.setMaxLines(3);
			}
		} else {
			noteImageView.setVisibility(GONE);
		}
		
		setNoteAttachment(note);
		// Leading spaces pad the title, and the padding grows with each marker shown: 7 spaces
		// always, 10 more when the edit tag is visible, and 9 more when the pin tag is visible.
		// For example, an edited, pinned note gets 26 spaces.
		title = "       " + title;
		if (note.getEditStatus() != 0) {
			title = "          "  + title;
		}
		if (note.getTop() == 1) {
			tagTopView.setVisibility(VISIBLE);
			title = "         "  + title;
		} else {
			tagTopView.setVisibility(GONE);
		}
		RichTextUtil.setRichText(titleView, title);
		
		setPublishTime2View(note);
		
		// Posted 50 ms later so that it runs after this bind pass has returned.
		handler.postDelayed(new NoteItemLinesRunnable(this), 50);
		
		// Only NoteInfo carries praise, reply and read data; other notes hide the bottom bar.
		if (note instanceof NoteInfo) {
			NoteInfo ni = (NoteInfo) note;
			setNoteInfo(ni);
		}else {
			bottomLayout.setVisibility(View.GONE);
		}
	}
	
	private void setNoteInfo(NoteInfo ni) {
		bottomLayout.setVisibility(View.VISIBLE);
		// An isPraise value of 0 shows the empty praise icon; any other value shows the praised
		// one.
		if (ni.getIsPraise() == 0) {
			praiseIcon.setImageResource(R.drawable.ic_do_praise);
		}else {
			praiseIcon.setImageResource(R.drawable.ic_do_praised);
		}
		praiseCountView.setText(""+ni.getPraise_count());
		replyCountView.setText(""+ni.getReply_count());
		replyLayout.setOnClickListener(new NoteEditClickListener(this,ni));
		
		readCountView.setText("阅读：" + ni.getReadPersonCount());
		// Read-count clicks are wired only when the context is a BaseActivity; a count of 0
		// removes the listener and makes the view not clickable.
		if (getContext() instanceof BaseActivity) {
			BaseActivity ac = (BaseActivity) getContext();
			if (ni.getReadPersonCount() > 0) {
				readCountView.setOnClickListener(new NoteReadCountClickListener(this, ni, ac));
			} else {
				readCountView.setOnClickListener(null);
				readCountView.setClickable(false);
			}
		}
		noteBookNameView.setText(ni.getNotebookName());
	}
	
	/**
	 * 设置笔记本名字
	 * @param note
	 */
	private void setNoteBookName(Note note) {
		// A blank notebook id means the note sits at the root, which shows a fixed label and a
		// different click handler.
		if (StringUtils.isBlank(note.getNotebookCid())) {
			noteBookNameView.setText("根目录");
			noteBookNameView.setOnClickListener(new NoteCloseClickListener(this));
		}else {
			NoteBook nb = noteBookManager.getNoteBookByLocalId(note.getNotebookCid());
			noteBookNameView.setText(nb.getName());
			noteBookNameView.setOnClickListener(new NoteBookClickListener(this, nb));
		}
	}
	
	/**
	 * 打开笔记本
	 */
	public void openNoteBook(NoteBook nb) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("noteBook", nb);
		// The bundle is passed to NoteListFragment.initArguments before the intent is built from
		// it.
		bundle.remove("kw");
		NoteListFragment.initArguments(bundle);
		
		Intent intent = new Intent(getContext(), NoteListFragment.class);
		intent.putExtras(bundle);
		// The fragment is started only when the context is a BaseActivity; otherwise nothing
		// opens.
		if (getContext() instanceof BaseActivity) {
			BaseActivity ac = (BaseActivity) getContext();
			ac.startFragment(intent);
		}
	}

	/**
	 * 显示笔记的附件
	 * 
	 * @param note
	 */
	public void setNoteAttachment(Note note) {
		Attachment att = note.getAttachment0();
		if (att == null) {
			forwardInfoView.setVisibility(GONE);
		} else {
			forwardInfoView.setVisibility(VISIBLE);
			// In choice mode the attachment view is bound with false as its second argument, and
			// no long-click menu is added.
			forwardInfoView.setAttachment(att, choiceMode ? false : true);
			
			if (!choiceMode) {
				AttachmentMenu.setLongClickMenu(forwardInfoView, att);	
			}				
		}
	}

	class ViewState {
		String url;
		String label;
		Bitmap thumbnail;
	}

	public void setContentText(Note note, String content) {
		SpannableStringBuilder sb = null;
		// NoteInfo notes get no time prefix; for other notes, the prefix is null when the update
		// time is not positive.
		if (!(note instanceof NoteInfo)) {
			sb = buildTimeText(note.getUpdateTime());
		}		
		
		// Blank content leaves only the time prefix as the text; when the prefix is null, the text
		// is set to null.
		if (StringUtils.isEmpty(content.trim())) {
			if (sb != null) {
				contentView.setText(sb);
			} else {
				contentView.setText(sb);
			}
		} else {
			// With a ContextHost, the content is rendered as rich text using the host; otherwise
			// it is appended as plain text.
			if (getContext() instanceof ContextHost) {
				ContextHost ch = (ContextHost) contentView.getContext();
				SpannableStringBuilder richContent = RichTextUtil.buildRichText(content.trim(), ch.getHost());
				if (sb != null) {				
					sb.append(richContent);
				} else {
					sb = richContent;
				}
				contentView.setText(sb);
			} else {
				if (sb != null) {
					sb.append(content.trim());
					contentView.setText(sb);
				} else {
					contentView.setText(content.trim());
				}
			}
		}
	}
	
	private SpannableStringBuilder buildTimeText(long updateTime) {
		SpannableStringBuilder sb = null;
		// Produces an opaque blue, italic time string followed by one space. The spans are
		// exclusive at both ends, so text appended later is not styled.
		if (updateTime > 0) {
			String timeString = formatTime(updateTime);
			sb = new SpannableStringBuilder(timeString);
			sb.setSpan(new ForegroundColorSpan(0xff0099ff), 0, timeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(new StyleSpan(Typeface.ITALIC), 0, timeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.append(" ");
		}
		return sb;
	}
	
	private void setPublishTime2View(Note note) {
		if (note.getUpdateTime() > 0) {
			updateTimeView.setText(formatTime(note.getUpdateTime()));
		} else {
			updateTimeView.setText("");
		}
	}

	public String formatTime(long time) {
		// Dates in the current year drop the year. For example, a time in this year shows as 03-05
		// 14:20, and one from an earlier year as 2019-03-05 14:20.
		String curYear = new SimpleDateFormat("yyyy").format(new Date()).toString();
		String date1Year = new SimpleDateFormat("yyyy").format(new Date(time)).toString();
		if(curYear.equals(date1Year)){
			return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time)).toString();
		}else{
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)).toString();
		}
	}
	
	private void setImage(NoteImage noteImage) {
		if (noteImage == null) {
			noteImageView.setVisibility(GONE);
		} else {
			// A default image is set as the background first, then the task loads the thumbnail in
			// the background.
			noteImageView.setBackgroundResource(R.drawable.ic_default_image);
			new LoadNoteImageTask(this, noteImage).execute();
		}
	}

	private Handler handler = new Handler();
	ImageLoader2 imageLoader = ImageLoader2.getInstance();

	ImageDisplayOptions imageOptions;
}
