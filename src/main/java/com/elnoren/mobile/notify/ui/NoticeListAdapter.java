/*
 * Turns a list of notices into ListView rows and reuses row views through a ViewHolder kept as
 * each view's tag. Each bind fills a row from one NoticeInfo: an unread badge, either a reward
 * card or a title with read counts, the avatar, and a recall option shown only to the notice's
 * creator. Recall and delete handlers are built fresh on each bind and reach back to this adapter
 * through the holder. This is how a delete reaches the adapter's optional action listener.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.util.DisplayUtil;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.util.ChatDateUtil;
import com.elnoren.mobile.group.widget.GroupHead;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.util.RichTextUtil;
import com.fanzhou.image.loader.ImageLoader2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知（Notice）列表显示通知的ListView的适配器
 */
public class NoticeListAdapter extends BaseAdapter {

    Context context;
    /**
     * The list is held, not copied, so the caller's changes show after notifyDataSetChanged;
     * getCount and getNotice read it directly.
     */
    private List<NoticeInfo> notices;

    /**
     * Optional; when null, delete taps still post their event but skip this callback.
     */
    OnNoticeActionListener listener;

    private static ImageLoader2 imageLoader = ImageLoader2.getInstance();

    private static final int defaultType = 0;

    public NoticeListAdapter(Context context, List<NoticeInfo> notices) {
        this.context = context;
        this.notices = notices;
    }

    public void setOnNoticeActionListener(OnNoticeActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return getNotice(position);
    }

