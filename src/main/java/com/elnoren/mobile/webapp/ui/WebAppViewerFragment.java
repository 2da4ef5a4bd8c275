/*
 * Shows a web page or inline HTML inside a fragment and lets the page's script call native
 * features. Page script calls postNotification on the bridge object. The call is moved to the UI
 * thread and given to the first registered protocol handler that accepts the method name. A title
 * bar with back, home and close buttons is set up from the WebViewerParams argument and updated as
 * the web history changes. A stack of titles follows the back-forward list so that going back can
 * restore the earlier title. onCreateView wires the client, bridge, parameters, account binding,
 * handlers and receivers in a fixed order; onDestroyView and onDestroy undo them, and resume and
 * pause send session reports while a user is logged in.
 */
package com.elnoren.mobile.webapp.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.utils.DateUtils;
import com.elnoren.core.BaseFragment2;
import com.elnoren.document.Book;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.rss.ui.RssImageActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.jsprotocal.AboutProtocol;
import com.elnoren.mobile.webapp.jsprotocal.AdProtocol;
import com.elnoren.mobile.webapp.jsprotocal.AddMemberProtocol;
import com.elnoren.mobile.webapp.jsprotocal.AddMemberResultProtocol;
import com.elnoren.mobile.webapp.jsprotocal.AddToGroupProtocol;
import com.elnoren.mobile.webapp.jsprotocal.AttachmentProtocol;
import com.elnoren.mobile.webapp.jsprotocal.AudioProtocol;
import com.elnoren.mobile.webapp.jsprotocal.BarcodeScannerHandler;
import com.elnoren.mobile.webapp.jsprotocal.BookProtocol;
import com.elnoren.mobile.webapp.jsprotocal.BookmarkProtocol;
import com.elnoren.mobile.webapp.jsprotocal.BrowserProtocol;
import com.elnoren.mobile.webapp.jsprotocal.CallProtocol;
import com.elnoren.mobile.webapp.jsprotocal.CameraRollProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ChartProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ClientToolProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ClipboardProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ColorProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ContactsProtocol;
import com.elnoren.mobile.webapp.jsprotocal.CourseProtocol;
import com.elnoren.mobile.webapp.jsprotocal.CustomLeftButtonProtocol;
import com.elnoren.mobile.webapp.jsprotocal.DeviceUuidProtocol;
import com.elnoren.mobile.webapp.jsprotocal.DownloadBookProtocol;
import com.elnoren.mobile.webapp.jsprotocal.DownloadProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ExamProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ExitAllProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ExitLevelProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ExitWebappProtocol;
import com.elnoren.mobile.webapp.jsprotocal.FileInputProtocol;
import com.elnoren.mobile.webapp.jsprotocal.GetImGroupPersonsProtocol;
import com.elnoren.mobile.webapp.jsprotocal.GroupOpenProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ImAddPersonToGroupProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ImageViewerProtocol;
import com.elnoren.mobile.webapp.jsprotocal.InviteProtocol;
import com.elnoren.mobile.webapp.jsprotocal.JsProtocolHandler;
import com.elnoren.mobile.webapp.jsprotocal.KeyboardProtocol;
import com.elnoren.mobile.webapp.jsprotocal.KeyboardShowAction;
import com.elnoren.mobile.webapp.jsprotocal.LocationProtocol;
import com.elnoren.mobile.webapp.jsprotocal.LogProtocol;
import com.elnoren.mobile.webapp.jsprotocal.LoginProtocol;
import com.elnoren.mobile.webapp.jsprotocal.LoginStatusProtocol;
import com.elnoren.mobile.webapp.jsprotocal.MapProtocol;
import com.elnoren.mobile.webapp.jsprotocal.MediaProtocol;
import com.elnoren.mobile.webapp.jsprotocal.NetworkProtocol;
import com.elnoren.mobile.webapp.jsprotocal.NoticeProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenWebPageProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OperateFriendProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OrientationProtocol;
import com.elnoren.mobile.webapp.jsprotocal.PageLoadProtocol;
import com.elnoren.mobile.webapp.jsprotocal.PetalAction;
import com.elnoren.mobile.webapp.jsprotocal.PetalShowAction;
import com.elnoren.mobile.webapp.jsprotocal.PreviewProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ProfileProtocol;
import com.elnoren.mobile.webapp.jsprotocal.QrCodeProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ReaderProtocol;
import com.elnoren.mobile.webapp.jsprotocal.RecordProtocol;
import com.elnoren.mobile.webapp.jsprotocal.RefreshStatusProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ReportProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ScoreProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ScreenProtocol;
import com.elnoren.mobile.webapp.jsprotocal.SegmentControlHandler;
import com.elnoren.mobile.webapp.jsprotocal.SensorProtocol;
import com.elnoren.mobile.webapp.jsprotocal.SettingsProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ShareHandler;
import com.elnoren.mobile.webapp.jsprotocal.ShareSheetProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ShortcutProtocol;
import com.elnoren.mobile.webapp.jsprotocal.SignInProtocol;
import com.elnoren.mobile.webapp.jsprotocal.SmsProtocol;
import com.elnoren.mobile.webapp.jsprotocal.SpeechAction;
import com.elnoren.mobile.webapp.jsprotocal.StartProjectorHandler;
import com.elnoren.mobile.webapp.jsprotocal.StatusBarProtocol;
import com.elnoren.mobile.webapp.jsprotocal.StopProjectorHandler;
import com.elnoren.mobile.webapp.jsprotocal.StorageProtocol;
import com.elnoren.mobile.webapp.jsprotocal.SubscribeHost;
import com.elnoren.mobile.webapp.jsprotocal.SubscribeProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ThirdLoginProtocol;
import com.elnoren.mobile.webapp.jsprotocal.TimerProtocol;
import com.elnoren.mobile.webapp.jsprotocal.TitleProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ToolProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ToolbarTypeProtocol;
import com.elnoren.mobile.webapp.jsprotocal.TransferInfoAction;
import com.elnoren.mobile.webapp.jsprotocal.UploadProtocol;
import com.elnoren.mobile.webapp.jsprotocal.VideoProtocol;
import com.elnoren.mobile.webapp.jsprotocal.WriteTopicProtocol;
import com.elnoren.util.AppPaths;
import com.elnoren.util.DocumentOpener;
import com.elnoren.video.common.ErrorLogger;
import com.elnoren.widget.ReaderEx4Phone;
import com.fanzhou.ui.WebClient;
import com.fanzhou.ui.WebClientCallback;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.Md5Util;
import com.fanzhou.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 使用动态的HTML页面 
 */
