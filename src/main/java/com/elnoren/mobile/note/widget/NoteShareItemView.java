/*
 * Renders one shared note as a list item. The item shows the creator's avatar, name and
 * organization, the time, an optional title, the content, an image grid, an optional attachment,
 * praise and reply counts, the notebook name and the read count. Each setNoteInfo call binds a
 * NoteInfo and installs fresh click listeners that capture it. The small listener classes keep a
 * reference to this view and read its package-visible noteInfo, contentItemListener, titleView and
 * contentView fields. After each bind a posted TitleLineLimitRunner trims the content once the
 * title has been laid out. setFromNoteBook has to be called before setNoteInfo for it to hide the
 * notebook link.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.note.AttachmentMenu;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.NoteListener;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.RichTextUtil;
import com.elnoren.mobile.util.TimeFormatter;
import com.elnoren.util.ViewUtils;
import com.fanzhou.common.FileNameUtils;
import com.fanzhou.image.loader.ImageDisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

import java.util.List;
import java.util.regex.Pattern;

public class NoteShareItemView extends LinearLayout {
	/**
	 * Package-visible so that TitleLineLimitRunner can set its maximum number of lines.
	 */
	TextView contentView;
	/**
	 * TitleLineLimitRunner reads its visibility and its line count after layout.
	 */
	TextView titleView;
	private TextView creatorView;
	private TextView organizationView;
	private TextView timeView;
	private ViewGroup replyLayout;
	private ViewGroup praiseLayout;
	private TextView replyCountView;
	private TextView praiseCountView;
	private ImageView praiseIcon;

	public TextView readCountView;

	/**
	 * Read at click time by the praise-area listener; while it is null, those taps are ignored.
	 */
	NoteListener contentItemListener;

	public TextView deleteView;

	private ShareNoteItemImageLayout imageLayout;
	public ViewAttachment forwardInfoView;
	private TextView notebookView;
	private CircleImageView avatarView;
	/**
	 * Used here only to look up avatar bitmaps that are already cached.
	 */
	private ImageLoader2 imageLoader = ImageLoader2.getInstance();
	/**
	 * The last note bound by setNoteInfo, and null before the first bind; listeners that read it
	 * at click time see this value.
	 */
	NoteInfo noteInfo;

	// 是否从笔记本点击过来.
	private boolean fromNoteBook = false;

	/**
	 * Created on the thread that builds the view, so the delayed title runner touches the views on
	 * that same thread.
	 */
	private Handler handler = new Handler();
	private StatisUserDataView flowerView;

	public NoteShareItemView(Context context) {
		super(context);
		initViews();
	}

	public NoteShareItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.item_share_note, this);

		avatarView = (CircleImageView) findViewById(R.id.ivAvatar);
		creatorView = (TextView) findViewById(R.id.tv_creator);
		organizationView = (TextView) findViewById(R.id.tvOrganization);
		timeView = (TextView) findViewById(R.id.tv_time);
		titleView = (TextView) findViewById(R.id.tv_note_title);
		contentView = (TextView) findViewById(R.id.tv_note_content);
		deleteView = (TextView) findViewById(R.id.tv_delete);
		praiseIcon = (ImageView) findViewById(R.id.ivPraise);
		praiseCountView = (TextView) findViewById(R.id.tvPraise);
		replyCountView = (TextView) findViewById(R.id.tvReply);
		notebookView = (TextView) findViewById(R.id.tv_notebook);
		imageLayout = (ShareNoteItemImageLayout) findViewById(R.id.vg_images);
		forwardInfoView = (ViewAttachment) ViewUtils.findView(this, R.id.view_forward_info);
		readCountView = (TextView) findViewById(R.id.tv_read_count);
		praiseLayout = (ViewGroup) findViewById(R.id.rlPraise);
		replyLayout = (ViewGroup) findViewById(R.id.rlReply);
		flowerView = (StatisUserDataView) findViewById(R.id.userFlower);

		// These two listeners read noteInfo when clicked, so they are installed once here and not
		// on every bind: the praise area reports onNoteSelected, and the reply area opens the note
		// in edit mode.
		praiseLayout.setOnClickListener(new NoteContentClickListener(this));
		replyLayout.setOnClickListener(new NoteEditClickListener2(this));
	}

	public void setNoteInfo(NoteInfo noteInfo) {
		this.noteInfo = noteInfo;
		// When the item is shown from a notebook, the link is hidden; otherwise it gets a listener
		// that captures this note.
		if (fromNoteBook) {
			notebookView.setVisibility(View.GONE);
		} else {
			notebookView.setOnClickListener(new NotebookClickListener(this,
					noteInfo));
		}
		creatorView.setText(noteInfo.getCreaterName());
		// Both the creator name and the avatar get new listeners that capture this note, so a
		// reused view opens the right profile.
		creatorView.setOnClickListener(new CreatorProfileClickListener(this,
				noteInfo));
		timeView.setText(TimeFormatter.formatTime(noteInfo.getCreateTime()));
		organizationView.setText(noteInfo.getSchoolname());

		avatarView.setOnClickListener(new AvatarProfileClickListener(this,
				noteInfo));
		// The flower stats appear only when the note carries flower data, together with a UserInfo
		// built from the creator's id and name, and 1 as the third argument.
		if (noteInfo.getFlowerData() != null) {
			UserInfo userInfo = new UserInfo();
			userInfo.setId(noteInfo.getCreaterId());
			userInfo.setRealName(noteInfo.getCreaterName());
			flowerView.setUserData(noteInfo.getFlowerData(), userInfo, 1);
			flowerView.setVisibility(View.VISIBLE);
		} else {
			flowerView.setVisibility(View.GONE);
		}
		bindAvatar(noteInfo);

		ContentItems contentItems = new ContentItems(getContext());
		contentItems.setContentText(noteInfo.getContent());
		Pattern pattern = Pattern
				.compile("((http[s]{0,1}|ftp)://)?(((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))(:\\d+)?)|(([a-zA-Z0-9\\-]+\\.)+((hk)|(tw)|(cn\\.com)|(com\\.cn)|(com)|(top)|(cn)|(wang)|(net)|(org)|(co)|(cc)|(me)|(pw)|(la)|(asia)|(biz)|(mobi)|(name)|(info)|(tm)|(tv)|(tel)|(us)|(website)|(host)|(press)|(ren)))(:\\d+)?)(/[a-zA-Z0-9\\.\\-~!@#$%^&#$%^&amp;*+?:_/=&#$%^&amp;*+?:_/=&lt;&#$%^&amp;*+?:_/=&lt;&gt;]*)?");

		// A null or empty title becomes "", which hides the title view below.
		String title = "";
		if (!StringUtils.isEmpty(noteInfo.getTitle())) {
			title = noteInfo.getTitle();
		}
		List<NoteImage> imgs = noteInfo.getImgs();

		if (StringUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			RichTextUtil.setRichText(titleView, title);
		}
		// Runs 50 ms later so that getLineCount reflects the laid-out title; for example, a
		// two-line title leaves four lines for the content.
		handler.postDelayed(new TitleLineLimitRunner(this), 50);

		// Null or empty content hides the content view.
		if (TextUtils.isEmpty(noteInfo.getContent())) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
			RichTextUtil.setRichText(contentView, noteInfo.getContent());
		}

		// The grid is hidden for a null or empty list; otherwise the list is handed to the layout.
		if (imgs == null || imgs.isEmpty()) {
			imageLayout.setVisibility(View.GONE);
		} else {
			imageLayout.setVisibility(View.VISIBLE);
			imageLayout.setImageList(imgs);
		}

		Attachment att = noteInfo.getAttachment0();
		// When present, the attachment is shown, bound with true, and given a long-press menu
		// through AttachmentMenu.
		if (att != null) {
			forwardInfoView.setVisibility(View.VISIBLE);
			forwardInfoView.bindAttachment(att, true);
			AttachmentMenu.setLongClickMenu(forwardInfoView, att);
		} else {
			forwardInfoView.setVisibility(View.GONE);
		}
		// Any nonzero isPraise shows the praised icon, and 0 shows the plain one.
		if (noteInfo.getIsPraise() == 0) {
			praiseIcon.setImageResource(R.drawable.ic_do_praise);
		} else {
			praiseIcon.setImageResource(R.drawable.ic_do_praised);
		}

		// Appending "" turns the counts into strings; an int passed straight to setText would be
		// taken as a string resource id.
		praiseCountView.setText(noteInfo.getPraise_count() + "");
		replyCountView.setText(noteInfo.getReply_count() + "");
		notebookView.setText(noteInfo.getNotebookName());

		// The label is followed by the count, e.g. 阅读:3. A positive count is shown in opaque blue,
		// and zero or less in grey.
		this.readCountView.setText("阅读:" + noteInfo.getReadPersonCount());
		if (noteInfo.getReadPersonCount() > 0) {
			this.readCountView.setTextColor(0xff0099ff);
		} else {
			this.readCountView.setTextColor(0xff999999);
		}
		// Only a BaseActivity host gets a readers listener, because ReadersClickListener2 calls
		// its startFragment; with any other host the read-count listener is left as it was.
		if (getContext() instanceof BaseActivity) {
			BaseActivity activity = (BaseActivity) getContext();
			if (noteInfo.getReadPersonCount() > 0)
				this.readCountView.setOnClickListener(new ReadersClickListener2(
						this, noteInfo, activity));
			else {
				// setOnClickListener(null) does not clear clickability, so it is turned off
				// explicitly to keep a reused view from reacting when the note has no readers.
				this.readCountView.setOnClickListener(null);
				this.readCountView.setClickable(false);
			}
		}
	}

	/**
	 * With no avatar URL, the default portrait is shown. Otherwise a bitmap already in the
	 * loader's cache is used, or else AvatarLoader fetches it with the default portrait as
	 * placeholder.
	 */
	private void bindAvatar(NoteInfo noteInfo) {
		if (TextUtils.isEmpty(noteInfo.getCreaterPic())) {
			// Clearing the drawable keeps a reused view from showing the previous creator's avatar
			// over the default background.
			avatarView.setImageDrawable(null);
			avatarView.setBackgroundResource(R.drawable.icon_user_head_portrait);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The cache lookup is keyed by the file name made from the URL. It decodes to RGB_565
			// (2 bytes per pixel instead of 4), with the disk and memory cache flags turned off.
			options.inPreferredConfig = Bitmap.Config.RGB_565;

            ImageDisplayOptions options_noCache = new ImageDisplayOptions.Builder()
					.cacheOnDisk(false).cacheInMemory(false).decodingOptions(options)
					.build();

			String avatarUrl = noteInfo.getCreaterPic();
			String imageUrlFileName = FileNameUtils.urlToFileName(avatarUrl);
			Bitmap bitmap = imageLoader.getCachedBitmap(imageUrlFileName, options_noCache);

			if (bitmap != null) {
				avatarView.setImageBitmap(bitmap);
			} else {
				AvatarLoader.loadImage(getContext(), avatarView, avatarUrl, R.drawable.icon_user_head_portrait);
			}
		}
	}

	public void setContentItemListener(NoteListener contentItemListener) {
		this.contentItemListener = contentItemListener;
	}

	/**
	 * setNoteInfo reads this flag only while binding, so it must be set before that call.
	 */
	public void setFromNoteBook(boolean fromNoteBook) {
		this.fromNoteBook = fromNoteBook;
	}

}
