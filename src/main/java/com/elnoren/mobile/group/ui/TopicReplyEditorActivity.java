/*
 * Runs the screen for posting a new reply to a group topic or editing an existing one, on top of
 * the editor that BaseReplyEditActivity provides. onCreate reads the group, topic, parent floor
 * and edited reply from the "args" bundle, and initEditorArgs fills the editor with either the
 * edited reply or a draft cached per user and group. Each attach action first copies the editor's
 * text, mentions, images and attachments into fields, then opens a camera, album, picker or web
 * page. onActivityResult merges what comes back into those fields and calls submitReply straight
 * away. ReplyLoaderCallbacks runs a DepDataLoader over a prepared MultipartEntity under
 * LOADER_REPLY, and its result either hands the new or edited reply back to the caller with
 * RESULT_OK or reports the failure.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.ui.RedPacketFragment;
import com.elnoren.mobile.chat.ui.SelectChatFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.fanya.ui.FanYaWebAppActivity;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupCacheManager;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.group.ReplyResult;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.TopicReplyCache;
import com.elnoren.mobile.group.dao.TopicReplyCacheDao;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.redpaper.RedPaperHelper;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.util.AppPaths;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布或编辑话题回复
 */
public class TopicReplyEditorActivity extends BaseReplyEditActivity {
    // 拍摄图片
    private static final int REQUEST_CAPTURE_IMAGE = 0xffe4;
    // 选择相册图片
    private static final int REQUEST_ALBUM = 0xffe5;
    // 选择笔记本
    private static final int REQUEST_NOTE = 0xffe6;
    // 选择资料库
    private static final int REQUEST_RESOURCE = 0xffe7;
    // 选择范雅
    private static final int REQUEST_WEBAPP = 0xffe8;

    /**
     * Request codes must stay distinct from one another, because onActivityResult tells the picker
     * results apart only by this number.
     */
    private static final int REQUEST_RED_PAPER = 0xffe9;

    private static final int REQUEST_GROUP = 0xffea;

    private static final int REQUEST_ATTACHMENT = 0xffeb;

    /**
     * 回复的接口请求
     */
    private static final int LOADER_REPLY = 0xff23;

    /**
     * Loader id for the app-list request started by requestApiUrl. It must differ from
     * LOADER_REPLY, because both loaders share the same LoaderManager.
     */
    private static final int LOADER_API_URL = 0xee01;

    Handler handler = new Handler();

    private Group group; // 当前话题讨论组
    private int inputType; // 输入类型
    private Topic topic; // 当前主题
    private TopicReply parentReply; // 回复对应的父楼层
    private TopicReply editReply; // 编辑的回复
    private UserInfo userInfo; // 当前的用户信息
    /**
     * Mentions cached by cacheInputState, so they can be sent with a submission that is started
     * later from onActivityResult.
     */
    private List<AtToInfo> atToList;
    private TopicReplyCacheDao cacheDao; // 话题讨论的草稿缓存存取

    private ArrayList<Attachment> attachments = new ArrayList<Attachment>(); // 附件列表

    /**
     * atTo and content hold the editor state captured just before a picker opens. Every picker
     * result resubmits with these values rather than reading the editor again.
     */
    private String atTo;
    private String content;
    /**
     * Read from the "replyBody" extra. When true, loadCachedReply does not rebuild a parent floor
     * from the draft.
     */
    private boolean isReplyBody;
    private String flagInfo; // 扩展附加信息

    /**
     * Target file of the current camera shot, set in openCamera and read back in the
     * REQUEST_CAPTURE_IMAGE branch of onActivityResult.
     */
    private File imageFile;
    private String imageFileName;
    private int selectedImageCount;
    /**
     * 最大显示图片的宽度
     */
    private int resultImageWidth;

    /**
     * Sent as the "uuid" query parameter. It is created on first use and kept across repeated
     * submissions until handleResult sees a result status of 1 and clears it, so a retry after a
     * failure sends the same value.
     */
    private UUID uuid;
    private ArrayList<ImageItem> images = new ArrayList<ImageItem>(); // 附加图片列表
    private int maxImageCount = 9; // 最多选择9张图

    /**
     * Cached in onCreate. Both the reply loader and the app-list loader are started and destroyed
     * through this one manager.
     */
    LoaderManager loaderManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loaderManager = getSupportLoaderManager();
        // The caller must supply an "args" bundle; without one, the getBoolean call below throws.
        Bundle bundle = getIntent().getBundleExtra("args");
        isReplyBody = bundle.getBoolean("replyBody", false);
        inputType = bundle.getInt("inputType");
        group = bundle.getParcelable("group");
        topic = bundle.getParcelable("topic");
        parentReply = bundle.getParcelable("parentReply");
        editReply = bundle.getParcelable("editReply");
        resultImageWidth = bundle.getInt("resultImageWidth");
        flagInfo = bundle.getString("flagInfo");
        // Without a group and a topic, setup stops here. userInfo and cacheDao stay null and the
        // editor is never initialised.
        if (group == null || topic == null) {
            return;
        }
        userInfo = AccountManager.getInstance(this).getCurrentUser();
        cacheDao = new TopicReplyCacheDao(this);

