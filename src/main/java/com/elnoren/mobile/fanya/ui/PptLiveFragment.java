/*
 * Shows a live class that polls the server for the active lesson and switches between a slide
 * image and an embedded web page. onCreateView inflates the layout, installs a
 * WebAppViewerFragment and starts the first load. Each finished load either renders the lesson and
 * restarts the loader, which waits three seconds before fetching again, or tears the fragment down
 * when the lesson has ended. A Handler hides the top bar three seconds after it appears, and
 * touches on the slide toggle the bar. Leaving through the exit button goes through a confirm
 * dialog.
 */
package com.elnoren.mobile.fanya.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.DisplayUtils;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.LessonActive;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.File;

public class PptLiveFragment extends BaseFragment2 {

	/**
	 * A fixed id lets each poll destroy the previous loader and start a fresh one under the same
	 * id.
	 */
	private static final int LOADER_ID = 0x8001;
	private String clazzId;
	int bsId;
	/**
	 * Cleared by the first fetch, so only the first load skips the three-second wait.
	 */
	private boolean firstLoad = true;
	WebAppViewerFragment webFragment;
	RelativeLayout topBar;
	ImageView pptImage;
	Bitmap bitmap;
	private String currentUrl;
	ProgressBar progressBar;
	private FrameLayout webContainer;


	Handler handler = new Handler();
	/**
	 * A single shared Runnable, so PptTouchListener can cancel exactly the hide task posted on
	 * this handler with removeCallbacks.
	 */
	Runnable hideTopBarTask = new HideTopBarTask(this);


	public static PptLiveFragment newInstance(Bundle args) {
		PptLiveFragment fragment = new PptLiveFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = null;
		// Without a container or arguments, nothing is inflated or loaded and null is returned, so
		// the fragment has no view.
		if (container != null) {
			Bundle args = getArguments();
			if (args != null) {
				bsId = args.getInt("bsId");
				clazzId = args.getString("clazzid");

				view = inflater.inflate(R.layout.activity_ppt_live, container, false);

				initViews(view);
				loadLessonInfo();
			}
		}

		return view;
	}

	private void initViews(View view) {
		progressBar = (ProgressBar) view.findViewById(R.id.pbLoading);
		progressBar.setVisibility(View.GONE);
		pptImage = (ImageView) view.findViewById(R.id.iv_ppt);
		pptImage.setOnTouchListener(new PptTouchListener(this));

		topBar = (RelativeLayout) view.findViewById(R.id.ppt_top);
		Button exitPpt = (Button) view.findViewById(R.id.exit_ppt);
		exitPpt.setOnClickListener(new ExitClickListener(this));

		webContainer = (FrameLayout) view.findViewById(R.id.fl_web);

		// The web fragment is placed into fl_web with an empty URL. handleLoadResult later sets
		// and loads the real address.
		FragmentManager fm = getFragmentManager();
		WebViewerParams params = new WebViewerParams();
		params.setShowBackBtnOnFrontPage(1);
		params.setShowCloseBtnOnForwardPage(0);
		params.setUseClientTool(1);
		params.setUrl("");
		params.setTitle("");

		webFragment = WebAppViewerFragment.newInstance(params);
		webFragment.setBackEnabled(true);
		fm.beginTransaction()
				.replace(R.id.fl_web, webFragment)
				.commitAllowingStateLoss();

		// First automatic hide of the top bar. PptTouchListener posts the same task again whenever
		// it shows the bar.
		handler.postDelayed(hideTopBarTask, 3000);
	}

	private void loadLessonInfo() {
		// Destroying first makes initLoader create a new loader and run a new fetch instead of
		// reattaching to the finished one, which is what keeps the polling going.
		getLoaderManager().destroyLoader(LOADER_ID);

		Bundle args = new Bundle();
		String uid = FanyaUserHelper.getUserKey(getActivity());
		// The formatted URL goes to the loader in its args. The fetch in ContentLoadingListener
		// builds its request from the same bsId, uid and clazzId.
		String api = String.format(ApiUrls.getLessonActiveUrl(), bsId, uid, clazzId);
		args.putString("apiUrl", api);
		getLoaderManager().initLoader(LOADER_ID, args, new LessonLoaderCallbacks());
	}

	/**
	 * 显示图片
	 **/
	private void showViewPic(String viewPicPath) {
		int sWidth = DisplayUtils.getScreenWidth(context);
		int iviewWidth = sWidth;
		// Sets a 4:3 box across the full screen width, so a 1080-pixel-wide screen gives an image
		// of 1080 by 810.
		int iviewHeight = iviewWidth * 3 / 4;
		ViewGroup.LayoutParams layoutParams = pptImage
				.getLayoutParams();
		layoutParams.width = iviewWidth;
		layoutParams.height = iviewHeight;
		pptImage.setLayoutParams(layoutParams);

		loadPicture(viewPicPath);
	}

