package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.resource.ResNote;
import com.elnoren.mobile.resource.ResTopic;
import com.elnoren.mobile.resource.ResVideo;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCategory;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.TalentData;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.mobile.resource.flower.FlowerListAdapter;
import com.elnoren.mobile.resource.flower.ViewSubPetal;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.fanzhou.util.DisplayUtil;
import com.fanzhou.util.ImageUtil;
import com.fanzhou.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The library list: one row per resource (folders show how many items and unread messages they
 * hold), each with swipe actions (forward, move, rename for folders, delete) unless view-only.
 * Given talents and friends' shared data it adds, below the resources, a row of two tabs and the
 * rows of the chosen tab.
 */
public class ResourceAdapter extends BaseAdapter {

    public static final String EVENT_TALENT = "talent";
    public static final String EVENT_SHARED_DATA = "sharedData";

    private static final int TYPE_RESOURCE = 0;
    private static final int TYPE_TABS = 1;
    private static final int TYPE_USER = 2;
    private static final int ACTION_WIDTH_DP = 70;

    /**
     * Told about the row actions. Several hosts name the same action differently, so each name
     * hands on to the next until one is implemented.
     */
    public interface ResourceHelper {
        default void onItemClick(int position, Resource resource) {
        }

        default void onItemLongClick(int position, Resource resource) {
        }

        default void onItemOpened() {
        }

        default void onItemClosed() {
        }

        default void onDelete(int position, Resource resource) {
            onDeleteClick(position, resource);
        }

        default void onDeleteClick(int position, Resource resource) {
            onDeleteClicked(position, resource);
        }

        default void onDeleteClicked(int position, Resource resource) {
        }

        default void onMove(int position, Resource resource) {
            onMoveClick(position, resource);
        }

        default void onMoveClick(int position, Resource resource) {
            onMoveToFolder(position, resource);
        }

        default void onMoveToFolder(int position, Resource resource) {
        }

        default void onRename(int position, Resource resource) {
            onEdit(position, resource);
        }

        default void onEdit(int position, Resource resource) {
            onEditFolder(position, resource);
        }

        default void onEditFolder(int position, Resource resource) {
        }

        default void onExtraAction(int position, Resource resource) {
            onResourceAction(position, resource);
        }

        default void onResourceAction(int position, Resource resource) {
        }

        default void onSubscribe(Resource resource) {
            onCollect(resource);
        }

        default void onCollect(Resource resource) {
            onAddToFolder(resource);
        }

        default void onAddToFolder(Resource resource) {
            onMoveRequested(resource);
        }

        default void onMoveRequested(Resource resource) {
        }

        default void onHeaderClick() {
            onSharedDataClick();
        }

        default void onSharedDataClick() {
            onOpenSharedResources();
        }

        default void onOpenSharedResources() {
        }

        default void onFooterClick() {
            onRefresh();
        }

        default void onRefresh() {
            onRefreshRecommend();
        }

        default void onRefreshRecommend() {
        }
    }

    /** Counts shown on folder rows. */
    public interface Counter {
        default int countResources(long cfid) {
            return getResourceCount(cfid);
        }

        default int getResourceCount(long cfid) {
            return 0;
        }

        default int countMessages(long cfid) {
            return getMessageCount(cfid);
        }

        default int getMessageCount(long cfid) {
            return 0;
        }

        default int getUnreadCount(Resource resource) {
            return 0;
        }
    }

    public interface CountProvider extends Counter {
    }

    /**
     * Whether the list is the viewer's own, as ResourceListAdapter reads it for petals; whether rows
     * may be edited follows the view-only and history modes.
     */
    public interface Checker {
        default boolean check() {
            return isOwner();
        }

        default boolean isOwner() {
            return isCurrentUser();
        }

        default boolean isCurrentUser() {
            return false;
        }
    }

    /** Told when a talent (EVENT_TALENT) or a friend's shared data (EVENT_SHARED_DATA) is tapped. */
    public interface EventCallback {
        void onEvent(String action, Object object);
    }

