/*
 * Base screen for writing a new reply or editing an existing one. onCreate reads the launch
 * arguments, and only when readArguments returns true does it look up the current user and a
 * per-user draft store and build the editor's input bundle. For a new reply that bundle is
 * pre-filled from any draft saved under draftKey, and for an edit it is pre-filled from
 * editReply's text and server images. submitReply shows progress, destroys any loader under
 * LOADER_ID and starts a SubmitTask on a new thread, while the add*Part helpers write text, image
 * and attachment parts into a multipart entity. ReplyLoaderCallbacks builds a DepDataLoader for
 * that entity and, when it finishes, either returns the new or edited reply as the activity result
 * or shows an error.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.group.ReplyResult;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.dao.DraftDao;
import com.elnoren.mobile.group.ui.BaseReplyEditActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public abstract class AbstractReplyActivity extends BaseReplyEditActivity {
    /**
     * The one loader id used by this class: submitReply destroys any loader under it before
     * starting, handleResult destroys it after a result, and onCreateLoader returns null for every
     * other id.
     */
    private static final int LOADER_ID = 65315;
    /**
     * Static and not final, so one assignment changes it for every instance of every subclass.
     */
    protected static Executor EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
  
    /**
     * Non-null means edit mode, since isEditing tests only this field; it switches the hint text,
     * the files_url part, draft handling and which finish path runs.
     */
    protected TopicReply editReply;
    /**
     * Null for a reply to the main item and non-null for a reply under another reply, which lowers
     * the image limit from 9 to 3 and changes how the new reply's at-list is filled.
     */
    protected TopicReply parentReply;
    protected UserInfo user;
    /**
     * Cleared to null after a successful submit; a failed submit leaves it as it was.
     */
    protected UUID uuid;
    protected int imageWidth;
    /**
     * Sent as the flagInfo text part only when it is non-empty.
     */
    protected String flagInfo;
    /**
     * Draft store key; when it is blank, loadDraft and saveDraft do nothing.
     */
    protected String draftKey;
    protected int sourceType;
  
    /**
     * Passed through unchanged to the editor bundle.
     */
    private int inputType;

    /**
     * Created in onCreate only when readArguments returns true; the draft, submit and finish paths
     * all assume it is set.
     */
    private DraftDao draftDao;

    LoaderManager loaderManager;

    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loaderManager = getSupportLoaderManager();
        // readArguments reads from this bundle directly, so the launching intent must carry it
        // under "args".
        Bundle extras = getIntent().getBundleExtra("args");
        boolean isDataReady = readArguments(extras);
        // When this is false, the editor is not launched and user and draftDao stay null.
        if (isDataReady) {
            user = AccountManager.getInstance(this).getCurrentUser();
            draftDao = DraftDao.getInstance(this, AccountManager.getInstance(this).getCurrentUserId());
            launchEditor();
        }
    }

    /**
     * 从Intent中取得必需要的参数，如果缺失的话，则返回false
     */
    protected boolean readArguments(Bundle bundle) {
        // The base version reads five values, with absent ints as 0 and absent objects as null,
        // and always returns true. An override can return false to stop the editor from opening.
        inputType = bundle.getInt("inputType");
        parentReply = bundle.getParcelable("parentReply");
        editReply = bundle.getParcelable("editReply");
        imageWidth = bundle.getInt("resultImageWidth");
        flagInfo = bundle.getString("flagInfo");
        return true;
    }

    /**
     * Builds the bundle for showInputPanel: hint text, image limit and pre-filled content. An edit
     * pre-fills from editReply and a new reply from the saved draft, so drafts never apply to
     * edits. For example, a new reply with parentReply null gets imageMaxCount 9 and isFromMain
     * true, while one under a parent reply gets 3 and no isFromMain.
     */
    private void launchEditor() {
        Bundle bundle = new Bundle();
        bundle.putInt("inputType", inputType);
        bundle.putInt(CommonConstants.SOURCE_TYPE_KEY, sourceType);
        if (isEditing()) {
            bundle.putString("hintText", "编辑" + editReply.getCreater_name() + "的回复");
            bundle.putString("historyText", editReply.getContent());
            if (parentReply == null) {
                bundle.putInt("imageMaxCount", 9);
                bundle.putBoolean("isFromMain", true);
            } else {
                bundle.putInt("imageMaxCount", 3);
            }
            // Existing images are marked fromServer and carry only a URL, which lets the editor
            // tell them apart from newly picked local files.
            List<TopicImage> images = editReply.getImg_data();
            if (images != null && !images.isEmpty()) {
                ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
                for (TopicImage topicImage : images) {
                    ImageItem item = new ImageItem();
                    item.setFromServer(true);
                    item.setImgUrl(topicImage.getImgUrl());
                    imageItems.add(item);
                }
                bundle.putParcelableArrayList("historyImages", imageItems);
            }
        } else {
            if (parentReply == null) {
                bundle.putString("hintText", "回复" + getDefaultTitle());
                bundle.putInt("imageMaxCount", 9);
                bundle.putBoolean("isFromMain", true);
            } else {
                bundle.putString("hintText", "回复"
                        + parentReply.getCreater_name());
                bundle.putInt("imageMaxCount", 3);
            }
            loadDraft(bundle);
        }
        showInputPanel(bundle);
    }

    /**
     * Used only in the hint for a new top-level reply; subclasses may override it.
     */
    protected String getDefaultTitle() {
        return "笔记";
    }

    /**
     * Restores what saveDraft stored. The images field holds a JSON array of strings: each entry
     * that StringUtils.isUrl accepts becomes a server image, any other non-empty entry becomes a
     * local path, and empty entries are dropped. A parse failure is caught and only logged, so the
     * editor still opens with the draft text.
     */
    private void loadDraft(Bundle bundle) {
        if (!StringUtils.isBlank(draftKey)) {
            Map<String, String> loadItem = draftDao.getDraft(draftKey);

            if (loadItem != null) {
                bundle.putString("historyText", loadItem.get("replyContent"));
                String images = loadItem.get("images");
                if (!StringUtils.isEmpty(images)) {
                    try {
                        ArrayList<ImageItem> localImageItems = new ArrayList<ImageItem>();
                        Gson gson=new Gson();
                        List<String> imageStrings = gson.fromJson(images, new ImageListType(this).getType());
                        if (imageStrings != null && !imageStrings.isEmpty()) {
                            for (String urlOrPath : imageStrings) {
                                if (!StringUtils.isEmpty(urlOrPath)) {
                                    ImageItem item = new ImageItem();
                                    if (StringUtils.isUrl(urlOrPath)) {
                                        item.setFromServer(true);
                                        item.setImgUrl(urlOrPath);
                                    } else {
                                        item.setImagePath(urlOrPath);
                                    }
                                    localImageItems.add(item);
                                }
                            }
                            // historyImages is set only when at least one usable entry is left.
                            if (!localImageItems.isEmpty()) {
                                bundle.putParcelableArrayList("historyImages", localImageItems);
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
  
    @Override
    protected boolean isEditing() {
        return editReply != null;
    }

    protected abstract String getTargetId();

    /**
     * Destroying the loader first stops an earlier submit's result from being delivered. The
     * upload then runs on a plain new thread, not on EXECUTOR.
     */
    @Override
    protected void submitReply(String content, String atTo,
            List<AtToInfo> atList, List<ImageItem> imageList,
            List<Attachment> attachmentList) {
        showProgress();
  
        // 取消上传任务
        loaderManager.destroyLoader(LOADER_ID);
        // 上传回复
        new Thread(new SubmitTask(this, imageList, content, atTo,
                attachmentList, atList)).start();
    }

    /**
     * Local images become repeated "files" parts, and any whose upload path is empty or no longer
     * exists on disk is skipped. Server images are only collected into a semicolon-terminated URL
     * list, so two server images a and b give "a;b;". That list is added as files_url only when
     * editing.
     */
    void addImageParts(MultipartEntity multipartEntity,
            List<ImageItem> imageList) throws Exception {
        String fileUrls = "";
        for (ImageItem imageItem : imageList) {
            if (imageItem.isFromServer()) {
                fileUrls += imageItem.getImgUrl() + ";";
            } else {
                String imagePath = getUploadImagePath(imageItem.getImagePath());
                if(!StringUtils.isEmpty(imagePath) && new File(imagePath).exists()){
                    FileBody f=new FileBody(new File(imagePath));
                    multipartEntity.addPart("files",f);
                }
            }
        }
        // an empty url list is still sent as a single separator
        if (StringUtils.isEmpty(fileUrls)) {
            fileUrls = ";";
        }
        if (isEditing()) {
            multipartEntity.addPart("files_url", new StringBody(fileUrls,Charset.forName("UTF-8")));
        }
    }

    /**
     * A null content is sent as an empty content part, so that part is always present. atTo and
     * flagInfo are added only when non-empty, and every text part is UTF-8.
     */
    void addTextParts(MultipartEntity multipartEntity, String content,
            String atTo) throws Exception {
        if (content == null) {
            content = "";
        }
        multipartEntity.addPart("content",new StringBody(content,Charset.forName("UTF-8")));
        if (!StringUtils.isEmpty(atTo)) {
            multipartEntity.addPart("atTo", new StringBody(atTo,Charset.forName("UTF-8")));
        }
        if (!StringUtils.isEmpty(flagInfo)) {
            multipartEntity.addPart("flagInfo",new StringBody(flagInfo,Charset.forName("UTF-8")));
        }
    }

    /**
     * Holds the entity to upload and the values the finish paths need, because the returned reply
     * is built from the typed content, at-list and attachments as well as from the server result.
     */
    final class ReplyLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        MultipartEntity entity;
        String content;
        List<AtToInfo> atList;
        List<Attachment> attachments;

        ReplyLoaderCallbacks(MultipartEntity entity, String content,
                List<AtToInfo> atList, List<Attachment> attachments) {
            this.entity = entity;
            this.content = content;
            this.atList = atList;
            this.attachments = attachments;
        }

        @Override
        public Loader<TData<ReplyResult>> onCreateLoader(int id, Bundle args) {
            // Only LOADER_ID gets a DepDataLoader, built on this entity with ReplyResult as the
            // result class.
            if (id == LOADER_ID) {
                return new DepDataLoader<ReplyResult>(AbstractReplyActivity.this,
                        args, entity, ReplyResult.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            // The callback interface is raw-typed, so the data is cast to TData here before it is
            // handled.
            handleResult(loader, (TData) data);
        }

        /**
         * Hides progress and destroys the loader first, so the result is not delivered again and
         * the next submit starts fresh. Success needs result code 1 and a non-zero reply id. The
         * red packet hook runs only for a single attachment of that kind that carries packet data,
         * and it runs before the activity finishes. Any other code shows the server's message, or
         * a default apology when that message is empty.
         */
        public void handleResult(Loader<TData<ReplyResult>> loader,
            TData<ReplyResult> result) {
            hideProgress();
            loaderManager.destroyLoader(LOADER_ID);
            if (result.getResult() == 1) {
                uuid = null;
                if (result.getData() != null
                    && result.getData().getReplyId() != 0) {
                    if (attachments != null && attachments.size() == 1) {
                        Attachment attachment = attachments.get(0);
                        // type 19 is a red packet attachment
                        if (attachment.getAttachmentType() == 19
                            && attachment.getAtt_red_packet() != null) {
                            AttRedPacket redPacket = attachment.getAtt_red_packet();
                            onRedPacketReceived(redPacket, result.getData());
                        }
                    }
                    if (!isEditing()) {
                        finishWithNewReply(result, content, atList, attachments);
                    } else {
                        finishWithEditedReply(result, content);
                    }
                } else {
                    showError("服务器未返回数据");
                }
            } else {
                String errorMsg = result.getErrorMsg();
                errorMsg =
                        StringUtils.isEmpty(errorMsg) ? "抱歉，回复发表失败~~(>_<)~~，请稍后再试"
                                : errorMsg;
                showError(errorMsg);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    }

    /**
     * Called from handleResult with the server result, before either finish path calls finish.
     */
    protected abstract void onRedPacketReceived(AttRedPacket redPacket,
        ReplyResult data);

    /**
     * Deletes the draft, then builds a local TopicReply from the server's id and images, the typed
     * content, the current user and the current time. It returns that reply with resultStatus 1
     * and the raw JSON in an "args" bundle. A top-level reply takes avatar, floor, unit name and
     * at-list from the server, while a nested reply copies the caller's atList, which must be
     * non-null.
     */
    private void finishWithNewReply(TData<ReplyResult> result, String content,
            List<AtToInfo> atList, List<Attachment> attachments) {
        draftDao.deleteDraft(draftKey);

        ReplyResult replyResult = result.getData();
        TopicReply newReply = new TopicReply();

        newReply.setId(replyResult.getReplyId());
        newReply.setContent(content);
        newReply.setCreate_time(System.currentTimeMillis());
        // The user id string must be a decimal int, or parseInt throws.
        newReply.setCreater_id(Integer.parseInt(user.getId()));
        newReply.setCreater_name(user.getRealName());
        newReply.setImg_data(replyResult.getImg_data());
        newReply.setAttachment(attachments);

        if (parentReply == null) {
            newReply.setPhoto(user.getAvatarUrl());
            newReply.setFloor(replyResult.getFloor());
            newReply.setCreaterFacility(AccountManager
                    .getInstance(AbstractReplyActivity.this).getCurrentUnit()
                    .getName());
            newReply.setAtTo(replyResult.getAtTo());
        } else {
            List<AtToInfo> atTo = new ArrayList<AtToInfo>();
            atTo.addAll(atList);
            newReply.setAtTo(atTo);
        }

        Intent data = new Intent();
        data.putExtra("reply", newReply);
        Bundle bundle = new Bundle();
        bundle.putInt("resultStatus", 1);
        bundle.putString("resultJson", result.getJson());
        data.putExtra("args", bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Deletes the draft and updates editReply in place with the new content and the server's
     * images, update text and at-list. It shows the server message as a toast and returns the
     * reply without the "args" bundle that the new-reply path adds.
     */
    private void finishWithEditedReply(TData<ReplyResult> result, String content) {
        draftDao.deleteDraft(draftKey);
        editReply.setContent(content);
        editReply.setImg_data(result.getData().getImg_data());
        editReply.setUpdateText(result.getData().getUpdateText());
        editReply.setAtTo(result.getData().getAtTo());
        ToastUtils.showText(AbstractReplyActivity.this, result.getMsg());

        Intent data = new Intent();
        data.putExtra("reply", editReply);
        setResult(RESULT_OK, data);

        finish();
    }

  
  
    @Override
    protected void onError(String errorMsg) {
        super.onError(errorMsg);
        if (!isEditing()) {
            draftDao.deleteDraft(draftKey);
        }
    }

    @Override
    protected void saveDraft(String content, String atTo, List<ImageItem> images) {
        if (isEditing()) {
            return;
        }
        if (StringUtils.isBlank(draftKey)) {
            return;
        }

        boolean contentEmpty = StringUtils.isEmpty(content);
        if (contentEmpty && images.isEmpty()) {
            draftDao.deleteDraft(draftKey);
        } else {
            String imageList = "";
            if (images != null && !images.isEmpty()) {
                List<String> listPorbably = new ArrayList<String>();
                for (ImageItem imageItem : images) {
                    if (imageItem.isFromServer()) {
                        listPorbably.add(imageItem.getImgUrl());
                    } else {
                        listPorbably.add(imageItem.getImagePath());
                    }
                }
                if (!listPorbably.isEmpty()) {
                    Gson gson = new Gson();
                    imageList = gson.toJson(listPorbably);
                }
            }

            draftDao.saveDraft(draftKey, content, atTo, imageList);
        }

    }

    @Override
    protected void checkDiscardChanges(String content, List<ImageItem> images) {
        if (!isEditing()) {
            closeEditor();
        } else if (!StringUtils.isEqual(content, editReply.getContent())) {
            showDiscardDialog();
        } else if (!isSameImages(images, toImageItems(editReply.getImg_data()))) {
            showDiscardDialog();
        } else {
            closeEditor();
        }
    }
  
    /**
     * Cancel does nothing and leaves the editor open; confirm closes it.
     */
    private void showDiscardDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("亲，您真的要放弃此次编辑吗？");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeEditor();
            }
        });
        dialog.show();
    }
  
    /**
     * Serialises the whole list as one JSON string in a UTF-8 "attachment" part; nothing is added
     * for a null or empty list.
     */
    final void addAttachmentPart(MultipartEntity multipartEntity,
            List<Attachment> attachments) throws UnsupportedEncodingException {
        if (attachments != null && !attachments.isEmpty()) {
        	Gson gson=new Gson();
        	String s=gson.toJson(attachments);
        	StringBody sb=new StringBody(s,Charset.forName("UTF-8"));
            multipartEntity.addPart("attachment", sb);
        }
    }
}
