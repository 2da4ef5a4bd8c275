/*
 * Shows another user's resource shelf, chosen by the uid, puid and name arguments, together with a
 * praise button and count, a forward button and a search header. The first onCreateView starts the
 * praise-info loader, builds the views and the adapter, and then asks the shared FolderManager for
 * the user's resources. Both network requests go through ResultLoaderCallbacks: the DataLoader
 * reports raw data to onCompleteInBackground, which parses it into praiseCount, praised and the
 * Result status, and onLoaderResult reads that status when onLoadFinished delivers the Result. The
 * resource cloud service is bound in onActivityCreated and unbound in onDestroyView.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.resource.AttStudyRoom;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceCollector;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.TalentData;
import com.elnoren.mobile.resource.flower.FlowerListAdapter;
import com.elnoren.mobile.resource.flower.SubFlowerData;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HisSubscripeFragment extends BaseFragment implements ServiceConnection, View.OnClickListener,
        AdapterView.OnItemClickListener, DataLoader.OnCompleteListener {

    public static final String ACTION_REFRESH_TALENT = "com.elnoren.mobile.resource.ui.refresh.talent";
    /**
     * Loader id for the praise count and state query started by loadResourceList and parsed by
     * parseCompleteJson.
     */
    private static final int SUBSCRIBE_LOADER_ID = 0x8032;
    private static final int TALENT_LOADER_ID = 0x3f3c;
    /**
     * Loader id for praising, or cancelling a praise, from requestPraise.
     */
    private static final int PRAISE_LOADER_ID = 0x8033;
    /**
     * Request code for the search screen; onActivityResult reacts only to this code.
     */
    private static final int SEARCH_REQUEST_CODE = 0xFF60;

    FolderManager dataManager;
    Activity activity;

    private SwipeListView listView;
    ResourceAdapter adapter;
    TextView titleView;
    View loadingView;
    private Button myButton;
    Button subscribeAllButton;

    /**
     * All resources of the shown user. The folder filters, the folder page and ResourceCollector
     * read from this list, while the adapter shows displayResources.
     */
    List<Resource> subscribedResources;
    List<Resource> displayResources;

    ResourceOpener resourceManager;

    /**
     * Set by onServiceConnected and null until the cloud service connects.
     */
    ResourceCloudService.CloudServiceBinder cloudServiceBinder;

    /**
     * Flower entries matched to resources by key, appended by FlowerDataCallback and handed to
     * folders that are opened.
     */
    ArrayList<SubFlowerData> flowerDataList;
    private FlowerListAdapter flowerManager;

    private SearchBar searchBar;

    /**
     * Read from the talentData argument and may be null; successful praise results write the new
     * state into it.
     */
    private TalentData talentData;

    private RedPaperParam redPaperParam;

    private View praiseLayout;

    private Button praiseButton;

    private TextView praiseCountView;
    private Button forwardButton;

    private String uid;

    private String puid;
    /**
     * Praise state from the last successful info response, adjusted locally after each successful
     * praise or cancel.
     */
    private int praiseCount = 0;
    private boolean praised = false;

    private String userName;

    private ResourceAdapter.ResourceHelper itemClickListener = new ResourceActionListener(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        flowerManager = new FlowerListAdapter(this.activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When getView() already returns a view, that view is reused as is and the loading and
        // setup steps below are skipped.
        View rootView = getView();
        uid = getArguments().getString("uid");
        puid = getArguments().getString("puid");
        userName = getArguments().getString("name");
        talentData = getArguments().getParcelable("talentData");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.subsription_data_other, container, false);
            // Order matters: initViews creates listView before initAdapter sets its adapter, and
            // initAdapter creates dataManager before loadResources uses it.
            loadResourceList();
            initViews(inflater, rootView);
            initAdapter();
            loadResources();
        }

        // A reused view may still be attached to its old container, and Android throws
        // IllegalStateException when a view that has a parent is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Flags of 0 mean this call does not create the service, so cloudServiceBinder is set only
        // when a running service connects.
        activity.bindService(new Intent(activity, ResourceCloudService.class), this, 0);
    }


    private void loadResources() {
        // The fetch runs when at least one id is present; with both ids empty the list stays
        // empty.
        if (!StringUtils.isEmpty(uid) || !StringUtils.isEmpty(puid)) {
            dataManager.fetchResources(uid, puid);
        }
    }


    /** His resources that lie directly in one of the given folders (-1 and 0 are the top). */
    final List<Resource> filterResources(long[] cfids) {
        // Resources keep their order from subscribedResources, and the break adds each one at most
        // once even if cfids repeats a value; e.g. cfids {-1, 0} keeps a resource with cfid 0 once
        // and drops one with cfid 5.
        List<Resource> result = new ArrayList<Resource>();
        for (Resource resource : subscribedResources) {
            for (long cfid : cfids) {
                if (resource.getCfid() == cfid) {
                    result.add(resource);
                    break;
                }
            }
        }
        return result;
    }

    void loadFlowerData(List<Resource> result) {
        // Null or empty input loads nothing; otherwise the loaded entries are appended to
        // flowerDataList through FlowerDataCallback.
        if (result != null && !result.isEmpty()) {
            if (flowerDataList == null) {
                flowerDataList = new ArrayList<>();
            }
            flowerManager.loadFlowers(result, new FlowerDataCallback(this));
        }
    }

    private void loadResourceList() {
        // Type 2 queries by puid whenever one is given, otherwise type 1 queries by uid; e.g. uid
        // "a" with an empty puid gives getPraiseInfoUrl("a", 1).
        int type = StringUtils.isEmpty(puid) ? 1 : 2;
        // Destroying first makes initLoader create a new loader and request, because initLoader
        // would otherwise reuse an existing loader with this id and its old result.
        getLoaderManager().destroyLoader(SUBSCRIBE_LOADER_ID);
        Bundle args = new Bundle();
        args.putString("apiUrl", type == 2 ? ApiUrls.getPraiseInfoUrl(puid, 2) : ApiUrls.getPraiseInfoUrl(uid, 1));
        getLoaderManager().initLoader(SUBSCRIBE_LOADER_ID, args, new ResultLoaderCallbacks());
    }

    private void initViews(LayoutInflater inflater, View rootView) {
        initRedPaperParam();
        listView = (SwipeListView) rootView.findViewById(R.id.listView);
        titleView = (TextView) rootView.findViewById(R.id.tvAppTitle);
        if (!StringUtils.isEmpty(userName)) {
            String show = getString(R.string.common_show_title);
            String newStr = userName + "的" + show;  // 用户名字 + 的 + 书架；
            String uid = getArguments().getString("uid");
            String puid = getArguments().getString("puid");
            SpannableString ss = new SpannableString(newStr);
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#FF0066CC"));
            // Only the name part is coloured, from 0 to userName.length(); e.g. the name "Li"
            // colours characters 0 and 1.
            ss.setSpan(fcs, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Multiple lines are allowed at first so that TitleLayoutListener can check after
            // layout whether the title wrapped.
            titleView.setSingleLine(false);
            titleView.setText(ss);
            titleView.getViewTreeObserver().addOnGlobalLayoutListener(new TitleLayoutListener(this, ss));
            titleView.setOnClickListener(new NameClickListener(this, uid, puid));
        } else {
            // Without a name a generic title is shown, and no click listener is attached.
            titleView.setText("ta的" + getString(R.string.common_show_title));
        }
        loadingView = rootView.findViewById(R.id.pbWait);
        myButton = (Button) findView(rootView, R.id.btnMy);
        Resources resources = getResources();
        myButton.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.navigation_img_back), null, null, null);
        myButton.setOnClickListener(this);
        praiseLayout = rootView.findViewById(R.id.rl_praise);
        praiseButton = (Button) rootView.findViewById(R.id.btnPraise);
        praiseButton.setOnClickListener(this);
        praiseCountView = (TextView) rootView.findViewById(R.id.tv_praise_count);
        forwardButton = (Button) rootView.findViewById(R.id.btnForward);
        forwardButton.setOnClickListener(this);
        subscribeAllButton = (Button) rootView.findViewById(R.id.btnSubscriAll);
        subscribeAllButton.setOnClickListener(this);
        if (isOwnProfile()) {
            subscribeAllButton.setVisibility(View.GONE);
        } else {
            subscribeAllButton.setVisibility(View.GONE);
        }
        searchBar = new SearchBar(activity);
        searchBar.setSearchText(R.string.elnoren_finding);
        searchBar.setOnClickListener(this);
        // The search bar is a list header, so row positions include it; this is why onItemClick
        // reads items through getItemAtPosition.
        listView.addHeaderView(searchBar);
        // Swiping and long-click modes are turned off, matching the view-only adapter.
        listView.setSwipeEnabled(false);
        listView.setSwipeMode(SwipeListView.SWIPE_MODE_NONE);
        listView.setOpenLongClickMod(false);
        listView.setOnItemClickListener(this);
    }

    private void initRedPaperParam() {
        // The red packet parameters carry the shown user's name and uid (as sid), plus fixed app
        // id, description and stype values.
        redPaperParam = new RedPaperParam();
        redPaperParam.setAppid("1");
        redPaperParam.setName(userName);
        redPaperParam.setDiscription("书房打赏");
        redPaperParam.setStype("6");
        redPaperParam.setSid(uid);
    }

    private boolean isOwnProfile() {
        // True when the uid argument equals the logged-in account id or the puid argument equals
        // the stored puid; false when there are no arguments.
        boolean result = false;
        if (getArguments() != null) {
            String uid = getArguments().getString("uid");
            String puid = getArguments().getString("puid");
            if (StringUtils.isEqual(uid, AccountManager.getInstance(activity).getCurrentUser().getId()) || StringUtils.isEqual(puid, FanyaUserHelper.getPuid(activity))) {
                result = true;
            }
        }
        return result;
    }

    private void initAdapter() {
        // The lists are created fresh here, so any flowerDataList built before this point is
        // replaced.
        subscribedResources = new ArrayList<>();
        displayResources = new ArrayList<>();
        flowerDataList = new ArrayList<>();
        resourceManager = new ResourceOpener(activity);
        resourceManager.setDispatcher(tabContainer);
        adapter = new ResourceAdapter(activity, displayResources);
        // The adapter is view-only and shows counts, and it shares flowerManager with
        // loadFlowerData.
        adapter.setViewOnly(true);
        adapter.setUidChecker(new SelfUidCheck(this));
        adapter.setCountProvider(new ResourceCountProvider(this));
        adapter.setShowCount(true);
        adapter.setResourceHelper(itemClickListener);
        adapter.setFlowerLoader(flowerManager);
        listView.setAdapter(adapter);

        // FolderManager is a shared instance; ResourceListCallback is registered as its listener
        // here, and onDestroyView clears both the listener and the manager's resources.
        dataManager = FolderManager.getInstance(activity);
        dataManager.setListener(new ResourceListCallback(this));
    }

    final UserInfo getCurrentUser() {
        return AccountManager.getInstance(activity).getCurrentUser();
    }

    private ArrayList<Resource> filterByFolderIds(long... folderIds) {
        // Same filter as filterResources but with varargs; the flag adds each resource once even
        // if an id repeats, e.g. ids (0, 0) still add a resource with cfid 0 only once.
        ArrayList<Resource> list = new ArrayList<>();
        for (Resource r : this.subscribedResources) {
            boolean exist = false;
            for (int i = 0; i < folderIds.length; i++) {
                if (r.getCfid() == folderIds[i]) {
                    exist = true;
                }
            }
            if (exist) {
                list.add(r);
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(myButton)) {
            // The back button hands control to the activity's own back handling.
            getActivity().onBackPressed();
        } else if (v == searchBar) {
            openSearch();
        } else if (v == subscribeAllButton) {
            showShareDialog();
        } else if (v == praiseButton) {
            requestPraise();
        } else if (v == forwardButton) {
            forwardResource();
        }
    }

    private void forwardResource() {
        SourceData sd = new SourceData();
        sd.setSourceType(22);
        // Without arguments nothing is forwarded; the attachment identifies the shown user by uid,
        // puid and name.
        if (getArguments() != null) {
            String uid = getArguments().getString("uid");
            String puid = getArguments().getString("puid");
            AttStudyRoom studyRoom = new AttStudyRoom();
            studyRoom.setUid(uid);
            studyRoom.setpUid(puid);
            studyRoom.setUserName(userName);
            sd.setAttStudyRoom(studyRoom);
            AttachmentFactory.launchForward(activity, sd);
        }
    }

    private void requestPraise() {
        if (getArguments() != null) {
            String uid = getArguments().getString("uid");
            String puid = getArguments().getString("puid");
            int type = StringUtils.isEmpty(puid) ? 1 : 2;
            // The old loader is destroyed so that each tap starts a new request.
            getLoaderManager().destroyLoader(PRAISE_LOADER_ID);
            Bundle params = new Bundle();
            String apiUrl;
            // The same button praises or cancels depending on praised, which changes only in
            // handlePraiseResult after a successful reply.
            if (praised) {
                apiUrl = type == 2 ? ApiUrls.getCancelPraiseUrl(puid, 2) : ApiUrls.getCancelPraiseUrl(uid, 1);
            } else {
                apiUrl = type == 2 ? ApiUrls.getPraiseUrl(puid, 2) : ApiUrls.getPraiseUrl(uid, 1);
            }
            params.putString("apiUrl", apiUrl);
            getLoaderManager().initLoader(PRAISE_LOADER_ID, params, new ResultLoaderCallbacks());
        }
    }

    private void showShareDialog() {
        // The collector runs only when the host is a FragmentActivity; it is given all of
        // subscribedResources and reports to ResourceTaskCallback.
        if (this.activity instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) this.activity;

            ResourceCollector collector = new ResourceCollector(activity, subscribedResources);
            collector.setCallback(new ResourceTaskCallback(this));
            collector.startCollect();
        }
    }

    private void openSearch() {
        if (getArguments() != null) {
            String uid = getArguments().getString("uid");
            String puid = getArguments().getString("puid");
            // The search screen receives the same uid and puid in an "args" bundle, with
            // isShowSearchButton set to false, and its result returns under SEARCH_REQUEST_CODE.
            Intent intent = new Intent(activity, SearchHisSubscripeActivity.class);
            Bundle args = new Bundle();
            args.putString("uid", uid);
            args.putString("puid", puid);
            intent.putExtra("args", args);
            intent.putExtra("isShowSearchButton",false);
            startActivityForResult(intent, SEARCH_REQUEST_CODE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition accounts for the header, and the search bar row does not yield a
        // Resource, so taps on it are ignored.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Resource) {
            Resource resource = (Resource) item;
            if (StringUtils.isEqual(resource.getCataid(), "100000017")) {// 文件夹
                // Folders open inside tabContainer; when there is no container the tap does
                // nothing.
                if (tabContainer != null) {
                    FolderShelfFragment fragment = new FolderShelfFragment();
                    Bundle args = new Bundle();
                    FolderInfo folder = ResourceUtils.toFolder(resource);
                    args.putParcelable("folder", folder);
                    // The folder page receives a new list holding all resources, the flower list,
                    // isCanOperate false, and isCurUser taken from isOwnProfile.
                    ArrayList<Resource> all = new ArrayList<Resource>();
                    if (subscribedResources != null) {
                        all.addAll(subscribedResources);
                    }
                    args.putParcelableArrayList("totalResource", all);
                    // A null list would put null into the bundle, so an empty list is created
                    // first.
                    if (this.flowerDataList == null) {
                        this.flowerDataList = new ArrayList<>();
                    }
                    args.putParcelableArrayList("totalFlowerData", this.flowerDataList);
                    args.putBoolean("isCanOperate", false);
                    args.putBoolean("isHisSubscripe", true);
                    args.putBoolean("isCurUser", isOwnProfile());
                    fragment.setArguments(args);
                    tabContainer.openFragment(fragment);
                }
            } else {
                // Any other resource first loads its details from the resource info URL, built
                // from its key and cataid, and ConfirmCallback handles the reply.
                RelativeLinkLoader loader = new RelativeLinkLoader(activity, getLoaderManager(),
                        ApiUrls.getResourceInfoUrl(resource.getKey(), resource.getCataid()));
                loader.setCallback(new ConfirmCallback(this, resource));
                loader.load();
            }
        }
    }

    private ArrayList<SubFlowerData> getFlowerDataFor(List<Resource> resources) {
        // Returns null when no flower list exists. Otherwise it returns, for each resource in
        // order, every flower entry with an equal key; e.g. resources [A, B] and flowers [b1, a1]
        // give [a1, b1]. Resource keys must be non-null.
        if (this.flowerDataList == null) return null;
        ArrayList<SubFlowerData> datas = new ArrayList<>();
        for (int i = 0; i < resources.size(); i++) {
            for (int j = 0; j < flowerDataList.size(); j++) {
                if (resources.get(i).getKey().equals(flowerDataList.get(j).getKey())) {
                    datas.add(flowerDataList.get(j));
                }
            }
        }
        return datas;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        cloudServiceBinder = (ResourceCloudService.CloudServiceBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the search screen with dataChange set to true redraws the list;
        // the list data itself is not reloaded.
        if (requestCode == SEARCH_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle args = data.getBundleExtra("args");
                if (args != null) {
                    boolean isChange = args.getBoolean("dataChange");
                    if (isChange) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the bindService call in onActivityCreated.
        activity.unbindService(this);
        if (dataManager != null) {
            // The shared FolderManager is emptied and loses its listener, so it no longer calls
            // into this fragment once the view is gone.
            dataManager.clearResources();
            dataManager.setListener(null);
        }
    }

    private void onLoaderResult(int loaderId, Result result) {
        // Each case reads the status that onCompleteInBackground stored on the same Result.
        switch (loaderId) {
            case SUBSCRIBE_LOADER_ID: { // 查询赞数量
                updatePraiseView(result);
            }
            break;
            case PRAISE_LOADER_ID: { // 点击赞
                handlePraiseResult(result);
            }
            break;
            default:
                break;
        }
    }

    private void handlePraiseResult(Result result) {
        // The status here comes from DataParser.parseResultStatus in onCompleteInBackground; the
        // server message is shown as a toast whether or not the request succeeded.
        String msg = result.getMessage();
        praiseLayout.setVisibility(View.VISIBLE);
        if (result.getStatus() == 1) { // 赞请求成功
            // A successful reply while praised is true was a cancel: the count drops and is hidden
            // at 0 or below; e.g. 1 becomes 0 and the count disappears.
            if (praised) { //已经赞过
                praiseCount--;
                praiseButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.group_unpraise), null, null, null);
                praiseCountView.setVisibility(View.VISIBLE);
                if (praiseCount <= 0) {
                    praiseCountView.setVisibility(View.GONE);
                } else if (praiseCount <= 9999) {
                    praiseCountView.setText("" + praiseCount);
                } else {
                    praiseCountView.setText("9999+");
                }
                praised = false;
                if (talentData != null) {
                    talentData.setPraised(0);
                    talentData.setPraiseCnt(praiseCount);
                }
            } else {
                // A successful praise raises the count, and in this branch 9999 itself is shown as
                // "9999+"; e.g. 9998 becomes 9999 and displays "9999+".
                praiseCount += 1;
                if (praiseCount > 0) {
                    praiseCountView.setVisibility(View.VISIBLE);
                    praiseButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.group_praised), null, null, null);
                }
                if (praiseCount < 9999) {
                    praiseCountView.setText("" + praiseCount);
                } else {
                    praiseCountView.setText("9999+");
                }
                praised = true;
                // talentData from the arguments is kept in step with the new praise state and
                // count.
                if (talentData != null) {
                    talentData.setPraised(1);
                    talentData.setPraiseCnt(praiseCount);
                }
            }
            ToastUtils.showText(activity, msg);
        } else {
            ToastUtils.showText(activity, msg);
        }
    }


    private void updatePraiseView(Result result) {
        // parseCompleteJson sets status 1 when the response result is 1, and only then do the
        // praise and forward controls appear.
        if (result.getStatus() == 1) {
            praiseLayout.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.VISIBLE);
            // A count of 0 or less is hidden, counts up to 9999 show as a number, and larger
            // counts show as "9999+"; the icon follows praised.
            if (praiseCount > 0) {
                praiseCountView.setVisibility(View.VISIBLE);
                if (praised) {
                    praiseButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.group_praised), null, null, null);
                    if (praiseCount <= 9999) {
                        praiseCountView.setText("" + praiseCount);
                    } else {
                        praiseCountView.setText("9999+");
                    }
                } else {
                    praiseButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.group_unpraise), null, null, null);
                    if (praiseCount <= 9999) {
                        praiseCountView.setText("" + praiseCount);
                    } else {
                        praiseCountView.setText("9999+");
                    }
                }
            } else {
                praiseCountView.setVisibility(View.GONE);
                praiseButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.group_unpraise), null, null, null);
            }
        } else {
            ToastUtils.showText(activity, result.getMessage());
        }
    }

    @Override
    public void onCompleteInBackground(int loaderId, Result result) {
        String rawData = result.getRawData();
        // An empty response is not parsed, so the Result keeps whatever status it already had.
        if (!StringUtils.isEmpty(rawData)) {
            switch (loaderId) {
                case SUBSCRIBE_LOADER_ID:
                {
                    parseCompleteJson(result);
                }
                break;
                case PRAISE_LOADER_ID: {
                    parseResultStatus(loaderId, result);
                }
                break;
                default:
                    break;
            }
        }
    }

    private void parseResultStatus(int loaderId, Result result) {
        // handlePraiseResult relies on this call for the status and message of a praise reply.
        DataParser.parseResultStatus(activity, result);

    }

    private void parseCompleteJson(Result result) {
        // The expected shape is result 1 with msg holding count and praised. Any other result
        // stores errorMsg and status 0, and malformed JSON only prints the stack trace, leaving
        // the praise state and the status unchanged.
        String rawData = result.getRawData();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(rawData);
            if (jsonObject.optInt("result") == 1) {
                JSONObject msgObj = jsonObject.optJSONObject("msg");
                praiseCount = msgObj.optInt("count");
                praised = msgObj.optBoolean("praised");
                result.setStatus(1);
            } else {
                result.setMessage(jsonObject.optString("errorMsg"));
                result.setStatus(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class ResultLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        public ResultLoaderCallbacks() {

        }

        public void handleLoadResult(Loader<Result> loader, Result result) {
            // The loader is destroyed before its result is handled, so the same id can start a new
            // request later and this result is not delivered again.
            getLoaderManager().destroyLoader(loader.getId());
            onLoaderResult(loader.getId(), result);
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // Each loader is a DataLoader built from the args bundle that holds apiUrl, and it
            // reports raw data back through onCompleteInBackground.
            DataLoader respLoader = new DataLoader(activity, args);
            respLoader.setOnCompleteListener(HisSubscripeFragment.this);
            return respLoader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            handleLoadResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

    }

}
