/*
 * Displays one note's detail: the author's avatar, name and time, a linkified title, the content
 * items, attachments, the read count, the praise and reward lines, and delete and edit controls
 * for the note's creator. Construction inflates the layout, binds every child and attaches small
 * listener classes. Each listener holds this view and calls back into it, or into the
 * NoteBodyListener supplied by the host. setFrom should run before setData, because the read-only
 * mode checked there hides the praise row and blocks editing. setData fills every view from a
 * NoteInfo and looks up the local Note to decide editable, which notifyBodyClick later uses to
 * turn taps into edit requests.
 */
package com.elnoren.mobile.note.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.AppConfig;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.note.AttachmentMenu;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.NoteListener;
import com.elnoren.mobile.note.db.NoteDao;
import com.elnoren.mobile.notify.widget.AttachmentItemView;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.util.DocumentOpener;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.image.loader.ImageDisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.image.loader.ImageSize;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Its own onClick handles only title and content taps; every other view gets a dedicated listener
 * class from bindListeners.
 */
public class NoteBodyView extends RelativeLayout implements View.OnClickListener {

    /**
     * Package-visible so listener classes can test it for BaseActivity and build intents with it.
     */
    Context context;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    /**
     * Host callback read directly by the listener classes; every use checks it for null, so a view
     * with no listener set simply ignores those events.
     */
    protected NoteBodyListener noteBodyListener;
    private LayoutInflater inflater;

    TextView title;
    private ViewGroup attachmentContainer;
    public ContentView contentView;
    private View bodyView;

    private TextView updateTip;
    private TextView author, level, publishTime;
    public TextView readCount, delete, edit;
    CircleImageView avatar;
    /**
     * Avatar target size and load options, both built once in init from the avatar_width and
     * avatar_height integer resources.
     */
    private ImageSize imageSize;
    private ImageDisplayOptions displayOptions;


    private RelativeLayout praiseUserLayout;
    private TextView praiseUserText;
    private Button replyOrderButton;
    private View loadAllView;

    NoteInfo noteInfo;//笔记详情
    /**
     * Source mode set by setFrom and 0 until then; FROM_READ_ONLY hides the reply-order button and
     * the praise row and forces editable to false.
     */
    private int from;
    private TextView rewardTag;
    private Button rewardButton;
    private UserInfo userInfo;
    private OperationAuth operationAuth;
    /**
     * Local note store, queried in setData by the note's cid to decide whether the note can be
     * edited.
     */
    private NoteDao noteService;

    /**
     * All three constructors run init, so views built in code and views inflated from XML are set
     * up the same way.
     */
    public NoteBodyView(Context context) {
        super(context);
        init(context);
    }

    public NoteBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoteBodyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        noteService = NoteDao.getInstance(context);
        userInfo = AccountManager.getInstance(context).getCurrentUser();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Inflated without a parent and added as the only child below, at MATCH_PARENT width and
        // WRAP_CONTENT height (-1 and -2).
        bodyView = inflater.inflate(R.layout.view_note_body, null);

        LayoutParams bodyLayout = new LayoutParams(-1, -2);
        addView(bodyView, bodyLayout);

        int width = context.getResources().getInteger(R.integer.avatar_width);
        int height = context.getResources().getInteger(R.integer.avatar_height);
        imageSize = new ImageSize(width, height);
        BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
        // RGB_565 halves the memory per pixel compared with ARGB_8888 and has no alpha channel.
        bmpOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // Avatars stay in the memory cache only; the copy on disk is written separately by
        // AvatarCacheCallback to the path from FileNameUtils.
        displayOptions = new ImageDisplayOptions.ImageDisplayOptionsBuilder().cacheInMemory(true)
                .cacheOnDisk(false).decodingOptions(bmpOptions).build();

