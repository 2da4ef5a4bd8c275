/*
 * Handles CLIENT_RES_BOOKMARK. Each request is turned into a Bookmark for the current account, and
 * then type 0 queries it, type 1 saves it and type 2 deletes it in the local BookmarkDao. Every
 * reply goes to the page callback as {"status":n}, where 2 means bookmarked and 1 means not
 * bookmarked. Saves and deletes also tell the web client that bookmarks changed, and broadcast an
 * intent so that a bookmark list can reload its local data.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.elnoren.mobile.bookmark.Bookmark;
import com.elnoren.mobile.bookmark.dao.BookmarkDao;
import com.elnoren.mobile.downloadcenter.download.DownloadConfig;
import com.elnoren.mobile.login.AccountManager;
import com.fanzhou.ui.WebClient;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源收藏和取消收藏协议
 *
 */
public class BookmarkProtocol extends BaseJsProtocol {
    private Activity hostActivity;
    private BookmarkDao bookmarkStore;
    private WebClient client;

    public BookmarkProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        actionName = "CLIENT_RES_BOOKMARK";
        this.hostActivity = activity;
        this.client = webClient;
        bookmarkStore = new BookmarkDao(activity);
    }

    @Override
    public void handleRequest(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // The bookmark is built before the type is read, so query and delete also need
            // courseId and chapterId to rebuild the same id.
            Bookmark bookmark = buildBookmark(jsonObject);

            // A missing type counts as 0, a status query. Types other than 0, 1 and 2 send nothing
            // back.
            int type = jsonObject.optInt("type");
            if(type == 0) { // 查询收藏状态
                queryBookmarkStatus(bookmark.getId());
            } else if(type == 1) { // 添加收藏
                saveBookmark(bookmark);
            } else if(type == 2) { // 取消收藏
                removeBookmark(bookmark.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @NonNull private Bookmark buildBookmark(JSONObject jsonObject) {
        String courseId = jsonObject.optString("courseId");
        String chapterId = jsonObject.optString("chapterId");
        String courseName = jsonObject.optString("courseName");
        String chapterName = jsonObject.optString("chapterName");
        String content = jsonObject.optString("content");

        long insertTime = System.currentTimeMillis();
        String puid = AccountManager.getInstance(hostActivity).getFanyaUid();

        Bookmark bookmark = new Bookmark();
        bookmark.setChapterId(chapterId);
        bookmark.setChapterName(chapterName);
        bookmark.setCourseId(courseId);
        bookmark.setCourseName(courseName);
        bookmark.setContent(content);
        bookmark.setInsertTime(insertTime);
        bookmark.setPuid(puid);
        // The id is courseId followed by chapterId. For example, course "12" and chapter "7" give
        // "127". Query and delete look bookmarks up by this value.
        bookmark.setId(courseId + chapterId);

        String specialUrl = "file://" + DownloadConfig.courseDownloadDir + courseId + File.separator + "index.html";
        bookmark.setSpecialUrl(specialUrl);

        String chapterUrl = null;
        // When offlineMode is false, the chapter page lies inside the course folder and the type
        // is 3. When it is true, the page lies in the chapter download folder and the type is 4.
        if(!ZhuantiTurnPageAction.offlineMode) {
            chapterUrl = "file://" + DownloadConfig.courseDownloadDir + courseId + File.separator
                    + "chapters" + File.separator + chapterId + File.separator + "course_detail.html";
            bookmark.setType(3);
        } else {
            chapterUrl = "file://" + DownloadConfig.chapterDownloadDir + chapterId + File.separator + "course_detail.html";
            bookmark.setType(4);
        }
        bookmark.setChapterUrl(chapterUrl);
        return bookmark;
    }

    /**
     * 删除收藏
     */
    private void removeBookmark(String id) {
        bookmarkStore.delete(id);
        webClient.onBookmarkChanged();

        // Status 1 tells the page the resource is no longer bookmarked, which matches what a query
        // returns for a missing id.
        sendToJs(getCallbackName(), "{\"status\":1}");
        refreshBookmarkList();
    }

    /**
     * 保存收藏
     */
    private void saveBookmark(Bookmark bookmark) {
        bookmarkStore.save(bookmark);
        webClient.onBookmarkChanged();

        // Status 2 matches what a query returns for a stored id.
        sendToJs(getCallbackName(), "{\"status\":2}");
        refreshBookmarkList();
    }

    /**
     * 查询收藏状态
     */
    private void queryBookmarkStatus(String id) {
        Bookmark queryResult = bookmarkStore.query(id);
        StringBuilder sb = new StringBuilder();
        sb.append("{\"status\":");
        if(queryResult != null) {
            sb.append("2");
        } else {
            sb.append("1");
        }
        sb.append("}");
        sendToJs(getCallbackName(), sb.toString());
    }

    public void refreshBookmarkList() {
        Intent refreshListReceiver = new Intent("com.elnoren.mobile.bookmark.BookmarkListFragment.OnReflsuLocalMarkDataReceiver");
        hostActivity.sendBroadcast(refreshListReceiver);
    }
}
