/*
 * Edits one note in a fragment. The note comes from the arguments, or from the first stored note
 * with edit status 5 when the screen is opened from a group notebook, or is created empty, and the
 * screen starts in read mode until a tap switches it to edit mode. Saving goes through saveNote
 * and commitNote, which hand the note to an asynchronous CommitNoteTask on pause, on back and from
 * a timer task repeated every minute. Camera and album results become NoteImage rows inserted at
 * the content view's cursor. Picker results for notes, resources, groups, chats, red packets and
 * web attachments go to AttachmentManager with one source adapter per kind. The isExiting flag,
 * set by saveAndExit and deleteNote, stops onPause from saving again, and commit completion
 * arrives as an EventBus event matched against pendingCommitCid.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.ui.ChatInputCallback;
import com.elnoren.mobile.chat.ui.RedPacketFragment;
import com.elnoren.mobile.chat.ui.SelectChatFragment;
import com.elnoren.mobile.chat.ui.ToolbarPopup;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.group.dao.AttachmentDao;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.CreateTopicActivity;
import com.elnoren.mobile.group.ui.GroupSelectorActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.note.AttachmentManager;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.NoteListener;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.RedpacketAttchResult;
import com.elnoren.mobile.note.event.NoteCommitEvent;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.elnoren.mobile.note.db.NoteDao;
import com.elnoren.mobile.note.db.NoteImageDao;
import com.elnoren.mobile.note.widget.ContentView;
import com.elnoren.mobile.note.widget.GroupPicker;
import com.elnoren.mobile.note.widget.NoteBookSelectPopup;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.util.AppPaths;
import com.fanzhou.image.loader.ImageDisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.task.JsonGetTask;
import com.fanzhou.task.JsonTask;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides click handling, the ChatInputCallback methods receive the footer panel's key presses:
 * OperationPanelFragment gets this fragment as its listener, and onKeyAction routes each
 * attachment key to a picker.
 */
public class CreateNoteFragment extends BaseFragment2 implements View.OnClickListener, ChatInputCallback {
    public static final int REQUEST_CODE_ATTACH_IMAGES = 62226;
    /**
     * REQUEST_CODE_EDIT_IMAGES results carry the images still kept, and onActivityResult drops the
     * others from the content view.
     */
    public static final int REQUEST_CODE_EDIT_IMAGES = 62243;
    /**
     * MODE_NONE and FLAG_SHOW are the two values panelState takes. closeFooterPanel sets 0,
     * openFooterPanel sets 2, and a click on the operation icon toggles between them.
     */
    public static final int MODE_NONE = 0;
    // 一篇笔记最多包含的图片数
    private static final int MAX_IMAGES = 99999;
    /**
     * Camera and album are started through the host activity, so these codes reach
     * onActivityResult here only if the activity passes its result on.
     */
    private static final int REQUEST_CODE_CAMERA = 62241;
    private static final int REQUEST_CODE_ALBUM = 62242;
    public static final int FLAG_SHOW = 2;

    /**
     * Each of these codes has its own branch in onActivityResult. The pickers for notes, red
     * packets and chats are started with startFragmentForResult, the others with
     * startActivityForResult.
     */
    public static final int REQUEST_SELECT_NOTE = 0xff25;
    public static final int REQUEST_WEB_ATTACHMENT = 0xff28;
    public static final int REQUEST_SELECT_RESOURCE = 0xff27;
    public static final int REQUEST_RED_PACKET = 0xff42;
    public static final int REQUEST_SELECT_GROUP = 0xff43;
    public static final int REQUEST_SELECT_CHAT_GROUP = 0xff44;

    /**
     * Static, so it is shared by every instance of this fragment; onDestroy resets it to null.
     */
    public static String sNoteCid = null;
    /**
     * One pool runs every background task started here: group info loading, note commits, red
     * packet updates and live attachment loading.
     */
    protected static Executor taskExecutor = AsyncTask.THREAD_POOL_EXECUTOR;

    /**
     * Both handlers are bound to the looper of the thread that builds the fragment. uiHandler only
     * carries the preview popup's show and hide steps, and handler carries every other delayed
     * step.
     */
    protected Handler uiHandler = new Handler();
    Handler handler = new Handler();

    /**
     * 笔记编辑
     */
    boolean isEditMode = true;
    /**
     * 笔记修改，回复，新建标题
     */
    TextView titleView;
    /**
     * 如果有笔记本时有左的提供选择的箭头
     */
    private List<NoteBook> noteBooks;
    private ViewGroup noteBody;
    private ScrollView scrollView;
    /**
     * 笔记内容编辑的布局区域 相册编辑 插入摄像图片
     */
    ContentView contentView;
    /**
     * 拍照、选图的弹出菜单
     */
    PopupWindow chooseMenuPopup;
    /**
     * 笔记的关联布局
     */
    public LinearLayout attachmentLayout;
    /**
     * 附件管理器
     */
    AttachmentManager attachmentManager;
    /**
     * 保存中的加载视图
     */
    View loadingView;
    TextView loadingText;

    private View menuView;

    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private View rootView;

    View menuButtons;
    private TextView noteTitleView;
    EditText titleEdit;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Created in onActivityCreated and put into the footer container again each time the operation
     * icon opens the panel.
     */
    private OperationPanelFragment footerPanelFragment;
    ViewGroup bottomLayout;
    /**
     * 当前的用户
     */
    private UserInfo currentUser;
    /**
     * Opened in onResume and closed in onPause, so loadRecentImage can only query it while the
     * fragment is resumed.
     */
    private AttachmentDao groupDao;
    /**
     * Shows the latest camera image as a suggestion; any touch passed to onTouch dismisses it.
     */
    protected ToolbarPopup imagePreviewPopup;
    /**
     * Set by saveAndExit and deleteNote. Once it is true, onPause no longer saves, saveNote
     * handles an empty note by restoring it or closing, and commitNote shows the loading view.
     */
    boolean isExiting = false;
    NoteDao noteDao;
    private NoteBookDao noteBookDao;
    private NoteImageDao noteImageDao;
    private SharedPreferences preferences;
    /**
     * 笔记
     */
    Note note;
    /**
     * 原始笔记
     */
    private Note originalNote;
    /**
     * 自动保存
     */
    private Timer autoSaveTimer;
    /**
     * 是否是已有笔记
     */
    private boolean isExistingNote;
    /**
     * 笔记本
     */
    NoteBook noteBook;
    /**
     * Handed to the content view in bindViews, so image events from the content items reach this
     * fragment.
     */
    private NoteListener contentItemListener = new NoteImageListener(this);
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    /**
     * Replaced from the title_maxLen integer resource in fillNoteData; 32 is only the value before
     * that.
     */
    private int titleMaxLength = 32;
    private boolean isFirstShow = true;

