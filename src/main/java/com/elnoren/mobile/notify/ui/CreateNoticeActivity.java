/*
 * Lets a user compose a notice from a title, body text, up to imageMaxCount images and a list of
 * attachments, pick its receivers, and then publish it as new or update an existing one. onCreate
 * picks the mode: a "notice" extra means editing and prefills the form from it; otherwise a draft
 * saved for the same user may be restored from the "notice_info" preferences. Images, attachments
 * and receivers come back from other screens through onActivityResult into imageItems,
 * attachmentItems and the static selectedReceivers. Each such change must be followed by
 * updateSendButton so the send action tracks content and receivers. A new notice is sent as a
 * PublishParams through a TopicUploadTask on the shared thread pool, an edit is posted as a
 * multipart body through loader 6, and leaving a new notice unsent saves it as a draft.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.AppConfig;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.chat.AttachItem;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.chat.conversation.ChatManager;
import com.elnoren.mobile.chat.conversation.MessageForwardHelper;
import com.elnoren.mobile.chat.ui.ChatInputCallback;
import com.elnoren.mobile.chat.ui.OperationAdapter;
import com.elnoren.mobile.chat.ui.RedPacketFragment;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.chat.widget.ChatCourseAttachmentView;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.fanya.ui.FanYaWebAppActivity;
import com.elnoren.mobile.fanya.ui.SelClazzReceiverActivity;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AttachmentBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.RedpacketAttchResult;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NotifyHistory;
import com.elnoren.mobile.notify.PublishParams;
import com.elnoren.mobile.notify.TopicUploadTask;
import com.elnoren.mobile.notify.dao.NotifyHistoryDao;
import com.elnoren.mobile.notify.widget.AttachmentItemView;
import com.elnoren.mobile.notify.widget.VerifyPwdPopup;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.widget.WordWrapView;
import com.elnoren.util.AppPaths;
import com.elnoren.video.util.ErrorLogger;
import com.easemob.chat.EMGroup;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.task.JsonTask;
import com.fanzhou.to.TData;
import com.fanzhou.util.BitmapUtils;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ChatInputCallback so the attachment menu can report a choice through onKeyAction; of
 * that interface only onKeyAction does any work here, and the smile, text and send callbacks are
 * empty.
 */
public class CreateNoticeActivity extends BaseActivity implements View.OnClickListener, ChatInputCallback {
    private static final int MAX_TITLE_LEN = 6;
    /**
     * The limit applies to the shorter side of an uploaded image, both in decodeSampledBitmap
     * (coarse sampling) and in scaleBitmap (exact resize).
     */
    private static final int MAX_IMAGE_PX = 1080;// 上传图片的最大像素
    public static final int REQUEST_PICK_ALBUM = 0xff12;
    public static final int REQUEST_SEL_RECEIVER = 0xff13;
    public static final int REQUEST_SEL_RECEIVER_ALT = 0xff13;
    public static final int REQUEST_SEL_CLAZZ = 0xff14;
    public static final int RESULT_ONE = 1;
    public static final int REQUEST_SEL_NOTE = 65317;
    public static final int REQUEST_FANYA_VOTE = 65318;
    public static final int REQUEST_SEL_RESOURCE = 65319;
    public static final int REQUEST_QA = 65320;
    public static final int REQUEST_SIGN_IN = 65321;
    public static final int REQUEST_RED_PACKET = 65346;
    public static final int RESULT_CANCELED_CODE = 0;
    public static final int RESULT_OK_CODE = 1;
    /**
     * Passed unchanged as the request's pcode in buildNoticeRequest.
     */
    String noticeTypeId;
    private static final int REQUEST_TAKE_PHOTO = 65313;
    private static final int REQUEST_PICK_IMAGE = 65314;
    private static final int REQUEST_EDIT_IMAGE = 65315;

    /**
     * Image count the grid adapter reads; it must be kept equal to imageItems.size() by hand after
     * every change to that list. It is static, so onDestroy resets it to 0 to keep a later screen
     * from inheriting it.
     */
    public static int imageCount = 0;
    /**
     * Receiver selection held at class level so it outlives this instance; onCreate clears it
     * before reading extras and onDestroy clears it again, so one compose screen's choices do not
     * carry into the next.
     */
    public static SelPersonInfo selectedReceivers = new SelPersonInfo();
    private Button addButton;
    private EditText titleEdit;
    protected TextView titleView;
    private EditText contentEdit;
    private TextView cancelView;
    public LinearLayout attachmentContainer;
    private TextView sendView;
    private View imageGridContainer;
    private View imageTipView;
    TopicGridView imageGridView;
    private TextLengthWatcher titleWatcher;
    private TextLengthWatcher contentWatcher;
    protected View loadingView;
    TextView loadingText;
    private UserInfo currentUser;
    private Bundle args;
    private int sourceType;
    private SharedPreferences prefs;
    /**
     * Images the edited notice started with; isSameImageList compares imageItems against it to
     * decide whether images changed.
     */
    private List<ImageItem> originalImageItems;
    protected EMGroup group;
    /**
     * Images in grid order. Camera results are appended, album and edit results replace the whole
     * list, and buildNoticeRequest sends their paths in this order.
     */
    List<ImageItem> imageItems;
    private WordWrapView receiverLayout;
    private int titleMaxLength = 32;
    private int imageMaxCount = 9;
    private ArrayList<Attachment> attachmentList;
    /**
     * Guards cancel and send in onClick and decides in onBackPressed whether back cancels the
     * upload or saves a draft.
     */
    private boolean isSubmitting = false; // 是否正在提交
    private boolean isUpdating = false; // 是否正在更新
    protected View receiverView;
    private Context appContext;
    private ImageView operationIcon;
    File takePhotoFile;
    String takePhotoName;
    private File tempFile;
    private Animation slideInAnim;
    private Animation slideOutAnim;
    boolean menuShowing = false;
    private View menuView;
    PopupWindow menuWindow;
    private ViewPager menuPager;
    private CirclePageIndicator menuIndicator;
    View menuContent;
    /**
     * Lets getView clear the first recycled cell at position 0 exactly once.
     */
    private boolean firstImageBind = true;
    private View rootView;
    private Handler handler = new Handler();
    private boolean canChangeReceiver = true;
    protected boolean keyboardHidden = false;
    private LoaderManager loaderManager;
    VerifyPwdPopup progressDialog;
    private NotifyHistoryDao historyDao;
    /**
     * Non-null means edit mode: the send action becomes a confirm, receivers become fixed names,
     * and sending goes through updateNotice instead of submitNotice.
     */
    private NoticeInfo editingNotice;
    private GridView gridView;
    /**
     * Read from the "mFrom" argument; when 1 the screen works with classes: groups are addressed
     * by bbsid, receivers are picked in SelClazzReceiverActivity and the passed class list is
     * preselected.
     */
    private int fromType;
    private String courseId;
    private ArrayList<Attachment> selectedAttachments = new ArrayList<Attachment>();
    /**
     * Number of attachments the screen started with, used by hasAttachmentChanges to notice
     * removals.
     */
    private int originalAttachmentCount = 0;
    /**
     * One PendingItem per attachment shown below the content; list order is both display order and
     * submit order, and each item's state records where it came from.
     */
    ArrayList<PendingItem> attachmentItems = new ArrayList<PendingItem>();

