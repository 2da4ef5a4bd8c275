/*
 * Base screen for composing a forward with a title, text, images and a list of attachments.
 * Subclasses supply the styling, initial attachments, picker entries and the sign-in and
 * red-packet actions, and an OnSendListener performs the send. Picker choices start other
 * activities or a loader, whose results come back through onActivityResult or LoaderCallback.
 * Those results either replace images or are merged without duplicates into attachments, and then
 * the grid or the attachment rows are rebuilt from the lists. The helper listeners in this package
 * and buildSourceInfo all read these same images and attachments fields.
 */
package com.elnoren.mobile.forward;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;
import com.elnoren.core.BaseActivity;
import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ui.FanYaWebAppActivity;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.AlbumGalleryActivity;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.util.AppPaths;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ForwardEditorActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Fixed id, so startLiveLoader can destroy and recreate the same loader and onLoaderResult can
     * route its result.
     */
    private static final int LOADER_ID_API = 0xFF01;

    /**
     * Request codes are consecutive values starting at REQUEST_ALBUM, so each picker's result can
     * be told apart in onActivityResult. The last two are protected so subclasses can start
     * activities under the same codes.
     */
    private static final int REQUEST_ALBUM = 0xF090;
    private static final int REQUEST_CAMERA = REQUEST_ALBUM + 1;
    private static final int REQUEST_NOTE = REQUEST_CAMERA + 1;
    private static final int REQUEST_RESOURCE = REQUEST_NOTE + 1;
    protected static final int REQUEST_FANYA_ATTACHMENT = REQUEST_RESOURCE + 1;
    protected static final int REQUEST_ATTACHMENT_DETAIL = REQUEST_FANYA_ATTACHMENT + 1;

    /**
     * Passed to the album as imgMaxSize. The camera path in AttachChoiceListener uses the same
     * limit of 9 as a literal.
     */
    private static final int MAX_IMAGES = 9;

    private View container;
    private Button btnLeft;
    private TextView tvTitle;
    private Button btnRight;
    private EditText etTitle;

    /**
     * Package-private, like llAttachmentsContainer, images and attachments, because the separate
     * listener classes in this package read and change them directly.
     */
    EditText etContent;
    private View loading;
    private TopicGridView gvImages;
    LinearLayout llAttachmentsContainer;

    private View bottomBar;
    private ImageButton btnAdd;

    // 弹出窗口
    private OptionsPopup pickerDialog = new OptionsPopup();

    /*列表*/
    List<Attachment> attachments = new ArrayList<>();
    /**
     * Declared as ArrayList so openAlbum can put it straight into the intent as a Serializable
     * extra. The grid's TopicImageAdapter is constructed with this same list object.
     */
    ArrayList<ImageItem> images = new ArrayList<>();

    private OnSendListener sendListener;

    /**
     * Set by openCamera before the camera starts and read in onActivityResult, where it is cleared
     * after a capture is accepted.
     */
    private File cameraFile;

    /**
     * With no listener set, tapping the right button does nothing.
     */
    public void setSendListener(OnSendListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * Both text getters trim whitespace, so a field holding only spaces reads as empty.
     */
    protected String getTitleText() {
        return etTitle.getText().toString().trim();
    }

    protected String getContent() {
        return etContent.getText().toString().trim();
    }

    protected List<ImageItem> getImages() {
        return this.images;
    }

    protected List<Attachment> getAttachments() {
        return this.attachments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_editor);
        List<Attachment> initialAttachments = loadInitialAttachments();
        if (initialAttachments != null) {
            attachments.addAll(initialAttachments);
        }
        // initViews must run before refreshAttachmentViews, which fills llAttachmentsContainer.
        // The initial attachments are added before either call so that the first refresh already
        // shows them.
        initViews();
        refreshAttachmentViews();
    }

    protected void initViews() {
        container = findViewById(R.id.container);

        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        styleTitle(tvTitle);

        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setOnClickListener(this);
        styleLeftButton(btnRight);

        etTitle = (EditText) findViewById(R.id.et_title);
        styleTitleEdit(etTitle);

        etContent = (EditText) findViewById(R.id.et_content);
        styleContentEdit(etContent);

        loading = findViewById(R.id.loading);

        gvImages = (TopicGridView) findViewById(R.id.gv_images);
        // The grid is given the activity's images list, plus listeners that open the gallery or
        // the delete popup for the touched index.
        TopicImageAdapter topicImageAdapter = new TopicImageAdapter(this, images);
        gvImages.setAdpter(topicImageAdapter);
        gvImages.setOnItemClickListener(new ImageClickListener(ForwardEditorActivity.this));
        gvImages.setOnItemLongClickListener(new ImageLongClickListener(ForwardEditorActivity.this));

        llAttachmentsContainer = (LinearLayout) findViewById(R.id.ll_attachments_container);

        bottomBar = findViewById(R.id.bottom_bar);
        btnAdd = (ImageButton) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils reports as coming within 300 ms of the previous one are dropped,
        // so a double tap cannot send twice or open the picker twice.
        if (ClickUtils.isFastClick(300L)) return;
        int viewId = v.getId();
        if (viewId == R.id.btnLeft) {
            onBackPressed();
        } else if (viewId == R.id.btnRight) {
            if (sendListener != null) {
                sendListener.onSend();
            }
        } else if (viewId == R.id.btn_add) {
            AvatarLoader.hideSoftInput(this, etContent);
            showPicker();
        }
    }

    protected abstract void styleLeftButton(Button btnRight);

    protected abstract void styleTitleEdit(EditText etTitle);

    protected abstract void styleTitle(TextView tvTitle);

    protected abstract void styleContentEdit(EditText etContent);

    /**
     * May return null, which onCreate treats as no initial attachments.
     */
    protected abstract List<Attachment> loadInitialAttachments();

    protected void setRightEnabled(boolean enabled) {
        btnRight.setEnabled(enabled);
    }

    protected void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * 合并已选和新加的资源列表
     */
    private List<Attachment> mergeAttachments(List<Attachment> selectedAttachments) {
        // Existing attachments keep their order and win over matches. Each selected one is
        // appended only if compareTo finds no match in the merged list so far, which also drops
        // repeats within the selection. Example: current [A, B] and selected [B', C, C'], where B'
        // matches B and C' matches C, give [A, B, C].
        List<Attachment> mergedAttachments = new ArrayList<>();
        mergedAttachments.addAll(attachments);

        for (Attachment selectedAttachment : selectedAttachments) {
            boolean isExisted = false;
            for (Attachment attachment : mergedAttachments) {
                // 如果已经存在，去除这个
                if (selectedAttachment.compareTo(attachment)) {
                    isExisted = true;
                }
            }
            if (!isExisted) {
                mergedAttachments.add(selectedAttachment);
            }
        }
        return mergedAttachments;
    }

    /**
     * 设置可以去除的附件
     */
    private void setAttachments(List<Attachment> mergedAttachments) {
        // The merged list is copied into the existing field rather than replacing it, so
        // attachments stays the same list object that getAttachments and the listeners use.
        this.attachments.clear();
        this.attachments.addAll(mergedAttachments);
        refreshAttachmentViews();
    }

    /**
     * Every row is rebuilt from scratch, so after each refresh child i of the container shows
     * attachments.get(i) and is deletable.
     */
    private void refreshAttachmentViews() {
        llAttachmentsContainer.removeAllViews();

        for (int i = 0; i < attachments.size(); i++) {
            Attachment attachment = this.attachments.get(i);
            OperableAttachmentView attachmentView = new OperableAttachmentView(this);
            attachmentView.setData(attachment);
            attachmentView.setDeletable(true);
            attachmentView.setOnOperationListener(
                    new AttachmentRemoveListener(this, attachmentView, i));
            llAttachmentsContainer.addView(attachmentView);
        }
    }

    protected abstract LinkedHashMap<String, Integer> getPickerItems();

    protected void showPicker() {
        LinkedHashMap<String, Integer> items = getPickerItems();
        // A null or empty map from the subclass means the popup is not shown at all. The choice
        // listener is set anew before each show.
        if (items != null && !items.isEmpty()) {
            pickerDialog.setListener(new AttachChoiceListener(this));
            pickerDialog.show(this, container, items);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on RESULT_OK and dismisses the options popup when it accepts a
        // result.
        if (requestCode == REQUEST_ALBUM) {
            if (resultCode == RESULT_OK && data != null) {
                // The album returns the whole selection, so it replaces images rather than adding
                // to them. A missing extra becomes an empty list and clears the images.
                ArrayList<ImageItem> newImages = (ArrayList<ImageItem>) data
                        .getSerializableExtra("selectedBmp");
                if (newImages == null) {
                    newImages = new ArrayList<>();
                }
                pickerDialog.dismiss();
                setImages(newImages);
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
                final String cameraPath = cameraFile.toString();
                ImageItem item = new ImageItem();
                item.setImagePath(cameraPath);
                List<ImageItem> temp = new ArrayList<>();
                // A copy is built because setImages clears the list it is given; passing images
                // itself would leave the editor with no images.
                temp.addAll(images);
                temp.add(item);
                setImages(temp);
                cameraFile = null;
                pickerDialog.dismiss();
            }
        } else if (requestCode == REQUEST_NOTE) {
            if (resultCode == RESULT_OK) {
                pickerDialog.dismiss();

                ArrayList<NoteBook> listSelectedNoteBook = data
                        .getParcelableArrayListExtra("listSelectedNoteBook");
                ArrayList<Note> listSelectedNote = data
                        .getParcelableArrayListExtra("listSelectedNote");

                List<NoteBook> noteBookList = new ArrayList<>();
                List<Note> noteList = new ArrayList<>();

                if (listSelectedNoteBook != null) {
                    noteBookList.addAll(listSelectedNoteBook);
                    listSelectedNoteBook.clear();
                }
                if (listSelectedNote != null) {
                    noteList.addAll(listSelectedNote);
                    listSelectedNote.clear();
                }

                List<Attachment> newAttachments = new ArrayList<>();
                for (NoteBook noteBook : noteBookList) {
                    newAttachments.add(AttachmentFactory.createNotebookAttachment(noteBook));
                }

                // Every notebook is converted, but a note for which the factory returns null is
                // skipped. The current user is fetched once for all notes.
                UserInfo currentUser = AccountManager.getInstance(this).getCurrentUser();
                for (Note note : noteList) {
                    Attachment attachment =
                            AttachmentFactory.createNoteAttachmentFromNote(this, note, currentUser);
                    if (attachment != null) {
                        newAttachments.add(attachment);
                    }
                }

                // When nothing usable was selected, the attachment rows are left as they are
                // instead of being rebuilt.
                if (!newAttachments.isEmpty()) {
                    setAttachments(mergeAttachments(newAttachments));
                }
            }
        } else if (requestCode == REQUEST_RESOURCE) {
            if (resultCode == RESULT_OK && data != null) {
                pickerDialog.dismiss();
                // Resource picks arrive inside a Bundle under "data". Without that bundle, the
                // result is ignored after the popup is dismissed.
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    ArrayList<Resource> listSelectedResource = bundle
                            .getParcelableArrayList("selectedResource");

                    List<Resource> selectedResource = new ArrayList<>();

                    if (listSelectedResource != null) {
                        selectedResource.addAll(listSelectedResource);
                        listSelectedResource.clear();
                    }

                    List<Attachment> newAttachments = new ArrayList<>();
                    UserInfo currentUser = AccountManager.getInstance(this).getCurrentUser();
                    for (Resource resource : selectedResource) {
                        Attachment attachment =
                                AttachmentFactory.createResourceAttachment(resource, currentUser);
                        if (attachment != null) {
                            newAttachments.add(attachment);
                        }
                    }
                    if (!newAttachments.isEmpty()) {
                        setAttachments(mergeAttachments(newAttachments));
                    }
                }
            }
        } else if (requestCode == REQUEST_FANYA_ATTACHMENT) {
            if (resultCode == RESULT_OK && data != null) {
                pickerDialog.dismiss();
                // This code receives the attachments chosen in the QA web page started by
                // openQaWeb, and also results from any subclass that uses this protected code.
                ArrayList<Attachment> selectedAttachments = data.getParcelableArrayListExtra("attachmentList");
                List<Attachment> list = new ArrayList<>();
                if (selectedAttachments != null) {
                    list.addAll(selectedAttachments);
                    selectedAttachments.clear();
                }
                if (!list.isEmpty()) {
                    setAttachments(mergeAttachments(list));
                }
            }
        } else if (requestCode == REQUEST_ATTACHMENT_DETAIL) {
            if (resultCode == RESULT_OK && data != null) {
                pickerDialog.dismiss();
                // A single attachment returned from a detail screen is merged like a picked one,
                // so it is not added twice if it is already present.
                Attachment selectedAttachment = data.getParcelableExtra("attachment");
                if (selectedAttachment != null) {
                    List<Attachment> list = new ArrayList<>();
                    list.add(selectedAttachment);
                    setAttachments(mergeAttachments(list));
                }
            }
        }
    }

    /**
     * The album gets the current images and the limit, and its result replaces images in
     * onActivityResult.
     */
    void openAlbum() {
        Intent intent = new Intent();
        intent.setClass(ForwardEditorActivity.this, AlbumActivity.class);
        intent.putExtra("selectedBmp", images);
        intent.putExtra("imgMaxSize", MAX_IMAGES);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * The gallery reports back under REQUEST_ALBUM, so the list it returns replaces images in the
     * same way as an album pick.
     */
    void openGallery(List<ImageItem> images, int index) {
        Intent intent = new Intent();
        intent.setClass(ForwardEditorActivity.this, AlbumGalleryActivity.class);
        intent.putExtra("selectedBmp", (Serializable) images);
        intent.putExtra("position", index);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    final void openCamera() {
        // Photos go to a "topicimg" folder under AppPaths.rootDir, named by the current time in
        // milliseconds. The camera is told to write there through EXTRA_OUTPUT.
        File dir = new File(AppPaths.rootDir, "topicimg");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        // 通过startActivityForResult()方法跳转摄像头拍照
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intentCamera, REQUEST_CAMERA);
    }


    /**
     * Empties the passed list after copying it, so callers must pass a separate list and not rely
     * on it afterwards.
     */
    private void setImages(List<ImageItem> data) {
        images.clear();
        images.addAll(data);
        data.clear();
        refreshImageViews();
    }

    /**
     * Started through startFragmentForResult with the "choiceModel" extra set to true. The
     * selected notebooks and notes come back under REQUEST_NOTE.
     */
    final void openNotePicker() {
        Intent intentNote = new Intent(this, NoteListFragment.class);
        intentNote.putExtra("choiceModel", true);
        startFragmentForResult(intentNote, REQUEST_NOTE);
    }

    final void openResourcePicker() {
        Intent intentResource =
                ResourceSelectorFragment
                        .createIntent(this, ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal());
        // createIntent may return null, in which case nothing is started.
        if (intentResource != null) {
            startActivityForResult(intentResource, REQUEST_RESOURCE);
        }
    }

    final void openQaWeb() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrls.preAddQuestion(this, 6));
        params.setMethodType(1);
        // The page receives the POST body from buildPostParams. The attachments chosen there come
        // back under REQUEST_FANYA_ATTACHMENT.
        params.setPostParas(buildPostParams());
        params.setUseClientTool(2);
        Intent qaIntent = new Intent(this, FanYaWebAppActivity.class);
        qaIntent.putExtra("webViewerParams", params);
        startActivityForResult(qaIntent, REQUEST_FANYA_ATTACHMENT);
    }

    final void startLiveLoader() {
        // LoaderManager.initLoader reuses an existing loader with the same id and ignores the new
        // arguments. Destroying it first forces a fresh request for this URL.
        getSupportLoaderManager().destroyLoader(LOADER_ID_API);
        Bundle args = new Bundle();
        args.putString("apiUrl", ApiUrls.newLive(this, 2));
        getSupportLoaderManager().initLoader(LOADER_ID_API, args, new LoaderCallback());
    }

    /**
     * Creates a DataLoader from the args bundle and passes each finished load on as a Result.
     */
    public class LoaderCallback implements LoaderManager.LoaderCallbacks {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            Loader loader = new DataLoader(ForwardEditorActivity.this, args);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            deliverResult(loader, (Result) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        public void deliverResult(Loader<Result> loader, Result result) {
            // The loader is destroyed before its result is handled, so one load yields one merge
            // and the next startLiveLoader call starts from nothing.
            getSupportLoaderManager().destroyLoader(loader.getId());
            onLoaderResult(loader.getId(), result);
        }
    }

    private void onLoaderResult(int id, Result result) {
        switch (id) {
            case LOADER_ID_API:
                handleResult(result);
                break;
            default:
                break;
        }
    }

    private void handleResult(Result r) {
        if (r != null) {
            String data = r.getRawData();
            // With no raw data, the Result's message is shown as a toast and nothing is merged.
            if (StringUtils.isEmpty(data)) {
                ToastUtils.showText(ForwardEditorActivity.this, r.getMessage());
            } else {
                try {
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(data);
                    Gson gson = new Gson();
                    // The TypeToken subclass keeps the full ArrayList<Attachment> type, so Gson
                    // builds Attachment objects from the array elements.
                    Type type = new AttachmentListTypeToken(this).getType();
                    // Only a "message" array in the response is read. If that array is missing or
                    // the JSON fails to parse, the attachments are left as they were.
                    JSONArray messageArray = jsonObject.optJSONArray("message");
                    if (messageArray != null) {
                        ArrayList<Attachment> selectedAttachments =
                                gson.fromJson(messageArray.toString(), type);
                        setAttachments(mergeAttachments(selectedAttachments));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected abstract void openSignIn();

    protected abstract void openRedPacket();

    /**
     * Builds a form-style body with one data field holding JSON, giving data={"general":0}.
     */
    protected String buildPostParams() {
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("general", 0);
            sb.append("data=");
            sb.append(dataObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 显示图片删除控件
     */
    void showDeletePopup(View view, final int position) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pw_toolbar_1, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        ColorDrawable cd = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setOutsideTouchable(true);
        Button tvDelete = (Button) contentView.findViewById(R.id.btn);
        tvDelete.setText("删除");
        tvDelete.setOnClickListener(new DeleteImageClickListener(this, popupWindow, position));
        // The content is measured with unbounded specs before it is shown, because its width and
        // height are needed to place it.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        int contentViewWidth = contentView.getMeasuredWidth();
        int contentViewHeight = contentView.getMeasuredHeight();
        // 控制位置显示正确
        int mViewWidth = view.getWidth();
        int x = 0;
        // When the cell is wider than the popup, x centres the popup over it; otherwise the popup
        // starts at the cell's left edge.
        if (mViewWidth > contentViewWidth) {
            x = (mViewWidth - contentViewWidth) / 2;
        }
        // showAsDropDown places the popup below the anchor, so a y offset of minus both heights
        // lifts it above the cell. Example: a 200×100 cell and an 80×40 popup give x = 60 and y =
        // -140, so the popup's bottom meets the cell's top.
        popupWindow.showAsDropDown(view, x,
                -contentViewHeight - view.getHeight());
        PopupManager.getInstance().register(popupWindow);
    }

    /**
     * Called after each change to images, in setImages and DeleteImageClickListener. The grid is
     * redrawn, then hidden while the list is empty.
     */
    final void refreshImageViews() {
        gvImages.refresh();
        if (images.isEmpty()) {
            gvImages.setVisibility(View.GONE);
        } else {
            gvImages.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Invoked from the right title button through onClick, after the fast-click check.
     */
    public interface OnSendListener {
        void onSend();
    }

    /** All forms went out: the editor closes with RESULT_OK; otherwise it stays and says so. */
    void onForwardSent(int sent, int total) {
        // sent == total also holds for 0 of 0, which counts as success and closes the editor.
        if (sent == total) {
            ToastUtils.showText(this, "已转发");
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showText(this, "转发失败");
        }
    }

    /**
     * Copies the type, the source type and the editor's attachments into a SourceInfo, then fills
     * the circle, creator and topic ids according to the source type. A source type with no branch
     * leaves those three fields as SourceInfo has them. Example: source type 7 sets only the
     * creator id, taken from the source group.
     */
    protected SourceInfo buildSourceInfo(ForwardParams forwardParams, int type) {
        SourceInfo sourceInfo = new SourceInfo();
        sourceInfo.setType(type);
        int sourceType = forwardParams.getSourceType();
        sourceInfo.setSource_type(sourceType);

        // Attachments
        sourceInfo.setAttachment(getAttachments());

        // 根据源的信息设置一些值
        if (sourceType == 1) {
            // Numeric ids from the topic are turned into strings by appending "".
            sourceInfo.setSource_circles(forwardParams.getSourceData().getTopic().getGroup().getId());
            sourceInfo.setSource_createrId(
                    forwardParams.getSourceData().getTopic().getCreaterId() + "");
            sourceInfo.setSource_topicId(forwardParams.getSourceData().getTopic().getId() + "");
        } else if (sourceType == 7) {
            sourceInfo.setSource_circles(null);
            sourceInfo.setSource_createrId(forwardParams.getSourceData().getGroup().getCreaterId());
            sourceInfo.setSource_topicId(null);
        } else if (sourceType == 2) {
            sourceInfo.setSource_circles(forwardParams.getSourceData().getNoteInfo().getNotebookCid());
            sourceInfo.setSource_createrId(forwardParams.getSourceData().getNoteInfo().getCreaterId());
            sourceInfo.setSource_topicId(null);
        } else if (sourceType == 3
                || sourceType == 4
                || sourceType == 6
                || sourceType == 5) {
            sourceInfo.setSource_circles(null);
            sourceInfo.setSource_createrId(null);
            sourceInfo.setSource_topicId(null);
        } else if (sourceType == 17) {
            sourceInfo.setSource_circles(null);
            sourceInfo.setSource_createrId(null);
            sourceInfo.setSource_topicId(null);
        } else if (sourceType == 16) {
            sourceInfo.setSource_circles(null);
            sourceInfo.setSource_createrId(null);
            sourceInfo.setSource_topicId(null);
        } else if (sourceType == 8) {
            sourceInfo.setSource_circles(null);
            sourceInfo.setSource_createrId(forwardParams.getSourceData().getNoticeInfo().getCreaterId() + "");
            sourceInfo.setSource_topicId(forwardParams.getSourceData().getNoticeInfo().getId() + "");
        } else if (sourceType == 9) {
            sourceInfo.setSource_circles(null);
            UserInfo user = forwardParams.getSourceData().getUser();
            // For these user-based source types, the source's own user is used when present, and
            // the signed-in account's user otherwise.
            UserInfo currentUser = (user != null) ? user : AccountManager.getInstance(this).getCurrentUser();
            sourceInfo.setSource_createrId(currentUser.getId());
            sourceInfo.setSource_topicId(null);
        } else if (sourceType == 11) {
            sourceInfo.setSource_circles(null);
            UserInfo user = forwardParams.getSourceData().getUser();
            UserInfo currentUser = (user != null) ? user : AccountManager.getInstance(this).getCurrentUser();
            sourceInfo.setSource_createrId(currentUser.getId());
            sourceInfo.setSource_topicId(null);
        } else if (sourceType == 18) {
            sourceInfo.setSource_circles(null);
            UserInfo user = forwardParams.getSourceData().getUser();
            UserInfo currentUser = (user != null) ? user : AccountManager.getInstance(this).getCurrentUser();
            sourceInfo.setSource_createrId(currentUser.getId());
            sourceInfo.setSource_topicId(null);
        }
        return sourceInfo;
    }

}
