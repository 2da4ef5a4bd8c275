/*
 * Runs the screen for writing a new group topic or editing an existing one. onCreate reads the
 * "args" bundle and picks create or edit mode, then fills the form from a saved draft, or for
 * FROM_TOPIC first fetches the topic body through a loader. Text edits, images picked or shot and
 * attachments returned by other screens all go into selectedImages, imageCount and attachments.
 * updateSendButton works out the send button state again after each change. Sending builds a
 * TopicUploadParam from that state and runs a create or edit task. Leaving with changes asks for
 * confirmation, and in create mode leaving can store a draft through TopicHistoryDao.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.AttachItem;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.ui.ChatInputCallback;
import com.elnoren.mobile.chat.ui.RedPacketFragment;
import com.elnoren.mobile.chat.ui.SelectChatFragment;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.fanya.ui.FanYaWebAppActivity;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicBody;
import com.elnoren.mobile.group.TopicCreateTask;
import com.elnoren.mobile.group.TopicEditResult;
import com.elnoren.mobile.group.TopicEditTask;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicHistory;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.TopicUploadParam;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.group.dao.TopicHistoryDao;
import com.elnoren.mobile.group.widget.AttachMenu;
import com.elnoren.mobile.group.widget.AtToInBlueEditText;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.SharedNoteBookHelper;
import com.elnoren.mobile.note.ui.CreateNoteActivity;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.note.widget.GroupPicker;
import com.elnoren.mobile.notify.widget.AttachmentItemView;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.util.AppPaths;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.image.loader.ImageDisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.image.loader.RoundedDisplayer;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 圈子圈子内部的发起话题，
 * 
 */
public class CreateTopicActivity extends BaseActivity implements OnClickListener {

    public static final int REQUEST_CODE_FF12 = 0xff12;
    public static final int REQUEST_CODE_FF13 = 0xff13;
    /**
     * Loader ids for the LoaderManager. LOADER_TOPIC_BODY fetches the topic being edited and
     * LOADER_ATTACH_DATA fetches live attachments. Each is destroyed before initLoader is called
     * again, so a new request starts instead of the old loader being reused.
     */
    private static final int LOADER_TOPIC_BODY = 0xff00;
    private static final int LOADER_ATTACH_DATA = 0xff01;

    /**
     * Request codes for startActivityForResult and startFragmentForResult. onActivityResult
     * dispatches on these values, so every code it compares must stay distinct from the others.
     */
    private static final int REQUEST_TAKE_PHOTO = 0xff21; // requestcode
    private static final int REQUEST_PICK_PHOTO = 0xff22;

    private static final int REQUEST_EDIT_PHOTOS = 0xff23;
    private static final int REQUEST_WEB_ATTACH = 0xff24;

    private static final int REQUEST_RED_PACKET = 0xef20;
    private static final int REQUEST_GROUP_LIST = 0xef21;

    private static final int REQUEST_CONVERSATION_LIST = 0xef22;
    public static final int REQUEST_SELECT_NOTE = 0xff25;
    public static final int REQUEST_CODE_FF26 = 0xff26;
    public static final int REQUEST_SELECT_RESOURCE = 0xff27;
    public static final int REQUEST_ATTACHMENT_LIST = 0xff28;

    /**
     * Values of the "from" argument. FROM_GROUP makes onCreate build a Group from "groupId" and
     * "groupBBSId". FROM_TOPIC forces edit mode and loads the topic by "topicId".
     */
    public static final int FROM_GROUP = 1;
    public static final int FROM_TOPIC = 2;

    public static final int STATE_OPEN_FLAG_OFF = 0;
    public static final int STATE_OPEN_FLAG_ON = 1;

    /**
     * States of the attachment panel under the editor; operaState holds the current one and the
     * panel button in onClick toggles it.
     */
    public static final int OPERA_STATE_CLOSED = 100;
    public static final int OPERA_STATE_OPEN = 101;

    View loadingView;
    private View reloadView, loadingView1, loadingView2;
    TextView loadingText;

    private AttachPanelFragment attachPanelFragment;
    private FrameLayout footerContainer;
    private FrameLayout footerPanel;
    RelativeLayout operaPanel;
    private boolean isUploadingFlag = false;
    /**
     * Read by onClick and exitActivity. While it is true, cancel and send taps are ignored, and
     * leaving cancels the create task instead of saving a draft and finishing.
     */
    private boolean isSending = false;
    /**
     * Lets ImageGridAdapter clear the bitmap of a recycled cell at position 0 a single time, so an
     * old image is not shown there before the new one loads.
     */
    private boolean isFirstImage = true;
    private TextView cancelButton, sendButton;
    private TextView titleView; // 标题
    AtToInBlueEditText titleEditText;
    private AtToInBlueEditText contentEditText; // AT style EditText
    TopicGridView imageGrid; // 显示选择图片的grid
    private ImageView operaButton;
    private RelativeLayout imageGridContainer; // 放置grid的容器view
    private ScrollView bottomScrollView;
    private View rootView;
    private View headerView, footerView;
    private View panelView;
    Context context;
    /**
     * Pixel width sent with the topic request: the screen width minus 24dp, computed in
     * loadTopicBody.
     */
    private int screenWidth; // 当前屏幕的宽度
    private TextLengthWatcher titleWatcher, contentWatcher;

    private List<AttachItem> chatItems;
    /**
     * Receives the attachments decoded from the draft JSON in fillDraft. addAttachments trims it
     * of duplicates, and the working list is attachments.
     */
    private List<Attachment> attachmentList = new ArrayList<Attachment>();
    /**
     * Attachments currently on the topic. addAttachments appends to it after dropping items that
     * match ones already present. It drives the attachment rows, the send button, the upload JSON,
     * the draft JSON and the change checks.
     */
    ArrayList<Attachment> attachments = new ArrayList<Attachment>();
    LinearLayout attachmentLayout;

    /**
     * Set in onCreate: true when no "topic" parcelable arrived and from is not FROM_TOPIC. It
     * selects the draft path or the edit path in nearly every method.
     */
    boolean isCreateMode = true; // true: 发起话题 false：修改话题
    private LoaderManager loaderManager;
    private TopicCreateTask topicCreateTask;
    private TopicEditTask topicEditTask;
    private Animation slideInAnimation, slideOutAnimation;
    private int fromType;
    Topic topic = null;
    private TopicFolder folder;
    private UserInfo currentUser;
    Group group;
    /**
     * Created by buildUploadParam the first time it is needed and then kept, so every later send
     * from this screen carries the same uuid.
     */
    UUID uploadId;

    private PopupWindow popupWindow;

    /**
     * Static, so all instances of this activity share it, and it lasts until onDestroy sets it
     * back to 0. The grid adapter and buildDraft count by it rather than by selectedImages.size(),
     * so each change to the list must update it as well.
     */
    static int imageCount = 0; // 上次编辑或者新编辑的图片张数
    private ViewAttachment viewAttachment;

