/*
 * Collects attachments for a reply to a notice and submits the reply as soon as each picker
 * returns. Every on* callback first copies the editor's title, content, mentions, images and
 * attachments into fields, then opens one picker or starts a loader. onActivityResult or the
 * loader callback turns what comes back into Attachment objects, merges them into the stored list
 * through addAttachments, and calls submitReply with the stored fields. getTargetId builds the
 * post URL for either an edit or a new reply, and onRedPacketReceived links a red packet to the
 * reply after it is posted.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.elnoren.mobile.R;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.ui.RedPacketFragment;
import com.elnoren.mobile.chat.ui.SelectChatFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.fanya.ui.FanYaWebAppActivity;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.group.ReplyResult;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.GroupSelectorActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.RedpacketAttchResult;
import com.elnoren.mobile.note.ui.AbstractReplyActivity;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.util.AppPaths;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.task.JsonTask;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draft state lives in fields between opening a picker and handling its result, so those fields
 * must be filled before any picker is started.
 */
public class NoticeReplyEditorActivity extends AbstractReplyActivity {

    /**
     * Request codes for startActivityForResult and startFragmentForResult. onActivityResult
     * branches on them, so each must stay distinct.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 0xffe4;
    private static final int REQUEST_ALBUM = 0xffe5;
    private static final int REQUEST_NOTE = 0xffe6;
    private static final int REQUEST_RESOURCE = 0xffe7;
    private static final int REQUEST_WEBAPP = 0xffe8;
    private static final int REQUEST_REDPACKET = 0xffe9;
    private static final int REQUEST_GROUP = 0xffea;
    private static final int REQUEST_ATTACHMENT = 0xffeb;

    /**
     * Loader manager and id for the attachment API request. startApiLoader and
     * ReplyLoaderCallbacks.deliverResult both use this id, so they must agree on it.
     */
    private LoaderManager loaderManager3;
    private static final int LOADER_ID3 = 0xee01;
    /**
     * Draft fields set by applyDraft and read back when submitReply runs after a picker returns.
     */
    private List<AtToInfo> atList;
    private String title;
    private String content;
    /**
     * Camera output file, kept in a field so the REQUEST_CAPTURE_IMAGE result can add its path to
     * images.
     */
    private File photoFile;
    private String photoFileName;
    /**
     * Passed to AlbumActivity as imgMaxSize to cap how many images can be selected.
     */
    private int imageMaxCount = 9;
    private NoticeInfo notice;
    private int imageCount;
    private ArrayList<Attachment> attachments = new ArrayList<Attachment>();
    private ArrayList<ImageItem> images = new ArrayList<ImageItem>();

    /**
     * Returns true only when a noticeInfo parcelable is present. In that case draftKey becomes
     * "notice_" plus the notice id, so notice 42 gives "notice_42". Without a notice the result is
     * false and no draftKey is set.
     */
    @Override
    protected boolean readArguments(Bundle arguments) {
        super.readArguments(arguments);
        notice = arguments.getParcelable("noticeInfo");
        sourceType = CommonConstants.SOURCE_TYPE_NOTICE;
        // The loader manager is fetched here, before any callback can reach startApiLoader, which
        // depends on it.
        loaderManager3 = getSupportLoaderManager();
        boolean result = false;
        if (notice != null) {
            result = true;
            draftKey = "notice_" + notice.getId();
        }
        return result;
    }