    /** Told when a row's share button is tapped: the resource's id and its object. */
    public interface ExtraCallback {
        void onExtraChanged(String key, Object arg);
    }

    /** The tab row below the resources. */
    public interface LoadMoreCallback {
        int getTabIndex();

        void onFirstTabSelected();

        void onSecondTabSelected();
    }

    /** Opens a resource for a search result and finds the folder resource of a folder. */
    public interface AdapterCallback {
        Resource findFolderResource(Resource folderResource);

        void openResource(Resource resource);
    }

    final Context context;
    private final LayoutInflater inflater;
    final List<Resource> resources;
    private final List<SharedData> sharedDataList;
    private final List<TalentData> talentList;
    private List<Group> groups = new ArrayList<Group>();
    ResourceHelper helper;
    private Counter counter;
    private Checker checker;
    private EventCallback eventCallback;
    private ExtraCallback extraCallback;
    private LoadMoreCallback tabCallback;
    private AdapterCallback adapterCallback;
    private SharedDataAdapter.OnUserClickListener userClickListener;
    private FlowerListAdapter flowerLoader;
    private boolean flowerEnabled;
    private boolean historyMode;
    private boolean locked;
    private boolean viewOnly;
    private boolean showCount;

    public ResourceAdapter(Context context, List<Resource> resources) {
        this(context, resources, null, null);
    }

    public ResourceAdapter(Context context, List<Resource> resources, List<SharedData> sharedDataList, List<TalentData> talentList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resources = resources;
        this.sharedDataList = sharedDataList;
        this.talentList = talentList;
    }

    private boolean hasTabs() {
        return sharedDataList != null && talentList != null && tabCallback != null;
    }

    private List<?> tabItems() {
        return tabCallback.getTabIndex() == 0 ? talentList : sharedDataList;
    }

    @Override
    public int getCount() {
        return resources.size() + (hasTabs() ? 1 + tabItems().size() : 0);
    }

