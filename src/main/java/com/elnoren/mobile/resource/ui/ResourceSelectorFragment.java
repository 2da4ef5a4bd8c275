/*
 * Shows a navigable tree of resources in a list, either for preview or for picking up to
 * MAX_SELECTION items, and hands the picks back to the calling activity. onCreateView parses the
 * arguments and builds the views around one displayedResources list that the adapter shares. It
 * then opens the root folder or, when started from an existing selection, loads the flat local
 * resource list. openFolder serves a folder from children cached on its Resource node, or starts a
 * folder loader (local modes) or a DataLoader (online modes); the loader callbacks filter the
 * children by supported cataid, link each one to its parent, cache them on the parent and display
 * them. Selections live in selectedResources and are matched by cataid plus key, and searching
 * filters the local list on a worker thread, posts results back through a Handler and reruns when
 * the keyword changes mid-filter.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.branch.LoadingFooterView;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.AttResource;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.ResControl;
import com.elnoren.mobile.resource.ResVideo;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceCollector;
import com.elnoren.mobile.resource.ResourceMenuLauncher;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceParser;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Acts as its own ServiceConnection to receive the cloud-service binder, as the adapter's
 * item-action listener for menus and favourites, and as the DataLoader completion listener that
 * turns raw online responses into Resource lists on the loader's background thread.
 */