    /**
     * Builds the reply URL from query pairs. Editing sends replyId, uid and maxW and uses the edit
     * URL. A new reply sends noticeId and uid, adds maxW only when imageWidth > 0, adds flagInfo
     * only when it is non-empty, and adds replyId only when answering a parent reply. Example:
     * notice 5, user 7, width 0, no flag and no parent give only noticeId=5 and uid=7.
     */
    @Override
    protected String getTargetId() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The uuid is created lazily on the first call and then reused, so repeated calls within
        // one activity instance share the same value.
        if (uuid == null) {
            uuid = UUID.randomUUID();
        }
        String url;
        if (isEditing()) {
            params.add(new BasicNameValuePair("replyId", editReply.getId() + ""));
            params.add(new BasicNameValuePair("uid", String.valueOf(user.getId())));
            // On the edit path maxW is sent even when imageWidth is 0, unlike the new-reply path
            // below.
            params.add(new BasicNameValuePair("maxW", imageWidth + ""));
            url = ApiUrls.getEditReplyUrl(params);
        } else {
            params.add(new BasicNameValuePair("noticeId", String.valueOf(notice.getId())));
            params.add(new BasicNameValuePair("uid", String.valueOf(user.getId())));
            if (imageWidth > 0) {
                params.add(new BasicNameValuePair("maxW", imageWidth + ""));
            }
            if (!StringUtils.isEmpty(flagInfo)) {
                params.add(new BasicNameValuePair("flagInfo", flagInfo));
            }
            if (parentReply != null) {
                params.add(new BasicNameValuePair("replyId", String.valueOf(parentReply.getId())));
            }
            url = ApiUrls.getNoticeReplyUrl(params);
        }
        return url;
    }

    @Override
    protected String getDefaultTitle() {
        return "通知";
    }

    /**
     * Links a red packet to the reply that was just posted. The notice id and the title from
     * buildTitle identify the source, and the reply id and its updated text identify the reply.
     * The request runs asynchronously on EXECUTOR, and a JSONException only gets logged, so no
     * request is sent in that case.
     */
    @Override
    protected void onRedPacketReceived(AttRedPacket packet, ReplyResult result) {
        RedPaperParam redPacketParam = new RedPaperParam();
        redPacketParam.setSid("" + notice.getId());
        redPacketParam.setName(buildTitle(notice));
        redPacketParam.setStype("8");
        redPacketParam.setSid3("" + result.getReplyId());
        redPacketParam.setName3(result.getUpdateText());
        JSONArray array = new JSONArray();
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", packet.getId());
            // The parameters are serialised by Gson into a JSON string that is stored as the value
            // of "attachs", not as a nested object.
            obj.put("attachs", new com.google.gson.Gson().toJson(redPacketParam));
            array.put(obj);
            String url = ApiUrls.getRedPacketAttachUrl();
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("redpacketAttach", array.toString()));
            JsonTask<RedpacketAttchResult> task = new JsonTask<RedpacketAttchResult>(getApplicationContext(), url, pairs,
                    RedpacketAttchResult.class, new RedpacketAttachCallback(this));
            task.executeOnExecutor(EXECUTOR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each on* callback follows the same two steps. It stores the draft, then launches one picker;
     * the matching onActivityResult branch later submits with the stored values. Here the "picker"
     * is the camera capture started by showDiscardDialog.
     */
    @Override
    public void onTakePhoto(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images,
                  List<Attachment> attachments) {
        applyDraft(title, content, atInfos, images, attachments);
        showDiscardDialog();
    }

    @Override
    public void onChooseAlbum(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images,
                  List<Attachment> attachments) {
        applyDraft(title, content, atInfos, images, attachments);
        pickFromAlbum();
    }

    @Override
    public void onChooseNote(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images,
                  List<Attachment> attachments) {
        applyDraft(title, content, atInfos, images, attachments);
        chooseNotes();
    }

    @Override
    public void onChooseResource(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images,
                  List<Attachment> attachments) {
        applyDraft(title, content, atInfos, images, attachments);
        chooseResources();
    }

    @Override
    public void onChooseFanYaApp(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images,
                  List<Attachment> attachments) {
        applyDraft(title, content, atInfos, images, attachments);
        openFanYaPicker();
    }

    @Override
    public void onChooseApiAttachment(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images,
                  List<Attachment> attachments) {
        applyDraft(title, content, atInfos, images, attachments);
        startApiLoader();
    }

    @Override
    public void onChooseWebApp(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images,
                  List<Attachment> attachments) {
        applyDraft(title, content, atInfos, images, attachments);
        openWebAppPicker();
    }

    @Override
    public void onChooseRedPacket(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images,
                  List<Attachment> attachments) {
        applyDraft(title, content, atInfos, images, attachments);
        chooseRedPackets();
    }

    @Override
    public void onChooseGroup(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images,
                  List<Attachment> attachments) {
        applyDraft(title, content, atInfos, images, attachments);
        chooseGroups();
    }

    @Override
    public void onChooseChat(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images,
                  List<Attachment> attachments) {
        applyDraft(title, content, atInfos, images, attachments);
        editAttachments();
    }

    /**
     * title and content are always overwritten, even with null. Each list is replaced only when
     * the incoming one is non-null and non-empty, so an empty list keeps the previously stored
     * items rather than clearing them.
     */
    private void applyDraft(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images,
                            List<Attachment> attachments) {
        this.title = title;
        this.content = content;
        if (images != null && !images.isEmpty()) {
            this.images.clear();
            this.images.addAll(images);
        }
        if (attachments != null && !attachments.isEmpty()) {
            this.attachments.clear();
            this.attachments.addAll(attachments);
        }
        if (atInfos != null && !atInfos.isEmpty()) {
            this.atList = new ArrayList<AtToInfo>(atInfos);
        }
    }

    /**
     * Starts the system camera and writes its output to a new file under
     * AppPaths.ROOT_PATH/topicimg. When external storage is not mounted, it shows a toast and
     * starts nothing, and photoFile keeps its old value.
     */
    private void showDiscardDialog() {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ToastUtils.showText(this, R.string.msg_no_sdcard);
            return;
        }
        File localFile = new File(AppPaths.ROOT_PATH + "/topicimg/");
        if (!localFile.exists()) {
            localFile.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name has one-second resolution from the pattern yyyyMMdd HHmmss, followed by
        // ".jpg".
        photoFileName = new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date()) + ".jpg";
        photoFile = new File(localFile, photoFileName);
        Uri localUri = Uri.fromFile(photoFile);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, localUri);
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    private void pickFromAlbum() {
        Intent intent = new Intent();
        intent.setClass(this, AlbumActivity.class);
        // The current selection is passed in so the album can show it. The REQUEST_ALBUM branch
        // expects the full selection back.
        intent.putExtra("selectedBmp", images);
        intent.putExtra("imgMaxSize", imageMaxCount);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    private void chooseNotes() {
        Intent intent = new Intent(this, NoteListFragment.class);
        intent.putExtra("choiceModel", true);
        startFragmentForResult(intent, REQUEST_NOTE);
    }

    private void chooseResources() {
        // The picker is opened only when createIntent returns an intent. Otherwise the call does
        // nothing and no result arrives.
        Intent intent = ResourceSelectorFragment.createIntent(this, ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal());
        if (intent != null) {
            startActivityForResult(intent, REQUEST_RESOURCE);
        }
    }

    /**
     * Opens FanYaWebAppActivity with a POST of the launchEditor body. Its result comes back under
     * REQUEST_WEBAPP, the same code used by openWebAppPicker, so both are handled by one branch.
     */
    private void openFanYaPicker() {
        WebViewerParams params = new WebViewerParams();
        String url = ApiUrls.getFanYaAppUrl(this, 6);
        params.setUrl(url);
        params.setMethodType(1);
        params.setPostParas(launchEditor());
        params.setUseClientTool(2);
        Intent intent = new Intent(this, FanYaWebAppActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_WEBAPP);
    }

    /**
     * Returns a form body "data=" followed by a JSON object whose "general" key is 0. If JSON
     * building throws, it returns an empty string.
     */
    protected String launchEditor() {
        String postParam = "";
        try {
            JSONObject data = new JSONObject();
            data.put("general", 0);
            postParam = "data=" + data.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return postParam;
    }

    /**
     * The existing loader is destroyed first because initLoader reuses a live loader with the same
     * id and ignores the new args. Destroying it forces a fresh request each time.
     */
    private void startApiLoader() {
        loaderManager3.destroyLoader(LOADER_ID3);
        Bundle args = new Bundle();
        String url = ApiUrls.getAttachmentApiUrl(this, 2);
        args.putString("apiUrl", url);
        loaderManager3.initLoader(LOADER_ID3, args, new ReplyLoaderCallbacks());
    }

    private void openWebAppPicker() {
        WebViewerParams params = new WebViewerParams();
        String url = ApiUrls.getWebAppUrl(this, 2);
        params.setUrl(url);
        params.setMethodType(1);
        params.setUseClientTool(1);
        params.setPostParas(launchEditor());
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_WEBAPP);
    }

    private void chooseRedPackets() {
        Intent intent = new Intent(this, RedPacketFragment.class);
        RedPaperParam redPaperParam = new RedPaperParam();
        redPaperParam.setStype("3");
        intent.putExtra("attachs", redPaperParam);
        intent.putExtra(CommonConstants.EXTRA_SOURCE_TYPE, CommonConstants.SOURCE_TYPE_NOTICE_REPLY);
        startFragmentForResult(intent, REQUEST_REDPACKET);
    }

    private void chooseGroups() {
        Intent intent = new Intent(this, GroupSelectorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 2721);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, REQUEST_GROUP);
    }

    private void editAttachments() {
        Intent intent = new Intent(this, SelectChatFragment.class);
        Bundle bundle = new Bundle();
        ArrayList<Attachment> argAttachments = new ArrayList<Attachment>();
        argAttachments.addAll(attachments);
        bundle.putParcelableArrayList("attachmentList", argAttachments);
        intent.putExtras(bundle);
        startFragmentForResult(intent, REQUEST_ATTACHMENT);
    }

    /**
     * Forwards DataLoader results to dispatchLoadResult. Loaders and data are raw types here, so
     * the data is cast to Result without a check.
     */
    public class ReplyLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            return new DataLoader(NoticeReplyEditorActivity.this, args);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            deliverResult(loader, (Result) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        /**
         * The loader is destroyed before dispatching so the LoaderManager will not hand the same
         * result to onLoadFinished again and submit the reply twice.
         */
        public void deliverResult(Loader loader, Result result) {
            loaderManager3.destroyLoader(loader.getId());
            dispatchLoadResult(loader.getId(), result);
        }
    }

    private void dispatchLoadResult(int loaderId, Result result) {
        switch (loaderId) {
            case LOADER_ID3:
                handleResult(result);
                break;
        }
    }

    /**
     * A null result is ignored. Empty raw data shows the result's message as a toast. Otherwise
     * the "message" array is read as a list of attachments, merged, and the reply is submitted. A
     * missing or malformed "message" array also falls back to the toast.
     */
    private void handleResult(Result result) {
        if (result != null) {
            String jsonString = result.getRawData();
            if (StringUtils.isEmpty(jsonString)) {
                ToastUtils.showText(this, result.getMessage());
            } else {
                try {
                    JSONObject data = new JSONObject(jsonString);
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    Type type = new ReplyListTypeToken(this).getType();
                    ArrayList<Attachment> uploadedAttachments = gson.fromJson(
                            data.getJSONArray("message").toString(), type);
                    addAttachments(uploadedAttachments);
                    submitReply(title, content, atList, images, attachments);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showText(this, result.getMessage());
                }
            }
        }
    }


    private List<Attachment> conversationsToAttachments(ArrayList<ConversationInfo> conversationInfos) {
        List<Attachment> attachments = new ArrayList<Attachment>();
        for (ConversationInfo info : conversationInfos) {
            attachments.add(AttachmentFactory.createConversationAttachment(info));
        }
        return attachments;
    }

    private List<Attachment> groupsToAttachments(ArrayList<Group> groups) {
        List<Attachment> attachments = new ArrayList<Attachment>();
        for (Group group : groups) {
            attachments.add(AttachmentFactory.createGroupAttachment(group));
        }
        return attachments;
    }

    /**
     * Merges in place. Each incoming item for which compareTo returns true against any stored
     * attachment is removed from newAttachments itself, and the rest are appended. The caller's
     * list must therefore be mutable and is changed by the call. Example: stored [A], incoming
     * [A', B] with A matching A' leaves the stored list as [A, B].
     */
    public void addAttachments(List<Attachment> newAttachments) {
        Iterator<Attachment> iterator = newAttachments.iterator();
        while (iterator.hasNext()) {
            Attachment attachment = iterator.next();
            for (Attachment a : attachments) {
                if (a.compareTo(attachment)) {
                    // Removing through the iterator rather than the list avoids a
                    // ConcurrentModificationException while walking newAttachments.
                    iterator.remove();
                    break;
                }
            }
        }
        attachments.addAll(newAttachments);
    }

    private List<Attachment> notesToAttachments(List<Note> notes) {
        List<Attachment> attachments = new ArrayList<Attachment>();
        UserInfo userInfo = AccountManager.getInstance(this).getCurrentUser();
        for (Note note : notes) {
            attachments.add(AttachmentFactory.createNoteAttachmentFromNote(this, note, userInfo));
        }
        return attachments;
    }

    private List<Attachment> notebooksToAttachments(List<NoteBook> notebooks) {
        List<Attachment> attachments = new ArrayList<Attachment>();
        for (NoteBook noteBook : notebooks) {
            attachments.add(AttachmentFactory.createNotebookAttachment(noteBook));
        }
        return attachments;
    }

    private List<Attachment> resourcesToAttachments(List<Resource> resources) {
        List<Attachment> attachments = new ArrayList<Attachment>();
        UserInfo userInfo = AccountManager.getInstance(this).getCurrentUser();
        for (Resource resource : resources) {
            attachments.add(AttachmentFactory.createResourceAttachment(resource, userInfo));
        }
        return attachments;
    }

    /**
     * Every branch acts only on RESULT_OK and submits only when the picker actually returned
     * something. Cancelling a picker keeps the stored draft without posting it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE_IMAGE) {
            if (resultCode == RESULT_OK) {
                ImageItem item = new ImageItem();
                item.setImagePath(photoFile.getPath());
                images.add(item);
                // The camera path adds exactly one image, so the count goes up by one, while the
                // album branch resets it to the list size.
                imageCount++;
                submitReply(title, content, atList, images, attachments);
            }
        } else if (requestCode == REQUEST_ALBUM) {
            if (resultCode == RESULT_OK) {
                List<ImageItem> selectedImages = (List<ImageItem>) data.getSerializableExtra("selectedBmp");
                if (selectedImages != null) {
                    // The album returns the whole selection, the images it was given included, so
                    // it replaces the list, and the count follows the full list size.
                    images.clear();
                    images.addAll(selectedImages);
                    imageCount = images.size();
                    submitReply(title, content, atList, images, attachments);
                }
            }
        } else if (requestCode == REQUEST_NOTE) {
            if (resultCode == RESULT_OK) {
                // Notes and notebooks are merged separately. The reply is submitted once, and only
                // when at least one of the two lists was non-empty.
                boolean submit = false;
                List<Note> selectedNotes = data.getParcelableArrayListExtra("listSelectedNote");
                List<NoteBook> notebooks = data.getParcelableArrayListExtra("listSelectedNoteBook");
                List<Attachment> noteXs = new ArrayList<Attachment>();
                List<Attachment> notebookXs = new ArrayList<Attachment>();
                if (selectedNotes != null && !selectedNotes.isEmpty()) {
                    addAttachments(notesToAttachments(selectedNotes));
                    submit = true;
                }
                if (notebooks != null && !notebooks.isEmpty()) {
                    addAttachments(notebooksToAttachments(notebooks));
                    submit = true;
                }
                if (submit) {
                    submitReply(title, content, atList, images, attachments);
                }
            }
        } else if (requestCode == REQUEST_RESOURCE) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle args = data.getBundleExtra("data");
                if (args != null) {
                    List<Resource> selectedResources =
                            args.getParcelableArrayList("selectedResource");
                    if (selectedResources != null && !selectedResources.isEmpty()) {
                        addAttachments(resourcesToAttachments(selectedResources));
                        submitReply(title, content, atList, images, attachments);
                    }
                }
            }
        } else if (requestCode == REQUEST_WEBAPP) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<Attachment> webAttachments =
                        data.getParcelableArrayListExtra("attachmentList");
                if (webAttachments != null) {
                    addAttachments(webAttachments);
                    submitReply(title, content, atList, images, attachments);
                }
            }
        } else if (requestCode == REQUEST_REDPACKET) {
            if (resultCode == RESULT_OK && data != null) {
                Attachment attachment = data.getParcelableExtra("attachment");
                if (attachment != null) {
                    // A fresh ArrayList is built because addAttachments may remove items from the
                    // list it is given.
                    ArrayList<Attachment> list = new ArrayList<Attachment>();
                    list.add(attachment);
                    addAttachments(list);
                    submitReply(title, content, atList, images, attachments);
                }
            }
        } else if (requestCode == REQUEST_GROUP) {
            if (resultCode == RESULT_OK && data != null) {
                // The groups are read from the result's extras bundle rather than through
                // getParcelableArrayListExtra. A null list skips submission.
                ArrayList<Group> groups = data.getExtras().getParcelableArrayList(
                        "selectedGroups");
                if (groups != null) {
                    addAttachments(groupsToAttachments(groups));
                    submitReply(title, content, atList, images, attachments);
                }
            }
        } else if (requestCode == REQUEST_ATTACHMENT) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<ConversationInfo> attachmentConversatians = data
                        .getParcelableArrayListExtra("selectedItems");
                if (attachmentConversatians != null) {
                    addAttachments(conversationsToAttachments(attachmentConversatians));
                    submitReply(title, content, atList, images, attachments);
                }
            }
        }
    }

    /**
     * Picks a label for the notice in order: its title, then its content, then an image marker,
     * then an attachment marker, and finally the default string.
     */
    private String buildTitle(NoticeInfo noticeInfo) {
        String title = noticeInfo.getTitle();
        if (TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(noticeInfo.getContent())) {
                // Content over 30 characters is cut to its first 28 plus "...". A 40-character
                // text becomes 31 characters, while exactly 30 is kept whole.
                if (noticeInfo.getContent().length() > 30) {
                    title = noticeInfo.getContent().substring(0, 28) + "...";
                } else {
                    title = noticeInfo.getContent();
                }
            } else if (noticeInfo.getImgs() != null && noticeInfo.getImgs().size() > 0) {
                title = "[图片]";
            } else if (noticeInfo.getList_attachment() != null && !noticeInfo.getList_attachment().isEmpty()) {
                // "[红包]" stays only when every attachment carries a red packet. The first
                // attachment without one switches the label to "[附件]" and ends the loop.
                title = "[红包]";
                for (Attachment attachment : noticeInfo.getList_attachment()) {
                    if (attachment.getAtt_red_packet() == null) {
                        title = "[附件]";
                        break;
                    }
                }
            } else {
                title = "通知";
            }
        }
        return title;
    }
}