    long lastSendTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        // Clearing first means a selection from the intent replaces, or subject persons add to, an
        // empty set rather than whatever an earlier screen left in the static field.
        selectedReceivers.clear();
        loaderManager = getSupportLoaderManager();
        rootView = createContentView();
        historyDao = new NotifyHistoryDao(this);
        attachmentList = new ArrayList<Attachment>();
        setContentView(rootView);
        progressDialog = new VerifyPwdPopup(this);
        prefs = getSharedPreferences("notice_info", MODE_PRIVATE);
        Intent intent = getIntent();
        SelPersonInfo selPersonInfo = (SelPersonInfo) intent.getParcelableExtra("selPersonInfo");
        ArrayList<ContactPersonInfo> userSubjectList = intent.getParcelableArrayListExtra("selSubjectItems");
        canChangeReceiver = intent.getBooleanExtra("canChangeReceiver", true);
        if (selPersonInfo != null) {
            selectedReceivers = selPersonInfo;
        }
        if (userSubjectList != null && !userSubjectList.isEmpty()) {
            // Subject persons go in under list tag 10, the same tag buildNoticeRequest later reads
            // with getPersonList(10).
            selectedReceivers.addPersonList(userSubjectList, 10);
        }
        sourceType = intent.getIntExtra(CommonConstants.KEY_FROM, 0);
        args = intent.getBundleExtra("args");
        // Read before bindViews, which checks editingNotice to turn the send action into an
        // always-enabled confirm button.
        editingNotice = intent.getParcelableExtra("notice");
        currentUser = AccountManager.getInstance(this).getCurrentUser();
        imageItems = new ArrayList<ImageItem>();
        originalImageItems = new ArrayList<ImageItem>();
        bindViews();
        // In edit mode the form is prefilled and each server image becomes an ImageItem with its
        // URL, its thumbnail path and fromServer set. The same objects go into both image lists,
        // so an untouched notice compares as unchanged.
        if (editingNotice != null) {
            String title = editingNotice.getTitle();
            String content = editingNotice.getContent();
            if (!EmptyUtils.isEmpty(title)) {
                titleEdit.setText(title);
                titleEdit.setSelection(title.length());
            }
            if (!EmptyUtils.isEmpty(content)) {
                contentEdit.setText(content);
                contentEdit.setSelection(content.length());
            }
            List<TopicImage> imgs = editingNotice.getImgs();
            if (imgs != null && !imgs.isEmpty()) {
                for (int i = 0; i < imgs.size(); i++) {
                    ImageItem imageItem = new ImageItem();
                    TopicImage topicImage = imgs.get(i);
                    imageItem.setImgUrl(topicImage.getImgUrl());
                    imageItem.setImagePath(topicImage.getLitimg());
                    imageItem.setFromServer(true);
                    imageItems.add(imageItem);
                    originalImageItems.add(imageItem);
                }
                imageCount = imgs.size();
                imageGridView.refresh();
            } else {
                imageTipView.setVisibility(View.VISIBLE);
            }
        } else {
            // Only a new notice restores a draft; restoreDraft also shows the image tip when
            // nothing is restored.
            restoreDraft();
        }
        initMenu();
        // Class mode appends the caller's classes to the receivers and keeps courseid, which
        // buildNoticeRequest turns into a course tag.
        if (args != null) {
            fromType = args.getInt("mFrom");
            if (fromType == 1) {
                ArrayList<Clazz> clazzes = args.getParcelableArrayList("clazzList");
                courseId = args.getString("courseid");
                selectedReceivers.list_clazz.addAll(clazzes);
            }
        }
        // The forward screen hands what is forwarded on under "attachmentList" too.
        if (sourceType == CommonConstants.FROM_COURSE
                || intent.getIntExtra(CommonConstants.KEY_MODE, 0) == CommonConstants.MODE_FORWARD) {
            selectedAttachments = getIntent().getParcelableArrayListExtra("attachmentList");
        }
        // In edit mode the notice's own attachments win over any forwarded ones.
        if (editingNotice != null) {
            selectedAttachments = editingNotice.getList_attachment();
        }
        // Counted before addInitialAttachments so hasAttachmentChanges can compare the current
        // number against it.
        if (selectedAttachments != null) {
            originalAttachmentCount = selectedAttachments.size();
        }
        if (selectedAttachments != null) {
            addInitialAttachments(selectedAttachments);
            refreshAttachmentViews();
        }
        // Runs last because it counts the attachment views that refreshAttachmentViews has just
        // created.
        updateSendButton();
        if (!canChangeReceiver) {
            addButton.setVisibility(View.GONE);
        }
    }

    // 创建视图
    protected View createContentView() {
        // Protected so a subclass can supply another layout; bindViews expects the same view ids
        // to be present.
        return getLayoutInflater().inflate(R.layout.create_notify_view, null);
    }

    /**
     * Must run after setContentView, because it looks up views by id and wires the image grid, the
     * click targets and the two text watchers.
     */
    @SuppressWarnings("deprecation")
    private void bindViews() {
        // 定义组件对象
        addButton = (Button) findViewById(R.id.btn_add);
        titleEdit = (EditText) findViewById(R.id.etTitle);
        contentEdit = (EditText) findViewById(R.id.etContent);
        cancelView = (TextView) findViewById(R.id.tvCanncel);
        sendView = (TextView) findViewById(R.id.tvSend);
        imageGridView = (TopicGridView) findViewById(R.id.imgGridView);
        imageTipView = findViewById(R.id.llImgChooseTip);
        operationIcon = (ImageView) findViewById(R.id.iv_operation);
        imageGridContainer = findViewById(R.id.rlImgGridView);
        receiverView = findViewById(R.id.vg_receiver);
        titleView = (TextView) findViewById(R.id.tvTitle);
        attachmentContainer = (LinearLayout)findViewById(R.id.ll_add_attachment);

        ImageGridAdapter adapter = new ImageGridAdapter(this);
        imageGridView.setAdpter(adapter);
        imageGridView.setOnItemClickListener(new GalleryItemClickListener(this));
        imageGridView.setOnItemLongClickListener(new ImageLongClickListener(this));

        addButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        if (editingNotice != null) {
            sendView.setText("确定");
            sendView.setTextColor(getResources().getColor(R.color.blue_0099ff));
            sendView.setClickable(true);
            sendView.setVisibility(View.VISIBLE);
        }
        operationIcon.setOnClickListener(this);
        // The mode argument is stored but not read by the watcher; both watchers only toggle the
        // send button.
        titleWatcher = new TextLengthWatcher(0);
        contentWatcher = new TextLengthWatcher(1);
        titleEdit.addTextChangedListener(titleWatcher);
        contentEdit.addTextChangedListener(contentWatcher);
        loadingView = findViewById(R.id.loading_view);
        loadingText = (TextView) findViewById(R.id.tvLoading);
        // 加载动画
        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        receiverLayout = (WordWrapView) findViewById(R.id.view_wordwrap);
        // Zero padding and margin make the receiver chips pack tightly in the word-wrap layout.
        receiverLayout.setPaddingHor(0);
        receiverLayout.setPaddingVertical(0);
        receiverLayout.setTextMargin(0);
    }

    /**
     * Estimates whether the trimmed title overflows the screen at 17 px per character plus 32 px;
     * on a 1080 px wide screen a 62-character title gives 62*17+32 = 1086 and counts as overflow.
     */
    private boolean isTitleOverflow() {
        return titleEdit.getText().toString().trim().length() * 17 + 32 >= DensityUtils.getScreenWidth(this);
    }

    /**
     * Restores the draft only when it was saved by the current user and the screen was opened from
     * the notice list or inbox; a draft from another user is wiped. Receivers are read back per
     * type from Gson JSON, the draft is cleared right after being read so it is consumed once, and
     * then the fields are filled in.
     */
    private void restoreDraft() {
        int count = 0;
        String userId = prefs.getString("userId", "");
        // 检查用户
        boolean sameUser = userId.equals(currentUser.getId());
        // 清除存储
        if (!sameUser) {
            clearDraft();
        }
        // 恢复草稿
        else {
            if (sourceType == CommonConstants.FROM_NOTICE_LIST || sourceType == CommonConstants.FROM_NOTICE_INBOX) {
                String title = prefs.getString("topicTitle", "");
                String content = prefs.getString("topicContent", "");
                String imgPaths = prefs.getString("selectImg", "");

                // Each receiver list uses its own type token so Gson rebuilds a typed ArrayList
                // rather than a list of maps.
                Type groupType = new GroupTypeToken(this).getType();
                String jString1 = prefs.getString("receiver_group", "");
                if (!TextUtils.isEmpty(jString1)) {
                    ArrayList<Group> tempGroup = new Gson().fromJson(jString1, groupType);
                    if (tempGroup != null) {
                        selectedReceivers.list_group.addAll(tempGroup);
                    }
                }

                Type attChatGroupType = new ChatGroupTypeToken(this).getType();
                String jString2 = prefs.getString("receiver_attchatgroup", "");
                if (!TextUtils.isEmpty(jString2)) {
                    ArrayList<AttChatGroup> tempGroup = new Gson().fromJson(jString2, attChatGroupType);
                    if (tempGroup != null) {
                        selectedReceivers.list_chat_group.addAll(tempGroup);
                    }
                }

                Type deptType = new DeptTypeToken(this).getType();
                String jString3 = prefs.getString("receiver_dept", "");
                if (!TextUtils.isEmpty(jString3)) {
                    ArrayList<ContactsDepartmentInfo> tempGroup = new Gson().fromJson(jString3, deptType);
                    if (tempGroup != null) {
                        selectedReceivers.list_dept.addAll(tempGroup);
                    }
                }

                Type contactType = new ContactTypeToken(this).getType();
                String jString4 = prefs.getString("receiver_contact", "");
                if (!TextUtils.isEmpty(jString4)) {
                    ArrayList<ContactPersonInfo> tempGroup = new Gson().fromJson(jString4, contactType);
                    if (tempGroup != null) {
                        selectedReceivers.addPersonList(tempGroup);
                    }
                }

                Type clazzType = new ClazzTypeToken(this).getType();
                String jString5 = prefs.getString("receiver_clazz", "");
                if (!TextUtils.isEmpty(jString5)) {
                    ArrayList<Clazz> tempGroup = new Gson().fromJson(jString5, clazzType);
                    if (tempGroup != null) {
                        selectedReceivers.list_clazz.addAll(tempGroup);
                    }
                }

                // Cleared before the views are filled, so the values read above are the only copy
                // from here on.
                clearDraft();

                // 适配数据
                if (title.length() > 0) {
                    titleEdit.setText(title);
                    titleEdit.setSelection(title.length());
                }
                if (content.length() > 0) {
                    contentEdit.setText(content);
                    contentEdit.setSelection(content.length());
                }
                if (imgPaths.length() > 0) {
                    imageTipView.setVisibility(View.GONE);
                    // Paths are ";"-separated and only files still on disk are kept; from
                    // "a.jpg;b.jpg" with b.jpg deleted, one item is added and imageCount becomes
                    // 1.
                    String[] imgs = imgPaths.split(";");
                    for (String path : imgs) {
                        ImageItem item = new ImageItem();
                        item.setImagePath(path);
                        if (new File(path).exists()) {
                            imageItems.add(item);
                            count += 1;
                        }
                    }
                    imageCount = count;
                    imageGridView.refresh();
                } else {
                    imageTipView.setVisibility(View.VISIBLE);
                }
            } else {
                imageTipView.setVisibility(View.VISIBLE);
            }
            // Only a same-user restore reads the title limit from resources; otherwise the field
            // keeps its default of 32.
            titleMaxLength = getResources().getInteger(R.integer.title_maxLen);
        }
    }

    // 用GridView显示图片
    public class ImageGridAdapter implements TopicGridView.GridAdapter {

        /**
         * No memory or disk caching and RGB_565, which stores 2 bytes per pixel instead of 4, keep
         * the grid from holding large bitmaps.
         */
        private DisplayImageOptions displayOptions;

        LayoutInflater inflater;
        private ImageLoader imageLoader;

        /**
         * Holds a shared ImageLoader instance and one set of display options for all cells.
         */
        public ImageGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance();
            initDisplayOptions();
        }

        /*
         * 初始化ImageLoader显示图片配置
         */
        private void initDisplayOptions() {
            displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
                               .bitmapConfig(Bitmap.Config.RGB_565)
                               .cacheInMemory(false)
                               .cacheOnDisk(false)
                               .build();
        }

        @Override
        public int getCount() {
            // Below the maximum one extra cell holds the add tile; at the maximum the grid shows
            // exactly imageCount cells.
            return imageCount == imageMaxCount ? imageMaxCount : imageCount + 1;
        }

        /**
         * Recycles cells through ViewHolder. The cell at index imageCount is the add tile with no
         * border; every other cell shows imageItems[position] through ImageLoader and gets the
         * image border.
         */
        @Override
        public View getView(View view, int position) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_topicimg_grid, null, false);
                holder.imageView = (ImageView) view.findViewById(R.id.item_grid_image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                // The first time a recycled view is rebound at position 0 its old bitmap is
                // dropped before the new image loads.
                if (firstImageBind && position == 0) {
                    holder.imageView.setImageBitmap(null);
                    firstImageBind = false;
                }
            }
            if (position == imageCount) {
                holder.imageView.setImageResource(R.drawable.topic_img_add);
                holder.imageView.setBackgroundResource(0);
                if (position == 9) {
                    holder.imageView.setVisibility(View.GONE);
                }
            } else {
                ImageItem imageItem = imageItems.get(position);
                String imagePath;
                if (imageItem.isFromServer()) {
                    // 获取缓存图片路径
                    String cachePath = FileNameUtils.getCachePath(imageItem.getImagePath());
                    if (!EmptyUtils.isEmpty(cachePath)) {
                        File file = new File(cachePath);
                        if (!file.exists()) {
                            imagePath = imageItem.getImagePath();
                        } else {
                            imagePath = "file://" + cachePath;
                        }
                    } else {
                        imagePath = cachePath;
                    }
                } else {
                    String thumbnailPath = imageItem.getThumbnailPath();
                    imagePath = EmptyUtils.isEmpty(thumbnailPath) ? imageItem.getImagePath() : thumbnailPath;
                    File file = new File(imagePath);
                    if (!file.exists()) {
                        imagePath = imageItem.getImagePath();
                    }
                    imagePath = "file://" + imagePath;
                }
                imageLoader.displayImage(imagePath, holder.imageView, displayOptions);
                holder.imageView.setBackgroundResource(R.drawable.ic_topic_image_border);
            }
            return view;
        }

        public class ViewHolder {
            public ImageView imageView;
        }

    }

    /**
     * Shows a one-button delete popup for the image at position, centred over the anchor and
     * placed above it. The popup is measured with UNSPECIFIED specs first because its size is
     * needed for the offsets before it is shown; e.g. a 200 px anchor and a 120 px popup give an x
     * offset of (200-120)/2 = 40.
     */
    void showAttachmentMenu(final View view, final int position) {

        int layout = R.layout.pw_toolbar_1;

        LayoutInflater inflater = LayoutInflater.from(this);
        View popup = inflater.inflate(layout, null);
        LinearLayout llItems = (LinearLayout) popup.findViewById(R.id.llItems);
        PopupWindow popWin = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        popWin.setOutsideTouchable(true);

        Button btnDel = (Button) popup.findViewById(R.id.btn);
        btnDel.setText("删除");
        btnDel.setOnClickListener(new DeleteClickListener(this, popWin, position));

        popup.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popWidth = popup.getMeasuredWidth();
        int popHeight = popup.getMeasuredHeight();

        // showAsDropDown anchors below the view, so a y offset of -(popHeight + viewHeight) lifts
        // the popup to sit just above the image.
        popWin.showAsDropDown(view, view.getWidth() > popWidth ? (view.getWidth() - popWidth) / 2 : 0, -popHeight
                - view.getHeight());
        // Registered with PopupManager alongside the attachment menu.
        PopupManager.getInstance().register(popWin);
    }

    /**
     * Builds the attachment menu popup once, during onCreate; toggleMenu later only shows or hides
     * it. The background drawable, focusable and outside-touchable settings together let the
     * window close on a tap outside it.
     */
    public void initMenu() {
        menuWindow = new PopupWindow(this);
        menuView = getLayoutInflater().inflate(R.layout.note_menu_layout, null);
        menuContent = menuView.findViewById(R.id.rlmenu);
        menuPager = (ViewPager) menuView.findViewById(R.id.viewPager);
        menuIndicator = (CirclePageIndicator) menuView.findViewById(R.id.vIndicator);
        // 添加pager数据
        List<AttachItem> items = buildMenuItems();
        addOperationPages(items);
        ImageView ivDis = (ImageView) menuView.findViewById(R.id.ivDis);
        ivDis.setOnClickListener(this);
        menuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.setContentView(menuView);
    }

    /**
     * The order here is the order of cells across the menu pages; each item carries a string
     * resource id, and onKeyAction dispatches on those same ids. The red packet item exists only
     * when AppConfig.showRedPacket is set.
     */
    public List<AttachItem> buildMenuItems() {
        List<AttachItem> items = new ArrayList<AttachItem>();
        items.add(new AttachItem(R.string.attach_picture, R.drawable.image_icon));
        items.add(new AttachItem(R.string.attach_take_pic, R.drawable.photograph_icon));
        items.add(new AttachItem(R.string.attach_my, R.drawable.item_chat_my));
        items.add(new AttachItem(R.string.attach_note, R.drawable.item_chat_note));
        items.add(new AttachItem(R.string.attach_qa, R.drawable.item_chat_qa));
        items.add(new AttachItem(R.string.attach_sign_in, R.drawable.item_chat_sign_in));
        items.add(new AttachItem(R.string.attach_preemptive_answer, R.drawable.item_chat_preemptive_answer));
        if (AppConfig.showRedPacket) {
            items.add(new AttachItem(R.string.attach_red_packet, R.drawable.item_chat_red_packet));
        }
        return items;
    }

    /**
     * Splits the items into pages of 8, one GridView each; e.g. 7 items give (7-1)/8+1 = 1 page,
     * while 8 items with the red packet give 1 page and 9 would give (9-1)/8+1 = 2. With a single
     * page the dot indicator is hidden.
     */
    private void addOperationPages(List<AttachItem> items) {
        List<View> pages = new ArrayList<View>();
        int count = (items.size() - 1) / 8 + 1;// 每页操作按钮的个数为8
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < count; i++) {
            View view = inflater.inflate(R.layout.fra_operation_sub, null);
            view.setBackgroundColor(Color.WHITE);
            GridView gvOperations = (GridView) ViewUtils.findView(view, R.id.gv_operation);
            // The last page takes only the remainder, so with 9 items page 1 is subList(8, 9).
            int toIndex = Math.min(items.size(), (i + 1) * 8);
            OperationAdapter adapter = new OperationAdapter(this, 1, items.subList(i * 8, toIndex));
            gvOperations.setAdapter(adapter);
            OperationItemClickListener listener = new OperationItemClickListener(this, adapter);
            gvOperations.setOnItemClickListener(listener);
            pages.add(view);
        }
        MenuPagerAdapter adapter = new MenuPagerAdapter(pages);
        menuPager.setAdapter(adapter);
        menuIndicator.setViewPager(menuPager);
        if (count == 1) {
            menuIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Serves a fixed list of prebuilt page views; each page is added to and removed from the pager
     * as it is, with no recreation.
     */
    class MenuPagerAdapter extends PagerAdapter {

        List<View> views;

        public MenuPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * The view itself is the key object, which is why isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Starts the local resource picker in LOCAL_SELECT mode; its result comes back under
     * REQUEST_SEL_RESOURCE. Nothing is started when createIntent returns null.
     */
    protected void openLocalResourceSelector() {
        final Intent intent = ResourceSelectorFragment.createIntent(this,
                ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal());
        if (intent != null) {
            startActivityForResult(intent, REQUEST_SEL_RESOURCE);
        }
    }

    /**
     * Produces the form body shared by the vote, QA, sign-in, quick-answer and pick-person pages:
     * exactly data={"general":0}, or an empty string if building the JSON fails.
     */
    protected String buildPostParams() {
        String postParams = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("general", 0);
            postParams = "data=" + jo.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return postParams;
    }

    /**
     * Passes the notes and notebooks already attached so the picker can preselect them; the
     * returned full selection is reconciled by addNoteList and addNoteBookList.
     */
    private void openNoteSelector() {
        Intent intent = new Intent(this, NoteListFragment.class);
        intent.putExtra("choiceModel", true);
        intent.putParcelableArrayListExtra("listSelectedNote", getSelectedNotes());
        intent.putParcelableArrayListExtra("listSelectedNoteBook", getSelectedNoteBooks());
        startFragmentForResult(intent, REQUEST_SEL_NOTE);
    }

    /**
     * Sends the current images and the limit to the album; its result replaces imageItems entirely
     * in onActivityResult.
     */
    private void openAlbum() {
        Intent intent = new Intent();
        intent.setClass(this, AlbumActivity.class);
        intent.putExtra("selectedBmp", (Serializable) imageItems);
        intent.putExtra("imgMaxSize", imageMaxCount);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onSmileSelected(SmileUtils.Smile smile) {
    }

    /**
     * Maps a menu item's string resource id to the screen that creates that attachment.
     */
    @Override
    public void onKeyAction(int action) {
        if (action == R.string.attach_take_pic) {
            openCamera();
        } else if (action==R.string.attach_picture) {
            openAlbum();
        } else if (action == R.string.attach_note) {
            openNoteSelector();
        } else if (action == R.string.attach_vote) {
            openVote();
        } else if (action == R.string.attach_my) {
            openLocalResourceSelector();
        } else if (action == R.string.attach_qa) {
            openQa();
        } else if (action == R.string.attach_sign_in) {
            openSignIn();
        } else if (action == R.string.attach_preemptive_answer) {
            openPreemptiveAnswer();
        } else if (action == R.string.attach_sel_person) {
            openSelPerson();
        } else if (action == R.string.attach_red_packet) {
            openRedPacket();
        }
    }

    /**
     * Requests a red packet with the same stype that uploadRedPackets later uses to bind it; the
     * returned attachment arrives under REQUEST_RED_PACKET.
     */
    protected void openRedPacket() {
        Intent intent = new Intent(this, RedPacketFragment.class);
        RedPaperParam param = new RedPaperParam();
        param.setStype("5");
        intent.putExtra("attachs", param);
        intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_CREATE_NOTICE);
        startFragmentForResult(intent, REQUEST_RED_PACKET);
    }

    @Override
    public boolean onTextEntered(CharSequence text) {
        return false;
    }

    @Override
    public void onSend() {
    }

    /**
     * Refreshes the send button only when a field's trimmed text crosses between empty and
     * non-empty, which is the only change that can alter its state.
     */
    private class TextLengthWatcher implements TextWatcher {
        int lastLength = 0;
        private int mode = 0;

        public TextLengthWatcher(int checkMode) {
            this.mode = checkMode;
        }

        /**
         * beforeTextChanged stores the old trimmed length; e.g. "" to "a" calls updateSendButton,
         * while "a" to "ab" does not.
         */
        @Override
        public void afterTextChanged(Editable s) {
            int curLength = s.toString().trim().length();

            if ((lastLength == 0 && curLength > 0) || (lastLength > 0 && curLength == 0)) {
                updateSendButton();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastLength = s.toString().trim().length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * 权重长度，全角为1，半角0.5。四舍五入
         */
        private int weightedLength(CharSequence s) {
            // For example "ab中" weighs 0.5+0.5+1 = 2, and "abc" weighs 1.5, which Math.round turns
            // into 2.
            double len = 0;
            int sLen = s.length();
            for (int i = 0; i < sLen; i++) {
                char c = s.charAt(i);
                if ((c > 0) && (c < 127)) {
                    len += 0.5;
                } else {
                    len += 1;
                }
            }
            len = Math.round(len);
            return (int) len;
        }

    }

    /*
     * 根据标题和正文选择状态改变发送可用性
     */
    final void updateSendButton() {
        // Because && binds tighter than ||, a new notice is disabled when title, content,
        // attachments and images are all empty, or when no receiver is chosen; e.g. text with no
        // receivers stays disabled. Disabling also shows the image tip again.
        if (editingNotice == null) {
            if (titleEdit.getText().toString().trim().length() <= 0 && contentEdit.getText().toString().trim().length() <= 0 && attachmentContainer.getChildCount()<=0 && (imageItems == null || imageItems.isEmpty())
                    || selectedReceivers.getSize() <= 0) {// 内容为空或没有接收者
                sendView.setTextColor(getResources().getColor(R.color.gray_999999));
                sendView.setClickable(false);
                imageTipView.setVisibility(View.VISIBLE);
            } else {
                sendView.setTextColor(getResources().getColor(R.color.blue_0099ff));
                sendView.setClickable(true);
            }
        } else {
            if (titleEdit.getText().toString().trim().length() == 0
                    && contentEdit.getText().toString().trim().length() == 0 && attachmentContainer.getChildCount() == 0 && (imageItems == null || imageItems.isEmpty())
                    || selectedReceivers.getSize() > 0) {
                sendView.setTextColor(getResources().getColor(R.color.gray_999999));
                sendView.setClickable(false);
                imageTipView.setVisibility(View.VISIBLE);
            } else {
                sendView.setTextColor(getResources().getColor(R.color.blue_0099ff));
                sendView.setClickable(true);
            }
        }
    }

    /*
     * 发送通知
     */
    final void submitNotice() {
        // 检测是否联网
        if (!HttpUtils.isNetworkAvailable(this)) {
            ToastUtils.showNoNetwork(this);
        } else {
            // A null request means no user is logged in; buildNoticeRequest has already shown a
            // toast in that case.
            PublishParams request = buildNoticeRequest();
            if (request != null) {
                // Kept in sendTask so onBackPressed can abort it through cancelTask.
                sendTask = new TopicUploadTask();
                sendTask.setCallback(new NoticePublishCallback(this, request));
                sendTask.executeOnExecutor(executor, request);
            }
        }
    }

    /**
     * The running upload, or null before the first send.
     */
    private TopicUploadTask sendTask;

    /**
     * Static and shared by the publish task and the red packet binding task, so both run on
     * AsyncTask's thread pool instead of its serial queue.
     */
    private static Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    /**
     * After a notice is published with id nid, binds every red packet attachment to it. Each
     * packet becomes {"id": packetId, "attachs": Gson JSON of one RedPaperParam with sid nid, a
     * display name and stype "5"}, all gathered into one JSON array sent as redpacketAttach. It
     * returns early when there are no red packets.
     */
    void uploadRedPackets(String nid, PublishParams req) {
        ArrayList<Attachment> list = new ArrayList<Attachment>();
        if (attachmentItems != null && !attachmentItems.isEmpty()) {
            for (PendingItem p : attachmentItems) {
                if (p.attachment.getAtt_red_packet() != null) {
                    list.add(p.attachment);
                }
            }
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        RedPaperParam param = new RedPaperParam();
        param.setSid(nid);
        param.setName(buildRedPacketNames(req));
        param.setStype("5");
        JSONArray array = new JSONArray();
        try {
            for (Attachment att : list) {
                AttRedPacket redPaper = att.getAtt_red_packet();
                JSONObject json = new JSONObject();
                json.put("id", redPaper.getId());
                json.put("attachs", new Gson().toJson(param));
                array.put(json);
            }
            String url = ApiUrls.getRedPacketAttachUrl();
            List<NameValuePair> values = new ArrayList<NameValuePair>();
            values.add(new BasicNameValuePair("redpacketAttach", array.toString()));
            JsonTask<RedpacketAttchResult> jsonTask = new JsonTask<RedpacketAttchResult>(getApplicationContext(), url,
                    values, RedpacketAttchResult.class, new NoticeSubmitTask(this));
            jsonTask.executeOnExecutor(executor);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Picks the display name for the red packets: the title, else the content, cut to 28
     * characters plus "..." when longer than 30 (a 31-character content gives 31 characters), else
     * an image label when files exist. After that comes a red-packet label when every attachment
     * is a red packet and an attachment label when any is not, and a default label when nothing
     * else applies.
     */
    private String buildRedPacketNames(PublishParams req) {
        String names = req.getTitle();
        if (TextUtils.isEmpty(names)) {
            if (!TextUtils.isEmpty(req.getContent())) {
                if (req.getContent().length() > 30) {
                    names = req.getContent().substring(0, 28) + "...";
                } else {
                    names = req.getContent();
                }
            } else if (req.getFiles() != null && req.getFiles().length > 0) {
                names = "[图片]";
            } else if (attachmentItems != null && !attachmentItems.isEmpty()) {
                List<Attachment> list = new ArrayList<Attachment>();
                // 全部为红包时才显示红包
                for (PendingItem p : attachmentItems) {
                    if (p.attachment.getAtt_red_packet() == null) {
                        return "[附件]";
                    }
                }
                return "[红包]";
            } else {
                names = "通知";
            }
        }
        return names;
    }

    /**
     * Records each non-null group, class, department and person in the selection as a
     * NotifyHistory for the current user, with target type 1 for groups, 4 for classes, 2 for
     * departments and 3 for persons, the entity as Gson JSON and the current time. Classes are
     * keyed by courseid; chat groups are not recorded. The list is trimmed afterwards.
     */
    private void saveRecipientHistory(SelPersonInfo selPersonInfo) {
        String uid = AccountManager.getInstance(this).getCurrentUser().getId();

        ArrayList<Group> group = selPersonInfo.list_group;
        ArrayList<Clazz> clazzs = selPersonInfo.list_clazz;
        ArrayList<ContactsDepartmentInfo> departments = selPersonInfo.list_dept;
        ArrayList<ContactPersonInfo> persons = selPersonInfo.list_person;

        // 群组
        if (group != null) {
            for (Group g : group) {
                // 过滤掉为空的项
                if (g != null) {
                    NotifyHistory history = new NotifyHistory();
                    history.setUserId(uid);
                    history.setId(g.getId());
                    history.setTargetType(1);
                    history.setJson(new Gson().toJson(g));
                    history.setUpdateTime(System.currentTimeMillis());
                    historyDao.saveHistory(history);
                }
            }
        }

        // 教学班
        if (clazzs != null) {
            for (Clazz c : clazzs) {
                // 过滤掉为空的项
                if (c != null) {
                    NotifyHistory history = new NotifyHistory();
                    history.setUserId(uid);
                    history.setId(c.courseid);
                    history.setTargetType(4);
                    history.setJson(new Gson().toJson(c));
                    history.setUpdateTime(System.currentTimeMillis());
                    historyDao.saveHistory(history);
                }
            }
        }

        // 联系组织
        if (persons != null) {
            for (ContactsDepartmentInfo d : departments) {
                // 过滤掉为空的项
                if (d != null) {
                    NotifyHistory history = new NotifyHistory();
                    history.setUserId(uid);
                    history.setId(d.getId());
                    history.setTargetType(2);
                    history.setJson(new Gson().toJson(d));
                    history.setUpdateTime(System.currentTimeMillis());
                    historyDao.saveHistory(history);
                }
            }
        }

        // 联系人
        if (persons != null) {
            for (ContactPersonInfo p : persons) {
                // 过滤掉为空的项
                if (p != null) {
                    NotifyHistory history = new NotifyHistory();
                    history.setUserId(uid);
                    history.setId(p.getUid());
                    history.setTargetType(3);
                    history.setJson(new Gson().toJson(p));
                    history.setUpdateTime(System.currentTimeMillis());
                    historyDao.saveHistory(history);
                }
            }
        }

        // 修剪记录
        trimRecipientHistory();
    }

    /**
     * Keeps at most 30 histories per user by deleting the first size-30 entries in the order
     * getHistories returns them; with 35 entries, indexes 0 to 4 are deleted.
     */
    private void trimRecipientHistory() {
        // 只保留30条
        String uid = AccountManager.getInstance(this).getCurrentUser().getId();
        List<NotifyHistory> histories = historyDao.getHistories(uid);
        int maxCount = 30;
        if (histories.size() > maxCount) {
            int removeCount = histories.size() - maxCount;
            for (int i = 0; i < removeCount; i++) {
                NotifyHistory history = histories.get(i);
                // 过滤掉为空的项
                if (history != null) {
                    historyDao.deleteHistory(history.getUserId(), history.getId(), history.getTargetType());
                }
            }
        }
    }

    /**
     * Saves the recipient history before finishing, because finish leads to onDestroy clearing the
     * static selectedReceivers.
     */
    protected void onSendSuccess(int id) {
        saveRecipientHistory(selectedReceivers);
        ToastUtils.show(this, "发送成功");
        setResult(RESULT_OK);
        finish();
    }

    /*
     * 加载通知
     */
    void loadNotice(int nid) {
        // Shows the loading view, then fetches the notice detail in a NoticeLoadTask that holds
        // this activity and the notice id.
        loadingView.setVisibility(View.VISIBLE);
        String url = ApiUrls.getNoticeDetailUrl(this, nid, 1);
        NoticeLoadTask task = new NoticeLoadTask(this, this, url, NoticeInfo.class, null, nid);
        task.execute();
    }

    /**
     * Builds the form that links course activities to a notice: data={"noticeid": id, "activeids":
     * [{"activeid": ...}, ...]}. Only course attachments count (see getSubmitAttachments), and
     * null is returned when there are none.
     */
    private List<NameValuePair> buildAttachmentParams(String noticeid) {
        ArrayList<Attachment> list = getSubmitAttachments();
        if (list.isEmpty()) {
            return null;
        }
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        try {
            JSONObject jo = new JSONObject();
            jo.put("noticeid", noticeid);
            JSONArray array = new JSONArray();
            for (Attachment att : list) {
                JSONObject act = new JSONObject();
                act.put("activeid", att.getId());
                array.put(act);
            }
            jo.put("activeids", array);
            values.add(new BasicNameValuePair("data", jo.toString()));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return values;
    }

    /**
     * Converts the published notice into chat attachments and forwards them to the chat of every
     * selected class that has a non-empty chatid; nothing is sent when the notice yields no
     * attachments.
     */
    void sendChatNotifications(NoticeInfo noticeInfo) {
        List<Attachment> list = AttachmentBuilder.attachmentsFromNotice(this, noticeInfo);
        if (list == null || list.isEmpty()) {
            return;
        }

        // 聊天
        MessageForwardHelper helper = new MessageForwardHelper(this);
        for (Clazz c : selectedReceivers.list_clazz) {
            String chatid = c.chatid;
            if (!TextUtils.isEmpty(chatid)) {
                helper.addChatId(chatid);
            }
        }
        helper.forward(list, new ForwardResultCallback(this));
    }

    void setSubmitting(boolean submitting) {
        isSubmitting = submitting;
    }

    private void setUpdating(boolean updating) {
        isUpdating = updating;
    }

    /**
     * Flattens the selection into request fields. Groups become bbsids in class mode and group ids
     * otherwise, departments and tag-10 persons become JSON arrays, user ids come from
     * collectRecipientIds, and class ids are comma-joined. It returns null, after a toast, when no
     * user is logged in.
     */
    protected PublishParams buildNoticeRequest() {
        String userIds = "";
        String circleIds = "";// 发送圈子ids
        String bbsIds = "";// 发送bbsids
        String classIds = "";// 发送班级ids
        JSONArray selectDepartmentIds = new JSONArray();// 部门
        JSONArray personIds = new JSONArray();
        // 发送圈子bbsids
        selectedReceivers.updateData(true);
        for (Group group : selectedReceivers.list_group) {
            if (fromType == 1) {
                bbsIds += group.getBbsid() + ",";
            } else {
                circleIds += group.getId() + ",";
            }
        }
        try {
            for (ContactsDepartmentInfo department : selectedReceivers.list_dept) {
                JSONObject jo = new JSONObject();
                jo.put("deptId", department.getId());
                jo.put("deptName", department.getName());
                selectDepartmentIds.put(jo);
            }
            for (ContactPersonInfo person : selectedReceivers.getPersonList(10)) {
                JSONObject jo = new JSONObject();
                jo.put("id", person.getUid());
                jo.put("name", person.getName());
                personIds.put(jo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        selectedReceivers.updateData(true);
        Set<String> s = collectRecipientIds();
        for (String uid : s) {
            userIds += (uid + ",");
        }
        // 班级
        for (Clazz clazz : selectedReceivers.list_clazz) {
            classIds += (clazz.id + ",");
        }

        // Each id string is built with a trailing comma, which is cut here; "a,b," becomes "a,b",
        // and an empty string stays empty.
        if (circleIds.length() > 0) {
            circleIds = circleIds.substring(0, circleIds.length() - 1);

        }
        if (bbsIds.length() > 0) {
            bbsIds = bbsIds.substring(0, bbsIds.length() - 1);
        }
        if (userIds.length() > 0) {
            userIds = userIds.substring(0, userIds.length() - 1);
        }
        if (classIds.length() > 0) {
            classIds = classIds.substring(0, classIds.length() - 1);
        }
        PublishParams request = null;
        if (currentUser != null) {
            currentUser.getId();
            String title = titleEdit.getText().toString().trim();
            String content = contentEdit.getText().toString().trim();
            request = new PublishParams();

            request.setUid(currentUser.getId());
            request.setUserIds(userIds);
            request.setCircleIds(circleIds);
            request.setBbsIds(bbsIds);
            request.setClazzIds(classIds);
            request.setTopicIds(personIds);
            request.setTitle(title);
            request.setContent(content);
            request.setDeptIds(selectDepartmentIds);
            request.setPcode(noticeTypeId);
            // A course id marks the notice with a course tag and sets msgShow, push and sourceType
            // to fixed values.
            if (!TextUtils.isEmpty(courseId)) {
                request.setTag("courseId" + courseId);
                request.setMsgShow("0");
                request.setPush("0");
                request.setSourceType("14");
            }
            // Attachments are sent as one Gson JSON array in display order.
            if (attachmentItems != null && !attachmentItems.isEmpty()) {
                ArrayList<Attachment> list = new ArrayList<Attachment>();
                for (PendingItem item : attachmentItems) {
                    list.add(item.attachment);
                }
                request.setAttachment(new Gson().toJson(list));
            }

            // Images are sent as local paths in grid order; TopicUploadTask receives them through
            // setFiles.
            int length = imageItems.size();
            String[] files = new String[length];
            for (int i = 0; i < length; i++) {
                files[i] = imageItems.get(i).getImagePath();
            }
            request.setFiles(files);
        } else {
            ToastUtils.show(this, "未登录");
        }

        return request;
    }

    /**
     * Returns the union of every selected person's uid and every member of each selected chat
     * group; the set removes duplicates, so a person who is also a group member is sent once, and
     * a group that cannot be resolved is skipped.
     */
    private Set<String> collectRecipientIds() {
        Set<String> s = new HashSet<String>();
        // 已选联系人
        List<ContactPersonInfo> selectPersons = selectedReceivers.getList_person_all();
        for (ContactPersonInfo selectPerson : selectPersons) {
            s.add(selectPerson.getUid());
        }
        // 群聊成员
        List<AttChatGroup> attChatGroups = selectedReceivers.list_chat_group;
        for (AttChatGroup attChatGroup : attChatGroups) {
            String groupId = attChatGroup.getGroupId();
            EMGroup group = ChatManager.getGroupWithMembers(groupId);
            if (group != null) {
                List<String> members = group.getMembers();
                if (members != null) {
                    for (String uid : members) {
                        s.add(uid);
                    }
                }
            }
        }
        return s;
    }

    /**
     * Rebuilds the receiver chips on every resume so changes made to the shared selection while
     * another screen was on top are shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshReceivers();
    }

    /**
     * Hides the soft keyboard whenever the screen loses the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /*
     * 主界面点击回调
     */
    @Override
    public void onClick(View v) {
        // Cancel is ignored while a send is running; for a new notice it saves a draft before
        // going back.
        if (v == cancelView) {
            if (!isSubmitting) {
                if (editingNotice == null) {
                    saveDraft();
                }
                onBackPressed();
            }
        } else if (v == sendView) {
            if (editingNotice != null) {

                // Empty title or content is set to "" so the equals checks below compare against
                // the trimmed field text instead of failing on null.
                if (TextUtils.isEmpty(editingNotice.getTitle())) {
                    editingNotice.setTitle("");
                }
                if (TextUtils.isEmpty(editingNotice.getContent())) {
                    editingNotice.setContent("");
                }
                // An unchanged notice only shows a toast; otherwise an update starts unless one is
                // already running.
                if (titleEdit.getText().toString().trim().equals(editingNotice.getTitle())
                        && contentEdit.getText().toString().trim().equals(editingNotice.getContent())
                        && isSameImageList(imageItems, originalImageItems) && !hasAttachmentChanges()) {
                    ToastUtils.show(appContext, "通知没有变化");
                    hideKeyboard();
                } else if (!isUpdating) {
                    hideKeyboard();
                    updateNotice();
                }
            } else if (!isSubmitting) {
                // 隐藏键盘
                hideKeyboard();
                submitNotice();
            }
        } else if (v.getId() == R.id.choose_camera) {
            openCamera();
            hideInputLater();
        } else if (v.getId() == R.id.choose_pick) {
            Intent intent = new Intent();
            intent.setClass(this, AlbumActivity.class);
            intent.putExtra("selectedBmp", (Serializable) imageItems);
            intent.putExtra("imgMaxSize", imageMaxCount);
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
            hideInputLater();
        } else if (v.getId() == R.id.choose_canncel || v.getId() == R.id.rlMain) {
            toggleMenu(false);
        } else if (v.getId() == R.id.iv_operation) {// 虚拟操作
            hideKeyboard();
            toggleMenu(true);
        } else if (v == addButton) {
            chooseReceivers();
        } else if (v.getId() == R.id.ivDis) {
            hideKeyboard();
            toggleMenu(false);
        }
    }

    /**
     * Any attachment whose state is not CHANGE_STATE_MODIFY was added on this screen, which counts
     * as a change. If all are original, a count different from originalAttachmentCount means one
     * was removed; e.g. 3 originals with one deleted gives 2 != 3.
     */
    private boolean hasAttachmentChanges() {

        ArrayList<Attachment> list = new ArrayList<Attachment>();
        for (PendingItem item : attachmentItems) {
            if (item.state != CHANGE_STATE_MODIFY) {
                return true;
            }
            list.add(item.attachment);
        }
        return list.size() != originalAttachmentCount;
    }

    /**
     * Checks network and login, then posts the edit through loader 6 and shows a loading message
     * until it finishes.
     */
    private void updateNotice() {
        // 检测是否联网
        if (!HttpUtils.isNetworkAvailable(this)) {
            ToastUtils.showNoNetwork(this);
        } else if (currentUser == null) {
            ToastUtils.show(appContext, "未登录");
        } else {
            try {
                // initLoader reuses an existing loader with the same id, so destroying loader 6
                // first makes it build a new one with the current form values.
                loaderManager.destroyLoader(6);
                setUpdating(true);
                loadingView.setVisibility(View.VISIBLE);
                loadingText.setText("正在更新...");
                String url = ApiUrls.getUpdateNoticeUrl(appContext);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                final LoaderManager.LoaderCallbacks<TData<NoticeInfo>> callbacks = new NoticeLoaderCallbacks(editingNotice);
                loaderManager.initLoader(6, bundle, callbacks);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds and handles the multipart update request for one notice.
     */
    private final class NoticeLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<NoticeInfo>> {

        private NoticeInfo notice;

        public NoticeLoaderCallbacks(NoticeInfo notice) {
            this.notice = notice;
        }

        /**
         * For id 6 builds a multipart body of uid, noticeId, optional title and content, images
         * and attachments; any other id returns null.
         */
        @Override
        public Loader<TData<NoticeInfo>> onCreateLoader(int id, Bundle args) {
            DepDataLoader<NoticeInfo> loader = null;
            switch (id) {
                case 6:
                    MultipartEntity entity = new MultipartEntity();
                    entity
                            .addPart("uid",
                                    buildStringPart(AccountManager.getInstance(appContext)
                                                                  .getCurrentUserId()));
                    entity.addPart("noticeId", buildStringPart("" + notice.getId()));
                    String title = titleEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(title)) {
                        entity.addPart("title", buildStringPart(title));
                    }
                    String content = contentEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        entity.addPart("content", buildStringPart(content));
                    }
                    // Images that already have a server URL are not uploaded again but joined into
                    // files_url with a ";" after each one. Images without a URL are re-encoded and
                    // sent as "files" parts; e.g. two old images and one new give "u1;u2;" plus
                    // one file part.
                    int size = imageItems.size();
                    final List<ImageItem> pictureList = new ArrayList<ImageItem>();
                    String strUrl = "";
                    for (int i = 0; i < size; i++) {
                        ImageItem bitmapItem = imageItems.get(i);
                        // 如果用户已经传过，则不重复上传，如果没有，则上传
                        if (TextUtils.isEmpty(bitmapItem.getImgUrl())) {
                            pictureList.add(bitmapItem);
                        } else {
                            strUrl += (bitmapItem.getImgUrl() + ";");
                        }
                    }

                    size = pictureList.size();
                    String[] picFiles = new String[size];
                    for (int i = 0; i < size; i++) {
                        ImageItem bitmapItem = pictureList.get(i);
                        picFiles[i] = bitmapItem.getImagePath();
                    }

                    if (picFiles != null && picFiles.length > 0) {
                        for (String file : picFiles) {
                            if (!TextUtils.isEmpty(file)) {
                                ContentBody body = buildImagePart(file);
                                // A null part, from an unreadable image or a decode that ran out
                                // of memory, is skipped rather than added.
                                if (body != null) {
                                    entity.addPart("files", body);
                                }
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(strUrl)) {
                        entity.addPart("files_url", buildStringPart(strUrl));
                    }
                    if (attachmentItems != null && !attachmentItems.isEmpty()) {
                        ArrayList<Attachment> list = new ArrayList<Attachment>();
                        for (PendingItem item : attachmentItems) {
                            list.add(item.attachment);
                        }
                        String attachment = new Gson().toJson(list);
                        if (!EmptyUtils.isEmpty(attachment)) {
                            entity.addPart("attachment", buildStringPart(attachment));
                        }
                    }
                    loader = new DepDataLoader<NoticeInfo>(appContext, args, entity, NoticeInfo.class, false);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TData<NoticeInfo>> loader, TData<NoticeInfo> data) {
            onDataLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<TData<NoticeInfo>> loader) {
        }

        /**
         * Destroys loader 6 so the next update builds a fresh one. On result 1 it returns the
         * updated notice under "noticeInfo" with RESULT_OK; otherwise it shows the error and keeps
         * the screen open.
         */
        public void onDataLoaded(Loader<TData<NoticeInfo>> loader, TData<NoticeInfo> data) {
            loaderManager.destroyLoader(6);
            loadingView.setVisibility(View.GONE);
            setUpdating(false);
            if (data.getResult() == 1) {
                Intent dataIntent = new Intent();
                dataIntent.putExtra("noticeInfo", data.getData());
                setResult(RESULT_OK, dataIntent);
                finish();
                ToastUtils.show(appContext, data.getMsg());
            } else {
                ToastUtils.show(appContext, data.getErrorMsg());
            }
        }

    }

    /**
     * Turns an image file into an upload part: it samples on decode, scales the shorter side to at
     * most MAX_IMAGE_PX, compresses to JPEG and names the part after the file, e.g.
     * ".../topicimg/x.jpg" gives "x.jpg". It returns null when decoding fails or runs out of
     * memory.
     */
    private ContentBody buildImagePart(String path) {
        ByteArrayBody pic = null;

        Bitmap img = null;
        try {
            img = decodeSampledBitmap(path);
        } catch (OutOfMemoryError e) {
            ErrorLogger.log("TopicUploadTask", "out of memory");
            System.gc();
            return pic;
        }
        if (img != null) {
            img = scaleBitmap(img);
            ByteArrayOutputStream bos = compressToJpeg(img);
            String fileName  = path.substring(path.lastIndexOf("/") + 1);
            pic = new ByteArrayBody(bos.toByteArray(),
                    fileName);
            // The bitmap is recycled once its bytes are in the stream, since only the byte array
            // is used after this.
            img.recycle();
            try {
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.gc();
        }
        return pic;
    }

    /**
     * JPEG at quality 60; the whole image is held in memory.
     */
    private ByteArrayOutputStream compressToJpeg(Bitmap img) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 60, bos);
        return bos;
    }

    /**
     * Resizes so the shorter side is at most MAX_IMAGE_PX; e.g. a 2000x1500 image has height as
     * its shorter side and is scaled to height 1080, while a 900x1200 image is left as it is.
     */
    private Bitmap scaleBitmap(Bitmap img) {
        int width = img.getWidth();
        int height = img.getHeight();
        if (height < width) {
            if (height > MAX_IMAGE_PX) {
                img = BitmapUtils.scaleToHeight(img, MAX_IMAGE_PX);
            }
        } else {
            if (width > MAX_IMAGE_PX) {
                img = BitmapUtils.scaleToWidth(img, MAX_IMAGE_PX);
            }
        }
        return img;
    }

    /**
     * Reads only the bounds first, then decodes with an inSampleSize equal to the shorter side
     * divided by MAX_IMAGE_PX. For a 4000x3000 image that is 3000/1080 = 2, giving about
     * 2000x1500, and scaleBitmap then brings it to 1080 exactly. Sides at or below the limit keep
     * a sample size of 1.
     */
    public Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int scale = 1;
        if (height < width) {
            if (height > MAX_IMAGE_PX) {
                scale = height / MAX_IMAGE_PX;
            }
        } else {
            if (width > MAX_IMAGE_PX) {
                scale = width / MAX_IMAGE_PX;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeFile(path, options);

    }

    /**
     * Wraps text as a UTF-8 multipart field so titles and content in any script survive; null only
     * if the charset is rejected.
     */
    private ContentBody buildStringPart(String text) {
        StringBody stringBody = null;
        try {
            stringBody = new StringBody(text, Charset.forName("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stringBody;
    }

    /**
     * True when both lists have the same size and every current image's URL appears somewhere in
     * the original, in any order. A newly added local image has no URL and never matches, so
     * adding one counts as a change.
     */
    public boolean isSameImageList(List<ImageItem> cur, List<ImageItem> original) {
        if (cur.size() != original.size()) {
            return false;
        }
        int size = cur.size();
        Boolean isSame = true;
        for (int i = 0; i < size; i++) {
            String imgUrl = cur.get(i).getImgUrl();
            int srcSize = original.size();
            Boolean same = false;
            for (int j = 0; j < srcSize; j++) {
                if (imgUrl != null && imgUrl.equals(original.get(j).getImgUrl())) {
                    same = true;
                    break;
                }
            }
            isSame = isSame & same;
        }
        return isSame;
    }

    /**
     * In class mode passes the current classes and tag-7 persons to the class selector, whose
     * result onActivityResult writes back under REQUEST_SEL_CLAZZ; otherwise opens the general
     * receiver screen.
     */
    private void chooseReceivers() {
        if (fromType == 1) {
            Intent intent = new Intent(this, SelClazzReceiverActivity.class);
            intent.putExtra("selectedClazzItems", selectedReceivers.list_clazz);
            intent.putParcelableArrayListExtra("selectedItems", selectedReceivers.getPersonList(7));
            startActivityForResult(intent, REQUEST_SEL_CLAZZ);
        } else {
            Intent intent = new Intent(CreateNoticeActivity.this, SelReceiverActivity.class);
            startActivityForResult(intent, REQUEST_SEL_RECEIVER);
        }
    }

    /**
     * In edit mode back only hides the loading view while an update runs; during a new send it
     * cancels the upload and stays. Only otherwise does it leave, saving a draft first for a new
     * notice.
     */
    @Override
    public void onBackPressed() {
        if (editingNotice != null) {
            if (isUpdating) {
                // 隐藏正加载的提示
                loadingView.setVisibility(View.GONE);
                setUpdating(false);
            } else {
                finish();
            }
        } else if (isSubmitting) {
            // 取消发送任务
            cancelTask(sendTask);
            // 在发送状态,隐藏正加载的提示
            loadingView.setVisibility(View.GONE);
            setSubmitting(false);
        } else {

            saveDraft();

            finish();
        }
    }

    /**
     * Needs a focused view for its window token; with nothing focused it does nothing.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Posts HideInputRunnable on the activity's handler instead of hiding the keyboard at once.
     */
    private void hideInputLater() {
        handler.postDelayed(new HideInputRunnable(this), 210);
    }

    /**
     * Opens a web page through FanYaWebAppActivity with the shared data={"general":0} body; its
     * result comes back under REQUEST_FANYA_VOTE.
     */
    protected void openVote() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrls.getVoteUrl(this, 2));
        params.setMethodType(1);
        params.setUseClientTool(2);
        String postParams = buildPostParams();
        params.setPostParas(postParams);
        Intent intent = new Intent(this, FanYaWebAppActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_FANYA_VOTE);
    }

    protected void openQa() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrls.getQaUrl(this,2));
        params.setMethodType(1);
        params.setPostParas(buildPostParams());
        params.setUseClientTool(2);
        Intent intent = new Intent(this, FanYaWebAppActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_QA);
    }

    /**
     * Sign-in, quick-answer and pick-person pages all return under REQUEST_QA, so whatever they
     * return is added as course attachments by onActivityResult.
     */
    protected void openSignIn() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrls.getSignInUrl(this, 2));
        params.setMethodType(1);
        params.setUseClientTool(1);
        params.setPostParas(buildPostParams());
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_QA);
    }

    protected void openPreemptiveAnswer() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrls.getPreemptiveAnswerUrl(this, 2));
        params.setMethodType(1);
        params.setUseClientTool(1);
        params.setPostParas(buildPostParams());
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_QA);
    }

    protected void openSelPerson() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrls.getSelPersonUrl(this, 2));
        params.setMethodType(1);
        params.setUseClientTool(1);
        params.setPostParas(buildPostParams());
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_QA);
    }

    /*
     * 操作菜单的显示状态
     */
    void toggleMenu(boolean ture) {
        // Shows the menu at the bottom with a slide-in when it is not showing. Hiding runs the
        // slide-out only when the menu is showing and menuShowing is false, and leaves what
        // happens after the animation to MenuAnimationListener.
        if (ture && !menuWindow.isShowing()) {
            menuWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

            PopupManager.getInstance().register(menuWindow);
            menuContent.startAnimation(slideInAnim);
        } else if (!ture && menuWindow.isShowing() && !menuShowing) {
            slideOutAnim.setAnimationListener(new MenuAnimationListener(this));
            menuContent.startAnimation(slideOutAnim);
        }
    }

    /*
     * 拍照
     */
    private void openCamera() {
        // 检查sd是否可用
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.show(this, R.string.msg_no_sdcard);
            return;
        }

        // The photo goes to a topicimg folder under AppPaths.rootDir, named with a yyyyMMdd HHmmss
        // timestamp plus .jpg, and the camera writes it through EXTRA_OUTPUT. The file is kept in
        // takePhotoFile, which onActivityResult reads.
        File tempDir = new File(AppPaths.rootDir + "/topicimg/");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
        takePhotoName = dateFormat.format(new Date()) + ".jpg";
        takePhotoFile = new File(tempDir, takePhotoName);
        Uri uri = Uri.fromFile(takePhotoFile);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Restores the camera target only when this instance has none, so an activity recreated while
     * the camera was open still knows where the photo was written.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (takePhotoFile == null) {
            takePhotoFile = (File) savedInstanceState.getSerializable("mTakePhoto");
        }
    }

    /**
     * Saves the camera target because a recreated activity would otherwise lose takePhotoFile
     * before the camera result arrives.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mTakePhoto", takePhotoFile);
    }

    /**
     * Merges each picker's result into screen state, then refreshes the views that depend on it.
     * Image results set needUpdate so the grid is redrawn once at the end; attachment results
     * rebuild the attachment views before updateSendButton, which counts them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean needUpdate = false;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                ImageItem item = new ImageItem();
                item.setImagePath(takePhotoFile.getPath());
                imageItems.add(item);
                updateSendButton();
                notifyImageAdded();
                // Incremented after notifyImageAdded runs, so that call still sees the old count.
                imageCount++;
                needUpdate = true;
            }
        } else if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The album hands back the whole selection, which replaces imageItems; imageCount
                // is reset from it.
                imageItems = (List<ImageItem>) data.getSerializableExtra("selectedBmp");
                updateSendButton();
                imageCount = imageItems.size();
                needUpdate = true;
            }
        } else if (requestCode == REQUEST_EDIT_IMAGE) {
            if (resultCode == RESULT_OK) {
                imageItems = (List<ImageItem>) data.getSerializableExtra("selectedBmp");
                updateSendButton();
                imageCount = imageItems.size();
                needUpdate = true;
            }
        } else if (requestCode == REQUEST_SEL_CLAZZ && data != null) {
            if (resultCode == RESULT_OK) {
                ArrayList<ContactPersonInfo> persons = data.getParcelableArrayListExtra("selectedItems");
                ArrayList<Clazz> clazzes = data.getParcelableArrayListExtra("selectedClazzItems");
                if (clazzes != null) {
                    // The class list is replaced rather than merged because the selector was given
                    // the current classes and returns the full set.
                    selectedReceivers.list_clazz.clear();
                    selectedReceivers.list_clazz.addAll(clazzes);
                }
                // 保存班级已选人员
                if (persons != null) {
                    selectedReceivers.setPersonList(persons, 7);
                }
            }
        } else if (requestCode == REQUEST_SEL_NOTE && data != null) {
            if (resultCode == RESULT_OK) {
                ArrayList<Note> notes = data.getParcelableArrayListExtra("listSelectedNote");
                ArrayList<NoteBook> noteBooks = data.getParcelableArrayListExtra("listSelectedNoteBook");
                if (notes != null) {
                    addNotes(notes);
                }
                if (noteBooks != null) {
                    addNoteBooks(noteBooks);
                }
                refreshAttachmentViews();
                updateSendButton();
            }
        } else if (requestCode == REQUEST_SEL_RESOURCE && data != null) {
            Bundle bundle = data.getBundleExtra("data");
            if (bundle != null) {
                ArrayList<Resource> resources = bundle.getParcelableArrayList("selectedResource");
                if (resources != null) {
                    addResources(resources);
                    refreshAttachmentViews();
                    updateSendButton();
                }
            }
        } else if (requestCode == REQUEST_QA && data != null) {
            ArrayList<Attachment> list = data.getParcelableArrayListExtra("attachmentList");
            if (list != null) {
                addCourseAttachments(list);
                refreshAttachmentViews();
                updateSendButton();
            }
        } else if (requestCode == REQUEST_RED_PACKET && resultCode == RESULT_OK && data != null) {
            Attachment att = data.getParcelableExtra("attachment");
            addAttachment(att);
            refreshAttachmentViews();
            updateSendButton();
        }
        if (needUpdate) {
            imageGridView.refresh();
            updateSendButton();
        }
    }

    /**
     * Adds a red packet attachment with state CHANGE_STATE_NONE; attachmentCopy refers to the same
     * object as attachment.
     */
    private void addAttachment(Attachment att) {
        if (att != null) {
            PendingItem pendingItem = new PendingItem();
            pendingItem.attachment = att;
            pendingItem.attachmentCopy = att;
            attachmentItems.add(pendingItem);
        }
    }

    private void addResources(ArrayList<Resource> resources) {
        addResourceList(resources);
    }

    private void addNotes(ArrayList<Note> notes) {
        addNoteList(notes);
    }

    private void addNoteBooks(ArrayList<NoteBook> noteBooks) {
        addNoteBookList(noteBooks);
    }

    /**
     * Reconciles the note attachments with a full selection from the picker. Every note item is
     * first marked for removal, each chosen note then revives its item matched by cid or adds a
     * new one, and items still marked are removed. E.g. with notes A and B attached and B, C
     * returned, A is removed, B kept and C added.
     */
    private void addNoteList(List<Note> notes) {
        if (notes == null)
            return;

        for (PendingItem item : attachmentItems) {
            if (item.note != null) {
                item.state = CHANGE_STATE_REMOVE;
            }
        }

        for (Note note : notes) {
            // Only the first attachment built from a note is used.
            List<Attachment> list = AttachmentBuilder.attachmentsFromNoteForced(this, note, true);
            if (list == null || list.isEmpty()) {
                continue;
            }
            Attachment a = list.get(0);
            PendingItem item = findNoteItem(note.getCid());
            if (item == null) {
                item = new PendingItem();
                item.attachment = a;
                item.note = note;
                attachmentItems.add(item);
            } else {
                item.attachment = a;
                item.note = note;
                item.state = CHANGE_STATE_NONE;
            }
        }

        // 需要删除的项
        for (int i = attachmentItems.size() - 1; i >= 0; i--) {
            PendingItem item = attachmentItems.get(i);
            if (item.state == CHANGE_STATE_REMOVE) {
                attachmentItems.remove(i);
            }
        }
    }

    /**
     * Does the same reconciliation for notebooks, matching items through findNoteBookItem.
     */
    private void addNoteBookList(List<NoteBook> noteBooks) {
        if (noteBooks == null)
            return;

        for (PendingItem item : attachmentItems) {
            if (item.noteBook != null) {
                item.state = CHANGE_STATE_REMOVE;
            }
        }

        for (NoteBook noteBook : noteBooks) {
            List<Attachment> list = AttachmentBuilder.attachmentsFromNoteBook(this, noteBook);
            if (list == null || list.isEmpty()) {
                continue;
            }
            Attachment a = list.get(0);
            PendingItem item = findNoteBookItem(noteBook.getCid());
            if (item == null) {
                item = new PendingItem();
                item.attachment = a;
                item.noteBook = noteBook;
                attachmentItems.add(item);
            } else {
                item.attachment = a;
                item.noteBook = noteBook;
                item.state = CHANGE_STATE_NONE;
            }
        }

        // 需要删除的项
        for (int i = attachmentItems.size() - 1; i >= 0; i--) {
            PendingItem item = attachmentItems.get(i);
            if (item.state == CHANGE_STATE_REMOVE) {
                attachmentItems.remove(i);
            }
        }
    }

    /**
     * Matches on note attachment type and an attachment id equal to the note's cid; an empty cid
     * never matches, so such a note always gets a new item.
     */
    private PendingItem findNoteItem(String cid) {
        if (!TextUtils.isEmpty(cid)) {
            for (int i = 0; i < attachmentItems.size(); i++) {
                PendingItem item = attachmentItems.get(i);
                // 笔记附件类型为2
                if (item.attachment.getAttachmentType() == Attachment.TYPE_NOTE && cid.equals(item.attachment.getId())) {
                    return item;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    private PendingItem findNoteBookItem(String cid) {
        if (!TextUtils.isEmpty(cid)) {
            for (int i = 0; i < attachmentItems.size(); i++) {
                PendingItem item = attachmentItems.get(i);
                // 笔记本附件类型为10
                if (item.attachment.getAttachmentType() == Attachment.TYPE_NOTE_FOLDER
                        && cid.equals(item.attachment.getId())) {
                    return item;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Only items created from a picked note carry a Note, so attachments from an edited notice or
     * the forward screen are not preselected in the picker.
     */
    private ArrayList<Note> getSelectedNotes() {

        ArrayList<Note> notes = new ArrayList<Note>();
        for (PendingItem item : attachmentItems) {
            if (item.note != null) {
                notes.add(item.note);
            }
        }
        return notes;
    }

    private ArrayList<NoteBook> getSelectedNoteBooks() {

        ArrayList<NoteBook> noteBooks = new ArrayList<NoteBook>();
        for (PendingItem item : attachmentItems) {
            if (item.noteBook != null) {
                noteBooks.add(item.noteBook);
            }
        }
        return noteBooks;
    }

    /**
     * Unlike notes, resources are only ever added or refreshed, never removed here; an existing
     * item is found through Attachment.compareTo and updated in place.
     */
    private void addResourceList(List<Resource> resources) {
        if (resources == null)
            return;

        for (Resource resource : resources) {
            List<Attachment> list = AttachmentBuilder.attachmentsFromResource(this, resource);
            if (list == null || list.isEmpty()) {
                continue;
            }
            Attachment a = list.get(0);
            PendingItem item = findItemByAttachment(a);
            if (item == null) {
                item = new PendingItem();
                item.attachment = a;
                item.resource = resource;
                attachmentItems.add(item);
            } else {
                item.attachment = a;
                item.resource = resource;
            }
        }
    }

    private PendingItem findItemByAttachment(Attachment attachment) {
        if (attachment != null) {
            for (int i = 0; i < attachmentItems.size(); i++) {
                PendingItem item = attachmentItems.get(i);
                if (item.attachment.compareTo(attachment)) {
                    return item;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Item states: NONE for items added on this screen, REMOVE as a temporary mark during note
     * reconciliation, MODIFY for attachments the screen started with, and COURSE_ATTACHMENT for
     * activities returned under REQUEST_QA.
     */
    private static final int CHANGE_STATE_NONE = 0;// 不变
    private static final int CHANGE_STATE_REMOVE = 1;// 待删除
    private static final int CHANGE_STATE_MODIFY = 2;// 已有附件
    private static final int CHANGE_STATE_COURSE_ATTACHMENT = 3;// 活动附件

    /**
     * One pending attachment, with whichever source object produced it (resource, note or
     * notebook) so pickers can preselect it and reconciliation can match it.
     */
    class PendingItem {
        public Attachment attachment;
        public Attachment attachmentCopy;
        public Resource resource;
        public Note note;
        public NoteBook noteBook;
        public int state = CHANGE_STATE_NONE;
    }

    /**
     * Rebuilds every attachment view from attachmentItems; updateSendButton counts these views, so
     * it must run after this.
     */
    final void refreshAttachmentViews() {
        attachmentContainer.removeAllViews();
        for (PendingItem item : attachmentItems) {
            attachmentContainer.addView(createAttachmentView(item));
        }
    }

    /**
     * Marks each non-null attachment as original, which is what hasAttachmentChanges relies on.
     */
    private void addInitialAttachments(List<Attachment> attachments) {
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                if (attachment != null) {
                    PendingItem item = new PendingItem();
                    item.attachment = attachment;
                    item.state = CHANGE_STATE_MODIFY;
                    attachmentItems.add(item);
                }
            }
        }
    }

    /**
     * Hides the action view of course attachments and wires the delete button to remove this item
     * through AttachmentRemoveListener.
     */
    private AttachmentItemView createAttachmentView(final PendingItem item) {
        AttachmentItemView waitingAttachmentView = new AttachmentItemView(this);
        waitingAttachmentView.setAttachment(item.attachment, false);
        if (waitingAttachmentView.attachmentView.content instanceof ChatCourseAttachmentView) {
            ChatCourseAttachmentView ccav = (ChatCourseAttachmentView)waitingAttachmentView.attachmentView.content;
            ccav.actionView.setVisibility(View.GONE);
        }
        waitingAttachmentView.deleteButton.setVisibility(View.VISIBLE);
        waitingAttachmentView.deleteButton.setOnClickListener(new AttachmentRemoveListener(this, item));
        return waitingAttachmentView;
    }

    /**
     * run() is called directly, so the runnable executes synchronously on the calling thread.
     */
    private void notifyImageAdded() {
        (new NotifyImageRunnable(this)).run();
    }

    /**
     * Resets the static image count and receiver selection, which would otherwise carry over into
     * the next instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageCount = 0;
        imageItems.clear();
        originalImageItems.clear();
        selectedReceivers.clear();
    }

    /**
     * Aborts the HTTP request and detaches the callback before cancelling, so a late result cannot
     * reach this activity; a task that is null or already cancelled is left alone.
     */
    private void cancelTask(AsyncTask<?, ?, ?> t) {
        if (t != null && !t.isCancelled()) {
            if (t instanceof TopicUploadTask) {
                TopicUploadTask task = (TopicUploadTask) t;
                task.abortRequest();
                task.setCallback(null);
            }
            t.cancel(true);
        }
    }

    /*
     * 保存发送的草稿
     */
    private void saveDraft() {
        // Saves title, content, image paths, user id and each non-empty receiver list to
        // "notice_info". Paths are joined with ";" over the first imageCount images, so three
        // images give "p1;p2;p3" with no trailing separator. commit writes synchronously, before
        // finish.
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        String imgPaths = "";
        for (int i = 0; i < imageCount; i++) {
            if (i == (imageCount - 1)) {
                imgPaths += imageItems.get(i).getImagePath();
                break;
            }
            imgPaths += (imageItems.get(i).getImagePath() + ";");
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("topicTitle", title);
        editor.putString("topicContent", content);
        editor.putString("selectImg", imgPaths);
        editor.putString("userId", currentUser.getId());
        if (attachmentList != null && !attachmentList.isEmpty()) {
            editor.putString("list_attachment", new Gson().toJson(attachmentList));
        }
        if (!selectedReceivers.list_group.isEmpty()) {
            editor.putString("receiver_group", new Gson().toJson(selectedReceivers.list_group));
        }
        if (!selectedReceivers.list_dept.isEmpty()) {
            editor.putString("receiver_dept", new Gson().toJson(selectedReceivers.list_dept));
        }
        if (!selectedReceivers.list_person.isEmpty()) {
            editor.putString("receiver_contact", new Gson().toJson(selectedReceivers.list_person));
        }
        if (!selectedReceivers.list_clazz.isEmpty()) {
            editor.putString("receiver_clazz", new Gson().toJson(selectedReceivers.list_clazz));
        }
        if (!selectedReceivers.list_chat_group.isEmpty()) {
            editor.putString("receiver_attchatgroup", new Gson().toJson(selectedReceivers.list_chat_group));
        }
        editor.commit();
    }

    /*
     * 清除所有草稿
     */
    final void clearDraft() {
        // Removes every draft key, including the receiver lists and the user id, so restoreDraft
        // finds nothing afterwards.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("topicContent");
        editor.remove("selectImg");
        editor.remove("userId");
        editor.remove("topicTitle");
        editor.remove("list_attachment");
        editor.remove("receiver_group");
        editor.remove("receiver_dept");
        editor.remove("receiver_contact");
        editor.remove("receiver_subject");
        editor.remove("receiver_clazz_person");
        editor.remove("receiver_clazz");
        editor.remove("receiver_attchatgroup");
        editor.remove("receiver_group_person");
        editor.commit();
    }

    /**
     * The label comes from the first non-null argument in the order group, person, department,
     * class, chat group; the delete listener receives all five.
     */
    private View createReceiverView(Group group, ContactsDepartmentInfo department, Clazz clazz,
                                    ContactPersonInfo person, AttChatGroup chatGroup) {
        View v = getLayoutInflater().inflate(R.layout.item_receiver, null);
        TextView textView = (TextView) v.findViewById(R.id.tv_name);

        if (group != null) {
            textView.setText(group.getName());
        } else if (person != null) {
            textView.setText(person.getShowName());
        } else if (department != null) {
            textView.setText(department.getName());
        } else if (clazz != null) {
            textView.setText(clazz.name);
        } else if (chatGroup != null) {
            textView.setText(chatGroup.getGroupName());
        }
        v.findViewById(R.id.ivDelete).setOnClickListener(
                new ReceiverDeleteListener(CreateNoticeActivity.this, group, person, department, clazz, chatGroup));
        return v;
    }

    /**
     * These get CHANGE_STATE_COURSE_ATTACHMENT, which is the only state getSubmitAttachments
     * collects.
     */
    private void addCourseAttachments(ArrayList<Attachment> attachments) {
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                if (attachment != null) {
                    PendingItem item = new PendingItem();
                    item.attachment = attachment;
                    item.state = CHANGE_STATE_COURSE_ATTACHMENT;
                    attachmentItems.add(item);
                }
            }
        }
    }

    /**
     * Returns only the course activity attachments, in display order, for buildAttachmentParams.
     */
    final ArrayList<Attachment> getSubmitAttachments() {
        ArrayList<Attachment> attachments = new ArrayList<Attachment>();
        for (PendingItem item : attachmentItems) {
            if (item.state == CHANGE_STATE_COURSE_ATTACHMENT) {
                attachments.add(item.attachment);
            }
        }
        return attachments;
    }

    /**
     * A read-only chip for edit mode: it shows a name and hides the delete icon.
     */
    private View createNameView(String name) {
        View v = getLayoutInflater().inflate(R.layout.item_receiver, null);
        TextView textView = (TextView) v.findViewById(R.id.tv_name);

        if (name != null) {
            textView.setText(name);
        }
        v.findViewById(R.id.ivDelete).setVisibility(View.GONE);
        return v;
    }

    // 刷新接收者
    final void refreshReceivers() {
        // A new notice shows one removable chip per group, department, person, class and chat
        // group, then refreshes the send button because receivers affect it. An edited notice
        // shows the notice's fixed receiver names and hides the add button.
        receiverLayout.removeAllViews();
        if (editingNotice == null) {
            for (Group group : selectedReceivers.list_group) {
                receiverLayout.addView(createReceiverView(group, null, null, null, null));
            }
            for (ContactsDepartmentInfo department : selectedReceivers.list_dept) {
                receiverLayout.addView(createReceiverView(null, department, null, null, null));
            }
            // Rebuilds the derived person list before getList_person_all is read.
            selectedReceivers.updateData(true);
            for (ContactPersonInfo person : selectedReceivers.getList_person_all()) {
                receiverLayout.addView(createReceiverView(null, null, null, person, null));
            }
            for (Clazz clazz : selectedReceivers.list_clazz) {
                receiverLayout.addView(createReceiverView(null, null, clazz, null, null));
            }
            for (AttChatGroup chatGroup : selectedReceivers.list_chat_group) {
                receiverLayout.addView(createReceiverView(null, null, null, null, chatGroup));
            }

            receiverLayout.requestLayout();
            addButton.setBackgroundResource(R.drawable.add_contact);
            addButton.setText("");
            updateSendButton();
        } else {
            List<String> toNames = editingNotice.getToNames();
            for (String name : toNames) {
                receiverLayout.addView(createNameView(name));
            }
            receiverLayout.requestLayout();
            addButton.setBackgroundResource(R.drawable.add_contact);
            addButton.setText("");
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * A grid of named actions whose icon is chosen by comparing each label's text; a label that
     * matches no branch leaves the icon background as it was.
     */
    class AddItemAdapter extends BaseAdapter {

        String[] datas = {"图片", "拍照", "笔记", "书房", "问卷", "签到", "抢答", "选人"};

        @Override
        public int getCount() {
            return datas.length;
        }

        @Override
        public Object getItem(int position) {
            return datas[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_homework_add_item, null);
            }
            ImageView iv_icon = (ImageView)convertView.findViewById(R.id.iv_operation_item);
            TextView tv_name = (TextView)convertView.findViewById(R.id.tv_operation_item);
            String name = datas[position];
            tv_name.setText(name);
            if (name.equals("图片")) {
                iv_icon.setBackgroundResource(R.drawable.homework_pic);
            } else if (name.equals("拍照")) {
                iv_icon.setBackgroundResource(R.drawable.photograph_icon);
            } else if (name.equals("书房")) {
                iv_icon.setBackgroundResource(R.drawable.homework_store);
            } else if (name.equals("笔记")) {
                iv_icon.setBackgroundResource(R.drawable.homework_note);
            } else if (name.equals("投票")) {
                iv_icon.setBackgroundResource(R.drawable.homework_vote);
            } else if (name.equals("问卷")) {
                iv_icon.setBackgroundResource(R.drawable.homework_answer);
            } else if (name.equals("签到")) {
                iv_icon.setBackgroundResource(R.drawable.item_chat_sign_in);
            } else if (name.equals("抢答")) {
                iv_icon.setBackgroundResource(R.drawable.item_chat_preemptive_answer);
            } else if (name.equals("选人")) {
                iv_icon.setBackgroundResource(R.drawable.item_chat_sel_person);
            }
            return convertView;
        }
    }
}