public class WebAppViewerFragment extends BaseFragment2 implements WebAppViewerCallback {
	protected static final String TAG = WebAppViewerFragment.class.getSimpleName();
	/**
	 * Name under which the bridge object is exposed to page script, so the page calls
	 * androidjsbridge.postNotification(type, message).
	 */
	public static final String JS_INTERFACE_NAME = "androidjsbridge";
	/**
	 * URLs with this prefix are caught in onOverridUrlLoading and are not loaded as pages.
	 */
	public static final String JS_BRIDGE_SCHEME = "jsbridge://";
	/**
	 * When a caught bridge URL contains this text, the page is told that the device is android.
	 */
	public static final String NOTIFICATION_READY = "NotificationReady";
	/**
	 * Broadcast action handled by HidUserPetalReceiver, which posts CLIENT_DISMISS_MASK to the
	 * page.
	 */
	public static final String HIDE_DIALOG_ACTION = "com.elnoren.mobile.broadcast.hide_web_dialog";

	/**
	 * Registered in onCreateView. onDestroyView unregisters it and sets it to null, so onDestroy
	 * skips it.
	 */
	private DownloadFinishedBroadcastReceiver downloadReceiver;
	private HidUserPetalReceiver hidePetalReceiver;

	protected WebClient webClient;

	protected FragmentListener fragmentListener;
	
	protected View titleBar;
	protected TextView titleText;
	protected ImageView titleImage;
	protected Button backButton;
	protected ImageButton homeButton;
	protected Button closeButton;

	/**
	 * One title per web history entry, kept in step with the back-forward list index by
	 * onUpdateVisitedHistory and popped by onGoBackOrForward.
	 */
	protected Stack<String> pageStack;

	/**
	 * Built in initJsProtocols. The list order matters because deliverNotification stops at the
	 * first handler that supports a method.
	 */
	protected List<JsProtocolHandler> jsProtocols;
	protected LinearLayout bottomContainer;
	
	/**
	 * Set through setPendingRefresh and sent as a refresh event on the next onResume. A type of -1
	 * means that no type was given.
	 */
	private boolean hasPendingRefresh;
	private int pendingRefreshType = -1;
	
	/**
	 * When true, canGoBack reports true even without web history, and updateNavButtons leaves the
	 * back button's visibility alone.
	 */
	protected boolean backEnabled;  // 禁用back键

	protected View rootView;
	
	protected WebViewerParams params;
	
	/**
	 * Kept in its own field as well as in jsProtocols, so that onResume can forward the resume to
	 * it.
	 */
	protected SubscribeHost toolbarProtocol;
	
	public static WebAppViewerFragment newInstance(WebViewerParams params) {
		WebAppViewerFragment f = new WebAppViewerFragment();
		putParams(f, params);
		return f;
	}

	/**
	 * Stores the params under "webViewerParams", the key onCreateView reads back. Subclasses can
	 * use it to fill their own instances.
	 */
	protected static void putParams(Fragment fragment, WebViewerParams params) {
		Bundle barg = new Bundle();
		barg.putParcelable("webViewerParams", params);
		fragment.setArguments(barg);
	}
	
	public interface FragmentListener {
		public void fragmentCallBack(String type, String data);
	}

	/**
	 * Also records client-tool mode 1 or 0 in params, so isClientToolEnabled matches what is
	 * shown.
	 */
	public void setTitleBarVisible(boolean visible) {
		if (visible) {
			titleBar.setVisibility(View.VISIBLE);
			params.setUseClientTool(1);
		} else {
			titleBar.setVisibility(View.GONE);
			params.setUseClientTool(0);
		}
	}

	/**
	 * Changes only the title text view. Both branches record client-tool mode 1 in params.
	 */
	public void setTitleTextVisible(boolean visible) {
		if (visible) {
			titleText.setVisibility(View.VISIBLE);
			params.setUseClientTool(1);
		} else {
			titleText.setVisibility(View.GONE);
			params.setUseClientTool(1);
		}
	}

	public boolean isClientToolEnabled() {
		return params.getUseClientTool() == 1;
	}

	/**
	 * Unlike setTitleBarVisible, this changes only the view and leaves the params unchanged.
	 */
	public void setTitleBarShown(boolean shown) {
		if (shown)
			titleBar.setVisibility(View.VISIBLE);
		else
			titleBar.setVisibility(View.GONE);
	}