    /**
     * The camera writes its picture into this file. It is kept in the instance state so the result
     * can still be found when the fragment is recreated while the camera app is in front.
     */
    File photoFile;
    String photoFileName;
    /**
     * While true, setChooseMenuVisible(false) does not start the slide-out animation again.
     */
    boolean isMenuDismissing = false;
    /**
     * Compared with the cid of each NoteCommitEvent; while it is empty, every event is ignored.
     */
    String pendingCommitCid = "";
    /**
     * Always MODE_NONE or FLAG_SHOW, and decides what the next press of the operation icon does.
     */
    int panelState = 0;

    /**
     * 底部工具栏
     */
    private ImageView keyboardHiddenIcon;
    private ImageView operationIcon;
    // 相机
    private ImageView cameraIcon;
    // 云同步
    private ImageView cloudSyncIcon;
    // 语音
    private ImageView voiceIcon;
    // 图片
    private ImageView picIcon;
    // 删除
    private ImageView deleteIcon;
    private ImageView shareIcon; //分享

    private ViewGroup footerPanel;
    private int fromSource;
    Group group;      //用于群组笔记

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container. bindViews must run here, because onActivityCreated fills these views.
        rootView = inflater.inflate(R.layout.create_note_view, null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered here and unregistered in onDestroy; commit events are delivered to
        // onNoteCommitFinish.
        EventBus.getDefault().register(this);

        // 附件管理器
        attachmentManager = new AttachmentManager(activity);
        attachmentManager.setContainer(attachmentLayout);

        // 数据库
        noteBookDao = NoteBookDao.getInstance(activity);
        noteBooks = noteBookDao.listVisibleNoteBooks();
        noteDao = NoteDao.getInstance(activity);
        noteImageDao = NoteImageDao.getInstance(activity);
        noteBookDao = NoteBookDao.getInstance(activity);

        preferences = activity.getSharedPreferences("chat_info", Context.MODE_PRIVATE);

        Bundle args = getArguments();
        String title = null;
        if (args != null) {
            // editMode defaults to false when the key is absent. fillNoteData later calls
            // setEditMode(false) regardless, so in this method the flag only decides whether
            // ShowFirstPageRunnable is posted for an existing note.
            isEditMode = args.getBoolean("editMode", false);
            note = args.getParcelable("note");
            noteBook = args.getParcelable("noteBook");
            title = args.getString("title");
            fromSource = args.getInt(CommonConstants.KEY_FROM);
        }
        // When opened from a group notebook, the first stored note with edit status 5 replaces any
        // note from the arguments. If none is stored, the argument note, or a new one, is kept.
        if (noteBook != null && fromSource == CommonConstants.FROM_GROUP_NOTE) {
            List<Note> groupNotes = noteDao.getNotesByStatus(5);
            if (groupNotes != null && !groupNotes.isEmpty()) {
                note = groupNotes.get(0);
            }
        }
        // A new note gets no original copy, so if it is left with nothing written, saveNote closes
        // the screen instead of committing.
        if (note == null) {
            note = new Note();
            isExistingNote = false;
            handler.postDelayed(new ShowSaveStatusRunnable(this), 50);
            handler.postDelayed(new FocusEditorRunnable(this), 300);
        } else {
            isExistingNote = true;
            // The clone is taken before any edit. saveNote commits it on exit when the user has
            // cleared the title, content and attachments.
            originalNote = (Note) note.clone();
            if (isEditMode) {
                handler.postDelayed(new ShowFirstPageRunnable(this), 300);
            }
        }
        currentUser = AccountManager.getInstance(activity).getCurrentUser();
        // The popup must exist before fillNoteData, which sets its listener.
        imagePreviewPopup = new ToolbarPopup(activity);
        fillNoteData();
        onInitHook();
        initChooseMenu();
        updateBottomVisibility();
        if (note != null) {
            MobclickAgent.onEvent(activity, "openNote");
        }
        startAutoSave();
        footerPanelFragment = new OperationPanelFragment();
        footerPanelFragment.setListener(this);
        // Runs last because it may replace noteBook with the note's stored notebook and adds the
        // root entry to noteBooks.
        updateTitle(title);
    }

    /**
     * An explicit title wins. Otherwise a non-empty notebook cid on the note is looked up and
     * replaces noteBook. On a group-note screen the title is the bracketed prefix plus the
     * notebook name, coloured from index 4, the prefix length, to the end. For example, a
     * 4-character name gives an 8-character string and a span from 4 to 8. That case returns
     * before the dropdown setup.
     */
    private void updateTitle(String title) {
        // 处理标题
        if (TextUtils.isEmpty(title)) {
            if (note != null && !TextUtils.isEmpty(note.getNotebookCid())) {
                noteBook = noteBookDao.getNoteBookByLocalId(note.getNotebookCid());
            }

            if (noteBook != null) {
                if (fromSource == CommonConstants.FROM_GROUP_NOTE) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    titleView.setTextColor(0xff333333);
                    String noteStr = "[笔记]" + noteBook.getName();
                    SpannableString sp = new SpannableString(noteStr);
                    sp.setSpan(new ForegroundColorSpan(0xff0099ff),
                            4, noteStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(sp);
                    loadGroupInfo();
                    return;
                } else {
                    titleView.setText(noteBook.getName());
                }
            } else {
                titleView.setText("根目录");
            }
        } else {
            titleView.setText(title);
        }
        // A root entry with cid "" is put first, matching the "" that showNoteBookMenu selects
        // when there is no notebook. Without any visible notebook, the title gets no arrow and no
        // click handler.
        if (noteBooks != null && !noteBooks.isEmpty()) {
            NoteBook newNotebook = new NoteBook();
            newNotebook.setCid("");
            newNotebook.setName("根目录");
            noteBooks.add(0, newNotebook);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
            titleView.setOnClickListener(new ViewClickListener(this));
        }
    }

