/*
 * Runs the reply editor for a note: it reads the note from the arguments, builds the add or update
 * reply URL, and lets the user pull in images and attachments from many sources before sending.
 * Each addFrom method first stores the editor's content, title, mentions, images and attachments
 * in fields, then opens a picker or starts a loader. Results come back through onActivityResult or
 * the loader callbacks, are turned into Attachment objects, merged by addAttachments, and passed
 * to submitReply together with the stored fields. After a reply carrying a red packet,
 * onRedPacketReceived posts a record linking the packet to the note and the reply.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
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
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.RedpacketAttchResult;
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
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteReplyEditorActivity extends AbstractReplyActivity {
    /**
     * Each picker gets its own request code so onActivityResult can route its result; the two web
     * pages share REQUEST_WEB_APP, so their results go through one branch and must both use the
     * attachmentList extra.
     */
    private static final int REQUEST_CAMERA = 0xffdc;
    private static final int REQUEST_ALBUM = 0xffdd;
    private static final int REQUEST_NOTE = 0xffde;
    private static final int REQUEST_RESOURCE = 0xffdf;
    private static final int REQUEST_WEB_APP = 0xffe0;
    private static final int REQUEST_CHAT = 0xffe1;
    private static final int REQUEST_GROUP = 0xffe2;
    private static final int REQUEST_ATTACHMENTS = 0xffe3;
    /**
     * Only this id is handled by dispatchLoadResult; a loader under any other id would have its
     * result dropped.
     */
    private static final int LOADER_ID2 = 0xee01;

    private LoaderManager loaderManager2;

    /**
     * Set when the camera is launched and read when its result arrives; it is saved in the
     * instance state so the path survives if the activity is recreated while the camera is open.
     */
    private File photoFile;
    private String photoFileName;

    private NoteInfo noteInfo;

    private ArrayList<ImageItem> imageItems;
    private ArrayList<Attachment> attachments;
    /**
     * Passed to the album as its selection cap; imageCount is raised by one per camera photo and
     * reset to the album's full selection size.
     */
    private int maxImageCount = 9;
    private int imageCount;

    /**
     * Snapshot of the editor taken by saveSelection before a picker opens; every result handler
     * resubmits it, so a picker must not be opened without saving first.
     */
    private String content;
    private String title;
    private List<AtToInfo> atToInfos;

    /**
     * The two lists are created once and later refilled in place, so saveSelection, addAttachments
     * and openAlbum never meet a null list; atToInfos stays null until a non-empty mention list is
     * saved.
     */
    public NoteReplyEditorActivity() {
        attachments = new ArrayList<Attachment>();
        imageItems = new ArrayList<ImageItem>();
    }

    @Override
    protected boolean readArguments(Bundle args) {
        super.readArguments(args);
        noteInfo = args.getParcelable("noteInfo");
        sourceType = CommonConstants.TYPE_NOTE;
        loaderManager2 = getSupportLoaderManager();
        boolean success = false;
        if (noteInfo != null) {
            success = true;
            draftKey = "note_" + noteInfo.getCid();
        }
        return success;
    }

    @Override
    protected void onRedPacketReceived(AttRedPacket redpacket, ReplyResult replyResult) {
        RedPaperParam redPaperParam = new RedPaperParam();
        redPaperParam.setSid(noteInfo.getCid());
        redPaperParam.setName(noteInfo.getNoteTitle(this));
        redPaperParam.setStype("7");
        redPaperParam.setSid3("" + replyResult.getReplyId());
        redPaperParam.setName3(replyResult.getUpdateText());
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", redpacket.getId());
            jsonObject.put("attachs", new Gson().toJson(redPaperParam));
            jsonArray.put(jsonObject);
            if (jsonArray.length() > 0) {
                String url = ApiUrls.uploadNoteUrl();
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("redpacketAttach", jsonArray.toString()));
                new JsonTask<RedpacketAttchResult>(this, url, params, RedpacketAttchResult.class,
                        new RedpacketAttachCallback(this))
                        .executeOnExecutor(EXECUTOR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getTargetId() {
        List<AtToInfo> atToUserList = new ArrayList<AtToInfo>();
        if (uuid == null) {
            uuid = UUID.randomUUID();
        }
        String url;
        if (isEditing()) {
            if (parentReply != null) {
                url = ApiUrls.updateCommonReply(String.valueOf(user.getId()), "" + editReply.getId(), "" + parentReply.getId(),
                        imageWidth);
            } else {
                url = ApiUrls.updateCommonReply(String.valueOf(user.getId()), "" + editReply.getId(), "", imageWidth);
            }
        } else {
            if (parentReply != null) {
                url = ApiUrls.addCommonReply(String.valueOf(user.getId()), "note", noteInfo.getCid(),
                        String.valueOf(parentReply.getId()), imageWidth);
            } else {
                url = ApiUrls.addCommonReply(String.valueOf(user.getId()), "note", noteInfo.getCid(),
                        "", imageWidth);
            }
        }
        return url;
    }


    @Override
    public void addFromCamera(String content, String title,
                              List<AtToInfo> atToInfos, List<ImageItem> imageItems,
                              List<Attachment> attachments) {
        // Saving first matters because the camera result handler submits the stored fields, not
        // the arguments of this call.
        saveSelection(content, title, atToInfos, imageItems, attachments);
        showDiscardDialog();
    }

    @Override
    public void addFromAlbum(String content, String title,
                             List<AtToInfo> atToInfos, List<ImageItem> imageItems,
                             List<Attachment> attachments) {
        saveSelection(content, title, atToInfos, imageItems, attachments);
        openAlbum();
    }

    @Override
    public void addFromNote(String content, String title, List<AtToInfo> atToInfos, List<ImageItem> imageItems,
                            List<Attachment> attachments) {
        saveSelection(content, title, atToInfos, imageItems, attachments);
        openNoteSelector();
    }

    @Override
    public void addFromResource(String content, String title, List<AtToInfo> atToInfos, List<ImageItem> imageItems,
                                List<Attachment> attachments) {
        saveSelection(content, title, atToInfos, imageItems, attachments);
        openResourceSelector();
    }

    @Override
    public void addFromWebApp(String content, String title, List<AtToInfo> atToInfos, List<ImageItem> imageItems,
                              List<Attachment> attachments) {
        saveSelection(content, title, atToInfos, imageItems, attachments);
        openFanYaWebApp();
    }

    @Override
    public void addFromDataLoader(String content, String title,
                                  List<AtToInfo> atToInfos, List<ImageItem> imageItems,
                                  List<Attachment> attachments) {
        saveSelection(content, title, atToInfos, imageItems, attachments);
        startDataLoader();
    }

    @Override
    public void addFromWebViewer(String content, String title,
                                 List<AtToInfo> atToInfos, List<ImageItem> imageItems,
                                 List<Attachment> attachments) {
        saveSelection(content, title, atToInfos, imageItems, attachments);
        openWebAppViewer();
    }

    @Override
    public void addFromChat(String content, String title,
                            List<AtToInfo> atToInfos, List<ImageItem> imageItems,
                            List<Attachment> attachments) {
        saveSelection(content, title, atToInfos, imageItems, attachments);
        openChatSelector();
    }

    @Override
    public void addFromGroup(String content, String title,
                             List<AtToInfo> atToInfos, List<ImageItem> imageItems,
                             List<Attachment> attachments) {
        saveSelection(content, title, atToInfos, imageItems, attachments);
        openGroupSelector();
    }

    @Override
    public void addFromAttachmentList(String content, String title,
                                      List<AtToInfo> atToInfos, List<ImageItem> imageItems,
                                      List<Attachment> attachments) {
        saveSelection(content, title, atToInfos, imageItems, attachments);
        openAttachmentList();
    }

    private void saveSelection(String content, String title,
                               List<AtToInfo> atToInfos, List<ImageItem> imageItems,
                               List<Attachment> attachments) {
        this.content = content;
        this.title = title;
        if (imageItems != null && !imageItems.isEmpty()) {
            this.imageItems.clear();
            this.imageItems.addAll(imageItems);
        }
        if (attachments != null && !attachments.isEmpty()) {
            this.attachments.clear();
            this.attachments.addAll(attachments);
        }
        if (atToInfos != null && !atToInfos.isEmpty()) {
            this.atToInfos = new ArrayList<AtToInfo>(atToInfos);
        }
    }

    private void showDiscardDialog() {
        // Despite its name, this launches the camera: with no mounted external storage it only
        // shows a toast, otherwise it points the capture at a new file under the topicimg folder.
        if (!Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {// 判断SDCard是否存在
            ToastUtils.showToast(this, R.string.msg_no_sdcard);
        } else {
            File dir = new File(AppPaths.ROOT_DIR + "/topicimg/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Intent showNothingIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // The name has second resolution with a space between date and time, so two captures
            // in the same second get the same file name.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
            photoFileName = sdf.format(new Date()) + ".jpg";
            photoFile = new File(dir, photoFileName);
            Uri showNothingUri = Uri.fromFile(photoFile);
            showNothingIntent.putExtra("orientation", 0);
            // With EXTRA_OUTPUT the camera writes the full image to photoFile, which is why the
            // result branch reads that file instead of the returned intent.
            showNothingIntent.putExtra(MediaStore.EXTRA_OUTPUT, showNothingUri);
            startActivityForResult(showNothingIntent, REQUEST_CAMERA);
        }
    }

    private void openAlbum() {
        // The current images go in as selectedBmp so they appear already chosen, and imgMaxSize
        // caps the total at maxImageCount.
        Intent intent = new Intent();
        intent.setClass(this, AlbumActivity.class);
        intent.putExtra("selectedBmp", imageItems);
        intent.putExtra("imgMaxSize", maxImageCount);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    private void openNoteSelector() {
        Intent intent = new Intent(this, NoteListFragment.class);
        // choiceModel true opens the note list in selection mode; the chosen notes and notebooks
        // come back under REQUEST_NOTE.
        intent.putExtra("choiceModel", true);
        startFragmentForResult(intent, REQUEST_NOTE);
    }

    private void openResourceSelector() {
        Intent intent = ResourceSelectorFragment.createIntent(this,
                ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal());
        // When createIntent yields null nothing opens, and the saved snapshot stays without a
        // submit.
        if (intent != null) {
            startActivityForResult(intent, REQUEST_RESOURCE);
        }
    }

    private void openFanYaWebApp() {
        // The page gets launchEditor's body as its post parameters and returns picked items as an
        // attachmentList extra under REQUEST_WEB_APP.
        WebViewerParams webViewerParams = new WebViewerParams();
        webViewerParams.setUrl(ApiUrls
                .preAddQuestion(this, 6));
        webViewerParams.setMethodType(1);
        webViewerParams.setPostParas(launchEditor());
        webViewerParams.setUseClientTool(2);
        Intent intent = new Intent(this, FanYaWebAppActivity.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivityForResult(intent, REQUEST_WEB_APP);
    }

    /**
     * Builds the POST body passed to the web selectors.
     */
    protected String launchEditor() {
        // Produces data={"general":0}; if building the JSON fails it returns an empty string.
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("general", 0);
            data = "data=" + jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private void startDataLoader() {
        // initLoader reuses an existing loader with the same id, so the old one is destroyed first
        // to force a fresh load with the new apiUrl.
        loaderManager2.destroyLoader(LOADER_ID2);
        Bundle args = new Bundle();
        args.putString("apiUrl", ApiUrls.newLive(this, 2));
        loaderManager2.initLoader(LOADER_ID2, args,
                new DataLoaderCallbacks());
    }

    private void openWebAppViewer() {
        WebViewerParams webViewerParams = new WebViewerParams();
        webViewerParams.setUrl(ApiUrls
                .produceSignView(this, 5));
        webViewerParams.setMethodType(1);
        webViewerParams.setUseClientTool(1);
        webViewerParams.setPostParas(launchEditor());
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivityForResult(intent, REQUEST_WEB_APP);
    }

    private void openChatSelector() {
        Intent intent = new Intent(this, RedPacketFragment.class);
        RedPaperParam redPaperParam = new RedPaperParam();
        redPaperParam.setStype("3");
        intent.putExtra("attachs", redPaperParam);
        intent.putExtra(CommonConstants.EXTRA_FROM,
                CommonConstants.FROM_REPLY);
        startFragmentForResult(intent, REQUEST_CHAT);
    }

    private void openGroupSelector() {
        Intent intent = new Intent(this, GroupSelectorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 2721);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, REQUEST_GROUP);
    }

    private void openAttachmentList() {
        Intent intent = new Intent(this, SelectChatFragment.class);
        Bundle bundle = new Bundle();
        ArrayList<Attachment> attachmentList = new ArrayList<Attachment>();
        attachmentList.addAll(attachments);
        bundle.putParcelableArrayList("attachmentList", attachmentList);
        intent.putExtras(bundle);
        startFragmentForResult(intent, REQUEST_ATTACHMENTS);
    }

    /**
     * Inner class so the callbacks can reach loaderManager2 and the activity's result handling.
     */
    public class DataLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(NoteReplyEditorActivity.this, args);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            handleLoadResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        public void handleLoadResult(Loader<Result> loader, Result result) {
            // Destroying the loader before dispatching means each load is handled once and the
            // next startDataLoader starts clean.
            loaderManager2.destroyLoader(loader.getId());
            dispatchLoadResult(loader.getId(), result);
        }

    }

    private void dispatchLoadResult(int loadId, Result result) {
        switch (loadId) {
            case LOADER_ID2:
                handleResult(result);
                break;
        }
    }

    private void handleResult(Result result) {
        // A null result is ignored. Empty raw data shows the result's message as a toast;
        // otherwise the "message" array is read with Gson into attachments, merged and submitted.
        // A missing array or a parse error ends without a submit.
        if (result != null) {
            String rawData = result.getRawData();
            if (StringUtils.isEmpty(rawData)) {
                ToastUtils.showToast(this, result.getMessage());
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(rawData);
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<Attachment>>() {
                }.getType();
                JSONArray messageArray = jsonObject.optJSONArray("message");
                if (messageArray == null) {
                    return;
                }
                List<Attachment> receivedAttachments = gson.fromJson(messageArray.toString(), type);
                addAttachments(receivedAttachments);
                submitReply(content, title, atToInfos, imageItems, attachments);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    private List<Attachment> conversationsToAttachments(ArrayList<ConversationInfo> conversations) {
        // One attachment per conversation, in the given order; the same pattern holds for groups,
        // notes, notebooks and resources below.
        List<Attachment> attachments = new ArrayList<Attachment>();
        for (ConversationInfo conversation : conversations) {
            attachments.add(AttachmentFactory.createConversationAttachment(conversation));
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

    public void addAttachments(List<Attachment> attachmentes) {
        // Removes from the incoming list, in place, every item that some held attachment matches
        // through compareTo, then appends what is left. With held [A] and incoming [A-match, B]
        // the result is [A, B]. The incoming list must allow removal, and items in it are compared
        // only against held ones, not against each other.
        Iterator<Attachment> iterator = attachmentes.iterator();
        while (iterator.hasNext()) {
            Attachment newAttachment = iterator.next();
            for (Attachment heldAttachment : attachments) {
                if (heldAttachment.compareTo(newAttachment)) {
                    iterator.remove(); // 删除相似项
                    break;
                }
            }
        }
        attachments.addAll(attachmentes); // 添加
    }

    private List<Attachment> notesToAttachments(List<Note> notes) {
        List<Attachment> result = new ArrayList<Attachment>();
        // The current user is looked up once and shared by every note attachment.
        UserInfo userInfo = AccountManager.getInstance(this).getCurrentUser();
        for (Note note : notes) {
            result.add(AttachmentFactory.createNoteAttachmentFromNote(this, note, userInfo));
        }
        return result;
    }

    private List<Attachment> notebooksToAttachments(List<NoteBook> notebooks) {
        List<Attachment> result = new ArrayList<Attachment>();
        for (NoteBook notebook : notebooks) {
            result.add(AttachmentFactory.createNotebookAttachment(notebook));
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFilePath", photoFile.getPath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String photoFilePath = savedInstanceState.getString("photoFilePath");
        if (photoFilePath != null) {
            photoFile = new File(photoFilePath);
        }
    }

    private List<Attachment> resourcesToAttachments(List<Resource> resources) {
        List<Attachment> result = new ArrayList<Attachment>();
        UserInfo userInfo = AccountManager.getInstance(this).getCurrentUser();
        for (Resource resource : resources) {
            result.add(AttachmentFactory.createResourceAttachment(resource, userInfo));
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                ImageItem image = new ImageItem();
                // photoFile comes from showDiscardDialog or, after recreation, from
                // onRestoreInstanceState.
                image.setImagePath(photoFile.getPath());
                imageItems.add(image);
                imageCount += 1;
                submitReply(content, title, atToInfos, imageItems, attachments);
            }
        } else if (requestCode == REQUEST_ALBUM) {
            if (resultCode == RESULT_OK) {
                @SuppressWarnings("unchecked")
                List<ImageItem> pickedImages = (List<ImageItem>) data
                        .getSerializableExtra("selectedBmp");
                if (pickedImages != null) {
                    // The album returns the whole selection, the images it was given included.
                    imageItems.clear();
                    imageItems.addAll(pickedImages);
                    imageCount = imageItems.size();
                    submitReply(content, title, atToInfos, imageItems, attachments);
                }
            }
        } else if (requestCode == REQUEST_NOTE) {
            if (resultCode == RESULT_OK) {
                boolean refresh = false;
                ArrayList<Note> notes = data.getParcelableArrayListExtra("listSelectedNote");
                ArrayList<NoteBook> notebooks = data.getParcelableArrayListExtra("listSelectedNoteBook");
                // These locals hide the field of the same name, which is why the submit below
                // passes this.attachments. Notes and notebooks may both arrive; one submit follows
                // if either list is non-empty.
                List<Attachment> attachments = new ArrayList<Attachment>();
                List<Attachment> notebookAttachments = new ArrayList<Attachment>();
                if (notes != null && !notes.isEmpty()) {
                    refresh = true;
                    attachments = notesToAttachments(notes);
                    addAttachments(attachments);
                }
                if (notebooks != null && !notebooks.isEmpty()) {
                    refresh = true;
                    notebookAttachments = notebooksToAttachments(notebooks);
                    addAttachments(notebookAttachments);
                }
                if (refresh) {
                    submitReply(content, title, atToInfos, imageItems, this.attachments);
                }
            }
        } else if (requestCode == REQUEST_RESOURCE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getBundleExtra("data");
                    if (bundle != null) {
                        ArrayList<Resource> rList = bundle.getParcelableArrayList("selectedResource");
                        if (rList != null && !rList.isEmpty()) {
                            addAttachments(resourcesToAttachments(rList));
                            submitReply(content, title, atToInfos, imageItems, attachments);
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_WEB_APP) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // This local also hides the field, so the merged field is what gets submitted.
                    ArrayList<Attachment> attachments = data.getParcelableArrayListExtra("attachmentList");
                    if (attachments != null) {
                        addAttachments(attachments);
                        submitReply(content, title, atToInfos, imageItems, this.attachments);
                    }
                }
            }
        } else if (requestCode == REQUEST_CHAT) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Attachment attachment = data.getParcelableExtra("attachment");
                    if (attachment != null) {
                        // The single attachment is wrapped in a modifiable list because
                        // addAttachments takes a list and removes matches from it.
                        ArrayList<Attachment> attachments = new ArrayList<Attachment>();
                        attachments.add(attachment);
                        addAttachments(attachments);
                        submitReply(content, title, atToInfos, imageItems, this.attachments);
                    }
                }
            }
        } else if (requestCode == REQUEST_GROUP) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle b = data.getExtras();
                    // Groups arrive in the extras under selectedGroups; a null list submits
                    // nothing.
                    ArrayList<Group> gList = b.getParcelableArrayList("selectedGroups");
                    if (gList != null) {
                        addAttachments(groupsToAttachments(gList));
                        submitReply(content, title, atToInfos, imageItems, attachments);
                    }
                }
            }
        } else if (requestCode == REQUEST_ATTACHMENTS) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The attachment picker returns conversations under selectedItems, which
                    // become conversation attachments.
                    ArrayList<ConversationInfo> conversationList = data.getParcelableArrayListExtra("selectedItems");
                    if (conversationList != null) {
                        addAttachments(conversationsToAttachments(conversationList));
                        submitReply(content, title, atToInfos, imageItems, attachments);
                    }
                }
            }
        }
    }

}
