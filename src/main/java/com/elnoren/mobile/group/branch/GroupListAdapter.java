/*
 * Supplies an Android list with rows built from a list of Group entries, where each entry's
 * isFolder value picks one of four row layouts: separator, folder, recommended group or plain
 * group. getView inflates or reuses a row, keeps its child views in a holder stored as the view
 * tag, and passes the holder to the bind method for that kind. Group and folder rows also carry
 * swipe option buttons, and after each bind their content container is shifted by the measured
 * width of those options. Flags for select mode, unread tips, swipe options and folder checkboxes,
 * plus two listener fields, are shared state read during binding, so they must be set before the
 * rows they affect are bound.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.fanzhou.widget.ViewSwipeListItem;

import java.util.List;

/**
 * 圈子列表适配器
 */
public class GroupListAdapter extends BaseAdapter {

    /**
     * Marker values compared against Group.getIsFolder(); an entry whose isFolder equals one of
     * them is drawn as a separator or recommended-group row instead of a group.
     */
    public static final int SEPARATOR_TYPE = -65408;// 复杂分隔栏
    public static final int RECOMMEND_TYPE = -65409;// 推荐圈子
    /**
     * Folder id value for which bindFolder hides the folder's icon container.
     */
    public static final int NO_FOLDER_ID = -1;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Kept as the list passed in, not copied; getCount and getGroup read it directly, so changes
     * to it appear once the list view rebinds its rows.
     */
    private List<Group> groups;
    /**
     * Package-private, so classes in this package can reach the callbacks; stays null until
     * setActionListener is called.
     */
    GroupActionListener actionListener;
    /**
     * Must be set before select mode is turned on, because bindGroup and bindFolder call
     * isSelected on it for every row while selectMode is true.
     */
    SelectionListener selectionListener;

    private boolean selectMode;// 选择模式
    private boolean showMessageTip = true;// 是否显示新消息提示
    private boolean showOptions = true;// 是否显示滑动编辑选项
    /**
     * Read only by bindFolder; when false, folder checkboxes in select mode are drawn disabled and
     * get no change listener.
     */
    private boolean checkboxEnabled = true;

    public GroupListAdapter(Context context, List<Group> groups) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The ordinals of these kinds serve as the view type ids, so reordering the constants changes
     * the ids.
     */
    private enum ViewType {
        GROUP,// 群
        FOLDER,// 文件夹
        SEPARATOR,// 复杂分隔栏
        RECOMMEND_GROUP// 推荐圈子
    }

    @Override
    public int getViewTypeCount() {
        // Four kinds give ids 0 to 3, which is the range ListView requires of getItemViewType for
        // it to hand recycled views back only to rows of the same kind.
        return ViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        Group item = getGroup(position);
        // isFolder equal to SEPARATOR_TYPE gives SEPARATOR, 1 gives FOLDER, RECOMMEND_TYPE gives
        // RECOMMEND_GROUP, and any other value, for example 0, falls through to GROUP.
        return item.getIsFolder() == SEPARATOR_TYPE ? ViewType.SEPARATOR.ordinal() :
                (item.getIsFolder() == 1 ? ViewType.FOLDER.ordinal() :
                        (item.getIsFolder() == RECOMMEND_TYPE ? ViewType.RECOMMEND_GROUP.ordinal()
                                : ViewType.GROUP.ordinal()));
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public Group getGroup(int position) {
        // Positions outside the backing list throw IndexOutOfBoundsException, as List.get does.
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when entries are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Group item = getGroup(position);
        // Each branch casts convertView's tag to its own holder type; this works because ListView
        // only passes back a recycled view that was created for the same view type.
        if (getItemViewType(position) == ViewType.SEPARATOR.ordinal()) {
            // 复杂分隔栏
            SeparatorHolder holder;
            if (convertView == null) {
                // Inflating against parent without attaching lets the layout's params be resolved
                // for the list while leaving it to the list to add the view.
                convertView = inflater.inflate(R.layout.item_group_separator, parent, false);
                holder = new SeparatorHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SeparatorHolder) convertView.getTag();
            }

            bindSeparator(holder, item);
        } else if (getItemViewType(position) == ViewType.FOLDER.ordinal()) {
            // 文件夹
            FolderHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_group_folder, parent, false);
                holder = new FolderHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (FolderHolder) convertView.getTag();
            }