    private void loadGroupInfo() {
        // Runs the request on taskExecutor; GroupLoadCallback receives the parsed Group.
        String url = ApiUrls.getSchoolCircleUrl(activity);
        new JsonGetTask<Group>(activity, url, Group.class,
                new GroupLoadCallback(this)).executeOnExecutor(taskExecutor, new String[0]);
    }

    void showNoteBookMenu(View anchor) {
        // The selected cid comes from noteBook, then from the note's notebook cid, and null
        // becomes "", the cid of the root entry. The popup drops 1 dp below the anchor and is
        // registered as the current popup.
        String cid = "";
        if (noteBook != null) {
            cid = noteBook.getCid();
        } else if (note != null) {
            cid = note.getNotebookCid();
        }
        if (cid == null) {
            cid = "";
        }
        NoteBookSelectPopup selectPopup = new NoteBookSelectPopup(noteBooks, cid);
        selectPopup.setListener(new NoteBookSelectedListener(this));
        PopupWindow popup = selectPopup.createPopup(activity);
        popup.setOnDismissListener(new DropdownDismissListener(this));
        popup.showAsDropDown(anchor, 0, DensityUtils.dp2px(activity, 1));
        PopupManager.getInstance().setCurrentPopup(popup);
    }

    void showNoteMenu(View anchor) {
        // Shows the notebook and group held at this moment in a dropdown 1 dp below the anchor,
        // registered as the current popup.
        GroupPicker groupPicker = new GroupPicker(noteBook, group, 0);
        groupPicker.setListener(new GroupPickListener(this));
        PopupWindow popup = groupPicker.createPopup(activity);
        popup.showAsDropDown(anchor, 0, DensityUtils.dp2px(activity, 1));
        PopupManager.getInstance().setCurrentPopup(popup);
    }

    void openCreateTopic(Context context, Group group) {
        // The topic screen receives the group and the source in a bundle stored under the "args"
        // extra.
        Bundle bundle = new Bundle();
        bundle.putParcelable("groupInfo", group);
        bundle.putInt("from", CommonConstants.FROM_GROUP_NOTE);
        Intent intent = new Intent(context, CreateTopicActivity.class);
        intent.putExtra("args", bundle);
        context.startActivity(intent);
    }

    /**
     * 启动自动保存
     */
    public void startAutoSave() {
        // The first save fires 60000 ms after start and then every 60000 ms. The timer is
        // cancelled when the editor is left, and in onDestroy.
        autoSaveTimer = new Timer();
        autoSaveTimer.schedule(new RepeatTimerTask(this), 60 * 1000, 60 * 1000);
    }

    @Subscribe
    public void onNoteCommitFinish(NoteCommitEvent event) {
        // Only the commit whose cid matches pendingCommitCid is handled. Its result is posted to
        // handler, because a subscriber without a thread mode runs on the thread that posted the
        // event.
        if (!TextUtils.isEmpty(pendingCommitCid) && pendingCommitCid.equals(event.getNoteCid())) {
            handler.post(new PublishResultRunnable(this, event));
        }
    }

    private void bindViews(View rootView) {
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

        contentView = (ContentView) rootView.findViewById(R.id.contentView);

        noteBody = (ViewGroup) rootView.findViewById(R.id.rl_note_body);
        noteBody.setOnClickListener(this);

        attachmentLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_add_attachment);

        leftButton = (TextView) rootView.findViewById(R.id.btnLeft);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        rightButton = (TextView) rootView.findViewById(R.id.btnRight);
        noteTitleView = (TextView) rootView.findViewById(R.id.tvNoteTitle);
        titleEdit = (EditText) rootView.findViewById(R.id.etTitle);

        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        loadingView = rootView.findViewById(R.id.loading_view);
        loadingText = (TextView) rootView.findViewById(R.id.tvLoading);
        // Set once here; commitNote shows loadingView only when the screen is being left.
        loadingText.setText("正在保存...");

        slideInAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.slide_in_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.slide_out_bottom);

        bottomLayout = (ViewGroup) rootView.findViewById(R.id.vg_bottom);
        cameraIcon = (ImageView) rootView.findViewById(R.id.iv_camera);
        picIcon = (ImageView) rootView.findViewById(R.id.iv_pic_sel);
        cloudSyncIcon = (ImageView) rootView.findViewById(R.id.iv_cloudsync);
        voiceIcon = (ImageView) rootView.findViewById(R.id.iv_voice);
        deleteIcon = (ImageView) rootView.findViewById(R.id.iv_delete);
        shareIcon = (ImageView) rootView.findViewById(R.id.iv_share);
        keyboardHiddenIcon = (ImageView) rootView.findViewById(R.id.iv_keyboard_hidden);
        operationIcon = (ImageView) rootView.findViewById(R.id.iv_operation);
        footerPanel = (ViewGroup) rootView.findViewById(R.id.fl_footer_panel);

        cameraIcon.setOnClickListener(this);
        voiceIcon.setOnClickListener(this);
        picIcon.setOnClickListener(this);
        cloudSyncIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        keyboardHiddenIcon.setOnClickListener(this);
        operationIcon.setOnClickListener(this);

        // Image events from the content items go to contentItemListener.
        contentView.setContentItemListener(contentItemListener);
        noteTitleView.setOnClickListener(this);
        scrollView.setOnClickListener(this);
    }

    /**
     * The title goes into both the editor and the read-only view, and the content text is parsed
     * into ContentItems for the content view. Stored attachments are added through
     * AttachmentShareSource and drawn at once. setEditMode(false) then starts the screen in read
     * mode.
     */
    private void fillNoteData() {
        titleEdit.setText(note.getTitle());
        noteTitleView.setText(note.getTitle());
        ContentItems contentItems = new ContentItems(activity);
        contentItems.setContentText(note.getContent());
        contentView.setContentItems(contentItems);
        ArrayList<Attachment> attachments = note.getAttachment();
        if (attachments != null) {
            loadAttachments(attachments);
            refreshAttachmentViews();
        }
        // The 450 dp minimum height leaves a tappable body under short notes, and its clicks call
        // enterEditMode.
        noteBody.setMinimumHeight(DensityUtils.dp2px(activity, 450));
        setEditMode(false);
        titleMaxLength = getResources().getInteger(R.integer.title_maxLen);
        imagePreviewPopup.setListener(new ImageLimitListener(this));
    }

    /**
     * Only a path with no NoteImage row yet is stored and inserted; a known path adds nothing
     * here. The code keeps the extension from the last dot, so /sd/a.b/pic.png gives a random UUID
     * followed by .png. The path has to contain a dot.
     */
    void addLocalImage(String path) {
        NoteImage[] addedImages = new NoteImage[1];
        NoteImage noteImage = noteImageDao.getNoteImageByLocalPath(path);
        if (noteImage == null) {
            noteImage = new NoteImage();
            noteImage.setLocalPath(path);
            noteImage.setCode(UUID.randomUUID().toString()
                    + path.substring(path.lastIndexOf(".")));
            noteImageDao.insertNoteImage(noteImage);
            addedImages[0] = noteImage;
            contentView.insertImagesAtCursor(addedImages);
        }
    }

    /**
     * Defaults to 0, so the first image found counts as newer than anything offered before.
     */
    protected long getLastRecentImageTime() {
        return preferences.getLong("last_recent_imge_time", 0);
    }

    protected void setLastRecentImageTime(long time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("last_recent_imge_time", time);
        editor.commit();
    }

    /**
     * 最近拍摄的图片
     */
    protected void loadRecentImage() {
        // The popup needs three checks to pass: an image exists, it is newer than the last one
        // offered, and it was taken in the last 600000 ms. With a token time of 300000 and a clock
        // of 1000000, the image is 700000 ms old and is skipped.
        ImageItem imageItem = groupDao.getLatestImage();
        if (imageItem == null) {   //没有图片
            return;
        }
        long lastRecentImgTime = getLastRecentImageTime();//上次提示过的图片时间
        if (imageItem.getTokenTime() <= lastRecentImgTime) {//不比上次提示的图片新
            return;
        }
        if (System.currentTimeMillis() - imageItem.getTokenTime() > 1000 * 60 * 10) {
            return;
        }
        // The time is stored before loading, so an image is offered only once, even when its
        // bitmap fails to load.
        setLastRecentImageTime(imageItem.getTokenTime());
        String path = imageItem.getImagePath();
        if (StringUtils.isEmpty(path)) {
            path = imageItem.getImagePath();
        }
        if (StringUtils.isEmpty(path)) {
            return;
        }
        // RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888. Caching is off, so the
        // preview leaves nothing in the loader's caches. The load is synchronous and blocks the
        // calling thread.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        ImageDisplayOptions displayOptions =
                new ImageDisplayOptions.ImageDisplayOptionsBuilder()
                        .cacheOnDisk(false)
                        .cacheInMemory(false)
                        .decodingOptions(options)
                        .build();
        Bitmap avatarBitmap = imageLoader.loadImageSync(path, displayOptions);
        if (avatarBitmap == null) {
            return;
        }
        imagePreviewPopup.setImage(avatarBitmap, path);

        // Shown after 300 ms and hidden at 5300 ms, so the preview stays about five seconds unless
        // a touch closes it first.
        uiHandler.postDelayed(new ShowPopupRunnable(this), 300); //延时显示，稍后再隐藏
        uiHandler.postDelayed(new DismissPopupRunnable(this), 5300);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch closes the preview before the base class handles the event.
        if (imagePreviewPopup.isShowing()) {   //是否显示中
            imagePreviewPopup.dismiss();
        }
        return super.onTouch(v, event);
    }

    final void refreshAttachmentViews() {
        attachmentManager.refreshViews();
    }

    /**
     * Groups are appended. Chats, notebooks and notes go through setAttachments instead, because
     * their pickers were given the current selection and return the whole new one.
     */
    private void addGroupAttachments(List<Group> list) {
        attachmentManager.addAttachments(list,
                new GroupForwardSource(this));
    }

    private void addChatAttachments(List<ConversationInfo> list) {
        attachmentManager.setAttachments(list,
                new ConversationForwardSource(this));
    }

    private void addNoteBookAttachments(List<NoteBook> list) {
        attachmentManager.setAttachments(list,
                new NoteBookForwardSource(this));
    }

    private void addAttachment(Attachment att) {
        attachmentManager.addAttachment(att, new AttachmentForwardSource(this));
    }

    private void loadAttachments(List<Attachment> list) {
        // Attachments stored with the note use their own source adapter, separate from those
        // picked in web pages and from forwarded groups, chats and notebooks.
        attachmentManager.addAttachments(list,
                new AttachmentShareSource(this));
    }

    void addPickedAttachments(List<Attachment> list) {
        attachmentManager.addAttachments(list, new AttachmentCopySource(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the DAO opened in onResume. The note is saved on every pause unless the screen is
        // being left, in which case saveAndExit or deleteNote has already handled it.
        groupDao.close();
        hideSoftInput();
        if (!isExiting) {
            saveNote();
        }
    }

    /**
     * In read mode the right button stays visible with empty text, and the static title takes the
     * editor's text so title edits show. In edit mode the button becomes the finish button, which
     * onClick treats like back.
     */
    void setEditMode(boolean editMode) {
        isEditMode = editMode;
        rightButton.setVisibility(View.VISIBLE);
        if (editMode) {
            rightButton.setBackgroundColor(Color.TRANSPARENT);
            rightButton.setText("完成");
            noteTitleView.setVisibility(View.GONE);
            titleEdit.setVisibility(View.VISIBLE);
        } else {
            rightButton.setText("");
            noteTitleView.setVisibility(View.VISIBLE);
            titleEdit.setVisibility(View.GONE);
            noteTitleView.setText(titleEdit.getText());
            hideSoftInput();
        }
        contentView.setIsEdit(editMode);
    }

    public void initChooseMenu() {
        chooseMenuPopup = new PopupWindow(activity);
        menuView = activity.getLayoutInflater().inflate(R.layout.choosemenuview, null);
        menuButtons = menuView.findViewById(R.id.menuBtns);
        chooseMenuPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        chooseMenuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with the focusable and outside-touchable flags lets
        // outside touches and the back key dismiss the popup on platform versions that need a
        // background for that.
        chooseMenuPopup.setBackgroundDrawable(new BitmapDrawable());
        chooseMenuPopup.setFocusable(true);
        chooseMenuPopup.setOutsideTouchable(true);
        chooseMenuPopup.setContentView(menuView);
        Button btnMenuCamera = (Button) menuView.findViewById(R.id.choose_camera);
        Button btnMenuPick = (Button) menuView.findViewById(R.id.choose_pick);
        Button btnMenuCancle = (Button) menuView.findViewById(R.id.choose_canncel);
        btnMenuCamera.setOnClickListener(this);
        btnMenuPick.setOnClickListener(this);
        btnMenuCancle.setOnClickListener(this);
        // menuButtons has a click handler with no branch in onClick. Taps on the button panel are
        // consumed there and do not reach rlMain, whose click closes the menu.
        menuButtons.setOnClickListener(this);
        menuView.findViewById(R.id.rlMain).setOnClickListener(this);
    }

    public void enterEditMode() {
        // Called for taps on the scroll view or the note body. It switches to edit mode if needed
        // and then focuses the content view with index -1 every time.
        if (!isEditMode) {
            setEditMode(true);
        }
        contentView.focusItem(-1, true);
    }

    final void onInitHook() {

    }

    final void saveAndExit() {
        // isExiting is set before saveNote, so the empty-note branch and commitNote act as on
        // exit. The timer is stopped so no later tick commits after this save.
        isExiting = true;
        stopAutoSave();
        saveNote();
    }

    /**
     * A left editor saves no more: a later tick would write its own copy of the note back, even
     * after the note was deleted, and the next sync would upload it as a new note.
     */
    private void stopAutoSave() {
        if (autoSaveTimer != null) {
            autoSaveTimer.cancel();
        }
    }

    final void saveNote() {
        // Title and content are trimmed, so a note of spaces counts as empty. An empty note
        // without attachments is not written while editing. On exit, an existing note falls back
        // to its original copy and is committed, and a new note just closes. Any text or
        // attachment makes the note take all three values and be committed.
        String title = titleEdit.getText().toString().trim();
        String content = contentView.getContentItems().getContentText().trim();
        if (TextUtils.isEmpty(content)
                && TextUtils.isEmpty(title)
                && attachmentManager.isEmpty()) {
            if (isExiting) {
                if (originalNote != null) {
                    note = originalNote;
                    commitNote(note);
                } else {
                    closeActivity();
                }
            }
        } else {
            note.setTitle(title);
            note.setContent(content);
            ArrayList<Attachment> attachments = attachmentManager.getAttachmentList();
            note.setAttachment(attachments);
            commitNote(note);
        }
    }

    private void commitNote(Note inputNote) {
        // Whatever noteBook holds at commit time is copied onto the note, so a notebook chosen in
        // the dropdown is applied on every save.
        if (noteBook != null) {
            inputNote.setNotebookCid(noteBook.getCid());
        }
        if (isExiting) {
            loadingView.setVisibility(View.VISIBLE);
        }
        new CommitNoteTask(this, inputNote).executeOnExecutor(taskExecutor);
    }

    /**
     * 更新笔记中红包附件的关联信息
     */
    final void sendRedPacketAttachments() {
        // Each attachment of type 19 that carries a red packet adds one JSON object: the packet
        // id, plus the note's cid, name and stype 4. Gson's output is put as a string, so it
        // arrives quoted inside the object. Two red packets give two objects with the same
        // parameter text; with none, no request is sent.
        ArrayList<Attachment> list = note.getAttachment();
        if (list == null || list.isEmpty()) {
            return;
        }
        RedPaperParam redPaperParam = new RedPaperParam();
        redPaperParam.setSid(note.getCid());
        redPaperParam.setName(note.getNoteTitle(activity));
        redPaperParam.setStype("4");
        JSONArray array = new JSONArray();
        try {
            for (Attachment attachment : list) {
                if (attachment.getAttachmentType() != 19) { //不是红包
                    continue;
                }
                AttRedPacket attRedPacket = attachment.getAtt_red_packet();
                if (attRedPacket == null) {
                    continue;
                }
                JSONObject object = new JSONObject();
                object.put("id", attRedPacket.getId());
                Gson gson = new Gson();
                object.put("attachs", gson.toJson(redPaperParam));
                array.put(object);
            }
            if (array.length() > 0) {
                String url = ApiUrls.updateAttachsUrl();
                List<BasicNameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("redpacketAttach", array.toString()));
                new JsonTask<RedpacketAttchResult>(activity, url, params, RedpacketAttchResult.class, new NoteTask(this))
                        .executeOnExecutor(taskExecutor);
            }
        } catch (JSONException e) {
            // The send is inside the same try, so a JSONException drops the whole request.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opened on every resume because onPause closes it; hiding the keyboard is posted 300 ms
        // later.
        groupDao = AttachmentDao.getInstance();
        groupDao.open(activity);
        handler.postDelayed(new HideKeyboardRunnable(this), 300);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            onBackRequested();
        } else if (v == rightButton) {
            // In edit mode the right button finishes like back; in read mode it shares.
            if (isEditMode) {
                onBackRequested();
            } else {
                shareNote();
            }
        } else if (v.getId() == R.id.choose_camera) {
            // The camera is started first, then DismissDialogRunnable is posted 210 ms later.
            takePhoto();
            launchCameraLater();
        } else if (v.getId() == R.id.choose_canncel || v.getId() == R.id.rlMain) {
            setChooseMenuVisible(false);
        } else if (v.getId() == R.id.llImgChooseTip) {
            setChooseMenuVisible(true);
        } else if (v == cameraIcon) {
            takePhoto();
        } else if (v == picIcon) {
            pickImages();
        } else if (v == deleteIcon) {
            confirmDeleteNote();
        } else if (v == contentView) {
            if (!isEditMode) {
                setEditMode(true);
            }
        } else if (v == cloudSyncIcon) {
            ToastUtils.showText(activity, "攻城狮正在开发中，敬请期待");
        } else if (v == voiceIcon) {
            ToastUtils.showText(activity, "攻城狮正在开发中，敬请期待");
        } else if (v == shareIcon) {
            shareNote();
        } else if (v == noteTitleView) {
            if (!isEditMode) {
                setEditMode(true);
                titleEdit.requestFocus();
                titleEdit.requestFocusFromTouch();
                titleEdit.setSelection(titleEdit.getText().length());
                showSoftInput(titleEdit);
            }

        } else if (v == scrollView) {
            enterEditMode();
        } else if (v == noteBody) {
            enterEditMode();

        } else if (v == keyboardHiddenIcon) {
            hideSoftInput();
            closeFooterPanel();
            hideBottomBar();
        } else if (v == operationIcon) {
            // Each press first checks for a recent photo to suggest. When the panel is closed, the
            // panel fragment is put into the container again and opened. When it is open, the
            // panel and the host bottom bar are hidden. commitAllowingStateLoss does not throw if
            // the state was already saved.
            loadRecentImage();
            if (panelState == MODE_NONE) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fl_footer_panel, footerPanelFragment)
                        .commitAllowingStateLoss();
                openFooterPanel();
            } else if (panelState == FLAG_SHOW) {
                closeFooterPanel();
                hideBottomBar();
            }
        }
    }

    public void openFooterPanel() {
        // The keyboard is hidden first so it and the panel do not share the screen, and the panel
        // always reopens at its first page.
        hideSoftInput();
        footerPanelFragment.setCurrentPage(0);
        footerPanel.setVisibility(View.VISIBLE);
        operationIcon.setImageResource(R.drawable.note_panel_close);
        panelState = FLAG_SHOW;
    }

    public void closeFooterPanel() {
        footerPanelFragment.setCurrentPage(0);
        footerPanel.setVisibility(View.GONE);
        operationIcon.setImageResource(R.drawable.note_panel_open);
        panelState = MODE_NONE;
    }

    private void shareNote() {
        forwardNote();
    }

    /**
     * A non-zero edit status on the stored copy means the note has not finished syncing. A
     * message is shown and nothing is forwarded until it has.
     */
    public void forwardNote() {
        // An empty cid means the note was never committed, so nothing is looked up. The forwarded
        // data is built from the in-memory note, not the stored copy. It uses the current account
        // as creator, a share address built from the cid, and source type 2.
        Note storedNote = TextUtils.isEmpty(note.getCid()) ? null : noteDao.getNote(note.getCid());
        if (storedNote == null) {
            ToastUtils.showText(activity, "笔记还没有创建哦");
            return;
        }
        if (storedNote.getEditStatus() != 0) {
            ToastUtils.showText(activity, "笔记正在同步，请稍后再试");
            return;
        }
        NoteInfo noteInfo = NoteInfo.convertFromNote(note);
        noteInfo.setShareUrl(String.format("http://notes.example/share/note/%s/note_detail", note.getCid()));
        UserInfo currentUser = AccountManager.getInstance(activity).getCurrentUser();
        noteInfo.setCreaterId(currentUser.getId());
        noteInfo.setCreaterName(currentUser.getRealName());
        noteInfo.setCreaterPic(currentUser.getAvatarUrl());
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(2);
        sourceData.setNoteInfo(noteInfo);
        AttachmentFactory.launchForward(activity, sourceData);
    }

    private void launchCameraLater() {
        handler.postDelayed(new DismissDialogRunnable(this), 210);
    }

    private void setChooseMenuVisible(boolean visible) {
        // Opening registers the popup with PopupManager and slides the buttons in. Closing only
        // starts the slide-out animation and leaves the rest to FadeAnimationListener.
        if (visible && !chooseMenuPopup.isShowing()) {
            chooseMenuPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            PopupManager.getInstance().setCurrentPopup(chooseMenuPopup);// 使用全局PopupManager管理当前弹出的Popup
            menuButtons.startAnimation(slideInAnimation);
        } else if (!visible && chooseMenuPopup.isShowing() && !isMenuDismissing) {
            slideOutAnimation.setAnimationListener(new FadeAnimationListener(this));
            menuButtons.startAnimation(slideOutAnimation);
        }
    }

    // 拍照
    private void takePhoto() {
        // Checks run in order: the image limit, then the switch to edit mode, then whether
        // external storage is mounted. The file name is the date, a space and the time to the
        // second, plus .jpg, so two photos taken in the same second share a name.
        if (getRemainingImageCount() <= 0) {
            ToastUtils.showText(activity, "一篇笔记最多包含" + MAX_IMAGES + "张图片哦");
            return;
        }
        if (!isEditMode) {
            setEditMode(true);
        }
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ToastUtils.showTextRes(activity,
                    R.string.msg_no_sdcard);
            return;
        }
        File dir = new File(AppPaths.rootPath + "/topicimg/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoFileName = new SimpleDateFormat("yyyyMMdd HHmmss")
                .format(new Date()) + ".jpg";
        photoFile = new File(dir, photoFileName);
        Uri outUri = Uri.fromFile(photoFile);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        getActivity()
                .startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void pickImages() {
        // The remaining count is passed as imgMaxSize, so the album is told how many more images
        // fit.
        int remaining = getRemainingImageCount();
        if (remaining <= 0) {
            ToastUtils.showText(activity, "一篇笔记最多包含" + MAX_IMAGES + "张图片哦");
            return;
        }
        if (!isEditMode) {
            setEditMode(true);
        }
        Intent intent = new Intent();
        intent.setClass(activity, AlbumActivity.class);
        intent.putExtra("selectedBmp", new ArrayList<ImageItem>());
        intent.putExtra("imgMaxSize", remaining);
        getActivity().startActivityForResult(intent,
                REQUEST_CODE_ALBUM);
    }

    @Override
    public boolean isNoteSaveable() {
        return true;
    }

    @Override
    public void onBackRequested() {
        // A note in status 5 is moved to status 1 first. When the note has a title or content and
        // its notebook has a friends-group id, the notebook's stored note count is refreshed. If
        // that count is 0, a dialog is shown and this method returns without saving, leaving the
        // next step to ConfirmClickListener. Otherwise the note is saved and the screen left.
        String updatedTitle = titleEdit.getText().toString().trim();
        String updatedContent = contentView.getContentItems().getContentText().trim();
        if (note.getEditStatus() == 5) {
            note.setEditStatus(1);
        }
        if ((!TextUtils.isEmpty(updatedContent) || !TextUtils.isEmpty(updatedTitle))
                && noteBook != null && !TextUtils.isEmpty(noteBook.getFriendsGroupId())) {
            int count = noteBookDao.countNotes(noteBook.getCid());
            noteBook.setNumCount(count);
            if (count == 0) {
                new ConfirmDialog(activity)
                        .setMessage("您的笔记将" + noteBook.getName())
                        .setPositiveButton("知道了", new ConfirmClickListener(this))
                        .show();
                return;
            }
        }
        saveAndExit();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restored only when still null, so a file set in this instance is not replaced by the
        // saved one.
        if (this.photoFile == null && savedInstanceState != null) {
            this.photoFile = (File) savedInstanceState.getSerializable("mTakePhoto");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the photo path survives recreation of the fragment.
        outState.putSerializable("mTakePhoto", this.photoFile);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Only the camera and album branches fill this list. Every other branch leaves it empty,
        // and the method ends after its own attachment handling.
        List<ImageItem> selectedImgList = new ArrayList<>();// 要加到笔记中的图片列表
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                if (photoFile != null) {
                    ImageItem item = new ImageItem();
                    item.setImagePath(photoFile.getPath());
                    selectedImgList.add(item);
                    // refreshCameraImage runs SaveImageThread on this thread.
                    refreshCameraImage();
                }
            }
        } else if (requestCode == REQUEST_CODE_ALBUM) {
            if (resultCode == Activity.RESULT_OK) {
                selectedImgList = (List<ImageItem>) data
                        .getSerializableExtra("selectedBmp");
            }
        } else if (requestCode == REQUEST_CODE_EDIT_IMAGES) {
            if (resultCode == Activity.RESULT_OK) {
                List<NoteImage> editedImgList = (List<NoteImage>) data
                        .getSerializableExtra("selectedBmp");
                // Images missing from the returned list are removed from the content view.
                contentView.removeUnusedImages(editedImgList);
            }
        } else if (requestCode == REQUEST_WEB_ATTACHMENT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<Attachment> list = data.getParcelableArrayListExtra("attachmentList");
                if (list != null) {
                    addPickedAttachments(list);
                    refreshAttachmentViews();
                }
            }
        } else if (requestCode == REQUEST_SELECT_RESOURCE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    ArrayList<Resource> resources = bundle.getParcelableArrayList("selectedResource");
                    if (resources != null) {
                        addResources(resources);
                        refreshAttachmentViews();
                    }
                }
            }
        } else if (requestCode == REQUEST_SELECT_NOTE && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<Note> selNotelist = data.getParcelableArrayListExtra("listSelectedNote");
                ArrayList<NoteBook> selNBlist = data.getParcelableArrayListExtra("listSelectedNoteBook");
                if (selNotelist != null) {
                    addNotes(selNotelist);
                }
                if (selNBlist != null) {
                    addNoteBooks(selNBlist);
                }
                refreshAttachmentViews();
            }
        } else if (requestCode == REQUEST_RED_PACKET) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Attachment att = data.getParcelableExtra("attachment");
                addAttachment(att);
                refreshAttachmentViews();
            }
        } else if (requestCode == REQUEST_SELECT_GROUP && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<Group> groupList = data.getExtras().getParcelableArrayList("selectedGroups");
                if (groupList != null) {
                    addGroupAttachments((List<Group>) groupList);
                }
                refreshAttachmentViews();
            }
        } else if (requestCode == REQUEST_SELECT_CHAT_GROUP && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<ConversationInfo> personfiles = data.getParcelableArrayListExtra("selectedItems");
                if (personfiles != null) {
                    addChatAttachments((List<ConversationInfo>) personfiles);
                }
                refreshAttachmentViews();
            }
        }
        // An album result without the extra also ends here.
        if (selectedImgList == null || selectedImgList.isEmpty()) {
            return;
        }
        // Known paths reuse their NoteImage row. New paths get a row coded with a random UUID and
        // the file's extension. All images are then inserted at the cursor in one call, in the
        // order returned. For example, three picks of which one path is already known give three
        // images but two new rows.
        NoteImage[] tmpImgs = new NoteImage[selectedImgList.size()];
        for (int i = 0; i < selectedImgList.size(); i++) {
            String path = selectedImgList.get(i).getImagePath();
            NoteImage note_img = noteImageDao.getNoteImageByLocalPath(path);
            if (note_img == null) {
                note_img = new NoteImage();
                note_img.setLocalPath(path);
                note_img.setCode(UUID.randomUUID().toString()
                        + path.substring(path.lastIndexOf(".")));
                noteImageDao.insertNoteImage(note_img);
            }
            tmpImgs[i] = note_img;
        }
        contentView.insertImagesAtCursor(tmpImgs);
    }

    private void refreshCameraImage() {
        // run() is called directly, so the work happens on the calling thread, not a new one.
        new SaveImageThread(this).run();
    }

    private void addResources(ArrayList<Resource> list) {
        attachmentManager.addAttachments(list,
                new ResourceAttachmentProvider(this));
    }


    private void addNotes(ArrayList<Note> notes) {
        attachmentManager.setAttachments(notes,
                new NoteAttachmentProvider(this));
    }

    private void addNoteBooks(ArrayList<NoteBook> notes) {
        addNoteBookAttachments((List<NoteBook>) notes);

    }

    @Override
    public void onDestroy() {
        // Undoes the EventBus registration and the timer from onActivityCreated, and clears the
        // static cid shared by all instances.
        EventBus.getDefault().unregister(this);
        if (autoSaveTimer != null) {
            autoSaveTimer.cancel();
        }
        sNoteCid = null;
        super.onDestroy();
    }

    final int getRemainingImageCount() {
        // With 99999 allowed and 3 images in the content, 99996 remain. takePhoto and pickImages
        // refuse new images at 0 or below.
        return MAX_IMAGES - contentView.getContentItems().getNoteImages().size();
    }

    private void confirmDeleteNote() {
        // A note without a cid has never been committed, so there is nothing to delete. Otherwise
        // the deletion waits for the dialog's positive button.
        if (TextUtils.isEmpty(note.getCid())) {
            ToastUtils.showText(activity, "笔记还没有创建哦");
        } else {
            new ConfirmDialog(activity).setMessage("您确定要删除笔记？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new CancelClickListener(this))
                    .show();
        }
    }

    /**
     * After the local delete, a commit sync for the same cid is requested so the deletion reaches
     * the server. The editor is left as on exit, so onPause saves nothing back.
     */
    final void deleteNote() {
        isExiting = true;
        noteDao.markNoteDeleted(note);
        NoteSyncManager.getInstance(activity).requestSyncFor(
                "type_commit_note", note.getCid());
        closeActivity();
    }

    final void closeActivity() {
        // The timer is stopped before finishing, so no tick runs after the screen closes.
        stopAutoSave();
        activity.finish();
    }

    @Override
    protected void showBottomBar() {
        // Only a host with a home bottom bar is affected, and the change is posted 30 ms later.
        if (activity instanceof FragmentWithHomeBottomActivity) {
            handler.postDelayed(new ShowBottomBarRunnable(this), 30);
        }
    }

    @Override
    protected void hideBottomBar() {
        if (activity instanceof FragmentWithHomeBottomActivity) {
            handler.postDelayed(new HideBottomBarRunnable(this), 30);
        }
    }

    private void updateBottomVisibility() {
        // The fragment's own toolbar is the opposite of the host's: hidden while the host bottom
        // bar shows, shown otherwise.
        if (activity instanceof FragmentWithHomeBottomActivity) {
            if (((FragmentWithHomeBottomActivity) activity).isBottomShown()) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onTextEntered(CharSequence text) {
        return false;
    }

    @Override
    public void onSmileSelected(SmileUtils.Smile smile) {

    }

    @Override
    public void onSend() {

    }

    @Override
    public void onKeyAction(int whichKey) {
        // Keys are the string resource ids of the panel's entries. Vote, topic, preemptive answer
        // and select person have empty branches and do nothing, and unknown keys fall through as
        // well.
        if (whichKey == R.string.attach_take_pic) {
            takePhoto();
        } else if (whichKey == R.string.attach_picture) {
            pickImages();
        } else if (whichKey == R.string.attach_note) {
            addNoteAttachment();
        } else if (whichKey == R.string.attach_vote) {
        } else if (whichKey == R.string.attach_my) {
            addResourceAttachment();
        } else if (whichKey == R.string.attach_qa) {
            addQaAttachment();
        } else if (whichKey == R.string.attach_topic) {
        } else if (whichKey == R.string.attach_live) {
            addLiveAttachment();
        } else if (whichKey == R.string.attach_sign_in) {
            addSignInAttachment();
        } else if (whichKey == R.string.attach_preemptive_answer) {
        } else if (whichKey == R.string.attach_sel_person) {
        } else if (whichKey == R.string.attach_red_packet) {
            addRedPacket();
        } else if (whichKey == R.string.attach_group) {
            addGroupAttachment();
        } else if (whichKey == R.string.attach_chat_group) {
            addChatGroupAttachment();
        }
    }

    protected void addRedPacket() {
        // The note is saved first. Its cid and title go to the red packet screen with stype 4, the
        // same stype that sendRedPacketAttachments sends.
        saveNote();
        Intent intent = new Intent(activity, RedPacketFragment.class);
        RedPaperParam data = new RedPaperParam();
        data.setStype("4");
        data.setSid(note.getCid());
        data.setName(note.getTitle());
        intent.putExtra("attachs", data);
        intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_NOTE);
        startFragmentForResult(intent, REQUEST_RED_PACKET);
    }

    protected void addGroupAttachment() {
        // The result comes back under REQUEST_SELECT_GROUP and is appended by addGroupAttachments.
        Intent intent = new Intent(activity, GroupSelectorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 2721);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, REQUEST_SELECT_GROUP);
    }

    protected void addChatGroupAttachment() {
        Intent intent = new Intent(activity, SelectChatFragment.class);
        // Chat attachments of type 23 already on the note go in as the preselection, and the
        // result replaces them.
        ArrayList<ConversationInfo> list = attachmentManager.getAttachmentsOfType(ConversationInfo.class, 23);
        intent.putParcelableArrayListExtra("selectedItems", list);
        startFragmentForResult(intent, REQUEST_SELECT_CHAT_GROUP);
    }

    protected void addSignInAttachment() {
        // The page opens with method type 1 and the body from buildPostParams. The attachments
        // chosen there return as "attachmentList" under REQUEST_WEB_ATTACHMENT.
        WebViewerParams params = new WebViewerParams();
        String url = ApiUrls.produceSignView(activity, 5);
        params.setUrl(url);   //设置路径
        params.setMethodType(1);  //设置方法
        params.setUseClientTool(1);
        params.setPostParas(buildPostParams());
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_WEB_ATTACHMENT);
    }


    protected String buildPostParams() {
        // Returns data={"general":0}, or the empty string if building the JSON throws.
        String postParams = "";
        try {
            JSONObject params = new JSONObject();
            params.put("general", 0);
            postParams = "data=" + params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postParams;
    }

    protected void addResourceAttachment() {
        Intent intent = ResourceSelectorFragment.createIntent(getActivity(), ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal());
        // A null intent from the selector means nothing is started.
        if (intent != null) {
            startActivityForResult(intent, REQUEST_SELECT_RESOURCE);
        }
    }

    protected void addNoteAttachment() {
        Intent selectedNoteIntent = new Intent(activity, NoteListFragment.class);
        selectedNoteIntent.putExtra("choiceModel", true);
        // Notes of type 2 and notebooks of type 10 that are already attached go in as the current
        // selection, and the result replaces them.
        ArrayList<Note> list = attachmentManager.getAttachmentsOfType(Note.class, 2);
        ArrayList<NoteBook> selectedNoteBooks = attachmentManager.getAttachmentsOfType(NoteBook.class, 10);
        selectedNoteIntent.putParcelableArrayListExtra("listSelectedNote", list);
        selectedNoteIntent.putParcelableArrayListExtra("listSelectedNoteBook", selectedNoteBooks);
        startFragmentForResult(selectedNoteIntent, REQUEST_SELECT_NOTE);
    }

    protected void addLiveAttachment() {
        // The live attachment is loaded by LoadAttachmentsTask on taskExecutor rather than through
        // a picker screen.
        String url = ApiUrls.newLive(activity, 1);
        new LoadAttachmentsTask(this, url).executeOnExecutor(taskExecutor);
    }

    protected void addQaAttachment() {
        // Uses the same web viewer as sign-in but without post parameters; the result returns
        // under REQUEST_WEB_ATTACHMENT.
        WebViewerParams params = new WebViewerParams();
        String url = ApiUrls.preAddQuestionAlt(activity, 5);
        params.setUrl(url);
        params.setMethodType(1);
        params.setUseClientTool(1);
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_WEB_ATTACHMENT);
    }
}