	public void setTitleText(String title) {
		// titleText is set in bindViews. The check covers calls such as onTitleChanged that may
		// arrive before the views are bound.
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	@Override
	public void onTitleChanged(String title) {
		setTitleText(title);
	}

	/**
	 * Records the flag in params as well, so isHomeButtonShown and updateNavButtons see the same
	 * value.
	 */
	public void setHomeButtonVisible(boolean visible) {
		if (visible) {
			homeButton.setVisibility(View.VISIBLE);
			params.setShowWebHomeBtn(1);
		} else {
			homeButton.setVisibility(View.GONE);
			params.setShowWebHomeBtn(0);
		}
	}

	public boolean isHomeButtonShown() {
		return params.getShowWebHomeBtn() == 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments must hold params stored by putParams. Otherwise params is null and the
		// next line throws a NullPointerException.
		params = (WebViewerParams) getArguments().get("webViewerParams");
		rootView = inflater.inflate(getLayoutId(), container, false);
		boolean canPull = params.isCanPull();
		webClient = new WebClient(getActivity(), rootView, canPull);
		// A reload request from the client repeats the same URL-or-HTML choice that applyParams
		// makes for the first load.
		webClient.setOnReloadListener(new WebClient.OnReloadListener() {

			@Override
			public void onReload() {
				reloadPage();
			}
		});
		// Created before applyParams starts the first load, because onUpdateVisitedHistory reads
		// it as soon as history changes.
		pageStack = new Stack<String>();
		bindViews(rootView);
		// The bridge and callback are attached before applyParams loads anything, so the first
		// page can already call native code and its navigation is watched.
		registerJsBridge();
		applyParams();
		bindAccountService();
		// The handlers are built after the load starts. Bridge calls come from a WebView thread
		// and are posted to the UI thread, so they run after onCreateView returns, when the list
		// exists.
		initJsProtocols();
		downloadReceiver = new DownloadFinishedBroadcastReceiver();
		IntentFilter filter = new IntentFilter(AppPaths.ACTION_DOWNLOAD_FINISHED);
		// Paired with the unregister in onDestroyView. A receiver left registered would outlive
		// the view.
		getActivity().registerReceiver(downloadReceiver, filter);

		registerHidePetalReceiver();
		
		onRootViewReady(rootView);

		return rootView;
	}

	/**
	 * Hook for subclasses, called last in onCreateView when the views, client, handlers and
	 * receivers are all set up. It does nothing here.
	 */
	protected void onRootViewReady(View root) {
		
	}
	
	// 重新加载这个页面
	public void reloadPage() {
		if (params != null && (params.getUrl() != null && !params.getUrl().trim().equals(""))) {
			PageLoadProtocol pageLoadProtocol = new PageLoadProtocol(getActivity(), webClient, params.getUseClientTool());
			pageLoadProtocol.loadPage(params);
		} else if (params != null) {
			loadHtml(params.getHtml());
		}
	}
	
	/**
	 * Builds the handler list that deliverNotification searches in order. Each handler gets the
	 * activity and webClient. Some also get rootView, this fragment or params. Every handler later
	 * receives activity results, the account binder and a release call.
	 */
	protected void initJsProtocols() {
		jsProtocols = new ArrayList<JsProtocolHandler>();

		JsProtocolHandler exit = new ExitWebappProtocol(getActivity(), webClient);
		jsProtocols.add(exit);
		
		jsProtocols.add(new ExitLevelProtocol(getActivity(), webClient));

		JsProtocolHandler call = new CallProtocol(getActivity(), webClient);
		jsProtocols.add(call);

		JsProtocolHandler scanner = new BarcodeScannerHandler(getActivity(), webClient);
		jsProtocols.add(scanner);

		JsProtocolHandler speechToText = new SpeechAction(getActivity(), webClient);
		jsProtocols.add(speechToText);

		JsProtocolHandler downloadBook = new DownloadBookProtocol(getActivity(),
				webClient);
		jsProtocols.add(downloadBook);

		JsProtocolHandler changeOrientaion = new OrientationProtocol(getActivity(),
				webClient);
		jsProtocols.add(changeOrientaion);

		// This handler captures the client-tool mode as it is when the list is built. Later mode
		// changes are not passed to it.
		JsProtocolHandler pageLoad = new PageLoadProtocol(getActivity(), webClient, params.getUseClientTool());
		jsProtocols.add(pageLoad);

		JsProtocolHandler share = new ShareHandler(getActivity(), webClient);
		jsProtocols.add(share);

		JsProtocolHandler showCameraRoll = new CameraRollProtocol(getActivity(),
				webClient);
		jsProtocols.add(showCameraRoll);

		JsProtocolHandler setScore = new ScoreProtocol(getActivity(), webClient);
		jsProtocols.add(setScore);

		JsProtocolHandler about = new AboutProtocol(getActivity(), webClient);
		jsProtocols.add(about);

		JsProtocolHandler contacts = new ContactsProtocol(getActivity(), webClient);
		jsProtocols.add(contacts);

		JsProtocolHandler setKeyboard = new KeyboardProtocol(getActivity(), webClient);
		jsProtocols.add(setKeyboard);

		JsProtocolHandler title = new TitleProtocol(getActivity(), webClient);
		jsProtocols.add(title);

		JsProtocolHandler addMember = new AddMemberProtocol(getActivity(), webClient);
		jsProtocols.add(addMember);

		JsProtocolHandler login = new LoginProtocol(getActivity(), webClient);
		jsProtocols.add(login);

		JsProtocolHandler loginStatus = new LoginStatusProtocol(getActivity(), webClient);
		jsProtocols.add(loginStatus);

		JsProtocolHandler getFile = new FileInputProtocol(getActivity(), webClient);
		jsProtocols.add(getFile);

		JsProtocolHandler sms = new SmsProtocol(getActivity(), webClient);
		jsProtocols.add(sms);

		JsProtocolHandler ad = new AdProtocol(getActivity(), webClient);
		jsProtocols.add(ad);

		JsProtocolHandler clip = new ClipboardProtocol(getActivity(), webClient);
		jsProtocols.add(clip);

		JsProtocolHandler video = new VideoProtocol(getActivity(), rootView, webClient, this);
		jsProtocols.add(video);
		
		JsProtocolHandler openGroup = new GroupOpenProtocol(getActivity(), webClient, params);
		jsProtocols.add(openGroup);
		
		JsProtocolHandler map = new MapProtocol(getActivity(), webClient);
		jsProtocols.add(map);
		
		JsProtocolHandler transfer = new TransferInfoAction(getActivity(), webClient);
		jsProtocols.add(transfer);
		
		JsProtocolHandler log = new LogProtocol(getActivity(), webClient);
		jsProtocols.add(log);
		
		JsProtocolHandler writeTopic = new WriteTopicProtocol(getActivity(), webClient);
		jsProtocols.add(writeTopic);
		
		JsProtocolHandler screen = new ScreenProtocol(getActivity(), webClient);
		jsProtocols.add(screen);
		
		JsProtocolHandler sensor = new SensorProtocol(getActivity(), webClient);
		jsProtocols.add(sensor);
		
		JsProtocolHandler timer = new TimerProtocol(getActivity(), webClient);
		jsProtocols.add(timer);
		
		JsProtocolHandler exam = new ExamProtocol(getActivity(), this, webClient);
		jsProtocols.add(exam);
		
		JsProtocolHandler media = new MediaProtocol(getActivity(), webClient);
		jsProtocols.add(media);
		
		JsProtocolHandler profile = new ProfileProtocol(getActivity(), webClient);
		jsProtocols.add(profile);
		
		JsProtocolHandler clientTool = new ClientToolProtocol(getActivity(), webClient);
		jsProtocols.add(clientTool);
		
		JsProtocolHandler tool = new ToolProtocol(getActivity(), webClient);
		jsProtocols.add(tool);
		
		JsProtocolHandler refreshStatus = new RefreshStatusProtocol(getActivity(), webClient);
		jsProtocols.add(refreshStatus);
		
		JsProtocolHandler statusBar = new StatusBarProtocol(getActivity(), webClient);
		jsProtocols.add(statusBar);
		
		JsProtocolHandler keyboardShow = new KeyboardShowAction(getActivity(), webClient);
		jsProtocols.add(keyboardShow);
		
		JsProtocolHandler previewDocument = new PreviewProtocol(getActivity(), webClient);
		jsProtocols.add(previewDocument);
		
		JsProtocolHandler network = new NetworkProtocol(getActivity(), webClient);
		jsProtocols.add(network);
		
		JsProtocolHandler storage = new StorageProtocol(getActivity(), webClient);
		jsProtocols.add(storage);
		
		JsProtocolHandler addToGroup = new AddToGroupProtocol(getActivity(), webClient);
		jsProtocols.add(addToGroup);
		
		JsProtocolHandler thirdLogin = new ThirdLoginProtocol(getActivity(), webClient);
		jsProtocols.add(thirdLogin);
		
		JsProtocolHandler operateFriend = new OperateFriendProtocol(getActivity(), webClient);
		jsProtocols.add(operateFriend);
		
		JsProtocolHandler petal = new PetalAction(getActivity(), webClient);
		jsProtocols.add(petal);
		
		JsProtocolHandler customLeftButton = new CustomLeftButtonProtocol(getActivity(), rootView, webClient, this);
		jsProtocols.add(customLeftButton);
		
		JsProtocolHandler toolbarType = new ToolbarTypeProtocol(getActivity(), this, webClient);
		jsProtocols.add(toolbarType);
		
		JsProtocolHandler exitAll = new ExitAllProtocol(getActivity(), webClient);
		jsProtocols.add(exitAll);
		
		JsProtocolHandler addMemberResult = new AddMemberResultProtocol(getActivity(), webClient);
		jsProtocols.add(addMemberResult);
		
		JsProtocolHandler settings = new SettingsProtocol(getActivity(), webClient);
		jsProtocols.add(settings);
		
		JsProtocolHandler browser = new BrowserProtocol(getActivity(), webClient);
		jsProtocols.add(browser);
		
		JsProtocolHandler chart = new ChartProtocol(getActivity(), webClient);
		jsProtocols.add(chart);
		
		JsProtocolHandler shareSheet = new ShareSheetProtocol(getActivity(), webClient);
		jsProtocols.add(shareSheet);
		
		JsProtocolHandler addPersonToGroup = new ImAddPersonToGroupProtocol(getActivity(), webClient);
		jsProtocols.add(addPersonToGroup);
		
		JsProtocolHandler segmentControl = new SegmentControlHandler(getActivity(), rootView, webClient, this);
		jsProtocols.add(segmentControl);
		
		JsProtocolHandler deviceType = new ReaderProtocol(getActivity(), webClient);
		jsProtocols.add(deviceType);

		JsProtocolHandler showPetal = new PetalShowAction(getActivity(), webClient);
		jsProtocols.add(showPetal);
		
		JsProtocolHandler report = new ReportProtocol(getActivity(), webClient);
		jsProtocols.add(report);
		
		JsProtocolHandler course = new CourseProtocol(getActivity(), webClient);
		jsProtocols.add(course);
		
		JsProtocolHandler bookShelf = new BookProtocol(getActivity(), webClient);
		jsProtocols.add(bookShelf);

		JsProtocolHandler notice = new NoticeProtocol(getActivity(), webClient);
		jsProtocols.add(notice);
		
		JsProtocolHandler showProjector = new StartProjectorHandler(getActivity(), webClient);
		jsProtocols.add(showProjector);
		
		JsProtocolHandler stopProjector = new StopProjectorHandler(getActivity(), webClient);
		jsProtocols.add(stopProjector);

		// Kept in toolbarProtocol so that onResume can call it. It is also in the list, so it
		// takes part in dispatch, results and release.
		toolbarProtocol = new SubscribeHost(getActivity(), webClient, rootView, params, this);
		jsProtocols.add(toolbarProtocol);
		
		JsProtocolHandler bessService = new SubscribeProtocol(getActivity(), webClient, params, this);
		jsProtocols.add(bessService);

		JsProtocolHandler getImGroupPersons = new GetImGroupPersonsProtocol(getActivity(), webClient);
		jsProtocols.add(getImGroupPersons);

		JsProtocolHandler deviceUuid = new DeviceUuidProtocol(getActivity(), webClient);
		jsProtocols.add(deviceUuid);

		JsProtocolHandler colorBar = new ColorProtocol(getActivity(), webClient);
		jsProtocols.add(colorBar);

		JsProtocolHandler browserProtocol = new OpenWebPageProtocol(getActivity(), webClient);
		jsProtocols.add(browserProtocol);

		JsProtocolHandler bookmarkProtocol = new BookmarkProtocol(getActivity(), webClient);
		jsProtocols.add(bookmarkProtocol);

		JsProtocolHandler downloadProtocol = new DownloadProtocol(getActivity(), webClient);
		jsProtocols.add(downloadProtocol);

		JsProtocolHandler uploadProtocol = new UploadProtocol(getActivity(), webClient);
		jsProtocols.add(uploadProtocol);

		JsProtocolHandler audioProtocol = new AudioProtocol(getActivity(), webClient, this);
		jsProtocols.add(audioProtocol);

		JsProtocolHandler locationProtocol = new LocationProtocol(getActivity(), webClient);
		jsProtocols.add(locationProtocol);

		JsProtocolHandler shortCut = new ShortcutProtocol(getActivity(), webClient);
		jsProtocols.add(shortCut);

		JsProtocolHandler imageViewer = new ImageViewerProtocol(getActivity(), webClient);
		jsProtocols.add(imageViewer);

		JsProtocolHandler attachment = new AttachmentProtocol(getActivity(), webClient);
		jsProtocols.add(attachment);

		JsProtocolHandler signIn = new SignInProtocol(getActivity(), webClient);
		jsProtocols.add(signIn);

		JsProtocolHandler record = new RecordProtocol(getActivity(), webClient);
		jsProtocols.add(record);

		JsProtocolHandler qrCode = new QrCodeProtocol(getActivity(), webClient);
		jsProtocols.add(qrCode);

		JsProtocolHandler invite = new InviteProtocol(getActivity(), webClient);
		jsProtocols.add(invite);
	}
	
	/**
	 * Override point for subclasses. Any layout returned must contain the ids that bindViews looks
	 * up, or the casts and later calls fail.
	 */
	protected int getLayoutId() {
		return R.layout.titled_webview_gccx;
	}

	protected void bindViews(View root) {
		// btnDone is hidden in every layout this class uses and is not referenced again.
		View btnDone = root.findViewById(R.id.btnDone);
		btnDone.setVisibility(View.GONE);
		titleBar = root.findViewById(R.id.title);
		titleText = (TextView) titleBar.findViewById(R.id.tvTitle);
		titleImage = (ImageView) titleBar.findViewById(R.id.ivTitle);
		backButton = (Button) titleBar.findViewById(R.id.btnBack);
		homeButton = (ImageButton) titleBar.findViewById(R.id.ibtnWebHome);
		closeButton = (Button) titleBar.findViewById(R.id.btnCloseWb);
		// bottomContainer may be missing from a subclass layout, which is why goBack checks it for
		// null.
		bottomContainer = (LinearLayout) root.findViewById(R.id.llBottomContainer);
	}
	
	public LinearLayout getBottomContainer() {
		return this.bottomContainer;
	}

	/**
	 * Applies params to the views and then starts loading. It must run after bindViews and
	 * registerJsBridge.
	 */
	protected void applyParams() {
		// Modes 1 and 3 show the title bar, and any other value hides it. Mode 3 also gives the
		// bar a fixed background color, white title text and a white back icon.
		boolean showTitle = (params.getUseClientTool() == 1 || params.getUseClientTool() == 3);
		if (showTitle) {
			titleBar.setVisibility(View.VISIBLE);
			if (params.getUseClientTool() == 3) {
				titleBar.setBackgroundColor(0xffd84e43);
				titleText.setTextColor(0xffffffff);
				backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_img_white, 0, 0, 0);
			}
		} else {
			titleBar.setVisibility(View.GONE);
		}

		final String title = params.getTitle();
		webClient.setTitle(title);

		titleText.setSingleLine(false);
		if (title != null) {
			titleText.setText(title);
			// After the first layout pass, a title that wraps to more than one line is limited to
			// two lines at 16sp with an end ellipsis. The text is set again so the new limits
			// apply. The listener removes itself, so this check runs once.
			titleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					if (titleText.getLineCount() > 1) {
						titleText.setMaxLines(2);
						titleText.setTextSize(16);
						titleText.setEllipsize(TextUtils.TruncateAt.END);
						titleText.setText(title);
					}
					titleText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		}

		// A value of 0 means the back button is shown on the first page. Any other value hides it
		// until updateNavButtons finds web history.
		boolean showBack = (params.getShowBackBtnOnFrontPage() == 0);
		if (showBack) {
			backButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.GONE);
		}