            bindFolder(holder, item);
        } else if (getItemViewType(position) == ViewType.RECOMMEND_GROUP.ordinal()) {
            // 推荐圈子
            RecommendGroupHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_recommend_group, parent, false);
                holder = new RecommendGroupHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RecommendGroupHolder) convertView.getTag();
            }

            bindRecommendGroup(holder, item);
        } else {
            // 群
            GroupHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_group, parent, false);
                holder = new GroupHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            bindGroup(holder, item);
        }

        return convertView;
    }

    /**
     * The separator row shows only the entry's name as its title.
     */
    private void bindSeparator(SeparatorHolder holder, Group item) {
        holder.titleView.setText(item.getName());
    }

    private void bindGroup(GroupHolder holder, Group item) {
        // 复选框
        holder.selectBox.setOnCheckedChangeListener(null);
        if (selectMode) {
            // The checked state comes from selectionListener, not from the row, so a recycled
            // checkbox always reflects the current entry.
            boolean checked = selectionListener.isSelected(item);
            holder.selectBox.setChecked(checked);
            // The new listener is attached only after setChecked, so restoring the state is not
            // reported as a user change.
            holder.selectBox.setOnCheckedChangeListener(new GroupCheckedListener(this, item));
            holder.selectBox.setVisibility(View.VISIBLE);
        } else {
            holder.selectBox.setVisibility(View.GONE);
        }

        // 图标
        if (item.getLogo_img() != null) {
            // Uses the small logo image when a logo object is present, otherwise the entry's photo
            // list.
            holder.avatar.setImage(item.getLogo_img().getLitimg());
        } else {
            holder.avatar.setImage(item.getPhotoList());
        }

        // 最新消息提示
        if (showMessageTip) {
            // The unread count is looked up by group id on every bind; any count above zero shows
            // the tip, and the number itself is not displayed.
            if (GroupListHelper.getInstance(context).getUnreadCount(item.getId()) > 0) {
                holder.messageTip.setVisibility(View.VISIBLE);
            } else {
                holder.messageTip.setVisibility(View.GONE);
            }
        } else {
            holder.messageTip.setVisibility(View.GONE);
        }

        // 置顶标识
        if (item.getTop() == 0) {
            // Any nonzero top value marks a group as pinned, whereas folder rows show their tag
            // only for a value of exactly 1.
            holder.tagView.setVisibility(View.GONE);
        } else {
            holder.tagView.setText("置顶");
            holder.tagView.setVisibility(View.VISIBLE);
        }

        // 激活标识
        if (item.getShowActivity() != 1) {
            // The icon shows for every showActivity value other than 1, including 0.
            holder.tagIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tagIcon.setVisibility(View.GONE);
        }

        // 群名称
        holder.nameView.setText(item.getName());

        // 群内容
        holder.contentView.setText("共享给" + item.getMem_count() + "人");

        // 话题
        holder.topicCountView.setText(String.valueOf(item.getTopic_Count()));

        // 滑动编辑选项
        bindGroupOptions(holder, item);
    }

    /**
     * Handles the checkbox and unread tip the same way as bindGroup, but also applies
     * checkboxEnabled and toggles the icon container by folder id.
     */
    private void bindFolder(FolderHolder holder, Group item) {
        // 复选框
        holder.selectBox.setOnCheckedChangeListener(null);
        if (selectMode) {
            boolean checked = selectionListener.isSelected(item);
            holder.selectBox.setChecked(checked);
            if (!checkboxEnabled) {
                // When disabled, the box still shows the stored checked state, but with a
                // different drawable and no listener, so tapping it cannot change the selection.
                holder.selectBox.setEnabled(false);
                holder.selectBox.setButtonDrawable(R.drawable.checkbox_unnable);
            } else {
                holder.selectBox.setEnabled(true);
                holder.selectBox.setButtonDrawable(R.drawable.checkbox_group_member);
                holder.selectBox.setOnCheckedChangeListener(new FolderCheckedListener(this, item));
            }
            holder.selectBox.setVisibility(View.VISIBLE);
        } else {
            holder.selectBox.setVisibility(View.GONE);
        }

        // 图标
        if (item.getFolderId() == NO_FOLDER_ID) {
            // A folder id equal to NO_FOLDER_ID hides the icon container; any other id shows it.
            holder.iconContainer.setVisibility(View.GONE);
        } else {
            holder.iconContainer.setVisibility(View.VISIBLE);
        }

        // 最新消息提示
        if (showMessageTip) {
            if (GroupListHelper.getInstance(context).getUnreadCount(item.getId()) > 0) {
                holder.messageTip.setVisibility(View.VISIBLE);
            } else {
                holder.messageTip.setVisibility(View.GONE);
            }
        } else {
            holder.messageTip.setVisibility(View.GONE);
        }

        // 置顶标识
        if (item.getTop() == 1) {
            // Only a top value of exactly 1 shows the pinned tag here.
            holder.topTag.setText("置顶");
            holder.topTag.setVisibility(View.VISIBLE);
        } else {
            holder.topTag.setVisibility(View.GONE);
        }

        // 文件夹名称
        holder.nameView.setText(item.getName());

        // 滑动编辑选项
        bindFolderOptions(holder, item);
    }

    /**
     * When showOptions is false all three buttons are hidden and the row is made not slideable;
     * otherwise move, quit and stick are configured for this entry.
     */
    private void bindGroupOptions(GroupHolder holder, final Group item) {
        if (showOptions) {
            holder.moveButton.setText("移动");
            holder.moveButton.setBackgroundResource(R.color.color_commen_edit);
            holder.moveButton.setOnClickListener(new MoveGroupClickListener(this, item));

            // A missing GroupAuth is replaced by a default one stored back on the entry, so the
            // entry holds a non-null GroupAuth from then on.
            GroupAuth groupAuth = item.getGroupAuth();
            if (groupAuth == null) {
                groupAuth = new GroupAuth();
                item.setGroupAuth(groupAuth);
            }
            // The quit button appears only when quit is 1; a dismiss value of 1 then labels it 解散,
            // and any other value labels it 退出.
            if (groupAuth.getQuit() == 1) {
                if (groupAuth.getDismiss() == 1) {
                    holder.quitButton.setText("解散");
                } else {
                    holder.quitButton.setText("退出");
                }
                holder.quitButton.setBackgroundResource(R.color.color_commen_del);
                holder.quitButton.setOnClickListener(new QuitGroupClickListener(this, item));
                holder.quitButton.setVisibility(View.VISIBLE);
            } else {
                holder.quitButton.setVisibility(View.GONE);
            }
            // While options are on, the stick button is always shown: top 0 offers pinning and any
            // other value offers unpinning.
            if (item.getTop() == 0) {
                holder.stickButton.setText("置顶");
                holder.stickButton.setBackgroundResource(R.color.color_commen_stick);
                holder.stickButton.setOnClickListener(new StickGroupClickListener(this, item));
                holder.stickButton.setVisibility(View.VISIBLE);
            } else {
                holder.stickButton.setText("取消置顶");
                holder.stickButton.setBackgroundResource(R.color.color_commen_stick);
                holder.stickButton.setOnClickListener(new UnstickGroupClickListener(this, item));
                holder.stickButton.setVisibility(View.VISIBLE);
            }

            setItemSlideable(holder.itemView, true);
        } else {
            holder.moveButton.setVisibility(View.GONE);
            holder.quitButton.setVisibility(View.GONE);
            holder.stickButton.setVisibility(View.GONE);

            setItemSlideable(holder.itemView, false);
        }
        // Runs after the visibility changes above so the measurement counts only the buttons now
        // shown, since GONE children take no space in a LinearLayout.
        offsetGroupOptions(holder);
    }

    /**
     * Measuring with UNSPECIFIED specs yields the options' natural width, and a negative right
     * margin of that size lets the content container reach past the row's right edge by exactly
     * that width. For options measuring 360 px, the margin becomes -360.
     */
    private void offsetGroupOptions(GroupHolder holder) {
        holder.options.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredWidth = holder.options.getMeasuredWidth();
        // The cast requires itemContainer's layout params to be MarginLayoutParams; any other
        // params type would throw ClassCastException.
        android.view.ViewGroup.MarginLayoutParams itemParams = (android.view.ViewGroup.MarginLayoutParams)
                holder.itemContainer.getLayoutParams();
        itemParams.rightMargin = -measuredWidth;
        // Setting the params back is what requests a new layout with the changed margin.
        holder.itemContainer.setLayoutParams(itemParams);
    }

    /**
     * Edit and delete are always configured while options are on; the stick button switches
     * between pin and unpin.
     */
    private void bindFolderOptions(FolderHolder holder, final Group item) {
        if (showOptions) {
            holder.editButton.setText("编辑");
            holder.editButton.setBackgroundResource(R.color.color_commen_edit);
            holder.editButton.setOnClickListener(new EditFolderClickListener(this, item));

            holder.deleteButton.setText("删除");
            holder.deleteButton.setBackgroundResource(R.color.color_commen_del);
            holder.deleteButton.setOnClickListener(new DeleteFolderClickListener(this, item));

            // Folder rows reach this method only with isFolder equal to 1, so in practice top 0
            // picks the pin action and any other top value picks the unpin action.
            if (item.getIsFolder() == 1 && item.getTop() == 0) {
                holder.stickButton.setText("置顶");
                holder.stickButton.setBackgroundResource(R.color.color_commen_stick);
                holder.stickButton.setOnClickListener(new StickFolderClickListener(this, item));
                holder.stickButton.setVisibility(View.VISIBLE);
            } else {
                holder.stickButton.setText("取消置顶");
                holder.stickButton.setBackgroundResource(R.color.color_commen_stick);
                holder.stickButton.setOnClickListener(new UnstickFolderClickListener(this, item));
                holder.stickButton.setVisibility(View.VISIBLE);
            }

            setItemSlideable(holder.itemView, true);
        } else {
            holder.editButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.stickButton.setVisibility(View.GONE);

            setItemSlideable(holder.itemView, false);
        }
        offsetFolderOptions(holder);
    }

    /**
     * Uses the same measurement and negative right margin as offsetGroupOptions, applied to the
     * folder holder's views.
     */
    private void offsetFolderOptions(FolderHolder holder) {
        holder.options.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredWidth = holder.options.getMeasuredWidth();
        android.view.ViewGroup.MarginLayoutParams itemParams = (android.view.ViewGroup.MarginLayoutParams)
                holder.itemContainer.getLayoutParams();
        itemParams.rightMargin = -measuredWidth;
        holder.itemContainer.setLayoutParams(itemParams);
    }

    /**
     * Recommended rows have no checkbox, unread tip or swipe options; they show the avatar, name,
     * a summary line and a join button.
     */
    private void bindRecommendGroup(RecommendGroupHolder holder, Group item) {
        // 头像
        if (item.getLogo_img() != null) {
            holder.avatar.setImage(item.getLogo_img().getLitimg());
        } else {
            holder.avatar.setImage(item.getPhotoList());
        }
        // 圈子名称
        holder.nameView.setText(item.getName());

        // Joins creator, member count and topic count with commas, and a null creator becomes
        // empty text: creator null, 12 members and 5 topics give ", 12人, 5话题".
        StringBuilder builder = new StringBuilder();
        final String creator = item.getCreateRealName();
        builder.append(creator == null ? "" : creator);
        builder.append(", ");
        builder.append(item.getMem_count());
        builder.append("人");
        builder.append(", ");
        builder.append(item.getTopic_Count());
        builder.append("话题");
        // 内容
        holder.contentView.setText(builder.toString());

        // 加入按钮
        if (item.getStatus_join() == 0) {
            // A join status of 0 offers joining; any other value shows the joined state.
            holder.joinButton.setText("加入");
            holder.joinButton.setTextColor(Color.parseColor("#0099FF"));
            holder.joinButton.setBackgroundResource(R.drawable.blue_btn_border_top5_left7);
            holder.joinButton.setOnClickListener(new JoinGroupClickListener(this, item));
        } else {
            holder.joinButton.setText("已加入");
            holder.joinButton.setTextColor(Color.parseColor("#999999"));
            holder.joinButton.setBackgroundResource(R.drawable.gray_btn_border_top5_left7);
            // Clearing the listener matters for recycled rows, which could otherwise keep the join
            // listener of a previous entry.
            holder.joinButton.setOnClickListener(null);
        }
    }

    /**
     * Roots that are not ViewSwipeListItem are left unchanged, so rows without swipe support bind
     * without error.
     */
    private void setItemSlideable(View itemView, boolean slideable) {
        if (ViewSwipeListItem.class.isInstance(itemView)) {
            ((ViewSwipeListItem) itemView).setSlideable(slideable);
        }
    }

    public void setActionListener(GroupActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Like the other flags, this is read only when a row is bound, so rows already on screen
     * change only after they are rebound, for example after notifyDataSetChanged.
     */
    public void setShowMessageTip(boolean showMessageTip) {
        this.showMessageTip = showMessageTip;
    }

    public void setShowOptions(boolean showOptions) {
        this.showOptions = showOptions;
    }

    /**
     * Turning select mode on also requires a SelectionListener, because binding then queries it
     * for every group and folder row.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Caches the recommended row's child views so that rebinding a recycled row skips the
     * findViewById lookups.
     */
    static class RecommendGroupHolder {
        GroupAvatar avatar;// 圈子图标
        TextView nameView;// 圈子名称
        TextView contentView;// 圈子内容信息
        TextView joinButton;// 加入圈子按钮

        RecommendGroupHolder(View itemView) {
            avatar = (GroupAvatar) itemView.findViewById(R.id.ga_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            joinButton = (TextView) itemView.findViewById(R.id.tv_join);
        }
    }

    static class SeparatorHolder {
        TextView titleView;// 标题

        SeparatorHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tv_separator);
        }
    }

    /**
     * The row root is kept in itemView because setItemSlideable works on the root, while
     * itemContainer and options are measured and adjusted on every bind.
     */
    static class GroupHolder {
        View itemView;
        LinearLayout itemContainer;// ItemView内容容器
        CheckBox selectBox;// 选择框
        RelativeLayout avatarContainer;// 群图标容器
        GroupAvatar avatar;// 群图标
        TextView messageTip;// 新消息提示
        TextView nameView;// 群名称
        TextView contentView;// 群内容
        TextView topicCountView;// 群话题
        TextView tagView;// 标签
        ImageView tagIcon;// 图标标签
        LinearLayout options;// 滑动选项
        TextView moveButton;// 移动到文件夹
        TextView quitButton;// 退出/解散
        TextView stickButton;// 置顶/取消置顶

        GroupHolder(View itemView) {
            this.itemView = itemView;
            itemContainer = (LinearLayout) itemView.findViewById(R.id.itemContainer);
            selectBox = (CheckBox) itemView.findViewById(R.id.cb_selector);
            avatarContainer = (RelativeLayout) itemView.findViewById(R.id.rl_avatar);
            avatar = (GroupAvatar) itemView.findViewById(R.id.ga_avatar);
            messageTip = (TextView) itemView.findViewById(R.id.tv_message_tip);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            topicCountView = (TextView) itemView.findViewById(R.id.tv_topic_count);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            tagIcon = (ImageView) itemView.findViewById(R.id.iv_tag2);
            options = (LinearLayout) itemView.findViewById(R.id.ll_options);
            moveButton = (TextView) itemView.findViewById(R.id.tv_option);
            quitButton = (TextView) itemView.findViewById(R.id.tv_option2);
            stickButton = (TextView) itemView.findViewById(R.id.tv_option3);
        }
    }

    /**
     * Mirrors GroupHolder for folder rows; the three option buttons share the same view ids as the
     * group layout's move, quit and stick buttons.
     */
    static class FolderHolder {
        View itemView;
        LinearLayout itemContainer;// ItemView内容容器
        CheckBox selectBox;// 选择框
        RelativeLayout iconContainer;// 群图标容器
        ImageView icon;// 图标
        TextView messageTip;// 新消息提示
        TextView nameView;// 群名称
        TextView topTag;// 置顶标识
        LinearLayout options;// 滑动选项
        TextView editButton;// 编辑
        TextView deleteButton;// 删除
        TextView stickButton;// 置顶/取消置顶

        FolderHolder(View itemView) {
            this.itemView = itemView;
            itemContainer = (LinearLayout) itemView.findViewById(R.id.itemContainer);
            selectBox = (CheckBox) itemView.findViewById(R.id.cb_selector);
            iconContainer = (RelativeLayout) itemView.findViewById(R.id.rl_icon);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            messageTip = (TextView) itemView.findViewById(R.id.tv_message_tip);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            topTag = (TextView) itemView.findViewById(R.id.tv_top_tag);
            options = (LinearLayout) itemView.findViewById(R.id.ll_options);
            editButton = (TextView) itemView.findViewById(R.id.tv_option);
            deleteButton = (TextView) itemView.findViewById(R.id.tv_option2);
            deleteButton = (TextView) itemView.findViewById(R.id.tv_option2);
            stickButton = (TextView) itemView.findViewById(R.id.tv_option3);
        }
    }

    /**
     * Row action callbacks; the click listeners created in the bind methods receive this adapter
     * together with the entry they act on.
     */
    public interface GroupActionListener {
        void onMove(Group group);// 移动

        void onQuit(Group group);// 退出/解散

        void onStick(Group group);// 置顶

        void onUnstick(Group group);// 取消置顶

        void onEdit(Group group);// 编辑

        void onDelete(Group group);// 删除

        void onJoin(Group group);

        void onItemClick2(Group item);
    }

    /**
     * isSelected supplies the checkbox state during binding, and onSelectionChanged is the
     * matching call for reporting a change.
     */
    public interface SelectionListener {
        boolean isSelected(Group group);

        void onSelectionChanged(Group group, boolean selected);
    }

    public boolean isCheckboxEnabled() {
        return checkboxEnabled;
    }

    /**
     * Takes effect on folder rows as they are next bound; group rows ignore this flag.
     */
    public void setCheckboxEnabled(boolean checkboxEnabled) {
        this.checkboxEnabled = checkboxEnabled;
    }
}