        initEditorArgs();
    }

	@Override
	public void onTakePhoto(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
		// Each attach callback below follows the same order: snapshot the editor state first, then
		// open the chooser. The chooser's result is submitted together with this snapshot.
		cacheInputState(content, atTo, atToList, images, attachments);
		openCamera();
	}

	@Override
	public void onSelectAlbum(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
		cacheInputState(content, atTo, atToList, images, attachments);
		openAlbum();
	}

	@Override
	public void onSelectNote(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
		cacheInputState(content, atTo, atToList, images, attachments);
		openNoteSelector();
	}

	@Override
	public void onSelectResource(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
		cacheInputState(content, atTo, atToList, images, attachments);
		openResourceSelector();
	}

	@Override
	public void onSelectFanYaApp(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
		cacheInputState(content, atTo, atToList, images, attachments);
		openFanYaWebApp();
	}

	@Override
	public void onSelectApp(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
		cacheInputState(content, atTo, atToList, images, attachments);
		requestApiUrl();
	}

	@Override
	public void onSelectWebApp(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
		cacheInputState(content, atTo, atToList, images, attachments);
		openWebAppViewer();
	}

	@Override
	public void onSendRedPaper(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
		cacheInputState(content, atTo, atToList, images, attachments);
		openRedPaper();
	}

	@Override
	public void onSelectGroup(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
		cacheInputState(content, atTo, atToList, images, attachments);
		openGroupSelector();
	}

	@Override
	public void onSelectChat(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
		cacheInputState(content, atTo, atToList, images, attachments);
		openAttachmentList();
	}

    /**
     * content and atTo are always overwritten, but the image, attachment and mention lists are
     * replaced only when the incoming list is non-empty. A null or empty list keeps whatever was
     * cached before.
     */
    private void cacheInputState(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
    	this.content = content;
    	this.atTo = atTo;
    	if (images != null && !images.isEmpty()) {
    		this.images.clear();
    		this.images.addAll(images);
    	}
    	if (attachments != null && !attachments.isEmpty()) {
    		this.attachments.clear();
    		this.attachments.addAll(attachments);
    	}
    	if (atToList != null && !atToList.isEmpty()) {
    		this.atToList = new ArrayList<AtToInfo>(atToList);
    	}
	}

	/**
     * 初始化编辑器参数
     */
    private void initEditorArgs() {
        Bundle bundle = new Bundle();
        bundle.putInt("inputType", inputType);

        // Editing pre-fills the editor with the reply's own text and images, while a new reply
        // pre-fills it from the draft cache. imageMaxCount is 9 in every branch, and only a reply
        // to the main post also passes isFromMain and the group.
        if (this.isEditing()) {
            bundle.putString("hintText", "编辑" + editReply.getCreater_name() + "的回复");
            bundle.putString("historyText", editReply.getContent());
            if (parentReply == null) {
                // 编辑主贴回复
                bundle.putInt("imageMaxCount", 9);
                bundle.putBoolean("isFromMain", true);
                bundle.putParcelable("group", group);
            } else {
                bundle.putInt("imageMaxCount", 9);
            }
            List<TopicImage> imgDatas = editReply.getImg_data();
            if (imgDatas != null && !imgDatas.isEmpty()) {
                ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
                // Server images are marked fromServer with only their URL set. addImageParts later
                // sends these as URLs rather than uploading them as files.
                for (TopicImage ti : imgDatas) {
                    ImageItem item = new ImageItem();
                    item.setFromServer(true);
                    item.setImgUrl(ti.getImgUrl());
                    imageItems.add(item);
                }
                bundle.putParcelableArrayList("historyImages", imageItems);
            }
        } else {
            // This runs before the parentReply check below on purpose. A draft may rebuild
            // parentReply, which switches the hint from "回复主贴" to "回复" plus the restored parent's
            // name.
            loadCachedReply(bundle);
            if (parentReply == null) {
                bundle.putString("hintText", "回复主贴");
                bundle.putInt("imageMaxCount", 9);
                bundle.putBoolean("isFromMain", true);
                bundle.putParcelable("group", group);
            } else {
                bundle.putString("hintText", "回复" + parentReply.getCreater_name());
                bundle.putInt("imageMaxCount", 9);
            }
        }

        this.initEditor(bundle);
    }

    private void loadCachedReply(Bundle bundle) {
        // Drafts are keyed by user id and group id, so a missing id or the id "0" means no draft
        // is read. saveDraft skips saving on the same condition.
        if (group == null || group.getId() == null || group.getId().equals("0")) { // 或得不到id
            return;
        }
        // 进入编辑自动加载缓存的回复数据
        TopicReplyCache replyCache = cacheDao.getReplyCache(userInfo.getId(), group.getId());
        if (replyCache != null) {
            // The parent floor is restored only when all of these hold: none was passed in, this
            // is not a reply to the body, the draft belongs to this topic, and its parent id is
            // positive. For example, a draft for topic 12 with parent id 5 restores parent 5 only
            // while topic 12 is open.
            if (parentReply == null && !isReplyBody && replyCache.getTopicId() == topic.getId() && replyCache.getParentId() > 0) {
                // 如果回复的父楼层为空，用缓存中的父楼层id和名字创建
                parentReply = new TopicReply();
                parentReply.setId(replyCache.getParentId());
                parentReply.setCreater_name(replyCache.getParentName());
            }
            bundle.putString("historyText", replyCache.getContent());
            List<ImageItem> cachedImages = this.parseCachedImages(replyCache.getImages());
            if (!cachedImages.isEmpty()) {
                ArrayList<ImageItem> cachedImageArray = new ArrayList<ImageItem>();
                cachedImageArray.addAll(cachedImages);
                bundle.putParcelableArrayList("historyImages", cachedImageArray);
            }
        }
    }

    @Override
    protected boolean isEditing() {
        return this.editReply != null;
    }

    @Override
    protected void submitReply(String content, String atTo, List<AtToInfo> atToList, List<ImageItem> images, List<Attachment> attachments) {
        // Any previous reply loader is destroyed before the worker thread starts. This way a new
        // submission does not receive a result left over from an earlier one.
        showLoading();
        loaderManager.destroyLoader(LOADER_REPLY);
        new Thread(new ReplySubmitTask(this, images, content, atTo,
                attachments, atToList)).start();
    }

    /**
     * Builds the image part of the request. Server images are joined into one string, with each
     * URL followed by ";". Local images are added as repeated "files" parts, and any local image
     * whose upload path is empty or whose file no longer exists is skipped.
     */
    void addImageParts(MultipartEntity multipartEntity, List<ImageItem> imgList)
            throws Exception {
        String imgUrl = "";
        // 图片
        for (int i = 0; i < imgList.size(); i++) {
            ImageItem item = imgList.get(i);
            if (item.isFromServer()) {
                imgUrl += item.getImgUrl() + ";";
            } else {
                String imgPath = getUploadImagePath(item.getImagePath());
                if (StringUtils.isEmpty(imgPath)) {
                    continue;
                }
                if (!new File(imgPath).exists()) {
                    continue;
                }
                FileBody file = new FileBody(new File(imgPath));
                multipartEntity.addPart("files", file);
            }
        }

        // With two server images the value is "u1;u2;". With none it becomes ";" rather than an
        // empty string. The value is sent as files_url, and only when editing.
        if (StringUtils.isEmpty(imgUrl)) { // 没有服务器图片时传";"
            imgUrl = ";";
        }

        if (isEditing()) {
            StringBody stringBody = new StringBody(imgUrl,
                    Charset.forName("UTF-8"));
            multipartEntity.addPart("files_url", stringBody);
        }
    }

    void addContentParts(MultipartEntity multipartEntity, String content,
                                 String atTo) throws Exception {
        // A null content is sent as an empty "content" part, so that part is always present. atTo
        // and flagInfo parts are added only when they are non-empty, and all text is encoded as
        // UTF-8.
        if (content == null) {
            content = "";
        }
        StringBody stringBody = new StringBody(content, Charset.forName("UTF-8"));
        multipartEntity.addPart("content", stringBody); // 内容

        if (!StringUtils.isEmpty(atTo)) { // At to 信息
            StringBody atToStringBody = new StringBody(atTo, Charset.forName("UTF-8"));
            multipartEntity.addPart("atTo", atToStringBody);
        }

        if (!StringUtils.isEmpty(this.flagInfo)) { // 扩展附加信息
            StringBody atToStringBody = new StringBody(this.flagInfo, Charset.forName("UTF-8"));
            multipartEntity.addPart("flagInfo", atToStringBody);
        }
    }

    /**
     * Carries the request entity and the submitted content, mentions and attachments to the loader
     * callbacks. After success, onAddReplySuccess builds the local copy of the reply from these
     * values.
     */
    final class ReplyLoaderCallbacks implements
            LoaderManager.LoaderCallbacks<TData<ReplyResult>> {

        MultipartEntity entity;
        String content;
        List<AtToInfo> atToList;
        List<Attachment> attachments;

        ReplyLoaderCallbacks(MultipartEntity entity, String content, List<AtToInfo> atToList, List<Attachment> attachments) {
            this.entity = entity;
            this.content = content;
            this.atToList = atToList;
            this.attachments = attachments;
        }

        @Override
        public Loader<TData<ReplyResult>> onCreateLoader(int id, Bundle args) {
            Loader<TData<ReplyResult>> loader = null;
            // Only LOADER_REPLY creates a loader; any other id returns null. The entity captured
            // in the constructor becomes the request body.
            if (id == LOADER_REPLY) {
                loader = new DepDataLoader<ReplyResult>(
                        TopicReplyEditorActivity.this, args, entity, ReplyResult.class, false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TData<ReplyResult>> loader,
                                   TData<ReplyResult> data) {
            handleResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<TData<ReplyResult>> loader) {
        }

        public void handleResult(Loader<TData<ReplyResult>> loader,
                                 TData<ReplyResult> result) {
            // The loader is destroyed as soon as it reports, so the next submitReply starts from a
            // fresh one.
            hideLoading();
            loaderManager.destroyLoader(LOADER_REPLY);
            if (result.getResult() == 1) {
                // The uuid is cleared on any status-1 result, even when the check below then
                // reports a failure. The next submission will therefore get a new uuid.
                uuid = null;

                // 判断是否向服务器提交了数据
                if (result.getData() == null || result.getData().getReplyId() == 0L) {
                    onReplyFailed("服务器未返回数据");
                    return;
                }
                // onReplyError is passed the server message. In this class it also deletes the
                // draft when adding a reply.
                onReplyError(result.getMsg());
                if (!isEditing()) {
                    onAddReplySuccess(result, content, atToList, attachments);
                } else {
                    onEditReplySuccess(result, content);
                }
            } else {
                String errorMsg = result.getErrorMsg();
                // A failure with no error text falls back to a fixed apology message.
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = "抱歉，回复发表失败~~(>_<)~~，请稍后再试";
                }
                onReplyFailed(errorMsg);
            }
        }
    }

    /**
     * Sends the whole attachment list as one JSON array in a UTF-8 "attachment" part. A null or
     * empty list adds no part at all.
     */
    final void addAttachmentPart(MultipartEntity entity, List<Attachment> attachments) throws UnsupportedEncodingException {
        if (attachments == null || attachments.size() == 0) {
            return;
        }
        Gson gson = new Gson();
        String attachmentText = gson.toJson(attachments);
        StringBody s = new StringBody(attachmentText, Charset.forName("UTF-8"));
        entity.addPart("attachment", s);
    }

    /**
     * Builds the query for either the add-reply or the edit-reply URL. For example, a new reply to
     * parent floor 7 sends uuid, uid, topicId, replyId=7 and maxW. Editing adds rid with the
     * edited reply's id.
     */
    final String buildReplyUrl() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (uuid == null) { // 生成一个唯一识别码，发布成功后重置
            uuid = UUID.randomUUID();
        }
        pairs.add(new BasicNameValuePair("uuid", uuid.toString()));
        pairs.add(new BasicNameValuePair("uid", userInfo.getId()));
        pairs.add(new BasicNameValuePair("topicId", topic.getId() + ""));
        if (isEditing()) {
            pairs.add(new BasicNameValuePair("rid", editReply.getId() + ""));
        }
        if (parentReply != null) {
            pairs.add(new BasicNameValuePair("replyId", parentReply.getId() + ""));
        }
        pairs.add(new BasicNameValuePair("maxW", resultImageWidth + ""));
        String apiUrl;
        if (isEditing()) {
            apiUrl = ApiUrls.getEditReplyUrl(pairs);
        } else {
            apiUrl = ApiUrls.getAddReplyUrl(pairs);
        }
        return apiUrl;
    }

    /**
     * Clears the draft and the group cache, then builds the new TopicReply locally from the
     * submitted values and the server response. It is handed back to the caller under "reply",
     * along with an "args" bundle holding resultStatus 1 and the raw JSON.
     */
    private void onAddReplySuccess(TData<ReplyResult> result, String content, List<AtToInfo> atToList, List<Attachment> attachments) {
        // 清除草稿缓存
        cacheDao.deleteReplyCache(userInfo.getId(), group.getId());
        // 清除讨论组的缓存
        GroupCacheManager.getInstance().clear();
        // 组装后台发布成功的数据
        ReplyResult response = result.getData();
        TopicReply value = new TopicReply();
        value.setId(response.getReplyId());
        value.setContent(content);
        value.setCreate_time(System.currentTimeMillis());
        // The current user's id must be a decimal integer; Integer.parseInt throws on anything
        // else.
        value.setCreater_id(Integer.parseInt(userInfo.getId()));
        value.setCreater_name(userInfo.getRealName());
        value.setImg_data(response.getImg_data());
        value.setAttachment(attachments);

        // A reply to the main post takes its floor and mentions from the server and adds the
        // avatar and the current unit's name. A reply to a floor keeps the locally submitted
        // mentions, which therefore must not be null.
        if (parentReply == null) {
            value.setPhoto(userInfo.getAvatarUrl());
            value.setFloor(response.getFloor());
            value.setCreaterFacility(AccountManager.getInstance(this)
                    .getCurrentUnit().getName());
            value.setAtTo(response.getAtTo());
        } else {
            final List<AtToInfo> atToInfos = new ArrayList();
            atToInfos.addAll(atToList);
            value.setAtTo(atToInfos);
        }

        // Only the first attachment is checked. When it has type 19 and carries red-packet data,
        // RedPaperHelper attaches it to the reply.
        if (attachments != null && !attachments.isEmpty()) {
            Attachment at = attachments.get(0);
            if (at.getAttachmentType() == 19
                    && at.getAtt_red_packet() != null) {
                RedPaperHelper.attachRedPaper(group, topic, value, attachments);
            }
        }

        Intent intent = new Intent();
        intent.putExtra("reply", value);
        Bundle bundle = new Bundle();
        bundle.putInt("resultStatus", 1);
        bundle.putString("resultJson", result.getJson());
        intent.putExtra("args", bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Updates the edited reply in place with the new content and with the server's images, update
     * text and mentions, then shows the server message. Unlike onAddReplySuccess, it returns only
     * the "reply" extra, with no "args" bundle.
     */
    private void onEditReplySuccess(TData<ReplyResult> result, String content) {
        // 清除草稿缓存
        cacheDao.deleteReplyCache(userInfo.getId(), group.getId());
        // 返回数据
        editReply.setContent(content);
        editReply.setImg_data(result.getData().getImg_data());
        editReply.setUpdateText(result.getData().getUpdateText());
        editReply.setAtTo(result.getData().getAtTo());
        ToastUtils.showText(this, result.getMsg());
        Intent intent = new Intent();
        intent.putExtra("reply", editReply);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Besides the base handling, this drops the draft when posting a new reply. The draft is left
     * alone while editing, because editing never reads or writes drafts.
     */
    @Override
    protected void onReplyError(String msg) {
        super.onReplyError(msg);
        if (!this.isEditing()) {
            cacheDao.deleteReplyCache(userInfo.getId(), group.getId()); // 删除草稿缓存
        }
    }

    @Override
    protected void saveDraft(String content, String atTo, List<ImageItem> images) {
        // Drafts are kept only for new replies, and only when the group has a usable id.
        if (!this.isEditing()) {
            if (group == null || group.getId() == null
                    || group.getId().equals("0")) {
                return;
            }
            // Clearing both the text and the images deletes the stored draft instead of saving an
            // empty one.
            if (StringUtils.isEmpty(content) && images.isEmpty()) { // 内容和图片，如果为空，删除草稿
                cacheDao.deleteReplyCache(userInfo.getId(), group.getId());
                return;
            }
            TopicReplyCache historyCache = cacheDao.getReplyCache(userInfo.getId(), group.getId());
            // 内容或图片是否有改变
            boolean isEditted = (historyCache == null || !StringUtils.isEqual(content.trim(), historyCache.getContent())
                    || !isSameImages(images, this.parseCachedImages(historyCache
                    .getImages())));
            if (isEditted) {
                String historyImg = "";
                // Each image is stored as its server URL or its local path, in the editor's order,
                // in a JSON string array. With no images the stored value is an empty string.
                if (images != null && !images.isEmpty()) {
                    List<String> pathList = new ArrayList<String>();
                    for (ImageItem item : images) {
                        if (item.isFromServer()) {
                            pathList.add(item.getImgUrl());
                        } else {
                            pathList.add(item.getImagePath());
                        }
                    }
                    if (!pathList.isEmpty()) {
                        Gson gson = new Gson();
                        historyImg = gson.toJson(pathList);
                    }
                }
                TopicReplyCache replyCache = new TopicReplyCache();
                replyCache.setUid(userInfo.getId());
                replyCache.setGroupId(group.getId());
                // The parent id and name are stored only for a reply to a floor. loadCachedReply
                // needs a positive parent id to rebuild the parent floor.
                if (parentReply != null) {
                    replyCache.setParentId(parentReply.getId());
                    replyCache.setParentName(parentReply.getCreater_name());
                }
                replyCache.setTopicId(topic.getId());
                replyCache.setContent(content);
                replyCache.setAtTo(atTo);
                replyCache.setImages(historyImg);
                cacheDao.saveReplyCache(replyCache);
            }
        }
    }

    @Override
    protected void onExitEditor(String content, List<ImageItem> images) {
        // 编辑时有改变，弹框提示
        if (!this.isEditing()) {
            closeEditor();
        } else if (!StringUtils.isEqual(content, editReply.getContent())) {
            showDiscardDialog();
        } else if (!isSameImages(images, this.toImageItems(editReply.getImg_data()))) {
            showDiscardDialog();
        } else {
            closeEditor();
        }
    }

    private void showDiscardDialog() {
        // The negative and positive buttons get separate listeners, and each listener is given
        // this activity.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("亲，您真的要放弃此次编辑吗？");
        dialog.setNegativeButton("取消", new DismissDialogListener3(this));
        dialog.setPositiveButton("确定", new CancelEditorDialogListener(this));
        dialog.show();
    }

    /**
     * 拍摄图片
     */
    private void openCamera() {
        // Without mounted external storage the camera is not opened, and a toast is shown instead.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ToastUtils.showTextRes(this, R.string.msg_no_sdcard);
            return;
        }
        File path = new File(AppPaths.rootDir
                + "/topicimg/");
        if (!path.exists()) { // 文件夹不存在即新建一个
            path.mkdirs();
        }

        // 进入相机进行拍摄
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time to the second plus ".jpg". Two shots taken within the
        // same second would share one file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMdd HHmmss");
        imageFileName = dateFormat.format(new Date()) + ".jpg";
        imageFile = new File(path, imageFileName);
        Uri uri = Uri.fromFile(imageFile);

        intentFromCapture.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        // The camera writes to imageFile through this Uri, so the result intent carries no data.
        // onActivityResult takes the path from imageFile instead.
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intentFromCapture, REQUEST_CAPTURE_IMAGE);
    }

    /**
     * 选择相册
     */
    private void openAlbum() {
        Intent intentAlbum = new Intent();
        intentAlbum.setClass(this, AlbumActivity.class);
        // The album receives the current selection and the 9-image limit. It returns a full
        // selection, which replaces the cached images.
        intentAlbum.putExtra("selectedBmp", images);
        intentAlbum.putExtra("imgMaxSize", maxImageCount);
        startActivityForResult(intentAlbum, REQUEST_ALBUM);
    }

    /**
     * 打开笔记本
     */
    private void openNoteSelector() {
		Intent intent = new Intent(this, NoteListFragment.class);
		intent.putExtra("choiceModel", true);
		startFragmentForResult(intent, REQUEST_NOTE);
    }

    /**
     * 选择资源库
     */
    private void openResourceSelector() {
        // createIntent may return null, in which case nothing is opened.
        Intent intent = ResourceSelectorFragment.createIntent(this, ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal());
        if (intent == null) {
            return;
        }
        startActivityForResult(intent, REQUEST_RESOURCE);
    }

    /**
     * 打开范雅
     */
    private void openFanYaWebApp() {
        // Shares REQUEST_WEBAPP with openWebAppViewer, so both pages report back through the same
        // "attachmentList" branch.
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrls.getFanYaAppUrl(this, 6));
        params.setMethodType(1);
        params.setPostParas(buildPostParams());
        params.setUseClientTool(2);
        Intent intent = new Intent(this, FanYaWebAppActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_WEBAPP);
    }

    /**
     * Produces the form body data={"general":0}. If building the JSON fails, it returns an empty
     * string.
     */
    protected String buildPostParams() {
        String postParams = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("general", 0);
            postParams = "data=" + jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postParams;
    }

    /**
     * 通过接口获取应用附件
     */
    private void requestApiUrl() {
        // The loader is destroyed before initLoader. Otherwise initLoader would reuse an existing
        // loader with this id instead of sending a new request.
        loaderManager.destroyLoader(LOADER_API_URL);
        Bundle args = new Bundle();
        String apiUrl = ApiUrls.getAppListUrl(this, 2);
        args.putString("apiUrl", apiUrl);
        loaderManager.initLoader(LOADER_API_URL, args,
                new ResultLoaderCallbacks());
    }
    
    private void dispatchLoaderResult(int loaderId, Result result) {
    	// Only the app-list loader is dispatched here; any other id is ignored.
    	switch (loaderId) {
			case LOADER_API_URL:
				handleApiResult(result);
				break;

		}
    }
    
    private void handleApiResult(Result result) {
    	if (result == null) {
    		return;
    	}
    	// An empty raw body shows the result's message. Otherwise the "message" array is read as
    	// attachments, merged, and submitted with the cached editor state; a JSON error shows the
    	// message instead.
    	String rawData = result.getRawData();
    	if (StringUtils.isEmpty(rawData)) {
    		ToastUtils.showText(this, result.getMessage());
    	} else {
    		try {
    			JSONObject jo = new JSONObject(rawData);
    			Gson gson = new Gson();
    			Type type = new TypeToken<List<Attachment>>(){}.getType();
    			List<Attachment> attachments = gson.fromJson(jo.getJSONArray("message").toString(), type);
    			addAttachments(attachments);
    			submitReply(content, atTo, atToList, images, this.attachments);
    		} catch (JSONException e) {
    			e.printStackTrace();
    			ToastUtils.showText(this, result.getMessage());
    		}
    	}
    }

    /**
     * 打开应用Url
     */
    private void openWebAppViewer() {
        WebViewerParams params = new WebViewerParams();
        // With no group or no bbsid the viewer is given an empty URL.
        String url = group != null && !StringUtils.isEmpty(group.getBbsid()) ? ApiUrls.getGroupAppUrl(this, 6, group.getBbsid()) : "";
        params.setUrl(url);
        params.setMethodType(1);
        params.setUseClientTool(1);
        params.setPostParas(buildPostParams());
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_WEBAPP);
    }

    /**
     * 打开红包
     */
    private void openRedPaper() {
        // Opens the red-packet screen with stype "3" and the group-topic origin. The group's
        // member count is passed as "memberCount", so group must not be null here.
        Intent intent = new Intent(this, RedPacketFragment.class);
        RedPaperParam param = new RedPaperParam();
        param.setStype("3");
        intent.putExtra("attachs", param);
        intent.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_GROUP_TOPIC);
        intent.putExtra("memberCount", group.getMem_count());
        startFragmentForResult(intent, REQUEST_RED_PAPER);
    }

    /**
     * 打开转发群组选择界面
     */
    private void openGroupSelector() {
		Intent intent = new Intent(this, GroupSelectorActivity.class);
		Bundle args = new Bundle();
		args.putInt("from", 2721);
		intent.putExtra("args", args);
		startActivityForResult(intent, REQUEST_GROUP);
    }

    /**
     * Passes a copy of the current attachments to the chat selector. The selector reports back
     * with "selectedItems" under REQUEST_ATTACHMENT.
     */
    private void openAttachmentList() {
        Intent intent = new Intent(this, SelectChatFragment.class);
        Bundle bundle = new Bundle();
        ArrayList<Attachment> list = new ArrayList<Attachment>();
        list.addAll(attachments);
        bundle.putParcelableArrayList("attachmentList", list);
        intent.putExtras(bundle);
        startFragmentForResult(intent, REQUEST_ATTACHMENT);
    }

    private List<Attachment> conversationsToAttachments(ArrayList<ConversationInfo> conversations) {
        List<Attachment> list = new ArrayList<>();
        for (ConversationInfo ci: conversations) {
            list.add(AttachmentFactory.createConversationAttachment(ci));
        }
        return list;
    }

    private List<Attachment> groupsToAttachments(final ArrayList<Group> groups) {
		List<Attachment> list = new ArrayList<>();
		for (Group group: groups) {
			list.add(AttachmentFactory.createGroupAttachment(group));
		}
		return list;
	}

    /**
     * Removes from the incoming list, through its iterator, every item for which compareTo against
     * an existing attachment returns true, then appends what remains. For example, existing [A]
     * and incoming [A, B] give [A, B]. The caller's list is changed, so it must support remove,
     * and duplicates inside the incoming list itself are kept.
     */
    public void addAttachments(List<Attachment> attachments) {
    	Iterator<Attachment> it = attachments.iterator();
    	while (it.hasNext()) {
			Attachment newAt = it.next();
			for (Attachment myAt: this.attachments) {
				if (myAt.compareTo(newAt)) {
					it.remove();
					break;
				}
			}
		}
        this.attachments.addAll(attachments);
    }

    /**
     * 笔记转换成Attachment类型
     */
    private List<Attachment> notesToAttachments(List<Note> list) {
        List<Attachment> listResult = new ArrayList<>();
        // The current user is read again here rather than taken from the userInfo field, and the
        // same user is passed to every note attachment.
        UserInfo userInfo = AccountManager.getInstance(this).getCurrentUser();
        for (Note note : list) {
            listResult.add(AttachmentFactory.createNoteAttachmentFromNote(this, note, userInfo));
        }
        return listResult;
    }

    private List<Attachment> noteBooksToAttachments(List<NoteBook> list) {
        List<Attachment> listResult = new ArrayList<>();
        for (NoteBook noteBook : list) {
            listResult.add(AttachmentFactory.createNotebookAttachment(noteBook));
        }
        return listResult;
    }

    /**
     * 资料转换成Attachment类型
     */
    private List<Attachment> resourcesToAttachments(List<Resource> list) {
        List<Attachment> listResult = new ArrayList<>();
        UserInfo userInfo = AccountManager.getInstance(this).getCurrentUser();
        for (Resource r : list) {
            listResult.add(AttachmentFactory.createResourceAttachment(r, userInfo));
        }
        return listResult;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below that receives a usable result merges it into the cached state, then
        // submits the reply immediately through submitReply.
        if (requestCode == REQUEST_CAPTURE_IMAGE) { // 使用相机
            if (resultCode == RESULT_OK) {
                ImageItem item = new ImageItem();
                item.setImagePath(imageFile.getPath());
                // A shot is added to the cached state and submitted at once with the cached
                // content, atTo and attachments.
                images.add(item);
                // selectedImageCount counts up by one for a shot, while the album branch resets it
                // to the size of the returned list.
                selectedImageCount++;
                submitReply(content, atTo, atToList, images, attachments);
            }
        } else if (requestCode == REQUEST_ALBUM) { // 使用相册
            if (resultCode == RESULT_OK) {
                List<ImageItem> listImg = (List<ImageItem>) data
                        .getSerializableExtra("selectedBmp");
                if (listImg != null) {
                    // The album returns the whole selection, the images it was given included, so
                    // it replaces the cached list. A camera shot only adds one.
                    images.clear();
                    images.addAll(listImg);
                    selectedImageCount = images.size(); // 选中的图片张数
                    submitReply(content, atTo, atToList, images, attachments);
                }
            }
        } else if (requestCode == REQUEST_NOTE) {
            if (resultCode == RESULT_OK) {
                // Notes and notebooks may both be returned. needUpdate makes a single submission
                // cover both, and there is no submission when neither list has items.
                boolean needUpdate = false;
                ArrayList<Note> listNotes = data
                        .getParcelableArrayListExtra("listSelectedNote");
                ArrayList<NoteBook> listNoteBook = data
                        .getParcelableArrayListExtra("listSelectedNoteBook");
                List<Attachment> listAttachment = new ArrayList<>();
                List<Attachment> listAttachmentNoteBook = new ArrayList<>();
                if (listNotes != null && !listNotes.isEmpty()) {
                    addAttachments(notesToAttachments(listNotes));
                    needUpdate = true;
                }

                if (listNoteBook != null && !listNoteBook.isEmpty()) {
                    addAttachments(noteBooksToAttachments(listNoteBook));
                    needUpdate = true;
                }

                if (needUpdate) {
                    submitReply(content, atTo, atToList, images, attachments);
                }

            }
        } else if (requestCode == REQUEST_RESOURCE) {
            if (resultCode == RESULT_OK && data != null) {
                // Resources arrive inside a "data" bundle under "selectedResource". An empty list
                // submits nothing.
                Bundle args = data.getBundleExtra("data");
                if (args != null) {
                    ArrayList<Resource> list = args.getParcelableArrayList("selectedResource");
                    if (list != null && !list.isEmpty()) {
                        addAttachments(resourcesToAttachments(list));
                        submitReply(content, atTo, atToList, images, attachments);
                    }
                }
            }
        } else if (requestCode == REQUEST_WEBAPP) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<Attachment> list = data.getParcelableArrayListExtra("attachmentList");
                if (list != null) {
                    addAttachments(list);
                    submitReply(content, atTo, atToList, images, attachments);
                }
            }
        } else if (requestCode == REQUEST_RED_PAPER) {
            if (resultCode == RESULT_OK && data != null) {
                Attachment at = data.getParcelableExtra("attachment");
                if (at != null) {
                    ArrayList<Attachment> list = new ArrayList<Attachment>();
                    list.add(at);
                    addAttachments(list);
                    submitReply(content, atTo, atToList, images, attachments);
                }
            }
        } else if (requestCode == REQUEST_GROUP) {
        	if (resultCode == RESULT_OK && data != null) {
        		// Groups are read from the result's extras under "selectedGroups". Each group
        		// becomes one group attachment.
        		Bundle bundle = data.getExtras();
        		ArrayList<Group> list = bundle.getParcelableArrayList("selectedGroups");
        		if (list != null) {
                    addAttachments(groupsToAttachments(list));
                    submitReply(content, atTo, atToList, images, attachments);
        		}
        	}
        } else if (requestCode == REQUEST_ATTACHMENT) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<ConversationInfo> list = data.getParcelableArrayListExtra("selectedItems");
                if (list != null) {
                    addAttachments(conversationsToAttachments(list));
                    submitReply(content, atTo, atToList, images, attachments);
                }
            }
        }
    }

    /**
     * Creates a DataLoader for any id from the "apiUrl" bundle. The finished loader is destroyed
     * before its result is dispatched by id.
     */
    public class ResultLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            return new DataLoader(TopicReplyEditorActivity.this, args);
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

        public void handleResult(Loader<Result> loader, Result result) {
            loaderManager.destroyLoader(loader.getId());
            dispatchLoaderResult(loader.getId(), result);
        }
    }
}
