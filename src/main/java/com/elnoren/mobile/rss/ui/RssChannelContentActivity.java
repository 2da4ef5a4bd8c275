/*
 * Shows the articles of one RSS or newspaper channel. A list is the first ViewFlipper child, and a
 * swipeable article pager is added as the second child on the first item click. Loading first
 * reads cached rows from the channel's site DAO, if it has any, and then fetches page 1 online
 * when the network is up. Further pages come from scrolling to the end of the list or pager:
 * pageIndex is incremented and hasLoaded picks the online or local source. Every batch goes to
 * both the list and the pager adapters, so a list index is also a pager index. The activity binds
 * to ResourceCloudService so a channel added here can be forwarded to it, and it returns isAdded,
 * channelInfo and position as its result.
 */
package com.elnoren.mobile.rss.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiConfig;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.GroupInfoHelper;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceMenuLauncher;
import com.elnoren.mobile.rss.NewspaperLocalLoadTask;
import com.elnoren.mobile.rss.NewspaperOnlineLoadTask;
import com.elnoren.mobile.rss.RssChannelAddTask;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.RssChannelItemInfo;
import com.elnoren.mobile.rss.RssChannelLocalLoadTask;
import com.elnoren.mobile.rss.RssChannelOnlineLoadTask;
import com.elnoren.mobile.rss.RssNewsDetailInfo;
import com.elnoren.mobile.rss.RssReadRecord;
import com.elnoren.mobile.rss.RssSiteInfo;
import com.elnoren.mobile.rss.dao.RssCacheUtil;
import com.elnoren.mobile.rss.dao.RssCollectionsDao;
import com.elnoren.mobile.rss.dao.RssReadRecordDao;
import com.elnoren.mobile.rss.dao.RssSiteDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.storage.FileNameUtils;
import com.fanzhou.task.TaskListener;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.LogUtils2;
import com.fanzhou.util.StatUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.GestureRelativeLayout;
import com.fanzhou.widget.PullToRefreshListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Implements every callback it registers itself for (service, pager, clicks, list scrolling,
 * pull-to-refresh, list item clicks, subscription adds), so nearly all state lives in the fields
 * below and is shared across those callbacks.
 */