    private TopicHistoryDao topicHistoryDao;
    private Bundle arguments;
    /**
     * Draft stored for this user and group, or null if there is none. It decides whether leaving
     * saves a draft, and hasUnsavedChanges compares the form against it.
     */
    TopicHistory draftHistory;
    /**
     * Target file of the last camera request. onActivityResult reads its path when
     * REQUEST_TAKE_PHOTO comes back with RESULT_OK.
     */
    File photoFile;
    String photoFileName;
    List<ImageItem> selectedImages;
    AttachMenu attachPopupMenu;
    private int maxImageLimit = 32;
    /**
     * Image cap. The album screen is given it as "imgMaxSize", and the picture menu item refuses
     * to open the album once imageCount reaches it.
     */
    private int maxImageCount = 9;
    PopupWindow attachPopup;
    private NoteBook defaultNoteBook;
    int operaState = OPERA_STATE_CLOSED;
    /**
     * Main-thread handler used to post the short delays for keyboard and panel transitions.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because showImageChooseTip anchors the attach menu to it.
        rootView = getLayoutInflater().inflate(
                R.layout.new_create_topic_view,
                null);
        context = this;
        setContentView(rootView);
        // All input comes in the "args" bundle; without it the activity finishes at once and
        // nothing else is set up.
        arguments = getIntent().getBundleExtra("args");
        loaderManager = getSupportLoaderManager();

        if (arguments != null) {
            group = arguments.getParcelable("groupInfo");
            topic = arguments.getParcelable("topic");
            // 如果topic为null，认为是发起话题，否则，是编辑话题
            folder = arguments.getParcelable("folder");
            // A "topic" parcelable means edit mode. Its absence means create mode, unless
            // FROM_TOPIC switches to edit below.
            if (topic == null) {
                isCreateMode = true;
            } else {
                isCreateMode = false;
            }
            fromType = arguments.getInt("from");
            // The logged-in user gives the uid for drafts, requests and uploads; later code calls
            // getId on it without checking.
            currentUser = AccountManager.getInstance(this).getCurrentUser();
            String topicId = null;

            // For FROM_GROUP a new Group holding only id and bbsid replaces any "groupInfo"
            // parcelable. It is written back into arguments because buildUploadParam reads the
            // group from there, not from the field.
            if (fromType == FROM_GROUP) {
                String groupId = arguments.getString("groupId");
                String groupBBSId = arguments.getString("groupBBSId");
                group = new Group();
                group.setId(groupId);
                group.setBbsid(groupBBSId);
                arguments.putParcelable("groupInfo", group);
            } else if (fromType == FROM_TOPIC) {
                isCreateMode = false;
                topicId = arguments.getString("topicId");
            }
            topicHistoryDao = TopicHistoryDao.getInstance(context);
            // initViews must run first because setupGridAndTitle and updateSendButton use the
            // views it binds. For FROM_TOPIC it also starts the topic load.
            initViews(topicId);

            // For FROM_TOPIC the grid and title are set up later in handleTopicBodyResult, after
            // the body arrives. No draft is read in that mode.
            if (fromType != FROM_TOPIC) {
                // Drafts are keyed by user id, group id and group bbsid, so each user has at most
                // one draft per group lookup.
                draftHistory = topicHistoryDao
                        .getHistory(currentUser.getId(),
                                group.getId(),
                                group.getBbsid());
                setupGridAndTitle();
                updateSendButton();
                setupTitleForGroup();
            }

            // The panel fragment is created here but is only attached when the panel button is
            // tapped. Its key actions go to AttachMenuListener.
            attachPanelFragment = new AttachPanelFragment();
            attachPanelFragment.setInputCallback(new AttachMenuListener());
        } else {
            finish();
        }

    }

    private void initViews(String topicId) {

        titleView = (TextView) findViewById(R.id.tvTitle);
        titleEditText = (AtToInBlueEditText) findViewById(R.id.etTitle);
        contentEditText = (AtToInBlueEditText) findViewById(R.id.etContent);
        cancelButton = (TextView) findViewById(R.id.tvCanncel);
        sendButton = (TextView) findViewById(R.id.tvSend);
        imageGrid = (TopicGridView) findViewById(R.id.imgGridView);
        imageGridContainer = (RelativeLayout) findViewById(R.id.rlImgGridView);
        bottomScrollView = (ScrollView) findViewById(R.id.sBottom);
        // Touch on the title, taps and long taps on grid cells are handled by listener classes
        // that receive this activity.
        titleEditText.setOnTouchListener(new TitleTouchListener(this));
        imageGrid.setOnItemClickListener(new GridItemClickListener(this));
        imageGrid
                .setOnItemLongClickListener(new GridItemLongClickListener(this));

        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Type 0 watches the title and type 1 the content. Both call updateSendButton only when
        // the trimmed text goes between empty and non-empty.
        titleWatcher = new TextLengthWatcher(0);
        contentWatcher = new TextLengthWatcher(1);
        titleEditText.addTextChangedListener(titleWatcher);
        contentEditText.addTextChangedListener(contentWatcher);
        loadingView = findViewById(R.id.loading_view);
        loadingText = (TextView) findViewById(R.id.tvLoading);

        slideInAnimation = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_bottom);

        bottomScrollView = (ScrollView) findViewById(R.id.sBottom);
        operaButton = (ImageView) findViewById(R.id.btnOperaPanel);
        operaButton.setOnClickListener(this);
        attachmentLayout = (LinearLayout) findViewById(R.id.ll_attachment);
        footerPanel = (FrameLayout) findViewById(R.id.fl_footer_panel);
        operaPanel = (RelativeLayout) findViewById(R.id.rlOperaPanel);
        // The loading, reload and error views are looked up only for FROM_TOPIC. loadTopicBody and
        // handleTopicBodyResult use them, so those must not run in other modes.
        if (fromType == CreateTopicActivity.FROM_TOPIC) {
            loadingView1 = findViewById(R.id.viewLoading);
            loadingView1.setVisibility(View.GONE);
            loadingView2 = findViewById(R.id.viewLoading2);
            loadingView2.setVisibility(View.GONE);
            reloadView = findViewById(R.id.viewReload);
            reloadView.setVisibility(View.GONE);
            // The reload view keeps the topic id so a tap can repeat the same request.
            reloadView.setOnClickListener(new ReloadClickListener(topicId));
            loadTopicBody(topicId);
        }
    }

    private void setupTitleForGroup() {

        // Compares against CommonConstants.FROM_GROUP, not this class's constant. When it matches,
        // the header shows "[小组]" plus the group name and becomes the notebook switcher.
        if (fromType == CommonConstants.FROM_GROUP) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTextColor(0xff333333);
            String title = "[小组]" + group.getName();
            SpannableString styledTitle = new SpannableString(title);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff0099ff);
            // The span starts at index 4, the length of the "[小组]" prefix, so only the group name
            // is coloured blue; for "[小组]Design", "Design" is coloured.
            styledTitle.setSpan(colorSpan, 4, title.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            titleView.setText(styledTitle);
            setupNoteSelector();
        }

    }

    private void setupNoteSelector() {

        // The title becomes a dropdown only when a shared notebook can be obtained and a group is
        // known; otherwise it stays plain text.
        defaultNoteBook = new SharedNoteBookHelper(this)
                .getOrCreateSharedNoteBook();
        if (defaultNoteBook == null) {
            return;
        }

        if (group == null) {
            return;
        }
        // The down arrow goes on the right side of the header, and the tap opens the notebook
        // picker through TitleClickListener.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0,
                0, R.drawable.ic_down, 0);
        titleView.setOnClickListener(new TitleClickListener(this));
    }

    void showNoteSelectPopup(View anchorView) {
        // The picker lists the shared notebook and this group and is shown 1dp below the anchor;
        // the choice is handled by GroupPickerListener.
        GroupPicker mGroupPicker = new GroupPicker(defaultNoteBook, group, 1);
        mGroupPicker.setListener(new GroupPickerListener(this));
        PopupWindow window = mGroupPicker.createPopupWindow(this);
        window.showAsDropDown(anchorView, 0, DensityUtils.dip2px(this,
                1.0F));
        PopupManager.getInstance().addPopup(window);

    }

    void confirmSwitchNoteBook(NoteBook noteBook) {
        // Picking a notebook leaves this screen. With no draft and an empty form it goes straight
        // to note creation; otherwise it asks whether to save a draft, and the two listeners act
        // on the answer.
        if (draftHistory == null && isContentEmpty()) {
            openCreateNote(noteBook);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage("是否保存草稿？");
            confirmDialog.setNegativeButton("否", new DraftDiscardListener(this, noteBook, confirmDialog));
            confirmDialog.setPositiveButton("是", new DraftSaveListener(this, noteBook, confirmDialog));
            confirmDialog.show();
        }
    }

    void openCreateNote(NoteBook noteBook) {
        // Opens note creation in the chosen notebook with FROM_GROUP as origin, then finishes this
        // activity so the topic screen is not left underneath.
        Intent intent = new Intent(this, CreateNoteActivity.class);
        intent.putExtra("noteBook", noteBook);
        intent.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_GROUP);
        startActivity(intent);
        finish();
    }

    void showDeletePopup(View anchorView, final int position) {
        // Builds a one-button "删除" (delete) popup for a grid cell; DeleteButtonListener receives
        // the popup and the cell position.
        LayoutInflater mInflater = LayoutInflater.from(this);
        View contentView = mInflater.inflate(R.layout.pw_toolbar_1,
                null);
        LinearLayout mLlItems = (LinearLayout) contentView
                .findViewById(R.id.llItems);

        PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that touches outside the popup can dismiss it; the popup
        // is also focusable.
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);

        Button button = (Button) contentView.findViewById(R.id.btn);
        button.setText("删除");
        button.setOnClickListener(new DeleteButtonListener(this, popupWindow, position));

        // Measured with UNSPECIFIED specs before showing, so its width and height are known for
        // placement.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        int xoff = 0;
        // showAsDropDown places the popup below the anchor, so moving it up by popup height plus
        // anchor height puts it just above; a 40px popup over a 100px cell gives yoff -140.
        int yoff = -popupHeight - anchorView.getHeight();
        // Centred only when the anchor is wider; a 200px cell and an 80px popup give xoff 60.
        // Otherwise it stays left-aligned.
        if (anchorView.getWidth() > popupWidth)
            xoff = (int) ((anchorView.getWidth() - popupWidth) / 2f);
        popupWindow.showAsDropDown(anchorView, xoff, yoff);
        PopupManager.getInstance().addPopup(popupWindow);
    }

    final boolean isTitleOverflow() {

        // Estimates the title width as 17dp per trimmed character plus 32dp and compares it with
        // the screen width in dp. On a 360dp screen, 20 characters give 372 and count as overflow,
        // while 19 give 355 and do not.
        int len = titleEditText.getText().toString().trim().length();
        int weightedLen = len * 17 + 16 * 2;
        if (weightedLen >= DensityUtils.getScreenWidthInDp(this)) {
            return true;
        }
        return false;
    }

    private void setupGridAndTitle() {

        // Starts a new selectedImages list and grid adapter before filling. In FROM_TOPIC mode
        // this runs only after the load, so the list exists only from then on.
        selectedImages = new ArrayList<ImageItem>();
        ImageGridAdapter gridAdapter = new ImageGridAdapter(this);
        imageGrid.setAdpter(gridAdapter);

        if (isCreateMode) {
            titleView.setText("写话题");
            // fill draft info if has
            fillDraft();
        } else {

            titleView.setText("编辑话题");
            fillTopicForEdit();
        }

    }

    // 填充草稿信息
    private void fillDraft() {
        // Restores a stored draft into the form; with no draft the form stays empty. The draft's
        // title, content and image string are read with length(), so they are expected to be
        // non-null.
        int i, count = 0;
        String groupId = null;
        if (group != null) {
            groupId = group.getId();
        }

        if (draftHistory != null) {
            String title = draftHistory.getTitle();
            String content = draftHistory.getContent();
            String imgStr = draftHistory.getSelectImg();

            if (title.length() > 0) {
                titleEditText.setText(title);
                titleEditText.setSelection(title.length());
            }
            if (content.length() > 0) {
                contentEditText.setText(content);
                contentEditText.setSelection(content.length());
            }
            // Image paths are stored joined by ';'. Paths whose files no longer exist are dropped,
            // and imageCount is set to the number kept; three paths with one deleted file give 2.
            if (imgStr.length() > 0) {
                String[] imgArr = imgStr.split(";");
                int length = imgArr.length;
                for (i = 0; i < length; i++) {
                    ImageItem imgItem = new ImageItem();
                    imgItem.setImagePath(imgArr[i]);
                    File file = new File(imgArr[i]);
                    if (file.exists()) {
                        selectedImages.add(imgItem);
                        count++;
                    }
                }
                imageCount = count;
                imageGrid.refresh();
            }
            String attachStr = draftHistory.getAttachments();
            if (!StringUtils.isEmpty(attachStr)) {
                Gson gson = new Gson();
                // The type token restores a List of Attachment from the JSON. addAttachments then
                // builds the rows and updates the send button.
                attachmentList = gson.fromJson(attachStr,
                        new LocalTypeToken(this).getType());
                addAttachments(attachmentList);
            }
        }
    }

    // 把话题对象填充到控件，数据涵盖图片列表和多媒体类表和文本内容标题等内容
    private void fillTopicForEdit() {
        // Fills the form from topic.getTopicBody(). The body must be present, which
        // copyBodyToTopic ensures for fetched topics.
        String title = topic.getTitle();
        String content = topic.getTopicBody().getText_content();
        int i;

        if (!EmptyUtils.isEmpty(title)) {
            titleEditText.setText(title);
            titleEditText.setSelection(title.length());
        }

        if (!EmptyUtils.isEmpty(content)) {
            contentEditText.setText(content);
            contentEditText.setSelection(content.length());
        }

        // Server images are flagged fromServer, with the full URL in imgUrl and the litimg value
        // as path. buildUploadParam and the change checks use that flag to tell kept images from
        // new ones.
        List<TopicImage> topicImgSrcList = topic.getTopicBody().getImg_data();

        if (topicImgSrcList != null && !topicImgSrcList.isEmpty()) {

            for (i = 0; i < topicImgSrcList.size(); i++) {
                ImageItem imgItem = new ImageItem();
                TopicImage topicImage = topicImgSrcList.get(i);
                imgItem.setImgUrl(topicImage.getImgUrl());
                imgItem.setImagePath(topicImage.getLitimg());
                imgItem.setFromServer(true);
                selectedImages.add(imgItem);
            }
            // imageCount is set to the server image count so the grid shows them all.
            imageCount = topicImgSrcList.size();
            imageGrid.refresh();
        }

        // A local list with the same name as the field; it goes through addAttachments, so it does
        // not replace the field.
        List<Attachment> attachmentList = topic.getTopicBody().getAttachment();
        if (attachmentList != null && !attachmentList.isEmpty()) {
            addAttachments(attachmentList);
        }

    }

    // 更新发送按钮的状态
    final void updateSendButton() {

        // Hides the grid when there are no images. Send is enabled when any trimmed text, any
        // image or any attachment exists; setClickable(false) keeps an empty topic from being
        // sent.
        if (imageCount == 0) {
            imageGrid.setVisibility(View.GONE);
        } else {
            imageGrid.setVisibility(View.VISIBLE);
        }

        // 没有输入并且没有图片内容也没有附件，则发送按钮不可用
        if (titleEditText.getText().toString().trim().length() > 0
                || contentEditText.getText().toString().trim().length() > 0
                || imageCount > 0 || attachments.size() > 0) {
            sendButton.setTextColor(getResources().getColor(
                    R.color.blue_0099ff));
            sendButton.setClickable(true);
            if (imageCount > 0) {
            }
        } else {
            sendButton.setTextColor(getResources().getColor(R.color.gray_999999));
            sendButton.setClickable(false);
        }
    }

    // 新建话题
    private void uploadNewTopic() {
        // Checks the network before building anything. A null param means buildUploadParam already
        // showed a toast, so nothing runs.
        if (!HttpUtils.isNetworkAvailable(this)) {
            ToastUtils.showNoNetworkToast(this);
            return;
        }

        topicCreateTask = new TopicCreateTask(context);
        // Create and edit tasks share uploadListener, so both report to the same callback.
        topicCreateTask.setCallback(uploadListener);

        TopicUploadParam topicCreateParam = buildUploadParam();
        if (topicCreateParam != null) {
            topicCreateTask.execute(topicCreateParam);
        }
    }

    // 编辑话题
    private void uploadEditTopic() {
        if (!HttpUtils.isNetworkAvailable(this)) {
            ToastUtils.showNoNetworkToast(this);
            return;
        }
        // Same flow as uploadNewTopic with an edit task; buildUploadParam returns null here when
        // nothing changed.
        topicEditTask = new TopicEditTask(context);
        topicEditTask.setCallback(uploadListener);

        TopicUploadParam topicCreateParam = buildUploadParam();
        if (topicCreateParam != null) {
            topicEditTask.execute(topicCreateParam);
        }
    }

    // 当前是否正在上传新话题
    private void setSending(boolean flag) {

        // Called by exitActivity here; this is the setter for the isSending guard.
        isSending = flag;

    }

    private TopicUploadParam buildUploadParam() {

        String groupId = "", bbsid = "";
        if (arguments != null) {

            // Note:群应该从arguments中传递
            Group group = arguments.getParcelable("groupInfo");
            groupId = group.getId();
            bbsid = group.getBbsid();
            if (EmptyUtils.isEmpty(groupId) && StringUtils.isEmpty(bbsid)) {
                ToastUtils.showToast(context, "未选择小组");
                return null;
            }
        }

        if (currentUser == null) {
            ToastUtils.showToast(context, "未登录");
            return null;
        }

        String uid = currentUser.getId();

        String title = titleEditText.getText().toString().trim();
        String content = contentEditText.getText().toString().trim();

        // In edit mode an unchanged topic is refused. Images count as changed if any is new or the
        // count differs from the original. Attachments count as changed unless each list contains
        // the other and the sizes match. Text is compared with null treated as empty.
        if (!isCreateMode) {
            boolean imgFlag = false;
            boolean attachFlag = false;

            int i;
            for (i = 0; i < selectedImages.size(); i++) {
                ImageItem imgItem = selectedImages.get(i);
                if (!imgItem.isFromServer()) {
                    imgFlag = true;
                    break;
                }
            }

            if (imgFlag == false && topic.getTopicBody().getImg_data() != null) {
                if (selectedImages.size() != topic.getTopicBody().getImg_data()
                        .size()) {
                    imgFlag = true;
                }
            }
            List<Attachment> attList = topic.getTopicBody().getAttachment();
            if (attList != null) {
                if (attList.containsAll(attachments)
                        && attachments.containsAll(attList)) {
                    attachFlag = false;
                } else {
                    attachFlag = true;
                }
                if (attachFlag == false) {
                    if (attachments.size() != topic.getTopicBody()
                            .getAttachment().size()) {
                        attachFlag = true;
                    }
                }
            }
            // Null title or content on the original counts as "", so clearing an empty field is
            // not seen as a change.
            boolean contentNoChange = (topic.getTitle() == null ? ""
                    : topic.getTitle()).equals(title)
                    && (topic.getTopicBody().getText_content() == null ? ""
                            : topic.getTopicBody().getText_content())
                            .equals(content);

            if (contentNoChange && imgFlag == false && attachFlag == false) {
                ToastUtils.showToast(this, "亲，话题内容没有变化噢");
                return null;
            }
        }

        TopicUploadParam topicCreateParam = new TopicUploadParam();
        topicCreateParam.setCircleId(groupId);
        topicCreateParam.setGroupBBSId(bbsid);
        topicCreateParam.setUid(uid);
        if (!isCreateMode) {
            topicCreateParam.setTopicId(topic.getId() + "");
            // Edit mode adds the topic id and the "maxW" argument from the launching bundle.
            topicCreateParam.setMaxW(arguments.getInt("maxW"));
        }
        topicCreateParam.setTitle(title);
        topicCreateParam.setContent(content);

        // Server images become a ';'-terminated URL list and new images become file paths to
        // upload. Kept URLs a and b plus one new photo give filesUrl "a;b;" and files [photoPath].
        int i;
        int size = selectedImages.size();
        List<String> files = new ArrayList<String>();
        String filesUrl = "";
        for (i = 0; i < size; i++) {
            ImageItem imgItem = selectedImages.get(i);
            if (imgItem.isFromServer()) {
                filesUrl = filesUrl + imgItem.getImgUrl() + ";";
                continue;
            }
            files.add(selectedImages.get(i).getImagePath());
        }

        // With no server images filesUrl becomes ";", so it is never empty and edit mode always
        // sets it below.
        if (filesUrl.length() == 0) {
            filesUrl = ";";
        }

        topicCreateParam.setFiles(files);

        // filesUrl为网络图片
        if (!isCreateMode
                && (filesUrl.length() != 0 || files.size() != 0)) {
            topicCreateParam.setFilesUrl(filesUrl);
        }

        // The uuid is made once and reused for later sends from this screen.
        if (uploadId == null) {
            uploadId = UUID.randomUUID();
        }

        topicCreateParam.setUuid(uploadId.toString());
        if (folder != null) {
            topicCreateParam.setFolderId(folder.getId() + "");
        }

        if (attachments != null) {
            Gson gson = new Gson();
            // All attachments are sent as one JSON array string.
            String attachmentStr = gson.toJson(attachments);
            topicCreateParam.setAttachment(attachmentStr);
        }

        return topicCreateParam;

    }

    /**
     * Copies the sent title and content, the server's updateText and image list, and the local
     * attachments into the topic and its body.
     */
    void applyEditResult(TData<TopicEditResult> data) {

        String title = titleEditText.getText().toString().trim();
        String content = contentEditText.getText().toString().trim();
        topic.setTitle(title);
        topic.setContent(content);
        topic.getTopicBody().setTitle(title);
        topic.getTopicBody().setText_content(content);
        topic.getTopicBody().setUpdateText(data.getData().getUpdateText());
        topic.getTopicBody().setImg_data(data.getData().getImg_data());
        topic.getTopicBody().setAttachment(attachments);
        topic.setContent_imgs(data.getData().getImg_data());
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when hasUnsavedChanges reports edits. Otherwise it exits
        // directly, which in create mode may still save a draft.
        if (hasUnsavedChanges()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage("亲，您真的要放弃此次编辑吗？");
            confirmDialog.setNegativeButton("取消", new ConfirmCancelListener(this, confirmDialog));
            confirmDialog.setPositiveButton("确定", new ConfirmOkListener(this, confirmDialog));
            confirmDialog.show();
        } else {
            exitActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private boolean hasUnsavedChanges() {
        boolean result = false;
        // Create mode with no draft: any trimmed text, image or attachment counts as a change.
        if (isCreateMode) {
            // 如果草稿为空，那么就比较数据是否为null或者"", 或者list无内容。
            if (draftHistory == null) {
                if (!(StringUtils.isBlank(titleEditText.getText()
                        .toString()
                        .trim())
                        && StringUtils
                                .isBlank(contentEditText.getText()
                                        .toString()
                                        .trim())
                        && selectedImages.size() == 0
                        && attachments.size() == 0)) {
                    result = true;
                }
            } else {
                // With a draft, the trimmed title and content must equal the stored ones exactly;
                // only then are images and attachments compared.
                String title = draftHistory.getTitle();
                String content = draftHistory.getContent();
                String images = draftHistory.getSelectImg();
                String draftAttachmentsJson = draftHistory.getAttachments();
                if (!titleEditText.getText().toString().trim().equals(title)
                        || !contentEditText.getText().toString().trim()
                                .equals(content)) {
                    result = true;
                } else {
                    if (!StringUtils.isBlank(images)) {
                        // Stored paths are split on ';' and compared first by count. With equal
                        // counts, a change is reported only when neither list contains all of the
                        // other.
                        String[] imgArr = images.split(";");
                        List<String> localPaths = new ArrayList<String>();
                        if (imgArr != null) {
                            List<String> paths = Arrays.asList(imgArr);
                            if (paths != null) {
                                localPaths.addAll(paths);
                            }
                        }
                        if (selectedImages.size() != localPaths.size()) {
                            result = true;
                        } else {
                            List<String> newLocalPaths = new ArrayList<String>();
                            for (ImageItem item : selectedImages) {
                                newLocalPaths.add(item.getImagePath());
                            }
                            if (!newLocalPaths.containsAll(localPaths)
                                    && !localPaths.containsAll(newLocalPaths)) {
                                result = true;
                            }
                        }
                    } else {
                        // No stored images: any selected image is a change.
                        if (!selectedImages.isEmpty()) {
                            result = true;
                        }
                    }

                    // Attachments are checked only if nothing else changed. Because && binds
                    // tighter than ||, a change is a size difference, or neither list containing
                    // all of the other.
                    if (!result) {
                        if (!StringUtils.isEmpty(draftAttachmentsJson)) {
                            Gson gson = new Gson();
                            List<Attachment> draftAttachmentList = gson.fromJson(
                                    draftAttachmentsJson,
                                    new AttachmentTypeToken(this).getType());
                            if (draftAttachmentList != null) {
                                if (draftAttachmentList.size() != attachments
                                        .size()
                                        || !draftAttachmentList
                                                .containsAll(attachments)
                                        && !attachments
                                                .containsAll(draftAttachmentList)) {
                                    result = true;
                                }
                            }
                        } else {
                            if (!attachments.isEmpty()) {
                                result = true;
                            }
                        }
                    }
                }
            }
        } else {
            // Edit mode compares against the topic body, with null text counted as empty. With the
            // same text, a change is a new image, a different image count, or attachment lists
            // that do not contain each other. With no topic or body the result is false.
            if (topic != null && topic.getTopicBody() != null) {
                TopicBody topicBody = topic.getTopicBody();
                String title = topicBody.getTitle();
                title = title == null ? "" : title;
                String content = topicBody.getText_content();
                content = content == null ? "" : content;
                if (titleEditText.getText().toString().trim().equals(title)
                        && contentEditText
                                .getText().toString().trim().equals(content)) {
                    boolean imgFlag = false;
                    int i;
                    for (i = 0; selectedImages != null
                            && i < selectedImages.size(); i++) {
                        ImageItem imgItem = selectedImages.get(i);
                        if (!imgItem.isFromServer()) {
                            imgFlag = true;
                            break;
                        }
                    }
                    if (imgFlag == false && topicBody.getImg_data() != null) {
                        if (selectedImages.size() != topicBody
                                .getImg_data().size()) {
                            imgFlag = true;
                        }
                    }
                    List<Attachment> attList = topic.getTopicBody()
                            .getAttachment();
                    if (attList != null) {
                        if (!(attList.containsAll(attachments) && attachments
                                .containsAll(attList))) {
                            imgFlag = true;
                        }
                    }
                    result = imgFlag;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    final void exitActivity() {
        // While sending, leaving only cancels the create task, hides the loading view and clears
        // the flag; the activity stays open.
        if (isSending) {
            cancelTask(topicCreateTask);
            loadingView.setVisibility(View.GONE);
            setSending(false);
        } else {
            // Otherwise it hides the keyboard and, in create mode, saves a draft. It always saves
            // when a draft existed, and only when there is content when none existed, then
            // finishes.
            hideKeyboard();
            if (isCreateMode) {
                if (draftHistory == null) {
                    if (!isContentEmpty()) {
                        saveDraft();
                    }
                } else {
                    saveDraft();
                }
            }
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // flag marks image changes, which need the grid refresh and send button update at the end.
        // Attachment branches refresh through addAttachments instead.
        boolean flag = false;

        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // add the newly created photo item into the bitmap list
                ImageItem imgItem = new ImageItem();
                // The camera wrote to photoFile, which takePhoto set before launching, so its path
                // becomes the new image. imageCount is raised along with the list.
                imgItem.setImagePath(photoFile.getPath());
                selectedImages.add(imgItem);
                notifyImageAdded();
                imageCount++;
                flag = true;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // do nothing
            }
        } else if (requestCode == REQUEST_PICK_PHOTO) {
            // 从相册选取一点以上的图片
            if (resultCode == Activity.RESULT_OK) {
                // The album returns the whole selection, which replaces selectedImages rather than
                // adding to it, and imageCount is set to its size. The adapter reads the field, so
                // refresh picks up the new list.
                selectedImages = (List<ImageItem>) data
                        .getSerializableExtra("selectedBmp");
                imageCount = selectedImages.size();
                flag = true;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // do nothing
            }
        } else if (requestCode == REQUEST_EDIT_PHOTOS) {
            if (resultCode == Activity.RESULT_OK) {
                // 二次编辑过的图片列表需要图片列表置换，使用被修改过的
                selectedImages = (List<ImageItem>) data
                        .getSerializableExtra("selectedBmp");
                imageCount = selectedImages.size();
                flag = true;
            }
        } else if (requestCode == REQUEST_SELECT_NOTE) {
            if (resultCode == Activity.RESULT_OK) {
                // Selected notes and selected notebooks arrive in separate lists and are converted
                // to attachments separately.
                ArrayList<Note> selectNotes = data
                        .getParcelableArrayListExtra("listSelectedNote");
                ArrayList<NoteBook> selectNoteBooks = data
                        .getParcelableArrayListExtra("listSelectedNoteBook");
                ArrayList<NoteBook> selectTopics = new ArrayList<NoteBook>();
                ArrayList<NoteBook> selectFolders = new ArrayList<NoteBook>();
                if (selectNotes != null && !selectNotes.isEmpty()) {
                    addAttachments(convertNotes(selectNotes));
                }
                if (selectNoteBooks != null && !selectNoteBooks.isEmpty()) {
                    addAttachments(convertNoteBooks(selectNoteBooks));
                }
            }
        } else if (requestCode == REQUEST_SELECT_RESOURCE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Resources come wrapped in a "data" bundle under "selectedResource".
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    ArrayList<Resource> selectResources = bundle
                            .getParcelableArrayList("selectedResource");
                    if (selectResources != null && !selectResources.isEmpty()) {
                        addAttachments(convertResources(selectResources));
                    }
                }
            }
        } else if (requestCode == REQUEST_ATTACHMENT_LIST) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Web pages and other screens return ready-made attachments under
                // "attachmentList".
                ArrayList<Attachment> selectAttachments = data
                        .getParcelableArrayListExtra("attachmentList");
                if (selectAttachments != null) {
                    addAttachments(selectAttachments);
                }
            }
        } else if (requestCode == REQUEST_RED_PACKET) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Attachment attachment = data.getParcelableExtra("attachment");
                if (attachment != null) {
                    // The single attachment is put in a new modifiable list because addAttachments
                    // removes duplicates from the list it receives.
                    ArrayList<Attachment> attachments = new ArrayList<Attachment>();
                    attachments.add(attachment);
                    addAttachments(attachments);
                }
            }
        } else if (requestCode == REQUEST_GROUP_LIST) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Groups arrive in the extras under "selectedGroups" and are wrapped as group
                // attachments.
                ArrayList<Group> groupList = data.getExtras()
                        .getParcelableArrayList(
                                "selectedGroups");
                if (groupList != null) {
                    addAttachments(convertGroups(groupList));
                }
            }
        } else if (requestCode == REQUEST_CONVERSATION_LIST) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<ConversationInfo> selectConvList = data
                        .getParcelableArrayListExtra("selectedItems");
                if (selectConvList != null) {
                    addAttachments(convertConversations(selectConvList));
                }
            }
        }

        if (flag) {
            imageGrid.refresh();
            updateSendButton();
        }

    }

    private List<Attachment> convertConversations(
            ArrayList<ConversationInfo> selectConvList) {
        // Each selected conversation becomes one attachment through AttachmentFactory, in
        // selection order.
        List<Attachment> attachments = new ArrayList<Attachment>();
        for (ConversationInfo conv : selectConvList) {
            Attachment attachment = AttachmentFactory
                    .createConversationAttachment(conv);
            attachments.add(attachment);
        }
        return attachments;
    }

    private List<Attachment> convertGroups(ArrayList<Group> groupList) {
        // Each selected group becomes one attachment, in selection order.
        List<Attachment> attachments = new ArrayList<Attachment>();
        for (Group group : groupList) {
            Attachment attachment = AttachmentFactory.createGroupAttachment(group);
            attachments.add(attachment);
        }
        return attachments;
    }

    // 刷新附件列表视图
    private void refreshAttachmentViews() {

        // Rebuilds every attachment row from attachments each time. Each row gets an option
        // listener holding its attachment and row view.
        attachmentLayout.removeAllViews();
        int i;
        for (i = 0; i < attachments.size(); i++) {
            final Attachment attachment = attachments.get(i);
            AttachmentItemView itemView = new AttachmentItemView(this);
            attachmentLayout.addView(itemView);
            itemView.bindAttachment(attachment, false, true);
            itemView.setOnOptionListener(new AttachmentOptionListener(this, attachment, itemView));
        }
    }

    private List<Attachment> convertNotes(List<Note> selectNotes) {

        // Note attachments need the current user, which is read again from AccountManager here
        // rather than from the field.
        UserInfo currentUser = AccountManager
                .getInstance(this).getCurrentUser();

        List<Attachment> attachments = new ArrayList<Attachment>();

        for (Note note : selectNotes) {
            Attachment attachment = AttachmentFactory
                    .createNoteAttachmentFromNote(this, note, currentUser);
            attachments.add(attachment);
        }
        return attachments;

    }

    private List<Attachment> convertNoteBooks(List<NoteBook> pastedFolders) {

        // Each notebook becomes one attachment, in selection order.
        List<Attachment> attachments = new ArrayList<Attachment>();
        for (NoteBook c : pastedFolders) {
            Attachment attachment = AttachmentFactory.createNotebookAttachment(c);
            attachments.add(attachment);
        }
        return attachments;
    }

    private List<Attachment> convertResources(List<Resource> selectResources) {

        // Resource attachments also take the current user, read again from AccountManager.
        UserInfo currentUser = AccountManager
                .getInstance(this).getCurrentUser();

        List<Attachment> attachments = new ArrayList<Attachment>();
        for (Resource c : selectResources) {
            Attachment attachment = AttachmentFactory.createResourceAttachment(
                    c, currentUser);
            attachments.add(attachment);
        }
        return attachments;
    }

    public void addAttachments(List<Attachment> newAttachments) {
        // filter the exists
        Iterator<Attachment> iterator = newAttachments.iterator();
        while (iterator.hasNext()) {
            Attachment newAtt = iterator.next();
            for (Attachment oldAtt : attachments) {
                if (oldAtt.compareTo(newAtt)) {
                    iterator.remove();
                    break;
                }
            }
        }

        attachments.addAll(newAttachments);
        refreshAttachmentViews();
        updateSendButton();
    }

    /**
     * Receives key actions from the attachment panel; keyType is the string resource id of the
     * tapped item, and smiles, send and text are not handled here.
     */
    class AttachMenuListener implements ChatInputCallback {

        @Override
        public void onSmileSelected(SmileUtils.Smile smile) {
            // smiles are ignored here
        }

        @Override
        public void onKeyAction(int keyType) {
            if (keyType == R.string.attach_take_pic) {
                takePhoto();
            } else if (keyType == R.string.attach_picture) {
                // 如果发现图片数到了9张，那就无法继续添加了
                if (imageCount >= maxImageCount) {
                    String prompt = "最多选择" + maxImageCount + "张图片";
                    ToastUtils.showToast(CreateTopicActivity.this,
                            prompt);
                    return;
                }

                openAlbum();
            } else if (keyType == R.string.attach_note) {
                openNoteSelector();
            } else if (keyType == R.string.attach_vote) {
            } else if (keyType == R.string.attach_my) {
                openResourceSelector();
            } else if (keyType == R.string.attach_qa) {
                openQaWeb();
            } else if (keyType == R.string.attach_topic) {
            } else if (keyType == R.string.attach_live) {
                openLiveLoader();
            } else if (keyType == R.string.attach_sign_in) {
                openSignInWeb();
            } else if (keyType == R.string.attach_preemptive_answer) {
            } else if (keyType == R.string.attach_sel_person) {
            } else if (keyType == R.string.attach_red_packet) {
                openRedPacket();
            } else if (keyType == R.string.attach_grouplist) {
                openGroupSelector();
            } else if (keyType == R.string.attach_wechat) {
                openWechatSelector();
            }
        }

        @Override
        public void onSend() {
            // do nothing
        }

        @Override
        public boolean onTextEntered(CharSequence text) {
            return false;
        }

    }

    private void notifyImageAdded() {
        // Runs NotifyImageRunnable at once on the calling thread, since run() is called instead of
        // posting it.
        new NotifyImageRunnable(this).run();
    }

    /**
     * One callback shared by the create and edit tasks.
     */
    private TaskCallback uploadListener = new UploadTaskListener(this);

    private void cancelTask(MyAsyncTask task) {
        if (task != null && !task.isCancelled()) {
            // A create task also cancels its upload request and drops its callback, so no result
            // reaches this activity after cancelling. Then the task is cancelled with
            // interruption.
            if (task instanceof TopicCreateTask) {
                TopicCreateTask t = (TopicCreateTask) task;
                t.cancelUpload(); // 取消上传请求数据
                t.setCallback((TaskCallback) null);
            }
            task.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static imageCount and clears the list, so the next instance does not start
        // with this one's count.
        imageCount = 0;
        if (selectedImages != null) {
            selectedImages.clear();
        }
    }

    /**
     * True only when trimmed title and content are empty and no images or attachments are
     * selected.
     */
    final boolean isContentEmpty() {
        String title = titleEditText.getText().toString().trim();
        String content = contentEditText.getText().toString().trim();

        if (StringUtils.isEmpty(content)
                && StringUtils.isEmpty(content)
                && StringUtils.isEmpty(title)
                && StringUtils.isEmpty(title)
                && selectedImages.isEmpty()
                && attachments.isEmpty()) {
            return true;
        }

        return false;
    }

    // 保存草稿
    final void saveDraft() {
        // Builds the draft from the current form and hands it to the DAO.
        TopicHistory history = buildDraft();

        topicHistoryDao.saveHistory(history);
    }

    private TopicHistory buildDraft() {
        int i;
        String title = titleEditText.getText().toString().trim();
        String content = contentEditText.getText()
                .toString().trim();
        String tmp = "";
        // Joins the first imageCount paths with ';' and no trailing separator, so a, b and c give
        // "a;b;c". fillDraft and hasUnsavedChanges split this back on ';'.
        for (i = 0; i < imageCount; i++) {
            if (i == imageCount - 1) {
                tmp = tmp + selectedImages.get(i).getImagePath();
                break;
            }
            tmp = tmp + selectedImages.get(i).getImagePath()
                    + ";";
        }
        Gson gson = new Gson();
        // Attachments are stored as JSON, and the draft is keyed by user, group id and bbsid like
        // the lookup in onCreate.
        String attachmentStr = gson.toJson(attachments);
        TopicHistory history = new TopicHistory();
        history.setUid(currentUser.getId());
        history.setSelectImg(tmp);
        history.setTitle(title);
        history.setContent(content);
        history.setGroupId(group.getId());
        history.setGroupBBSId(group.getBbsid());
        history.setAttachments(attachmentStr);
        return history;
    }

    // 清理草稿
    final void clearDraft() {
        // Deletes the draft for this user and group only when one exists.
        boolean exists = topicHistoryDao
                .hasHistory(currentUser.getId(),
                        group.getId(),
                        group.getBbsid());
        if (exists) {
            topicHistoryDao
                    .deleteHistory(currentUser
                            .getId(),
                            group.getId(),
                            group.getBbsid());
        }
    }

    private void openRedPacket() {

        Intent intent = new Intent(this, RedPacketFragment.class);
        RedPaperParam mRedPaperParam = new RedPaperParam();
        // Starts the red packet screen with stype "3", origin FROM_CHAT and the group's member
        // count. Its result comes back under REQUEST_RED_PACKET as one attachment.
        mRedPaperParam.setStype("3");
        intent.putExtra("attachs", mRedPaperParam);
        intent.putExtra(CommonConstants.EXTRA_FROM,
                CommonConstants.FROM_CHAT);
        int count = group.getMem_count();
        intent.putExtra("memberCount", count);
        startFragmentForResult(intent, REQUEST_RED_PACKET);
    }

    // 直播
    private void openLiveLoader() {

        // The old attach-data loader is destroyed so initLoader starts a new request. The reply
        // goes through dispatchLoaderResult to handleLiveResult.
        loaderManager.destroyLoader(LOADER_ATTACH_DATA);

        Bundle args = new Bundle();
        String url = ApiUrls.newLive(this, 2);
        args.putString("apiUrl", url);

        loaderManager.initLoader(LOADER_ATTACH_DATA, args,
                new DataLoaderCallbacks());

    }

    private void openSignInWeb() {
        WebViewerParams params = new WebViewerParams();
        String url = "";
        // The URL stays empty when there is no group or it has no bbsid.
        if (group != null && !StringUtils.isEmpty(group.getBbsid())) {
            url = ApiUrls.produceSignViewWithBbsid(this, 6,
                    group.getBbsid());
        }
        params.setUrl(url);
        params.setMethodType(1);
        params.setUseClientTool(1);
        // The page opens with the POST body from buildPostParams, and its attachments come back
        // under REQUEST_ATTACHMENT_LIST.
        params.setPostParas(buildPostParams());
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_ATTACHMENT_LIST);
    }

    private void openWebAttachOne() {
        WebViewerParams params = new WebViewerParams();
        // Same viewer setup as openSignInWeb with another URL; results come back under
        // REQUEST_WEB_ATTACH.
        String url = ApiUrls.productAnswerView(this, 2);
        params.setUrl(url);
        params.setMethodType(1);
        params.setUseClientTool(1);
        params.setPostParas(buildPostParams());
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_WEB_ATTACH);
    }

    private void openWebAttachTwo() {
        WebViewerParams params = new WebViewerParams();
        String url = ApiUrls.noticeSelectionView(this, 2);
        params.setUrl(url);
        params.setMethodType(1);
        params.setUseClientTool(1);
        params.setPostParas(buildPostParams());
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_WEB_ATTACH);
    }

    private void openQaWeb() {
        WebViewerParams params = new WebViewerParams();
        // Opens in FanYaWebAppActivity with client tool 2, unlike the other web openers, and
        // returns attachments under REQUEST_ATTACHMENT_LIST.
        String url = ApiUrls.preAddQuestion(this, 6);
        params.setUrl(url);
        params.setMethodType(1);
        params.setPostParas(buildPostParams());
        params.setUseClientTool(2);
        Intent intent = new Intent(this, FanYaWebAppActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_ATTACHMENT_LIST);
    }

    protected String buildPostParams() {
        // Builds the form body "data=" followed by {"general":0}; if the JSON fails it returns an
        // empty string.
        JSONObject jsonObj = new JSONObject();
        String data = "";
        try {
            jsonObj.put("general", 0);
            data = "data=" + jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private void openNoteSelector() {
        Intent intent = new Intent(this, NoteListFragment.class);
        // Opens the note list in choice mode so notes and notebooks can be selected and returned
        // under REQUEST_SELECT_NOTE.
        intent.putExtra("choiceModel", true);
        startFragmentForResult(intent, REQUEST_SELECT_NOTE);

    }

    @Override
    protected void onKeyboardShow() {
        // Keyboard changes are handled 30ms later through the handler, after the window layout has
        // settled.
        handler.postDelayed(new KeyboardShowRunnable(this), 30);
    }

    @Override
    protected void onKeyboardHiden() {
        handler.postDelayed(new KeyboardHideRunnable(this), 30);
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            // Cancel and send are ignored while an upload runs.
            if (!isSending) {
                onBackPressed();
            }
        } else if (view == sendButton) {
            if (!isSending) {
                // The keyboard is hidden before sending so the loading state is not hidden behind
                // it.
                hideKeyboard();
                if (isCreateMode) {
                    uploadNewTopic();
                } else {
                    uploadEditTopic();
                }
            }
        } else if (view.getId() == R.id.llImgChooseTip) {
            hideKeyboard();
            showImageChooseTip();
        } else if (view.getId() == R.id.btnOperaPanel) {
            if (operaState == OPERA_STATE_CLOSED) {

                // The panel fragment is placed in the footer each time the panel opens.
                // commitAllowingStateLoss avoids an exception if the activity state was already
                // saved.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_footer_panel, attachPanelFragment)
                        .commitAllowingStateLoss();
                openOperaPanel();

            } else if (operaState == OPERA_STATE_OPEN) {

                closeOperaPanel();

                // After closing the panel, the keyboard-hidden handling runs, the same path as
                // when the keyboard goes away.
                onKeyboardHiden();

            }
        } else if (view.getId() == R.id.ivDis) {
            dismissPanelDelayed();

        }
    }

    private void dismissPanelDelayed() {

        // Hides the panel 210ms later through HidePanelRunnable.
        handler.postDelayed(new HidePanelRunnable(this), 210);

    }

    final void openAlbum() {

        Intent intent = new Intent();
        intent.setClass(this, AlbumActivity.class);
        // Sends the current selection so the album can show it. The album's result then replaces
        // the whole list.
        intent.putExtra("selectedBmp", (Serializable) selectedImages);
        intent.putExtra("imgMaxSize", maxImageCount);
        startActivityForResult(intent, REQUEST_PICK_PHOTO);

    }

    final void openImageChooserDelayed() {
        // Opens the image chooser 210ms later through ImageChooserRunnable.
        handler.postDelayed(new ImageChooserRunnable(this), 210);

    }

    private void openOperaPanel() {
        // The keyboard is hidden first so it and the panel are not shown together, and the panel
        // always opens on page 0.
        hideKeyboard();
        attachPanelFragment.setCurrentPage(0);
        footerPanel.setVisibility(View.VISIBLE);

        operaPanel.setVisibility(View.VISIBLE);
        operaButton.setImageResource(R.drawable.note_panel_close);
        operaState = OPERA_STATE_OPEN;

    }

    final void closeOperaPanel() {

        // Resets the page, hides both panel views and restores the add icon.
        attachPanelFragment.setCurrentPage(0);
        footerPanel.setVisibility(View.GONE);
        operaPanel.setVisibility(View.GONE);
        operaButton.setImageResource(R.drawable.topic_add);
        operaState = OPERA_STATE_CLOSED;

    }

    final void hideKeyboard() {
        // Hides the keyboard for the window of the view that currently has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus()
                .getWindowToken(), 0);
    }

    final void showImageChooseTip() {

        // The attach menu is built once and reused on later taps.
        if (attachPopupMenu == null) {
            attachPopupMenu = new AttachMenu(this);
            attachPopupMenu.setListener(new AttachMenuItemListener(this));
        }

        attachPopupMenu.show(rootView);

    }

    final void takePhoto() {

        // Needs mounted external storage; without it a toast is shown and the camera is not
        // started.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 调用相机拍照
            File dirFile = new File(AppPaths.rootDir
                    + "/topicimg/");
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            Intent it = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is named from the current time to the second plus ".jpg", in a "topicimg"
            // folder under the app root.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyyMMdd HHmmss");
            photoFileName = dateFormat.format(new Date())
                    + ".jpg";

            photoFile = new File(dirFile, photoFileName);
            Uri uri = Uri.fromFile(photoFile);
            it.putExtra("orientation", 0);
            // With EXTRA_OUTPUT the camera writes the file itself, so onActivityResult reads
            // photoFile instead of the returned Intent.
            it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(it, REQUEST_TAKE_PHOTO);

        } else {
            ToastUtils.showToast(this, R.string.msg_no_sdcard);
        }
    }

    private class TextLengthWatcher implements TextWatcher {
        int count = 0;
        /**
         * 0:title, 1:content
         */
        private int type;

        public TextLengthWatcher(int type) {
            this.type = type;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString().trim();
            int length = text.length();
            // 输入的第一个字符或者后面输入的都是非空格
            if ((count == 0 && length > 0) || (count > 0 && length == 0)) {
                updateSendButton();
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Saves the trimmed length before the change for afterTextChanged to compare.
            this.count = s.toString().trim().length();

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        /**
         * Counts characters 1 to 126 as half and all others as one, then rounds: "ab中" gives 2 and
         * "abc" gives 1.5, rounded to 2.
         */
        private int countWeightedLength(CharSequence content) {
            double count = 0;
            for (int i = 0; i < content.length(); i++) {
                char ch = content.charAt(i);
                if (ch > 0 && ch < 127) {
                    count += 0.5;
                } else {
                    count += 1;
                }
            }
            return (int) Math.round(count);
        }

    }

    // Loader回调完成处理
    private void dispatchLoaderResult(int id, Result result) {
        // Only LOADER_ATTACH_DATA results are handled; other ids do nothing.
        switch (id) {
            case LOADER_ATTACH_DATA:
                handleLiveResult(result);
                break;
        }
    }

    /**
     * Loader callbacks for fetching the topic body in FROM_TOPIC mode.
     */
    class TopicBodyLoaderCallbacks
            implements LoaderManager.LoaderCallbacks<TData<TopicBody>> {

        String topicId;

        CreateTopicActivity activity() {
            return CreateTopicActivity.this;
        }

        public TopicBodyLoaderCallbacks(String topicId) {
            this.topicId = topicId;
        }

        @Override
        public Loader<TData<TopicBody>> onCreateLoader(int id,
                                                       Bundle args) {
            Loader<TData<TopicBody>> loader = null;
            switch (id) {
                case LOADER_TOPIC_BODY:
                    // Builds a DepDataLoader that reads a TopicBody using the args from
                    // loadTopicBody; other ids get null.
                    loader = new DepDataLoader<TopicBody>(
                            context, args, TopicBody.class,
                            false);
                    break;
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TData<TopicBody>> loader,
                                   TData<TopicBody> data) {
            handleTopicBodyResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<TData<TopicBody>> loader) {

        }

        public void handleTopicBodyResult(
                Loader<TData<TopicBody>> loader,
                TData<TopicBody> data) {
            // The loader is destroyed first so the next loadTopicBody starts a new request.
            loaderManager.destroyLoader(LOADER_TOPIC_BODY);
            loadingView1.setVisibility(View.GONE);
            int result = data.getResult();
            // Result 1 takes the success path: the body is copied into a new Topic that becomes
            // the edit target, and only now are the grid and title set up.
            if (result == 1) {
                TopicBody topicBody = data.getData();
                Topic topic = new Topic();
                copyBodyToTopic(topicBody, topic);
                CreateTopicActivity.this.topic = topic;
                setupGridAndTitle();
                setupTitleForGroup();
            } else {
                loadingView1.setVisibility(View.GONE);
                // On failure the reload view is shown with a retry listener, and a toast shows the
                // server message or a default one.
                reloadView.setVisibility(View.VISIBLE);
                reloadView
                        .setOnClickListener(new ReloadRetryListener(this));
                String msg = data.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "话题正文加载失败了";
                }
                ToastUtils.showToast(context, msg);
            }
        }

    }

    /**
     * Generic loader callbacks; every id gets a DataLoader built from the args bundle.
     */
    public class DataLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(Loader loader,
                                   Object data) {
            handleLoaderResult(loader,
                    (Result) data);
        }

        @Override
        public Loader<Result> onCreateLoader(int id,
                                             Bundle args) {
            Loader<Result> loader = null;

            switch (id) {
                default:
                    loader = new DataLoader(
                            CreateTopicActivity.this,
                            args);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoaderReset(Loader loader) {
            // do nothing
        }

        public void handleLoaderResult(Loader<Result> loader,
                                       Result result) {
            // Destroys the finished loader, then dispatches its result by id.
            loaderManager.destroyLoader(loader.getId());
            dispatchLoaderResult(loader.getId(), result);
        }

    }

    class ReloadClickListener implements OnClickListener {

        public String topicId;

        public ReloadClickListener(String topicId) {
            this.topicId = topicId;
        }

        @Override
        public void onClick(View v) {
            // Reloads only for the reload view, using the id given when the listener was made.
            if (v.getId() == R.id.viewReload) {
                loadTopicBody(topicId);
            }
        }

    }

    private void openWechatSelector() {
        Intent intent = new Intent(this, SelectChatFragment.class);
        Bundle bundle = new Bundle();
        // Sends a copy of the current attachments so the chat selector works on its own list.
        ArrayList<Attachment> list = new ArrayList<Attachment>();
        list.addAll(attachments);
        bundle.putParcelableArrayList("attachmentList", list);
        intent.putExtras(bundle);
        startFragmentForResult(intent, REQUEST_CONVERSATION_LIST);
    }

    private void openGroupSelector() {
        Intent intent = new Intent(this,
                GroupSelectorActivity.class);
        Bundle bundle = new Bundle();
        // Sends "from" inside an "args" bundle; the chosen groups come back under
        // "selectedGroups".
        bundle.putInt("from", 2721);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, REQUEST_GROUP_LIST);
    }

    private void openResourceSelector() {
        Intent intent = ResourceSelectorFragment
                .createIntent(this,
                        ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT
                                .ordinal());
        // The selector starts only when createIntent returns an intent.
        if (intent != null) {
            startActivityForResult(intent,
                    REQUEST_SELECT_RESOURCE);
        }
    }

    void loadTopicBody(String topicId) {

        // Needs a numeric topicId, since parseInt throws otherwise, and the views bound in
        // initViews.
        loaderManager.destroyLoader(LOADER_TOPIC_BODY);
        // 1080px at density 3 gives 1080 - 72 = 1008.
        screenWidth = DensityUtils.getScreenWidth(this)
                - DensityUtils.dip2px(this, 24.0F);
        String url = ApiUrls.getTopic(
                Integer.parseInt(topicId),
                currentUser.getId(), screenWidth);
        Bundle args = new Bundle();
        args.putString("url", url);
        // The reload view is hidden and its listener cleared while loading; handleTopicBodyResult
        // sets them again on failure.
        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(null);
        loadingView1.setVisibility(View.VISIBLE);
        loaderManager.initLoader(LOADER_TOPIC_BODY, args,
                new TopicBodyLoaderCallbacks(topicId));

    }

    // 从话题实体中拷贝主体信息
    private void copyBodyToTopic(TopicBody topicBody, Topic topic) {
        // Keeps the body on the topic and copies its fields to the topic level, so
        // fillTopicForEdit and the change checks can read getTopicBody().
        topic.setTopicBody(topicBody);
        topic.setChoice(topicBody.getChoice());
        topic.setContent(topicBody.getText_content());
        topic.setContent_imgs(topicBody.getImg_data());
        topic.setCreaterId(topicBody.getCreaterId());
        topic.setCreaterName(topicBody.getCreaterName());
        topic.setCreate_time(topicBody.getCreate_time());
        topic.setId(topicBody.getId());
        topic.setIsPraise(topicBody.getIsPraise());
        topic.setPhoto(topicBody.getPhoto());
        topic.setPraise_count(topicBody.getPraise_count());
        topic.setReply_count(topicBody.getReply_count());
        topic.setTitle(topicBody.getTitle());
        topic.setTop(topicBody.getTop());
        topic.setCreaterFacility(topicBody.getCreaterFacility());
        topic.setIsRepost(topicBody.getIsRepost());
        topic.setType(topicBody.getType());
        topic.setAttachment(topicBody.getAttachment());
        topic.setReadPersonCount(topicBody.getReadPersonCount());
        topic.setShareUrl(topicBody.getShareUrl());
    }

    private void handleLiveResult(Result result) {

        // Empty raw data shows the result message. Otherwise the "message" JSON array is decoded
        // as attachments and added; a JSON error is only logged.
        if (result != null) {
            String rawData = result.getRawData();
            if (StringUtils.isEmpty(rawData)) {
                ToastUtils.showToast(this, result.getMessage());
            } else {
                try {
                    JSONObject rootJson = new JSONObject(rawData);
                    Gson gson = new Gson();
                    Type type = new ResultMessageTypeToken(this).getType();
                    List<Attachment> liveList = gson.fromJson(rootJson.getJSONArray("message").toString(),
                            type);
                    addAttachments(liveList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Grid adapter that reads selectedImages and imageCount from the activity.
     */
    public class ImageGridAdapter implements TopicGridView.GridAdapter {

        private ImageLoader2 imageLoader;
        private ImageDisplayOptions imageOptions;
        LayoutInflater inflater;

        public ImageGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader2.getInstance();
            initImageOptions();
        }

        private void initImageOptions() {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel instead of four, which halves the bitmap memory for
            // thumbnails.
            bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

            ImageDisplayOptions.Builder builder = new ImageDisplayOptions.Builder();
            // Images have rounded corners of radius 30 and are cached neither in memory nor on
            // disc, so each bind loads again.
            imageOptions = builder.setStubImage(0)
                    .setDisplayer(new RoundedDisplayer(30))
                    .setCacheInMemory(false)
                    .setCacheOnDisc(false)
                    .setDecodingOptions(bitmapOptions)
                    .build();

        }

        @Override
        public int getCount() {
            // The count follows imageCount, not selectedImages.size(), so the two must agree or
            // getView reads past the list.
            int size = imageCount == maxImageCount ? maxImageCount
                    : imageCount;
            return size;
        }

        @Override
        public View getView(View convertView, final int position) {
            ImageViewHolder imageHolder;
            if (convertView == null) {
                imageHolder = new ImageViewHolder();

                convertView = inflater.inflate(
                        R.layout.item_topicimg_grid, null);
                imageHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.item_grid_image);

                convertView.setTag(imageHolder);
            } else {
                imageHolder = (ImageViewHolder) convertView.getTag();
                // clear the reused first image only once
                if (isFirstImage && position == 0) {
                    imageHolder.imageView.setImageBitmap(null);
                    isFirstImage = false;
                }
            }

            ImageItem item = selectedImages.get(position);
            String url = "";
            // For server images the path holds the URL. A cached copy is loaded from file when it
            // exists, otherwise the URL itself.
            if (item.isFromServer()) {
                url = item.getImagePath();
                // see if local cache exists
                String key = FileNameUtils.getCachePath(url);
                if (EmptyUtils.isEmpty(key)) {
                    url = key;
                } else {
                    File cacheImg = new File(key);
                    if (cacheImg.exists()) {
                        url = "file://" + key;
                    }
                }
            } else {

                String thumbnailPath = item.getThumbnailPath();
                if (EmptyUtils.isEmpty(thumbnailPath)) {
                    url = "file://" + item.getImagePath();
                } else {
                    File thumbnailFile = new File(thumbnailPath);
                    if (thumbnailFile.exists()) {
                        url = "file://" + thumbnailPath;
                    } else {
                        url = "file://" + item.getImagePath();
                    }
                }
            }

            imageLoader.displayImage(url, imageHolder.imageView,
                    imageOptions);
            imageHolder.imageView
                    .setBackgroundResource(R.drawable.ic_topic_image_border);

            return convertView;
        }

        /**
         * Holds the cell's ImageView so recycled views skip findViewById.
         */
        public class ImageViewHolder {
            public ImageView imageView;
        }
    }

}
