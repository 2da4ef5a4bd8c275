/*
 * Renders group members as list rows. Each row is either a category header (memberType 1 or 2) or
 * a member row with avatar, name, school, join time, role tag, friend button, swipe-revealed
 * manager and remove buttons, and a flower statistic. getView inflates or reuses a row, clears
 * every recycled widget through resetViewHolder, then binds by member type. Button taps go through
 * small listener classes to the GroupMemberCallback given to setCallback, which also supplies
 * flower data per member. groupAuth and managerEnabled decide which swipe actions a row offers.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;
import com.fanzhou.widget.ViewSwipeListItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GroupMemberAdapter2 extends ArrayAdapter<GroupMember> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Shared by the super constructor and by getView's inflate call, so both use the same row
     * layout.
     */
    private static int itemLayout = R.layout.item_group_member;
    /**
     * Defaults to true; when false, bindManagerButtons leaves every member row non-slideable and
     * adds no manager or remove buttons.
     */
    private boolean managerEnabled = true;
    /**
     * Kept non-null by the constructor and setGroupAuth, which substitute a default GroupAuth for
     * null.
     */
    private GroupAuth groupAuth;
    /**
     * Read once at construction; member uids are compared with its id to hide the friend button
     * and all manager actions on the user's own row.
     */
    private UserInfo currentUser;
    /**
     * Package-private so the click listener classes can reach it. bindStatisData calls it
     * directly, so it has to be set before any member row is bound.
     */
    GroupMemberCallback callback;
    private FriendListManager friendManager;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    public GroupMemberAdapter2(Context context, List<GroupMember> objects, GroupAuth groupAuth, FriendListManager friendManager) {
        super(context, itemLayout, objects);
        this.context = context;
        this.currentUser = AccountManager.getInstance(context).getCurrentUser();
        this.inflater = LayoutInflater.from(context);
        this.groupAuth = groupAuth;
        // A null groupAuth becomes a default instance so the later getAddManager and getDelMem
        // calls have an object to read.
        if (this.groupAuth == null) {
            this.groupAuth = new GroupAuth();
        }

        this.friendManager = friendManager;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a fresh row looks up its child views; a recycled row reuses the holder stored in
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(itemLayout, null);
            viewHolder = new ViewHolder();
            viewHolder.itemContainer = (LinearLayout) convertView.findViewById(R.id.itemContainer);
            viewHolder.categoryLayout = (RelativeLayout) convertView.findViewById(R.id.rlCategory);
            viewHolder.categoryText = (TextView) convertView.findViewById(R.id.tvCategory);
            viewHolder.topicCountText = (TextView) convertView.findViewById(R.id.tvTopicCount);
            viewHolder.memberLayout = (RelativeLayout) convertView.findViewById(R.id.rlMember);
            viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
            viewHolder.memberNameText = (TextView) convertView.findViewById(R.id.tvMemberName);
            viewHolder.memberTagText = (TextView) convertView.findViewById(R.id.tvMemberTag);
            viewHolder.unitText = (TextView) convertView.findViewById(R.id.tvUnit);
            viewHolder.addFriendButton = (TextView) convertView.findViewById(R.id.tvAddFriend);
            viewHolder.operationPanel = (LinearLayout) convertView.findViewById(R.id.rlOperationPanel);
            viewHolder.rightButton = (TextView) convertView.findViewById(R.id.btnRight);
            viewHolder.rightButton2 = (TextView) convertView.findViewById(R.id.btnRight2);
            viewHolder.statisDataView = (StatisUserDataView) convertView.findViewById(R.id.statisDataView);
            viewHolder.joinTimeText = (TextView) convertView.findViewById(R.id.tvJoinTime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GroupMember member = this.getItem(position);

        // A recycled row still carries the last member's visibility, tag text and listeners. For
        // example, a row that showed "管理员" would keep that tag for a plain member without this
        // reset.
        resetViewHolder(viewHolder);

        // Runs before the type check, so category rows load an avatar too.
        AvatarLoader.loadAvatar(context, viewHolder.avatarView, member.getPic(), R.drawable.icon_user_head_portrait);

        // Type 1 is a header with only the name shown; swiping is turned off.
        if (member.getMemberType() == 1) {
            viewHolder.categoryText.setText(member.getName());
            viewHolder.categoryLayout.setVisibility(View.VISIBLE);
            this.setSlideable2(convertView, false);
        } else if (member.getMemberType() == 2) {
            viewHolder.categoryText.setText(member.getName());
            viewHolder.topicCountText.setText(member.getTopicCount());
            viewHolder.topicCountText.setVisibility(View.VISIBLE);
            viewHolder.categoryLayout.setVisibility(View.VISIBLE);
            this.setSlideable2(convertView, false);
        } else {
            viewHolder.memberNameText.setText(member.getName());
            viewHolder.unitText.setText(member.getSchoolname());
            viewHolder.joinTimeText.setText(formatJoinTime(member.getJoinTime()));

            // Manager 5 gets the blue "创建者" (creator) tag and 1 the orange "管理员" (admin) tag; any
            // other value leaves the tag hidden from the reset.
            if (member.getManager() == 5) {
                viewHolder.memberTagText.setText("创建者");
                viewHolder.memberTagText.setBackgroundResource(R.drawable.bg_circular_bead_ff0099ff);
                viewHolder.memberTagText.setVisibility(View.VISIBLE);
            } else if (member.getManager() == 1) {
                viewHolder.memberTagText.setText("管理员");
                viewHolder.memberTagText.setBackgroundResource(R.drawable.bg_circular_bead_ffecab2e);
                viewHolder.memberTagText.setVisibility(View.VISIBLE);
            }

            bindFriendButton(viewHolder, member);
            bindManagerButtons(viewHolder, convertView, member);
            bindStatisData(viewHolder, member);

            viewHolder.memberLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    // inner classes
    protected static class ViewHolder {
        public LinearLayout itemContainer;
        public RelativeLayout categoryLayout;
        public TextView categoryText;
        public TextView topicCountText;
        public RelativeLayout memberLayout;
        public CircleImageView avatarView;
        public TextView memberNameText;
        public TextView memberTagText;
        public TextView unitText;
        public TextView addFriendButton;
        public LinearLayout operationPanel;
        public TextView rightButton;
        public TextView rightButton2;
        public StatisUserDataView statisDataView;
        public TextView joinTimeText;
    }

    /**
     * Returns every optional widget to hidden with no listener. Each bind step can then only
     * switch things on, without needing to know what the row showed before.
     */
    private void resetViewHolder(ViewHolder viewHolder) {
        viewHolder.categoryLayout.setVisibility(View.GONE);
        viewHolder.memberLayout.setVisibility(View.GONE);
        viewHolder.avatarView.setImageResource(R.drawable.icon_user_head_portrait);
        viewHolder.memberTagText.setText("");
        viewHolder.memberTagText.setVisibility(View.GONE);
        viewHolder.addFriendButton.setVisibility(View.GONE);
        viewHolder.addFriendButton.setOnClickListener(null);
        viewHolder.rightButton.setOnClickListener(null);
        viewHolder.rightButton.setVisibility(View.GONE);
        viewHolder.rightButton2.setOnClickListener(null);
        viewHolder.rightButton2.setVisibility(View.GONE);
        hideOperationPanel(viewHolder);
        viewHolder.statisDataView.setVisibility(View.GONE);
        viewHolder.topicCountText.setVisibility(View.GONE);
    }

    /**
     * Hides the button on the user's own row. Friends get a gray "已是好友" button calling
     * onFriendClick; everyone else gets a blue "+好友" button calling onAddFriend.
     */
    private void bindFriendButton(ViewHolder viewHolder, GroupMember member) {
        // 显示加/已是好友
        if (StringUtils.isEqual(member.getUid(), currentUser.getId())) {
            viewHolder.addFriendButton.setVisibility(View.GONE);
        } else {
            if (this.friendManager.isFriend(member.getUid())) {
                // 已是好友
                viewHolder.addFriendButton.setText("已是好友");
                viewHolder.addFriendButton.setTextColor(context.getResources().getColor(R.color.account_gray));
                viewHolder.addFriendButton.setBackgroundResource(R.drawable.gray_btn_border_top5_left7);
                viewHolder.addFriendButton.setOnClickListener(new FriendStatusClickListener(this, member));
            } else {
                viewHolder.addFriendButton.setText("+好友");
                viewHolder.addFriendButton.setTextColor(context.getResources().getColor(R.color.user_change_btn));
                viewHolder.addFriendButton.setBackgroundResource(R.drawable.blue_btn_border_top5_left7);
                viewHolder.addFriendButton.setOnClickListener(new AddFriendClickListener(this, member));
            }
            viewHolder.addFriendButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The row starts non-slideable and becomes slideable only if at least one button is shown.
     * With addManager 1, manager 0 gets "设为管理员" (set admin) and manager 1 gets "取消管理员" (cancel
     * admin). With delMem 1, a remove button appears for manager 0, or for manager 1 only when
     * addManager is also 1. For example, delMem 1, addManager 0 and manager 1 show no button, so
     * the row cannot swipe. Manager 5 never gets either button.
     */
    private void bindManagerButtons(ViewHolder viewHolder, View convertView, GroupMember member) {
        if (StringUtils.isEqual(member.getUid(), currentUser.getId()) || !managerEnabled) {
            setSlideable2(convertView, false);
        } else {
            setSlideable2(convertView, false);
            if (groupAuth.getAddManager() == 1) {
                if (member.getManager() == 0) {
                    viewHolder.rightButton.setText("设为管理员");
                    viewHolder.rightButton.setOnClickListener(new SetManagerClickListener(this, member));
                    viewHolder.rightButton.setVisibility(View.VISIBLE);
                    setSlideable2(convertView, true);
                } else if (member.getManager() == 1) {
                    viewHolder.rightButton.setText("取消管理员");
                    viewHolder.rightButton.setOnClickListener(new CancelManagerClickListener(this, member));
                    viewHolder.rightButton.setVisibility(View.VISIBLE);
                    setSlideable2(convertView, true);
                }
            }
            if (groupAuth.getDelMem() == 1 // 允许用户删成员
                    && (member.getManager() == 0
                    || member.getManager() == 1 && groupAuth.getAddManager() == 1)) {
                viewHolder.rightButton2.setOnClickListener(new RemoveMemberClickListener(this, member));
                viewHolder.rightButton2.setVisibility(View.VISIBLE);
                setSlideable2(convertView, true);
            }
            // Runs again after buttons became visible, because the panel's width has changed and
            // the hidden offset must match it.
            hideOperationPanel(viewHolder);
        }
    }

    /**
     * Only rows that are ViewSwipeListItem instances change; any other view is left as is.
     */
    protected void setSlideable2(View parent, boolean slideable) {
        if (ViewSwipeListItem.class.isInstance(parent)) {
            ((ViewSwipeListItem) parent).setSlideable(slideable);
        }
    }

    /**
     * Measures the operation panel with no size limit and gives itemContainer a negative right
     * margin of that width, which pushes the panel past the right edge until the row is swiped.
     * For example, a 160px panel gives rightMargin -160. itemContainer's layout params must be
     * MarginLayoutParams, or the cast throws.
     */
    private void hideOperationPanel(ViewHolder viewHolder) {
        // 初始化操作面板的位置
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        viewHolder.operationPanel.measure(widthMeasureSpec, heightMeasureSpec);
        int width = viewHolder.operationPanel.getMeasuredWidth();

        android.view.ViewGroup.MarginLayoutParams layoutParams = (android.view.ViewGroup.MarginLayoutParams) viewHolder.itemContainer.getLayoutParams();
        layoutParams.rightMargin = -width;
        viewHolder.itemContainer.setLayoutParams(layoutParams);
    }

    /**
     * Asks the callback for this member's flower data; null keeps the view hidden. A UserInfo is
     * built from the member's ids and name, and the view is shown only when setData returns 1.
     */
    private void bindStatisData(ViewHolder viewHolder, GroupMember member) {
        UserFlower statisData = callback.getFlower(member);
        if (statisData != null) {
            UserInfo user = new UserInfo();
            user.setId(member.getUid());
            user.setPuid(member.getPuid());
            user.setRealName(member.getName());
            int x = viewHolder.statisDataView.setData(statisData.getCount(), user);
            if (x == 1)
                viewHolder.statisDataView.setVisibility(View.VISIBLE);
        }
    }

    public void setCallback(GroupMemberCallback callback) {
        this.callback = callback;
    }

    /**
     * A null groupAuth is replaced as in the constructor. No redraw is requested, so rows change
     * on their next getView.
     */
    public void setGroupAuth(GroupAuth groupAuth) {
        this.groupAuth = groupAuth;
        if (this.groupAuth == null) {
            this.groupAuth = new GroupAuth();
        }
    }

    /**
     * Like setGroupAuth, it does not refresh the list; rows pick up the flag when next bound.
     */
    public void setManagerEnabled(boolean enabled) {
        this.managerEnabled = enabled;
    }

    /**
     * ts is epoch milliseconds. Both years are formatted in the default time zone and compared as
     * strings. A join time in the current year shows as "MM-dd HH:mm"; any other year adds the
     * year as "yyyy-MM-dd HH:mm".
     */
    private String formatJoinTime(long ts) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
        String currentYear = sdf1.format(new Date()).toString();

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy");
        String joinedYear = sdf2.format(new Date(ts)).toString();

        if (currentYear.equals(joinedYear)) {
            return new SimpleDateFormat("MM-dd HH:mm").format(new Date(ts)).toString();
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ts)).toString();
        }
    }

    /**
     * Implemented by the host screen; the row buttons and bindStatisData reach it through the
     * adapter's callback field.
     */
    public interface GroupMemberCallback {
        void onRemoveMember(GroupMember member);

        void onAddFriend(GroupMember member);

        void onFriendClick(GroupMember member);

        void onSetManager(GroupMember member);

        void onCancelManager(GroupMember member);

        /**
         * Returning null hides the flower statistic for that member's row.
         */
        UserFlower getFlower(GroupMember member);
    }
}
