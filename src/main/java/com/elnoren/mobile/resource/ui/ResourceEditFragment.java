/*
 * Screen for reordering and bulk-editing the resources of one folder, chosen by the folderId
 * argument. The drag-sort list, the adapter and the package's listener classes all share this
 * fragment's resources and selectedResources lists and the rangeStart/rangeEnd span, which they
 * read and change directly. When the sync manager reports a synced state, drops only widen the
 * span; the finish button posts that span to the server, and on success saveOrder writes positions
 * to the database and closes the screen. Delete and move act on the selection through server
 * requests, shifting the span down for each removed row.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.FolderShareHelper;
import com.elnoren.mobile.resource.FolderTreeManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceLoadTask;
import com.elnoren.mobile.resource.ResourceMenuLauncher;
import com.elnoren.mobile.resource.ResourceSyncManager2;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.rss.util.RssCacheUtil;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.task.AsyncTaskRunner;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资料排序界面
 */
public class ResourceEditFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener, DataLoader.OnCompleteListener{
	
	public static final String CANCEL_CLASS_LIST_KEY = "CANCEL_CLASS_LIST";
	/**
	 * Loader id for the delete request built in deleteSelected and handled by SortLoaderCallbacks.
	 */
	private static final int SORT_LOADER_ID = 64245;
	/**
	 * Loader id for the reorder request built in sortOnServer and handled by MoveLoaderCallbacks.
	 */
	private static final int MOVE_LOADER_ID = 65143;
	
	private View rootView;
	private DragSortListView listView;
	private TextView titleView;
	Button backButton;
	private Button selectAllButton;
	private Button finishButton;
	
	private TextView moveButton;
	private TextView deleteButton;
	
	View loadingView;
	ResourceListAdapter adapter;
	
	private ResourceLoadTask queryTask;
	List<Resource> resources = new ArrayList<Resource>();
	
	boolean changed;
	/**
	 * Sync time last seen; refreshFolder compares the stored value against it to decide whether to
	 * reload.
	 */
	private long lastSyncTime = 0;
	/**
	 * Folder being edited; stays -1 when the argument is missing.
	 */
	long folderId = -1L;
	
	/**
	 * Current selection, kept in step with the checkboxes by ResourceSelectionListener and cleared
	 * after a successful delete.
	 */
	ArrayList<Resource> selectedResources = new ArrayList<Resource>();

	FolderTreeManager resourceStore;
	FolderShareHelper syncer;
	