        // Must run before anything touches the child fields, and it also attaches every listener.
        bindViews(bodyView);
        // The listener only removes itself after the first layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener(new OneShotLayoutListener(this));
    }

    private void bindViews(View view) {
        avatar = (CircleImageView) view.findViewById(R.id.ivAvatar);
        author = (TextView) view.findViewById(R.id.tvAuthor);
        level = (TextView) view.findViewById(R.id.tvLevel);
        publishTime = (TextView) view.findViewById(R.id.tvPublishTime);
        // Looked up from this view rather than from the inflated body; it still resolves because
        // bodyView was added as a child before bindViews runs.
        readCount = (TextView) findViewById(R.id.tv_read_count);
        delete = (TextView) view.findViewById(R.id.tv_delete);
        edit = (TextView) view.findViewById(R.id.tv_edit);
        title = (TextView) view.findViewById(R.id.tvTitle);
        attachmentContainer = (ViewGroup) DocumentOpener.findView(NoteBodyView.this, R.id.view_attachments);
        contentView = (ContentView) view.findViewById(R.id.vContent);

        updateTip = (TextView) view.findViewById(R.id.TvTopicEditTip);
        updateTip.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);

        praiseUserLayout = (RelativeLayout) view.findViewById(R.id.rlPraiseUser);
        praiseUserText = (TextView) view.findViewById(R.id.tvPraiseUser);

        replyOrderButton = (Button) view.findViewById(R.id.btnReplyOrder);
        loadAllView = view.findViewById(R.id.viewLoadAll);

        rewardButton = (Button) view.findViewById(R.id.btnReward);
        rewardTag = (TextView) view.findViewById(R.id.tvRewardTag);
        // Hidden at start when rewards are disabled app-wide; setData later sets the button per
        // note from the same flag and from the creator check.
        if(!AppConfig.rewardEnabled){
            rewardButton.setVisibility(GONE);
        }
        bindListeners();
    }

    /**
     * Title and content share this view's onClick, which sends both to notifyBodyClick. Their long
     * presses differ: the content opens the copy popup, while the title's long press is only
     * consumed.
     */
    private void bindListeners() {
        delete.setOnClickListener(new DeleteClickListener(this));
        edit.setOnClickListener(new EditClickListener(this));
        title.setOnClickListener(this);

        contentView.setOnClickListener(this);
        contentView.setContentItemListener(new ContentItemAdapter(this));
        title.setOnLongClickListener(new TitleLongClickListener(this));
        contentView.setOnLongClickListener(new ContentLongClickListener(this));
        replyOrderButton.setOnClickListener(new ReplyOrderClickListener(this));

        loadAllView.setOnClickListener(new LoadAllClickListener(this));

        rewardButton.setOnClickListener(new RewardClickListener(this));
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setReplyOrder(int replyOrder) {
        // 0 shows the ascending icon; any other value shows the descending one.
        if (replyOrder == 0) {
            replyOrderButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic_reply_order_asc), null, null, null);
        } else {
            replyOrderButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic_reply_order_desc), null, null, null);
        }
    }

    public void setReplyOrderVisible(boolean visible) {
        // Read-only mode overrides the caller and hides the button, so setFrom must run first for
        // this check to apply.
        if (from == CommonConstants.FROM_READ_ONLY) {
            replyOrderButton.setVisibility(View.GONE);
        } else {
            replyOrderButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setReplyOrderEnable(boolean enable) {
        replyOrderButton.setEnabled(enable);
    }

    public void setContentItemListener(NoteListener l) {
        contentItemListener = l;
    }

    private NoteListener contentItemListener;

    /**
     * 在正文上方弹出复制菜单
     */
    final void showCopyPopup() {

        // The body-click callback fires before the checks below, so the host is notified even when
        // no popup follows.
        if (noteBodyListener != null) {
            noteBodyListener.onBodyClick();
        }
        // No popup without a bound note, or when the content has no text, since there is nothing
        // to copy.
        if (noteInfo == null
                || StringUtils.isEmpty(contentView.getContentItems().getTxtContentText())) {
            return;
        }
        // Highlights the content while the popup is open; PopupDismissListener sets it back to
        // white.
        contentView.setBackgroundColor(0xff999999);
        int resId = R.layout.pw_toolbar_1;
        @SuppressLint("InflateParams") View popView = inflater.inflate(resId, null);
        LinearLayout itemsLayout = (LinearLayout) popView.findViewById(R.id.llItems);
        // Focusable, with a background drawable and outside touches enabled, so a tap outside the
        // popup or the back key closes it and the dismiss listener restores the background.
        final PopupWindow pWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        final ColorDrawable dw = new ColorDrawable(context.getResources().getColor(
                android.R.color.transparent));
        pWindow.setBackgroundDrawable(dw);
        pWindow.setOutsideTouchable(true);
        pWindow.setOnDismissListener(new PopupDismissListener(this));
        Button copyBtn = (Button) popView.findViewById(R.id.btn);
        copyBtn.setText("复制");
        copyBtn.setOnClickListener(new CopyClickListener(this, pWindow));
        // Measured with unspecified specs so its natural height is known before showing, because
        // the window has no size until it is laid out.
        popView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        popView.getMeasuredWidth();
        int height = popView.getMeasuredHeight();
        Rect rect = new Rect();
        // If the content is not visible, rect stays empty with top 0, so posY starts negative and
        // the clamp below applies.
        if (contentView.getVisibility() == View.VISIBLE) {
            contentView.getGlobalVisibleRect(rect);
        }
        // Places the popup just above the content's top edge on screen; for example, content top
        // 400 px and popup height 120 gives 280. Anything higher than 30dp is clamped: content top
        // 100 with height 120 gives -20, which becomes dp2px(30).
        int posY = rect.top - height;
        int minTop = DensityUtils.dp2px(getContext(), 30);
        if (posY < minTop) {
            posY = minTop;
        }

        pWindow.showAtLocation(NoteBodyView.this, Gravity.TOP, 0, posY);
        PopupManager.getInstance().register(pWindow);
    }

    final void copyContent() {
        // Uses the android.text ClipboardManager; when StringUtils.isEmpty reports the text empty,
        // an empty string is copied.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String content = contentView.getContentItems().getTxtContentText();
        cmb.setText(StringUtils.isEmpty(content) ? "" : content);
    }

    public void setData(NoteInfo noteInfo) {
        // A null note is stored too, which makes showCopyPopup return early while the views keep
        // the previous note's contents.
        this.noteInfo = noteInfo;
        if (noteInfo != null) {
            ContentItems content = null;
            // Fresh content items are built from the raw content string; they are handed to
            // contentView only after the header fields are filled.
            content = new ContentItems(getContext());
            content.setContentText(noteInfo.getContent());
            // A new listener per call captures this note, so the praise list opens for the note
            // currently shown.
            praiseUserLayout.setOnClickListener(new NoteDetailClickListener(this, noteInfo));

            if (!StringUtils.isEmpty(noteInfo.getPhoto())) {
                // Placeholder shown until the asynchronous load delivers a bitmap.
                avatar.setImageResource(R.drawable.icon_user_head_portrait);
                String url = noteInfo.getPhoto();
                String path = FileNameUtils.getLocalPath(url);
                File file = new File(path);
                // A cached file at the URL's local path is decoded first, and AvatarLoadCallback
                // goes to the network if that decode yields null; a missing file goes straight to
                // the network load.
                if (file.exists()) {
                    imageLoader.loadImage(Uri.fromFile(file).toString(), imageSize,
                            displayOptions, new AvatarLoadCallback(NoteBodyView.this, url, path), null);
                } else {
                    loadAvatar(avatar, url, path);
                }
            }
            avatar.setOnClickListener(new AvatarClickListener(NoteBodyView.this));

            author.setText(noteInfo.getCreaterName());
            author.setOnClickListener(new AuthorClickListener(NoteBodyView.this));
            // formatDate leaves out the year for notes from the current year.
            publishTime.setText(formatDate(noteInfo.getCreateTime()));
            //正则表达式匹配标题中的网址
            String reg = "((http[s]{0,1}|ftp)://)?(((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))(:\\d+)?)|(([a-zA-Z0-9\\-]+\\.)+((hk)|(tw)|(cn\\.com)|(com\\.cn)|(com)|(top)|(cn)|(wang)|(net)|(org)|(co)|(cc)|(me)|(pw)|(la)|(asia)|(biz)|(mobi)|(name)|(info)|(tm)|(tv)|(tel)|(us)|(website)|(host)|(press)|(ren)))(:\\d+)?)(/[a-zA-Z0-9\\.\\-~!@#$%^&#$%^&amp;*+?:_/=&#$%^&amp;*+?:_/=&lt;&#$%^&amp;*+?:_/=&lt;&gt;]*)?";

            title.setText(noteInfo.getTitle());
            Linkify.addLinks(title, Pattern.compile(reg), "http://");
            title.setMovementMethod(LinkMovementMethod.getInstance());
            readCount.setText("阅读:" + noteInfo.getReadPersonCount());
            // Blue when someone has read the note, grey at zero; the reader-list listener below is
            // attached only in the non-zero case and only when the context is a BaseActivity.
            if (noteInfo.getReadPersonCount() > 0) {
                readCount.setTextColor(0xff0099ff);
            } else {
                readCount.setTextColor(0xff999999);
            }

            if (context instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) context;
                if (noteInfo.getReadPersonCount() > 0) {
                    readCount.setOnClickListener(new ReadCountClickListener(NoteBodyView.this, baseActivity));
                }
            }
            //-----------------------------------------------------------------------转换笔记的内容
            contentView.setContentItems(content);
            noteInfo.getAttachment0();
            // showAttachments reads the list from the noteInfo field, so it has to run after the
            // assignment at the top of this method.
            showAttachments();

            // The update notice shows only when the note carries update text.
            if (StringUtils.isEmpty(this.noteInfo.getUpdateText())) {
                updateTip.setVisibility(GONE);
            } else {
                updateTip.setText(this.noteInfo.getUpdateText());
                updateTip.setVisibility(View.VISIBLE);
            }

            // Read-only mode hides the praise row instead of filling it.
            if (from == CommonConstants.FROM_READ_ONLY) {
                praiseUserLayout.setVisibility(View.GONE);
            } else {
                setPraiseUsers(noteInfo);
            }

            String userId = ApiUrls.getUserId(getContext());
            // Assumes getCreaterId is non-null. The creator gets delete and edit and never the
            // reward button; other users get the reward button only when rewards are enabled.
            if (noteInfo.getCreaterId().equals(userId)) {
                delete.setVisibility(VISIBLE);
                edit.setVisibility(VISIBLE);
                rewardButton.setVisibility(View.GONE);
            } else {
                delete.setVisibility(GONE);
                edit.setVisibility(GONE);
                rewardButton.setVisibility(AppConfig.rewardEnabled ? VISIBLE : GONE);
            }

            //查询本地笔记
            note = noteService.getNote(this.noteInfo.getCid());
            // Editable needs a local copy of the note, an edit status other than 2 and a source
            // that is not read-only; notifyBodyClick uses this flag to decide between edit and
            // body click.
            editable = note != null && note.getEditStatus() != 2 && from != CommonConstants.FROM_READ_ONLY;
            ApiUrls.getUserId(context);
        }
    }

    private void showAttachments() {
        List<Attachment> attachments = noteInfo.getAttachment();
        // A null list leaves the container unchanged; a non-null list, even an empty one, clears
        // it first so repeated setData calls do not stack rows.
        if (attachments != null) {
            attachmentContainer.removeAllViews();
            for (Attachment att : attachments) {
                attachmentContainer.addView(createAttachmentView(att));
            }
        }
    }

    /**
     * Builds a display-only row: delete hidden, arrow shown, top divider hidden, and the
     * long-press menu from AttachmentMenu attached to its attachment view.
     */
    private AttachmentItemView createAttachmentView(final Attachment attachment) {
        AttachmentItemView attachmentItemView = new AttachmentItemView(context);
        attachmentItemView.deleteButton.setVisibility(View.GONE);
        attachmentItemView.rightArrow.setVisibility(View.VISIBLE);
        attachmentItemView.setAttachment(attachment, true);
        attachmentItemView.topLine.setVisibility(View.GONE);
        AttachmentMenu.setLongClickMenu(attachmentItemView.attachmentView, attachment);

        return attachmentItemView;
    }

    public void setRewardCount(String userName, int visitCount) {
        // Zero hides the tag. Otherwise only the count phrase after the name is clickable: a
        // 4-character name gives a span from index 4 to the end. userName must be non-null because
        // its length sets the span start.
        if (visitCount == 0) {
            rewardTag.setVisibility(View.GONE);
        } else {
            String text = userName +String.format("%d人打赏", visitCount);
            ClickableSpan clickableSpan = new RewardClickableSpan(NoteBodyView.this, visitCount);
            SpannableString sp = new SpannableString(text);
            sp.setSpan(clickableSpan, userName.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardTag.setText(sp);
            rewardTag.setMovementMethod(LinkMovementMethod.getInstance());
            rewardTag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks the host implements; the listener classes in this package call them, each after
     * checking that a listener is set.
     */
    public interface NoteBodyListener {
        void onAuthorClick();

        /**
         * Receives the count stored in RewardClickableSpan when the reward text is tapped.
         */
        void onRewardClick(int rewardCount);

        void onReplyOrderClick();

        void onLoadAllClick();

        /**
         * Called by RewardClickListener when the reward button is pressed.
         */
        void onPraiseClick();

        void onDeleteClick();

        /**
         * Called by showCopyPopup on every call, by the avatar listener, and by notifyBodyClick
         * when the note is not editable.
         */
        void onBodyClick();

        /**
         * Reached only through notifyEdit, either from the edit label or from a body tap on an
         * editable note.
         */
        void onEditClick();

    }

    //------------------整篇笔记的编辑状态-------start----------------
    private Note note; //本地笔记
    private boolean editable = false; //笔记是否可编辑

    final void notifyEdit() {
        if (noteBodyListener != null) {
            noteBodyListener.onEditClick();
        }
    }

    //------------------整篇笔记的编辑状态-------end-----------------------------

    public void notifyBodyClick() {
        // On an editable note any title, content, text or image tap becomes an edit request
        // instead of a body click.
        if (editable) {
            notifyEdit();
        } else {
            if (noteBodyListener != null) {
                noteBodyListener.onBodyClick();
            }
        }
    }

    public void setNoteBodyListener(NoteBodyListener l) {
        noteBodyListener = l;
    }

    /**
     * 点赞
     */
    public void setPraiseUsers(NoteInfo noteInfo) {
        String praiseName = "";
        SpannableString spanString = null;
        List<PraiseUser> praiseUsers = noteInfo.getPraise_users();
        if (praiseUsers != null && !praiseUsers.isEmpty()) {
            // Joins at most the first three names; for example, two users give A、B and five users
            // give A、B、C, with the total count added after the names below.
            for (int i = 0; i < praiseUsers.size(); i++) {
                if (i >= 3) {
                    break;
                }
                PraiseUser praiseUser = praiseUsers.get(i);
                String name = praiseUser.getUname();
                if (name != null) {
                    // A name gets the separator only if it is among the first two and is not the
                    // last in the list, so the third name, or a shorter list's last name, ends
                    // without one.
                    if (i < 2 && i < praiseUsers.size() - 1) {
                        praiseName += name + "、";
                    } else {
                        praiseName += name;
                    }
                }
            }
            // A trailing space separates the names from the suffix, and praiseName.length() after
            // this line is the boundary for the color spans.
            praiseName += " ";
            // Up to three praises shows only the suffix; more inserts the total, so a count of 7
            // gives the names followed by 等7人赞过.
            if (noteInfo.getPraise_count() <= 3) {
                spanString = new SpannableString(praiseName + "赞过");
            } else {
                spanString = new SpannableString(praiseName + "等" + noteInfo.getPraise_count() + "人赞过");
            }
            // The names and trailing space are grey and the suffix is blue, so the two spans meet
            // exactly at praiseName.length().
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF666666"));
            spanString.setSpan(foregroundColorSpan, 0, praiseName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF0099FF"));
            spanString.setSpan(foregroundColorSpan, praiseName.length(), spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            praiseUserText.setText(spanString);

            // The row is made visible only here; with no users the text is cleared but the row's
            // visibility stays as it was.
            praiseUserLayout.setVisibility(View.VISIBLE);
        } else {
            praiseUserText.setText("");
        }
    }

    public void setPraisePanelVisiable(int visibility) {
        praiseUserLayout.setVisibility(visibility);
    }

    public void setPraiseState(int state) {
    }

    /**
     * 加载头像并缓存到本地
     */
    final void loadAvatar(ImageView imageView, String url, String path) {
        // Network load; on success AvatarCacheCallback shows the bitmap and saves it to path,
        // where the file check in setData finds it next time.
        imageLoader.loadImage(url, imageSize, displayOptions,
                new AvatarCacheCallback(NoteBodyView.this, imageView, path), null);
    }

    /**
     * 获取相对时间
     */
    @SuppressWarnings("unused")
    private String formatRelativeTime(long time) {
        long currentTime = System.currentTimeMillis();
        long difTime = currentTime - time;
        if (difTime <= (60 * 1000)) {
            return "刚刚";
        } else if (difTime < (60 * 60 * 1000)) {
            return (difTime / 60000) + "分钟前";
        } else if (difTime < (24 * 60 * 60 * 1000)) {
            return (difTime / 3600000) + "小时前";
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy");
            String curYear = format.format(new Date()).toString();
            String postTime = format.format(new Date(time)).toString();
            if (curYear.equals(postTime)) {
                return new SimpleDateFormat("MM-dd").format(new Date(time)).toString();
            } else {
                return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)).toString();
            }
        }
    }

    /**
     * 格式化日期
     */
    private String formatDate(long time) {
        // Compares the formatted years of now and of the note time, using the device's default
        // time zone; a note from the current year shows month, day and time, and an older one also
        // shows its year.
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String curYear = format.format(new Date()).toString();
        String topicYear = format.format(new Date(time)).toString();
        if (curYear.equals(topicYear)) {
            return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time)).toString();
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)).toString();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title and the content register this view as their click listener, so other ids
        // fall through to default.
        switch (v.getId()) {
            case R.id.tvTitle:
            case R.id.vContent:
                notifyBodyClick();
                break;
            default:
                break;
        }
    }

    public void setLoadAllVisibility(int visiability) {
        if (loadAllView != null) {
            loadAllView.setVisibility(visiability);
        }
    }
}
