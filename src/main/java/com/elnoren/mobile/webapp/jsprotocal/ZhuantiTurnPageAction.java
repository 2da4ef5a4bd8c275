/*
 * Opens a locally stored topic page for ZHUANTI_TURN_PAGE. When the static offlineMode flag is
 * set, the url is resolved under DownloadConfig.UNZIP_DIR by course id; otherwise it is resolved
 * under DownloadConfig.BASE_DIR. Each candidate path must stay inside its base directory. If an
 * offline page is not unpacked yet but its download has finished, unzipPackage unpacks it through
 * UnzipCallback, which then calls extractImages and loadLocalPage. A failed unzip leads through
 * showUnzipFailedDialog and UnzipRetryListener back to unzipPackage.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.R;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.downloadcenter.download.DownloadConfig;
import com.elnoren.mobile.downloadcenter.download.DownloadManager;
import com.elnoren.mobile.downloadcenter.download.DownloadState;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.util.ZipUtil;
import com.elnoren.mobile.webapp.ui.WebAppViewerCallback;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.ToastUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuantiTurnPageAction extends BaseJsProtocol {

    private static final int MODE_ZERO = 0;
    private static final int MODE_ONE = 1;
    private static final String COURSE_DETAIL_PAGE = "/course_detail.html";
    private static final String CHAPTERS_PATH = "/chapters/";
    /**
     * Static, so one value governs every instance in the process.
     */
    public static boolean offlineMode = false;
    private DownloadManager downloadManager;
    private Activity activity;
    private WebClient webClient;
    private WebAppViewerFragment viewerFragment;

    public ZhuantiTurnPageAction(Activity context, WebClient webClient, WebAppViewerFragment viewerFragment) {
        super(context, webClient);
        protocolName = "ZHUANTI_TURN_PAGE";
        activity = context;
        this.webClient = webClient;
        this.viewerFragment = viewerFragment;

    }


    @Override
    public void handleMessage(String json) {
        String url = null;
        // The default title, used when the request has no title.
        String title = activity.getString(R.string.downloadres_chapterDownload_notKnow);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getInt throws when type is absent or not a number, which leaves url null so the
            // request is ignored.
            jsonObject.getInt("type");
            url = jsonObject.getString("url");
            // The url arrives URL-encoded; decoding turns %2F back into "/" before the path
            // markers are searched for.
            url = URLDecoder.decode(url, "utf-8");
            // If only the title fails, url is already set and the default title stays.
            title = jsonObject.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(url != null){
            if (offlineMode) {
                // Offline urls are expected as .../chapters/<courseId>/course_detail.html. For
                // example, ".../chapters/123/course_detail.html" gives courseId "123" and filePath
                // UNZIP_DIR + "123/course_detail.html". If the markers are missing or out of
                // order, the request is dropped.
                int beginIndex = url.indexOf(CHAPTERS_PATH);
                int endIndex = url.indexOf(COURSE_DETAIL_PAGE);
                // The check endIndex < beginIndex + CHAPTERS_PATH.length() catches both a missing
                // course_detail.html (index -1) and one that comes before /chapters/.
                if (beginIndex < 0 || endIndex < beginIndex + CHAPTERS_PATH.length()) {
                    return;
                }
                String courseId = url.substring(beginIndex + CHAPTERS_PATH.length(),endIndex);
                downloadManager = DownloadManager.getInstance(activity);
                DownloadTask task = downloadManager.getTask(courseId);
                String filePath = DownloadConfig.UNZIP_DIR + url.substring(beginIndex+CHAPTERS_PATH.length());
                // Both paths are canonicalized first, so a course id such as "../x" that climbs
                // out of UNZIP_DIR ends the request here.
                if (!isWithinDir(DownloadConfig.UNZIP_DIR, filePath)
                        || !isWithinDir(DownloadConfig.UNZIP_DIR, DownloadConfig.UNZIP_DIR + File.separator + courseId)) {
                    return;
                }
                File file = new File(filePath);
                // An unpacked page loads at once; otherwise the download task decides. If the task
                // is finished and its zip is present, the zip is unzipped; if finished without the
                // zip, nothing happens; if unfinished or missing, a toast is shown.
                if(file.exists()){
                    loadLocalPage(DownloadConfig.UNZIP_DIR + File.separator + courseId + File.separator
                            + "course_detail.html", title);
                }else{
                    if (task != null){
                        if (task.getDownloadState() == DownloadState.FINISHED){
                            // The zip path is the task's file path joined directly to its file
                            // name, with no separator added.
                            String zipPath = task.getFilePath() + task.getFileName();
                            if (new File(zipPath).exists()){
                                unzipPackage(zipPath,courseId,title);
                            }
                        }else{
                            ToastUtils.showText(activity, activity.getString(R.string.downloadres_chapterDownload_thetaskisexist));
                        }
                    }else{
                        ToastUtils.showText(activity, activity.getString(R.string.downloadres_chapterDownload_thetasknotexit));
                    }
                }
            }else{
                // Online urls are appended directly to BASE_DIR and loaded only if the result
                // stays inside it.
                String localPath = DownloadConfig.BASE_DIR + url;
                if (isWithinDir(DownloadConfig.BASE_DIR, localPath)) {
                    loadLocalPage(localPath, title);
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator appended to
     * base stops a sibling such as /data/app2 from matching the base /data/app. Any IOException
     * counts as outside.
     */
    private static boolean isWithinDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

     /**
      * The dialog cannot be cancelled; UnzipCallback shows it on start and dismisses it on success
      * or error. Nothing is started when the zip file is missing.
      */
     void unzipPackage(String zipPath,String courseId,String title){
        ZipUtil zipUtil = new ZipUtil();
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitle("提示");
        confirmDialog.setMessage("专题包正在解压，请耐心等待");
        confirmDialog.setCancelable(false);
        zipUtil.setZipCallback(new UnzipCallback(this, confirmDialog, courseId, title, zipPath));
        File zipFile = new File(zipPath);
        if (zipFile.exists()){
            zipUtil.unzip(zipFile, DownloadConfig.UNZIP_DIR, "ZIP_PASSWORD_PLACEHOLDER", true);
        }
    }

    final void loadLocalPage(String filePath, String title) {
        String completePath = "file://" + filePath;
        webClient.loadUrl(completePath);
        webClient.setTitle(title);
        if(viewerFragment instanceof WebAppViewerCallback){
            ((WebAppViewerCallback) viewerFragment).onTitleChanged(title);
        }

    }

    /**
     * Choosing OK retries through UnzipRetryListener with the same arguments; the Cancel button
     * has no listener.
     */
    final void showUnzipFailedDialog(String zipPath,String courseId,String title){
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage("专题解压失败，请重新点击进行解压！");
        confirmDialog
                .setPositiveButton("确定", new UnzipRetryListener(this, zipPath, courseId, title))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Looks in UNZIP_DIR + courseId for the first entry whose name contains the literal text
     * "images\". It copies that entry into images/ under the name after the 7-character prefix, so
     * "images\a.png" becomes images/a.png. Only that first match is handled before the loop
     * breaks.
     */
    final void extractImages(String courseId){
        File courseFile = new File(DownloadConfig.UNZIP_DIR + courseId);
        if (courseFile.exists()){
            File[] files = courseFile.listFiles();
            if (files != null){
                for (File file : files) {
                    String fileName = file.getName();
                    if (fileName.contains("images\\")){
                        String image = fileName.substring(7);
                        copyImageFile(image, fileName, courseId);
                        break; // 获取到images目录，跳出循环
                    }
                }
            }
        }
    }
    private void copyImageFile(String image, String fileName, String courseId) {
        // The source is the flat file inside the course directory; the destination is the same
        // course directory with images/ added.
        File src = new File(DownloadConfig.UNZIP_DIR + File.separator + courseId, fileName);
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        if (!src.exists()) {
            return;
        }
        try {
            inputStream = new BufferedInputStream(new FileInputStream(src));
            File desFolder = new File(DownloadConfig.UNZIP_DIR + File.separator + courseId + File.separator + "images");
            File desFile = new File(desFolder, image);
            outputStream = new BufferedOutputStream(new FileOutputStream(desFile));
            byte[] buffer = new byte[1024];
            int n;
            // Copies in 1 KB chunks until read returns -1 at the end of the file.
            while ((n = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);
                outputStream.flush();
            }
            // The flat source is deleted only after the whole copy succeeds; on an IOException it
            // stays in place.
            src.delete();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
