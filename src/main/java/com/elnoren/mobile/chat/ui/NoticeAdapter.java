package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.MessageItem;
import com.elnoren.mobile.chat.util.ChatDateUtil;
import com.elnoren.mobile.group.widget.GroupHead;
import com.elnoren.mobile.util.RichTextUtil;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;

import java.util.List;

/**
 * Lists notice messages. A row can reveal a delete action by shifting its container with a
 * negative margin.
 */
public class NoticeAdapter extends BaseAdapter {
    private static final int NO_FLAGS = 0;
    private static ImageLoader2 imageLoader = ImageLoader2.getInstance();
    private List<MessageItem> items;
    private Context context;
    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    public interface NoticeItemListener {
        void onItemSelected(MessageItem item);
    }

    NoticeItemListener listener;

    /**
     * The list is kept by reference. After setItems the caller must call notifyDataSetChanged
     * itself, since setItems does not.
     */
    public NoticeAdapter(Context context, List<MessageItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(NoticeItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // items must not be null.
        return items.size();
    }

    public MessageItem getItemAt(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, final ViewGroup parent) {
        View view = convertView;
        NoticeViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, null);
            holder = new NoticeViewHolder(view);
            // The holder sits in the tag, so recycled rows skip the view lookups.
            view.setTag(holder);
        } else {
            holder = (NoticeViewHolder) view.getTag();
        }
        holder.bind(getItemAt(pos));
        return view;
    }

    public void setItems(List<MessageItem> list) {
        this.items = list;
    }

    public class NoticeViewHolder {
        final NoticeAdapter adapter = NoticeAdapter.this;
        public ViewGroup itemContainer;

        public GroupHead icon;
        public ImageView iconCover;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public TextView deleteView;
        public TextView unreadView;
        public View imageContainer;
        public View bodyView;
        public LinearLayout rewardView;

        public NoticeViewHolder(View view) {
            this.itemContainer = (ViewGroup) ViewUtils.findView(view, R.id.itemContainer);
            this.imageContainer = ViewUtils.findView(view, R.id.fl_imageView);
            this.icon = (GroupHead) ViewUtils.findView(view, R.id.iv_icon);
            this.iconCover = (ImageView) ViewUtils.findView(view, R.id.iv_icon_cover);
            this.nameView = (TextView) ViewUtils.findView(view, R.id.tvName);
            this.timeView = (TextView) ViewUtils.findView(view, R.id.tvTime);
            this.contentView = (TextView) ViewUtils.findView(view, R.id.tvContent);
            this.deleteView = (TextView) ViewUtils.findView(view, R.id.tvDelete);
            this.unreadView = (TextView) ViewUtils.findView(view, R.id.tv_unread_count);
            // The cover is hidden once at creation, and bind never shows it.
            this.iconCover.setVisibility(View.GONE);
            this.bodyView = ViewUtils.findView(view, R.id.vNoticeBody);
            this.rewardView = (LinearLayout) ViewUtils.findView(view, R.id.vReward);
        }

        /**
         * Rows are recycled, so every bind resets the shared views: the reward view is hidden and
         * the body is shown. An isRead value of 0 shows a badge reading "1".
         */
        public void bind(MessageItem item) {

            // 恢复通用视图
            rewardView.setVisibility(View.GONE);
            bodyView.setVisibility(View.VISIBLE);
            if (item.getIsRead() == 0) {
                unreadView.setVisibility(View.VISIBLE);
                unreadView.setText("1");
            } else {
                unreadView.setVisibility(View.GONE);
            }

            timeView.setText(ChatDateUtil.formatTime(item.getTime()));

            // 标题
            RichTextUtil.setText(nameView, item.getTitle());

            // 消息内容
            contentView.setText(item.getSubtitleStr());

            // 图标
            if (!TextUtils.isEmpty(item.getLogo())) {
                icon.setUrl(item.getLogo());
            }

            // A new listener on every bind ties the button to this holder and the current item.
            deleteView.setOnClickListener(new MessageActionClickListener(this, item));
            if (TextUtils.isEmpty(item.getDeleteUrl())) {
                setDeleteVisible(false);
            } else {
                setDeleteVisible(true);
            }
        }

        /**
         * When visible, the container gets a right margin of minus 81dp, so it reaches past the
         * parent's right edge. When hidden, the margin is 0. At density 2, 81dp is 162px, so the
         * margin is -162.
         */
        public void setDeleteVisible(boolean isVisible) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemContainer.getLayoutParams();
            if (isVisible) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
            int dip = !isVisible ? 0 : 81;
            layoutParams.rightMargin = -DensityUtils.dp2px(itemContainer.getContext(), (float) dip);
            itemContainer.setLayoutParams(layoutParams);
        }
    }
}
