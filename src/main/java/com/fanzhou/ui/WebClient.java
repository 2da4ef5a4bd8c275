/*
 * Wraps one WebView from a screen's view tree, or a new unattached one when the tree has none, and
 * owns its settings, progress bar, history moves, loading dialog and file inputs. The nested
 * PageClient and ChromeClient read and write this object's fields. They move the progress bar,
 * keep the title, and pass each page event on to the WebClientCallback when one is set. Every
 * message to the page goes through sendToJs as a javascript: url. A file input goes from
 * ChromeClient to openFileChooser, which keeps the upload message and camera path for the screen's
 * activity result to read through the getters.
 */
package com.fanzhou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elnoren.mobile.login.ui.LoginCallback;
import com.fanzhou.widget.RefreshLayout;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the web page of a web-app screen: the WebView found in the screen's view (JavaScript on), its
 * progress bar, title and history, file inputs, and the messages to the page's script. Messages
 * and events reach the page as {@code jsBridge.trigger(name, data)}; the page sends its requests
 * through the JavaScript interface the screen adds. With canPull, pulling the page down reloads it.
 */
public class WebClient {

    /** The request code of the file chooser a file input opens (FileInputProtocol's). */
    public static final int REQUEST_FILE_CHOOSER = 12;

    /**
     * Called by refresh, and so by a pull-down, in place of a plain WebView reload.
     */
    public interface OnReloadListener {
        void onReload();
    }

    final Activity activity;
    final WebView webView;
    final ProgressBar progressBar;
    /**
     * Null until set; every forward from PageClient, ChromeClient, goBack and goHome checks it for
     * null first.
     */
    WebClientCallback callback;
    OnReloadListener onReloadListener;
    /**
     * Set by setTitle or openUrl, then replaced by each title the page reports through
     * ChromeClient.
     */
    String title;
    /**
     * The first url passed to loadUrl; later loads leave it unchanged.
     */
    String homeUrl;
    private String fileInputType;
    /**
     * Absolute path the camera offer writes to, renewed each time an image file input opens a
     * chooser.
     */
    private String cameraFilePath;
    /**
     * The pending answer to the page's file input; set to null again when no chooser can be
     * started.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Created by the first showLoading and reused after that.
     */
    private ProgressDialog loadingDialog;
    /**
     * Kept free of duplicates by addLoginCallback; getLoginCallbacks returns this same list, not a
     * copy.
     */
    final List<LoginCallback> loginCallbacks = new ArrayList<LoginCallback>();