    public NoticeInfo getNotice(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when notices are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. The holder is stored as the tag
        // so later calls skip the view lookups.
        if (convertView == null) {
            // Inflating with a null parent means the layout params of the XML root are not
            // applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_notice, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every call binds, for new and recycled rows alike, so bind must set each view it touches
        // in both branches.
        holder.bind(getNotice(position));
        return convertView;
    }

    public interface OnNoticeActionListener {
        void onNoticeAction(NoticeInfo notice);
    }

    public class ViewHolder {
        // outer adapter, reachable from the click listeners
        final NoticeListAdapter adapter = NoticeListAdapter.this;

        public GroupHead avatarView;
        public LinearLayout contentContainer;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public TextView deleteView;
        public TextView recallView;
        public TextView unreadView;

        public View bodyView;
        public LinearLayout rewardLayout;
        public TextView rewardUserNameView;
        public TextView rewardSubjectView;
        public TextView rewardMoneyView;
        public TextView rewardTimeView;

        public ViewHolder(View itemView) {
            avatarView = (GroupHead) ViewUtils.findView(itemView, R.id.iv_icon);
            contentContainer = (LinearLayout) ViewUtils.findView(itemView, R.id.itemContainer);
            nameView = (TextView) ViewUtils.findView(itemView, R.id.tvName);
            timeView = (TextView) ViewUtils.findView(itemView, R.id.tvTime);
            contentView = (TextView) ViewUtils.findView(itemView, R.id.tvContent);
            deleteView = (TextView) ViewUtils.findView(itemView, R.id.tvDelete);
            recallView = (TextView) ViewUtils.findView(itemView, R.id.tvRecall);
            unreadView = (TextView) ViewUtils.findView(itemView, R.id.tv_unread_count);

            bodyView = ViewUtils.findView(itemView, R.id.vNoticeBody);
            // The reward views are looked up inside vReward, so an item layout without that
            // container makes the next lookups throw NullPointerException.
            rewardLayout = (LinearLayout) itemView.findViewById(R.id.vReward);
            rewardUserNameView = (TextView) rewardLayout.findViewById(R.id.tvRewardUserName);
            rewardSubjectView = (TextView) rewardLayout.findViewById(R.id.tvSubjectName);
            rewardMoneyView = (TextView) rewardLayout.findViewById(R.id.tvRewardMoney);
            rewardTimeView = (TextView) rewardLayout.findViewById(R.id.tvRewardTime);
        }

        public void bind(NoticeInfo notice) {
            // The badge shows "1" only for a received notice (send_sign 0) that is unread (isread
            // 0); sent notices never show it.
            if (notice.getSend_sign() == 0 && notice.getIsread() == 0) {
                unreadView.setVisibility(View.VISIBLE);
                unreadView.setText("1");
            } else {
                unreadView.setVisibility(View.GONE);
            }

            // Source type 3 draws the reward card from JSON content; all other types use the text
            // body.
            if (notice.getSourceType() == 3) {
                bindReward(notice);
            } else {
                rewardLayout.setVisibility(View.GONE);
                bodyView.setVisibility(View.VISIBLE);

                timeView.setText(ChatDateUtil.formatTime(notice.getInsertTime()));
                // The label falls back in this order: title, then content, then "【图片】" if there is
                // any image, then "【附件】" if there is an attachment, else "通知". For example, no
                // title, empty content and one image give "【图片】".
                String text = TextUtils.isEmpty(notice.getTitle()) ? ((TextUtils.isEmpty
                        (notice.getContent()
                        )) ? ((notice.getImgs() == null || notice.getImgs().isEmpty()) ? ((
                        TextUtils.isEmpty
                                (notice.getAttachment
                                        ())) ? "通知" : "【附件】") : "【图片】") : notice.getContent()) :
                        notice.getTitle();

                RichTextUtil.setRichText(nameView, text);

                // Received notices put the sender's name before the read count. For example,
                // count_read 3 and count_all 10 show "已读：3/10".
                if (notice.getSend_sign() == 0)
                    contentView.setText("发送人：" + notice.getCreaterName() + "    " +
                            "" + "已读：" + notice.getCount_read() + "/" + notice.getCount_all());
                else
                    contentView.setText("已读：" + notice.getCount_read() + "/" + notice
                            .getCount_all());
            }

            avatarView.setUrl(notice.getLogo());

            LinearLayout.LayoutParams lP = (LinearLayout.LayoutParams) contentContainer
                    .getLayoutParams();
            // The creator check compares the current user id with the creator id converted to a
            // string.
            String uid = AccountManager.getInstance(context).getCurrentUserId();
            if (uid.equals("" + notice.getCreaterId())) {
                // The creator's row gets the larger negative right margin, 161 dp against 81 dp,
                // together with its extra recall view being shown.
                lP.rightMargin = DisplayUtil.dpToPx(context, -161.0F);
                contentContainer.setLayoutParams(lP);
                recallView.setVisibility(View.VISIBLE);
            } else {
                lP.rightMargin = DisplayUtil.dpToPx(context, -81.0F);
                contentContainer.setLayoutParams(lP);
                recallView.setVisibility(View.GONE);
            }
            // Listeners are rebuilt on each bind because a recycled holder now shows another
            // notice; old ones would act on the previous notice.
            recallView.setOnClickListener(new RecallClickListener(this, notice));
            deleteView.setOnClickListener(new DeleteClickListener(this, notice));

        }

        /**
         * Hides the text body and fills the reward card from the notice content parsed as JSON.
         */
        public void bindReward(NoticeInfo notice) {
            bodyView.setVisibility(View.GONE);
            rewardLayout.setVisibility(View.VISIBLE);
            try {
                JSONObject o = new JSONObject(notice.getContent());
                // optString gives an empty string for a missing key, so an absent field blanks its
                // view instead of throwing.
                rewardUserNameView.setText(o.optString("name"));
                rewardSubjectView.setText(o.optString("sepcialName"));
                rewardMoneyView.setText(o.optString("money"));
                rewardTimeView.setText(ChatDateUtil.formatTime(notice.getInsertTime()));
                String uid = o.optString("uid");
                // The uid also comes from the JSON; if it is absent, the profile screen opens with
                // an empty uid.
                rewardUserNameView.setOnClickListener(new UserProfileClickListener(this, uid));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
