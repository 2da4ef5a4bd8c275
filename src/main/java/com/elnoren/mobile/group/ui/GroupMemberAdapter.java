/*
 * Renders GroupMember entries as rows that are either a category header or a member line, chosen
 * by memberType. A member line shows name, unit and role tag, plus a friend toggle. Depending on
 * the GroupAuth flags it also gets set or cancel manager and remove buttons, which sit in an
 * operation panel revealed by swiping. Each button gets a small click listener that reads the
 * adapter's package-visible listener field at click time and calls the matching
 * OnMemberActionListener method, so setListener works before or after rows are built. Recycled
 * rows are cleared by resetViewHolder before binding. When optional UserFlower data matches the
 * member's uid, it fills a statistics view.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;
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
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.widget.CircleImageView;
import com.fanzhou.widget.ViewSwipeListItem;

import java.util.List;

public class GroupMemberAdapter extends ArrayAdapter<GroupMember> {

    /**
     * Caches the child views of one inflated row so a recycled row skips findViewById; stored as
     * the row's tag.
     */
    protected static class MemberViewHolder {
        public LinearLayout itemContainer;
        public RelativeLayout categoryLayout;
        public TextView categoryText;
        public RelativeLayout memberLayout;
        public CircleImageView avatar;
        public TextView nameText;
        public TextView tagText;
        public TextView unitText;
        public TextView addFriendText;
        public LinearLayout operationPanel;
        public TextView rightButton;
        public TextView rightButton2;
        public StatisUserDataView statisView;
    }

    private static int itemLayoutId = R.layout.item_group_member;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    /**
     * Flags that decide which management buttons appear; never null after construction because a
     * null argument is replaced by a new GroupAuth.
     */
    private GroupAuth groupAuth;
    /**
     * Queried once per member row to pick the friend button's text and action and the friend flag
     * passed to the statistics view.
     */
    private FriendListManager contactsHelper;
    /**
     * Optional flower data; stays null with the four-argument constructor, and then no statistics
     * view is ever shown.
     */
    private List<UserFlower> userFlowers;
    /**
     * Package-visible so the Member*ClickListener classes can read it when a click happens; it may
     * be null, and those listeners then do nothing.
     */
    OnMemberActionListener listener;

    /**
     * Row button callbacks; each receives the GroupMember that was bound to the row when it was
     * rendered.
     */
    public interface OnMemberActionListener {
        void removeMember(GroupMember gm);

        void addFriend(GroupMember gm);

        void deleteFriend(GroupMember gm);

        void setManager(GroupMember gm);

        void cancelManager(GroupMember gm);
    }

    /**
     * The list is passed to ArrayAdapter, so getItem and the row count come from it. Replacing a
     * null groupAuth lets getView read its flags without null checks.
     */
    public GroupMemberAdapter(Context context, List<GroupMember> memberList,
                              GroupAuth groupAuth, FriendListManager contactsHelper) {
        super(context, itemLayoutId, memberList);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.groupAuth = groupAuth;
        if (this.groupAuth == null) {
            this.groupAuth = new GroupAuth();
        }
        this.contactsHelper = contactsHelper;
    }

    /**
     * Same as the four-argument form, plus flower data that getView matches to members by uid.
     */
    public GroupMemberAdapter(Context context, List<GroupMember> memberList,
                              GroupAuth groupAuth, FriendListManager contactsHelper, List<UserFlower> userFlowers) {
        this(context, memberList, groupAuth, contactsHelper);
        this.userFlowers = userFlowers;
    }

    /**
     * Binds one row. Rows are recycled, so every visible state is cleared first and the row is
     * made non-slideable; each branch then turns on only what applies. Example: memberType outside
     * 1 to 4, manager 1, with getAddManager() and getDelMem() both 1, gives the admin tag, a
     * cancel-manager button and a remove button, and the row becomes slideable unless it is the
     * current user's own row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutId, null);
            viewHolder = new MemberViewHolder();
            viewHolder.itemContainer = (LinearLayout) convertView.findViewById(R.id.itemContainer);
            viewHolder.categoryLayout = (RelativeLayout) convertView.findViewById(R.id.rlCategory);
            viewHolder.categoryText = (TextView) convertView.findViewById(R.id.tvCategory);
            viewHolder.memberLayout = (RelativeLayout) convertView.findViewById(R.id.rlMember);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tvMemberName);
            viewHolder.tagText = (TextView) convertView.findViewById(R.id.tvMemberTag);
            viewHolder.unitText = (TextView) convertView.findViewById(R.id.tvUnit);
            viewHolder.addFriendText = (TextView) convertView.findViewById(R.id.tvAddFriend);
            viewHolder.operationPanel = (LinearLayout) convertView.findViewById(R.id.rlOperationPanel);
            viewHolder.rightButton = (TextView) convertView.findViewById(R.id.btnRight);
            viewHolder.rightButton2 = (TextView) convertView.findViewById(R.id.btnRight2);

            viewHolder.statisView = (StatisUserDataView) convertView.findViewById(R.id.statisDataView);
            // The holder is stored on the view so the else branch can recover it when this row is
            // recycled.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MemberViewHolder) convertView.getTag();
        }

        GroupMember member = getItem(position);
        // 重置
        resetViewHolder(viewHolder);
        // Sliding starts off; only the manager and remove branches below switch it on.
        setItemSlideable(convertView, false);

        // 头像
        loadAvatar(viewHolder.avatar, member.getPic());

        // memberType 1 to 4 mark header rows. Only the category text is shown, and the member
        // layout stays hidden from the reset, so no name, buttons or swipe are bound.
        if (member.getMemberType() == 1) {
            viewHolder.categoryText.setText("创建者、管理员");
            viewHolder.categoryLayout.setVisibility(View.VISIBLE);
            setItemSlideable(convertView, false);
        } else if (member.getMemberType() == 2) {
            viewHolder.categoryText.setText("管理员");
            viewHolder.categoryLayout.setVisibility(View.VISIBLE);
            setItemSlideable(convertView, false);
        } else if (member.getMemberType() == 3) {
            viewHolder.categoryText.setText("成员（按最新加入排序）");
            viewHolder.categoryLayout.setVisibility(View.VISIBLE);
            setItemSlideable(convertView, false);
        } else if (member.getMemberType() == 4) {
            viewHolder.categoryText.setText("创建者");
            viewHolder.categoryLayout.setVisibility(View.VISIBLE);
            setItemSlideable(convertView, false);
        } else {
            // Any other memberType is an actual member line.
            viewHolder.nameText.setText(member.getName());
            viewHolder.unitText.setText(member.getSchoolname());
            // manager 5 shows the creator tag and 1 the admin tag; any other value leaves the tag
            // hidden by the reset.
            if (member.getManager() == 5) {
                viewHolder.tagText.setText("创建者");
                viewHolder.tagText.setBackgroundResource(R.drawable.bg_circular_bead_ff0099ff);
                viewHolder.tagText.setVisibility(View.VISIBLE);
            } else if (member.getManager() == 1) {
                viewHolder.tagText.setText("管理员");
                viewHolder.tagText.setBackgroundResource(R.drawable.bg_circular_bead_ffecab2e);
                viewHolder.tagText.setVisibility(View.VISIBLE);
            }
            // 添加好友
            boolean isFriend = contactsHelper.isFriend(member.getUid());
            // isFriend is reused for the statistics view below, so the friend lookup runs once per
            // row.
            bindFriendButton(member, isFriend, viewHolder);
            // 群管理员
            if (groupAuth.getAddManager() == 1) {
                // Offered only when the viewer may add managers: manager 0 can be promoted and
                // manager 1 demoted, while a creator (5) gets neither button.
                if (member.getManager() == 0) {
                    viewHolder.rightButton.setText("设为管理员");
                    viewHolder.rightButton.setOnClickListener(new MemberSetManagerClickListener(this, member));
                    viewHolder.rightButton.setVisibility(View.VISIBLE);
                    setItemSlideable(convertView, true);
                } else if (member.getManager() == 1) {
                    viewHolder.rightButton.setText("取消管理员");
                    viewHolder.rightButton.setOnClickListener(new MemberCancelManagerClickListener(this, member));
                    viewHolder.rightButton.setVisibility(View.VISIBLE);
                    setItemSlideable(convertView, true);
                }
            }
            // 踢出
            if (groupAuth.getDelMem() == 1) {
                // Removal is offered for plain members, and for admins only if the viewer may also
                // manage admins; a creator (5) passes neither test.
                if (member.getManager() == 0
                        || (member.getManager() == 1 && groupAuth.getAddManager() == 1)) {
                    viewHolder.rightButton2.setOnClickListener(new MemberRemoveClickListener(this, member));
                    viewHolder.rightButton2.setVisibility(View.VISIBLE);
                    setItemSlideable(convertView, true);
                }
            }
            // 自己
            String uid = AccountManager.getInstance(context).getCurrentUser().getId();
            // The viewer's own row never slides, even if buttons were made visible above, so its
            // operation panel stays off-screen.
            if (uid.equals(member.getUid())) {
                setItemSlideable(convertView, false);
            }
            // 往回滑
            resetSwipeOffset(viewHolder);
            // Shown only here, after binding, so header rows keep the hidden state set by the
            // reset.
            viewHolder.memberLayout.setVisibility(View.VISIBLE);

            // 花朵
            UserInfo userInfo = toUserInfo(member);
            // The statistics view appears only when flower data exists and holds this uid; the
            // friend state is passed as 1 or 0.
            UserFlower userFlower = findUserFlower(member.getUid());
            if (userFlower != null) {
                viewHolder.statisView.setData(userFlower.getCount(), userInfo,
                        isFriend ? 1 : 0);
                viewHolder.statisView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Hides the operation panel off the right edge by giving itemContainer a right margin of minus
     * the panel's natural width, measured with UNSPECIFIED specs so it works before layout.
     * Example: visible buttons measuring 160 px give a margin of -160. getView calls it again
     * after showing buttons because GONE children add no width, so the earlier measurement in the
     * reset only counted what was visible then. itemContainer's layout params must be
     * MarginLayoutParams.
     */
    private void resetSwipeOffset(MemberViewHolder viewHolder) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        viewHolder.operationPanel.measure(widthSpec, heightSpec);
        int operationPanelWidth = viewHolder.operationPanel.getMeasuredWidth();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.itemContainer.getLayoutParams();
        layoutParams.rightMargin = -operationPanelWidth;
        viewHolder.itemContainer.setLayoutParams(layoutParams);
    }

    /**
     * Returns a recycled row to a blank state. Header and member layouts are hidden, the avatar is
     * set to the default, and the tag is cleared. All three buttons are hidden with their
     * listeners removed, so a stale click cannot act on the member previously bound to this view.
     */
    private void resetViewHolder(MemberViewHolder viewHolder) {
        viewHolder.categoryLayout.setVisibility(View.GONE);
        viewHolder.memberLayout.setVisibility(View.GONE);
        viewHolder.avatar.setImageResource(R.drawable.icon_user_head_portrait);
        viewHolder.tagText.setText("");
        viewHolder.tagText.setVisibility(View.GONE);
        viewHolder.addFriendText.setVisibility(View.GONE);
        viewHolder.addFriendText.setOnClickListener(null);
        viewHolder.rightButton.setOnClickListener(null);
        viewHolder.rightButton.setVisibility(View.GONE);
        viewHolder.rightButton2.setOnClickListener(null);
        viewHolder.rightButton2.setVisibility(View.GONE);
        resetSwipeOffset(viewHolder);
        viewHolder.statisView.setVisibility(View.GONE);
    }

    /**
     * Shows the friend button for every member except the current user: a gray delete button for a
     * friend, a blue add button otherwise. The listener keeps isFriend from bind time, so a click
     * acts on the state shown until the row is rebound.
     */
    private void bindFriendButton(GroupMember member, boolean isFriend, MemberViewHolder viewHolder) {
        if (!member.getUid().equals(AccountManager.getInstance(context).getCurrentUserId())) {
            String btnText;
            int btnBackgroundId;
            int textColorId;
            if (isFriend) {
                btnText = "删除好友";
                btnBackgroundId = R.drawable.gray_btn_border_top5_left7;
                textColorId = R.color.account_gray;
            } else {
                btnText = "+好友";
                btnBackgroundId = R.drawable.blue_btn_border_top5_left7;
                textColorId = R.color.user_change_btn;
            }
            viewHolder.addFriendText.setText(btnText);
            viewHolder.addFriendText.setTextColor(context.getResources().getColor(textColorId));
            viewHolder.addFriendText.setBackgroundResource(btnBackgroundId);
            viewHolder.addFriendText.setOnClickListener(new MemberFriendClickListener(this, isFriend, member));
            viewHolder.addFriendText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes effect only when the row's root view is a ViewSwipeListItem; other root views are left
     * unchanged.
     */
    protected void setItemSlideable(View convertView, boolean slideable) {
        if (ViewSwipeListItem.class.isInstance(convertView)) {
            ((ViewSwipeListItem) convertView).setSlideable(slideable);
        }
    }

    /**
     * The url is stored as the image view's tag before loading, and the default portrait is passed
     * as the placeholder image.
     */
    private void loadAvatar(CircleImageView imageView, String pic) {
        imageView.setTag(pic);
        AvatarLoader.load(context, imageView, pic, R.drawable.icon_user_head_portrait);
    }

    /**
     * Opens LoginInfoActivity for the given user, passing the id as the "uid" extra.
     */
    protected void openUserInfo(String uid) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Linear search that returns the first UserFlower whose uid matches, or null when no flower
     * list was given or none matches. uid is dereferenced, so it must not be null.
     */
    private UserFlower findUserFlower(String uid) {
        UserFlower userFlower = null;
        if (userFlowers == null) {
            return null;
        }
        for (int i = 0; i < userFlowers.size(); i++) {
            if (uid.equals(userFlowers.get(i).getUid())) {
                userFlower = userFlowers.get(i);
                break;
            }
        }
        return userFlower;
    }

    /**
     * Builds a minimal UserInfo holding only id and real name for the statistics view; returns
     * null for a null member.
     */
    private UserInfo toUserInfo(GroupMember member) {
        UserInfo userInfo = null;
        if (member != null) {
            userInfo = new UserInfo();
            userInfo.setId(member.getUid());
            userInfo.setRealName(member.getName());
        }
        return userInfo;
    }

    /**
     * May be called at any time, because click listeners read this field only when clicked.
     */
    public void setListener(OnMemberActionListener listener) {
        this.listener = listener;
    }
}
