/*
 * Hosts a ReplyEditorFragment in the content area and serves as its ReplySubmitListener; a submit
 * goes to the abstract submitReply. Each attach action passes through up to three hops, from
 * onAttach... to onSelect... (or onTakePhoto or onSendRedPaper), then onChoose..., then
 * addFrom.... The last hop is empty here, so a subclass overrides whichever level it hooks. Back
 * takes the text, images and mention JSON from the fragment if it is added, and otherwise the copy
 * last reported through notifyReplyContent. It then calls saveDraft and onExitEditor, which by
 * default closes the screen.
 */
package com.elnoren.mobile.group.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.group.TopicImage;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the reply editors (topics, notes, notices). It shows the ReplyEditorFragment with the
 * arguments a subclass gives, turns the fragment's actions into the on... hooks, shows progress
 * while a reply is sent, keeps a draft on leaving and asks before edits are thrown away.
 */
public abstract class BaseReplyEditActivity extends BaseActivity implements ReplyEditorFragment.ReplySubmitListener {

    /**
     * Null until initEditor runs; onActivityResult and onBackPressed both check for that.
     */
    protected ReplyEditorFragment editorFragment;
    private ProgressDialog progressDialog;
    /**
     * The fallback for back when the fragment is not added; changed only through
     * notifyReplyContent.
     */
    private String lastContent = "";
    private List<ImageItem> lastImages = new ArrayList<ImageItem>();

    /** Whether an existing reply is being edited (rather than a new one written). */
    protected abstract boolean isEditing();

    protected abstract void submitReply(String content, String atTo, List<AtToInfo> atToList,
                                        List<ImageItem> images, List<Attachment> attachments);