public class RssChannelContentActivity extends BaseActivity implements ServiceConnection,
        ViewPager.OnPageChangeListener, View.OnClickListener, AbsListView.OnScrollListener,
        NewRssArticleFragment.OnAddRssSubscriptionListener, RssChannelItemAdapter.OnItemClickListener,
        PullToRefreshListView.OnRefreshListener {
    RssChannelInfo channelInfo;
    String channelTag;

    /**
     * Read only when the "from" extra is "contentCenter", then defaulting to -1 if the extra is
     * absent; otherwise it stays 0. It is echoed back in the result intent.
     */
    private int position;
    /**
     * Null unless opened from "contentCenter"; handed to the pager adapter in initPagerAdapter, so
     * initTitle must run first.
     */
    private String cataId;

    private List<RssChannelItemInfo> channelItems;
    PullToRefreshListView listView;
    RssChannelItemAdapter listAdapter;
    private ArrayList<RssChannelItemInfo> articleList;
    ViewPager contentPager;
    private RssArticlePagerAdapter pagerAdapter;
    private View pagerView;
    private RssCollectionsDao subscriptionDao;
    private RssSiteDao siteDao;
    private RssReadRecord readRecord;
    private RssReadRecordDao readRecordDao;
    /**
     * 1-based number of the last page requested; each loadMore variant increments it before
     * building its request, and clearLocalContent and onRefresh reset it to 1.
     */
    int pageIndex = 1;
    private View headerView;
    private TextView monthText;
    private TextView yearText;
    TextView dayText;
    private View footerView;
    RelativeLayout footerWaitLayout;
    private Button moreButton;
    LinearLayout dateLayout;
    private GestureDetector gestureDetector;
    private GestureRelativeLayout gestureLayout;
    Context appContext;
    private ViewFlipper flipper;
    private View contentView;
    private View titleBar;
    private TextView titleText;
    private TextView addButton;
    private ImageView doneButton;
    private Button backButton;
    private RssChannelLocalLoadTask channelTask;
    private RssChannelLocalLoadTask moreChannelTask;
    private NewspaperLocalLoadTask newspaperTask;
    private NewspaperLocalLoadTask moreNewspaperTask;
    /**
     * True only while the user is dragging the pager, so the first- and last-article toasts fire
     * on user drags and not while a page settles.
     */
    private boolean pageScrolling;
    boolean firstPageHintShown;
    View loadingView;
    boolean loadingOnline;
    /**
     * Starts true, so neither onScroll nor onPageScrolled can trigger loadMore until something
     * clears it; onRefresh sets it false.
     */
    boolean loadingMore = true;
    ResourceCloudService.CloudBinder cloudBinder;
    private NewspaperOnlineLoadTask newspaperOnlineTask;
    private RssChannelOnlineLoadTask rssOnlineTask;
    private RssChannelOnlineLoadTask moreRssOnlineTask;
    private NewspaperOnlineLoadTask moreNewspaperOnlineTask;
    /**
     * Set by onAddChannel and returned to the caller as "isAdded".
     */
    boolean channelAdded = false;
    private int itemClickPosition;
    /**
     * Together with detailShown, selects which of the three back-navigation levels onBackPressed
     * takes.
     */
    private boolean inPager;
    protected final String logTag = "RssChannelContentActivity";
    protected RssNewsDetailInfo newsDetail;
    protected ImageView titleIcon;
    boolean noMoreArticles = false;
    boolean exiting = false;
    protected boolean detailShown = false;
    protected final int newsTypeCode = 1;
    protected final int rssTypeCode = 2;
    protected boolean detailReturned = false;
    /**
     * False while only cached content has been shown; clearLocalContent sets it, after which every
     * loadMore fetches online instead of from the local cache.
     */
    private boolean hasLoaded = false;
    protected View titleView;
    /**
     * Most recent non-empty reVersion seen among newspaper items; URL-encoded into the online
     * more-page request.
     */
    private String reVersion = "";
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and then added as the flipper's first child, so the pager view
        // added later becomes the "next" child.
        contentView = LayoutInflater.from(this).inflate(R.layout.rss_channel_content, null);
        setContentView(R.layout.rss_channel_content_viewflipper);
        flipper = (ViewFlipper) findViewById(R.id.vfRssContent);
        flipper.addView(contentView);
        // The activity itself, used as the context for toasts, network checks and online tasks.
        appContext = this;
        subscriptionDao = RssCollectionsDao.getInstance(getApplicationContext());
        // Order matters: views must exist before the list adapter is attached, channelInfo is read
        // in initListAdapter before initTitle uses it, and initTitle sets cataId before
        // initPagerAdapter passes it on.
        initViews();
        initGestureDetector();
        initListAdapter();
        initTitle();
        initPagerAdapter();
        loadChannelContent();
        addButton.setOnClickListener(this);

        // Flags 0 means the bind does not create the service; cloudBinder stays null until the
        // service is running and connected, which onAddChannel checks.
        bindService(new Intent(this, ResourceCloudService.class), this, 0);
    }

    /**
     * Fade counterpart of showPreviousWithFade, which onBackPressed uses to leave the detail
     * level.
     */
    protected void flipToNextWithFade() {
        flipper.setInAnimation(this, R.anim.alpha_in);
        flipper.setOutAnimation(this, R.anim.alpha_out);
        flipper.showNext();
    }

    /**
     * articleList is given to the pager adapter and is what onPageScrolled and onPageSelected use
     * for size and items; channelInfo must already be set.
     */
    private void initPagerAdapter() {
        articleList = new ArrayList<RssChannelItemInfo>();
        pagerAdapter = new RssArticlePagerAdapter(getSupportFragmentManager(), articleList, this);
        pagerAdapter.setChannelUuid(channelInfo.getUuid());
        pagerAdapter.setCataId(cataId);
    }

    private void initListAdapter() {
        // Requires the "channelInfo" parcelable extra; every later step dereferences it.
        channelInfo = getIntent().getParcelableExtra("channelInfo");
        // The site DAO is scoped to this channel's uuid, so cache counts, read marks and paging
        // all refer to this one channel.
        siteDao = RssSiteDao.getInstance(getApplicationContext(), channelInfo.getUuid());
        channelItems = new ArrayList<RssChannelItemInfo>();
        listAdapter = new RssChannelItemAdapter(this, channelItems);
        listAdapter.setChannelName(channelInfo.getChannel());
        listAdapter.setSiteDao(siteDao);
        listAdapter.setOnItemClickListener(this);
        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(this);
    }

    /**
     * Add state 0 shows the add button unless the current user's collection already holds this
     * channel; any other state hides it. addSubscription sets 1 and onAddChannel sets 2, so the
     * button never reappears after adding.
     */
    private void initTitle() {
        titleText.setText(channelInfo.getChannel());
        String fromPage = getIntent().getStringExtra("from");
        if (fromPage != null && !fromPage.equals("") && (fromPage == "contentCenter" || fromPage.equals("contentCenter"))) {
            position = getIntent().getIntExtra("position", -1);
            cataId = getIntent().getStringExtra("cataId");
        }
        int state = channelInfo.getAddState();
        addButton.setVisibility(View.VISIBLE);
        if (state == 0) {
            UserInfo uinfo = AccountManager.getInstance(this).getCurrentUser();
            if (RssCollectionsDao.getInstance(this).isCollected(channelInfo.getUuid(), uinfo.getUnitId(), uinfo.getId())) {
                hideAddButton();
            } else {
                addButton.setText("收藏");
            }
        } else {
            hideAddButton();
        }
    }

    final void hideAddButton() {
        addButton.setVisibility(View.GONE);
    }

    void showDate(String date) {
        // The dot is escaped because split takes a regex; a bare "." would match every character.
        String[] dateStr = date.split("\\.");
        // Only a three-part year.month.day value fills the header; any other shape leaves the
        // previous texts unchanged.
        if (dateStr.length == 3) {
            monthText.setText(dateStr[1] + "月");
            yearText.setText(dateStr[0]);
            dayText.setText(dateStr[2]);
        }
    }

    private void loadChannelContent() {
        // Resource type 2 takes the newspaper path; every other type is treated as RSS.
        if (channelInfo.getResourceType() == 2) {
            LogUtils2.debug("RssChannelContentActivity", "now channel is newspaper");
            loadNewspaperContent();
        } else {
            LogUtils2.debug("RssChannelContentActivity", "now channel is rss");
            loadRssContent();
        }
    }

    /**
     * Cached rows are shown first and the online load runs afterwards if the network is up. The
     * no-network toast and hiding the spinner happen only when there is neither a cache nor a
     * network.
     */
    private void loadNewspaperContent() {
        boolean hasCache = false;
        if (siteDao.count() > 0) {
            hasCache = true;
        }
        if (hasCache) {
            loadNewspaperContentLocal();
        }
        if (HttpUtils.isNetworkAvailable(appContext)) {
            loadNewspaperContentOnline();
        } else {
            if (!hasCache) {
                ToastUtils.show(appContext, R.string.message_no_network);
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    private void loadNewspaperContentLocal() {
        newspaperTask = new NewspaperLocalLoadTask();
        newspaperTask.setListener(new NewspaperLocalLoadListener(this));
        newspaperTask.setSiteDao(siteDao);
        newspaperTask.execute(new String[]{});
    }

    private void loadNewspaperContentOnline() {
        // Any earlier first-page newspaper task is cancelled and detached first, so only one
        // first-page request reports back.
        cancelNewspaperOnlineTask(newspaperOnlineTask);
        loadingOnline = true;
        // The first online page is always 1 with an empty reVersion; later pages pass the
        // remembered reVersion.
        String urlString = String.format(ApiConfig.URL_NEWSPAPER_CONTENT, channelInfo.getUuid(), 1, "");
        LogUtils2.debug("RssChannelContentActivity", "loadNPChannelContentOnLine url:" + urlString);
        newspaperOnlineTask = new NewspaperOnlineLoadTask(this);
        newspaperOnlineTask.setListener(new NewspaperOnlineLoadListener(this));
        newspaperOnlineTask.setSiteDao(siteDao);
        newspaperOnlineTask.execute(new String[] { urlString, channelInfo.getChannel() });
    }

    /**
     * items is emptied once both adapters have received it, so callers must not rely on its
     * contents afterwards.
     */
    private void refreshItems(List<RssChannelItemInfo> items) {
        listAdapter.addItems(items);
        listAdapter.notifyDataSetChanged();

        pagerAdapter.addItems(items);
        pagerAdapter.notifyDataSetChanged();
        items.clear();
    }

    private void loadRssContent() {
        boolean hasCache = false;
        if (siteDao.count() > 0) {
            hasCache = true;
        }
        if (hasCache) {
            loadRssContentLocal();
        }
        if (HttpUtils.isNetworkAvailable(appContext)) {
            loadRssContentOnline();
        } else {
            if (!hasCache) {
                ToastUtils.show(appContext, R.string.message_no_network);
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    private void loadRssContentLocal() {
        channelTask = new RssChannelLocalLoadTask();
        channelTask.setListener(new RssLocalLoadListener(this));
        channelTask.setSiteDao(siteDao);
        channelTask.execute(new String[] {});
    }

    private void loadRssContentOnline() {
        LogUtils2.debug("RssChannelContentActivity", "loadRssChannelContentOnLine");
        loadingOnline = true;
        String urlString;
        // Types 16 and 17 use the channel's image URL field as the request URL; all other types
        // build the URL from the uuid and page 1.
        if (channelInfo.getResourceType() == 17 || channelInfo.getResourceType() == 16) {
            urlString = channelInfo.getImgUrl();
        } else {
            urlString = String.format(ApiConfig.URL_RSS_CHANNEL_CONTENT, channelInfo.getUuid(), 1);
        }
        LogUtils2.debug("RssChannelContentActivity", "" + urlString);
        rssOnlineTask = new RssChannelOnlineLoadTask(appContext);
        rssOnlineTask.setListener(new RssOnlineLoadListener(this));
        rssOnlineTask.setSiteDao(siteDao);
        rssOnlineTask.execute(new String[] { urlString, channelInfo.getChannel() });
    }

    // Empties both adapters, restarts paging and cancels the local load tasks.
    final void clearLocalContent() {
        // Setting hasLoaded here switches later paging to the online variants; online tasks are
        // not cancelled here, only the four local ones.
        hasLoaded = true;
        listAdapter.clearItems();
        pagerAdapter.clearItems();
        listAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();

        pageIndex = 1;
        noMoreArticles = false;
        if (channelTask != null) {
            channelTask.cancel(true);
        }
        if (moreChannelTask != null) {
            moreChannelTask.cancel(true);
        }
        if (newspaperTask != null) {
            newspaperTask.cancel(true);
        }
        if (moreNewspaperTask != null) {
            moreNewspaperTask.cancel(true);
        }
    }

    /**
     * Same two-adapter update as refreshItems; keeping both adapters in step is what lets
     * onItemClick reuse a list index as a pager index.
     */
    final void appendItems(List<RssChannelItemInfo> items) {
        listAdapter.addItems(items);
        pagerAdapter.addItems(items);
        listAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        // The caller's list is cleared after use.
        items.clear();
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lvRssChannelContent);
        loadingView = findViewById(R.id.pbRssChannelContentWait);
        gestureLayout = (GestureRelativeLayout) findViewById(R.id.mrlContainer);
        titleBar = findViewById(R.id.activityTitle);
        titleBar.setVisibility(View.VISIBLE);
        doneButton = (ImageView) findViewById(R.id.btnDone);
        doneButton.setVisibility(View.GONE);
        addButton = (TextView) findViewById(R.id.btnAdd);
        titleText = (TextView) findViewById(R.id.tvTitle);
        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        headerView = LayoutInflater.from(this).inflate(R.layout.rss_channel_content_header, null);
        dateLayout = (LinearLayout) headerView.findViewById(R.id.llDate);
        monthText = (TextView) headerView.findViewById(R.id.tvMonth);
        yearText = (TextView) headerView.findViewById(R.id.tvYear);
        dayText = (TextView) headerView.findViewById(R.id.tvDay);
        listView.setOnRefreshListener(this);
        listView.prepareForRefresh();
        // Inflated against listView with attachToRoot false so list layout params apply without
        // adding it twice; addFooterView attaches it.
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer_more, listView, false);
        footerWaitLayout = (RelativeLayout) footerView.findViewById(R.id.rlWaitMore);
        moreButton = (Button) footerView.findViewById(R.id.btnMore);
        listView.addFooterView(footerView);
        listView.setFooterDividersEnabled(false);
        // Both the more button and its spinner start hidden; each loadMore variant shows the
        // spinner when it starts a request.
        moreButton.setVisibility(View.GONE);
        footerWaitLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a detector only when the field is null; onItemClick clears the field, so returning to
     * the list through onBackPressed creates and attaches a fresh one.
     */
    private void initGestureDetector() {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this, new ChannelGestureListener(this, this));
            gestureLayout.setGestureDetector(gestureDetector);
        }
    }

    /**
     * Three levels: from the detail view back to the pager with a fade, from the pager back to the
     * list with a slide (refreshing rows), and from the list finishing with a result.
     */
    @Override
    public void onBackPressed() {
        if (detailShown) {
            detailShown = false;
            inPager = true;
            showPreviousWithFade();
        } else if (inPager) {
            inPager = false;
            showPreviousWithSlide();
            listAdapter.notifyDataSetChanged();
            initGestureDetector();
        } else {
            finishWithResult();
        }
    }

    private void showPreviousWithFade() {
        flipper.setInAnimation(this, R.anim.alpha_in);
        flipper.setOutAnimation(this, R.anim.alpha_out);
        flipper.showPrevious();
    }

    private void showPreviousWithSlide() {
        flipper.setInAnimation(this, R.anim.scale_in_left);
        flipper.setOutAnimation(this, R.anim.slide_out_right);
        flipper.showPrevious();
    }

    /**
     * Result extras carry whether a channel was added, the possibly updated channelInfo (its add
     * state) and the caller's position; exiting is set after finish has been requested.
     */
    final void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("isAdded", channelAdded);
        intent.putExtra("channelInfo", channelInfo);
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
        exiting = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnMore) {
            loadMore();
        } else if (id == R.id.btnAdd) {
            // The add button's current text decides its role: if it matches the discuss-to-group
            // string it opens the topic list, otherwise it opens the resource menu.
            if (StringUtils.isEqual(addButton.getText().toString(), getString(R.string.discuss_to_group))) {
                openTopicList();
            } else {
                ResourceMenuLauncher launcher = new ResourceMenuLauncher(this);
                launcher.setListener(new ResourceMenuListener(this));
                launcher.showAll();
            }
        } else if (id == R.id.btnBack) {
            onBackPressed();
        }
    }

    /**
     * The button is hidden and the state set to 1 before the add task runs, so a second tap cannot
     * start another add; AddChannelListener receives the collection id to pass on.
     */
    void addSubscription(final long collectionId) {
        ToastUtils.show(appContext, R.string.add_subscription);
        hideAddButton();
        channelInfo.setAddState(1);
        RssChannelAddTask addTask = new RssChannelAddTask(this, subscriptionDao);
        addTask.setListener(new AddChannelListener(this, collectionId));
        addTask.execute(new RssChannelInfo[] { channelInfo });
        StatUtils.onAddSubscription(appContext);
    }

    private void openTopicList() {
        Intent intent = new Intent(this, TopicListActivity.class);
        Bundle args = new Bundle();
        // The channel's uuid, the channel type constant and its name are packed into one string
        // that travels in a nested "args" bundle, with "from" set to 5.
        String data = GroupInfoHelper.buildResourceInfo(channelInfo.getUuid(), GroupInfoHelper.TYPE_CHANNEL, channelInfo.getChannel());
        args.putString("groupInfo4Res", data);
        args.putInt("from", 5);
        intent.putExtra("args", args);
        startActivity(intent);
    }

    public void loadMore() {
        if (channelInfo.getResourceType() == 2) {
            loadMoreNewspaper();
        } else {
            loadMoreRss();
        }
    }

    /**
     * Before clearLocalContent has run, further pages come from the cache; afterwards they come
     * from the server.
     */
    private void loadMoreNewspaper() {
        if (hasLoaded) {
            loadMoreNewspaperOnline();
        } else {
            loadMoreNewspaperLocal();
        }
    }

    private void loadMoreNewspaperLocal() {
        footerWaitLayout.setVisibility(View.VISIBLE);
        // Incremented before the request, so right after the first page (pageIndex 1) this asks
        // for page 2.
        pageIndex += 1;

        moreNewspaperTask = new NewspaperLocalLoadTask();
        moreNewspaperTask.setListener(new MoreNewspaperLocalLoadListener(this));
        moreNewspaperTask.setSiteDao(siteDao);
        moreNewspaperTask.setPage(pageIndex);
        moreNewspaperTask.execute(new String[] {});
    }

    private void loadMoreNewspaperOnline() {
        footerWaitLayout.setVisibility(View.VISIBLE);
        pageIndex += 1;
        moreNewspaperOnlineTask = new NewspaperOnlineLoadTask(appContext);
        // Falls back to the raw reVersion if encoding fails; UTF-8 is supported on every Java
        // platform, so the fallback is not expected to be used.
        String finalReVersion = reVersion;
        try {
            finalReVersion = URLEncoder.encode(reVersion, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // For example, after one page this formats the channel uuid, page 2 and the encoded
        // reVersion into the newspaper URL.
        String urlString = String.format(ApiConfig.URL_NEWSPAPER_CONTENT, channelInfo.getUuid(), pageIndex, finalReVersion);
        moreNewspaperOnlineTask.setListener(new MoreNewspaperOnlineLoadListener(this));
        moreNewspaperOnlineTask.setSiteDao(siteDao);
        moreNewspaperOnlineTask.setPage(pageIndex);
        moreNewspaperOnlineTask.execute(new String[] { urlString, channelInfo.getChannel() });
    }

    private void loadMoreRss() {
        if (hasLoaded) {
            loadMoreRssOnline();
        } else {
            loadMoreRssLocal();
        }
    }

    private void loadMoreRssLocal() {
        footerWaitLayout.setVisibility(View.VISIBLE);
        pageIndex += 1;

        moreChannelTask = new RssChannelLocalLoadTask();
        moreChannelTask.setListener(new MoreRssLocalLoadListener(this));
        moreChannelTask.setSiteDao(siteDao);
        moreChannelTask.setPage(pageIndex);
        moreChannelTask.execute(new String[] {});
    }

    private void loadMoreRssOnline() {
        LogUtils2.debug("RssChannelContentActivity", "loadMoreRssChannelContentOnLine");
        footerWaitLayout.setVisibility(View.VISIBLE);
        // Same increment-before-request rule as the other more-page loads; the page number is also
        // given to the task.
        pageIndex += 1;
        moreRssOnlineTask = new RssChannelOnlineLoadTask(appContext);
        String urlString = String.format(ApiConfig.URL_RSS_CHANNEL_CONTENT, channelInfo.getUuid(), pageIndex);
        moreRssOnlineTask.setListener(new MoreRssOnlineLoadListener(this));
        moreRssOnlineTask.setSiteDao(siteDao);
        moreRssOnlineTask.setPage(pageIndex);
        moreRssOnlineTask.execute(new String[] { urlString, channelInfo.getChannel() });
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatUtils.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatUtils.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with bindService in onCreate.
        unbindService(this);
    }

    /**
     * The pager slides in from the right while the list scales out to the left;
     * PagerAnimationListener is attached to the incoming animation.
     */
    private void showPagerView() {
        Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        inAnimation.setAnimationListener(new PagerAnimationListener(this));
        flipper.setInAnimation(inAnimation);
        flipper.setOutAnimation(this, R.anim.scale_out_left);
        flipper.showNext();
    }

    /**
     * Loads or creates the current user's read record (a new one gets type 2 and is inserted
     * once), then builds the pager view once; onItemClick calls this only while contentPager is
     * null.
     */
    private void initPagerView() {
        UserInfo userInfo = AccountManager.getInstance(this).getCurrentUser();
        readRecordDao = RssReadRecordDao.getInstance(getApplicationContext());
        readRecord = readRecordDao.get(userInfo.getId());
        if (readRecord == null) {
            readRecord = new RssReadRecord();
            readRecord.setType(2);
            readRecord.setUserId(userInfo.getId());
            readRecordDao.insert(readRecord);
        }
        pagerView = LayoutInflater.from(this).inflate(R.layout.rss_channel_content_viewpager, null);
        contentPager = (ViewPager) pagerView.findViewById(R.id.vpReadContent);
        contentPager.setOnPageChangeListener(this);
        contentPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 refreshes the list rows whether the child returned OK or was cancelled;
        // request 200 only clears detailReturned.
        if (requestCode == 100 && (resultCode == RESULT_CANCELED || resultCode == RESULT_OK)) {
            listAdapter.notifyDataSetChanged();
        }

        if (requestCode == 200) {
            detailReturned = false;
        }
    }

    private void scheduleFirstPageHintReset() {
        // A new Timer is made per call, and the task runs after 2000 ms on the Timer's background
        // thread, not on the UI thread.
        new Timer().schedule(new FirstPageHintResetTask(this), 2000);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // At the end of the list: fetch the next page unless a load is already running
        if (totalItemCount == firstVisibleItem + visibleItemCount && totalItemCount > 2 && !loadingMore && !loadingOnline) {
            // The totalItemCount > 2 guard skips lists holding only a couple of rows, since the
            // footer view counts too. For example, first 12, visible 8 and total 20 is the end of
            // the list and starts loadMore when no load is running.
            LogUtils2.debug("RssChannelContentActivity", "onScroll totalItemCount:" + totalItemCount + ", firstVisibleItem:"
                    + firstVisibleItem + ", visibleItemCount:" + visibleItemCount);
            loadingMore = true;
            loadMore();
        } else if (totalItemCount == firstVisibleItem + visibleItemCount && noMoreArticles) {
            // Reached on every scroll callback at the end of the list while loadingMore or
            // loadingOnline is set, so the last-article toast can repeat.
            ToastUtils.show(appContext, R.string.message_last_article);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only DRAGGING counts as user scrolling; both SETTLING and IDLE clear the flag.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            pageScrolling = true;
        } else {
            pageScrolling = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // At page 0 with no offset during a user drag, the first-article toast shows once, and the
        // flag blocks repeats until the timer task runs or the pager leaves page 0.
        if (position == 0 && positionOffsetPixels == 0 && inPager && pageScrolling && !firstPageHintShown) {
            ToastUtils.show(this, getString(R.string.message_fisrt_article));
            firstPageHintShown = true;
            scheduleFirstPageHintReset();
        } else if (position == articleList.size() - 1 && positionOffsetPixels == 0 && !loadingMore) {
            loadingMore = true;
            loadMore();
        } else if (position == articleList.size() - 1 && positionOffsetPixels == 0 && loadingMore && noMoreArticles
                && pageScrolling) {
            ToastUtils.show(appContext, R.string.message_last_article);
        }
        if (position != 0) {
            firstPageHintShown = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        UserInfo userInfo = AccountManager.getInstance(this).getCurrentUser();
        // Marks the selected article as read for the current user unless the user's id already
        // appears in its stored read-user string.
        String articleUuid = articleList.get(position).getId();
        RssSiteInfo articleSite = siteDao.get(articleUuid);
        String userIdlist = articleSite != null ? articleSite.getAlreadyReadedUsers() : null;
        if (userIdlist == null || !userIdlist.contains(userInfo.getId())) {
            siteDao.addReadUser(articleUuid, userInfo.getId());
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Kept for forwarding channel additions; it stays set after a disconnect, since
        // onServiceDisconnected does nothing.
        cloudBinder = (ResourceCloudService.CloudBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    public void onAddChannel(RssChannelInfo channel, String errorCode, int errorStatus, long collectionId) {
        // The update timestamp is recorded and channelAdded set even when the binder is not
        // connected; only the forwarding to the service is skipped.
        RssCacheUtil.setUpdateTime(appContext, System.currentTimeMillis());
        channelAdded = true;
        if (cloudBinder != null) {
            cloudBinder.addChannel(channel, collectionId);
        }

        if (channel.getUuid().equals(channelInfo.getUuid())) {
            channelInfo.setAddState(2);
            // Posted through a view so the hide runs on the UI thread's message queue, whatever
            // thread delivered this callback.
            dateLayout.post(new HideAddButtonRunnable(this));
        }
    }

    void addItemWithCover(List<RssChannelItemInfo> channelItems, Object resp) {
        RssChannelItemInfo item = (RssChannelItemInfo) resp;
        // A null response or target list adds nothing and downloads no cover.
        if (item == null || channelItems == null) {
            return;
        }
        channelItems.add(item);
        final String cachePath = FileNameUtils.getCoverPath(item.getId());
        // A cover is downloaded only when a cache path exists and no file is there yet, so each
        // cover is fetched at most once while its file stays on disk.
        if (!StringUtils.isEmpty(cachePath) && !new File(cachePath).exists()) {
            imageLoader.loadImage(item.getIphCover(), new CoverSaveListener(this, cachePath));
        }
    }

    final void addNewspaperItem(List<RssChannelItemInfo> channelItems, Object resp) {
        RssChannelItemInfo item = (RssChannelItemInfo) resp;
        // Unlike addItemWithCover, there is no null check here: a null response would throw at
        // getReVersion.
        channelItems.add(item);
        // Empty reVersion values keep the previous one, so the next online newspaper page uses the
        // latest non-empty value.
        if (!EmptyUtils.isEmpty(item.getReVersion())) {
            reVersion = item.getReVersion();
        }
        String imgUrl = item.getIphCover();
        final String cachePath = FileNameUtils.getCoverPath(item.getId());
        if (!StringUtils.isEmpty(cachePath) && !new File(cachePath).exists()) {
            imageLoader.loadImage(imgUrl, new NewspaperCoverSaveListener(this, cachePath));
        }
    }

    @Override
    public void onRefresh() {
        LogUtils2.debug("RssChannelContentActivity", "onRefresh");
        // Clears loadingMore, which starts true, so end-of-list paging works only after a refresh;
        // the page counter restarts at 1.
        loadingMore = false;
        pageIndex = 1;
        // First-page tasks are cancelled only while an online load is marked running, but
        // more-page tasks are always cancelled, so no older page lands after the fresh page 1.
        if (loadingOnline) {
            loadingOnline = false;
            cancelNewspaperOnlineTask(newspaperOnlineTask);
            cancelRssOnlineTask(rssOnlineTask);
        }
        cancelNewspaperOnlineTask(moreNewspaperOnlineTask);
        cancelRssOnlineTask(moreRssOnlineTask);
        if (channelInfo.getResourceType() == 2) {
            LogUtils2.debug("RssChannelContentActivity", "now channel is newspaper");
            loadNewspaperContentOnline();
        } else {
            LogUtils2.debug("RssChannelContentActivity", "now channel is rss");
            loadRssContentOnline();
        }
    }

    private void cancelNewspaperOnlineTask(NewspaperOnlineLoadTask task) {
        if (task != null) {
            if (!task.isCancelled()) {
                task.cancel(true);
            }
            // Clearing the listener as well as cancelling means the task no longer holds the
            // listener it was given.
            task.setListener((TaskListener) null);
        }
    }

    private void cancelRssOnlineTask(RssChannelOnlineLoadTask task) {
        if (task != null) {
            LogUtils2.debug("RssChannelContentActivity", "cancelRssOnlineLoadTask");
            if (!task.isCancelled()) {
                task.cancel(true);
            }
            task.setListener((TaskListener) null);
        }
    }

    @Override
    public int getOnItemClickPosition() {
        // Index of the last clicked item, or 0 before any click.
        return itemClickPosition;
    }

    @Override
    public void onItemClick(RssChannelItemInfo channelItem, int index) {
        // Clicks are ignored when the item is null or the index falls outside channelItems.
        if (channelItem != null && index >= 0 && index < channelItems.size()) {
            itemClickPosition = index;
            UserInfo info = AccountManager.getInstance(this).getCurrentUser();
            String itemUuid = channelItem.getId();
            if (siteDao != null) {
                RssSiteInfo rssSite = siteDao.get(itemUuid);
                String reads = null;
                if (rssSite != null) {
                    reads = rssSite.getAlreadyReadedUsers();
                }
                // Same read-marking rule as onPageSelected, done here so the opened article counts
                // as read even if the pager never fires a page selection for it.
                if (reads == null || !reads.contains(info.getId())) {
                    siteDao.addReadUser(itemUuid, info.getId());
                }
            }
            inPager = true;
            // The pager view is built and added to the flipper only on the first click; later
            // clicks reuse it.
            if (contentPager == null) {
                initPagerView();
                flipper.addView(pagerView);
            }
            // Cleared so initGestureDetector builds a new detector when the user returns to the
            // list.
            gestureDetector = null;
            // The pager is positioned before it is shown, so it opens on the clicked article; this
            // relies on appendItems feeding both adapters in the same order.
            contentPager.setCurrentItem(index);
            showPagerView();
        }
    }
}