	/**
	 * Inclusive index span of rows touched by drag-and-drop since loading, -1 while nothing has
	 * moved; SortDropListener widens it and removals shift it down.
	 */
	int rangeStart = -1;
	int rangeEnd = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getView() is non-null when this fragment already has a view, so the inflated layout and
		// its listeners are reused instead of being rebuilt.
		rootView = getView();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.resource_edit_layout, null);
			initViews(rootView);
		}
		// A reused view may still be attached to its old container; it must be detached first,
		// because Android throws when a view that already has a parent is added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastSyncTime = RssCacheUtil.getLastSyncTime(context);
		Bundle args = getArguments();
		// The fragment needs an arguments Bundle here; only the folderId key is optional and falls
		// back to -1.
		folderId = args.getLong("folderId", -1L);
		resourceStore = FolderTreeManager.getInstance();
		syncer = new FolderShareHelper(context);
	}

	private void initViews(View view) {
		listView = (DragSortListView) view.findViewById(R.id.listView);
		titleView = (TextView) view.findViewById(R.id.tvTitle);
		backButton = (Button) view.findViewById(R.id.btnLeft);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		selectAllButton = (Button) view.findViewById(R.id.btnLeft2);
		selectAllButton.setText("全选");
		selectAllButton.setTextColor(Color.parseColor("#0099FF"));
		selectAllButton.setOnClickListener(this);
		selectAllButton.setVisibility(View.VISIBLE);
		finishButton = (Button) view.findViewById(R.id.btnRight);
		finishButton.setText("完成");
		finishButton.setTextColor(Color.parseColor("#0099FF"));
		finishButton.setOnClickListener(this);
		finishButton.setVisibility(View.VISIBLE);
		loadingView = view.findViewById(R.id.vsWait);
		moveButton = (TextView) view.findViewById(R.id.tvMove);
		deleteButton = (TextView) view.findViewById(R.id.tvDelete);
		
		titleView.setText("长按拖动排序");
		
		moveButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		
		// The sync state is read once here to choose between drop handling and no dragging at all;
		// SortDropListener checks it again at each drop.
		if (ResourceSyncManager2.getInstance().isSynced(context)) {
			listView.setDropListener(new SortDropListener(this));	
		} else {
			listView.setDragEnabled(false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter wraps the same resources list that the listeners mutate, so each change must
		// be followed by notifyDataSetChanged.
		adapter = new ResourceListAdapter(getActivity(), resources);
		adapter.setSelectionListener(new ResourceSelectionListener(this));
		listView.setAdapter(adapter);
		// Loading starts only after the adapter exists, because LoadResourcesTask2 calls
		// notifyDataSetChanged on it.
		loadResources();
	}

	final void updateSelectAllText() {
		if (isAllSelected()) {
			selectAllButton.setText("取消全选");
		} else {
			selectAllButton.setText("全选");
		}
	}

	private void loadResources() {
		ResourceLoadTask task = new ResourceLoadTask(getActivity());
		task.setListener(new LoadResourcesTask2(this));
		task.execute(folderId);
	}

	private void toggleSelectAll() {
		if (isAllSelected()) {
			selectedResources.clear();
		} else {
			selectedResources.clear();
			for (Resource resource : resources) {
				// Rows whose cataid is "0" are never selectable, matching onItemClick, which only
				// shows a toast for them.
				if (!StringUtils.isEqual(resource.getCataid(), "0")) {
					selectedResources.add(resource);
				}
			}
		}
		adapter.notifyDataSetChanged();
		updateSelectAllText();
	}

	private boolean isAllSelected() {
		// Equal sizes count as all selected without comparing contents; otherwise the selection is
		// compared with the count of rows whose cataid is not "0". Example: 5 rows, one with
		// cataid "0", and 4 selected gives true. An empty list also gives true.
		if (selectedResources.size() != resources.size()) {
			List<Resource> list = new ArrayList<Resource>();
			for (Resource resource : resources) {
				if (!StringUtils.isEqual(resource.getCataid(), "0")) {
					list.add(resource);
				}
			}
			return selectedResources.size() == list.size();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			getActivity().finish();
			break;
		case R.id.btnLeft2:
			toggleSelectAll();
			break;
		case R.id.btnRight:
			// When synced, finishing first posts the drag span; the activity then closes from
			// SaveOrderCallback after the local save, or at once inside sortOnServer if nothing
			// moved.
			if (ResourceSyncManager2.getInstance().isSynced(context)) {
				sortOnServer();
			} else {
				getActivity().finish();;
			}
			break;
		case R.id.tvMove:
			moveToFolder();
			break;
		case R.id.tvDelete:
			// Delete needs a non-empty selection; confirming runs deleteSelected through
			// ConfirmDeleteListener2.
			if (selectedResources.isEmpty()) {
				ToastUtils.showToast(context, "没有选中任何文件");
			} else {
				ConfirmDialog dialog = new ConfirmDialog(context);
				dialog.setMessage("真的要删除吗(>﹏<)");
				dialog.setNegativeButton("取消", new CancelDeleteListener(this, dialog));
				dialog.setPositiveButton("确定", new ConfirmDeleteListener2(this));
				dialog.show();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Resource resource = (Resource) parent.getItemAtPosition(position);
		// Rows with cataid "0" are converted to AppInfo only to choose a toast by app id; one
		// whose app id matches neither string resource gets no feedback.
		if (StringUtils.isEqual(resource.getCataid(), "0")) {
			AppInfo resourceInfo = ResourceUtils.toAppInfo(resource);
			String appid = resourceInfo.getAppId();
			if (StringUtils.isEqual(appid, context.getResources().getString(R.string.site_id_my_bookshelf))) {
				ToastUtils.showToast(context, "亲，书架只能参与排序哦！");
			} else if (StringUtils.isEqual(appid, context.getResources().getString(R.string.site_id_my_download))) {
				ToastUtils.showToast(context, "亲，我的下载只能参与排序哦！");
			}
		} else {
			// The row's checkbox is flipped here; this method does not touch selectedResources
			// itself.
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_check);
			checkBox.setChecked(!checkBox.isChecked());
		}
	}

	private void sortOnServer() {
		// With no drag span or fewer than two rows there is nothing to send, so the screen closes
		// without saving.
		if (rangeStart < 0 || rangeEnd < 0 || resources.size() < 2) {
			getActivity().finish();
			return;
		}
		// 得到移动的基准
		final Resource aboveResource = (rangeStart - 1 < 0) ? null : resources.get(rangeStart - 1);
		// The rows just outside the span act as anchors: upper is the row before rangeStart, lower
		// the row after rangeEnd, and either is left out at a list edge.
		final Resource belowResource = (rangeEnd + 1 < resources.size()) ? resources.get(rangeEnd + 1) : null;

		// subList's end is exclusive, hence rangeEnd + 1. Example: 6 rows and span 0..2 send no
		// upper, lower = row 3 and a channelList of rows 0, 1 and 2.
		final List<Resource> channelList = new ArrayList<Resource>();
		channelList.addAll(resources.subList(rangeStart, rangeEnd + 1));
		
		try {
			MultipartEntity multipartEntity = new MultipartEntity();
			multipartEntity.addPart("cfid", new StringBody(folderId + "", Charset.forName("UTF-8")));
			if (aboveResource != null) {
				JSONObject json = new JSONObject();
				json.put("cataid", aboveResource.getCataid());
				json.put("key", aboveResource.getKey());
				multipartEntity.addPart("upper", new StringBody(json.toString(), Charset.forName("UTF-8")));
			}
			if (belowResource != null) {
				JSONObject json = new JSONObject();
				json.put("cataid", belowResource.getCataid());
				json.put("key", belowResource.getKey());
				multipartEntity.addPart("lower", new StringBody(json.toString(), Charset.forName("UTF-8")));
			}
			
			JSONArray channellist = new JSONArray();
			for (Resource resource : channelList) {
				JSONObject json = new JSONObject();
				json.put("cataid", resource.getCataid());
				json.put("key", resource.getKey());
				channellist.put(json);
			}
			multipartEntity.addPart("channelList", new StringBody(channellist.toString(), Charset.forName("UTF-8")));

			Bundle bundle = new Bundle();
			String url = ApiUrls.moveSubscribeOrderUrl();
			bundle.putString("apiUrl", url);
			// The loading view stays up until onMoveFinished hides it.
			loadingView.setVisibility(View.VISIBLE);
			// initLoader reuses an existing loader with the same id, so onMoveFinished destroys it
			// to let a later finish tap send a new request.
			getLoaderManager().initLoader(MOVE_LOADER_ID, bundle, new MoveLoaderCallbacks(multipartEntity));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCompleteInBackground(int id, Result result) {
		// Runs on the loader's background thread; once the fragment is stopped the Result is left
		// unparsed.
		if (isStopped()) {
			return;
		}
		if (id == MOVE_LOADER_ID) {
			// Status parsing happens here for the reorder request, so onMoveFinished can branch on
			// getStatus.
			DataParser.parseResultStatus(context, result);
		}
	}

	final void saveOrder() {
		// The application context handed to SaveOrderTask does not depend on the activity that
		// SaveOrderCallback finishes.
		Context context = getActivity().getApplicationContext();
		// Back stays disabled until SaveOrderCallback enables it again, so that button cannot
		// leave the screen in the middle of a save.
		backButton.setEnabled(false);
		AsyncTaskRunner runner = new AsyncTaskRunner();
		runner.setWork(new SaveOrderTask(this, context));
		runner.setListener(new SaveOrderCallback(this));
		runner.execute();
	}

	final void deleteSelected() {
		JSONArray channellist = new JSONArray();
		try {
			for (Resource resource : selectedResources) {
				JSONObject json = new JSONObject();
				json.put("cataid", resource.getCataid());
				json.put("key", resource.getKey());
				channellist.put(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty selection sends nothing; onClick already blocks that case before the dialog.
		if (channellist.length() != 0) {
			Bundle bundle = new Bundle();
			String puid = AccountManager.getInstance(context).getCurrentUser().getId();
			String url = ApiUrls.cancelSubscribeByUid(puid);
			bundle.putString("apiUrl", url);
			MultipartEntity entity = new MultipartEntity();
			try {
				StringBody stringBody = new StringBody(channellist.toString(), Charset.forName("UTF-8"));
				entity.addPart("data", stringBody);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// For this id, DeleteResultListener first runs on the background thread, then
			// onSortFinished runs on the main thread with the same Result.
			getLoaderManager().initLoader(SORT_LOADER_ID, bundle, new SortLoaderCallbacks(entity));
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Drives the delete request: its loader parses the reply through DeleteResultListener, and
	 * onSortFinished prunes the list and the span.
	 */
	class SortLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

		private MultipartEntity entity;

		SortLoaderCallbacks(MultipartEntity entity) {
			this.entity = entity;
		}

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle bundle) {
			DataLoader loader = null;
			// Any other id yields a null loader.
			if (id == SORT_LOADER_ID) {
				loader = new DataLoader(context, bundle, entity);
				loader.setOnCompleteListener(new DeleteResultListener(ResourceEditFragment.this));
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Result> loader, Result result) {
			onSortFinished(loader, result);
		}

		public void onSortFinished(Loader<Result> loader, Result result) {
			loadingView.setVisibility(View.GONE);
			// Destroyed so that a later delete with the same id starts a new request instead of
			// reusing this result.
			getLoaderManager().destroyLoader(SORT_LOADER_ID);
			if (result.getStatus() == 1) {
				// Rows are matched by cataid and key rather than by object identity, and only the
				// first match for each selected resource is removed.
				for (Resource selectedResource : selectedResources) {
					for (Iterator<Resource> i = resources.iterator(); i.hasNext();) {
						Resource resource = i.next();
						if (StringUtils.isEqual(selectedResource.getCataid(), resource.getCataid()) && StringUtils.isEqual(selectedResource.getKey(), resource.getKey())) {
							// 修正
							if (rangeStart >= 0 && rangeEnd >= 0) {
								// Same span shift as in MoveFolderListener, done before i.remove()
								// so indexOf still finds the row.
								int point = resources.indexOf(resource);
								if (point != -1) {
									if (point <= rangeStart) {
										rangeStart--;
										rangeEnd--;
									} else if (point <= rangeEnd) {
										rangeEnd--;
									}
									if (rangeStart < 0) {
										rangeStart = 0;
									}
									if (rangeEnd < 0) {
										rangeEnd = 0;
									}
								}
							}
							i.remove();
							break;
						}
					}
				}
				selectedResources.clear();
				adapter.notifyDataSetChanged();
				ToastUtils.showMessage(context, result.getMessage());
				// Both stored sync times are updated, so a later refreshFolder sees a changed time
				// and reloads.
				RssCacheUtil.setSyncTime(context, System.currentTimeMillis());
				RssCacheUtil.setLastSyncTime(context, System.currentTimeMillis());
			} else {
				ToastUtils.showMessage(context, result.getMessage());
			}
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {
		}
	}
	
	/**
	 * Drives the reorder request: the loader reports to this fragment's onCompleteInBackground,
	 * and a success status goes on to saveOrder, which writes positions locally and then closes
	 * the screen.
	 */
	private final class MoveLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
		private MultipartEntity entity;

		MoveLoaderCallbacks(MultipartEntity entity) {
			this.entity = entity;
		}

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle bundle) {
			DataLoader loader = null;
			if (id == MOVE_LOADER_ID) {
				loader = new DataLoader(context, bundle, entity);
				loader.setOnCompleteListener(ResourceEditFragment.this);
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Result> loader, Result result) {
			onMoveFinished(loader, result);
		}

		public void onMoveFinished(Loader<Result> loader, Result result) {
			int id = loader.getId();
			getLoaderManager().destroyLoader(id);
			loadingView.setVisibility(View.GONE);
			if (id == MOVE_LOADER_ID) {
				// On failure the screen stays open with the span intact, so finish can be tapped
				// again.
				if (result.getStatus() == 1) {
					saveOrder();
				} else {
					ToastUtils.showMessage(context, result.getMessage());
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {
		}
	}
	
	/**
	 * Removes entries in place through the iterator, so the caller's list shrinks; null entries
	 * are kept. Three fixed cataid values are dropped, among them "0", the same value the
	 * selection code excludes.
	 */
	void removeInvalidResources(List<Resource> resources) {
		for(Iterator<Resource> it = resources.iterator();it.hasNext();){
			Resource resource = it.next();
			if (resource != null && (StringUtils.isEqual(resource.getCataid(), "0") || StringUtils.isEqual(resource.getCataid(), "100000004") || StringUtils.isEqual(resource.getCataid(), "100000013"))) {
				it.remove();
			}
		}
	}

	private void moveToFolder() {
		if (selectedResources.isEmpty()) {
			ToastUtils.showToast(context, "没有选中任何文件");
		} else {
			// MoveFolderListener gets a copy of the selection, so later changes to
			// selectedResources do not alter the list it iterates.
			ArrayList<Resource> resourceList = new ArrayList<Resource>();
			resourceList.addAll(selectedResources);
			ResourceMenuLauncher context = new ResourceMenuLauncher(getActivity());
			context.setTitleRes(R.string.sub_moveToFolder);
			context.setListener(new MoveFolderListener(this, resourceList));
			context.setActionListener(new FolderRefreshListener(this));
			context.show(resourceList.get(0).getCfid(), -1L, false, true, resourceList);
		}
	}

	final void refreshFolder() {
		long syncTime = RssCacheUtil.getLastSyncTime(context);
		// Reloads only when the stored sync time differs from the one last seen, then records it.
		// Example: stored 1000 and field 1000 do nothing; stored 2000 triggers a reload and sets
		// the field to 2000.
		if (syncTime != lastSyncTime) {
			reloadResources();
			lastSyncTime = syncTime;
		}
	}

	private void reloadResources() {
		// At most one reload runs at a time; a call made while queryTask is still running is
		// dropped.
		if (queryTask == null || (queryTask.isFinished() || queryTask.isCancelled())) {
			queryTask = new ResourceLoadTask(context);
			queryTask.setListener(new ReloadResourcesTask(this));
			queryTask.execute(folderId);
		}
	}
}
