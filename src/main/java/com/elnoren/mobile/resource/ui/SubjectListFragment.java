/*
 * Shows a paged list of the subjects one user has published, or of those found by a keyword
 * search, and lets the viewer subscribe to or remove them. loadSubjects builds each page URL from
 * the loaded count and fetches it through a LoaderManager loader. handleResult appends each page
 * to the subjects list the adapter renders, and pull-to-load calls loadSubjects again. Subscribe
 * and remove actions arrive from the adapter through SubjectActionDispatcher, are written to
 * ResourceDao, and are mirrored to the ResourceCloudService binder bound in onAttach and released
 * in onDestroy.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceMenuLauncher;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.SubjectData;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.ToolbarEventBus;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.PullToRefreshAndLoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubjectListFragment extends BaseFragment2 implements View.OnClickListener
{

	private static final int RESERVED_LOADER_ID = 65450;
	private static final int LOADER_ID = 65452;
	/**
	 * Sent with each request and also used to derive the next page number from the loaded count.
	 */
	private static final int PAGE_SIZE = 30;
	/**
	 * Value of the "from" argument that switches to keyword search; initViews tests the same value
	 * as the literal 1 to hide the title bar.
	 */
	public static final int FROM_SEARCH = 1;
	private String  userPuid;
	private String  hisUid;
	private int     from = 0;
	private String  searchKeyword = "";
	private String  titleName = "";
	/**
	 * Computed once in onViewCreated. It picks the empty-list message and is passed inverted to
	 * the adapter.
	 */
	private boolean isSelf;
	
	private Activity                 activity;
	private AccountManager           loginManager;
	private LoaderManager            loaderManager;
	private TextView                 titleView;
	private Button                   leftButton;
	private PullToRefreshAndLoadListView     listView;
	private View                     loadingView;
	private View                     reloadView;
	private TextView                 noDataView;
	private TextView                 dataTipView;
	private List<SubjectData>        subjects;
	/**
	 * Package-visible so listeners in this package can redraw the list after a subscription
	 * changes.
	 */
	SubjectListAdapter adapter;
	ResourceCloudService.CloudServiceBinder cloudBinder;
	private ServiceConnection serviceConnection = new CloudServiceConnection(this);
	
	public static SubjectListFragment newInstance(Bundle args)
	{
		SubjectListFragment fragment = new SubjectListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Binding with flags 0, without BIND_AUTO_CREATE, does not start the service. cloudBinder is
	 * set only if ResourceCloudService is running or is started elsewhere, and onDestroy releases
	 * the binding.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = getActivity();
		this.loaderManager = getLoaderManager();
		this.loginManager = AccountManager.getInstance(this.activity);
		// bind resource cloud service
		context.bindService(new Intent(context, ResourceCloudService.class), serviceConnection, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.fragment_subject_list, null);
		// Arguments are read before initViews because it uses from and titleName. With no
		// arguments, from stays 0 and the keyword and title stay empty.
		Bundle args = getArguments();
		if (args != null)
		{
			userPuid = args.getString("userPuid");
			hisUid = args.getString("hisUid");
			searchKeyword = args.getString("searchkw");
			from = args.getInt("from");
			titleName = args. getString("titleNamed", "");
		}
		initViews(contentView);
		return contentView;
	}

	private void initViews(View contentView)
	{
		leftButton = (Button) contentView.findViewById(R.id.btnLeft);
		loadingView = contentView.findViewById(R.id.viewLoading);
		reloadView = contentView.findViewById(R.id.viewReload);
		noDataView = (TextView) contentView.findViewById(R.id.tvNoData);
		listView = (PullToRefreshAndLoadListView) contentView.findViewById(R.id.lvSubject);
		dataTipView = (TextView) contentView.findViewById(R.id.tvDataTip);
		if (from == 1)
		{
			contentView.findViewById(R.id.titleBar).setVisibility(View.GONE);
		} else
		{
			titleView = (TextView) contentView.findViewById(R.id.tvTitle);
			String title = getArguments() != null ? titleName+"创作的专题" : "创作的专题" ;
			titleView.setText(title);
		}
		listView.setLoadNextPageListener(new LoadNextPageListener(this));
		listView.setOnItemClickListener(new SubjectItemClickListener(this));
		reloadView.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		leftButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The list is shared by reference with the adapter, so handleResult only appends to it and
		// calls notifyDataSetChanged.
		subjects = new ArrayList<SubjectData>();
		isSelf = isOwnerView();
		// The adapter's add/remove button is bound only when isOwnerView() reported false.
		adapter = new SubjectListAdapter(activity, subjects, !isSelf);
		adapter.setActionListener(new SubjectActionDispatcher(this));
		listView.setAdapter(adapter);
		loadSubjects();
	}

	final void loadSubjects()
	{
		// initLoader reuses an existing loader with the same id and ignores the new args, so the
		// old loader is destroyed first for the new page URL to take effect.
		loaderManager.destroyLoader(LOADER_ID);
		String fanyaUid = FanyaUserHelper.getUid(activity);
		int page = 1;
		if (subjects != null)
		{
			// The next page follows from the rows already loaded: 0 rows gives page 1 and 60 rows
			// gives page 3.
			page = subjects.size() / PAGE_SIZE + 1;
		}
		String url = "";
		if (from == FROM_SEARCH)
		{
			url = ApiUrls.getHisSpecialListByKw(fanyaUid,userPuid,hisUid,page,PAGE_SIZE,searchKeyword);
		} else {
			url = ApiUrls.getHisSpecialList(fanyaUid, userPuid, hisUid, page, PAGE_SIZE);
		}
		Bundle args = new Bundle();
		args.putString("url", url);

		// The full-screen loading view is shown only for the first page.
		if (page == 1)
		{
			loadingView.setVisibility(View.VISIBLE);
		}
		if (reloadView.getVisibility() == View.VISIBLE)
		{
			reloadView.setVisibility(View.GONE);
		}
		loaderManager.initLoader(LOADER_ID, args, new LoaderResultCallback());
	}

	@Override
	public void onClick(View v)
	{
		if (v == leftButton)
		{
			activity.finish();
		} else if (v == reloadView)
		{
			loadSubjects();
		}
	}

	/**
	 * Opens the subject's URL in WebAppCommonViewer with the subject name as title; the params
	 * travel in the intent under "webViewerParams".
	 */
	void openSubjectWeb(SubjectData subject)
	{

		WebViewerParams params = new WebViewerParams();
		params.setUseClientTool(2);
		params.setUrl(subject.getUrl());
		params.setTitle(subject.getName());
		params.setShowCloseBtnOnForwardPage(1);
		Intent intent = new Intent(context, WebAppCommonViewer.class);
		intent.putExtra("webViewerParams", params);
		activity.startActivity(intent);
	}
	
	final UserInfo getCurrentUser()
	{
		return AccountManager.getInstance(context).getCurrentUser();
	}

	void subscribeSubject(SubjectData subject)
	{
		final Resource resource = parseResource(subject.getJsonInfo());
		// Subjects whose JSON is missing or cannot be parsed are ignored without any message.
		if (resource == null)
		{
			return;
		}
		// The launcher gets -1 as the current folder; FolderSelectSubscribeListener writes the
		// real folder id once the user picks one.
		resource.setCfid(-1);
		ResourceMenuLauncher customerMenuLauncher = new ResourceMenuLauncher(getActivity());
		customerMenuLauncher.setListener(new FolderSelectSubscribeListener(this, resource));
		customerMenuLauncher.showForCourse(resource.getCfid());
	}

	void confirmRemove(SubjectData subject)
	{
		final Resource resource = parseResource(subject.getJsonInfo());
		if (resource == null)
		{
			return;
		}
		ConfirmDialog dialog = new ConfirmDialog(context);
		// The prompt depends on authorship. When the creator uid in the resource content equals
		// the current user's uid, the dialog asks to delete the subject; otherwise it asks to
		// remove it from saved items.
		if (ResourceUtils.getCreatorUid(resource.getContent()) != null && ResourceUtils.getCreatorUid(resource.getContent()).equals(FanyaUserHelper.getUid(context))) {
			dialog.setMessage("真的要删除专题吗(>﹏<)");
		} else {
			dialog.setMessage("真的要取消收藏吗(>﹏<)");
		}
		dialog.setNegativeButton("取消", new DialogDismissListener(this, dialog));
		dialog.setPositiveButton("确定", new ConfirmRemoveListener(this, resource));
		dialog.show();
	}
	
	void unsubscribeResource(Resource resource)
	{
		UserInfo userInfo = AccountManager.getInstance(context).getCurrentUser();
		// Deletes by the current user's id and unit, because the parsed resource carries only a
		// catalog id, a name, content and a key.
		ResourceDao.getInstance(context).delete(userInfo.getId(), userInfo.getUnitId(), resource.getKey(), resource.getCataid()); 
		// The redraw makes the adapter re-run exists(), which is now false, so the row's button
		// goes back to its add icon.
		adapter.notifyDataSetChanged();
		if (cloudBinder != null) {
			// The flag is true only when the current user created the subject, the same test
			// confirmRemove uses to choose its prompt.
			cloudBinder.removeResource(resource, ResourceUtils.getCreatorUid(resource.getContent()) != null &&
					ResourceUtils.getCreatorUid(resource.getContent()).equals(FanyaUserHelper.getUid(context)));
		}
		// Stamps the RSS cache as changed and updated, then posts 1 on the toolbar bus, the same
		// value the subscribe path posts.
		RssCacheUtil.markChanged(context, System.currentTimeMillis());
		RssCacheUtil.markUpdated(context, System.currentTimeMillis());
		ToolbarEventBus.getInstance().post(1);
	}
	
	/**
	 * Builds only the lookup fields: the current user's id and unit, the course id as key and
	 * catalog id "100000001", matching the adapter's exists() query. A null subject gives null.
	 */
	public Resource toResource(SubjectData subject)
	{
		if (subject == null)
		{
			return null;
		}
		Resource resource = new Resource();
		resource.setOwner(getCurrentUser().getId());
		resource.setUnitId(getCurrentUser().getUnitId());
		resource.setKey(subject.getMooc_courseId());
		resource.setCataid("100000001");
		return resource;
	}

	/**
	 * A non-empty userPuid takes precedence and is compared with the Fanya uid. Otherwise hisUid
	 * is compared with the account's user id, and with neither set the list never counts as the
	 * viewer's own.
	 */
	private boolean isOwnerView()
	{
		UserInfo u = AccountManager.getInstance(context).getCurrentUser();
		String currUid = FanyaUserHelper.getUid(activity);
		if (!StringUtils.isEmpty(userPuid))
			return StringUtils.isEqual(currUid, userPuid);
		else if (!StringUtils.isEmpty(hisUid))
			return StringUtils.isEqual(u.getId(), hisUid);
		else
			return false;
	}

	private class LoaderResultCallback implements LoaderManager.LoaderCallbacks<TDataList<SubjectData>>
	{

		@Override
		public Loader<TDataList<SubjectData>> onCreateLoader(int id, Bundle args)
		{
			// Each loader is built from the args bundle that carries the request URL.
			return new DataListLoader<SubjectData>(activity, args, SubjectData.class, false);
		}

		@Override
		public void onLoadFinished(Loader<TDataList<SubjectData>> loader, TDataList<SubjectData> data)
		{
			handleResult(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<TDataList<SubjectData>> loader)
		{
		}

		public void handleResult(Loader<TDataList<SubjectData>> loader, TDataList<SubjectData> result)
		{
			// The finished loader is dropped so the next loadSubjects starts a new request instead
			// of receiving this result again.
			loaderManager.destroyLoader(LOADER_ID);
			loadingView.setVisibility(View.GONE);
			if (result.getResult() == 1)
			{
				List<SubjectData> list = result.getData().getList();
				if (list.size() > 0)
				{
					subjects.addAll(list);
					adapter.notifyDataSetChanged();
				}
				// Once the returned page reaches the page count, paging stops and the loading
				// footer is hidden.
				if (result.getData().getPage() >= result.getData().getPageCount())
				{
					listView.setHasMoreData(false);
					listView.showLoadingFooter(false);
				} else
				{
					listView.setHasMoreData(true);
				}
				
				int subjectCount = 0;
				if (getArguments() != null)
				{
					// subjectCount defaults to 0 and is compared with the loaded count to report
					// subjects that are not visible.
					subjectCount = getArguments().getInt("subjectCount");
				}
				// Empty-state text: a search says nothing matched, and the owner is told none
				// exist yet. Other viewers see how many subjects are still in progress when
				// subjectCount is positive, or otherwise that none are published.
				if (subjects.isEmpty())
				{
					noDataView.setVisibility(View.VISIBLE);
					if (from == FROM_SEARCH)
					{
						noDataView.setText("没有搜索到此专题");
					} else {
						if (isSelf)
						{
							noDataView.setText("还没有创作专题哦");
						}else if (subjectCount > 0) {
							noDataView.setText("TA有" + subjectCount + "个专题正在创作中，暂不可见哦");
						} else {
							noDataView.setText("Ta还没有发布专题哦");
						}
					}
				} else if (!isOwnerView() && subjects.size() < subjectCount)
				{
					// Example: subjectCount 5 with 3 rows loaded reports 2 still hidden; the count
					// is taken against the rows loaded so far.
					dataTipView.setText("Ta有" + (subjectCount - subjects.size()) + "个专题仍在创作中，暂不可见");
					dataTipView.setVisibility(View.VISIBLE);
				}

			} else
			{
				// The retry view appears only when nothing is on screen. Otherwise a toast alone
				// reports the failure and the loaded rows stay visible.
				if (subjects.size() == 0)
				{
					reloadView.setVisibility(View.VISIBLE);
				}
				String errorMessage = result.getErrorMsg();
				// An empty server message falls back to a fixed "try again later" text.
				if (StringUtils.isEmpty(result.getErrorMsg()))
				{
					errorMessage = "获取数据失败了，稍候再试试吧";
				}
				ToastUtils.show(activity, errorMessage);
			}
			// Runs on both branches so the pull or load gesture does not stay in progress.
			listView.onRefreshComplete();
		}

	}

	/**
	 * 解析资源
	 */
	public static Resource parseResource(String json)
	{
		// Returns null for empty JSON or any parse failure, including a missing "content" object:
		// optJSONObject then returns null, and its toString throws inside the try.
		Resource resource = null;
		if (!StringUtils.isEmpty(json))
		{
			try
			{
				JSONObject jsonObject = new JSONObject(json);
				Resource parsed = new Resource();
				parsed.setCataid(jsonObject.optString("cataid"));
				parsed.setCataName(jsonObject.optString("cataName"));
				parsed.setContent(jsonObject.optJSONObject("content").toString());
				parsed.setKey(jsonObject.optString("key"));
				// Assigned only after every field is set, so a failure partway still returns null.
				resource = parsed;
			} catch (Exception e)
			{
			}
		}
		return resource;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the binding made in onAttach.
		context.unbindService(serviceConnection);
	}
	
}