    /** Shows the editor with these arguments (hintText, historyText, historyImages, ...). */
    protected void initEditor(Bundle args) {
        // Each call replaces the editor in android.R.id.content with a new fragment, so calling it
        // again drops the earlier editor's state; commitAllowingStateLoss lets this run even after
        // state has been saved.
        editorFragment = new ReplyEditorFragment();
        editorFragment.setArguments(args);
        editorFragment.setSubmitListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, editorFragment).commitAllowingStateLoss();
    }

    protected void showInputPanel(Bundle args) {
        initEditor(args);
    }

    /** The editor starts its album and camera on this activity: their results go on to it with the same codes. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (editorFragment != null) {
            editorFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The editor tells what is written so far, so that leaving can keep it as a draft. */
    public void notifyReplyContent(String content, List<ImageItem> images) {
        lastContent = content == null ? "" : content;
        // Null becomes an empty list, and the list is copied so that later changes in the editor
        // don't alter what back falls back to.
        lastImages = images == null ? new ArrayList<ImageItem>() : new ArrayList<ImageItem>(images);
    }

    @Override
    public void onBackPressed() {
        String content = lastContent;
        List<ImageItem> images = lastImages;
        String atTo = "";
        // The live fragment wins; in the fallback case atTo stays empty, because
        // notifyReplyContent does not report mentions.
        if (editorFragment != null && editorFragment.isAdded()) {
            content = editorFragment.getReplyContent();
            images = editorFragment.getSelectedItems();
            atTo = editorFragment.getAtToNameJson();
        }
        // saveDraft runs before onExitEditor, so the draft is stored whatever the exit path then
        // does.
        saveDraft(content, atTo, images);
        onExitEditor(content, images);
    }

    /** Keeps what is written for the next time; the editors that keep drafts override it. */
    protected void saveDraft(String content, String atTo, List<ImageItem> images) {
    }

    protected void onExitEditor(String content, List<ImageItem> images) {
        checkDiscardChanges(content, images);
    }

    /**
     * By default this closes at once, with no prompt.
     */
    protected void checkDiscardChanges(String content, List<ImageItem> images) {
        closeEditor();
    }

    protected void closeEditor() {
        finish();
    }

    protected void showProgress() {
        // The dialog is built once and reused; it cannot be cancelled, so only hideProgress
        // dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在发送...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    protected void hideProgress() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showLoading() {
        showProgress();
    }

    protected void hideLoading() {
        hideProgress();
    }

    /** A reply could not be sent: the progress goes and the reason shows. */
    protected void onReplyError(String msg) {
        hideProgress();
        // A null or empty message falls back to a fixed send-failed text.
        ToastUtils.showText(this, StringUtils.isEmpty(msg) ? "发送失败" : msg);
    }

    protected void onError(String msg) {
        hideProgress();
        ToastUtils.showText(this, StringUtils.isEmpty(msg) ? "发送失败" : msg);
    }

    protected void onReplyFailed(String msg) {
        onReplyError(msg);
    }

    protected void showError(String msg) {
        onError(msg);
    }

    /** The file to upload for an image: the image itself when it is there, else null. */
    protected String getUploadImagePath(String path) {
        // A local path to a file that no longer exists gives null, and so does a server URL unless
        // a file happens to exist at that exact path.
        return path != null && new File(path).exists() ? path : null;
    }

    /** Images kept in a draft as a JSON array of local paths and server URLs. */
    protected List<ImageItem> parseCachedImages(String json) {
        // The result is never null: empty input, malformed JSON and a JSON null all give an empty
        // list.
        List<ImageItem> items = new ArrayList<ImageItem>();
        if (StringUtils.isEmpty(json)) {
            return items;
        }
        List<String> paths;
        try {
            paths = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        } catch (RuntimeException e) {
            // Gson reports malformed JSON with a RuntimeException subclass, so it ends up here.
            return items;
        }
        if (paths != null) {
            for (String path : paths) {
                ImageItem item = new ImageItem();
                // An entry starting with "http" is a server image: both URL and path are set to it
                // and it is marked fromServer. Any other entry, including null, becomes a local
                // item with that path.
                if (path != null && path.startsWith("http")) {
                    item.setImgUrl(path);
                    item.setImagePath(path);
                    item.setFromServer(true);
                } else {
                    item.setImagePath(path);
                }
                items.add(item);
            }
        }
        return items;
    }

    /** The images of a reply on the server, as editor images. */
    protected List<ImageItem> toImageItems(List<TopicImage> images) {
        List<ImageItem> items = new ArrayList<ImageItem>();
        if (images != null) {
            for (TopicImage image : images) {
                ImageItem item = new ImageItem();
                item.setImgUrl(image.getImgUrl());
                // The path is set to the URL too, so code that reads only the path still finds the
                // image; litimg becomes the thumbnail.
                item.setImagePath(image.getImgUrl());
                item.setThumbnailPath(image.getLitimg());
                item.setFromServer(true);
                items.add(item);
            }
        }
        return items;
    }

    /** Same images in the same order, by server URL or local path. */
    protected boolean isSameImages(List<ImageItem> a, List<ImageItem> b) {
        // Null counts as an empty list, so null and an empty list compare equal.
        int sizeA = a == null ? 0 : a.size();
        int sizeB = b == null ? 0 : b.size();
        if (sizeA != sizeB) {
            return false;
        }
        for (int i = 0; i < sizeA; i++) {
            // The key is the URL for server images and the path for local ones; order matters, so
            // two lists holding the same images in swapped order compare unequal.
            String keyA = a.get(i).isFromServer() ? a.get(i).getImgUrl() : a.get(i).getImagePath();
            String keyB = b.get(i).isFromServer() ? b.get(i).getImgUrl() : b.get(i).getImagePath();
            if (!StringUtils.isEqual(keyA, keyB)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The camera route skips the onChoose level and goes straight to addFromCamera.
     */
    public void onTakePhoto(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
        // 需要拍照的编辑器覆盖
        addFromCamera(content, atTo, atToList, images, attachments);
    }

    /**
     * Arguments keep their order but not their names from hop to hop. onSelectAlbum(content, atTo,
     * ...) calls onChooseAlbum with the reply text as title and the mention JSON as content;
     * addFromAlbum then receives them back as content and atTo.
     */
    public void onSelectAlbum(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
        onChooseAlbum(content, atTo, atToList, images, attachments);
    }

    /** onChoose* are the names the notice reply editor overrides; each onSelect* hands on to its own. */
    public void onChooseAlbum(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images, List<Attachment> attachments) {
        // 需要相册的编辑器覆盖
        addFromAlbum(title, content, atInfos, images, attachments);
    }

    public void onSelectNote(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
        onChooseNote(content, atTo, atToList, images, attachments);
    }

    public void onChooseNote(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images, List<Attachment> attachments) {
        // 需要选择笔记的编辑器覆盖
        addFromNote(title, content, atInfos, images, attachments);
    }

    public void onSelectResource(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
        onChooseResource(content, atTo, atToList, images, attachments);
    }

    public void onChooseResource(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images, List<Attachment> attachments) {
        // 需要选择收藏的编辑器覆盖
        addFromResource(title, content, atInfos, images, attachments);
    }

    public void onSelectFanYaApp(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
        onChooseFanYaApp(content, atTo, atToList, images, attachments);
    }

    /**
     * The question-and-answer item comes here through onSelectFanYaApp and ends in addFromWebApp.
     */
    public void onChooseFanYaApp(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images, List<Attachment> attachments) {
        // 需要问答的编辑器覆盖
        addFromWebApp(title, content, atInfos, images, attachments);
    }

    /**
     * The live item comes here from onAttachLive and goes through onChooseApiAttachment to
     * addFromDataLoader.
     */
    public void onSelectApp(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
        onChooseApiAttachment(content, atTo, atToList, images, attachments);
    }

    public void onChooseApiAttachment(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images, List<Attachment> attachments) {
        // 需要直播的编辑器覆盖
        addFromDataLoader(title, content, atInfos, images, attachments);
    }

    /**
     * The sign-in item comes here and goes through onChooseWebApp to addFromWebViewer.
     */
    public void onSelectWebApp(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
        onChooseWebApp(content, atTo, atToList, images, attachments);
    }

    public void onChooseWebApp(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images, List<Attachment> attachments) {
        // 需要签到的编辑器覆盖
        addFromWebViewer(title, content, atInfos, images, attachments);
    }

    /**
     * The red packet item comes here and goes through onChooseRedPacket to addFromChat.
     */
    public void onSendRedPaper(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
        onChooseRedPacket(content, atTo, atToList, images, attachments);
    }

    public void onChooseRedPacket(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images, List<Attachment> attachments) {
        // 需要红包的编辑器覆盖
        addFromChat(title, content, atInfos, images, attachments);
    }

    /**
     * The group list item comes here and goes through onChooseGroup to addFromGroup.
     */
    public void onSelectGroup(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
        onChooseGroup(content, atTo, atToList, images, attachments);
    }

    public void onChooseGroup(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images, List<Attachment> attachments) {
        // 需要选择小组的编辑器覆盖
        addFromGroup(title, content, atInfos, images, attachments);
    }

    /**
     * The chat item (onAttachWechat) comes here and goes through onChooseChat to
     * addFromAttachmentList.
     */
    public void onSelectChat(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
        onChooseChat(content, atTo, atToList, images, attachments);
    }

    public void onChooseChat(String title, String content, List<AtToInfo> atInfos, List<ImageItem> images, List<Attachment> attachments) {
        // 需要选择会话的编辑器覆盖
        addFromAttachmentList(title, content, atInfos, images, attachments);
    }

    /** The same hooks under the note reply editor's names: each on.../onChoose... hook hands on to its addFrom... name. */
    public void addFromCamera(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
    }

    /**
     * Empty defaults: if an editor overrides none of the three levels for an item, choosing that
     * item does nothing.
     */
    public void addFromAlbum(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
    }

    public void addFromNote(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
    }

    public void addFromResource(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
    }

    public void addFromWebApp(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
    }

    public void addFromDataLoader(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
    }

    public void addFromWebViewer(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
    }

    public void addFromChat(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
    }

    public void addFromGroup(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
    }

    public void addFromAttachmentList(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
    }

    @Override
    public void onSubmitReply(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments) {
        // A submit goes straight to the subclass, with the same arguments in the same order.
        submitReply(content, atToNameJson, atToInfoList, imgList, attachments);
    }

    @Override
    public void onAttachTakePhoto(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments) {
        // Each onAttach... entry point below is called by the editor fragment and passes its
        // arguments unchanged to the first hop of its chain.
        onTakePhoto(content, atToNameJson, atToInfoList, imgList, attachments);
    }

    @Override
    public void onAttachPicture(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments) {
        onSelectAlbum(content, atToNameJson, atToInfoList, imgList, attachments);
    }

    @Override
    public void onAttachNote(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments) {
        // The note item goes through onChooseNote to addFromNote.
        onSelectNote(content, atToNameJson, atToInfoList, imgList, attachments);
    }

    @Override
    public void onAttachMyCollection(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments) {
        // The collection item goes through onSelectResource and onChooseResource to
        // addFromResource.
        onSelectResource(content, atToNameJson, atToInfoList, imgList, attachments);
    }

    @Override
    public void onAttachQa(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments) {
        onSelectFanYaApp(content, atToNameJson, atToInfoList, imgList, attachments);
    }

    @Override
    public void onAttachLive(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments) {
        onSelectApp(content, atToNameJson, atToInfoList, imgList, attachments);
    }

    @Override
    public void onAttachSignIn(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments) {
        onSelectWebApp(content, atToNameJson, atToInfoList, imgList, attachments);
    }

    @Override
    public void onAttachRedPacket(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments) {
        // The red packet entry point starts the onSendRedPaper chain.
        onSendRedPaper(content, atToNameJson, atToInfoList, imgList, attachments);
    }

    @Override
    public void onAttachGroupList(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments) {
        onSelectGroup(content, atToNameJson, atToInfoList, imgList, attachments);
    }

    @Override
    public void onAttachWechat(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments) {
        onSelectChat(content, atToNameJson, atToInfoList, imgList, attachments);
    }
}