	private void loadPicture(String viewPicPath) {
		String cacheFilePath;
		// A local file URL serves as its own cache path. Any other address is mapped to a cache
		// file through FileNameUtils.
		if (viewPicPath.startsWith("file://")) {
			cacheFilePath = viewPicPath;
		} else {
			cacheFilePath = FileNameUtils.getCachePath(viewPicPath);
		}
		String target = viewPicPath;
		// Loads from the cache file when it exists and from the original path otherwise, so a
		// slide that was already saved is not downloaded again.
		if (!StringUtils.isEmpty(cacheFilePath) && new File(cacheFilePath).exists()) {
			target = Uri.fromFile(new File(cacheFilePath)).toString();
		}

		com.bumptech.glide.Glide.with(getActivity()).load(target)
				.asBitmap().into(new PptImageTarget(this, pptImage, cacheFilePath));
	}

	class ExitClickListener implements View.OnClickListener {

		final PptLiveFragment fragment;

		private ExitClickListener(PptLiveFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.exit_ppt) {
				ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity());
				// The cancel button passes null, so it only closes the dialog. Confirming runs
				// ExitDialogClickListener, which reaches this fragment through the fragment field.
				dialog.setMessage("正在上课中，确定退出课堂？")
						.setPositiveButton(R.string.dialog_confirm_button, new ExitDialogClickListener(this))
						.setNegativeButton(R.string.dialog_cancel_button, null);
				dialog.show();
			}
		}
	}

	public class ContentLoadingListener implements DataLoader.OnLoadingListener {

		@Override
		public void onLoadingInBackground(DataLoader loader, Result result) {
			try {
				// 定时， 非首次轮询数据
				if (!firstLoad) {
					// This wait spaces out the polls, so every load after the first pauses three
					// seconds before fetching.
					Thread.sleep(3 * 1000);
				}
				firstLoad = false;

				String uid = FanyaUserHelper.getUserKey(getActivity());
				Object data = FanyaApi.getActiveLesson(getActivity(), bsId, uid, clazzId);
				result.setData(data);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private final class LessonLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			DataLoader loader = new DataLoader(getActivity(), args);
			loader.setOnLoadingListener(new ContentLoadingListener());
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Result> loader, Result result) {
			handleLoadResult(loader, result);
		}

		/**
		 * Every result except an ended lesson schedules the next poll by destroying this loader and
		 * starting a new one, including when no lesson came back.
		 */
		public void handleLoadResult(Loader<Result> loader, Result result) {
			LessonActive lesson = (LessonActive) result.getData();
			if (lesson != null) {
				if (lesson.isbegins()) {
					// Active type "26" shows only the slide image, with the web container and top
					// bar hidden. Any other type shows the web page and the bar.
					if (StringUtils.isEqual(lesson.getActive_type(), "26")) {
						// 显示图片
						webContainer.setVisibility(View.GONE);
						topBar.setVisibility(View.GONE);
						pptImage.setVisibility(View.VISIBLE);
						String viewPicPath = lesson.getViewPicPath();
						showViewPic(viewPicPath);
					} else {
						webContainer.setVisibility(View.VISIBLE);
						topBar.setVisibility(View.VISIBLE);
						pptImage.setVisibility(View.GONE);
						String jurl = lesson.getJurl();
						AccountManager manager = AccountManager.getInstance(getActivity());
						String tid = manager.getCurrentUserId();
						String uid = manager.getFanyaUid();
						// Picks the separator before adding the user parameters. A jurl of "/live"
						// becomes "/live?tid=..&uid=..", while "/live?a=1" becomes
						// "/live?a=1&tid=..&uid=..".
						String url = jurl.contains("?") ? jurl + "&" : jurl + "?";
						url += "tid=" + tid + "&uid=" + uid;

						//防止重复load
						if (!StringUtils.isEqual(currentUrl, url)) {
							currentUrl = url;

							// Set in the params as well as loaded, so the web fragment's stored
							// URL matches the page it shows.
							webFragment.getParams().setUrl(currentUrl);
							webFragment.getWebClient().loadUrl(currentUrl);
						}
					}
				} else {
					// An ended lesson removes the web fragment and lets CourseChatActivity clear
					// this fragment. It then returns before the loader restarts, so polling stops.
					getFragmentManager().beginTransaction().remove(webFragment).commitAllowingStateLoss();
					((CourseChatActivity) getActivity()).clearFragments(PptLiveFragment.this);
					ToastUtils.show(getActivity(), "下课了");
					return;
				}
			}
			// 轮询
			getLoaderManager().destroyLoader(loader.getId());
			loadLessonInfo();
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {

		}
	}
}
