/*
 * Opens a Resource chosen in the UI by picking a target from its catalog id and, for app, RSS and
 * content categories, from the object parsed out of its content. Most branches build an Intent.
 * That Intent is started either through runWithCallback, which runs a DelayedLoader on a new
 * thread, or directly through launch followed by prefetchResource when asyncOpen is false. A few
 * catalog ids show fragments instead and need a dispatcher set beforehand. The fields
 * currentResource, pendingResource and busy carry state between calls: needsLogin parks a resource
 * in pendingResource and reopenPending replays it. The lower half handles subscription packages:
 * zips under tempDir are unzipped into subscriptDir + key, and the package's index.html is opened
 * locally, or the files are deleted and a download is started again.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.ui.course.StudentCourseKnowledgeActivity;
import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.attention.ui.SharedDataFragment;
import com.elnoren.mobile.bestbeautiful.ui.BestBeatifulLibActivity;
import com.elnoren.mobile.clouddisk.CloudDiskFile;
import com.elnoren.mobile.clouddisk.ui.CloudDisk1Activity;
import com.elnoren.mobile.clouddisk.ui.CloudFileDetailActivity;
import com.elnoren.mobile.contacts.ui.ContactsPersonActivity;
import com.elnoren.mobile.contentcenter.audio.ui.ContentCenterAudioActivity;
import com.elnoren.mobile.contentcenter.video.ui.ContentCenterVideoActivity;
import com.elnoren.mobile.downloadcenter.download.DownloadManager;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.downloadcenter.ui.DownloadCenterActivity;
import com.elnoren.mobile.fanya.ui.TeacherCourseActivity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupUnreadMessage;
import com.elnoren.mobile.group.dao.GroupDao;
import com.elnoren.mobile.group.ui.TopicDetailFragment;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.group.ui.TopicListFragment;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.main.home.ui.MyApps;
import com.elnoren.mobile.main.home.ui.MyJournals;
import com.elnoren.mobile.main.home.ui.MyLibrary;
import com.elnoren.mobile.main.home.ui.MyRss;
import com.elnoren.mobile.main.home.ui.MySubjects;
import com.elnoren.mobile.main.subscribemarket.ui.NpSubscribeMarketActivity;
import com.elnoren.mobile.microvideo.ui.TittleVideoActivity;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.notify.ui.CreateNoticeActivity;
import com.elnoren.mobile.opencourse.ui.OpenCourseActivity;
import com.elnoren.mobile.resource.dao.ResControlDao;
import com.elnoren.mobile.resource.ui.FolderShelfFragment;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.elnoren.mobile.rss.RssCataInfo;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.scan.CaptureISBNLoading;
import com.elnoren.mobile.sign.ui.StartSignActivity;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.FileUtils;
import com.elnoren.mobile.util.ZipUtil;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.jsprotocal.ZhuantiTurnPageAction;
import com.elnoren.mobile.webapp.ui.SubjectRedirectActivity;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.util.AppPaths;
import com.elnoren.video.document.AudioChannelInfo;
import com.elnoren.video.document.VideoSeriesInfo;
import com.elnoren.video.player.AudioPlayerActivity3;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.fanzhou.bookstore.ui.BookStoreActivity;
import com.fanzhou.cloud.CloudDiskActivity;
import com.fanzhou.scholarship.ui.ResourceChannelActivity;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ResourceOpener {
    /**
     * Root of unpacked subscription packages. The trailing separator matters because callers
     * append the key directly, as subscriptDir + key.
     */
    public static final String subscriptDir = AppPaths.rootDir + File.separator + "subscript" + File.separator;
    /**
     * Zip archives are looked up here as tempDir + key + ".zip". openLocalSubscript builds the
     * same path by hand, so both must be changed together.
     */
    public static final String tempDir = AppPaths.rootDir + File.separator + "subscript" + File.separator + "temp" + File.separator;

    /**
     * launch fires this after each startActivity. openLocalSubscript starts its activity directly
     * and does not fire it.
     */
    public interface OpenListener {
        public void onComplete();
    }

    Activity activity;
    BaseFragment.Dispatcher dispatcher;
    /**
     * Optional. While null, the SHAREDDATA_TAG branch shows the shared-data fragment without a
     * login check, and needsLogin can only return true through the missing-ResControl path.
     */
    private AccountService.AccountBinder loginChecker;
    /**
     * Defaults to true, which sends every built Intent through a background StartActivityAction.
     * When false, the Intent is started on the calling thread and the state is reset at once.
     */
    private boolean asyncOpen = true;
    FolderShelfFragment folderShelf;
    /**
     * Assigned before the busy check, so the most recent request is remembered even when it is not
     * opened.
     */
    Resource currentResource;
    /**
     * Resource held back for login. needsLogin sets it and reopenPending replays it. The
     * SHAREDDATA and synchronous paths clear it.
     */
    Resource pendingResource;

    private Group currentGroup;
    ArrayList<Group> groups;
    /**
     * While true, openResource only records currentResource and returns. The SHAREDDATA and
     * synchronous paths set it back to false.
     */
    boolean busy;
    boolean syncPending;
    private boolean myResourceMode = false; // 是否作为我的资源打开
    boolean finished = false;
    private OpenListener listener;

    boolean loginPrompted;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the opener must
     * be created on a thread that has one, such as the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Only the activity is set here. The dispatcher, login checker, listener and groups stay null
     * until their setters are called.
     */
    public ResourceOpener(Activity context) {
        activity = context;
    }

    public FolderShelfFragment getFolderShelf() {
        return folderShelf;
    }

    public void openResource(Resource resource) {
        if (resource == null) {
            return;
        }
        // Recorded before the busy test on purpose, so a request that arrives while busy still
        // replaces the current one.
        currentResource = resource;
        if (busy) {
            return;
        }

        int openMode;
        String cataId = resource.getCataid();
        Intent openIntent = null;
        // Both outcomes of the login check clear pendingResource and currentResource and reset
        // busy. The fragment is shown only when there is no checker or checkLogin returns false.
        if (StringUtils.isEqual(cataId, "SHAREDDATA_TAG")) {
            if (dispatcher == null) {
                return;
            }

            // 未登录时显示登陆框，否则显示“共享数据”
            if (loginChecker == null || !loginChecker.checkLogin(activity, 992)) {
                SharedDataFragment shareData = SharedDataFragment.newInstance(true);
                dispatcher.showFragment(shareData);

                pendingResource = null;
                currentResource = null;
                busy = false;
            } else {
                pendingResource = null;
                currentResource = null;
                busy = false;
            }
            return;
        } else if (StringUtils.isEqual(cataId, "100000017")) {
            if (dispatcher == null) {
                return;
            }
            runWithCallback(resource, new ShowFolderShelfAction(this));
            return;
        } else if (StringUtils.isEqual(cataId, "100000014")) {
            if (dispatcher == null) {
                return;
            }
            runWithCallback(resource, new ShowFolderEditAction(this));
            return;
        } else if (StringUtils.isEqual(cataId, "100000013")) {
            // The converted group is kept in currentGroup. The topic list Intent is built from its
            // id alone.
            Group group = ResourceUtils.toGroup(resource);
            currentGroup = group;
            openIntent = TopicListFragment.createTopicListIntentFrom(activity, group.getId());
        } else if (cataId.equals("100000009") || cataId.equals("100000003")) {
            Object content = ResourceUtils.parseContent(resource);
            if (content instanceof AppInfo) {
                AppInfo appInfo = (AppInfo) content;
                // Each app id is compared with a site id string resource in turn, and the first
                // match picks the screen.
                if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_xiaozu))) {
                    openIntent = new Intent(activity, TopicListActivity.class);
                    Bundle args = new Bundle();
                    Group group = new Group();
                    group.setId("9144");
                    args.putParcelable("groupInfo", group);
                    args.putInt("from", 3);
                    openIntent.putExtra("args", args);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_scan))) {
                    openIntent = new Intent(activity, CaptureISBNLoading.class);
                    openIntent.putExtra("CaptureIsbn", appInfo.getDescription());
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_scholarship))) {
                    openIntent = new Intent(activity, ResourceChannelActivity.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_my_newspaper))) {
                    openIntent = new Intent(activity, NpSubscribeMarketActivity.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_my_video))) {
                    openIntent = new Intent(activity, ContentCenterVideoActivity.class);
                    // The video and audio branches build the RssCataInfo locally and do not read
                    // it from the resource.
                    RssCataInfo cataInfo = new RssCataInfo();
                    cataInfo.setCataName("视频");
                    cataInfo.setResourceType(3);
                    cataInfo.setCataId("-3");
                    openIntent.putExtra("cata", cataInfo);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_my_audio))) {
                    openIntent = new Intent(activity, ContentCenterAudioActivity.class);
                    RssCataInfo cataInfo = new RssCataInfo();
                    cataInfo.setCataName("有声读物");
                    cataInfo.setResourceType(4);
                    cataInfo.setCataId("-4");
                    openIntent.putExtra("cata", cataInfo);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_open_course))) {
                    openIntent = new Intent(activity, OpenCourseActivity.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_tittle_video))) {
                    openIntent = new Intent(activity, TittleVideoActivity.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_rss))) {
                    openIntent = new Intent(activity, MyRss.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_subject))) {
                    openIntent = new Intent(activity, MySubjects.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_journal))) {
                    openIntent = new Intent(activity, MyJournals.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_app))) {
                    openIntent = new Intent(activity, MyApps.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_library))) {
                    openIntent = new Intent(activity, MyLibrary.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_cloud_dick))) {
                    openIntent = new Intent(activity, CloudDiskActivity.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_best_library))) {
                    openIntent = new Intent(activity, BestBeatifulLibActivity.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_sign))) {
                    openIntent = new Intent(activity, StartSignActivity.class);
                    openIntent.putExtra("User_Id", FanyaUserHelper.getUserId(activity));
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getResources().getString(R.string.site_id_shucheng))) {
                    openIntent = new Intent(activity, BookStoreActivity.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getResources().getString(R.string.site_id_my_bookshelf))) {
                    openIntent = new Intent(activity, BookShelf.class);
                    openIntent.putExtra("title", "书架");
                } else {
                    // This fallback covers every unlisted app id. A useClientTool of 2 picks
                    // WebAppCommonViewer; any other value, such as 0 or 1, picks
                    // WebAppViewerActivity. The same value is copied into the params.
                    openMode = appInfo.getUseClientTool();
                    if (openMode == 2) {
                        openIntent = new Intent(activity, WebAppCommonViewer.class);
                    } else {
                        openIntent = new Intent(activity, WebAppViewerActivity.class);
                    }

                    WebViewerParams params = new WebViewerParams();
                    params.setUseClientTool(openMode);
                    params.setUrl(appInfo.getUrl());
                    params.setTitle(appInfo.getName());
                    params.setShowCloseBtnOnForwardPage(1);
                    openIntent.putExtra("webViewerParams", params);
                }
            }
        } else if (StringUtils.isEqual(cataId, "100000002")) {
            // replaceFanYaDomain runs on the current user before either course screen is built.
            UserInfo user = AccountManager.getInstance(activity).getCurrentUser();
            user.replaceFanYaDomain();
            // Marking read is fire-and-forget: the request task is started and the launch does not
            // wait for it.
            if (myResourceMode) {
                // 需要标记已读
                markResourceRead(resource);
            }

            // The check is a substring test anywhere in the key. A key containing "tea" opens the
            // teacher view with a course; any other key opens the student view with a Clazz.
            if (resource.getKey().contains("tea")) {
                openIntent = new Intent(activity, TeacherCourseActivity.class);
                openIntent.putExtra("course", (Parcelable) ResourceUtils.toCourse(resource));
            } else {
                Clazz clazz = ResourceUtils.toClazz(resource);
                openIntent = new Intent(activity,  StudentCourseKnowledgeActivity.class);
                openIntent.putExtra("clazz", (Parcelable) clazz);
            }
        } else if (ResourceCategory.isAppCata(resource.getCataid())) {
            Object content = ResourceUtils.parseContent(resource);
            if (content instanceof AppInfo) {
                AppInfo appInfo = (AppInfo) content;

                // Built-in apps under catalog "0" are matched by app id. An unmatched id leaves
                // openIntent null.
                if (resource.getCataid().equals("0")) {

                    if (appInfo.getAppId().equals(activity.getString(R.string.site_id_my_bookshelf))) {
                        Intent intent = new Intent(activity, BookShelf.class);
                        intent.putExtra("title", appInfo.getName());
                        openIntent = intent;

                    } else if (StringUtils.isEqual(appInfo.getAppId(), "ziliao")) {
                        if (dispatcher != null) {
                            runWithCallback(resource, new ShowShelfAction(this));
                        }
                        return;
                    } else if (StringUtils.isEqual(appInfo.getAppId(), "tongxunlu")) {
                        Intent intent = new Intent(activity, ContactsPersonActivity.class);
                        openIntent = intent;
                    } else if (StringUtils.isEqual(appInfo.getAppId(), "fatongzhi")) {
                        Intent intent = new Intent(activity, CreateNoticeActivity.class);
                        openIntent = intent;
                    } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_yunpan))) {
                        Intent intent = new Intent(activity, CloudDisk1Activity.class);
                        openIntent = intent;
                    } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getResources().getString(R.string.site_id_my_download))) {
                        Intent intent = new Intent(activity, DownloadCenterActivity.class);
                        openIntent = intent;
                    }
                } else if (StringUtils.isEqual(resource.getCataid(), "100000001") && resource.getCfid() == 0xFFFF00FF) {
                    // 作为学习通的专题应用打开
                    Intent intent = new Intent(activity, SubjectRedirectActivity.class);
                    Bundle args = new Bundle();
                    args.putParcelable("appInfo", appInfo);
                    intent.putExtra("args", args);
                    openIntent = intent;
                } else {
                    // Same viewer rule as the earlier fallback: 2 means WebAppCommonViewer,
                    // anything else means WebAppViewerActivity.
                    openMode = appInfo.getUseClientTool();
                    WebViewerParams params = new WebViewerParams();
                    params.setUseClientTool(openMode);
                    params.setUrl(appInfo.getUrl());
                    params.setTitle(appInfo.getName());
                    params.setShowCloseBtnOnForwardPage(1);
                    if (openMode == 2) {
                        Intent intent = new Intent(activity, WebAppCommonViewer.class);
                        intent.putExtra("webViewerParams", params);
                        openIntent = intent;
                    } else {
                        Intent intent = new Intent(activity, WebAppViewerActivity.class);
                        intent.putExtra("webViewerParams", params);
                        openIntent = intent;
                    }
                }
            }

        } else if (ResourceCategory.isRssCata(resource.getCataid())) {
            Object info = ResourceUtils.parseContent(resource);
            if (info instanceof RssChannelInfo) {
                RssChannelInfo rssChannelInfo = (RssChannelInfo) info;
                if (resource.getCataid().equals("100000005")) {
                    WebViewerParams params = new WebViewerParams();
                    params.setTitle(rssChannelInfo.getChannel());
                    // The channel uuid goes into skey. The stype value, np here and rss in the
                    // next branch, is the only difference between the two URLs.
                    params.setUrl(String.format("http://learn.example/webapp/scribe/index?skey=%s&stype=np", rssChannelInfo.getUuid()));
                    params.setUseClientTool(2);
                    Intent intent = new Intent(activity, WebAppCommonViewer.class);
                    intent.putExtra("webViewerParams", params);
                    openIntent = intent;
                } else if (resource.getCataid().equals("100000008")) {
                    WebViewerParams params = new WebViewerParams();
                    params.setTitle(rssChannelInfo.getChannel());
                    params.setUrl(String.format("http://learn.example/webapp/scribe/index?skey=%s&stype=rss", rssChannelInfo.getUuid()));
                    params.setUseClientTool(2);
                    Intent intent = new Intent(activity, WebAppCommonViewer.class);
                    intent.putExtra("webViewerParams", params);
                    openIntent = intent;
                } else if (resource.getCataid().equals("100000011")) {
                    // The channel uuid becomes the series id, and the player reads the series from
                    // the "SeriesInfo" extra.
                    VideoSeriesInfo seriesInfo = new VideoSeriesInfo();
                    seriesInfo.setSerid(rssChannelInfo.getUuid());
                    seriesInfo.setTitle(rssChannelInfo.getChannel());
                    Intent intent = new Intent(activity, SsvideoPlayerActivity.class);
                    Bundle args = new Bundle();
                    args.putSerializable("SeriesInfo", seriesInfo);
                    args.putInt("videoType", 1);
                    args.putString("from", "subscription");
                    args.putInt("resourceType", 3);

                    args.putInt("moduleId", 3);
                    intent.putExtras(args);
                    openIntent = intent;
                } else if (resource.getCataid().equals("100000012")) {
                    AudioChannelInfo audioChannelInfo = new AudioChannelInfo();
                    audioChannelInfo.setDxid(rssChannelInfo.getUuid());
                    audioChannelInfo.setName(rssChannelInfo.getChannel());
                    Intent intent = new Intent(activity, AudioPlayerActivity3.class);
                    intent.putExtra("audioInfo", audioChannelInfo);
                    openIntent = intent;
                }

            }
        } else if (StringUtils.isEqual(cataId, "100000016")) {
            // 使用公开课的视频播放器
            Intent intent = new Intent(activity, SsvideoPlayerActivity.class);
            Bundle args = new Bundle();
            args.putInt("videoType", 1);
            args.putBoolean("canTraceAfter", true);
            args.putInt("moduleId", 6);
            args.putString("from", "webapp");
            args.putString("videoListString", resource.getContent());
            intent.putExtras(args);
            openIntent = intent;
        } else if (StringUtils.isEqual(cataId, "100000015")) {
            // This catalog uses parseResWeb instead of parseContent. Its toolbarType decides the
            // viewer by the same rule as useClientTool.
            Object info = ResourceUtils.parseResWeb(resource);
            if (info instanceof ResWeb) {
                ResWeb resWeb = (ResWeb) info;
                openMode = resWeb.getToolbarType();
                if (openMode == 2) {
                    Intent intent = new Intent(activity, WebAppCommonViewer.class);
                    openIntent = intent;
                } else {
                    Intent intent = new Intent(activity, WebAppViewerActivity.class);
                    openIntent = intent;
                }

                WebViewerParams params = new WebViewerParams();
                params.setUseClientTool(openMode);
                params.setUrl(resWeb.getResUrl());
                params.setTitle(resWeb.getResTitle());
                params.setShowCloseBtnOnForwardPage(1);
                openIntent.putExtra("webViewerParams", params);
            }
        } else if (StringUtils.isEqual(cataId, "100000018")) {
            // Region content follows the same toolbar rule, using the region's app URL and name.
            Object info = ResourceUtils.parseContent(resource);
            if (info instanceof Region) {
                Region region = (Region) info;
                openMode = region.getToolbarType();
                if (openMode == 2) {
                    Intent intent = new Intent(activity, WebAppCommonViewer.class);
                    openIntent = intent;
                } else {
                    Intent intent = new Intent(activity, WebAppViewerActivity.class);
                    openIntent = intent;
                }

                WebViewerParams params = new WebViewerParams();
                params.setUseClientTool(openMode);
                params.setUrl(region.getAppUrl());
                params.setTitle(region.getName());
                params.setShowCloseBtnOnForwardPage(1);
                openIntent.putExtra("webViewerParams", params);
            }
        } else if (StringUtils.isEqual(cataId, "100000019")) {
            Object info = ResourceUtils.parseContent(resource);
            // The cloud file is copied into a CloudDiskFile for the bundle, and the raw JSON
            // content is passed alongside it.
            if (info instanceof YunPan) {
                YunPan yunPan = (YunPan) info;
                Intent intent = new Intent(activity, CloudFileDetailActivity.class);
                Bundle args = new Bundle();
                args.putParcelable("cloudFile", toCloudDiskFile(yunPan));
                args.putBoolean("fromMy", true);
                args.putString("author", yunPan.getAuthor());
                args.putString("uid", yunPan.getAuthorUID());
                args.putString("id", yunPan.getId());
                args.putString("infoJsonStr", resource.getContent());
                intent.putExtra("args", args);
                openIntent = intent;
            }
        } else if (StringUtils.isEqual(cataId, "100000020")) {
            // The content must parse to a ResTopic whose id is a decimal integer string. Otherwise
            // the cast throws ClassCastException or parseInt throws NumberFormatException.
            ResTopic info = (ResTopic) ResourceUtils.parseContent(resource);
            openIntent = TopicDetailFragment.createTopicIntent(activity, info.getCircleId(), info.getBbsid(), info.getCircleName(), Integer.parseInt(info.getId()));
        } else if (StringUtils.isEqual(cataId, "100000021")) {
            ResNote info = (ResNote) ResourceUtils.parseContent(resource);
            Intent intent = new Intent(activity, ShowNoteActivity.class);
            intent.putExtra("uId", info.getCreaterId());
            intent.putExtra("noteId", info.getCid());
            openIntent = intent;
        }
        // A null Intent means no branch matched. busy and both resource fields are then left as
        // they were.
        if (openIntent != null) {
            if (asyncOpen) {
                runWithCallback(resource, new StartActivityAction(this, openIntent));
            } else {
                // Synchronous path: start the activity, clear state so the next openResource is
                // accepted, then save the resource log on a background thread.
                launch(openIntent);
                pendingResource = null;
                currentResource = null;
                busy = false;
                prefetchResource(resource);
            }
        }
    }


    /**
     * Example: key "12_abc" becomes "abc", giving zip tempDir/abc.zip and folder subscriptDir/abc.
     * If a download task exists, the folder is opened when present and unzipped otherwise, and
     * true is returned. Without a task, true is returned only if the folder exists. A null key
     * returns false.
     */
    private boolean isSubscriptReady(Resource resource, AppInfo appInfo) {
        // 检查 是否下载完成 与 解压完成
        String key = resource.getKey();
        key = stripCataPrefix(key);

        DownloadManager dm = DownloadManager.getInstance(activity);
        if (null != key) {
            String zipFile = tempDir + key + ".zip";
            // The task is looked up by the stripped key, so download tasks are expected to be
            // registered under it.
            DownloadTask dt = dm.getTask(key);

            File dir = new File(subscriptDir + key);

            if (null != dt) {
                //有下载任务
                if (dir.exists()) {
                    openLocalSubscript(key, appInfo.getName());
                } else {
                    unzipSubscript(zipFile, key, appInfo.getName());
                }
                return true;
            } else {
                //没有下载任务，说明下载完成或者下载失败
                if (dir.exists()) {
                    openLocalSubscript(key, appInfo.getName());
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Each call starts a new thread running ResourceLogSaver with the application context. A null
     * resource is ignored.
     */
    void prefetchResource(Resource resource) {
        if (resource != null) {
            final Context context = activity.getApplicationContext();
            new Thread(new ResourceLogSaver(this, context, resource)).start();
        }
    }

    /**
     * Actions handed to runWithCallback, such as StartActivityAction and ShowShelfAction, take
     * this type.
     */
    interface ResourceCallback {
        void accept(Resource resource);
    }

    /**
     * Non-app catalogs read login rules from their ResControl. If none is stored, a reload is
     * prompted and true is returned, which blocks opening. App catalogs read them from AppInfo,
     * and non-AppInfo content counts as needLogin 0. True is returned only when needLogin is 1 and
     * checkLogin answers true, and then the resource is parked in pendingResource.
     */
    final boolean needsLogin(Resource resource) {
        boolean bNeedLogin = false;
        ResControl control;
        int needLogin = 0;
        int loginId = 0;
        if (!ResourceCategory.isAppCata(resource.getCataid())) {
            control = ResControlDao.getInstance(activity).findByCata(resource.getCataid());
            if (control == null) {
                promptLogin(resource);
                return true;
            }

            needLogin = control.getNeedLogin();
            loginId = control.getLoginId();
        } else {
            Object content = ResourceUtils.parseContent(resource);
            if (content instanceof AppInfo) {
                needLogin = ((AppInfo) content).getNeedLogin();
                loginId = ((AppInfo) content).getLoginId();
            }

        }

        if (needLogin == 1) {
            // 显示登陆框
            if (loginChecker != null && loginChecker.checkLogin(activity, 992, loginId)) {
                pendingResource = resource;
                bNeedLogin = true;
            }
        }
        return bNeedLogin;
    }

    /**
     * loginPrompted is set and never cleared in this class, so at most one ResLoadTask is started
     * per opener. Its ResultCallback receives the resource that triggered it.
     */
    private void promptLogin(final Resource resource) {
        if (!loginPrompted) {
            loginPrompted = true;
            ResLoadTask task = new ResLoadTask(activity);
            task.setDelete(true);
            task.setResultListener(new ResultCallback(this, resource));
            task.execute(new String[0]);
        }
    }

    /**
     * Copies the cloud file fields one by one. The result is typed as Parcelable so it can go
     * straight into a Bundle.
     */
    private Parcelable toCloudDiskFile(YunPan yunPan) {
        CloudDiskFile file = new CloudDiskFile();
        file.setName(yunPan.getName());
        file.setIsfile(yunPan.isfile());
        file.setDownPath(yunPan.getDownPath());
        file.setFileNum(yunPan.getFileNum());
        file.setIcon(yunPan.getIcon());
        file.setModtime(yunPan.getModtime());
        file.setSuffix(yunPan.getSuffix());
        file.setSize(yunPan.getSize());
        return file;
    }

    private GroupDao getGroupDao() {
        // The DAO is scoped to the current user's id, so the user must be logged in.
        return GroupDao.getInstance(activity, getCurrentUser().getId());
    }

    private UserInfo getCurrentUser() {
        return AccountManager.getInstance(activity).getCurrentUser();
    }

    private void markResourceRead(Resource resource) {
        // The mark-read URL is built from the user id, resource key and catalog id, and is sent
        // without waiting for the result.
        new RequestResultTask().execute(new String[]{ApiUrls.getMarkReadUrl(getCurrentUser().getId(), resource.getKey(), resource.getCataid())});

    }

    private GroupUnreadMessage toUnreadMessage(Group group) {
        GroupUnreadMessage msg = new GroupUnreadMessage();
        // The group's bbsid, not its id, becomes the message's group id.
        msg.setGroupId(group.getBbsid());
        msg.setGroupName(group.getName());
        msg.setLastUpdateTime(group.getLastUpdateTime());
        return msg;
    }

    /**
     * Every call starts its own thread. The DelayedLoader receives this opener, the resource and
     * the action to run.
     */
    private void runWithCallback(Resource resource, ResourceCallback action) {
        new Thread(new DelayedLoader(this, resource, action)).start();
    }

    /**
     * False if either resource is null. Otherwise the resources are equal only when both the
     * catalog id and the key match under isEqual, which also accepts two null values.
     */
    boolean isSameResource(Resource resource1, Resource resource2) {
        if ((resource1 == null) || (resource2 == null)) {
            return false;
        }
        return StringUtils.isEqual(resource1.getCataid(), resource2.getCataid())
                && StringUtils.isEqual(resource1.getKey(), resource2.getKey());
    }

    /**
     * The listener is called after startActivity returns, on the same thread.
     */
    void launch(Intent intent) {
        activity.startActivity(intent);
        if (listener != null) {
            listener.onComplete();
        }
    }

    public void setDispatcher(BaseFragment.Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setLoginChecker(AccountService.AccountBinder loginChecker) {
        this.loginChecker = loginChecker;
    }

    public void setAsyncOpen(boolean asyncOpen) {
        this.asyncOpen = asyncOpen;
    }

    /**
     * Replays through openResource, so the busy check still applies. pendingResource is not
     * cleared here; the branch that opens it does that.
     */
    public void reopenPending() {
        if (pendingResource != null) {
            openResource(pendingResource);
        }
    }

    public void setMyResourceMode(boolean myResourceMode) {
        this.myResourceMode = myResourceMode;
    }

    /**
     * The list is stored by reference, not copied.
     */
    public void setGroups(ArrayList<Group> objects) {
        this.groups = objects;
    }

    public void setListener(OpenListener listener) {
        this.listener = listener;
    }

    //----------------订阅资源打开------------------

    /**
     * cataId_key  截取key，前面的编号含义未知；没有"_"时原样返回
     *
     * @param key
     * @return
     */
    private String stripCataPrefix(String key) {
        // Splits at the first underscore only. For example, "3_abc" becomes "abc", "a_b_c" becomes
        // "b_c", and "abc" is returned unchanged.
        if (null != key) {
            int position = key.indexOf("_");
            if (position != -1) {
                return key.substring(position + 1);
            }
            return key;
        }
        return null;
    }


    /**
     * 打开下载好的订阅资源
     *
     * @param key   resource.getKey()
     * @param title
     */
    void openLocalSubscript(String key, String title) {
        //path to local subscription
        String filePath = AppPaths.rootDir + File.separator + "subscript" + File.separator + key + File.separator + "index.html";
        String dirPath = AppPaths.rootDir + File.separator + "subscript" + File.separator + key;
        String zipPath = AppPaths.rootDir + File.separator + "subscript" + File.separator + "temp" + File.separator + key + ".zip";
        //判断是否下载完成，未被删除
        File fileIndex = new File(filePath);
        // index.html is the marker of a complete package. If it is missing, the folder and zip are
        // removed, other screens are told to refresh, and a new DownloadTask carrying only the key
        // is started.
        if (!fileIndex.exists()) {
            ToastUtils.showText(activity, activity.getString(R.string.downloadres_localfilenotexists));

            File dir = new File(dirPath);
            File zipFile = new File(zipPath);

            //删除本地文件
            if (dir.exists()) {
                FileUtils.delete(dir);
            }
            if (zipFile.exists()) {
                FileUtils.delete(zipFile);
            }
            MyAndFriendsSubDataFragment.sendRefreshBroadcast(activity);
            //重新下载
            DownloadTask task = new DownloadTask(key, null, null, null, null, null, 0);
            DownloadManager.getInstance(activity).startTask(task);


        } else {
            //local web  start activity
            String filePathToLoad = "file://" + AppPaths.rootDir + File.separator + "subscript" + File.separator + key + File.separator + "index.html";
            WebViewerParams params = new WebViewerParams();
            params.setTitle(title);
            params.setUrl(filePathToLoad);
            params.setUseClientTool(1);
            Intent intent = new Intent(activity, WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            intent.putExtra("isLocal", true);
            // A static flag shared by every page. It is reset before each local package is opened.
            ZhuantiTurnPageAction.offlineMode = false;
            activity.startActivity(intent);
        }
    }

    /**
     * 解压zip
     *
     * @param zipPath
     * @param key
     * @param title
     */
    final void unzipSubscript(final String zipPath, final String key, final String title) {
        // The dialog is not shown here. It is handed to DownloadCallback together with key, title
        // and zipPath.
        ZipUtil zu = new ZipUtil();
        final ConfirmDialog dlg = new ConfirmDialog(activity);
        dlg.setTitle("提示");
        dlg.setMessage("专题包正在解压，请耐心等待");
        dlg.setCancelable(false);

        zu.setOnUnzipListener(new DownloadCallback(this, dlg, key, title, zipPath));
        final File fileZip = new File(zipPath);
        // A missing archive means no unzip is started.
        if (fileZip.exists()) {
            zu.unzip(fileZip, subscriptDir, "ZIP_PASSWORD_PLACEHOLDER", true);
        }
    }

    /**
     * 解压失败弹窗
     *
     * @param key
     * @param title
     * @param zipPath
     */
    final void showUnzipFailedDialog(final String key, final String title, final String zipPath) {
        // Only the confirm button gets a listener, a ConfirmClickListener that carries the package
        // key, title and zip path. Cancel is given none.
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("专题解压失败，请重新点击进行解压！");
        dialog.setPositiveButton("确定", new ConfirmClickListener(this, key, title, zipPath))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 解压后拷贝第一张图片
     *
     * @param key
     */
    void copyFirstImage(String key) {
        // Scans only the top level of the package folder for an entry whose own file name contains
        // the text "images\", meaning a backslash inside the name. The prefix is 7 characters, so
        // "images\cover.jpg" gives "cover.jpg". Only the first match is copied.
        File keyFile = new File(subscriptDir + key);
        if (keyFile.exists()) {
            File[] file = keyFile.listFiles();
            if (file != null) {
                for (File f : file) {
                    String name = f.getName();
                    if (name.contains("images\\")) {
                        copyImageFile(name.substring(7), name, key);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 拷贝文件
     *
     * @param fileName
     * @param oldPath
     * @param key
     */
    @SuppressWarnings("resource")
    private void copyImageFile(String fileName, String oldPath, String key) {
        // Copies subscriptDir/key/oldPath to subscriptDir/key/images/fileName in 1 KB chunks. The
        // images folder must already exist, or FileOutputStream throws and the error is only
        // printed. Both streams are closed in finally whatever happens.
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            File readFile = new File(subscriptDir + File.separator + key, oldPath);
            if (readFile.exists()) {
                in = new BufferedInputStream(new FileInputStream(readFile));
                out = new BufferedOutputStream(new FileOutputStream(new File(subscriptDir + File.separator + key + File.separator + "images", fileName)));
                byte[] cache = new byte[1024];
                int nRead = 0;
                while ((nRead = in.read(cache)) != -1) {
                    out.write(cache, 0, nRead);
                    out.flush();
                }
                // The source is deleted only after the whole copy loop succeeds. If an IOException
                // occurs, the original file stays in place.
                readFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
