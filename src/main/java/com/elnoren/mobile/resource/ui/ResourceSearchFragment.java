/*
 * Shows a searchable list of the user's resources inside a host activity, which it finishes with a
 * result. On the first view creation it starts loading either the resource history, when opened
 * with the history folder id, or the folders. filterResources searches allResources on a worker
 * thread, and the matches replace resources, the list the adapter shows. Picking a folder returns
 * it to the calling activity, while other resources open through ResourceOpener. removeResource
 * deletes history entries from the local log store and from both lists and sets changed, which
 * finishWithResult reports back.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.RequestResultTask;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceLoadTask;
import com.elnoren.mobile.resource.ResourceMenuLauncher;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.dao.ResourceLogDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResourceSearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    Activity activity;
    ResourceAdapter adapter;
    SwipeListView listView;
    View waitView;
    private Button backButton;
    TextView tipView;
    /**
     * The list the adapter displays. It is created in initAdapter, so it is null until the first
     * view is built.
     */
    List<Resource> resources;
    /**
     * The full unfiltered list that searches scan. It is copy-on-write, so the KeywordFilterTask
     * thread can iterate it while other code removes items without a
     * ConcurrentModificationException.
     */
    List<Resource> allResources = new CopyOnWriteArrayList<>();
    /**
     * The current search text. KeywordFilterTask reads it from its worker thread and stops once it
     * differs from the value it started with.
     */
    String keyword;
    private long folderId;
    /**
     * Set when history entries are removed. finishWithResult sets a result only when this is true.
     */
    boolean changed;

    ResourceOpener resourceOpener;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * KeywordFilterTask posts its results here.
     */
    Handler handler = new Handler();
    private ResourceAdapter.ResourceHelper itemListener = new ResourceItemListener(this);
    /**
     * One ResourceItemListener object serves as both the adapter's item helper and the opener's
     * listener, so the cast needs it to implement both interfaces.
     */
    private ResourceOpener.OpenListener listener = (ResourceOpener.OpenListener) itemListener;

    ResourceCloudService.CloudServiceBinder cloudCallback;

    public static Fragment newInstance(Bundle bundle){
        ResourceSearchFragment fragment = new ResourceSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When getView() already returns a layout, that layout is reused and no data is loaded
        // again.
        View layout = getView();

        Bundle arguments = getArguments();
        if(arguments != null){
            // A missing folderId key reads as 0, and without arguments folderId stays 0.
            folderId = arguments.getLong("folderId");
        }

        if(layout == null) {
            layout = inflater.inflate(R.layout.subsription_data_search, container, false);
            initViews(inflater, layout);
            initAdapter();

            // this special folder id loads the user's resource logs instead of the folders
            if(folderId == FolderShelfFragment.HISTORY_CFID){
                loadUserResources();
            }else{
                loadFolders();
            }
        }

        // A view can have only one parent, so a reused layout is detached before it is returned.
        ViewGroup parent = (ViewGroup) layout.getParent();
        if(parent != null){
            parent.removeView(layout);
        }
        return layout;
    }

    private void initAdapter()
    {
        resources = new ArrayList<>();

        resourceOpener = new ResourceOpener(activity);
        resourceOpener.setListener(listener);

        adapter = new ResourceAdapter(activity, resources);
        adapter.setItemListener(itemListener);
        adapter.setCallback(new ResourceItemCallback(this));
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new SearchTouchListener(this));
    }

    // finds the loaded folder resource ("100000017" catalog) whose folder id matches the given resource
    Resource findFolderResource(Resource resource) {
        // A folder id of 0 or less, or an empty list, returns null without scanning.
        if (resource != null && resource.getCfid() > 0L && allResources != null && !allResources.isEmpty()) {
            for (Resource folderResource : allResources) {
                if (folderResource != null && StringUtils.isEqual("100000017", folderResource.getCataid())) {
                    FolderInfo folderInfo = ResourceUtils.getFolderInfo(folderResource);
                    if (folderInfo != null && resource.getCfid() == folderInfo.getCfid()) {
                        return folderResource;
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Starts a ResourceLoadTask with the argument -2L, whose result goes to SearchResultTask.
     * reloadData uses this same path.
     */
    final void loadFolders(){
        folderLoader = new ResourceLoadTask(activity);
        folderLoader.setListener(new SearchResultTask(this));
        folderLoader.execute(-2L);
    }

    private void initViews(LayoutInflater inflater, View layout){
        layout.findViewById(R.id.headerBar).setVisibility(View.GONE);
        waitView = layout.findViewById(R.id.pbWait);
        waitView.setVisibility(View.GONE);
        listView = (SwipeListView) layout.findViewById(R.id.listView);
        backButton = (Button) findView(layout, R.id.btnBack);
        backButton.setOnClickListener(this);
        listView.setSwipeEnabled(false);
        listView.setSwipeMode(SwipeListView.DEFAULT_SWIPE_MODE);
        listView.setOpenLongClickMod(false);
        listView.setOnItemClickListener(this);
        tipView = (TextView)layout.findViewById(R.id.tvTip);
        tipView.setVisibility(View.GONE);
    }

//////////////////////data loader////////////////////////////////////

    private ResourceLoadTask folderLoader;

    /**
     * Does nothing when no account is logged in. Otherwise the logs are read on a new thread by
     * LoadLogsRunnable.
     */
    private void loadUserResources(){
        if(AccountManager.getInstance(activity).isLoggedIn()){
            new Thread(new LoadLogsRunnable(this)).start();
        }
    }

    /**
     * The resource must be a folder: its folder id comes from FolderInfo and goes to a
     * ResourceLoadTask, and DeleteFolderTask gets pos and the resource.
     */
    public void deleteFolder(int pos,Resource resource){
            FolderInfo folderInfo = ResourceUtils.getFolderInfo(resource);
            ResourceLoadTask deleteFolderTask = new ResourceLoadTask(activity);
            deleteFolderTask.setListener(new DeleteFolderTask(this,pos,resource));
            deleteFolderTask.execute(folderInfo.getCfid());
    }

    /**
     * Deletion starts only from the positive button, through DeleteConfirmListener. The negative
     * button goes to ConfirmDismissListener.
     */
    void confirmDeleteFolder(final int pos, final Resource resource) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("真的要删除文件夹吗(>﹏<)");
        dialog.setNegativeButton("取消",
                new ConfirmDismissListener(this, dialog));
        dialog.setPositiveButton("确定", new DeleteConfirmListener(this,pos,resource));
        dialog.show();
    }

    ////////////////data resources/////////////////

    Resource selectedResource;

    final void deleteResource(int pos, Resource resource) {
        RequestResultTask deleteTask = new RequestResultTask();
        deleteTask.setFlag(true);
        deleteTask.setCallback(new DeleteResourceTask(this,resource, pos));
        // The resource key must be a decimal integer, or Integer.parseInt throws
        // NumberFormatException before any request is sent.
        deleteTask.execute(ApiUrls.getResourceDeleteUrl(Integer.parseInt(resource.getKey()), activity));
    }

    /**
     * The flag "single" removes the one history entry that matches both key and catalog id. Any
     * other flag deletes all of the user's log entries and empties both lists.
     */
    void removeResource(String flag, String key, String cataId) {
        if(AccountManager.getInstance(activity).isLoggedIn()) {
            UserInfo user = AccountManager.getInstance(activity).getCurrentUser();
            if ("single".equals(flag)) {
                ResourceLogDao dao = ResourceLogDao.getInstance(activity);
                dao.deleteByKey(user.getId(), cataId, key);

                // Only the first match is removed from each list. The index loop is used here
                // because copy-on-write iterators reject remove, while resources is an ArrayList
                // and can use Iterator.remove.
                for(int i = 0; i < allResources.size(); i++) {
                    Resource m = allResources.get(i);
                    if(StringUtils.isEqual(m.getKey(), key)
                            && StringUtils.isEqual(m.getCataid(), cataId)) {
                        allResources.remove(i);
                        break;
                    }
                }

                for(Iterator<Resource> it = resources.iterator(); it.hasNext(); ) {
                    Resource m = it.next();
                    if(StringUtils.isEqual(m.getKey(), key)
                            && StringUtils.isEqual(m.getCataid(), cataId)) {
                        it.remove();
                        break;
                    }
                }
            } else {
                ResourceLogDao dao = ResourceLogDao.getInstance(activity);
                dao.deleteByUser(user.getId());
                allResources.clear();
                resources.clear();
            }
            adapter.notifyDataSetChanged();

            if(resources.isEmpty()){
                tipView.setVisibility(View.VISIBLE);
            }
            // Makes finishWithResult return RESULT_OK with "changed" set to true.
            changed = true;
        }
    }

    /**
     * Needs selectedResource to be set. The dialog opens on its current folder, pos goes to
     * MoveToFolderListener, and closing the dialog reloads the folders.
     */
    void showMoveToFolder(int pos) {
        ResourceMenuLauncher resourceMenuLauncher = new ResourceMenuLauncher(getActivity());
        resourceMenuLauncher.setTitleRes(R.string.sub_moveToFolder);
        resourceMenuLauncher.setListener(new MoveToFolderListener(this, pos));
        resourceMenuLauncher.setActionListener(new MoveDialogCloseListener(this));

        List<Resource> colets = new ArrayList<Resource>();
        colets.add(selectedResource);

        resourceMenuLauncher.show(selectedResource.getCfid(), -1, false, true, colets);
    }


    public interface KeywordListener{
        public void onKeywordChanged(String keyword);
    }


    ////////////////ui action/////////////////////////
    @Override
    public void onClick(View view){
        if(view.equals(backButton)){
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        if(pos > allResources.size()){
            return;
        }
        // pos counts list headers, so the header count is subtracted before indexing the visible
        // list.
        final Resource m = resources.get(pos - listView.getHeaderViewsCount());
        if(m != null){
            openResource(m);
            // After a resource opens, the current keyword is reported to the listener, if one is
            // set.
            if(keywordListener != null){
                keywordListener.onKeywordChanged(keyword);
            }
        }
    }

    //////////////////filter action/////////////////////////
    private KeywordListener keywordListener;
    public void setKeywordListener(KeywordListener listener){
        this.keywordListener = listener;
    }
    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    /**
     * Does nothing before any resources are loaded. An empty keyword clears the visible list right
     * here; otherwise the search runs on a new thread and its result is posted back.
     */
    public void filterResources()
    {
        if(allResources == null || allResources.isEmpty())
            return;
        tipView.setVisibility(View.GONE);
        if(StringUtils.isEmpty(keyword)){
            resources.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        // Each call starts a new thread. An earlier one still running quits at its next item once
        // the keyword no longer equals the one it started with.
        new Thread(new KeywordFilterTask(this)).start();
    }

    final void hideKeyboard(){
        // Uses the host activity's window, so the fragment must be attached.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow()
                .getDecorView().getRootView().getWindowToken(), 0);
    }

    void openResource(Resource resource) {
        final String catalogId = resource.getCataid();
        // A folder (catalog 100000017) is not opened here. It is bundled under "resource" inside
        // the "data" extra, returned with RESULT_OK, and the activity finishes.
        if (StringUtils.isEqual(catalogId,
                "100000017")) {
            hideKeyboard();
            Bundle bundle = new Bundle();
            bundle.putParcelable("resource", resource);
            Intent data = new Intent();
            data.putExtra("data", bundle);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else {
            resourceOpener.openResource(resource);
        }
    }

    final void reloadData() {
        // Always reloads folders, whatever folderId the screen was opened with.
        loadFolders();
    }

    @Override
    public void onBackPressed(){
        hideKeyboard();
        finishWithResult();
    }

    public void finishWithResult(){
        // Without changes the activity finishes with no result set here.
        if(changed) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("changed", changed);
            Intent data = new Intent();
            data.putExtra("data", bundle);
            activity.setResult(Activity.RESULT_OK, data);
        }
        activity.finish();
    }

    @Override
    public boolean isDataChanged(){
        return changed;
    }
}
