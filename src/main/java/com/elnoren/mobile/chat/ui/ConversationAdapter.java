package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.util.ChatDateUtil;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.group.widget.GroupHead;
import com.elnoren.mobile.util.RichTextUtil;
import com.fanzhou.util.DensityUtils;

import java.util.List;
import java.util.regex.Pattern;

public class ConversationAdapter extends BaseAdapter {
    private Context context;
    private List<ConversationInfo> conversations;
    protected ConversationActionListener listener;
    private boolean showAddFriend = false;
    private FriendListManager friendHelper;

    public ConversationAdapter(Context mContext, List<ConversationInfo> conversations) {
        this.conversations = conversations;
        this.context = mContext;
        friendHelper = new FriendListManager(mContext);
    }

    public void setListener(ConversationActionListener listener) {
        this.listener = listener;
    }

    public void setShowAddFriend(boolean showAddFriend) {
        this.showAddFriend = showAddFriend;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return getConversation(position);
    }

    public ConversationInfo getConversation(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ConversationViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_list_item, null);
            holder = new ConversationViewHolder(convertView);
            holder.adapter = this;
            convertView.setTag(holder);
        } else {
            holder = (ConversationViewHolder) convertView.getTag();
        }
        final ConversationInfo info = getConversation(position);
        holder.bind(info);
        return convertView;
    }

    public class ConversationViewHolder {
        ConversationAdapter adapter;

        public View containerView;
        public CheckBox selectBox;

        public View imageArea;
        public GroupHead iconHead;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public TextView topView;
        public TextView deleteView;
        public TextView unreadCountView;

        private TextView topTagView;
        private TextView fromView;
        private TextView tipView;
        private ImageView courseTagView;
        private TextView unreadTagView;
        public View checkArea;

        public ConversationViewHolder(View convertView) {
            containerView = ViewUtils.findView(convertView, R.id.itemContainer);
            selectBox = (CheckBox) ViewUtils.findView(convertView, R.id.cb_selected);

            imageArea = ViewUtils.findView(convertView, R.id.fl_imageView);
            iconHead = (GroupHead) ViewUtils.findView(convertView, R.id.iv_icon);
            nameView = (TextView) ViewUtils.findView(convertView, R.id.tvName);
            timeView = (TextView) ViewUtils.findView(convertView, R.id.tvTime);
            contentView = (TextView) ViewUtils.findView(convertView, R.id.tvContent);
            topView = (TextView) ViewUtils.findView(convertView, R.id.tvTop);
            deleteView = (TextView) ViewUtils.findView(convertView, R.id.tvDelete);
            unreadCountView = (TextView) ViewUtils.findView(convertView, R.id.tv_unread_count);

            topTagView = (TextView) ViewUtils.findView(convertView, R.id.tvTopTag);
            fromView = (TextView) ViewUtils.findView(convertView, R.id.tvFrom);
            tipView = (TextView) ViewUtils.findView(convertView, R.id.tvTip);
            courseTagView = (ImageView) ViewUtils.findView(convertView, R.id.iv_course_tag);
            unreadTagView = (TextView) ViewUtils.findView(convertView, R.id.tv_unread_tag);
            checkArea = ViewUtils.findView(convertView, R.id.vCheckArea);
        }


        public void bind(final ConversationInfo info) {
            timeView.setText(ChatDateUtil.formatTime(info.getLastMsgTime()));

            loadAvatar(info);

            //会话Tag标签
            if (TextUtils.isEmpty(info.getTag())) {
                tipView.setVisibility(View.GONE);
            } else {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(info.getTag());
            }

            bindTitleAndContent(info);

            if (info.getType() == ConversationInfo.TYPE_CHAT_SINGLE && listener != null) {
                imageArea.setOnClickListener(new ImageClickListener(this, info));
            } else {
                imageArea.setClickable(false);
            }

            int type = info.getType();

            //未读消息
            int unReadCount = info.getUnReadCount();
            unreadTagView.setVisibility(View.GONE);
            unreadCountView.setVisibility(View.GONE);
            if (unReadCount > 0) {
                if (info.isNoDisturbing()) {
                    unreadTagView.setVisibility(View.VISIBLE);
                } else {
                    unreadCountView.setVisibility(View.VISIBLE);
                    if (unReadCount > 99 && type != 1 && type != 2 && type != 11) {
                        unreadCountView.setText("99+");
                    } else {
                        unreadCountView.setText(unReadCount + "");
                    }
                }
            }

            boolean showDelete = (type == 1 || type == 2 || type == 11);
            boolean showTop = false;

            //展示加好友Tag标签
            if (showAddFriend) {
                topTagView.setVisibility(View.GONE);
                if ((info.getType() == ConversationInfo.TYPE_CHAT_SINGLE
                        || info.getType() == ConversationInfo.TYPE_PERSON
                        || info.getType() == ConversationInfo.TYPE_CONTACTS
                        || info.getType() == ConversationInfo.TYPE_PERSON_SERACH) && !friendHelper.isFriend(info.getId())) {
                    topTagView.setVisibility(View.VISIBLE);
                    topTagView.setText("+好友");
                    topTagView.setOnClickListener(new AddFriendClickListener(this, info));
                }
            }

            //当前展示的是 “置顶”
            if (info.getTop() == 0 || info.getTop() == 1) {
                topTagView.setVisibility(View.GONE);
            } else {
                topTagView.setText("置顶");
                topTagView.setVisibility(View.VISIBLE);
            }

            //展示操作区“置顶”
            if (info.getTop() == 1 || info.getTop() == 2) {
                topView.setText(info.getTop() == 2 ? "取消置顶" : "置顶");
                showTop = true;
            }

            updateMargins(showTop, showDelete);

            //标记来源
            bindFrom(info);

            //添加操作监听
            bindClickListeners(info);
        }

        private void loadAvatar(ConversationInfo info) {
            iconHead.setVisibility(View.VISIBLE);
            if (info.getImageResourse() > 0) {
                iconHead.setImageResource(info.getImageResourse());
            } else if (info.getListPic() != null) {
                iconHead.setPhotoList(info.getListPic());
            } else if (!TextUtils.isEmpty(info.getPic())) {
                String imageUrl = info.getPic();
                if(imageUrl.contains("origin")) {
                    imageUrl = imageUrl.replace("origin", "100_100cQ50");
                } else if(imageUrl.contains("star3")) {
                    Pattern pattern = Pattern.compile("[1-9][0-9]+_[1-9][0-9]+[c|f]*[Q50]*");
                    imageUrl = pattern.matcher(imageUrl).replaceFirst("100_100c");
                }
                info.setPic(imageUrl);
                iconHead.setUrl(info.getPic());
            } else if (info.getImageResourse() < 0) {
                iconHead.setVisibility(View.GONE);
            } else {
                iconHead.setImageResource(R.drawable.ic_default_group_avatar);
            }
        }

        private void bindTitleAndContent(ConversationInfo info) {
            courseTagView.setVisibility(View.GONE);

            //标题
            if(19 == info.getType()){
                String title = info.getTitle();
                SpannableString textTitle = new SpannableString(title);
                textTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 4, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                RichTextUtil.setRichText(nameView, textTitle);
            }else{
                RichTextUtil.setRichText(nameView, info.getTitle());
            }

            //会话摘要
            if (info.getContent() != null && info.getContent().length() > 0) {
                RichTextUtil.setRichText(contentView, info.getContent());
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }

        //操作栏点击操作
        private void bindClickListeners(ConversationInfo info) {
            topView.setOnClickListener(new TopClickListener(this, info));
            deleteView.setOnClickListener(new DeleteClickListener(this, info));

            unreadCountView.setOnDragListener(null);
            unreadCountView.setOnTouchListener(new DragTouchListener(this, info));
        }

        void startDragListener(View view, final ConversationInfo info) {
            unreadCountView.setOnDragListener(new DragListener(this, info));
        }

        private void bindFrom(ConversationInfo info) {
            if (showAddFriend) {
                fromView.setVisibility(View.VISIBLE);
                int type = info.getType();
                if (type == 2 || type == 1) {
                    fromView.setText("消息");
                } else if (type == 8) {
                    fromView.setText("通讯录");
                } else if (type == 16) {
                    fromView.setText("全网");
                } else {
                    fromView.setText("");
                }
            } else {
                fromView.setVisibility(View.GONE);
            }
        }

        public void updateMargins(boolean showTopView, boolean showDeleteView) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
            int marginRight = 0;
            if (showTopView) {
                marginRight = 70;
                topView.setVisibility(View.VISIBLE);
            } else {
                topView.setVisibility(View.GONE);
            }

            if (showDeleteView) {
                marginRight += 50;
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }

            params.rightMargin = -DensityUtils.dipToPx(containerView.getContext(), (float) marginRight) - 1;

            containerView.setLayoutParams(params);
        }

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public interface ConversationActionListener {
        void onDeleteConversation(ConversationInfo info);

        void onConversationClick(ConversationInfo info);

        void onTopConversation(ConversationInfo info);

        void onAddFriend(ConversationInfo info);

        void onDropToGroup(ConversationInfo info);

        void onConversationSelected(ConversationInfo info);
    }

}
