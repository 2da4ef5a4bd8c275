/*
 * Handles the page's subscribe request. A logged-in user without a real name is sent to the
 * name-completion screen instead. Otherwise the resource JSON is first tried as a local course
 * save. Only if that does not apply is it sent to the server, either after the user picks a folder
 * or directly with folder id -1 when ignoreFolder is set. While one server request is running, new
 * ones are ignored, and AddResourceTask handles the response and replies through sendResult. The
 * helper listener classes call back into addSubscription and addFriend.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.android.common.utils.ClickUtils;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.ui.AddFriendsActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceLoadManager;
import com.elnoren.mobile.resource.ResourceMenuLauncher;
import com.elnoren.mobile.resource.ResourceParser;
import com.elnoren.mobile.resource.dao.ResourceCourseDao;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebRequest;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.ToolbarEventBus;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeProtocol extends BaseJsProtocol {

    /**
     * Request code for the add-friend screen, so its result can be matched when it returns to the
     * activity.
     */
    private static final int REQUEST_ADD_FRIEND = 0xFFEE;
    /**
     * Current user, read in the constructor; subscribe and saveResourceLocally use it for the name
     * check and ownership.
     */
    private UserInfo userInfo;
    private WebViewerParams webViewerParams;
    /**
     * The server request in flight; addSubscription will not start another while this one is
     * unfinished.
     */
    private WebRequest request;
    /**
     * Package-private, like client and viewerFragment, so AddResourceTask can reach them.
     */
    Context context;
    WebClient client;
    WebAppViewerFragment viewerFragment;

    public SubscribeProtocol(Activity activity, WebClient webClient, WebViewerParams webViewerParams, WebAppViewerFragment
            viewerFragment) {
        super(activity, webClient);
        protocolName = "CLIENT_SUBSCRIBE_RES";
        this.webViewerParams = webViewerParams;
        this.client = webClient;
        this.viewerFragment = viewerFragment;
        context = activity.getApplicationContext();
        userInfo = AccountManager.getInstance(getContext()).getCurrentUser();
    }

    @Override
    public void handle(String jsonObject) {
        subscribe(jsonObject);
    }

    public void subscribe(String resInfo) {
        // Login state 1 with an empty real name leads to name completion; the subscription is not
        // resumed from here.
        if (userInfo.getLoginState() == 1 && StringUtils.isEmpty(userInfo.getRealName())) {
            Intent intent = new Intent(getContext(), CompleteUserNameActivity.class);
            getContext().startActivity(intent);
        } else {
            int ignoreFolder = 0;
            try {
                // ignoreFolder defaults to 0 both when the field is absent and when resInfo is not
                // JSON.
                ignoreFolder = new JSONObject(resInfo).optInt("ignoreFolder", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ignoreFolder == 0) {
                // A local save takes the request first. Only when it returns false is the folder
                // picker shown, and picking a folder reaches addSubscription through
                // FolderSelectCallback.
                if (!saveResourceLocally(resInfo)) {
                    ResourceMenuLauncher launcher = new ResourceMenuLauncher(getContext(), 1);
                    launcher.setListener(new FolderSelectCallback(this, resInfo));
                    launcher.showAll();
                }
            } else {
                if (!saveResourceLocally(resInfo)) {
                    // -1 is the folder id when the picker is skipped, though viewer extras may
                    // still replace it in addSubscription.
                    addSubscription(resInfo, -1L);
                }
            }
        }
    }

    /**
     * Returns true for any resource with cataid 100000002, even when it was already saved, so the
     * caller skips the server path. Returns false for blank or unparsable input and for every
     * other cataid.
     */
    private boolean saveResourceLocally(String resInfo) {
        if (StringUtils.isBlank(resInfo)) {
            return false;
        }
        Resource res = ResourceParser.parseString(resInfo);
        if (res != null && StringUtils.isEqual(res.getCataid(), "100000002")) {
            ResourceCourseDao resCourseDao = ResourceCourseDao.getInstance(context);
            // An already-saved resource is left alone and gets no sendResult reply, yet it still
            // counts as handled.
            if (!resCourseDao.exists(userInfo.getId(), res.getCataid(), res.getKey())) {
                res.setOwner(userInfo.getId());
                resCourseDao.insert(res);
                sendResult(String.format("{\"key\":\"%s\", \"cataid\":\"%s\", \"status\":%d}", res.getKey(),
                        res.getCataid(), 1));
                ToolbarEventBus.getInstance().post(1);
                // The reload needs a FragmentActivity; with any other activity the row stays saved
                // but no reload runs.
                if (FragmentActivity.class.isInstance(activity)) {
                    if (StringUtils.isEqual("100000002", res.getCataid())) {
                        ResourceLoadManager.getInstance().loadResources((FragmentActivity) activity, userInfo);
                    }
                }
            }
            return true;
        }
        return false;
    }

    public void addSubscription(String resInfo, long cfId) {
        Logger.d(SubscribeProtocol.class.getSimpleName() + " -> executeAddSubscription() : " + resInfo);
        // A call made while the previous request is unfinished is dropped without any reply to the
        // page.
        if (request != null && !request.isFinished())
            return;
        if (!StringUtils.isEmpty(resInfo)) {
            // Array so the text set inside the try can be handed to the task.
            final String[] loadingMsg = new String[1];
            Resource resource = null;
            try {
                JSONObject json = new JSONObject(resInfo);
                // The page may omit loadingMsg, in which case a fixed default text is shown.
                loadingMsg[0] = json.optString("loadingMsg", "正在添加");
                resource = ResourceParser.parseJson(json);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            // When the viewer has extras, their cfid replaces the folder id passed in, and a
            // missing cfid reads as 0. For example, extras {"cfid":7} turn a picked folder 12 into
            // 7, both on the resource and in the URL. Extras that are not JSON keep the given id.
            String extras = webViewerParams.getExtras();
            if (!StringUtils.isEmpty(extras)) {
                try {
                    JSONObject json = new JSONObject(extras);
                    cfId = json.optLong("cfid");
                    resource.setCfid(cfId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    resource.setCfid(cfId);
                }
            } else {
                resource.setCfid(cfId);
            }
            final Resource finalResource = resource;
            request = new WebRequest();
            request.setTaskListener(new AddResourceTask(this, loadingMsg, finalResource));

            // The raw resource JSON is sent unchanged as the resinfo form parameter.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("resinfo", resInfo));
            request.setParams(params);
            // appType comes from content._source_. It stays 0 when content is missing or the JSON
            // fails, because the exception is caught.
            int appType = 0;
            try {
                JSONObject json = new JSONObject(resInfo);
                JSONObject content = json.optJSONObject("content");
                appType = content.optInt("_source_");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The URL carries the user id, the final folder id and appType.
            String urlKey = ApiUrls.addExternalSubscribe(AccountManager.getInstance(context).getCurrentUserId(), cfId, appType);
            request.execute(new String[]{urlKey});
        }
    }

    /**
     * 显示添加好友窗口
     */
    private void showFriendDialog(String resInfo) {
        // A dialog appears only for cataid 100000001 with a non-blank
        // content.otherConfig.authorPuid; if any level is missing or the JSON fails, nothing is
        // shown.
        try {
            JSONObject json = new JSONObject(resInfo);
            String cataid = json.optString("cataid");

            if (StringUtils.isEqual(cataid, "100000001")) {
                JSONObject content = json.optJSONObject("content");
                if (content != null) {
                    JSONObject otherConfig = content.optJSONObject("otherConfig");
                    if (otherConfig != null) {
                        String authorPuid = otherConfig.optString("authorPuid");
                        if (!StringUtils.isBlank(authorPuid)) {
                            String author = otherConfig.optString("author");
                            if (StringUtils.isEmpty(author)) {
                                // An empty author falls back to a fixed placeholder name, so the
                                // red span below always covers some text.
                                author = "未知作者";
                            }
                            String appname = content.optString("appname");

                            // The message has three colored spans: the title part in dark grey,
                            // the author in red and the question in dark grey. Example: appname
                            // "A" and author "Bo" give the 6-character prefix 《A》是作者, so red
                            // covers indices 6 to 8.
                            String formatedContentText = "》是作者";
                            formatedContentText = "《" + appname + formatedContentText;
                            SpannableString message = new SpannableString(formatedContentText + author + "\n\n是否加他为好友");
                            message.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, formatedContentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            message.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), formatedContentText.length(), formatedContentText.length() + author.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            message.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), formatedContentText.length() + author.length(), formatedContentText.length() + author.length() + "\n\n是否加他为好友".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            ConfirmDialog dialog = new ConfirmDialog(activity);
                            dialog.setStyle(4);
                            dialog.setMessage(message);
                            // Not cancelable, so the user must choose one of the two buttons.
                            dialog.setCancelable(false);
                            dialog.setPositiveButton("+好友", new AddFriendClickListener(this, authorPuid));
                            dialog.setNegativeButton("暂不添加", new DismissClickListener(this));
                            dialog.show();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void addFriend(String friendPuid) {
        // Taps that isFastClick reports as too quick are ignored, which keeps a double tap from
        // opening two add-friend screens.
        if (!ClickUtils.isFastClick()) {
            Intent intent = new Intent(activity, AddFriendsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("friendPuid", friendPuid);
            intent.putExtra("args", bundle);
            // Started from the activity, so the result returns there tagged with
            // REQUEST_ADD_FRIEND.
            activity.startActivityForResult(intent, REQUEST_ADD_FRIEND);
        }
    }
}