		// The home button starts visible only when it is enabled (1) and not limited to inner
		// pages (front-page flag 0).
		boolean showHome = (params.getShowWebHomeBtn() == 1)
				&& (params.getShowWebHomeBtnOnFrontPage() == 0);
		homeButton.setImageResource(R.drawable.ibtn_web_home);
		if (showHome) {
			homeButton.setVisibility(View.VISIBLE);
		} else {
			homeButton.setVisibility(View.GONE);
		}


		bindClickListeners();
		webClient.setScalability(params.isScalability()); // 设置支持缩放
		// Same choice as reloadPage: a URL that is not blank goes through PageLoadProtocol;
		// otherwise the inline HTML is loaded.
		if (params.getUrl() != null && !params.getUrl().trim().equals("")) {
			PageLoadProtocol pageLoadProtocol = new PageLoadProtocol(getActivity(), webClient, params.getUseClientTool());
			pageLoadProtocol.loadPage(params);
		} else {
			loadHtml(params.getHtml());
		}
	}

	/**
	 * Does nothing before bindViews has run or while the fragment is detached. Unlike applyParams,
	 * only mode 1 shows the bar here, and mode 3 hides it.
	 */
	public void setClientToolMode(int mode) {
		if (titleBar == null || !isAdded()) {
			return;
		}

		if (this.params != null) {
			this.params.setUseClientTool(mode);
		}

		if (mode == 1) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
	}

	protected void bindClickListeners() {
		// canGoBack may be true only because backEnabled is set. In that case goBack itself falls
		// back to the activity's back handling when the web view has no history.
		backButton.setOnClickListener(new View.OnClickListener() { // 页面返回
					@Override
					public void onClick(View v) {
						if (canGoBack()) {
							goBack();
						} else {
							getActivity().onBackPressed();
							updateCloseButton();
						}
					}
				});
		// With no home action and no home broadcast set, the web view goes to its own home.
		// Otherwise the action starts an activity with CLEAR_TOP and SINGLE_TOP, the broadcast is
		// sent, or both happen when both are set.
		homeButton.setOnClickListener(new View.OnClickListener() { // 页面回家
					@Override
					public void onClick(View v) {
						String action = params.getHomeAction();
						String broadcast = params.getHomeBroadcastAction();
						if (EmptyUtils.isEmpty(action) && EmptyUtils.isEmpty(broadcast)) {
							webClient.goHome();
						} else {
							if (!EmptyUtils.isEmpty(action)) {
								Intent intent = new Intent(params.getHomeAction());
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
							}
							if (!EmptyUtils.isEmpty(broadcast)) {
								getActivity().sendBroadcast(new Intent(broadcast));
							}
						}
					}
				});
		// Pops the host activity's fragment back stack instead of going back in the web history.
		closeButton.setOnClickListener(new View.OnClickListener() { // 关闭窗口
					@Override
					public void onClick(View v) {
						getActivity().getSupportFragmentManager().popBackStack();
					}
				});

	}

	// 将Java当中的协议暴露给javascript
	public void registerJsBridge() {
		// Exposes the bridge object to page script and routes the WebView's navigation and title
		// callbacks to WebAppClientCallback.
		WebView webView = webClient.getWebView();
		webView.addJavascriptInterface(new JsInterfaceBridge(), JS_INTERFACE_NAME);
		webClient.setWebClientCallback(new WebAppClientCallback());
	}

	/**
	 * 为网页添加JavaScript接口,供网页调用
	 */
	public class JsInterfaceBridge {
		@JavascriptInterface
		public void postNotification(String type, String message) {

			if (getActivity() == null || !isAdded()) {
				return;
			}
			getActivity().runOnUiThread(new DealNotificationRunnable(type, message));
		}
	}

	// 处理网页中发来的请求
	class DealNotificationRunnable implements Runnable {
		protected String name;
		protected String value;

		public DealNotificationRunnable(String name, String value) {
			super();
			this.name = name;
			this.value = value;
		}

		@Override
		public void run() {
			deliverNotification(name, value);
		}

	}

	private AccountServiceConnection accountConnection;

	private AccountService.AccountBinder accountService;

	/**
	 * BIND_AUTO_CREATE starts the service if it is not already running. When it connects, the
	 * binder is handed to every handler, and onDestroyView unbinds it.
	 */
	public void bindAccountService() {
		accountConnection = new AccountServiceConnection();
		Context ctx = getActivity();
		Intent intent = new Intent(getActivity(), AccountService.class);
		ctx.bindService(intent, accountConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Static, so it is shared by all instances. This class neither reads nor writes it.
	 */
	public static String lastUrl;

	public class WebAppClientCallback extends WebClientCallback { // 监听html的内的WebClient
		@Override
		public boolean onOverridUrlLoading(WebView view, String url) {
			if (url.startsWith(JS_BRIDGE_SCHEME)) {
				String method = url.replace(JS_BRIDGE_SCHEME, "");
				if (method.contains(NOTIFICATION_READY)) {
					view.loadUrl("javascript:jsBridge" + ".setDevice" + "('android')");
				}
				return true;
			} else if (url.startsWith("tel:")) {
				callPhone(url);
				return true;
			} else if (url.startsWith("mailto:")) {
				return false;
			} else if (url.startsWith("imgclick")) {
				openImage(url);
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Shows the client's stored title as soon as a load starts. onReceivedTitle later
			// replaces it with the page's own title.
			titleText.setText(webClient.getTitle());
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			updateNavButtons(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			ErrorLogger.error("received error errorCode=%d, decripiton=%s, failingUrl=%s", errorCode,
					description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			ErrorLogger.error("received SSL erroe : " + error);
			handler.cancel();
		}

		@Override
		public void onUpdateVisitedHistory(WebView view,
				String url, boolean isReload) {
			super.onUpdateVisitedHistory(view, url, isReload);

			// Keeps pageStack index-aligned with the history. With size 2 and new index 2, the
			// title is pushed. With size 1 and index 3, the last title fills indices 1 and 2
			// before the new one is pushed. With size 4 and index 1, two pops leave indices 0 and
			// 1.
			int curIdx = view.copyBackForwardList().getCurrentIndex();
			if (curIdx == pageStack.size()) {
				pageStack.push(webClient.getTitle());
			} else if (curIdx > pageStack.size()
					&& !pageStack.isEmpty()) {
				String lastTitle = pageStack.peek();
				for (int i = pageStack.size(); i < curIdx; ++i) {
					pageStack.push(lastTitle);
				}
				pageStack.push(webClient.getTitle());
			} else {
				for (int i = pageStack.size() - 1; i > curIdx && !pageStack.empty(); --i) {
					pageStack.pop();
				}
			}
		}

		@Override
		public void onGoBackOrForward(int steps) {
			super.onGoBackOrForward(steps);
			if (steps < 0) {
				try {
					for (int i = 0; i < -steps; ++i) {
						pageStack.pop();
					}
					if (!pageStack.empty())
						webClient.setTitle(pageStack.peek());
				} catch (EmptyStackException exception) {
					exception.printStackTrace();
				}
			}
		}

		@Override
		public void onReceivedTitle(WebView webView, String title) {
			// The page's document title replaces whatever the title bar showed.
			setTitleText(title);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (accountConnection != null) {
			getActivity().unbindService(accountConnection);
		}
		if (accountService != null) {
		}
		accountService = null;
		if (downloadReceiver != null) {
			getActivity().unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
		if (hidePetalReceiver != null) {
			getActivity().unregisterReceiver(hidePetalReceiver);
			hidePetalReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		ToolbarEventBus.getInstance().unregister(this);
		
		if (jsProtocols != null) {
			for (JsProtocolHandler protocol : jsProtocols) {
				if (protocol != null) {
					protocol.release();
				}
			}
		}
		if (webClient != null) {
			final WebView webView = webClient.getWebView();
			if (webView != null) {
				webView.setVisibility(View.GONE);
				long timeout = ViewConfiguration.getZoomControlsTimeout();
				webView.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (webView != null) {
							webView.destroy();
						}
					}
				}, timeout + 200);
			}
		}
		// These run only if onDestroyView did not already clear the receivers.
		if (downloadReceiver != null) {
			getActivity().unregisterReceiver(downloadReceiver);
		}

		if (hidePetalReceiver != null) {
			getActivity().unregisterReceiver(hidePetalReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the user rotate the page when the params allow landscape.
		if (params.isCanLandscape())
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

		// A refresh requested while the fragment was not visible is sent once here, and then the
		// pending state is cleared.
		if (hasPendingRefresh) {
			sendRefreshEvent(this.pendingRefreshType);
			hasPendingRefresh = false;
			pendingRefreshType = -1;
		}
		
		// Action 1 marks the start of a session and pairs with action 0 in onPause.
		reportSession(1);
		
		ToolbarEventBus.getInstance().register(this);
		
		// Resumes the WebView's processing that onPause paused.
		WebView webView = webClient.getWebView();
		webView.onResume();
		
		if (toolbarProtocol != null) {
			toolbarProtocol.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		reportSession(0);
		
		WebView webView = webClient.getWebView();
		webView.onPause();
	}

	/**
	 * Sends a fire-and-forget GET on a background task, only when a user is logged in. Request
	 * failures are printed and ignored.
	 */
	private void reportSession(int action) {
		AccountManager accountMgr = AccountManager.getInstance(activity);
		if (!accountMgr.isLoggedIn()) {
			return;
		}
		
		String ts = DateUtils.formatTime(System.currentTimeMillis());
		String uid = accountMgr.getFanyaUid();
		
		// Online pages (offline flag 0) report the main URL and offline pages report the extra
		// URL. A null URL becomes an empty string.
		String url = params.getIsOffline() == 0 ? EmptyUtils.nullToEmpty(params.getUrl()) : EmptyUtils.nullToEmpty(params.getExtraUrl());
		// The signature is the uppercase MD5 of URL, action, timestamp, uid and a fixed suffix
		// joined in that order. A change to the order or formatting changes the signature.
		String md5Code = Md5Util.md5(url + action + ts + uid + "SIGN_SALT_PLACEHOLDER").toUpperCase();
		
		final String urlString = ApiUrls.acEventUrl(action, uid, url, ts, md5Code);
		new AsyncTask<String, Void, Void>() {

			@Override
			protected Void doInBackground(String... params) {
				try {
					HttpUtils.get(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

		}.execute(urlString);
	}
	
	/**
	 * Every handler sees every result, so each one must filter by its own request codes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (JsProtocolHandler handler : jsProtocols) {
			handler.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 处理网页发起的请求
	public void deliverNotification(String method, String data) {
		for (JsProtocolHandler handler : this.jsProtocols) {
			if (handler.isSupported(method)) {
				handler.handleRequest(data);
				break;
			}
		}
	}

	/**
	 * The title text is hidden whatever visibility is passed for the image.
	 */
	public void showTitleImage(Drawable image, int visibility) {
		titleText.setVisibility(View.GONE);
		titleImage.setImageDrawable(image);
		titleImage.setVisibility(visibility);
	}

	/**
	 * Loads with no base URL, so relative links in the HTML have nothing to resolve against.
	 * loadHtmlWithBase accepts one.
	 */
	public void loadHtml(String html) {
		if (html == null) {
			html = "";
		}
		WebView webView = webClient.getWebView();
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	public void loadHtmlWithBase(String baseUrl, String html) {
		if (html == null) {
			html = "";
		}
		WebView webView = webClient.getWebView();
		webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
	 */
	protected void callPhone(String data) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(data));
		startActivity(intent);
	}

	/**
	 * With web history, back is shown unless backEnabled is set, and home is shown if it is
	 * enabled. Without history, the front-page flags set to 1 hide them. The close button appears
	 * on inner pages only when showCloseBtnOnForwardPage is 1.
	 */
	public void updateNavButtons(WebView view, String url) {
		if (webClient.canGoBack()) {
			if (!backEnabled) {
				backButton.setVisibility(View.VISIBLE);
			}
			if (params.getShowWebHomeBtn() == 1)
				homeButton.setVisibility(View.VISIBLE);
		} else {
			if (params.getShowBackBtnOnFrontPage() == 1)
				backButton.setVisibility(View.GONE);
			if (params.getShowWebHomeBtnOnFrontPage() == 1)
				homeButton.setVisibility(View.GONE);
		}

		if (canWebGoBack()) {
			if (params.getShowCloseBtnOnForwardPage() == 1)
				closeButton.setVisibility(View.VISIBLE);
		} else {
			if (closeButton.getVisibility() == View.VISIBLE) {
				closeButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Override point used by the close-button logic in updateNavButtons and updateCloseButton.
	 */
	protected boolean canWebGoBack() {
		return webClient.canGoBack();
	}

	protected void openImage(String url) {
		if (HttpUtils.isNetworkAvailable(getActivity()) == false) {
			return;
		}
		int index = url.indexOf(":");
		if (index > -1) {
			String u = url.substring(index + 1, url.length());
			Intent intent = new Intent(getActivity(), RssImageActivity.class);
			intent.putExtra("imgUrl", u);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.hold);
		}
	}

	@Override
	public boolean canGoBack() {
		return this.backEnabled ? true : webClient.canGoBack();
	}

	@Override
	public void goBack() {
		// The bottom container is hidden on every back step, whether that step stays in the web
		// view or leaves it.
		if (bottomContainer != null) {
			bottomContainer.setVisibility(View.GONE);
		}
		if (webClient.canGoBack()) {
			webClient.goBack();
		} else {
			getActivity().onBackPressed();
			updateCloseButton();
		}
	}

	/**
	 * Unlike updateNavButtons, this ignores showCloseBtnOnForwardPage and shows close whenever web
	 * history exists.
	 */
	public void updateCloseButton() {
		if (canWebGoBack()) {
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}
	}

	public WebViewerParams getParams() {
		return params;
	}

	/**
	 * Type 0 means a plain refresh. See sendRefreshEvent.
	 */
	public void refreshWeb() {
		sendRefreshEvent(0);
	}
	
	// 通知网页刷新当前页面
	public void sendRefreshEvent(int type) {
		if (webClient == null) {
			return;
		}
		try {
			JSONObject obj = new JSONObject();
			obj.put("type", type);
			webClient.postEventWithData("CLIENT_REFRESH_EVENT", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void runJavascript(String url) {
		if (webClient != null) {
			webClient.postEvent(url);
		}
	}

	// 向网页派发消息
	public void dispatchEvent(String type, String data) {
		if (webClient != null) {
			webClient.postEventWithData(type, data);
		}
	}

	/**
	 * A type of 0 keeps the earlier type. A call with (true, 0) and no type stored before makes
	 * onResume send -1.
	 */
	public void setPendingRefresh(boolean pendingRefresh, int type) {
		this.hasPendingRefresh = pendingRefresh;
		if (type != 0)
			this.pendingRefreshType = type;
	}

	/**
	 * Tells the page to dismiss its mask when HIDE_DIALOG_ACTION is broadcast. The broadcast is
	 * ignored while the fragment is detached.
	 */
	public class HidUserPetalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (webClient == null || !isAdded())
				return;
			webClient.postEvent("CLIENT_DISMISS_MASK");
		}
	}

	/**
	 * The finished book's file is its ssid plus the extension for its type, in the external cache
	 * directory. Types 6 to 11 open in an outside app chosen by MIME type, or not at all if there
	 * is no MIME type. Other types open in ReaderEx4Phone.
	 */
	public class DownloadFinishedBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(AppPaths.ACTION_DOWNLOAD_FINISHED)) {
				webClient.hideProgress();
				Book book = (Book) intent.getSerializableExtra("bookinfo");
				File f = new File(context.getExternalCacheDir(), book.ssid + Book.exts[book.bookType]);
				if (book.bookType >= 6 && book.bookType <= 11) {
					String mime = DocumentOpener.getMimeType(book.bookType);
					if (!StringUtils.isEmpty(mime)) {
						DocumentOpener.open(activity, f, mime);
					}
				} else {
					Intent readerIntent = new Intent(context, ReaderEx4Phone.class);
					readerIntent.setAction(Intent.ACTION_VIEW);
					readerIntent.setData(Uri.fromFile(f));
					context.startActivity(readerIntent);
				}
			}
		}
	}

	/**
	 * Registered from onCreateView and unregistered in onDestroyView.
	 */
	private void registerHidePetalReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(HIDE_DIALOG_ACTION);
		hidePetalReceiver = new HidUserPetalReceiver();
		activity.registerReceiver(hidePetalReceiver, iFilter);
	}

	/**
	 * Hands the bound account binder to every handler, so handlers get it only after the
	 * asynchronous connection completes.
	 */
	private class AccountServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			accountService = (AccountService.AccountBinder) service;
			
			for (JsProtocolHandler ph : jsProtocols) { // 为Html5表示绑定AccountService
				ph.setAccountListener(accountService);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	}

	public WebClient getWebClient() {
		return webClient;
	}

	/**
	 * Replaces only the reference. The bridge, callbacks and handlers created in onCreateView stay
	 * attached to the WebView of the first client.
	 */
	public void setWebClient(WebClient webClient) {
		this.webClient = webClient;
	}

	public FragmentListener getFragmentListener() {
		return fragmentListener;
	}

	public void setFragmentListener(FragmentListener fragmentListener) {
		this.fragmentListener = fragmentListener;
	}

	/**
	 * See backEnabled: setting it true makes canGoBack report true even when the web view has no
	 * history.
	 */
	public void setBackEnabled(boolean backEnabled) {
		this.backEnabled = backEnabled;
	}

}
