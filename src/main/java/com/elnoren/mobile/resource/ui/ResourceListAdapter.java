/*
 * Binds a list of Resource objects to checkable rows for editing subscriptions. getView reuses
 * each row's ViewHolder and restores the checkbox from selectionListener.isSelected. It then
 * attaches fresh listeners that report changes back through the same selectionListener. bindItem
 * resets the recycled row's views and fills title, subtitle and logo according to the type that
 * ResourceHelper.getContent returns. For one app catalog it can also show an add button and ask
 * petalLoader to draw a flower. Both of those narrow the title through indentOffset, which
 * PetalWidthCallback also updates later.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.group.SourceConfig;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.resource.ResNote;
import com.elnoren.mobile.resource.ResTopic;
import com.elnoren.mobile.resource.ResVideo;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceHelper;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.mobile.resource.dao.SubscriptionDao;
import com.elnoren.mobile.resource.flower.FlowerListAdapter;
import com.elnoren.mobile.resource.flower.ViewSubPetal;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.DisplayUtil;
import com.fanzhou.util.ImageUtil;
import com.fanzhou.util.StringUtil;
import com.fanzhou.widget.CircleImageView;

import java.util.List;

public class ResourceListAdapter extends BaseAdapter {

    private final int imageWidth;
    private final int imageHeight;
    private LayoutInflater inflater;

    Context context;
    private List<Resource> resources;

    private FlowerListAdapter petalLoader;
    private ResourceAdapter.Checker checker;


    /**
     * Total dp to subtract from screen width for the title on API below 16. bindItem sets it to 0
     * for each row, bindAddButton adds 35 and PetalWidthCallback adds 62 or 32. It is
     * package-private so that the callback can write to it.
     */
    int indentOffset;
    /**
     * Both flags start false. flowerEnabled controls the add button and flower loading, and when
     * locked is false it also decides isFlowerVisible.
     */
    private boolean flowerEnabled = false;
    /**
     * When true, isFlowerVisible always returns true and flowers load even if flowerEnabled is
     * false.
     */
    private boolean locked = false;

    @Override
    public Object getItem(int position) {
        return getResource(position);
    }

    public ResourceListAdapter(Context context, List<Resource> resources) {
        this.context = context;
        this.resources = resources;
        inflater = LayoutInflater.from(context);

        imageWidth = context.getResources().getDimensionPixelSize(R.dimen.resource_image_size_width);
        imageHeight = context.getResources().getDimensionPixelSize(R.dimen.resource_image_size_height);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getResource are never asked for a
        // position.
        return resources == null ? 0 : resources.size();
    }

    public Resource getResource(int position) {
        // No bounds check, so an index outside the list throws from List.get.
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever the list's order or length changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Passing a null parent means the item root's own layout parameters are not applied.
            convertView = inflater.inflate(R.layout.edit_subscription_data_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Resource resource = getResource(position);
        // The old listener must be removed before setChecked. Otherwise restoring a recycled row's
        // state would fire the previous row's listener and select or deselect the wrong resource.
        holder.checkBox.setOnCheckedChangeListener(null);
        // selectionListener must be set before the list is shown, or this throws a
        // NullPointerException.
        if (selectionListener.isSelected(resource)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setOnEditorActionListener(new EditorActionHandler(this));
        holder.checkBox.setOnCheckedChangeListener(new ResourceCheckListener(this, resource));
        // Resources in catalog "0" get a different checkbox drawable. This only changes how the
        // checkbox looks; the same listeners are attached.
        if (StringUtil.isEqual(resource.getCataid(), "0")) {
            holder.checkBox.setButtonDrawable(R.drawable.checkbox_unnable);
        } else {
            holder.checkBox.setButtonDrawable(R.drawable.checkbox_group_member);
        }


        bindItem(holder, position);
        return convertView;
    }


    /**
     * Fills one row from the resource at position. The first if-else chain branch whose instanceof
     * matches the content type wins. A type that matches no branch leaves only the reset state.
     */
    private void bindItem(ViewHolder holder, final int position) {
        Object data;
        Resource resource;
        int defDrawableResourceId;
        defDrawableResourceId = R.drawable.ic_elnoren_default;
        resource = resources.get(position);
        // Rows are recycled, so every view a branch might change is reset first. A null resource
        // returns after only this first reset.
        holder.folderLabel.setVisibility(View.GONE);
        holder.logo.setVisibility(View.VISIBLE);
        holder.folderIcon.setVisibility(View.GONE);
        if (resource == null) {
            return;
        }
        data = ResourceHelper.getContent(resource);
        holder.container.setVisibility(View.VISIBLE);
        holder.contentView.setVisibility(View.GONE);
        // Clears any max-line change and any play-tag drawable left over from the row's previous
        // use.
        holder.titleView.setMaxLines(2);
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        holder.logo.setVisibility(View.VISIBLE);
        holder.subCount.setVisibility(View.GONE);
        holder.flowerView.setVisibility(View.GONE);
        holder.addButton.setVisibility(View.GONE);
        // Must reset before bindAddButton and the flower callback add to it, or offsets from
        // earlier rows would pile up on API below 16.
        indentOffset = 0;

        if (data instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) data;
            holder.titleView.setText(appInfo.getName());
            // These three catalog ids change the fallback icon from ic_elnoren_default to
            // home_icon_default.
            if (StringUtil.isEqual(appInfo.getCataId(), "0")
                    || StringUtil.isEqual(appInfo.getCataId(), "100000009")
                    || StringUtil.isEqual(appInfo.getCataId(), "100000003")) {
                defDrawableResourceId = R.drawable.home_icon_default;
            }

            if (StringUtil.isEqual(appInfo.getCataId(), "100000001")) {
                // bindAddButton runs before loadFlower, so its 35 dp is in indentOffset before the
                // flower callback adds its part.
                if (flowerEnabled) {
                    bindAddButton(position, holder);
                }
                String author = appInfo.getAuthor();
                if (!StringUtil.isBlank(author)) {
                    holder.contentView.setText(author);
                    holder.contentView.setVisibility(View.VISIBLE);
                }

                // Flowers load if either flag is set, while the add button needs flowerEnabled.
                if (flowerEnabled || locked) {
                    loadFlower(holder, appInfo.getName(), position, resource);
                }
            } else if (StringUtil.isEqual(appInfo.getCataId(), "100000006")) {
                String unit = appInfo.getUnit();
                if (!StringUtil.isBlank(unit)) {
                    holder.contentView.setText(unit);
                    holder.contentView.setVisibility(View.VISIBLE);
                }
            }

            if (StringUtil.isEqual(appInfo.getAppId(), "tushu")) {
                // An empty URL means loadLogo shows only the fixed bookshelf drawable and starts
                // no network load.
                loadLogo(holder.logo, "", R.drawable.home_icon_bookshelf);
            } else {
                loadLogo(holder.logo, appInfo.getLogoUrl(), defDrawableResourceId);
            }
        } else if (data instanceof RssChannelInfo) {
            RssChannelInfo rssInfo = (RssChannelInfo) data;
            holder.titleView.setText(rssInfo.getChannel());
            String logoUrl = rssInfo.getLogoUrl();
            // Falls back to the image URL when the channel has no logo URL. If both are blank,
            // only the default drawable is shown.
            if (StringUtil.isBlank(logoUrl)) {
                logoUrl = rssInfo.getImgUrl();
            }
            //视频频道
            if (StringUtil.isEqual(resource.getCataid(), "100000011")) {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_play_tag), null);
                holder.contentView.setText(rssInfo.getVideoOwner());
                holder.contentView.setVisibility(View.VISIBLE);
            }
            //音频频道
            if (StringUtil.isEqual(resource.getCataid(), "100000012")) {
                defDrawableResourceId = R.drawable.iv_audio_nomal;
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_play_tag), null);
                holder.contentView.setText("共" + rssInfo.getEpisode() + "集");
                holder.contentView.setVisibility(View.VISIBLE);
            }

            loadLogo(holder.logo, logoUrl, defDrawableResourceId);
        } else if (data instanceof Clazz) {
            Clazz clazz = (Clazz) data;
            // Assumes clazz.course is not null.
            holder.titleView.setText(clazz.course.name);
            String teacher = clazz.course.teacherfactor;
            if (!StringUtil.isBlank(teacher)) {
                holder.contentView.setText(teacher);
                holder.contentView.setVisibility(View.VISIBLE);
            }
            loadLogo(holder.logo, "", R.drawable.resource_course_logo);
        } else if (data instanceof Course) {
            Course course = (Course) data;
            holder.titleView.setText(course.name);
            String teacher = course.teacherfactor;
            if (!StringUtil.isBlank(teacher)) {
                holder.contentView.setText(teacher);
                holder.contentView.setVisibility(View.VISIBLE);
            }
            loadLogo(holder.logo, "", R.drawable.resource_course_logo);
        } else if (data instanceof FolderInfo) {
            holder.titleView.setText(((FolderInfo) data).getFolderName());
            // Folders show folderIcon instead of the logo. The resets at the top of bindItem swap
            // them back when the row is reused.
            holder.logo.setVisibility(View.GONE);

            holder.folderIcon.setImageResource(R.drawable.ic_folder_private);
            holder.folderIcon.setVisibility(View.VISIBLE);
        } else if (data instanceof ResVideo) {
            holder.titleView.setText(((ResVideo) data).getTitle());
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_play_tag), null);
            holder.contentView.setText(((ResVideo) data).getCreator());
            holder.contentView.setVisibility(View.VISIBLE);
            loadLogo(holder.logo, ((ResVideo) data).getImgUrl(), defDrawableResourceId);
        } else if (data instanceof ResWeb) {
            ResWeb resWeb = (ResWeb) data;
            holder.titleView.setText(resWeb.getResTitle());
            // Builds the second line from the source config. For catalog "100000001", author "A"
            // and magazine "M" give "A.M"; if only one is present, only that one is shown. A
            // periodical article (catalog "100000006") gets the citation "A.M,2020(3):12-15.".
            String staticContent = "";
            SourceConfig config = resWeb.getSourceConfig();
            if (config != null) {
                if (StringUtil.isEqual(resWeb.getSourceConfig().getCataid(), "100000001")) {
                    if (!StringUtil.isEmpty(config.getAuthor())) {
                        staticContent = staticContent + config.getAuthor();
                    }
                    if (!StringUtil.isEmpty(config.getMagname())) {
                        if (!StringUtil.isEmpty(staticContent)) {
                            staticContent = staticContent + ".";
                        }
                        staticContent = staticContent + config.getMagname();
                    }
                } else if (StringUtil.isEqual(resWeb.getSourceConfig().getCataid(), "100000006")) {
                    // Each part here appends its own separator, so missing parts can leave one
                    // behind. For example, author "A" and magazine "M" with no year, issue or page
                    // give "A." and then "A.M,".
                    if (!StringUtil.isEmpty(config.getAuthor())) {
                        staticContent = staticContent + config.getAuthor() + ".";
                    }
                    if (!StringUtil.isEmpty(config.getMagname())) {
                        staticContent = staticContent + config.getMagname() + ",";
                    }
                    if (!StringUtil.isEmpty(config.getYear())) {
                        staticContent = staticContent + config.getYear();
                    }
                    if (!StringUtil.isEmpty(config.getIssue())) {
                        staticContent = staticContent + "(" + config.getIssue() + ")";
                    }
                    if (!StringUtil.isEmpty(config.getPage())) {
                        if (!StringUtil.isEmpty(staticContent)) {
                            staticContent = staticContent + ":";
                        }
                        staticContent = staticContent + config.getPage() + ".";
                    }
                }
            }

            // If no part was present, contentView stays hidden from the reset above.
            if (!StringUtil.isEmpty(staticContent)) {
                holder.contentView.setText(staticContent);
                holder.contentView.setVisibility(View.VISIBLE);
            }

            loadLogo(holder.logo, resWeb.getResLogo(), R.drawable.ic_resource_webview);
        } else if (data instanceof YunPan) {
            holder.titleView.setText(((YunPan) data).getName());
            loadLogo(holder.logo, ((YunPan) data).getIcon(), defDrawableResourceId);
        } else if (data instanceof Region) {
            Region region = (Region) data;
            loadLogo(holder.logo, region.getAppLogo(), defDrawableResourceId);
            holder.titleView.setText(region.getName());
        } else if (data instanceof ResTopic) {
            ResTopic resTopic = (ResTopic) data;
            // A null URL skips loading, so only the topic drawable shows.
            loadLogo(holder.logo, null, R.drawable.ic_resource_topic);
            holder.titleView.setText(resTopic.getTitle());
        } else if (data instanceof ResNote) {
            ResNote resNote = (ResNote) data;
            loadLogo(holder.logo, null, R.drawable.ic_resource_note);
            holder.titleView.setText(resNote.getTitle());
        }
    }


    /**
     * Sets the fallback drawable first, so a recycled row never shows the previous row's image
     * while a new one loads. Only a non-empty URL starts a load, and the URL first goes through
     * ImageUtil.getSizedUrl with 100, 100 and 1.
     */
    private void loadLogo(ImageView logo, String logoUrl, int defDrawableResourceId) {
        logo.setImageResource(defDrawableResourceId);
        if (!StringUtil.isEmpty(logoUrl)) {
            String url = ImageUtil.getSizedUrl(logoUrl, 100, 100, 1);
            ImageUtil.loadImage(context, logo, url);
        }
    }


    private void loadFlower(ViewHolder holder, String name, int position, Resource resource) {
        // Without a petalLoader, flowerView stays hidden and no flower-based narrowing happens.
        if (petalLoader != null) {
            petalLoader.showFlower(holder.flowerView, resource.getKey(), name, new PetalWidthCallback(this, position, resource, holder));
        }
    }

    /**
     * Shows the add button only when isFlowerVisible is true, narrowing the title by 35 dp. Its
     * icon and click handler depend on whether the current user already has this resource in
     * SubscriptionDao.
     */
    private void bindAddButton(int position, ViewHolder holder) {
        final Resource resource = resources.get(position);
        if (isFlowerVisible(position, resource)) {
            holder.addButton.setVisibility(View.VISIBLE);
            // Below API 16 there is no getMaxWidth, so the width is rebuilt from screen width. For
            // example, a 1080 px screen at density 3 with indentOffset 35 gives 1080 − 105 = 975
            // px.
            if (Build.VERSION.SDK_INT < 16) {
                indentOffset += 35;
                holder.titleView.setMaxWidth(DisplayUtil.getScreenWidth(context) - DisplayUtil.dp2px(context, indentOffset));
            } else {
                holder.titleView.setMaxWidth(holder.titleView.getMaxWidth() - DisplayUtil.dp2px(context, 35));
            }

            // getUser() must return a non-null user here. Its id and unit id, together with the
            // resource key and catalog id, form the subscription lookup.
            if (SubscriptionDao.getInstance(context).isSubscribed(getCurrentUser().getId(), getCurrentUser().getUnitId(), resource.getKey(),
                    resource.getCataid())) {
                // Already subscribed: shows channel_btn_unadd and attaches ViewOnClickAdd with the
                // position. Otherwise it shows channel_btn_add and attaches ViewOnClickAddOther.
                holder.addButton.setImageResource(R.drawable.channel_btn_unadd);
                holder.addButton.setOnClickListener(new ViewOnClickAdd(this, position, resource));
            } else {
                holder.addButton.setImageResource(R.drawable.channel_btn_add);
                holder.addButton.setOnClickListener(new ViewOnClickAddOther(this, resource));
            }
        } else {
            holder.addButton.setVisibility(View.GONE);
        }
    }

    private UserInfo getCurrentUser() {
        return LoginManager.getInstance(context).getUser();
    }


    public void setPetalLoader(FlowerListAdapter petalLoader) {
        this.petalLoader = petalLoader;
    }

    public void setChecker(ResourceAdapter.Checker checker) {
        this.checker = checker;
    }


    /**
     * If locked, this returns true. Otherwise it returns true only when flowerEnabled is true and
     * checker.check() returns false. With no checker the check counts as true, so the result is
     * false. The same answer comes back for every row while the flags and checker stay the same.
     */
    boolean isFlowerVisible(int position, Resource resource) {
        boolean inSubscriptionList;
        if (!locked) {
            inSubscriptionList = true;
            if (checker != null) {
                inSubscriptionList = checker.check();
            }
            return flowerEnabled && !inSubscriptionList;
        } else {
            return true;
        }
    }



    /**
     * Holds the row's child views, found once per inflated view and kept as its tag, so recycled
     * rows skip findViewById.
     */
    class ViewHolder {

        public CircleImageView logo;
        public TextView folderLabel;
        public TextView titleView;
        public TextView contentView;
        public TextView praiseCount;
        public TextView subCount;
        public View container;
        public ImageView addButton;
        public ViewSubPetal flowerView;
        public ImageView folderIcon;
        public CheckBox checkBox;

        public ViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.cb_check);
            logo = (CircleImageView) view.findViewById(R.id.ivLogo);
            folderIcon = (ImageView) view.findViewById(R.id.ivFolder);
            container = view.findViewById(R.id.tvContainer);
            addButton = (ImageView) view.findViewById(R.id.ibtnAdd);
            subCount = (TextView) view.findViewById(R.id.tvSubCnt);
            praiseCount = (TextView) view.findViewById(R.id.tvPraiseCnt);
            flowerView = (ViewSubPetal) view.findViewById(R.id.flowerView);
            folderLabel = (TextView) view.findViewById(R.id.tvFolder);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            contentView = (TextView) view.findViewById(R.id.tvContent);
        }
    }

    /**
     * isSelected is asked on every getView to restore the checkbox. onSelected and onDeselected
     * are called by ResourceCheckListener when the user toggles a row.
     */
    public interface SelectionListener {
        void onSelected(Resource resource);

        void onDeselected(Resource resource);

        boolean isSelected(Resource resource);
    }

    /**
     * Null until setSelectionListener is called, and both getView and ResourceCheckListener
     * dereference it.
     */
    SelectionListener selectionListener;

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
