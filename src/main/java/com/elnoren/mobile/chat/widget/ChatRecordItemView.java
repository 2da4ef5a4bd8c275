/*
 * Renders one chat history row from a ChatMessageHolder: either a centred tip line or a message
 * bubble on the received or the sent side. bind clears the previous state and decides between the
 * two. For a bubble it re-finds the children of the side it picked through findView, which hides
 * each one. updateStatus then shows only the body view that matches the message type, sends read
 * receipts, and draws the sent status. Attachments come either from AttachmentCache or from an
 * async task on a shared thread pool. The row registers itself as the download callback for image
 * and voice bodies and posts the outcome to the chatting activity's UI thread.
 */
package com.elnoren.mobile.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.core.util.DensityUtils;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatMessageHolder;
import com.elnoren.mobile.chat.ChatMessageTip;
import com.elnoren.mobile.chat.conversation.VoicePlayer;
import com.elnoren.mobile.chat.image.ImageLoadTask;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.util.AtMentionSpans;
import com.elnoren.mobile.chat.util.AttachmentCache;
import com.elnoren.mobile.chat.util.BitmapCache;
import com.elnoren.mobile.chat.util.ChatDateUtil;
import com.elnoren.mobile.chat.util.MediaPathUtils;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.chat.util.TipSpanBuilder;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.util.LinkTextHelper;
import com.fanzhou.util.AvatarLoader;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ChatRecordItemView extends LinearLayout implements EMCallBack {

    private TextView timeView;
    private ViewGroup contentLayout;
    private TextView tipView;

    private View fromView;
    private View toView;

    private ViewGroup messageLayout;
    /**
     * The holder from the last bind; its selected flag decides whether the timestamp header is
     * shown.
     */
    private ChatMessageHolder item;
    private TextView userNameView;
    /**
     * Reassigned on every bind to the avatar inside the chosen side, so it points into fromView or
     * toView depending on direction.
     */
    public ImageView iconView;
    ProgressBar progressBar;
    ImageView statusIcon;
    private TextView statusText;
    TextMessageView textMessageView;
    private VoiceMessageView voiceMessageView;
    private ImageMessageView imageMessageView;
    AttachmentMessageView attachmentView;
    private AttachmentMessageView courseAttachmentView;
    private AttachmentMessageView packetAttachmentView;
    /**
     * Null when the holder carries only tip text; bind then stops before any message view is
     * touched.
     */
    EMMessage message;
    /**
     * Stays null when the view's context is not a ChattingActivity; custom tips are then skipped
     * and download callbacks do nothing.
     */
    ChattingActivity chattingActivity;

    public ChatRecordItemView(Context context) {
        super(context);
    }

    public ChatRecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // findView hides each of these as it finds them, so the row starts with everything gone
        // until bind turns parts back on.
        timeView = findView(this, R.id.tv_time);
        contentLayout = findView(this, R.id.ll_chat_message);
        tipView = findView(this, R.id.tv_tip);
        fromView = findView(this, R.id.view_item_from);
        toView = findView(this, R.id.view_item_to);

        if (getContext() instanceof ChattingActivity) {
            chattingActivity = (ChattingActivity) getContext();
        }

    }

    /**
     * Returns true when the row shows only a tip (no message, or a custom tip that applies) and
     * false when a message bubble is shown. Every top-level part is hidden first so nothing from
     * an earlier bind stays visible.
     */
    public boolean bind(ChatMessageHolder holder) {
        this.item = holder;
        this.message = holder.message;

        fromView.setVisibility(GONE);
        toView.setVisibility(GONE);
        timeView.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        // A null or empty holder.text hides the tip line; it may stay visible alongside a bubble
        // when the custom-tip branch below falls through.
        setTipMsg(holder.text);

        if (message == null) {
            return true;
        }

        String infoStr = message.getStringAttribute("chatMessageTip", null);
        if (!TextUtils.isEmpty(infoStr)
                && chattingActivity != null) {//自定义消息提示
            Gson gson = new Gson();
            ChatMessageTip messageTip = gson.fromJson(infoStr, ChatMessageTip.class);
            // A tip that does not apply to the current owner status falls through, and the message
            // is drawn as a normal bubble instead.
            if (messageTip.isShowTip(chattingActivity.isGroupOwner())) {
                setTipMsg(messageTip);
                return true;
            }
        }

        contentLayout.setVisibility(VISIBLE);

        // Received messages use the left-hand layout; every other direction uses the sent layout.
        View parentLayout = message.direct == EMMessage.Direct.RECEIVE ? fromView
                : toView;
        initMessageViews(parentLayout);
        updateStatus();

        return false;
    }

    /**
     * Red-packet tips get a span with LinkMovementMethod so that clickable spans in it respond to
     * taps; other tips are parsed as HTML. An empty message hides the line.
     */
    public void setTipMsg(ChatMessageTip messageTip) {
        String tip = messageTip.getMsg();
        if (!TextUtils.isEmpty(tip)) {
            tipView.setVisibility(VISIBLE);
            if (messageTip.getType() == ChatMessageTip.TYPE_RED_PACKET) {
                Spannable span = TipSpanBuilder.buildSpan(getContext(), messageTip);
                tipView.setText(span);
                tipView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tipView.setText(Html.fromHtml(tip));
            }
        } else {
            tipView.setVisibility(GONE);
        }
    }

    public void setTipMsg(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            tipView.setVisibility(VISIBLE);
            tipView.setText(tip);
        } else {
            tipView.setVisibility(GONE);
        }
    }

    /**
     * An empty URL leaves the current image, which updateStatus has already reset to the default
     * group avatar.
     */
    public void setPicUrl(String picUrl) {
        if (!TextUtils.isEmpty(picUrl)) {
            AvatarLoader.load(getContext(), iconView, picUrl);
        }
    }

    /**
     * userNameView is null until initMessageViews has run, and stays null if the chosen layout
     * lacks tv_user_name; the call is then ignored.
     */
    public void setUserName(String userName) {
        if (userNameView != null) {
            userNameView.setVisibility(VISIBLE);
            userNameView.setText(userName);
        }
    }

    /**
     * Each child found through findView starts hidden. Only the message container, the avatar and
     * the side layout itself are turned on here; the body view is chosen later in updateStatus. A
     * null layout leaves the fields pointing at the previous side.
     */
    private void initMessageViews(View layoutView) {
        if (layoutView != null) {
            statusIcon = findView(layoutView, R.id.iv_status);
            statusText = findView(layoutView, R.id.tv_status);
            textMessageView = findView(layoutView, R.id.v_text_message);
            imageMessageView = findView(layoutView, R.id.v_image_message);
            attachmentView = findView(layoutView, R.id.v_attachment_message);
            courseAttachmentView = findView(layoutView, R.id.v_attachment_course_message);
            packetAttachmentView = findView(layoutView, R.id.v_attachment_packet_message);
            iconView = findView(layoutView, R.id.iv_icon);
            messageLayout = findView(layoutView, R.id.vg_message);
            messageLayout.setVisibility(VISIBLE);
            voiceMessageView = findView(layoutView, R.id.v_voice_message);
            progressBar = findView(layoutView, R.id.pb_status);
            iconView.setVisibility(VISIBLE);
            userNameView = findView(layoutView, R.id.tv_user_name);
            layoutView.setVisibility(VISIBLE);
        }
    }

    private void updateStatus() {
        // The tag holds the pending attachment JSON only while a load started by this bind is
        // running; loadAttachment sets it again.
        setTag(null);
        if (message == null) return;
        if (item.selected) {
            timeView.setVisibility(VISIBLE);
            CharSequence date = ChatDateUtil.formatDate(message.getMsgTime());
            timeView.setText(date);
        } else {
            timeView.setVisibility(GONE);
        }

        iconView.setImageResource(R.drawable.ic_default_group_avatar);

        // A text message that carries an "attachment" attribute is drawn as an attachment card
        // instead of text. Types other than text, image and voice show no body.
        String attachmentStr = message.getStringAttribute("attachment", null);
        switch (message.getType()) {
            case TXT:
                if (TextUtils.isEmpty(attachmentStr)) {
                    showTextMessage();
                } else {
                    loadAttachment(message.getMsgId(), attachmentStr);
                }
                break;
            case IMAGE:
                showImageMessage(message);
                break;
            case VOICE:
                showVoiceMessage();
                break;
        }

        if (message.direct == EMMessage.Direct.RECEIVE) {
            iconView.setOnClickListener(new ProfileClickListener(this));
            //设置会话已读
            if (!message.isAcked
                    && message.getChatType() != EMMessage.ChatType.GroupChat
                    && message.getType() != EMMessage.Type.VOICE) {
                try {
                    EMChatManager.getInstance().ackMessageRead(message.getFrom(),
                            message.getMsgId());
                    message.setAcked(true);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        } else {
            iconView.setOnClickListener(new ProfileClickListener(this));
            // CREATE is treated like INPROGRESS, so a message that is not yet sent shows the
            // spinner too.
            if (message.status == EMMessage.Status.INPROGRESS || message.status == EMMessage.Status.CREATE) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (message.status == EMMessage.Status.SUCCESS) {//设置状态
                // Group chats show no read label. One-to-one chats show a grey read label or a
                // blue unread label, depending on isAcked.
                if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                    statusText.setVisibility(GONE);
                } else {
                    statusText.setVisibility(VISIBLE);
                    statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    statusText.setTextSize(14);
                    statusText.setOnClickListener(null);
                    if (message.getChatType() != EMMessage.ChatType.GroupChat) {
                        if (message.isAcked()) {
                            statusText.setText("已读");
                            statusText.setTextColor(0xff999999);
                        } else {
                            statusText.setText("对方未读");
                            statusText.setTextColor(0xff0099FF);
                        }
                    }
                }
                progressBar.setVisibility(View.GONE);
            } else if (message.status == EMMessage.Status.FAIL) {
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(VISIBLE);
                statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_resend, 0, 0, 0);
                statusText.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 2));
                statusText.setTextColor(0xff666666);
                statusText.setTextSize(12);
                statusText.setText("重发");
                statusText.setOnClickListener(new ExpandClickListener(this));
            }
        }
    }

    /**
     * Hides the view as a side effect. T is unchecked and inferred from the assignment target, so
     * a wrong type fails with ClassCastException at the caller. Returns null when the id is
     * absent.
     */
    public <T extends View> T findView(View parent, int resId) {
        View view = ViewUtils.findViewById(parent, resId);
        if (view != null) {
            view.setVisibility(GONE);
        }
        return (T) view;
    }

    private void showTextMessage() {
        textMessageView.setVisibility(VISIBLE);
        // This local shadows the message field, which is therefore reached through this.message
        // below.
        String message = ((TextMessageBody) this.message.getBody()).getMessage();
        Spannable span = SmileUtils.getSmiledText(getContext(), message);
        try {
            // If reading the mention info throws, the catch below keeps the span without mention
            // colouring.
            String atInfoStr = this.message.getStringAttribute("atToInfo");
            if (!TextUtils.isEmpty(atInfoStr)) {
                // Mentions are dark grey in received bubbles and white in sent ones, so they stay
                // readable on each bubble background.
                int atColor = this.message.direct == EMMessage.Direct.RECEIVE ? 0xFF333333 : 0xFFFFFFFF;
                span = AtMentionSpans.apply(span, atInfoStr, atColor);
            }
        } catch (EaseMobException e) {
        }
        TextCallbackListener callback = new TextCallbackListener(this);
        // The same callback instance serves link handling and the long-press menu.
        LinkTextHelper.setLinkText(getContext(), textMessageView.contentView, span, callback);
        textMessageView.contentView.setOnLongClickListener(new LongPressListener(this, callback));
    }

    /**
     * Static, so every row shares one pool; a cached pool creates threads on demand and reuses
     * idle ones.
     */
    private static Executor executor = Executors.newCachedThreadPool();

    private void loadAttachment(String messageKey, String attachmentStr) {
        // Entries are keyed by message id. A hit is shown at once, with no tag and no task.
        Attachment cacheAttachment = AttachmentCache.getInstance().get(messageKey);
        if (cacheAttachment != null) {
            showAttachment(cacheAttachment);
        } else {
            setTag(attachmentStr);
            new AttachmentLoadTask(this, attachmentStr, messageKey)
                    .executeOnExecutor(executor, new Void[0]);
        }
    }

    void showAttachment(Attachment attachment) {
        AttachmentMessageView attachmentMsgView = attachmentView;
        // Any type other than 15, 8 or 19 uses the general attachment view.
        if (attachment.getAttachmentType() == 15 || attachment.getAttachmentType() == 8) {//课程
            attachmentMsgView = courseAttachmentView;
        } else if (attachment.getAttachmentType() == 19) {//红包
            attachmentMsgView = packetAttachmentView;
        }
        attachmentMsgView.setVisibility(VISIBLE);
        // setAttachment runs before the long-click listener is set, so the listener is bound to
        // the attachment now shown.
        attachmentMsgView.setAttachment(attachment);
        attachmentMsgView.setOnLongClickListener(new AttachmentLongClickListener(this, attachment));
    }

    private void showVoiceMessage() {
        voiceMessageView.setEmMessage(message);
        voiceMessageView.setVisibility(VISIBLE);
        voiceMessageView.setOnClickListener(new OpenAttachmentClickListener(this));
        voiceMessageView.setOnLongClickListener(new ChatRecordItemLongClickListener(this));
        // Only the message whose id matches VoicePlayer.playingMessageId gets the animated
        // drawable started; every other voice row shows the static last frame.
        if (VoicePlayer.playingMessageId != null
                && VoicePlayer.playingMessageId.equals(message.getMsgId())) {
            if (message.direct == EMMessage.Direct.RECEIVE) {
                voiceMessageView.iconView.setImageResource(R.drawable.voice_from_icon);
            } else {
                voiceMessageView.iconView.setImageResource(R.drawable.voice_to_icon);
            }
            // The cast relies on the resource set just above being an animation drawable.
            AnimationDrawable voiceAnimation = (AnimationDrawable) voiceMessageView.iconView
                    .getDrawable();
            voiceAnimation.start();
        } else {
            if (message.direct == EMMessage.Direct.RECEIVE) {
                voiceMessageView.iconView
                        .setImageResource(R.drawable.chatfrom_voice_playing_f3);
            } else {
                voiceMessageView.iconView.setImageResource(R.drawable.chatto_voice_playing_f3);
            }
        }

        if (message.direct == EMMessage.Direct.RECEIVE) {
            if (message.isListened()) {
                // 隐藏语音未播放标志
                statusIcon.setVisibility(View.INVISIBLE);
                // Listening is the moment a received voice counts as read, which is why
                // updateStatus skips voice messages.
                if (!message.isAcked()) {
                    try {
                        EMChatManager.getInstance().ackMessageRead(message.getFrom(),
                                message.getMsgId());
                        message.setAcked(true);
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                statusIcon.setVisibility(VISIBLE);
            }
            System.err.println("it is receive msg");
            if (message.status == EMMessage.Status.INPROGRESS) {
                progressBar.setVisibility(View.VISIBLE);
                System.err.println("!!!! back receive");
                FileMessageBody voiceBody = (FileMessageBody) message.getBody();
                // While the voice download runs, this row is the callback, so onSuccess or onError
                // updates it.
                voiceBody.setDownloadCallback(this);
            } else {
                progressBar.setVisibility(View.GONE);
            }

        } else {
            // For sent voice the status icon stays hidden in all three cases, and the spinner
            // shows only while the message is INPROGRESS. CREATE leaves both as findView left
            // them.
            if (message.status == EMMessage.Status.SUCCESS) {
                progressBar.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
            } else if (message.status == EMMessage.Status.FAIL) {
                progressBar.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
            } else if (message.status == EMMessage.Status.INPROGRESS) {
                progressBar.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The parameter shadows the field; updateStatus passes the same message.
     */
    private void showImageMessage(EMMessage message) {
        imageMessageView.setVisibility(VISIBLE);
        imageMessageView.setOnLongClickListener(new ChatRecordItemMenuLongClickListener(this));
        imageMessageView.setOnClickListener(null);
        imageMessageView.imageView.setImageResource(R.drawable.ic_default_chat_image);
        ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
        // The callback is registered for every image, whatever its status, so a download already
        // running reports back to this row.
        imgBody.setDownloadCallback(this);
        String remotePath = imgBody.getThumbnailUrl();
        if (message.direct == EMMessage.Direct.RECEIVE) {
            if (message.status == EMMessage.Status.INPROGRESS) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                imageMessageView.imageView.setImageResource(R.drawable.ic_default_chat_image);
                // Received images always load from a local thumbnail path derived from the remote
                // thumbnail URL.
                String localPath = MediaPathUtils.getThumbnailPath(remotePath);
                loadImage(imageMessageView, imgBody.getThumbnailUrl(), localPath);
            }
            return;
        }

        // For example, a localUrl that points to a deleted file becomes null. The body's local URL
        // is then cleared, and the path falls back to the thumbnail path derived from remotePath.
        String localPath = imgBody.getLocalUrl();
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (!file.isFile() || !file.exists()) {
                localPath = null;
            }
        }
        if (TextUtils.isEmpty(localPath)) {
            imgBody.setLocalUrl(null);
            if (!TextUtils.isEmpty(remotePath)) {
                localPath = MediaPathUtils.getThumbnailPath(remotePath);
            }
        }

        // With no remote thumbnail URL nothing is loaded, even if a local file exists, and the
        // placeholder stays.
        if (TextUtils.isEmpty(remotePath)) {
            progressBar.setVisibility(View.GONE);
        } else {
            loadImage(imageMessageView, remotePath, localPath);
            if (message.status == EMMessage.Status.SUCCESS) {
                progressBar.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);

            } else if (message.status == EMMessage.Status.FAIL) {
                progressBar.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
            } else if (message.status == EMMessage.Status.INPROGRESS) {
                statusIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Delegates to the view and passes the field message, not a parameter.
     */
    private boolean loadImage(ImageMessageView imageMessageView,
                              String thumbernailPath, String localPath) {
        return imageMessageView.loadImage(message, thumbernailPath, localPath);
    }

    /**
     * A cache hit sets the bitmap and makes the view clickable. A miss starts ImageLoadTask with
     * the key, both paths, the chat type, the view, the activity and the message. Both branches
     * return true. getContext() must be an Activity or the cast throws.
     */
    private boolean loadImageBitmap(String cacheKey, ImageMessageView messageView, final String pathLoad,
                                    final String remotePath, final EMMessage message) {
        ImageView imageView = messageView.imageView;

        Log.d("###", "local = " + pathLoad + " remote: " + remotePath);
        //先判断图片是否在缓存中
        Bitmap thumbnailBitmap = BitmapCache.getInstance().get(cacheKey);
        if (thumbnailBitmap != null) {
            imageView.setImageBitmap(thumbnailBitmap);
            messageView.setClickable(true);
            return true;
        } else {
            //开启一个异步任务去获取图片
            new ImageLoadTask().execute(cacheKey, pathLoad, remotePath, message.getChatType(),
                    messageView, (Activity) getContext(), message);
            return true;
        }
    }

    /**
     * Download success for an image or voice body registered above. View work is posted to the
     * activity's UI thread, and with no ChattingActivity the result is dropped.
     */
    @Override
    public void onSuccess() {
        if (chattingActivity != null) {
            chattingActivity.runOnUiThread(new HideAndNotifyTask(this));
        }
    }

    @Override
    public void onError(int i, String s) {
        if (chattingActivity != null) {
            chattingActivity.runOnUiThread(new HideViewTask(this));
        }
    }

    @Override
    public void onProgress(int i, String s) {
    }

}