    /**
     * When rootView holds no WebView, a new one is made; it has no parent, so the pull wrapping
     * below is skipped and it is in no layout until the caller adds getWebView().
     */
    public WebClient(Activity activity, View rootView, boolean canPull) {
        this.activity = activity;
        WebView found = find(rootView, WebView.class);
        webView = found != null ? found : new WebView(activity);
        progressBar = find(rootView, ProgressBar.class);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the javascript: urls that sendToJs and loadOption load.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PageClient(this));
        webView.setWebChromeClient(new ChromeClient(this));
        // A RefreshLayout takes the WebView's place at the same index with the same layout params,
        // so siblings keep their order. The WebView is removed first because a view can have only
        // one parent.
        if (canPull && webView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            int index = parent.indexOfChild(webView);
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            parent.removeView(webView);
            RefreshLayout refreshLayout = new RefreshLayout(activity);
            refreshLayout.setContent(webView);
            refreshLayout.setOnRefreshListener(new PullReloadListener(this));
            parent.addView(refreshLayout, index, params);
        }
    }

    /**
     * Depth-first, in child order, checking a view before its children; the first match wins, and
     * null comes back when nothing matches.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebClientCallback(WebClientCallback callback) {
        this.callback = callback;
    }

    public void setOnReloadListener(OnReloadListener listener) {
        onReloadListener = listener;
    }

    /** Loads a url; the first one loaded is the page {@link #goHome()} returns to. */
    public void loadUrl(String url) {
        // The first call of any kind fixes the home url, including one made through loadOption or
        // openLoginUrl.
        if (homeUrl == null) {
            homeUrl = url;
        }
        webView.loadUrl(url);
    }

    public void openUrl(String url, String title) {
        setTitle(title);
        loadUrl(url);
    }

    /** Reloads the page: through the reload listener when one is set. */
    public void refresh() {
        if (onReloadListener != null) {
            onReloadListener.onReload();
        } else {
            webView.reload();
        }
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        // With no page behind, nothing happens and the callback hears nothing; otherwise one step
        // back is reported as -1.
        if (webView.canGoBack()) {
            webView.goBack();
            if (callback != null) {
                callback.onGoBackOrForward(-1);
            }
        }
    }

    /** Back to the first page of the history. */
    public void goHome() {
        // The current index in the back-forward list is the number of pages behind this one; at
        // index 3, steps is -3 and the view goes back three pages to index 0.
        int steps = -webView.copyBackForwardList().getCurrentIndex();
        // At index 0, steps is 0 and fails this test, so the home url is loaded again instead, if
        // one was ever loaded.
        if (steps < 0 && webView.canGoBackOrForward(steps)) {
            webView.goBackOrForward(steps);
            if (callback != null) {
                callback.onGoBackOrForward(steps);
            }
        } else if (homeUrl != null) {
            webView.loadUrl(homeUrl);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gesture zoom and built-in controls follow scalable; the on-screen zoom buttons stay hidden
     * either way.
     */
    public void setScalability(boolean scalable) {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(scalable);
        settings.setBuiltInZoomControls(scalable);
        settings.setDisplayZoomControls(false);
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showLoading(String message) {
        // Not cancelable, so the back key does not close it; hideLoading does.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        // Skipped while the activity is finishing, because showing a dialog on a window being torn
        // down can throw; the message is still kept for the next show.
        if (!activity.isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Runs an option of the page (a script call, or a url to open). */
    public void loadOption(String option) {
        // A null or empty option does nothing.
        if (option == null || option.length() == 0) {
            return;
        }
        if (option.startsWith("http://") || option.startsWith("https://")) {
            loadUrl(option);
        } else {
            webView.loadUrl("javascript:" + option);
        }
    }

    public void invokeOption(String option) {
        loadOption(option);
    }

    /** Hands a named message with its data (text, often JSON) to the page's script. */
    public void sendToJs(String name, String data) {
        // Both arguments are quoted as JSON string literals, so quotes in them stay inside the
        // strings. For example, name "SAVED" with data {"a":1} gives jsBridge.trigger("SAVED",
        // "{\"a\":1}"), and null data drops the second argument.
        String script = "javascript:jsBridge.trigger(" + JSONObject.quote(name)
                + (data == null ? "" : ", " + JSONObject.quote(data)) + ")";
        webView.loadUrl(script);
    }

    public void sendProtocolResult(String actionName, String data) {
        sendToJs(actionName, data);
    }

    public void callJsMethod(String name, String data) {
        sendToJs(name, data);
    }

    public void postEventWithData(String event, String data) {
        sendToJs(event, data);
    }

    /**
     * With no data, the script call carries the event name as its only argument.
     */
    public void postEvent(String event) {
        sendToJs(event, null);
    }

    public void sendEvent(String event) {
        postEvent(event);
    }

    public void callJsEvent(String event) {
        postEvent(event);
    }

    /** Tells the page that the saved bookmarks changed. */
    public void onBookmarkChanged() {
        postEvent("CLIENT_BOOKMARK_CHANGED");
    }

    public void addLoginCallback(LoginCallback loginCallback) {
        // A callback added twice is kept once; contains compares with equals.
        if (!loginCallbacks.contains(loginCallback)) {
            loginCallbacks.add(loginCallback);
        }
    }

    public void removeLoginCallback(LoginCallback loginCallback) {
        loginCallbacks.remove(loginCallback);
    }

    public List<LoginCallback> getLoginCallbacks() {
        return loginCallbacks;
    }

    /** Opens a sign-in page in this page's view; the login callbacks hear that loading starts. */
    public void openLoginUrl(Activity activity, String url, int type) {
        // Iterates over a copy, so a callback can add or remove login callbacks from onBeforeLoad
        // without breaking the loop.
        for (LoginCallback loginCallback : new ArrayList<LoginCallback>(loginCallbacks)) {
            loginCallback.onBeforeLoad();
        }
        loadUrl(url);
    }

    /** The kind of file the page's next file input asks for ("image", ...). */
    public void setFileInputType(String type) {
        fileInputType = type;
    }

    public String getFileInputType() {
        return fileInputType;
    }

    public String getCameraFilePath() {
        return cameraFilePath;
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    /**
     * Opens a chooser for the page's file input: an image input also offers the camera, which
     * writes to {@link #getCameraFilePath()}. The pick is answered through the upload message.
     */
    boolean openFileChooser(ValueCallback<Uri> message) {
        // Stored before the chooser starts, so the activity result can answer through
        // getUploadMessage.
        uploadMessage = message;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        boolean image = fileInputType == null || fileInputType.contains("image");
        pick.setType(image ? "image/*" : "*/*");
        Intent chooser = Intent.createChooser(pick, null);
        if (image) {
            // Photos go to the app's external Pictures folder, or to its internal files when that
            // folder is unavailable; the current time in milliseconds names the file.
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File photo = new File(dir != null ? dir : activity.getFilesDir(), System.currentTimeMillis() + ".jpg");
            cameraFilePath = photo.getAbsolutePath();
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            // The camera is offered beside the picker apps in the same chooser.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        try {
            activity.startActivityForResult(chooser, REQUEST_FILE_CHOOSER);
            return true;
        } catch (ActivityNotFoundException e) {
            uploadMessage = null;
            return false;
        }
    }

    /**
     * Turns a pull-down of the RefreshLayout into refresh(), so a reload listener, when set, runs
     * instead of a plain reload.
     */
    static class PullReloadListener implements RefreshLayout.OnRefreshListener {
        final WebClient client;

        PullReloadListener(WebClient client) {
            this.client = client;
        }

        @Override
        public void onRefresh() {
            client.refresh();
        }
    }

    /**
     * Drives the progress bar around each page load and forwards page events to the client's
     * callback.
     */
    static class PageClient extends WebViewClient {
        final WebClient client;

        PageClient(WebClient client) {
            this.client = client;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With no callback, or a callback that returns false, the WebView loads the url
            // itself.
            return client.callback != null && client.callback.onOverridUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (client.progressBar != null) {
                client.progressBar.setVisibility(View.VISIBLE);
            }
            if (client.callback != null) {
                client.callback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            client.hideProgress();
            if (client.callback != null) {
                client.callback.onPageFinished(view, url);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (client.callback != null) {
                client.callback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (client.callback != null) {
                client.callback.onReceivedSslError(view, handler, error);
            } else {
                // With no callback, the SSL error ends the load: the handler is cancelled rather
                // than allowed to proceed.
                handler.cancel();
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (client.callback != null) {
                client.callback.onUpdateVisitedHistory(view, url, isReload);
            }
        }
    }

    /**
     * Feeds load progress to the bar, keeps the page title in the client and routes file inputs to
     * openFileChooser.
     */
    static class ChromeClient extends WebChromeClient {
        final WebClient client;

        ChromeClient(WebClient client) {
            this.client = client;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (client.progressBar != null) {
                // newProgress runs from 0 to 100; the bar's own max decides how full that looks.
                client.progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Stored before the callback runs, so getTitle already returns the new title inside
            // the callback.
            client.title = title;
            if (client.callback != null) {
                client.callback.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // The page's array callback is wrapped so the chooser, which works with one Uri, can
            // answer it; the boolean tells the WebView whether a chooser opened.
            return client.openFileChooser(new UploadAnswer(filePathCallback));
        }
    }

    /** Answers a page's file input with the one file picked, or none. */
    static class UploadAnswer implements ValueCallback<Uri> {
        final ValueCallback<Uri[]> filePathCallback;

        UploadAnswer(ValueCallback<Uri[]> filePathCallback) {
            this.filePathCallback = filePathCallback;
        }

        @Override
        public void onReceiveValue(Uri value) {
            // A null pick passes null on, meaning no file was chosen; otherwise the single Uri
            // becomes a one-element array.
            filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
        }
    }
}