    @Override
    public Object getItem(int position) {
        if (position < resources.size()) {
            return resources.get(position);
        }
        int index = position - resources.size() - 1;
        return index < 0 ? null : tabItems().get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < resources.size()) {
            return TYPE_RESOURCE;
        }
        return position == resources.size() ? TYPE_TABS : TYPE_USER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_TABS) {
            return getTabsView(convertView, parent);
        } else if (type == TYPE_USER) {
            return getUserView(position, convertView, parent);
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_resource, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Resource resource = resources.get(position);
        bindResource(holder, resource);
        bindActions(holder, position, resource, parent.getWidth());
        return convertView;
    }

    private void bindResource(ViewHolder holder, Resource resource) {
        holder.logo.setVisibility(View.VISIBLE);
        holder.folderIcon.setVisibility(View.GONE);
        holder.contentView.setVisibility(View.GONE);
        holder.countView.setVisibility(View.GONE);
        holder.unreadView.setVisibility(View.GONE);
        holder.flowerView.setVisibility(View.GONE);
        holder.addButton.setVisibility(View.GONE);
        int defaultLogo = R.drawable.ic_elnoren_default;
        String title = resource.getCataName();
        String content = null;
        String logoUrl = null;
        Object data = ResourceUtils.parseContent(resource);
        if (data instanceof AppInfo) {
            AppInfo app = (AppInfo) data;
            title = app.getName();
            content = app.getAuthor();
            logoUrl = app.getLogoUrl();
        } else if (data instanceof RssChannelInfo) {
            RssChannelInfo channel = (RssChannelInfo) data;
            title = channel.getChannel();
            content = channel.getVideoOwner();
            logoUrl = StringUtil.isBlank(channel.getLogoUrl()) ? channel.getImgUrl() : channel.getLogoUrl();
        } else if (data instanceof Clazz) {
            title = ((Clazz) data).course.name;
            content = ((Clazz) data).course.teacherfactor;
            defaultLogo = R.drawable.resource_course_logo;
        } else if (data instanceof Course) {
            title = ((Course) data).name;
            content = ((Course) data).teacherfactor;
            defaultLogo = R.drawable.resource_course_logo;
        } else if (data instanceof FolderInfo) {
            FolderInfo folder = (FolderInfo) data;
            title = folder.getFolderName();
            holder.logo.setVisibility(View.GONE);
            holder.folderIcon.setImageResource(folder.getShareType() == 0 ? R.drawable.ic_folder_private : R.drawable.ic_folder_public);
            holder.folderIcon.setVisibility(View.VISIBLE);
            if (counter != null) {
                holder.countView.setText(String.valueOf(counter.countResources(folder.getCfid())));
                holder.countView.setVisibility(showCount || !viewOnly ? View.VISIBLE : View.GONE);
            }
        } else if (data instanceof ResVideo) {
            title = ((ResVideo) data).getTitle();
            content = ((ResVideo) data).getCreator();
            logoUrl = ((ResVideo) data).getImgUrl();
        } else if (data instanceof ResWeb) {
            title = ((ResWeb) data).getResTitle();
            logoUrl = ((ResWeb) data).getResLogo();
            defaultLogo = R.drawable.ic_resource_webview;
        } else if (data instanceof YunPan) {
            title = ((YunPan) data).getName();
            logoUrl = ((YunPan) data).getIcon();
        } else if (data instanceof Region) {
            title = ((Region) data).getName();
            content = ((Region) data).getCreatorName();
            logoUrl = ((Region) data).getAppLogo();
        } else if (data instanceof ResTopic) {
            title = ((ResTopic) data).getTitle();
            content = ((ResTopic) data).getCircleName();
            defaultLogo = R.drawable.ic_resource_topic;
        } else if (data instanceof ResNote) {
            title = ((ResNote) data).getTitle();
            defaultLogo = R.drawable.ic_resource_note;
        } else if (data instanceof Group) {
            title = ((Group) data).getName();
            logoUrl = ((Group) data).getLogo();
        }
        holder.titleView.setText(title);
        if (!StringUtil.isBlank(content)) {
            holder.contentView.setText(content);
            holder.contentView.setVisibility(View.VISIBLE);
        }
        int unread = counter == null ? 0 : counter.getUnreadCount(resource) + unreadOfGroup(resource);
        if (unread > 0) {
            holder.unreadView.setText(String.valueOf(unread));
            holder.unreadView.setVisibility(View.VISIBLE);
        }
        holder.logo.setImageResource(defaultLogo);
        if (!StringUtil.isEmpty(logoUrl)) {
            ImageUtil.loadImage(context, holder.logo, ImageUtil.getSizedUrl(logoUrl, 100, 100, 1));
        }
        if (flowerLoader != null && (flowerEnabled || locked) && "100000001".equals(resource.getCataid())) {
            flowerLoader.showFlower(holder.flowerView, resource.getKey(), title, null);
        }
    }

    /** Unread messages of a group the host handed in with setGroups, beside those counted. */
    private int unreadOfGroup(Resource resource) {
        if (!ResourceUtils.CATA_GROUP.equals(resource.getCataid())) {
            return 0;
        }
        for (Group group : groups) {
            if (group.getId() != null && group.getId().equals(resource.getKey())) {
                return group.getGroupUnReadMsgCount();
            }
        }
        return 0;
    }

    /**
     * The swipe buttons; view-only and history lists have none, but may show a subscribe button. A
     * placeholder row (cataid CATA_TAG, e.g. 好友收藏) is no library item and has none either.
     */
    private void bindActions(ViewHolder holder, int position, Resource resource, int rowWidth) {
        boolean folder = ResourceUtils.CATA_FOLDER.equals(resource.getCataid());
        boolean editable = !viewOnly && !historyMode && !ResourceCategory.CATA_TAG_KEY.equals(resource.getCataid());
        holder.forwardButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.moveButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.renameButton.setVisibility(editable && folder ? View.VISIBLE : View.GONE);
        holder.deleteButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        int shown = editable ? (folder ? 4 : 3) : 0;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemContainer.getLayoutParams();
        params.rightMargin = -DisplayUtil.dp2px(context, ACTION_WIDTH_DP * shown);
        holder.itemContainer.setLayoutParams(params);
        holder.front.getLayoutParams().width = rowWidth > 0 ? rowWidth : DisplayUtil.getScreenWidth(context);
        holder.forwardButton.setOnClickListener(new RowActionListener(this, RowActionListener.FORWARD, position, resource));
        holder.moveButton.setOnClickListener(new RowActionListener(this, RowActionListener.MOVE, position, resource));
        holder.renameButton.setOnClickListener(new RowActionListener(this, RowActionListener.RENAME, position, resource));
        holder.deleteButton.setOnClickListener(new RowActionListener(this, RowActionListener.DELETE, position, resource));
        if (viewOnly && helper != null && !folder) {
            holder.addButton.setImageResource(R.drawable.channel_btn_add);
            holder.addButton.setVisibility(View.VISIBLE);
            holder.addButton.setOnClickListener(new RowActionListener(this, RowActionListener.SUBSCRIBE, position, resource));
        }
    }

    private View getTabsView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_resource_tabs, parent, false);
        }
        RadioButton talentTab = (RadioButton) convertView.findViewById(R.id.rbtnMy);
        RadioButton sharedTab = (RadioButton) convertView.findViewById(R.id.rbtnFriend);
        boolean first = tabCallback.getTabIndex() == 0;
        talentTab.setChecked(first);
        sharedTab.setChecked(!first);
        talentTab.setOnClickListener(new TabClickListener(tabCallback, 0));
        sharedTab.setOnClickListener(new TabClickListener(tabCallback, 1));
        return convertView;
    }

    private View getUserView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_resource_user, parent, false);
        }
        ImageView photo = (ImageView) convertView.findViewById(R.id.ivPhoto);
        TextView name = (TextView) convertView.findViewById(R.id.tvName);
        TextView info = (TextView) convertView.findViewById(R.id.tvContent);
        Object item = getItem(position);
        photo.setImageResource(R.drawable.ic_elnoren_default);
        if (item instanceof TalentData) {
            TalentData talent = (TalentData) item;
            name.setText(talent.getName());
            info.setText(StringUtil.isBlank(talent.getSchoolname()) ? talent.getDept() : talent.getSchoolname());
            if (!StringUtil.isEmpty(talent.getPic())) {
                ImageUtil.loadImage(context, photo, talent.getPic());
            }
            convertView.setOnClickListener(new UserRowClickListener(this, EVENT_TALENT, item));
            photo.setOnClickListener(null);
            photo.setClickable(false);
        } else if (item instanceof SharedData) {
            SharedData shared = (SharedData) item;
            name.setText(shared.getUname());
            info.setText(shared.getTitle());
            convertView.setOnClickListener(new UserRowClickListener(this, EVENT_SHARED_DATA, item));
            photo.setOnClickListener(new UserRowClickListener(this, null, item));
        }
        return convertView;
    }

    /**
     * A talent or shared-data row was tapped (event set), or the photo of the friend who shared
     * the data (event null), which opens his study room.
     */
    final void onUserRowClick(String event, Object item) {
        if (event == null) {
            if (userClickListener != null) {
                userClickListener.onUserClick((SharedData) item);
            }
        } else if (eventCallback != null) {
            eventCallback.onEvent(event, item);
        }
    }

    /** A swipe button was tapped. */
    final void onRowAction(int action, int position, Resource resource) {
        if (action == RowActionListener.SUBSCRIBE) {
            if (helper != null) {
                helper.onSubscribe(resource);
            }
            return;
        }
        if (action == RowActionListener.FORWARD && extraCallback != null) {
            extraCallback.onExtraChanged(resource.getKey(), ResourceUtils.parseContent(resource));
        }
        if (helper == null) {
            return;
        }
        if (action == RowActionListener.FORWARD) {
            helper.onExtraAction(position, resource);
        } else if (action == RowActionListener.MOVE) {
            helper.onMove(position, resource);
        } else if (action == RowActionListener.RENAME) {
            helper.onRename(position, resource);
        } else if (action == RowActionListener.DELETE) {
            helper.onDelete(position, resource);
        }
    }

    /** Opens a search result through the host, or its folder's resource for a folder. */
    final void openThroughCallback(Resource resource) {
        if (adapterCallback != null) {
            Resource folder = adapterCallback.findFolderResource(resource);
            adapterCallback.openResource(folder != null ? folder : resource);
        }
    }

    public void setHelper(ResourceHelper helper) {
        this.helper = helper;
    }

    public void setResourceHelper(ResourceHelper helper) {
        this.helper = helper;
    }

    public void setItemListener(ResourceHelper helper) {
        this.helper = helper;
    }

    public void setSelectionListener(ResourceHelper helper) {
        this.helper = helper;
    }

    public void setResourceCounter(Counter counter) {
        this.counter = counter;
    }

    public void setCountProvider(Counter counter) {
        this.counter = counter;
    }

    public void setOwnerChecker(Checker checker) {
        this.checker = checker;
    }

    public void setUidChecker(Checker checker) {
        this.checker = checker;
    }

    public void setItemEventListener(EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public void setExtraUpdateListener(ExtraCallback extraCallback) {
        this.extraCallback = extraCallback;
    }

    public void setLoadMoreListener(LoadMoreCallback tabCallback) {
        this.tabCallback = tabCallback;
    }

    public void setCallback(AdapterCallback adapterCallback) {
        this.adapterCallback = adapterCallback;
    }

    public void setShareDataCallback(SharedDataAdapter.OnUserClickListener listener) {
        this.userClickListener = listener;
    }

    public void setFlowerLoader(FlowerListAdapter flowerLoader) {
        this.flowerLoader = flowerLoader;
    }

    public void setFlowerManager(FlowerListAdapter flowerLoader) {
        this.flowerLoader = flowerLoader;
    }

    public void setPetalLoader(FlowerListAdapter flowerLoader) {
        this.flowerLoader = flowerLoader;
    }

    public void setFlowerEnabled(boolean flowerEnabled) {
        this.flowerEnabled = flowerEnabled;
    }

    public void setHistoryMode(boolean historyMode) {
        this.historyMode = historyMode;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setViewOnly(boolean viewOnly) {
        this.viewOnly = viewOnly;
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    /** The user's groups, whose unread messages show on their rows. */
    public void setGroups(List<Group> groups) {
        this.groups = groups == null ? new ArrayList<Group>() : groups;
    }

    public void setResources(List<Group> groups) {
        setGroups(groups);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        final View itemContainer;
        final View front;
        final ImageView logo;
        final ImageView folderIcon;
        final TextView titleView;
        final TextView contentView;
        final TextView countView;
        final TextView unreadView;
        final ViewSubPetal flowerView;
        final ImageView addButton;
        final TextView forwardButton;
        final TextView moveButton;
        final TextView renameButton;
        final TextView deleteButton;

        ViewHolder(View view) {
            itemContainer = view.findViewById(R.id.itemContainer);
            front = view.findViewById(R.id.rlContainer);
            logo = (ImageView) view.findViewById(R.id.ivLogo);
            folderIcon = (ImageView) view.findViewById(R.id.ivFolder);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            contentView = (TextView) view.findViewById(R.id.tvContent);
            countView = (TextView) view.findViewById(R.id.tvSubCnt);
            unreadView = (TextView) view.findViewById(R.id.tvUnread);
            flowerView = (ViewSubPetal) view.findViewById(R.id.flowerView);
            addButton = (ImageView) view.findViewById(R.id.ibtnAdd);
            forwardButton = (TextView) view.findViewById(R.id.tvForward);
            moveButton = (TextView) view.findViewById(R.id.tvMove);
            renameButton = (TextView) view.findViewById(R.id.tvRename);
            deleteButton = (TextView) view.findViewById(R.id.tvDelete);
        }
    }
}
