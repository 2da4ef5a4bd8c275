/*
 * Synchronizes notebooks and notes between the local DAOs and the server in the background, and
 * reports its progress through EventBus. With no parameters it runs a full sync: it fetches and
 * merges the remote notebook list, then fetches note versions and merges them, downloading newer
 * remote notes and uploading locally edited or server-unknown ones. Otherwise params[0] is a tag
 * echoed in every NoteCommitEvent, and params[1]/params[2] select one notebook or note by local id
 * to push. Note uploads are multipart POSTs whose local images are downsampled to JPEG. Images of
 * saved notes are recorded in the image table and then fetched by ImageDownloadRunnable threads.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.note.event.NoteCommitEvent;
import com.elnoren.mobile.note.event.NoteSyncStartedEvent;
import com.elnoren.mobile.note.event.SyncFinishEvent;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.elnoren.mobile.note.db.NoteDao;
import com.elnoren.mobile.note.db.NoteImageDao;
import com.elnoren.mobile.note.ui.CreateNoteFragment;
import com.elnoren.mobile.util.ProgressMultipartEntity;
import com.elnoren.video.log.ErrorLogger;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.BitmapUtils;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteCommitTask extends AsyncTask<String, Void, String> {

    /**
     * Value of params[1] that selects a single note upload; TYPE_COMMIT_NOTEBOOK selects a single
     * notebook instead.
     */
    public static final String TYPE_COMMIT_NOTE = "type_commit_note";
    public static final String TYPE_COMMIT_NOTEBOOK = "type_commit_notebook";
    /**
     * Copied into every NoteCommitEvent so listeners can match a result to the request that caused
     * it; a full sync resets it to empty.
     */
    private String taskTag = "";
    /**
     * Package-private because ImageDownloadRunnable reads it; commit also locks on it, so tasks
     * built with the same Context object run their work one at a time.
     */
    Context context;
    private NoteDao noteDao;
    private NoteBookDao noteBookDao;
    private NoteImageDao noteImageDao;


    public NoteCommitTask(Context context) {
        super();
        this.context = context;
        noteBookDao = NoteBookDao.getInstance(context);
        noteDao = NoteDao.getInstance(context);
        noteImageDao = NoteImageDao.getInstance(context);
    }

    /**
     * Posted sticky so subscribers that register while the sync is running still receive it;
     * showResult removes it once the finish event is out.
     */
    @Override
    protected void onPreExecute() {
        EventBus.getDefault().postSticky(new NoteSyncStartedEvent(System.currentTimeMillis()));
    }

    /**
     * Example: {"t", "type_commit_note", "42"} sets taskTag to "t" and uploads the note with local
     * id 42, while {"t"} alone only sets the tag. Single commits return "true" whatever happened;
     * their real outcome reaches listeners only through NoteCommitEvent.
     */
    protected String commit(String... params) {
        synchronized (context) {
            // Runs before every branch, including single commits.
            noteDao.resetOrphanNotes();
            if (params == null || params.length == 0) {
                taskTag = "";
                return syncAll();
            }
            if (params.length > 0) {
                taskTag = params[0];
            }
            // Both a type and an id are needed; with two parameters nothing is committed.
            if (params.length > 2) {
                if (TYPE_COMMIT_NOTEBOOK.equals(params[1])) {
                    commitNoteBook(params[2]);
                } else if (TYPE_COMMIT_NOTE.equals(params[1])) {
                    commitNote(params[2]);
                }
            }
            return "true";
        }

    }

    @Override
    protected String doInBackground(String... params) {
        return commit(params);
    }

    /**
     * Only the exact string "true" counts as success; "false" from syncAll and null from
     * onCancelled both post a failed SyncFinishEvent. The sticky start event is removed after the
     * finish event is posted.
     */
    protected void showResult(String result) {
        if (EmptyUtils.isEmpty(result)) {
            ErrorLogger.logMessage("结果异常");
        } else {
            ErrorLogger.logMessage(result);
        }
        EventBus.getDefault().post(new SyncFinishEvent(System.currentTimeMillis(), "true".equals(result)));
        EventBus.getDefault().removeStickyEvent(NoteSyncStartedEvent.class);
    }

    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    /**
     * onPostExecute is not called after cancellation, so showResult is called here to post the
     * finish event and remove the sticky start event.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        showResult(null);
    }

    /**
     * Notebooks are fetched and merged before note versions are requested. If a later step fails
     * it returns "false", but notebook changes already merged stay in the database.
     */
    private String syncAll() {
        if (!HttpUtils.isNetworkAvailable(context)) return "false";
        if (TextUtils.isEmpty(ApiUrls.getUserId(context))) return "false";

        List<NoteBook> noteBooks = new ArrayList<>();
        if (!fetchNoteBooks(noteBooks)) return "false";
        mergeNoteBooks(noteBooks);
        List<NoteVersion> noteVersions = new ArrayList<>();
        if (!fetchNoteVersions(noteVersions)) return "false";
        mergeNoteVersions(noteVersions);

        return "true";
    }

    /**
     * Remote versions are matched to local notes by cid. Each matched local note is removed from
     * localList, so afterwards the list holds only notes the server did not report, and those are
     * uploaded. The removal is followed at once by break, so the loop never continues over the
     * modified list.
     */
    private void mergeNoteVersions(List<NoteVersion> noteVersions) {
        List<Note> localList = noteDao.getAllNotes();
        for (NoteVersion version : noteVersions) {
            boolean finded = false;
            if (localList != null) {
                for (Note note : localList) {
                    if (note.getCid().equals(version.getNoteCid())) {
                        resolveNoteConflict(version, note);
                        finded = true;
                        localList.remove(note);
                        break;
                    }
                }
            }
            if (!finded) {
                resolveNoteConflict(version, null);
            }
        }
        for (Note note : localList) {
            uploadNote(note);
        }
    }

    /**
     * Without a local copy the server note is downloaded. An unedited local note (edit status 0)
     * is replaced only when the server version is strictly higher, e.g. remote 5 over local 3, but
     * not at equal versions. An edited note is uploaded instead. After that, if the local content
     * still has an image without a URL, the server copy is fetched and saved under the local cid.
     */
    private void resolveNoteConflict(NoteVersion version, Note note) {
        if (note == null) {
            //下载远程数据
            Note remoteNote = fetchNote(version.getNoteCid());
            saveNote(remoteNote);
        } else {
            if (note.getEditStatus() == 0) {
                if (version.getVersion() > note.getVersion()) {
                    Note latestNote = fetchNote(version.getNoteCid());
                    if (latestNote == null) {
                        // Returning here skips the image check below when the newer copy could not
                        // be fetched.
                        return;
                    }
                    saveNote(latestNote);
                }
            } else {
                uploadNote(note);
            }
            if (hasUndownloadedImage(note)) {
                Note remoteNote = fetchNote(version.getNoteCid());
                if (remoteNote != null) {
                    remoteNote.setCid(note.getCid());
                    saveNote(remoteNote);
                }
            }
        }
    }

    /**
     * Null results of fetchNote are ignored; a saved note's images are queued for download right
     * after the upsert.
     */
    private void saveNote(Note remoteNote) {
        if (remoteNote != null) {
            noteDao.upsertNote(remoteNote);
            downloadNoteImages(remoteNote);
        }
    }


    /**
     * Same matching scheme as mergeNoteVersions, by cid: remote books missing locally are saved,
     * and local books the server did not list are pushed with syncNoteBook.
     */
    private void mergeNoteBooks(List<NoteBook> noteBooks) {
        List<NoteBook> localList = noteBookDao.listUserNoteBooks();
        for (NoteBook remoteBook : noteBooks) {
            boolean finded = false;
            if (localList != null) {
                for (NoteBook localBook : localList) {
                    if (localBook.getCid().equals(remoteBook.getCid())) {
                        resolveNoteBookConflict(remoteBook, localBook);
                        finded = true;
                        localList.remove(localBook);
                        break;
                    }
                }
            }
            if (!finded) {
                resolveNoteBookConflict(remoteBook, null);
            }
        }

        for (NoteBook localBook : localList) {
            syncNoteBook(localBook);
        }
    }

    /**
     * A remote notebook overwrites the local one only when the local one is unedited and the
     * remote version is strictly higher; the local cid is kept on the saved copy. Edited local
     * books are pushed instead.
     */
    private void resolveNoteBookConflict(NoteBook remoteBook, NoteBook localBook) {
        if (remoteBook == null) return;
        if (localBook == null) {
            noteBookDao.saveNoteBook(remoteBook);
        } else {
            if (localBook.getEditStatus() == 0) {
                if (remoteBook.getVersion() > localBook.getVersion()) {
                    remoteBook.setCid(localBook.getCid());
                    noteBookDao.saveNoteBook(remoteBook);
                }
            } else {
                syncNoteBook(localBook);
            }
        }
    }

    /**
     * Fills noteVersions and returns true only when the body is non-empty, "result" is non-zero
     * and "data" parses as a TListData. A null list inside data still returns true with an empty
     * list, so the merge then uploads every local note.
     */
    private boolean fetchNoteVersions(List<NoteVersion> noteVersions) {
        noteVersions.clear();
        String url = ApiUrls.getNotesVersion(context);
        String result = HttpUtils.getResponseString(url);
        if (TextUtils.isEmpty(result)) return false;
        try {
            JSONObject root = new JSONObject(result);
            int success = root.optInt("result", 0);
            if (success == 0) return false;
            // Gson needs the full generic type; without the NoteVersion argument the list elements
            // would not be deserialized as NoteVersion objects.
            ParameterizedType type = newParameterizedType(TListData.class, NoteVersion.class);

            TListData<NoteVersion> data = new Gson().fromJson(root.optString("data"), type);
            if (data == null) {
                return false;
            }
            List<NoteVersion> list = data.getList();
            if (list != null) {
                noteVersions.addAll(list);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null on an empty body, a zero "result" or a parse error. Unlike the list calls, this
     * response carries the note in the "msg" field.
     */
    private Note fetchNote(String noteCid) {
        String url = ApiUrls.getNote(context, noteCid);
        String result = HttpUtils.getResponseString(url);
        if (TextUtils.isEmpty(result)) return null;
        try {
            JSONObject root = new JSONObject(result);
            int success = root.optInt("result", 0);
            if (success == 0) return null;

            return new Gson().fromJson(root.optString("msg"), Note.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same response contract as fetchNoteVersions, with the notebook list under "data".
     */
    private boolean fetchNoteBooks(List<NoteBook> noteBooks) {
        noteBooks.clear();
        String url = ApiUrls.getNotebookList(context);
        String result = HttpUtils.getResponseString(url);
        if (TextUtils.isEmpty(result)) return false;
        try {
            JSONObject root = new JSONObject(result);
            int success = root.optInt("result", 0);
            if (success == 0) return false;
            ParameterizedType type = newParameterizedType(TListData.class, NoteBook.class);

            TListData<NoteBook> data = new Gson().fromJson(root.optString("data"), type);
            if (data == null) {
                return false;
            }

            List<NoteBook> list = data.getList();
            if (list != null) {
                noteBooks.addAll(list);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends every notebook field as part of the request URL, and edit status 2 as the deletion
     * flag. With result 1, an empty action stores the server's version and updateTime on the local
     * book, "update" saves the server's copy, and "delete" removes the local book. An empty
     * response returns without posting any event.
     */
    private void syncNoteBook(NoteBook noteBook) {

        String url = ApiUrls.uploadNotebook(context
                , noteBook.getCid()
                , noteBook.getName()
                , noteBook.getPcid()
                , noteBook.getOpenedState()
                , noteBook.getFriendsGroupId()
                , noteBook.getTop()
                , noteBook.getSort()
                , noteBook.getEditStatus() == 2
                , noteBook.getVersion());


        String content = HttpUtils.getResponseString(url);
        if (TextUtils.isEmpty(content)) return;
        boolean success = true;
        try {
            JSONObject object = new JSONObject(content);
            int result = object.optInt("result", 0);
            if (result == 1) {
                JSONObject data = object.optJSONObject("data");
                String action = data.optString("action");
                if (TextUtils.isEmpty(action)) {
                    int version = data.optJSONObject("notebook").optInt("version");
                    long updateTime = data.optJSONObject("notebook").optLong("updateTime");
                    noteBook.setVersion(version);
                    noteBook.setUpdateTime(updateTime);
                    noteBookDao.saveNoteBook(noteBook);
                } else if ("update".equals(action)) {
                    NoteBook remoteNoteBook = new Gson().fromJson(data.optString("notebook"), NoteBook.class);
                    if (remoteNoteBook != null && !TextUtils.isEmpty(remoteNoteBook.getCid())) {
                        noteBookDao.saveNoteBook(remoteNoteBook);
                    }
                } else if ("delete".equals(action)) {
                    noteBookDao.deleteNoteBook(noteBook);
                }
            } else {
                success = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }
        EventBus.getDefault().post(new NoteCommitEvent(taskTag, success));
    }

    /**
     * Unedited notebooks have nothing to push, so a failed commit event is posted at once.
     */
    private void commitNoteBook(String localId) {
        NoteBook book = noteBookDao.getNoteBookByLocalId(localId);
        if (book.getEditStatus() == 0) {
            EventBus.getDefault().post(new NoteCommitEvent(taskTag, false));
            return;
        }
        syncNoteBook(book);
    }

    /**
     * A missing or unedited note posts a failed commit event without any network call.
     */
    private void commitNote(String localId) {
        Note note = noteDao.getNote(localId);
        if (note == null) {
            EventBus.getDefault().post(new NoteCommitEvent(taskTag, false));
            return;
        }
        if (note.getEditStatus() == 0) {
            EventBus.getDefault().post(new NoteCommitEvent(taskTag, false));
            return;
        }
        uploadNote(note);
    }

    /**
     * Edit status 5 posts a failed event. A note whose cid equals CreateNoteFragment.sNoteCid
     * returns without posting any event. Otherwise the note goes up as a multipart POST.
     * Identifiers, version, delete flag, top and sort go into the URL query, while title, content
     * and attachment go in the body.
     */
    private void uploadNote(Note note) {
        boolean success = false;
        if (note.getEditStatus() == 5) {
            EventBus.getDefault().post(new NoteCommitEvent(taskTag, false));
            return;
        }
        String cid = note.getCid();
        if (cid.equals(CreateNoteFragment.sNoteCid)) {
            return;
        }
        String uid = ApiUrls.getUserId(context);
        String notebookCid = note.getNotebookCid();
        String title = note.getTitle();
        String content = note.getContent();
        int top = note.getTop();
        // Parses the note's content to list the images it references.
        ContentItems contentItems = new ContentItems(context);
        contentItems.setContentText(note.getContent());
        List<NoteImage> imageList = contentItems.getNoteImages();

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams p = httpClient.getParams();
        // Connect timeout 18 s and socket read timeout 30 s, in milliseconds.
        HttpConnectionParams.setConnectionTimeout(p, 18000);
        HttpConnectionParams.setSoTimeout(p, 30000);
        HttpProtocolParams.setUserAgent(p, HttpUtils.USER_AGENT);
        BasicHttpContext localContext = new BasicHttpContext();
        String path = ApiUrls.uploadNoteUrl();
        // adding post request body with http multipart post.
        ProgressMultipartEntity entity = new ProgressMultipartEntity(new UploadProgressListener(this));

        List<String> keys = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();

        if (!EmptyUtils.isEmpty(uid)) {
            keys.add("uid");
            values.add(uid);
        }
        if (!EmptyUtils.isEmpty(cid)) {
            keys.add("cid");
            values.add(cid);
        }
        keys.add("version");
        values.add("" + note.getVersion());
        if (!EmptyUtils.isEmpty(notebookCid)) {
            keys.add("notebookCid");
            values.add(notebookCid);
        } else {
            // notebookCid is always sent, as an empty string when absent.
            keys.add("notebookCid");
            values.add("");
        }
        if (!EmptyUtils.isEmpty(title)) {
            entity.addPart("title", toTextBody(title));
        } else {
            entity.addPart("title", toTextBody(""));
        }
        if (!EmptyUtils.isEmpty(content)) {
            entity.addPart("content", toTextBody(content));
        } else {
            entity.addPart("content", toTextBody(""));
        }
        if (note.getAttachment() != null) {
            entity.addPart("attachment", toTextBody(new Gson().toJson(note.getAttachment())));
        } else {
            entity.addPart("attachment", toTextBody(""));
        }

        keys.add("delete");
        // Edit status 2 is sent as delete=1; every other status is sent as 0.
        values.add(note.getEditStatus() == 2 ? "1" : "0");
        keys.add("top");
        values.add("" + top);
        keys.add("sort");
        values.add("" + note.getSort());
        String[] strArray = keys.toArray(new String[keys.size()]);
        Object[] objArray = values.toArray(new Object[values.size()]);
        String url = path + AvatarLoader.buildQuery(strArray, objArray);
        HttpPost httpPost = new HttpPost(url);

        try {
            // Uses the cookies stored for this URL in the WebView cookie store, so the request
            // carries the same session as the web views.
            httpPost.addHeader("Cookie", CookieManager.getInstance().getCookie(url));
            List<NoteImage> unEditedImageList = new ArrayList<>();
            // Images that already have a URL are sent as one JSON map from code to URL in
            // files_url; the rest are queued for upload as files. Example: one image with a URL
            // and one without gives files_url {code1: url1} plus one files part.
            if (imageList != null && imageList.size() > 0) {
                JSONObject unUploadImages = new JSONObject();
                for (NoteImage img : imageList) {

                    if (TextUtils.isEmpty(img.getImgUrl())) {
                        unEditedImageList.add(img);
                    } else {
                        unUploadImages.put(img.getCode(), img.getImgUrl());
                    }
                }
                entity.addPart("files_url", toTextBody(unUploadImages.toString()));
            }

            int fileLen = 0;
            while (unEditedImageList.size() > 0) {
                NoteImage img = unEditedImageList.get(0);
                unEditedImageList.remove(0);
                String code = img.getCode();
                // Images with neither a URL nor a local path are left out of the upload.
                if (TextUtils.isEmpty(img.getLocalPath())) {
                    continue;
                }
                // The file part is named by the image code, and it is null when the bitmap cannot
                // be decoded, in which case the image is not sent.
                ContentBody part = toImageBody(code, img.getLocalPath());
                if (part != null) {
                    entity.addPart("files", part);
                    fileLen++;
                }
            }

            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost, localContext);
            int responseStatus = response.getStatusLine().getStatusCode();
            if (responseStatus == 200) {
                String responseText = EntityUtils.toString(response.getEntity());
                // An empty body returns without posting a NoteCommitEvent; the finally block still
                // shuts the client down.
                if (TextUtils.isEmpty(responseText)) return;
                JSONObject object = new JSONObject(responseText);
                int result = object.optInt("result", 0);
                // Any result of 1 counts as success, whichever action follows. The actions are
                // handled as in syncNoteBook, except that the empty action also starts downloads
                // for the images the server lists.
                if (result == 1) {
                    JSONObject data = object.optJSONObject("data");
                    String action = data.optString("action");
                    if (TextUtils.isEmpty(action)) {
                        int version = data.optInt("version");
                        long updateTime = data.optLong("updateTime");
                        note.setVersion(version);
                        note.setUpdateTime(updateTime);
                        downloadImages(data.optJSONArray("imgs"));
                        noteDao.upsertNote(note);
                    } else if ("update".equals(action)) {
                        Note remoteNote = new Gson().fromJson(data.optString("note"), Note.class);
                        if (remoteNote != null && !TextUtils.isEmpty(remoteNote.getCid())) {
                            saveNote(remoteNote);
                        }
                    } else if ("delete".equals(action)) {
                        noteDao.deleteNote(note);
                    }
                    success = true;
                } else {
                    success = false;
                }
            } else if (responseStatus != 200) {
                ErrorLogger.log(getClass().toString(), "url:" + url + " status:" + response.getStatusLine());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // Aborting releases the connection held by the failed request.
            httpPost.abort();
        } catch (IOException e) {
            e.printStackTrace();
            // 网络连接失败
            httpPost.abort();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the early return for an empty body.
            httpClient.getConnectionManager().shutdown();
        }
        EventBus.getDefault().post(new NoteCommitEvent(taskTag, success));
    }

    /**
     * Every entry is first recorded by cacheImage, and downloads start only after the whole array
     * has been processed; entries already on disk are skipped.
     */
    private void downloadImages(JSONArray imgs) {
        if (imgs == null || imgs.length() == 0) return;
        List<NoteImage> noteImages = new ArrayList<>();
        for (int i = 0; i < imgs.length(); i++) {
            JSONObject object = imgs.optJSONObject(i);
            NoteImage img = new Gson().fromJson(object.toString(), NoteImage.class);
            img = cacheImage(img);
            if (img != null) {
                noteImages.add(img);
            }
        }
        for (NoteImage image : noteImages) {
            startImageDownload(image);
        }
    }

    /**
     * Builds the generic type passed to Gson, e.g. TListData of NoteBook.
     */
    static ParameterizedType newParameterizedType(Class<?> rawType, Type... typeArguments) {
        return new ParameterizedTypeImpl(typeArguments, rawType);
    }

    /**
     * True when any image in the note's content has no URL yet, meaning it exists only locally.
     */
    public boolean hasUndownloadedImage(Note note) {
        List<NoteImage> imgs = note.getAllImgsFromContent(context);
        if (imgs != null) {
            for (NoteImage img : imgs) {
                if (TextUtils.isEmpty(img.getImgUrl())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the note's image list (getImgs), not the images parsed from its content. Downloads
     * start after all images are recorded.
     */
    public void downloadNoteImages(Note note) {
        if (note == null) return;
        List<NoteImage> images = note.getImgs();
        if (images != null) {
            List<NoteImage> cacheImgs = new ArrayList<>();
            for (NoteImage image : images) {
                image = cacheImage(image);
                if (image != null) {
                    cacheImgs.add(image);
                }
            }
            for (NoteImage image : cacheImgs) {
                startImageDownload(image);
            }
        }
    }


    /**
     * Records the image in the image table and returns it only when a download is still needed;
     * otherwise returns null. A known code with a new URL keeps the old local path under the new
     * URL, while the same URL reuses the stored record. In either case an existing file at that
     * path returns null. Otherwise the path derived from the URL is stored, and the image is
     * returned only if no file exists there yet.
     */
    private NoteImage cacheImage(NoteImage image) {
        if (image == null || TextUtils.isEmpty(image.getCode())) return null;
        NoteImage dbImage = noteImageDao.getNoteImageByCode(image.getCode());
        if (dbImage != null) {
            if (!image.getImgUrl().equals(dbImage.getImgUrl())) {
                image.setLocalPath(dbImage.getLocalPath());
                noteImageDao.saveNoteImage(image);
            } else {
                image = dbImage;
            }
            String localPath = image.getLocalPath();
            if (!TextUtils.isEmpty(localPath)) {
                File file = new File(localPath);
                if (file.isFile()) {
                    return null;
                }
            }
        }
        String localPath = FileNameUtils.getLocalImagePath(image.getImgUrl());
        image.setLocalPath(localPath);
        File localFile = new File(localPath);
        noteImageDao.saveNoteImage(image);
        if (localFile.isFile()) {
            return null;
        }
        return image;
    }

    /**
     * One plain thread per image, not joined, so SyncFinishEvent can be posted while downloads are
     * still running.
     */
    private void startImageDownload(NoteImage image) {
        ImageDownloadRunnable task = new ImageDownloadRunnable(this, image);
        new Thread(task).start();
    }

    /**
     * UTF-8 is a charset every Java platform must support.
     */
    private ContentBody toTextBody(final String value) {
        ContentBody body = null;
        try {
            body = new StringBody(value, Charset.forName("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Returns null when decoding fails or runs out of memory. Otherwise the image is decoded with
     * sampling, resized so its shorter side is at most MAX_IMAGE_SIZE, then JPEG-compressed; the
     * bitmap is recycled once its bytes are copied.
     */
    private ContentBody toImageBody(String name, String path) {
        ByteArrayBody body = null;
        Bitmap bitmap;
        try {
            bitmap = decodeSampledBitmap(path);
        } catch (OutOfMemoryError e) {
            ErrorLogger.log("TopicUploadTask", "out of memory");
            System.gc();
            return body;
        }

        bitmap = scaleBitmap(bitmap);
        if (bitmap != null) {
            ByteArrayOutputStream baos = compressToJpeg(bitmap);
            body = new ByteArrayBody(baos.toByteArray(), name);
            bitmap.recycle();
            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.gc();
        }

        return body;
    }

    /**
     * Limit in pixels for the shorter side of uploaded images.
     */
    private static final int MAX_IMAGE_SIZE = 1080;

    /**
     * First reads only the bounds, then decodes with an integer sample size taken from the shorter
     * side. Example: 4000x3000 has shorter side 3000, so the factor is 3000/1080 = 2, giving about
     * 2000x1500. A shorter side from 1081 to 2159 gives factor 1, so no sampling; scaleBitmap does
     * the rest.
     */
    public Bitmap decodeSampledBitmap(String path) {
        int scaleFactor = 1;
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmOptions);
        // Get the dimensions of the image
        int imageWidth = bmOptions.outWidth;
        int imageHeight = bmOptions.outHeight;

        // When height is at least the width, the width is the shorter side.
        if (imageHeight < imageWidth) {
            if (imageHeight > MAX_IMAGE_SIZE) {
                scaleFactor = imageHeight / MAX_IMAGE_SIZE;
            }
        } else {
            if (imageWidth > MAX_IMAGE_SIZE) {
                scaleFactor = imageWidth / MAX_IMAGE_SIZE;
            }
        }
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        bmOptions.inInputShareable = true;
        return BitmapFactory.decodeFile(path, bmOptions);
    }

    /**
     * Finishes the reduction from decodeSampledBitmap. Example: a 2000x1500 bitmap is scaled by
     * height to 1080, and a bitmap whose shorter side is already at most 1080 is returned
     * unchanged.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (height < width) {
            if (height > MAX_IMAGE_SIZE) {
                bitmap = BitmapUtils.scaleByHeight(bitmap, MAX_IMAGE_SIZE);
            }
        } else {
            if (width > MAX_IMAGE_SIZE) {
                bitmap = BitmapUtils.scaleByWidth(bitmap, MAX_IMAGE_SIZE);
            }
        }

        return bitmap;
    }

    private ByteArrayOutputStream compressToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 60 on the 0 to 100 scale.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        return baos;
    }

}