public class ResourceSelectorFragment extends BaseFragment2 implements
        ServiceConnection, ResourceSelectorAdapter.ItemActionListener,
        DataLoader.OnCompleteListener {

    /**
     * The two action labels are matched by handleAction against the action text a menu reports;
     * any other text is ignored.
     */
    private static final String forwardActionLabel = "转发";
    private static final String collectActionLabel = "全部收藏";
    /**
     * Upper bound on selectedResources, checked by isSelectionFull and enforced by
     * toggleSelectAll.
     */
    public static final int MAX_SELECTION = 5;

    /**
     * onActivityResult only takes results that come back under this request code.
     */
    private static final int REQUEST_SELECT = 0xf8f9;
    /**
     * When the "from" argument equals this value, the toolbar is hidden, selections are preloaded
     * from "selectedList", and the local loader runs instead of opening the root folder.
     */
    public static final int FROM_SELECTED = 1;

    public static final String ARG_OPEN_MODE = "openMode";
    // 查看资源树的根结点
    public static final String ARG_RESOURCE = "resource";
    public static final String ARG_SUPPORTS = "supports";
    /**
     * Distinct ids let the folder, online and local loaders exist side by side in the same
     * LoaderManager.
     */
    private static final int LOADER_FOLDER = 0xffe0;
    private static final int LOADER_ONLINE = 0xffe1;
    private static final int LOADER_LOCAL = 0xffe3;
    /**
     * Cataids allowed into the list; every loaded child list is filtered against it, and parseArgs
     * fills it.
     */
    private final List<String> supportedCataids = new ArrayList<>();
    /**
     * Holds an OPEN_MODE ordinal rather than the enum, so every comparison goes through ordinal().
     */
    int openMode;
    /**
     * Root of the tree; findResource starts here, and loaded children are cached on its nodes
     * through setSubResource.
     */
    Resource rootResource;
    private Button leftButton, leftButton2;
    private TextView titleView;
    Button rightButton;
    private Button rightButton2;
    FragmentActivity activity;
    ListView listView;

    LoadingFooterView footerView;
    View loadingView;

    private View searchBarView;
    /**
     * Backing list of the adapter; it is cleared and refilled in place and never reassigned, so
     * the adapter keeps seeing the same list.
     */
    List<Resource> displayedResources = new ArrayList<>();
    /**
     * Identity here is the cataid plus key pair, not object identity, so a reloaded copy of a
     * picked resource still counts as selected.
     */
    List<Resource> selectedResources = new ArrayList<>();

    /**
     * Folder currently shown; goBack steps to its parent, and forwardSelected forwards it.
     */
    private Resource currentResource;
    private FolderInfo folderInfo;
    ResourceSelectorAdapter adapter;
    /**
     * Stays null until onServiceConnected delivers the binder.
     */
    ResourceCloudService.CloudServiceBinder cloudBinder;
    ResourceOpener resourceHelper;
    private int fromType;
    private SelectionListener selectionListener;

    public static ResourceSelectorFragment newInstance(Bundle args) {
        ResourceSelectorFragment fragment = new ResourceSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binding starts on attach, so the binder may arrive before or after the views are built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
        bindCloudService();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_resource_selector, container, false);
        // Must run first: getFolderInfo below reads rootResource, and initViews reads fromType and
        // folderInfo.
        parseArgs();
        folderInfo = ResourceUtils.getFolderInfo(rootResource);
        currentResource = rootResource;

        initViews(root);
        if (fromType == FROM_SELECTED) {
            loadLocalResources();
        } else {
            openFolder(rootResource);
        }
        return root;
    }

    /**
     * Reads the launch arguments; openMode defaults to LOCAL_PREVIEW, and the arguments must carry
     * a Resource under ARG_RESOURCE because its cataid is read at once.
     */
    private void parseArgs() {
        Bundle args = getArguments();
        openMode = args.getInt(ARG_OPEN_MODE, OPEN_MODE.LOCAL_PREVIEW.ordinal());
        rootResource = args.getParcelable(ARG_RESOURCE);
        attResource = args.getParcelable("attResource");
        // A root without a cataid gets 100000017, the same cataid findResource descends into.
        if (rootResource.getCataid() == null) {
            rootResource.setCataid("100000017");
        }
        List<String> supports = args.getStringArrayList(ARG_SUPPORTS);
        supportedCataids.clear();
        // A null or empty list falls back to the default set; createIntent passes an empty list,
        // so it always ends up with the five defaults.
        if (supports == null || supports.isEmpty()) {
            supportedCataids.addAll(defaultSupports());
        } else {
            supportedCataids.addAll(supports);
        }
        // getInt returns 0 when "from" is absent, which never equals FROM_SELECTED.
        fromType = args.getInt("from");
        if (fromType == FROM_SELECTED) {
            ArrayList<Resource> list = args.getParcelableArrayList("selectedList");
            if (list != null) {
                selectedResources.addAll(list);
            }
        }
    }

    /**
     * Builds a new list on each call, so the caller may add to it freely.
     */
    private List<String> defaultSupports() {
        List<String> supports = new ArrayList<>();
        supports.add("100000001");
        supports.add("100000006");
        supports.add("100000017");
        supports.add("100000019");
        supports.add("100000018");
        return supports;
    }

    /**
     * Linear scan of supportedCataids; called once for each loaded child.
     */
    private boolean isSupported(String cataid) {
        for (String id : supportedCataids) {
            if (StringUtils.isEqual(cataid, id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs parseArgs and folderInfo to be done, since it reads fromType, openMode and the folder
     * name.
     */
    private void initViews(View root) {
        if (fromType == FROM_SELECTED) {
            root.findViewById(R.id.viewToolBar).setVisibility(View.GONE);
        }
        leftButton = (Button) root.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(new ButtonClickListener());

        leftButton2 = (Button) root.findViewById(R.id.btnLeft2);
        leftButton2.setOnClickListener(new ButtonClickListener());

        titleView = (TextView) root.findViewById(R.id.tvTitle);
        titleView.setText(folderInfo.getFolderName());

        rightButton = (Button) root.findViewById(R.id.btnRight);
        rightButton.setOnClickListener(new ButtonClickListener());

        rightButton2 = (Button) root.findViewById(R.id.btnRight2);
        rightButton2.setOnClickListener(new ButtonClickListener());
        // Called before the list exists; it only touches the buttons found just above.
        updateButtons();

        listView = (ListView) root.findViewById(R.id.lvResource);
        // The search bar header is only added when picking locally and not when reopened from an
        // existing selection.
        if (openMode == OPEN_MODE.LOCAL_SELECT.ordinal() && fromType != FROM_SELECTED) {
            searchBarView = LayoutInflater.from(activity).inflate(R.layout.search_bar_normal, null);
            searchBarView.setOnClickListener(new SearchBarClickListener(this));
            listView.addHeaderView(searchBarView);
        }

        footerView = new LoadingFooterView(activity);
        // The footer stays disabled until a folder with at least one item has been shown.
        footerView.setLoadEnable(false);
        listView.addFooterView(footerView);

        listView.setOnItemClickListener(new ItemClickListener(this));
        loadingView = root.findViewById(R.id.viewLoading);

        // The adapter gets the same displayedResources instance that the loaders and search
        // refill.
        adapter = new ResourceSelectorAdapter(activity, displayedResources);
        if (!isSelectMode()) {
            adapter.setPreviewMode(true);
        }
        if (openMode == OPEN_MODE.LOCAL_SELECT.ordinal() || openMode == OPEN_MODE.ONLINE_SELECT.ordinal()) {
            adapter.setSelectMode(true);
        }
        adapter.setOnSelectionChangedListener(new AdapterSelectionListener(this));
        adapter.setItemActionListener(this);
        listView.setAdapter(adapter);
        resourceHelper = new ResourceOpener(activity);
    }

    /**
     * True once five or more resources are picked.
     */
    public boolean isSelectionFull() {
        return selectedResources.size() >= MAX_SELECTION;
    }

    /**
     * Counts selected resources whose cataid is 100000017.
     */
    public int countFolders() {
        int count = 0;
        for (Resource res : selectedResources) {
            if (StringUtils.isEqual(res.getCataid(), "100000017")) {
                count++;
            }
        }
        return count;
    }

    /**
     * In select modes it labels the select-all button by the current state, shows the count on the
     * confirm button, for example "确定(3)" with three picks, and reports the selection to
     * selectionListener; in preview modes it shows the forward icon and the collect-all button
     * instead.
     */
    final void updateButtons() {
        if (isSelectMode()) {
            leftButton2.setText(isAllSelected() ? "取消全选" : "全选");
            leftButton2.setTextColor(Color.parseColor("#0099FF"));
            leftButton2.setVisibility(View.VISIBLE);

            rightButton.setTextColor(Color.parseColor("#0099FF"));
            rightButton.setText("确定(" + selectedResources.size() + ")");
            rightButton.setVisibility(View.VISIBLE);
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedResources);
            }
        } else {
            rightButton.setText("");
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_transfer, 0, 0, 0);

            rightButton2.setText("全部收藏");
            rightButton2.setTextSize(8);
            rightButton2.setTextColor(Color.parseColor("#0099FF"));
            rightButton2.setBackgroundResource(R.drawable.blue_btn_border_top5_left7);
            rightButton2.setVisibility(View.VISIBLE);
        }
    }

    boolean isSelectMode() {
        return openMode == OPEN_MODE.LOCAL_SELECT.ordinal() || openMode == OPEN_MODE.ONLINE_SELECT.ordinal();
    }

    /**
     * Returns false for an empty list, otherwise true only if each displayed resource has a cataid
     * and key match among the selections; for example, displayed [A, B] with selected [A] gives
     * false.
     */
    private boolean isAllSelected() {
        if (displayedResources.isEmpty()) {
            return false;
        }
        for (Resource res1 : displayedResources) {
            boolean hasSelected = false;
            for (Resource res2 : selectedResources) {
                if (StringUtils.isEqual(res2.getCataid(), res1.getCataid()) &&
                        StringUtils.isEqual(res2.getKey(), res1.getKey())) {
                    hasSelected = true;
                    break;
                }
            }
            if (!hasSelected) {
                return false;
            }
        }
        return true;
    }

    /**
     * When every displayed item is already picked, it removes the first match of each one.
     * Otherwise it adds the unpicked displayed items, but only if all of them fit under
     * MAX_SELECTION.
     */
    private void toggleSelectAll() {
        if (isAllSelected()) {
            for (Resource res1 : displayedResources) {
                for (int i = 0; i < selectedResources.size(); i++) {
                    Resource res2 = selectedResources.get(i);
                    if (StringUtils.isEqual(res2.getCataid(), res1.getCataid())
                            && StringUtils.isEqual(res2.getKey(), res1.getKey())) {
                        selectedResources.remove(i);
                        break;
                    }
                }
            }
        } else {
            List<Resource> list = new ArrayList<>();
            boolean canSelect = false;
            // Example: with two picks made elsewhere, a folder showing four unpicked items gives 2
            // + 4 = 6 > 5, so nothing is added and the toast appears; a folder of three gives 5
            // and all three are added.
            if (displayedResources.size() <= MAX_SELECTION) {
                for (Resource res1 : displayedResources) {
                    boolean hasSelected = false;
                    for (Resource res2 : selectedResources) {
                        if (StringUtils.isEqual(res2.getCataid(), res1.getCataid())
                                && StringUtils.isEqual(res2.getKey(), res1.getKey())) {
                            hasSelected = true;
                            break;
                        }
                    }
                    if (!hasSelected) {
                        list.add(res1);
                    }
                }
                if (selectedResources.size() + list.size() <= MAX_SELECTION) {
                    canSelect = true;
                }
            }

            // Walks the displayed list again and adds each resource that has no cataid and key
            // match yet.
            if (canSelect) {
                for (Resource res1 : displayedResources) {
                    boolean hasSelected = false;
                    for (Resource res2 : selectedResources) {
                        if (StringUtils.isEqual(res2.getCataid(), res1.getCataid())
                                && StringUtils.isEqual(res2.getKey(), res1.getKey())) {
                            hasSelected = true;
                            break;
                        }
                    }
                    if (!hasSelected) {
                        if (selectedResources.size() < MAX_SELECTION) {
                            selectedResources.add(res1);
                        } else {
                            break;
                        }
                    }
                }
            } else {
                ToastUtils.showText(getActivity(), "亲，最多只能选择" + MAX_SELECTION + "个资源哦");
            }
        }
        // The adapter refresh redraws the check states, and updateButtons relabels the buttons and
        // notifies the listener.
        refreshAdapter();
        updateButtons();
    }

    final void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * A non-null getSubResource means the folder was loaded before, so its cached children are
     * shown without a reload; an empty cached list shows nothing and still does not reload.
     */
    void openFolder(Resource res) {
        loadingView.setVisibility(View.GONE);
        footerView.setLoadEnable(false);
        currentResource = res;

        List<Resource> list = res.getSubResource();
        if (list != null) {
            displayedResources.clear();
            displayedResources.addAll(res.getSubResource());
            adapter.notifyDataSetChanged();
            if (!adapter.isEmpty()) {
                footerView.setLoadEnable(true);
                footerView.showLoadCompleted();
            }
            if (isSelectMode()) {
                updateButtons();
            }
        } else {
            displayedResources.clear();
            adapter.notifyDataSetChanged();
            if (isSelectMode()) {
                updateButtons();
            }
            loadingView.setVisibility(View.VISIBLE);
            FolderInfo fi = ResourceUtils.getFolderInfo(res);
            Bundle args = new Bundle();
            // Local modes load by the folder's cfid; online modes fetch the URL built from the
            // same cfid.
            if (openMode == OPEN_MODE.LOCAL_PREVIEW.ordinal() ||
                    openMode == OPEN_MODE.LOCAL_SELECT.ordinal()) {
                args.putLong("folderId", fi.getCfid());
                // initLoader hands back an existing loader with the same id, which is why the
                // callbacks destroy LOADER_FOLDER after each result, so the next folder gets a new
                // loader with new arguments.
                getLoaderManager().initLoader(LOADER_FOLDER, args, new FolderLoaderCallbacks(res));
            } else if (openMode == OPEN_MODE.ONLINE_PREVIEW.ordinal() ||
                    openMode == OPEN_MODE.ONLINE_SELECT.ordinal()) {
                AccountManager.getInstance(activity).getCurrentUser();
                args.putString("apiUrl", ApiUrls.getSourcesByUid(fi.getCfid()));
                // The same reuse rule holds for LOADER_ONLINE; handleOnlineResult destroys it
                // after delivery.
                getLoaderManager().initLoader(LOADER_ONLINE, args, new OnlineLoaderCallbacks(res));
            }
        }
    }

    /**
     * Runs before onLoadFinished for the online loader only. It copies the JSON "result" field
     * into the status; status 1 parses the body into Resources stored as the data, any other
     * status takes "errorMsg" as the message.
     */
    @Override
    public void onCompleteInBackground(int id, Result result) {
        if (id == LOADER_ONLINE) {
            try {
                JSONObject json = new JSONObject(result.getRawData());
                int status = json.optInt("result");
                result.setStatus(status);
                if (status == 1) {
                    result.setMessage(json.optString("msg"));
                    List<Resource> subResources = new ArrayList<>();
                    ArrayList<ResControl> resControls = new ArrayList<>();
                    ResourceParser.parse(result.getRawData(), subResources, resControls);
                    // An ArrayList is stored because handleFolderResult casts the data to
                    // ArrayList; the parsed controls are not kept.
                    ArrayList<Resource> list = new ArrayList<>();
                    list.addAll(subResources);
                    subResources.clear();
                    result.setData(list);
                } else {
                    result.setMessage(json.optString("errorMsg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.setStatus(0);
            }
        }
    }

    /**
     * Captures the folder that was requested, so the results are attached to that node whatever
     * currentResource is when they arrive.
     */
    private class FolderLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Resource>> {
        private Resource parentResource;

        FolderLoaderCallbacks(Resource parent) {
            parentResource = parent;
        }

        @Override
        public Loader<List<Resource>> onCreateLoader(int id, Bundle args) {
            Loader<List<Resource>> loader = null;
            if (id == LOADER_FOLDER) {
                loader = new FolderLoader(activity, args);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<List<Resource>> loader, List<Resource> list) {
            handleFolderResults(loader, list);
        }

        @Override
        public void onLoaderReset(Loader<List<Resource>> loader) {
        }

        /**
         * Hides the loading view, frees the loader id, keeps only children with a supported cataid
         * and links them to the parent, caches them on the parent, and replaces the displayed
         * list.
         */
        public void handleFolderResults(Loader<List<Resource>> loader, List<Resource> list) {
            loadingView.setVisibility(View.GONE);
            getLoaderManager().destroyLoader(LOADER_FOLDER);
            List<Resource> supportedList = new ArrayList<>();
            for (Resource res : list) {
                if (isSupported(res.getCataid())) {
                    res.setParent(parentResource);
                    supportedList.add(res);
                }
            }
            // The loader's own list is emptied after copying; only supportedList is kept on the
            // tree.
            list.clear();
            parentResource.setSubResource(supportedList);
            displayedResources.clear();
            displayedResources.addAll(supportedList);
            adapter.notifyDataSetChanged();
            if (!adapter.isEmpty()) {
                footerView.setLoadEnable(true);
                footerView.showLoadCompleted();
            }
            if (isSelectMode()) {
                updateButtons();
            }
        }
    }

    /**
     * Same pattern as FolderLoaderCallbacks, but its DataLoader reports to the fragment's
     * onCompleteInBackground first, so onLoadFinished already receives parsed Resources.
     */
    private class OnlineLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        private Resource parentResource;

        OnlineLoaderCallbacks(Resource parent) {
            parentResource = parent;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            Loader<Result> loader = null;
            if (id == LOADER_ONLINE) {
                loader = new DataLoader(activity, args);
                ((DataLoader) loader).setOnCompleteListener(ResourceSelectorFragment.this);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            handleOnlineResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

        /**
         * The loader is destroyed before it is used, so the id is free for the next folder.
         */
        public void handleOnlineResult(Loader<Result> loader, Result result) {
            getLoaderManager().destroyLoader(loader.getId());
            loadingView.setVisibility(View.GONE);
            if (loader.getId() == LOADER_ONLINE) {
                handleFolderResult(parentResource, result);
            }
        }
    }

    /**
     * On status 1 the data is the ArrayList that onCompleteInBackground built; children are
     * filtered, linked, cached and shown the same way as local folders. On any other status only
     * the message is toasted and the list stays empty.
     */
    private void handleFolderResult(Resource parentResource, Result result) {
        if (result.getStatus() == 1) {
            ArrayList<Resource> subResources = (ArrayList<Resource>) result.getData();
            List<Resource> newResources = new ArrayList<>();
            for (Resource res : subResources) {
                if (isSupported(res.getCataid())) {
                    res.setParent(parentResource);
                    newResources.add(res);
                }
            }
            subResources.clear();
            parentResource.setSubResource(newResources);

            displayedResources.clear();
            displayedResources.addAll(newResources);
            adapter.notifyDataSetChanged();
            if (!adapter.isEmpty()) {
                footerView.setLoadEnable(true);
                footerView.showLoadCompleted();
            }

            if (isSelectMode()) {
                updateButtons();
            }
        } else {
            ToastUtils.showText(activity, result.getMessage());
        }
    }

    /**
     * Flat list delivered by the local loader; doSearch filters it, not the folder tree.
     */
    List<Resource> searchResults = new ArrayList<>();
    /**
     * Set while the local list is loading; search only records the keyword during that time, and
     * handleLocalResult runs the pending search when the data arrives.
     */
    private boolean searchLoading;

    /**
     * Only LOCAL_SELECT starts the load; destroying first forces a new load, since initLoader
     * would otherwise return the existing loader and its old result.
     */
    void loadLocalResources() {
        searchLoading = true;
        if (openMode == OPEN_MODE.LOCAL_SELECT.ordinal()) {
            loadingView.setVisibility(View.VISIBLE);
            getLoaderManager().destroyLoader(LOADER_LOCAL);
            getLoaderManager().initLoader(LOADER_LOCAL, null, new LocalLoaderCallbacks());
        }
    }

    /**
     * The loading listener is attached only for LOADER_LOCAL and gets the application context.
     */
    final class LocalLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle bundle) {
            Context applicationContext = getActivity().getApplicationContext();
            DataLoader loader = new DataLoader(getActivity(), bundle);
            if (id == LOADER_LOCAL) {
                loader.setOnLoadingListener(new LocalResourcesLoadingListener(this, applicationContext));
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            handleLocalResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

        /**
         * Replaces searchResults with the loaded list, clears searchLoading, and searches right
         * away if a keyword was typed while loading.
         */
        public void handleLocalResult(Loader<Result> loader, Result result) {
            int id = loader.getId();
            getLoaderManager().destroyLoader(id);
            loadingView.setVisibility(View.GONE);
            if (id == LOADER_LOCAL) {
                searchResults.clear();
                searchResults.addAll((ArrayList<Resource>) result.getData());
                searchLoading = false;
                if (!StringUtils.isEmpty(searchKeyword)) {
                    doSearch();
                }
            }
        }
    }

    /**
     * Finds the tree's own copy by key and cataid, removes the first entry with the same pair from
     * its parent's cached children, and reopens the parent, which redraws from that cache.
     */
    void removeResource(Resource res) {
        Resource res2 = findResource(res.getKey(), res.getCataid());
        if (res2 != null) {
            List<Resource> list = res2.getParent().getSubResource();
            for (Iterator<Resource> it = list.iterator(); it.hasNext(); ) {
                Resource subRes = it.next();
                if (StringUtils.isEqual(subRes.getKey(), res2.getKey()) &&
                        StringUtils.isEqual(subRes.getCataid(), res2.getCataid())) {
                    it.remove();
                    openFolder(res2.getParent());
                    break;
                }
            }
        }
    }

    // Breadth-first search through the loaded folders of the resource tree
    private Resource findResource(String key, String cataid) {
        // Only loaded children with cataid 100000017 are queued; a node with no cached children
        // adds nothing, and the first match in breadth-first order is returned.
        Queue<Resource> q = new ArrayDeque<Resource>();
        q.add(rootResource);
        while (q.size() != 0) {
            Resource res = q.poll();
            List<Resource> list = null;
            if (res.getSubResource() != null) {
                list = res.getSubResource();
                for (Resource subRes : list) {
                    if (StringUtils.isEqual(subRes.getKey(), key) &&
                            StringUtils.isEqual(subRes.getCataid(), cataid)) {
                        return subRes;
                    } else if (StringUtils.isEqual(subRes.getCataid(), "100000017")) {
                        q.add(subRes);
                    }
                }
            }
        }
        return null;
    }

    /**
     * At the root, where getParent is null, it finishes the activity with the given code;
     * elsewhere it shows the parent from its cached children.
     */
    public void goBack(int result) {
        if (currentResource.getParent() == null) { // 根目录
            finishWithResult(result);
        } else {
            openFolder(currentResource.getParent());
        }
    }

    /**
     * Maps the four title-bar buttons: back, select all, confirm or forward, and collect all.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnLeft) {
                goBack(Activity.RESULT_CANCELED);
            } else if (id == R.id.btnLeft2) {
                toggleSelectAll();
            } else if (id == R.id.btnRight) {
                confirmSelection();
            } else if (id == R.id.btnRight2) {
                showCollectList();
            }
        }
    }

    /**
     * In select modes the right button returns the picks; in preview modes it forwards the current
     * folder.
     */
    private void confirmSelection() {
        if (isSelectMode()) {
            finishWithResult(Activity.RESULT_OK);
        } else {
            forwardSelected();
        }
    }

    private void handleAction(String action) {
        if (StringUtils.isEqual(action, forwardActionLabel)) {
            forwardSelected();
        } else if (StringUtils.isEqual(action, collectActionLabel)) {
            showCollectList();
        }
    }

    private AttResource attResource;

    /**
     * Forwards currentResource as source type 11, not the selected items; a user is attached only
     * when the folder's owner id is non-empty.
     */
    private void forwardSelected() {
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(11);
        sourceData.setResource(currentResource);
        UserInfo userInfo = new UserInfo();
        userInfo.setId(currentResource.getOwner());
        if (!StringUtils.isEmpty(userInfo.getId())) {
            sourceData.setUser(userInfo);
        }
        AttachmentFactory.launchForward(activity, sourceData);
    }

    /**
     * Collects everything now displayed, which is the current folder or the current search
     * results.
     */
    private void showCollectList() {
        ResourceCollector collector = new ResourceCollector(activity, displayedResources);
        collector.setCallback(new CollectListCallback(this));
        collector.startCollect();
    }

    /**
     * Always sets a result and finishes; in select modes it adds the picks under "data" and
     * "selectedResource", the keys onActivityResult reads.
     */
    public void finishWithResult(int resultCode) {
        Intent result = new Intent();
        if (openMode == OPEN_MODE.LOCAL_SELECT.ordinal()
                || openMode == OPEN_MODE.ONLINE_SELECT.ordinal()) {
            Bundle data = new Bundle();
            ArrayList<Resource> list = new ArrayList<>();
            list.addAll(selectedResources);
            // Parent and children are cleared before parceling so the tree does not travel with
            // the result; the new list holds the same objects as selectedResources, so those are
            // changed in place.
            for (Resource res : list) {
                res.setParent(null);
                res.setSubResource(null);
            }
            data.putParcelableArrayList("selectedResource", list);
            result.putExtra("data", data);
        }

        getActivity().setResult(resultCode, result);
        getActivity().finish();
    }

    /**
     * getSelectorIntent and createIntent are both createIntentWithSupports with null supports.
     */
    public static Intent getSelectorIntent(Context context, int openMode) {
        return createIntent(context, openMode);
    }

    public static Intent createIntent(Context context, int openMode) {
        return createIntentWithSupports(context, openMode, null);
    }

    /**
     * Builds an intent for ResourceSelectorActivity whose root node has cfid -1 and JSON content
     * with that cfid and a folder name; the arguments travel under the "args" extra. A null
     * supports list becomes an empty one, which parseArgs turns into the defaults, and any
     * exception while building makes it return null.
     */
    public static Intent createIntentWithSupports(Context context, int openMode, List<String> supports) {
        Intent intent = null;
        try {
            intent = new Intent(context, ResourceSelectorActivity.class);
            Bundle args = new Bundle();
            args.putInt(ARG_OPEN_MODE, openMode);
            Resource rootNode = new Resource();
            rootNode.setCfid(-1);
            JSONObject content = new JSONObject();
            content.put("cfid", -1);
            content.put("folderName", "书房");
            rootNode.setContent(content.toString());
            args.putParcelable(ARG_RESOURCE, rootNode);
            ArrayList<String> list = new ArrayList<>();
            if (supports != null) {
                list.addAll(supports);
            }
            args.putStringArrayList(ARG_SUPPORTS, list);
            intent.putExtra("args", args);
        } catch (Exception e) {
            e.printStackTrace();
            intent = null;
        }
        return intent;
    }

    /**
     * Opens ONLINE_PREVIEW with a root node that takes its content from the attachment; the
     * attachment also travels under "attResource", and with no supports list the defaults apply.
     */
    public static Intent createPreviewIntent(Context context, AttResource res) {
        Intent intent = new Intent(context, ResourceSelectorActivity.class);
        Bundle args = new Bundle();
        args.putInt(ARG_OPEN_MODE, OPEN_MODE.ONLINE_PREVIEW.ordinal());
        Resource rootNode = new Resource();
        rootNode.setCfid(-1);
        rootNode.setContent(res.getContent());
        args.putParcelable(ARG_RESOURCE, rootNode);
        args.putParcelable("attResource", res);
        intent.putExtra("args", args);
        return intent;
    }

    /**
     * Modes are passed and compared as ordinals, so reordering the constants changes what each
     * stored int means.
     */
    public enum OPEN_MODE {
        LOCAL_PREVIEW, LOCAL_SELECT,
        ONLINE_PREVIEW, ONLINE_SELECT
    }

    /**
     * Opens the full action menu for one item; the callback gets both the fragment and the
     * resource.
     */
    @Override
    public void showItemMenu(Resource res) {
        ResourceMenuLauncher menu = new ResourceMenuLauncher(activity);
        menu.setActionListener(new ActionMenuCallback(this, res));
        menu.showAll();
    }

    /**
     * For cataid 100000001 whose creator id equals the current user's id, the dialog shows a
     * different message and the confirm listener gets isUserThemeCollect true; a null creator id
     * or any other cataid gets the plain message and false.
     */
    @Override
    public void confirmRemoveFavorite(final Resource res) {
        ConfirmDialog dialog = new ConfirmDialog(activity);

        boolean isUserThemeCollect = false;

        if (StringUtils.isEqual(res.getCataid(), "100000001")) {
            if (ResourceUtils.getCreatorId(res.getContent()) != null &&
                    ResourceUtils.getCreatorId(res.getContent()).equals(
                            FanyaUserHelper.getUserId(activity))) {
                isUserThemeCollect = true;
                dialog.setMessage("真的要删除专题吗(>﹏<)");
            } else {
                dialog.setMessage("真的要取消收藏吗(>﹏<)");
            }
        } else {
            dialog.setMessage("真的要取消收藏吗(>﹏<)");
        }

        dialog.setNegativeButton("取消",
                new DialogCancelListener(this, dialog));
        dialog.setPositiveButton("确定",
                new RemoveConfirmListener(this, res, isUserThemeCollect));
        dialog.show();
    }

    /**
     * Assumes the service returns a CloudServiceBinder; any other binder type throws
     * ClassCastException here.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        cloudBinder = (ResourceCloudService.CloudServiceBinder) service;
    }

    /**
     * cloudBinder keeps its last value after a disconnect.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not already running; the matching unbind is in
     * onDestroyView.
     */
    private void bindCloudService() {
        Intent intent = new Intent(activity, ResourceCloudService.class);
        activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.unbindService(this);
    }


    /**
     * Written on the main thread by search and read by the worker thread in filterResources to
     * notice a newer keyword.
     */
    String searchKeyword = "";


    /**
     * The keyword must be non-null; it is trimmed and searched at once only if the local list has
     * loaded and the fragment is still usable, otherwise handleLocalResult runs it later.
     */
    public void search(String keyword) {
        searchKeyword = keyword.trim();
        if (!searchLoading && isAdded() && !isActivityFinishing()) {
            doSearch();
        }
    }

    /**
     * Allows at most one filter thread at a time; later keywords are handled by the rerun in the
     * posted callback.
     */
    boolean searchRunning;

    /**
     * An empty keyword clears the list instead of restoring a folder. Otherwise it filters a
     * snapshot of the keyword off the main thread; for example, typing "abc" while "ab" is
     * filtering makes the "ab" pass return null or mismatch, so doSearch reruns with "abc".
     */
    final void doSearch() {
        if (!searchRunning) {
            searchRunning = true;
            // The footer is turned off because search results are not a complete folder listing.
            footerView.setLoadEnable(false);
            final String keyword = searchKeyword;
            if (StringUtils.isEmpty(keyword)) {
                displayedResources.clear();
                adapter.notifyDataSetChanged();
                searchRunning = false;
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<Resource> list = filterResources(keyword, searchResults);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            searchRunning = false;
                            // null or a changed keyword means searchKeyword changed during or after
                            // filtering, so the search is rerun with the newer keyword.
                            if (list == null || !StringUtils.isEqual(keyword, searchKeyword)) {
                                doSearch();
                                return;
                            }
                            // Results are dropped if the fragment was detached.
                            if (isAdded() && StringUtils.isEqual(keyword, searchKeyword)) {
                                displayedResources.clear();
                                displayedResources.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; doSearch
     * relies on this to apply results on the UI thread.
     */
    Handler handler = new Handler();

    // Returns null when the keyword changed while filtering
    private List<Resource> filterResources(String keyword, List<Resource> resList) {
        // The keyword is uppercased and quoted so it matches as a literal, case-insensitive
        // substring; "c++" finds "C++ Primer".
        List<Resource> list = new ArrayList<>();
        Pattern pattern = Pattern.compile(Pattern.quote(keyword.toUpperCase()));
        for (Resource res : resList) {
            // Checked before each item so a stale pass stops early and returns null.
            if (!StringUtils.isEqual(searchKeyword, keyword)) {
                list = null;
                break;
            }
            // The name comes from the parsed content type and the author is picked by cataid; they
            // are joined with a space, so "Java" by "Li" gives "Java Li" and the keyword "A L"
            // matches across the join.
            Object content = ResourceUtils.parseContent(res);
            String name = "";
            String author = "";
            if (content instanceof AppInfo) {
                name = ((AppInfo) content).getName();
            } else if (content instanceof Course) {
                name = ((Course) content).name;
            } else if (content instanceof Clazz) {
                name = ((Clazz) content).course.name;
            } else if (content instanceof RssChannelInfo) {
                name = ((RssChannelInfo) content).getChannel();
            } else if (content instanceof ResVideo) {
                name = ((ResVideo) content).getTitle();
            } else if (content instanceof ResWeb) {
                name = ((ResWeb) content).getResTitle();
            } else if (content instanceof FolderInfo) {
                name = ((FolderInfo) content).getFolderName();
            }
            if (res.getCataid().equals("100000001")) {
                author = ((AppInfo) content).getAuthor();
            } else if (res.getCataid().equals("100000002")) {
                if (content instanceof Course) {
                    author = ((Course) content).teacherfactor;
                } else if (content instanceof Clazz) {
                    author = ((Clazz) content).course.teacherfactor;
                } else {
                    author = "";
                }
            } else if (res.getCataid().equals("100000011")) {
                author = ((RssChannelInfo) content).getVideoOwner();
            } else if (res.getCataid().equals("100000016")) {
                author = ((ResVideo) content).getCreator();
            } else {
                author = "";
            }
            StringBuilder sb = new StringBuilder("");
            if (!StringUtils.isEmpty(name)) {
                sb.append(name);
            }
            if (!StringUtils.isEmpty(author)) {
                sb.append(" " + author);
            }
            String src = sb.toString();
            // Items with no name and no author never match, but they still get the keyword-change
            // check.
            if (!StringUtils.isEmpty(src)) {
                if (pattern.matcher(src.toUpperCase()).find()) {
                    list.add(res);
                }
            } else {
                if (!StringUtils.isEqual(searchKeyword, keyword)) {
                    list = null;
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Takes only REQUEST_SELECT results with RESULT_OK, and replaces the whole selection with the
     * returned list rather than merging it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT && resultCode == Activity.RESULT_OK && data != null) {
            Bundle args = data.getBundleExtra("data");
            if (args != null) {
                selectedResources.clear();
                ArrayList<Resource> list = args.getParcelableArrayList("selectedResource");
                if (list != null) {
                    selectedResources.addAll(list);
                }
                refreshAdapter();
                updateButtons();
            }
        }
    }

    /**
     * The listener is notified from updateButtons, and only in select modes.
     */
    public void setSelectionListener(SelectionListener l) {
        selectionListener = l;
    }

    /**
     * Receives the live selectedResources list, not a copy.
     */
    public interface SelectionListener {
        void onSelectionChanged(List<Resource> selectionList);
    }
}
