/*
 * Composes and publishes a homework post for classes: a title and body, local images, attachments
 * (notes, notebooks, resources, and homework, vote and qa items made in web pages), and a receiver
 * set kept in the static SelPersonInfo info. Launch extras and the "args" bundle seed the
 * receivers. A draft in the notice_info preferences restores text, images and receivers when it
 * belongs to the current user. Pickers are started for results, and onActivityResult replaces or
 * merges what they return into per-source lists, then rebuilds the attachment rows, image grid and
 * send button. Sending turns all of this into a PublishParams for a TopicUploadTask;
 * handlePublishedNotice forwards the published notice to the class chats and closes the screen,
 * while leaving unsent saves the draft.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.conversation.MessageForwardHelper;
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
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.PublishParams;
import com.elnoren.mobile.notify.TopicUploadTask;
import com.elnoren.mobile.notify.widget.AttachmentItemView;
import com.elnoren.mobile.notify.widget.VerifyPwdPopup;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.widget.WordWrapView;
import com.elnoren.util.AppPaths;
import com.fanzhou.task.JsonTask;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateHomeWorkActivity extends BaseActivity implements View.OnClickListener{
    
    /**
     * Request codes for the image sources; onActivityResult tells results apart by matching
     * requestCode against these values.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 0xFF21;
    private static final int REQUEST_CODE_ALBUM = 0xFF22;
    static final int REQUEST_CODE_IMAGE_PREVIEW = 0xFF23;

	/**
	 * Of these public codes, SELECT_CLAZZ, SELECT_NOTE, SELECT_RESOURCE, CREATE_HOMEWORK,
	 * CREATE_VOTE and CREATE_QA have branches in onActivityResult. openReceiverSelector starts its
	 * generic selector with SELECT_GROUP, which has no branch there.
	 */
	public static final int REQUEST_CODE_SELECT_INTEREST = 0xFF12;
	public static final int REQUEST_CODE_SELECT_GROUP = 0xFF13;
	public static final int REQUEST_CODE_SELECT_PERSON_NEW = 0xFF13;
    public static final int REQUEST_CODE_SELECT_CLAZZ = 0xFF14;
    public static final int REQUEST_CODE_SELECT_NOTE = 0xFF25;
    public static final int REQUEST_CODE_SELECT_RESOURCE = 0xFF27;
    public static final int REQUEST_CODE_CREATE_HOMEWORK = 0xFF32;
    public static final int REQUEST_CODE_CREATE_VOTE = 0xFF26;
    public static final int REQUEST_CODE_CREATE_QA = 0xFF28;

    /**
     * 班级发布
     */
    public static final int FROM_CLAZZ = 1;
    /**
     * Static, so it is shared by every instance and outlives this one until onDestroy sets it to
     * 0. TopicImageAdapter uses it as the grid size and saveDraft uses it as the number of paths
     * to write, and both index selectedImages with it, so it must never exceed
     * selectedImages.size(). Every path in this class that changes selectedImages also updates
     * this count.
     */
    public static int selectedImageCount = 0;
    /**
     * Receiver selection, also static. onCreate empties it or replaces it, restoreDraft and the
     * launch extras refill it, the send request and the receiver chips read it, and onDestroy
     * clears it.
     */
    public static SelPersonInfo info = new SelPersonInfo();
    private View rootView;
    private Button addButton;           //添加按钮
    public LinearLayout attachmentContainer;
    private EditText titleEdit;
    private EditText contentEdit;
    private View imgChooseTip;
    private View imgGridLayout;
    public GridView attachmentGrid;
    TopicGridView imageGridView;
    private TextView cancelView;
    private TextView sendView;
    private WordWrapView wordWrapView;
    private TopicUploadTask sendTask;
    private int sourceType;
    private Bundle argsBundle;
    private UserInfo userInfo;
    private SharedPreferences preferences;
    private Animation slideInAnim;
    private Animation slideOutAnim;
    View chooseMenuButtons;
    View loadingView;
    TextView loadingText;
    VerifyPwdPopup progressDialog;
    PopupWindow choosePopup;
    PopupWindow attachMenuPopup;
    private View attachMenuView;
    File photoFile;
    String photoFileName;
    List<ImageItem> selectedImages;
    View attachMenuLayout;
    private View chooseView;
    private LengthWatcher titleWatcher;
    private LengthWatcher contentWatcher;
    /**
     * While true, onClick ignores the cancel and send buttons, and onBackPressed cancels the
     * upload instead of leaving. setSending is the only method here that changes it.
     */
    private boolean sending = false;
    /**
     * toggleAttachMenu ignores a close request while this is true; chooseMenuAnimating plays the
     * same part for toggleChooseMenu.
     */
    boolean attachMenuAnimating = false;
    /**
     * Lets getView blank a recycled first cell once, then stays false for the rest of this
     * instance.
     */
    private boolean needClearFirstImage = true;
    boolean chooseMenuAnimating = false;
    /**
     * Default of 32; restoreDraft replaces it with the title_maxLen resource whenever the stored
     * draft belongs to the current user.
     */
    private int titleMaxLength = 32;
    /**
     * Sent to the album picker as "imgMaxSize" and compared in TopicImageAdapter.getCount.
     */
    private int maxImageCount = 9;
    /**
     * Created with the activity on the main thread, so the delayed runnables posted by
     * scheduleAttachAction and scheduleChooseMenuDismiss run on the UI thread.
     */
    private Handler handler = new Handler();
    private boolean canChangeReceiver = true;
	private String courseId;
	private int fromType;
	public static final int IMG_BORDER_GUIDE = 1;
	public static final int IMG_BORDER_NORMAL = 0;
	
	String homeworkId;
	/**
	 * One list per attachment source. collectAttachmentItems flattens them in the order notes,
	 * notebooks, resources, homework, vote, qa, and that order decides both the order of the rows
	 * and the order of the attachment JSON that is sent.
	 */
	ArrayList<Note> selectedNotes = new ArrayList<>();
    ArrayList<NoteBook> selectedNoteBooks = new ArrayList<>();
    ArrayList<Resource> selectedResources = new ArrayList<>();
    ArrayList<Attachment> homeworkAttachments = new ArrayList<>();
    ArrayList<Attachment> voteAttachments = new ArrayList<>();
    ArrayList<Attachment> qaAttachments = new ArrayList<>();
    long lastClickTime = 0L;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // info is static and may still hold a previous instance's receivers, so it is emptied
        // before anything is added to it.
        info.clear();
        rootView = getLayoutInflater().inflate(R.layout.activity_create_home_work, null);
        setContentView(rootView);
        progressDialog = new VerifyPwdPopup(this);
        preferences = getSharedPreferences("notice_info", MODE_PRIVATE);
        Intent intent = getIntent();
        SelPersonInfo selectPerson = (SelPersonInfo) intent.getParcelableExtra("selPersonInfo");
        ArrayList<ContactPersonInfo> selectClazz = intent.getParcelableArrayListExtra("selSubjectItems");
        canChangeReceiver = intent.getBooleanExtra("canChangeReceiver", true);
        if(selectPerson != null){
        	// A SelPersonInfo passed in replaces the shared object outright, so the clear above
        	// only takes effect when no such extra is given.
        	info = selectPerson;
        }
        if(selectClazz != null && !selectClazz.isEmpty()){
        	// The persons from "selSubjectItems" are added with the value 10 given to
        	// addPersonList; buildSendRequest later reads persons back with getPersonList(10).
        	info.addPersonList(selectClazz, 10);
        }
        sourceType = intent.getIntExtra(CommonConstants.EXTRA_SOURCE_TYPE, 0);
        argsBundle = intent.getBundleExtra("args");
        // restoreDraft compares this user's id with the stored draft, and saveDraft stores it, so
        // the draft is tied to the account.
        userInfo = AccountManager.getInstance(this).getCurrentUser();
        // The order matters. initViews must run first because restoreDraft writes into the edit
        // texts and image grid. updateSendState must follow restoreDraft, which creates
        // selectedImages. The two popups only need to exist before the user can tap.
        initViews();
        restoreDraft();
        updateSendState();
        initAttachMenu();
        initChooseMenu();
        if(argsBundle != null){
            // fromType defaults to 0 when "mFrom" is missing, which selects the generic receiver
            // selector and group ids (not bbs ids) when sending.
            fromType = argsBundle.getInt("mFrom");
            if(fromType == FROM_CLAZZ){
                ArrayList<Clazz> list_clazz = argsBundle.getParcelableArrayList("clazzList");
                // courseId feeds the tag and the silent msgShow/push flags in buildSendRequest,
                // and the URL opened by openFanYaPage.
                courseId = argsBundle.getString("courseid");
                // The launch classes are appended after any classes restoreDraft already read from
                // the draft.
                info.list_clazz.addAll(list_clazz);
            }
        }
        // Screens launched as SOURCE_WITHOUT_IMAGE hide the whole image area; every other source
        // type shows it.
        if(sourceType == CommonConstants.SOURCE_WITHOUT_IMAGE){
        	imgGridLayout.setVisibility(View.GONE);
        }else{
        	imgGridLayout.setVisibility(View.VISIBLE);
        }
        // When the caller fixes the receivers, the add button is hidden so openReceiverSelector
        // cannot be reached.
        if(!canChangeReceiver){
        	addButton.setVisibility(View.GONE);
        }
    }
    
    private void initViews() {
    	addButton = (Button) findViewById(R.id.btn_add);
        titleEdit = (EditText) findViewById(R.id.etTitle);
        contentEdit = (EditText) findViewById(R.id.etContent);
        cancelView = (TextView) findViewById(R.id.tvCanncel);
        sendView = (TextView) findViewById(R.id.tvSend);
        imageGridView = (TopicGridView) findViewById(R.id.imgGridView);
        imgChooseTip = findViewById(R.id.llImgChooseTip);
        imgGridLayout = findViewById(R.id.rlImgGridView);
        attachmentContainer = (LinearLayout) findViewById(R.id.ll_add_attachment);
        // The grid draws from selectedImages and selectedImageCount through TopicImageAdapter;
        // item clicks and long clicks go to listeners that are handed this activity.
        TopicImageAdapter adapter = new TopicImageAdapter(this);
        imageGridView.setAdpter(adapter);
        imageGridView.setOnItemClickListener(new GridItemClickListener(this));
        imageGridView.setOnItemLongClickListener(new GridItemLongClickListener(this));
        addButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        imgChooseTip.setOnClickListener(this);
        // The arguments 0 and 1 are the mode values for the title and content watchers. Each
        // watcher calls updateSendState only when its field turns empty or non-empty.
        titleWatcher = new LengthWatcher(0);
        contentWatcher = new LengthWatcher(1);
        titleEdit.addTextChangedListener(titleWatcher);
        contentEdit.addTextChangedListener(contentWatcher);
        loadingView = findViewById(R.id.loading_view);
        loadingText = (TextView) findViewById(R.id.tvLoading);
        // Both bottom menus share these two animation objects, which is why the toggles set the
        // out-animation listener again before each use.
        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        wordWrapView = (WordWrapView) findViewById(R.id.view_wordwrap);
        // Receiver chips are laid out by wordWrapView with no padding or text margin.
        wordWrapView.setPaddingHor(0);
        wordWrapView.setPaddingVertical(0);
        wordWrapView.setTextMargin(0);
    }
    
    // 在被长按的图片上方居中弹出删除按钮
    final void showDeletePopup(View anchor, int position) {
        // A new window is built on every long press. It is focusable, with a transparent
        // background, so a touch outside closes it.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pw_toolbar_1, null);
        LinearLayout itemsView = (LinearLayout) contentView.findViewById(R.id.llItems);
        int w = WindowManager.LayoutParams.WRAP_CONTENT;
        int h = WindowManager.LayoutParams.WRAP_CONTENT;
        final PopupWindow window = new PopupWindow(contentView, w, h, true);
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                android.R.color.transparent)));
        window.setOutsideTouchable(true);
        Button button = (Button) contentView.findViewById(R.id.btn);
        button.setText("删除");
        button.setOnClickListener(new RemoveImageClickListener(this, window, position));
        // The content is measured with UNSPECIFIED specs so its natural size is known before the
        // window is shown; the offsets below need that size.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        w = contentView.getMeasuredWidth();
        h = contentView.getMeasuredHeight();
        // Worked example: a 200x200 cell and an 80x40 popup give offsetX (200-80)/2 = 60 and a y
        // offset of -40-200 = -240. When the popup is at least as wide as the cell, offsetX stays
        // 0.
        int offsetX = 0;
        int gridWidth = anchor.getWidth();
        if (gridWidth > w) {
            offsetX = (gridWidth - w) / 2;
        }
        // showAsDropDown places the window below the anchor's bottom edge, so shifting it up by
        // its own height plus the anchor's height makes its bottom line up with the anchor's top.
        window.showAsDropDown(anchor, offsetX, -h - anchor.getHeight());
        // Registering with PopupManager lets the shared manager track this window with the other
        // popups of the app.
        PopupManager.getInstance().addPopup(window);
    }

	private boolean isTitleWide() {
        String title = titleEdit.getText().toString().trim();
        // Estimates the title's width as 17 per character plus 32 and compares it with the screen
        // width. A 20-character title gives 17*20+32 = 372, which counts as wide on a
        // 360-pixel-wide screen.
        int len = 17 * title.length() + 32;
        return len >= DensityUtils.getScreenWidth(this);
    }
    
    private void restoreDraft(){
        // A new list is created on every call, so selectedImages is never null after onCreate,
        // even when no draft is used.
        selectedImages = new ArrayList<ImageItem>();
        String savedUserId = preferences.getString("userId", "");
        String currentUserId = userInfo.getId();
        // A draft is used only when the stored "userId" equals the current user's id; otherwise
        // the else branch below discards it.
        if(savedUserId.equals(currentUserId)){
            // Only the topic and notice source types read text, images and receivers back. For
            // other source types with a matching user, the stored draft is left in place.
            if(sourceType == CommonConstants.SOURCE_TOPIC || sourceType == CommonConstants.SOURCE_NOTICE){
                String savedTitle = preferences.getString("topicTitle", "");
                String savedContent = preferences.getString("topicContent", "");
                String savedImages = preferences.getString("selectImg", "");
                
                // The Type from each token tells Gson the element class of the list, so it builds
                // Group, department, person and Clazz objects from the JSON.
                Type thisType = new GroupListTypeToken(CreateHomeWorkActivity.this).getType();
                String receiverGroup = preferences.getString("receiver_group", "");
                if(!TextUtils.isEmpty(receiverGroup)){
                    ArrayList<Group> list_group = new Gson().fromJson(receiverGroup, thisType);
                    if(list_group != null){
                        info.list_group.addAll(list_group);
                    }
                }
                thisType = new DeptListTypeToken(CreateHomeWorkActivity.this).getType();
                String receiverDept = preferences.getString("receiver_dept", "");
                if(!TextUtils.isEmpty(receiverDept)){
                    ArrayList<ContactsDepartmentInfo> list_dept = new Gson().fromJson(receiverDept, thisType);
                    if(list_dept != null){
                        info.list_dept.addAll(list_dept);
                    }
                }
                thisType = new PersonListTypeToken(CreateHomeWorkActivity.this).getType();
                String receiverContact = preferences.getString("receiver_contact", "");
                if(!TextUtils.isEmpty(receiverContact)){
                    ArrayList<ContactPersonInfo> list_person = new Gson().fromJson(receiverContact, thisType);
                    if(list_person != null){
                        // Persons go through addPersonList rather than a direct addAll; saveDraft
                        // writes them from info.list_person.
                        info.addPersonList(list_person);
                    }
                }
                thisType = new ClazzListTypeToken(CreateHomeWorkActivity.this).getType();
                String receiverClazz = preferences.getString("receiver_clazz", "");
                if(!TextUtils.isEmpty(receiverClazz)){
                    ArrayList<Clazz> list_clazz = new Gson().fromJson(receiverClazz, thisType);
                    if(list_clazz != null){
                        info.list_clazz.addAll(list_clazz);
                    }
                }
                // The draft is removed as soon as it has been read, so it is applied once.
                // saveDraft writes a new one when the user leaves without sending.
                clearDraft();
                if(savedTitle.length() > 0){
                    titleEdit.setText(savedTitle);
                    // Moves the caret to the end of the restored text.
                    titleEdit.setSelection(savedTitle.length());
                }
                if(savedContent.length() > 0){
                    contentEdit.setText(savedContent);
                    contentEdit.setSelection(savedContent.length());
                }
                if(savedImages.length() > 0){
                    // Paths were joined with ";" by saveDraft. The count is rebuilt from zero and
                    // only files that still exist are kept, so selectedImageCount ends equal to
                    // selectedImages.size(). For example "a.jpg;b.jpg" where b.jpg was deleted
                    // yields one image.
                    String [] arr = savedImages.split(";");
                    selectedImageCount = 0;
                    for(String s : arr){
                        ImageItem imageItem = new ImageItem();
                        imageItem.setImagePath(s);
                        File f = new File(s);
                        if(f.exists()){
                            selectedImages.add(imageItem);
                            selectedImageCount++;
                        }
                    }
                    imageGridView.refresh();
                }else{
                	// With no saved images, the tip that opens the attachment menu stays visible.
                	imgChooseTip.setVisibility(View.VISIBLE);
                }
            }else{
                imgChooseTip.setVisibility(View.VISIBLE);
            }
            titleMaxLength = getResources().getInteger(R.integer.title_maxLen);
        }else{
            // A draft left by another account is thrown away, so it cannot leak into this user's
            // post.
            clearDraft();
        }
    }
    
    public void initAttachMenu(){
        // A menu of attachment sources that slides up from the bottom; toggleAttachMenu shows and
        // hides it.
        attachMenuPopup = new PopupWindow(this);
        LayoutInflater inflater = getLayoutInflater();
        attachMenuView = inflater.inflate(R.layout.homework_popmenu, null);
        attachMenuLayout = attachMenuView.findViewById(R.id.rlmenu);
        attachmentGrid = (GridView)attachMenuView.findViewById(R.id.gvAddAttachment);
        OperationAdapter operationAdapter = new OperationAdapter();
        attachmentGrid.setAdapter(operationAdapter);
        // The item listener is given the adapter so it can read the tapped entry.
        attachmentGrid.setOnItemClickListener(new ActionMenuItemClickListener(this, operationAdapter));
        attachMenuPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        attachMenuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it, as PopupWindow needs a background for that on older Android versions.
        attachMenuPopup.setBackgroundDrawable(new BitmapDrawable());
        attachMenuPopup.setFocusable(true);
        attachMenuPopup.setOutsideTouchable(true);
        attachMenuPopup.setContentView(attachMenuView);
        // The close icon is routed through onClick to toggleAttachMenu(false).
        ImageView imgCancel = (ImageView)attachMenuView.findViewById(R.id.ivCancel);
        imgCancel.setOnClickListener(this);
    }
    
    public void initChooseMenu(){
        // The camera/album chooser, built once and shown by toggleChooseMenu.
        choosePopup = new PopupWindow(this);
        LayoutInflater inflater = getLayoutInflater();
        chooseView = inflater.inflate(R.layout.choosemenuview, null);
        chooseMenuButtons = chooseView.findViewById(R.id.menuBtns);
        choosePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        choosePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        choosePopup.setBackgroundDrawable(new BitmapDrawable());
        choosePopup.setFocusable(true);
        choosePopup.setOutsideTouchable(true);
        choosePopup.setContentView(chooseView);
        Button btnCamera = (Button) chooseView.findViewById(R.id.choose_camera);
        Button btnPick = (Button) chooseView.findViewById(R.id.choose_pick);
        Button btnCancel = (Button) chooseView.findViewById(R.id.choose_canncel);
        btnCamera.setOnClickListener(this);
        btnPick.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // A click listener on the button container makes it consume taps, so taps between the
        // buttons do not fall through to rlMain and close the menu. onClick has no branch for it,
        // so such taps do nothing.
        chooseMenuButtons.setOnClickListener(this);
        View empty = chooseView.findViewById(R.id.rlMain);
        // rlMain is the area around the buttons; onClick treats a tap there the same as cancel.
        empty.setOnClickListener(this);
    }
    
    final void updateSendState(){
        // Worked example: a blank title and body with one image sets enable to true at the next
        // check, but with no receivers the check against info.getSize() turns it back to false.
        boolean enable = titleEdit.getText().toString().trim().length() > 0
                || contentEdit.getText().toString().trim().length() > 0;
        if(!enable){
            // Counts images, homework attachments, notes, notebooks and resources as content; the
            // vote and qa lists are not part of this check.
            if((selectedImages != null && !selectedImages.isEmpty())
                    || !homeworkAttachments.isEmpty() || !selectedNotes.isEmpty()
                    || !selectedNoteBooks.isEmpty() || !selectedResources.isEmpty()){
                enable = true;
            }
        }
        // At least one receiver is always required, whatever content is present.
        enable = enable && info.getSize() > 0;
        if(!enable){
            sendView.setTextColor(getResources().getColor(R.color.gray_999999));
            sendView.setClickable(false);
            // While sending is disabled, the tip that opens the attachment menu is shown.
            imgChooseTip.setVisibility(View.VISIBLE);
        }else{
            sendView.setTextColor(getResources().getColor(R.color.blue_0099ff));
            sendView.setClickable(true);
        }
        if(selectedImageCount > 0){
        }else{
        }
    }

	//在发布作业页面点击发布时调用
    final void sendHomework() {
        // With no network, nothing is built or sent and the user gets a toast.
        if (!HttpUtils.isNetworkAvailable(this)) {
            ToastUtils.showNoNetworkToast(this);
            return;
        }
        // A new task is made for every send because an AsyncTask can be executed only once;
        // onBackPressed cancels the one held in sendTask.
        sendTask = new TopicUploadTask();
        sendTask.setCallback(new HomeWorkPublishCallback(this));
        // Null means no user is logged in; buildSendRequest has already shown a toast in that
        // case.
        PublishParams request = buildSendRequest();
        if(request != null){
        	 sendTask.execute(request);
        }
    }

    void loadNoticeById(int id) {
        // Builds the same URL as fetchNoticeById, but hands the response to PublishHomeWorkTask
        // instead of a JsonTask with CreateNoticeTask.
        String noticeUrl = ApiUrls.getNoticeUrl(CreateHomeWorkActivity.this, id, 1);
        new PublishHomeWorkTask(this, this, noticeUrl, NoticeInfo.class, null).execute();
    }

    final List<NameValuePair> buildPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("courseId", courseId));
        // Joins the class ids with commas and drops the last comma. For example, classes 11 and 12
        // give "11,12", and no classes give an empty string.
        StringBuilder clazzBuilder = new StringBuilder();
        for(Clazz c : info.list_clazz){
        	clazzBuilder.append(c.id).append(",");
        }
        if(clazzBuilder.length() > 0){
        	clazzBuilder.deleteCharAt(clazzBuilder.length() - 1);
        }
        params.add(new BasicNameValuePair("classIds", clazzBuilder.toString()));
        try {
        	// Each attachment becomes {"type":..,"id":..}, with homework entries first, then vote,
        	// then qa.
        	JSONArray attachArr = new JSONArray();
            for(Attachment att: homeworkAttachments){
            	JSONObject attachObj = new JSONObject();
            	attachObj.put("type", "homework");
            	attachObj.put("id", att.getId());
            	attachArr.put(attachObj);
            }
            for(Attachment att: voteAttachments){
            	JSONObject attachObj = new JSONObject();
            	attachObj.put("type", "vote");
            	attachObj.put("id", att.getId());
            	attachArr.put(attachObj);
            }
            for(Attachment att: qaAttachments){
            	JSONObject attachObj = new JSONObject();
            	attachObj.put("type", "qa");
            	attachObj.put("id", att.getId());
            	attachArr.put(attachObj);
            }
			params.add(new BasicNameValuePair("attachmentData", attachArr.toString()));
		} catch (JSONException e) {
			// If building the JSON fails, the list is returned without an "attachmentData" entry.
			e.printStackTrace();
		}
        return params;
    }
    
    private void fetchNoticeById(final int id) {
        String noticeUrl = ApiUrls.getNoticeUrl(CreateHomeWorkActivity.this, id, 1);
        // JsonTask loads the notice, parses it as NoticeInfo and passes it to CreateNoticeTask,
        // which is given this activity.
        new JsonTask<NoticeInfo>(this, noticeUrl, NoticeInfo.class,
                new CreateNoticeTask(this)).execute();
    }
    
    void shareNoticeAttachments(NoticeInfo notice){
    	// Builds forwardable attachments from the published notice; with nothing to forward, no
    	// chat receives anything.
    	List<Attachment> fwdAttachments = AttachmentBuilder.attachmentsFromNoticeForced(this, notice, true);
    	if(fwdAttachments == null || fwdAttachments.isEmpty()){
    		return;
    	}
    	for(Attachment attachment : fwdAttachments){
    		// Each attachment's notice is tagged "homework" before it is sent to the chats.
    		attachment.getAtt_notice().setTag("homework");
    	}
    	MessageForwardHelper forwardHelper = new MessageForwardHelper(getApplicationContext());
    	// Each selected class that has a chat id becomes a forward target; classes without one are
    	// skipped.
    	for(Clazz c: info.list_clazz){
        	String chatId = c.chatid;
        	if(!TextUtils.isEmpty(chatId)){
        		forwardHelper.addChatId(chatId);
        	}
        }
    	// The helper is built on the application context and the result goes to
    	// AttachmentForwardCallback.
    	forwardHelper.forward(fwdAttachments, new AttachmentForwardCallback(this));
    }

    void setSending(boolean isSending){
        this.sending = isSending;
    }

    private PublishParams buildSendRequest() {
        PublishParams params = null;
        String userId = null;
        String title = "";
        String content = "";
        String groupIds = "";
        String bbsIds = "";
        String receiverIds = "";
        String clazzIds ="";
        JSONArray deptArr = new JSONArray();
        JSONArray personArr = new JSONArray();
        // info.updateData(true) is called before the group, department and person lists are read,
        // and again before getList_person_all.
        info.updateData(true);
        for(Group c: info.list_group){
        	// The literal 1 is FROM_CLAZZ. In class mode a group contributes its bbs id; otherwise
        	// it contributes its group id, so only one of groupIds and bbsIds gets values.
        	if(fromType == 1){
        		bbsIds += c.getBbsid() + ",";
        	}else{
        		groupIds += c.getId() + ",";
        	}
        }
        try {
        	// Departments and persons are sent as JSON arrays of objects, not as id strings. A
        	// JSONException stops the loops and leaves the arrays partly filled.
        	for(ContactsDepartmentInfo d: info.list_dept){
        		JSONObject obj = new JSONObject();
        		obj.put("deptId", d.getId());
        		obj.put("deptName", d.getName());
        		deptArr.put(obj);
        	}
        	for(ContactPersonInfo p: info.getPersonList(10)){
        		JSONObject obj = new JSONObject();
        		obj.put("id", p.getUid());
        		obj.put("name", p.getName());
        		personArr.put(obj);
        	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        info.updateData(true);
        // Person ids are comma-joined from getList_person_all, separately from the person JSON
        // built from getPersonList(10).
        for(ContactPersonInfo p: info.getList_person_all()){
        	receiverIds += p.getUid() + ",";
        }
        for(Clazz c: info.list_clazz){
        	clazzIds += c.id + ",";
        }
        // Each list was built with a trailing comma, which is cut here. For example, groups 5 and
        // 6 give "5,6,", which becomes "5,6". Empty strings are left as they are.
        if(groupIds.length() > 0){
        	groupIds = groupIds.substring(0, groupIds.length() - 1);
        }
        if(bbsIds.length() > 0){
        	bbsIds = bbsIds.substring(0, bbsIds.length() - 1);
        }
        if(receiverIds.length() > 0){
        	receiverIds = receiverIds.substring(0, receiverIds.length() - 1);
        }
        if(clazzIds.length() > 0){
        	clazzIds = clazzIds.substring(0, clazzIds.length() - 1);
        }
        // Without a logged-in user no request is built; the toast is shown and sendHomework skips
        // the upload.
        if (userInfo != null) {
            userId = userInfo.getId();
            title = titleEdit.getText().toString().trim();
            content = contentEdit.getText().toString().trim();
            params = new PublishParams();
            // 传参数
            params.setUid(userInfo.getId());
            params.setUserIds(receiverIds);
            params.setCircleIds(groupIds);
            params.setBbsIds(bbsIds);
            params.setClazzIds(clazzIds);
            params.setTopicIds(personArr);
            params.setTitle(title);
            params.setContent(content);
            params.setDeptIds(deptArr);
            // Every request from this screen is sent with notice type "10", but a retry from the
            // password popup sends the password entered there, as the notice screen does.
            params.setPcode(homeworkId == null ? "10" : homeworkId);
			// For a course, the request is tagged with the course id and sent with message display
			// and push both set to "0".
			if (!TextUtils.isEmpty(courseId)) {
				params.setTag("homeworkCourseId" + courseId);
				params.setMsgShow("0");
				params.setPush("0");
			}
            // The attachments are serialized with Gson in collectAttachmentItems order. When there
            // are none, setAttachment is not called.
            List<AttachmentItem> attachmentItems = collectAttachmentItems();
            if(attachmentItems != null && !attachmentItems.isEmpty()){
            	List<Attachment> attachments = new ArrayList<>();
            	for(AttachmentItem item: attachmentItems){
            		attachments.add(item.attachment);
            	}
            	String attJson = new Gson().toJson(attachments);
            	params.setAttachment(attJson);
            }
            // Every path in selectedImages is uploaded, regardless of selectedImageCount.
            int count = selectedImages.size();
            String[] uriArr = new String[count];
            for(int i=0; i<count; ++i){
                uriArr[i] = selectedImages.get(i).getImagePath();
            }
            params.setFiles(uriArr);
        } else {
            ToastUtils.showText(this, "未登录");
            return null;
        }    
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so receivers changed by a picker, or by any code
        // that changes the static info while another screen is on top, appear as chips when this
        // screen returns.
        refreshReceivers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard so it does not stay up over the next screen.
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

    @Override
    public void onClick(View v) {
        if(v == cancelView){
            if(!sending){
                // Saves the draft first; onBackPressed then finds sending false, saves it again
                // and finishes.
                saveDraft();
                onBackPressed();
            }
        }else if(v == sendView){
          if(!sending){
                // The keyboard is hidden before sending so it does not cover the loading view.
                hideKeyboard();
                sendHomework();
            }
        }else if(v.getId() == R.id.choose_camera){
            openCamera();
            // The chooser is closed 210 ms after the action starts, through the handler, instead
            // of at once.
            scheduleChooseMenuDismiss();
        }else if(v.getId() == R.id.choose_pick){
            Intent intent = new Intent();
            intent.setClass(CreateHomeWorkActivity.this, AlbumActivity.class);
            // Passes the current selection and the limit. The album returns a complete new list,
            // which onActivityResult uses in place of the old one.
            intent.putExtra("selectedBmp", (Serializable) selectedImages);
            intent.putExtra("imgMaxSize", maxImageCount);
            startActivityForResult(intent, REQUEST_CODE_ALBUM);
            scheduleChooseMenuDismiss();
        }else if(v.getId() == R.id.choose_canncel
                || v.getId() == R.id.rlMain){
            // Closes with the slide-out animation. toggleChooseMenu ignores this while
            // chooseMenuAnimating is true.
            toggleChooseMenu(false);
        }else if(v.getId() == R.id.llImgChooseTip){
            hideKeyboard();
            // The image tip opens the attachment source menu, not the camera/album chooser.
            toggleAttachMenu(true);
        } else if(v == addButton){
        	// Only reachable when the add button is visible, which onCreate prevents when
        	// canChangeReceiver is false.
        	openReceiverSelector();
        } else if(v.getId() == R.id.ivCancel){
        	hideKeyboard();
            toggleAttachMenu(false);
        }
    }

    final void openNoteSelector() {
        Intent intent = new Intent(CreateHomeWorkActivity.this,
                NoteListFragment.class);
        intent.putExtra("choiceModel", true);
        // The current notes and notebooks are passed so the picker starts with them selected; its
        // result replaces both lists.
        intent.putParcelableArrayListExtra("listSelectedNote", selectedNotes);
        intent.putParcelableArrayListExtra("listSelectedNoteBook", selectedNoteBooks);
        startFragmentForResult(intent, REQUEST_CODE_SELECT_NOTE);
    }
    
    protected void openFanYaPage() {
        WebViewerParams params=new WebViewerParams();
    	// Opens the course's homework creation page for this courseId. Its "attachmentList" result
    	// comes back under REQUEST_CODE_CREATE_HOMEWORK and is merged by id.
    	params.setUseClientTool(2);
    	String url=ApiUrls.getCreateHomeworkUrl(courseId);
    	params.setUrl(url);
        Intent intent = new Intent(this,FanYaWebAppActivity.class);
        intent.putExtra("webViewerParams", params);
		startActivityForResult(intent, REQUEST_CODE_CREATE_HOMEWORK);
    }

    protected void openResourceSelector(){
        Intent intent = ResourceSelectorFragment.createIntent(CreateHomeWorkActivity.this,
                ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal());
        // createIntent may return null, in which case nothing is opened.
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_SELECT_RESOURCE);
        }
    }
    private void openReceiverSelector() {
    	// In class mode the class selector gets the current classes and the persons from
    	// getPersonList(7), and its result is applied in onActivityResult. Otherwise the generic
    	// selector is started with no extras.
    	if(fromType ==  FROM_CLAZZ){
    		Intent intent = new Intent(this, SelClazzReceiverActivity.class);
    		intent.putExtra(CommonConstants.EXTRA_SOURCE_TYPE, CommonConstants.SOURCE_CLAZZ_HOMEWORK);
            intent.putExtra("selectedClazzItems", info.list_clazz);
    		intent.putParcelableArrayListExtra("selectedItems",info.getPersonList(7));
    		startActivityForResult(intent, REQUEST_CODE_SELECT_CLAZZ);
    	} else {
    		Intent intent = new Intent(CreateHomeWorkActivity.this,SelReceiverActivity.class);
    		startActivityForResult(intent,REQUEST_CODE_SELECT_GROUP);
    	}
	}
    
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus, since there is then no window token to pass.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * A single "删除" button in a popup above the long-pressed image; it removes that image.
     */
    final void showDeleteMenu(View view, int position) {
        View popup = getLayoutInflater().inflate(R.layout.pw_toolbar_1, null);
        // The window is focusable and outside-touchable, so a touch elsewhere closes it.
        PopupWindow popWin = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setBackgroundDrawable(new BitmapDrawable());
        popWin.setOutsideTouchable(true);
        Button btnDel = (Button) popup.findViewById(R.id.btn);
        btnDel.setText("删除");
        btnDel.setOnClickListener(new RemoveImageClickListener(this, popWin, position));
        popup.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Math.max clamps the x offset to 0 when the popup is wider than the cell. For example, a
        // 100-wide cell and a 140-wide popup give max(0,-20) = 0. The y offset lifts the popup
        // above the cell, as in showDeletePopup.
        popWin.showAsDropDown(view, Math.max(0, (view.getWidth() - popup.getMeasuredWidth()) / 2),
                -popup.getMeasuredHeight() - view.getHeight());
        PopupManager.getInstance().register(popWin);
    }

    /**
     * The published homework is forwarded to the chats of its classes, in the background, and
     * the screen closes.
     */
    final void finishCreate(NoticeInfo notice) {
        // Delegates the whole finish sequence to handlePublishedNotice.
        handlePublishedNotice(notice);
    }

    final void handlePublishedNotice(NoticeInfo notice) {
        // Forwarding reads info.list_clazz, so it runs before finish; onDestroy later clears info.
        shareNoticeAttachments(notice);
        ToastUtils.showText(this, "发布成功");
        // The flag is reset before finish so that onBackPressed and onClick behave normally if
        // anything reaches them during teardown.
        setSending(false);
        finish();
    }

    private void scheduleAttachAction(){
        // AttachActionRunnable is given this activity and runs on the main thread 210 ms later.
        handler.postDelayed(new AttachActionRunnable(this), 210);
    }
    
    private void scheduleChooseMenuDismiss(){
        handler.postDelayed(new ChooseMenuDismissRunnable(this), 210);
    }
    
    void toggleAttachMenu(boolean show){
        // Shown only when it is not already showing. It is anchored to the bottom of the root view
        // and registered with PopupManager, and its inner layout slides in.
        if(show && !attachMenuPopup.isShowing()) {
            attachMenuPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            PopupManager.getInstance().addPopup(attachMenuPopup);
            attachMenuLayout.startAnimation(slideInAnim);
        } else if(!show && attachMenuPopup.isShowing() && !attachMenuAnimating){
            // slideOutAnim is shared with the chooser, so the listener for this menu is set again
            // right before each use; a listener left from the other menu would act on the wrong
            // popup.
            slideOutAnim.setAnimationListener(new AttachMenuCloseListener(this));
            attachMenuLayout.startAnimation(slideOutAnim);
        }
    }
    
    void toggleChooseMenu(boolean show){
        // Same show and close rules as toggleAttachMenu, applied to the camera/album chooser.
        if(show && !choosePopup.isShowing()) {
            choosePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            PopupManager.getInstance().addPopup(choosePopup);
            chooseMenuButtons.startAnimation(slideInAnim);
        } else if(!show && choosePopup.isShowing() && !chooseMenuAnimating){
            slideOutAnim.setAnimationListener(new ChooseMenuCloseListener(this));
            chooseMenuButtons.startAnimation(slideOutAnim);
        }
    }

    private void openCamera() {
        // 判断SDCard是否可用
        boolean hasSDCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // The photo goes to external storage, so when it is not mounted the user gets a toast and
        // no camera is opened.
        if (!hasSDCard) {
        	ToastUtils.showTextRes(this, R.string.msg_no_sdcard);
            return;
        }
        // The topicimg folder under AppPaths.rootDir is created on demand; mkdirs also makes any
        // missing parents.
        File tempDir = new File(AppPaths.rootDir + "/topicimg/");
        if(!tempDir.exists()){
            tempDir.mkdirs();
        }
        String action = MediaStore.ACTION_IMAGE_CAPTURE;
        Intent cameraIntent = new Intent(action);
        SimpleDateFormat dateFormater2 = new SimpleDateFormat("yyyyMMdd HHmmss");
        // The file name comes from the current time, down to the second, with a ".jpg" extension.
        photoFileName = dateFormater2.format(new Date()) + ".jpg";
        photoFile = new File(tempDir, photoFileName); 
        Uri uri = Uri.fromFile(photoFile);
        cameraIntent.putExtra("orientation", 0);
        // With EXTRA_OUTPUT the camera writes the full image to photoFile and may return no data
        // intent, so onActivityResult reads the path from photoFile.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PHOTO);
    }

    @Override
    public void onBackPressed() {
        // During an upload, back cancels the task, hides the loading view and keeps the screen
        // open, with no draft saved.
        if(sending){
            cancelTask(sendTask);
            loadingView.setVisibility(View.GONE);
            setSending(false);
            return;
        }
        saveDraft();
        finish();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The camera app can cause this activity to be recreated, which loses fields. photoFile is
        // then restored from the saved state, but only when this instance has none of its own.
        if(photoFile == null){
            photoFile = (File)savedInstanceState.getSerializable("mTakePhoto");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity still knows where the camera wrote the photo.
        outState.putSerializable("mTakePhoto", photoFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean shouldRefresh = false;
        if(requestCode == REQUEST_CODE_TAKE_PHOTO){
            if(resultCode == RESULT_OK){
                ImageItem imgItem = new ImageItem();
                // The photo is added from photoFile's path. The count is raised after the grid
                // refresh thread starts, and the grid is refreshed again at the end once
                // shouldRefresh is set.
                imgItem.setImagePath(photoFile.getPath());
                selectedImages.add(imgItem);
                updateSendState();
                refreshImageGrid();
                selectedImageCount++;
                shouldRefresh = true;
            }
        }else if(requestCode == REQUEST_CODE_ALBUM){
            if(resultCode == RESULT_OK){
                // The album and preview return the whole selection, which replaces the list; the
                // count is reset to its size so the grid and draft stay in step with it.
                selectedImages = (List<ImageItem>) data.getSerializableExtra("selectedBmp");
                updateSendState();
                selectedImageCount = selectedImages.size();
                shouldRefresh = true;
            }
        }else if(requestCode == REQUEST_CODE_IMAGE_PREVIEW){
            if(resultCode == RESULT_OK){
                selectedImages = (List<ImageItem>) data.getSerializableExtra("selectedBmp");
                updateSendState();
                selectedImageCount = selectedImages.size();
                shouldRefresh = true;
            }
        }else if(requestCode == REQUEST_CODE_SELECT_CLAZZ && data != null){
			if (resultCode == RESULT_OK) {
				ArrayList<ContactPersonInfo> persons = data.getParcelableArrayListExtra("selectedItems");
				ArrayList<Clazz> selectedClazzes = data.getParcelableArrayListExtra("selectedClazzItems");
				// Each list is replaced only when it was returned. The chips are redrawn by
				// refreshReceivers in onResume, which runs after this method.
				if (selectedClazzes != null) {
					info.list_clazz.clear();
					info.list_clazz.addAll(selectedClazzes);
				}
				if (persons != null) {
					// Persons are stored with the value 7, matching getPersonList(7) in
					// openReceiverSelector.
					info.setPersonList(persons, 7);
				}
			}
		}else if(requestCode == REQUEST_CODE_SELECT_NOTE && data != null){
		    if (resultCode == RESULT_OK) {
		        ArrayList<Note> list_note = data
                        .getParcelableArrayListExtra("listSelectedNote");
		        ArrayList<NoteBook> list_noteBook = data.getParcelableArrayListExtra("listSelectedNoteBook");
                // Notes and notebooks are replaced, not merged; a null list leaves the old
                // selection in place.
                if(list_note != null){
                    selectedNotes.clear();
                    selectedNotes.addAll(list_note);
                }
                if(list_noteBook != null){
                    selectedNoteBooks.clear();
                    selectedNoteBooks.addAll(list_noteBook);
                }
                refreshAttachmentViews();
            }
        }else if(requestCode == REQUEST_CODE_SELECT_RESOURCE && data != null){
            Bundle bundle = data.getBundleExtra("data");
            if (bundle != null) {
                ArrayList<Resource> resourcelist = bundle
                        .getParcelableArrayList("selectedResource");
                if (resourcelist != null) {
                    // Resources are merged, not replaced: a returned resource with the same
                    // content as a held one takes its place.
                    mergeResources(resourcelist);
                    refreshAttachmentViews();
                }
            }
        }else if(requestCode == REQUEST_CODE_CREATE_HOMEWORK && data != null){
			ArrayList<Attachment> atts = data.getParcelableArrayListExtra("attachmentList");
			if(atts != null){
				// Homework, vote and qa results each come back as "attachmentList" and are merged
				// into their own list by id.
				mergeHomeworkAttachments(atts);
				refreshAttachmentViews();
			}
		} else if(requestCode == REQUEST_CODE_CREATE_VOTE && data != null){
			ArrayList<Attachment> atts = data.getParcelableArrayListExtra("attachmentList");
			if(atts != null){
				mergeVoteAttachments(atts);
				refreshAttachmentViews();
			}
		} else if(requestCode == REQUEST_CODE_CREATE_QA && data != null){
			ArrayList<Attachment> atts = data.getParcelableArrayListExtra("attachmentList");
			if(atts != null){
				mergeQaAttachments(atts);
				refreshAttachmentViews();
			}
		}
        // Set only by the three image branches. updateSendState runs again here after the grid
        // refresh.
        if(shouldRefresh){
            imageGridView.refresh();
            updateSendState();
        }
    }
    
    private void mergeResources(ArrayList<Resource> list_resource){
        // Walks backwards so removing index i does not shift the entries not yet visited. Worked
        // example: held [A,B] and incoming [B2,C], where B and B2 have equal content, give [A]
        // after the loop and [A,B2,C] after addAll. Duplicates within the incoming list are kept.
        for(int i=selectedResources.size() - 1; i >= 0; i--){
            Resource item = selectedResources.get(i);
            for(Resource res: list_resource){
                if(item.getContent().equals(res.getContent())){
                    selectedResources.remove(i);
                    break;
                }
            }
        }
        selectedResources.addAll(list_resource);
    }
    
    private void mergeHomeworkAttachments(ArrayList<Attachment> list_attachment){
        // Same replace-then-append rule as mergeResources, but matched by getId(). For example,
        // held [h1,h2] and incoming [h2'] give [h1,h2'].
        for(int i=homeworkAttachments.size() - 1; i >= 0; i--){
            Attachment item = homeworkAttachments.get(i);
            for(Attachment att: list_attachment){
                if(item.getId().equals(att.getId())){
                	homeworkAttachments.remove(i);
                    break;
                }
            }
        }
        homeworkAttachments.addAll(list_attachment);
    }
    
    private void mergeVoteAttachments(ArrayList<Attachment> list_attachment){
        // Vote attachments follow the same id-based merge as homework attachments.
        for(int i=voteAttachments.size() - 1; i >= 0; i--){
            Attachment item = voteAttachments.get(i);
            for(Attachment att: list_attachment){
                if(item.getId().equals(att.getId())){
                	voteAttachments.remove(i);
                    break;
                }
            }
        }
        voteAttachments.addAll(list_attachment);
    }
    
    private void mergeQaAttachments(ArrayList<Attachment> list_attachment){
        // Qa attachments follow the same id-based merge as homework attachments.
        for(int i=qaAttachments.size() - 1; i >= 0; i--){
            Attachment item = qaAttachments.get(i);
            for(Attachment att: list_attachment){
                if(item.getId().equals(att.getId())){
                	qaAttachments.remove(i);
                    break;
                }
            }
        }
        qaAttachments.addAll(list_attachment);
    }
    
    /**
     * One row in the attachment list. attachment is what is shown and sent; the builders fill
     * exactly one of the other fields with the source it came from, and that item is handed to
     * RemoveHomeWorkItemListener.
     */
    class AttachmentItem{
        public Attachment attachment;
        public Note note;
        public NoteBook noteBook;
        public Resource resource;
        public Attachment homeworkAttachment;
        public Attachment voteAttachment;
        public Attachment qaAttachment;
    }
    
    final void refreshAttachmentViews(){
        // All rows are rebuilt from the source lists on every change, rather than updated in
        // place.
        List<AttachmentItem> items = collectAttachmentItems();
        attachmentContainer.removeAllViews();
        for(AttachmentItem item: items){
            View view = createAttachmentView(item);
            attachmentContainer.addView(view);
        }
    }
    
    private ArrayList<AttachmentItem> collectAttachmentItems(){
        // The same flattening feeds both the rows on screen and the attachment JSON in
        // buildSendRequest, so both follow the same order.
        ArrayList<AttachmentItem> list = new ArrayList();
        list.addAll(noteItems());
        list.addAll(noteBookItems());
        list.addAll(resourceItems());
        list.addAll(homeworkItems());
        list.addAll(voteItems());
        list.addAll(qaItems());
        return list;
    }
    
    private ArrayList<AttachmentItem> noteItems(){
        ArrayList<AttachmentItem> list = new ArrayList();
        for(Note note: selectedNotes){
            // One note can yield several attachments, and each becomes its own row pointing back
            // to the same note. A null result adds nothing.
            List<Attachment> attachments = AttachmentBuilder
                    .attachmentsFromNoteForced(this, note, true);
            if(attachments != null){
                for(Attachment a: attachments){
                    AttachmentItem item = new AttachmentItem();
                    item.attachment = a;
                    item.note = note;
                    list.add(item);
                }
            }
        }
        return list;
    }
    
    private ArrayList<AttachmentItem> noteBookItems(){
        ArrayList<AttachmentItem> list = new ArrayList();
        for(NoteBook noteBook: selectedNoteBooks){
            // Notebooks are expanded the same way, with each row pointing back to its notebook.
            List<Attachment> attachments = AttachmentBuilder
                    .attachmentsFromNoteBook(this, noteBook);
            if(attachments != null){
                for(Attachment a: attachments){
                    AttachmentItem item = new AttachmentItem();
                    item.attachment = a;
                    item.noteBook = noteBook;
                    list.add(item);
                }
            }
        }
        return list;
    }
    
    private ArrayList<AttachmentItem> resourceItems(){
        ArrayList<AttachmentItem> list = new ArrayList();
        for(Resource r: selectedResources){
            // Resources are expanded the same way, with each row pointing back to its resource.
            List<Attachment> attachments = AttachmentBuilder
                    .attachmentsFromResource(this, r);
            if(attachments != null){
                for(Attachment a: attachments){
                    AttachmentItem item = new AttachmentItem();
                    item.attachment = a;
                    item.resource = r;
                    list.add(item);
                }
            }
        }
        return list;
    }
    
    private ArrayList<AttachmentItem> homeworkItems(){
        ArrayList<AttachmentItem> list = new ArrayList();
        // Homework attachments come back ready-made from the web page, so each one maps straight
        // to one row.
        for(Attachment a: homeworkAttachments){
            AttachmentItem item = new AttachmentItem();
            item.attachment = a;
            item.homeworkAttachment = a;
            list.add(item);
        }
        return list;
    }
    
    private ArrayList<AttachmentItem> voteItems(){
        ArrayList<AttachmentItem> list = new ArrayList();
        for(Attachment a: voteAttachments){
            AttachmentItem item = new AttachmentItem();
            item.attachment = a;
            item.voteAttachment = a;
            list.add(item);
        }
        return list;
    }
    
    private ArrayList<AttachmentItem> qaItems(){
        ArrayList<AttachmentItem> list = new ArrayList();
        for(Attachment a: qaAttachments){
            AttachmentItem item = new AttachmentItem();
            item.attachment = a;
            item.qaAttachment = a;
            list.add(item);
        }
        return list;
    }
    
    private AttachmentItemView createAttachmentView(AttachmentItem item){
        AttachmentItemView itemView = new AttachmentItemView(this);
        itemView.setAttachment(item.attachment, false);
        // For course attachments the inner action view is hidden, so the row offers only the
        // delete button added below.
        if(itemView.attachmentView.innerView instanceof ChatCourseAttachmentView){
            ((ChatCourseAttachmentView)(itemView.attachmentView.innerView)).actionView
                    .setVisibility(View.GONE);
        }
        itemView.deleteButton.setVisibility(View.VISIBLE);
        // The delete button gets the whole item, so the listener can see which source field is
        // set.
        itemView.deleteButton.setOnClickListener(new RemoveHomeWorkItemListener(this, item));
        return itemView;
    }

    private void refreshImageGrid(){
        // MediaScanThread is started on its own thread and given this activity.
        MediaScanThread thread = new MediaScanThread(this);
        thread.start();
    }
    
    private void cancelTask(AsyncTask task){
        // Nothing happens for a null or already cancelled task. An upload has its request aborted
        // and its callback detached first, so no publish callback reaches this screen after the
        // cancel.
        if(task != null && !task.isCancelled()){
            if(task instanceof TopicUploadTask){
                TopicUploadTask uploader = (TopicUploadTask)task;
                uploader.abortRequest();
                uploader.setCallback(null);
            }
            // cancel(true) also interrupts the worker thread if it is running.
            task.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static count and receiver set are reset so the next instance starts empty.
        selectedImageCount = 0;
        this.selectedImages.clear();
        info.clear();
    }
    
    /**
     * Feeds TopicGridView from selectedImages, using getCount and getView with a reused holder.
     */
    public class TopicImageAdapter implements TopicGridView.GridAdapter {
        
        LayoutInflater inflater;
        private ImageLoader imageLoader;
        private DisplayImageOptions displayOptions;
        
        public TopicImageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance();
            initDisplayOptions();
        }
        
        private void initDisplayOptions() {
            // Thumbnails are decoded at exactly the target size in RGB_565, which takes 2 bytes
            // per pixel instead of 4 for ARGB_8888, and are not kept in the memory or disk cache.
            displayOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(false).cacheOnDisk(false)
                    .build();
        }

        @Override
        public int getCount() {
            // Both branches yield selectedImageCount, so the grid size is the shared counter.
            // getView indexes selectedImages by position, so the counter must not exceed that
            // list's size.
            return selectedImageCount == maxImageCount ? maxImageCount : selectedImageCount;
        }

        @Override
        public View getView(View contentView, int position) {
            ImageViewHolder holder = null;
            if (contentView == null) {
                holder = new ImageViewHolder();
                contentView = inflater.inflate(R.layout.item_topicimg_grid, null, false);
                holder.thumbnail = (ImageView) contentView.findViewById(R.id.item_grid_image);
                contentView.setTag(holder);
            } else {
                holder = (ImageViewHolder) contentView.getTag();
                // A recycled view reused for the first cell has its old bitmap cleared once,
                // before the new one loads.
                if(needClearFirstImage && position == 0){
                    holder.thumbnail.setImageBitmap(null);
                    needClearFirstImage = false;
                }
            }
            // The thumbnail path is used only when it is set and the file exists; otherwise the
            // full image path is shown.
            String thumbnailPath = selectedImages.get(position).getThumbnailPath();
            if (EmptyUtils.isEmpty(thumbnailPath)) {
                thumbnailPath = selectedImages.get(position).getImagePath();
            }else{
                File file = new File(thumbnailPath);
                if(!file.exists()){
                    thumbnailPath = selectedImages.get(position).getImagePath();
                }
            }
            thumbnailPath = "file://" + thumbnailPath;
            imageLoader.displayImage(thumbnailPath, holder.thumbnail, displayOptions);
            holder.thumbnail.setBackgroundResource(R.drawable.ic_topic_image_border);
            return contentView;
        }
        
        public class ImageViewHolder {
            public ImageView thumbnail;
        }
        
    }
    
    protected void openVoteWebPicker() {
        WebViewerParams params=new WebViewerParams();
    	// Opens the vote page with the post data from buildPostData; its "attachmentList" comes
    	// back under REQUEST_CODE_CREATE_VOTE.
    	params.setUrl(ApiUrls.getVoteUrl(this, 3));
    	params.setMethodType(1);
    	params.setUseClientTool(2);
    	String postData = buildPostData();
    	params.setPostParas(postData);
        Intent intent = new Intent(this,FanYaWebAppActivity.class);
        intent.putExtra("webViewerParams", params);
		startActivityForResult(intent, REQUEST_CODE_CREATE_VOTE);
    }
    
    protected void openQaWebPicker() {
        WebViewerParams params=new WebViewerParams();
    	// Opens the qa page in the same way as the vote page; the result comes back under
    	// REQUEST_CODE_CREATE_QA.
    	params.setUrl(ApiUrls.getQaUrl(this, 3));
    	params.setMethodType(1);
    	String postData = buildPostData();
    	params.setPostParas(postData);
    	params.setUseClientTool(2);
        Intent intent = new Intent(this,FanYaWebAppActivity.class);
        intent.putExtra("webViewerParams", params);
		startActivityForResult(intent, REQUEST_CODE_CREATE_QA);
    }
    
    protected String buildPostData(){
    	String ret = "";
    	try {
    		JSONObject dataObj = new JSONObject();
    		dataObj.put("general", 0);
			// Produces the form body data={"general":0}. If building the JSON fails, an empty
			// string is returned.
			ret = "data=" + dataObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return ret;
    }

    private void saveDraft() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        String imgStr = "";
        // Joins the first selectedImageCount paths with ";", with no separator after the last one.
        // For example, three images give "a;b;c" and none give "". restoreDraft splits this string
        // the same way.
        for(int i=0; i<selectedImageCount; ++i){
            if(i == selectedImageCount - 1){
                imgStr += selectedImages.get(i).getImagePath();
                break;
            }
            imgStr += selectedImages.get(i).getImagePath() + ";";
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("topicTitle", title);
        editor.putString("topicContent", content);
        editor.putString("selectImg", imgStr);
        // The user id is stored with the draft so restoreDraft only applies it to the same
        // account.
        editor.putString("userId", userInfo.getId());
        // Each receiver list is written only when it is non-empty. Keys from an earlier save are
        // not removed here; restoreDraft clears them when it reads or discards a draft.
        if(!info.list_group.isEmpty()){
            editor.putString("receiver_group", new Gson().toJson(info.list_group));
        }
        if(!info.list_dept.isEmpty()){
            editor.putString("receiver_dept", new Gson().toJson(info.list_dept));
        }
        if(!info.list_person.isEmpty()){
            editor.putString("receiver_contact", new Gson().toJson(info.list_person));
        }
        if(!info.list_clazz.isEmpty()){
        	editor.putString("receiver_clazz", new Gson().toJson(info.list_clazz));
        }
        // commit writes synchronously, so the draft is stored before finish runs.
        editor.commit();
    }

    final void clearDraft(){
        // Removes every key saveDraft writes, plus several other receiver and attachment keys kept
        // in the same preferences file.
        SharedPreferences.Editor editor = preferences.edit();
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
        editor.remove("receiver_group_person");
        editor.commit();
    }
    
    private View createReceiverView(Group group, ContactsDepartmentInfo dept, Clazz clazz, ContactPersonInfo person) {
        View view = this.getLayoutInflater().inflate(R.layout.item_receiver, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        // Only the first non-null argument names the chip, checked in the order group, person,
        // department, class; callers pass exactly one.
        if(group != null) {
            tvName.setText(group.getName());
        } else if(person != null) {
            tvName.setText(person.getShowName());
        } else if(dept != null) {
            tvName.setText(dept.getName());
        }else if(clazz!=null) {
        	tvName.setText(clazz.name);
        }
        // The delete icon's listener gets all four arguments, so it can tell which receiver this
        // chip stands for.
        view.findViewById(R.id.ivDelete).setOnClickListener(new RemoveRecipientListener(
                CreateHomeWorkActivity.this, group, person, dept,clazz));
        return view;
    }
    
    final void refreshReceivers(){
        // The chips are rebuilt from scratch, in the order groups, departments, persons, classes.
        wordWrapView.removeAllViews();
        for(Group group: info.list_group){
            wordWrapView.addView(createReceiverView(group, null, null,null));
        }
        for(ContactsDepartmentInfo dept: info.list_dept){
            wordWrapView.addView(createReceiverView(null, dept, null,null));
        }
        for(ContactPersonInfo person: info.list_person){
            wordWrapView.addView(createReceiverView(null, null, null,person));
        }
        for(Clazz clazz: info.list_clazz){
            wordWrapView.addView(createReceiverView(null, null, clazz,null));
        } 
        wordWrapView.requestLayout();
        addButton.setBackgroundResource(R.drawable.add_contact);
        addButton.setText("");
        // The receiver count is part of the send rule, so the send button is re-evaluated after
        // every rebuild.
        updateSendState();
    }
    
    private class LengthWatcher implements TextWatcher{
        /**
         * Holds the trimmed length from just before the edit, so afterTextChanged can tell whether
         * the field crossed between empty and non-empty.
         */
        int lastLength = 0;
        private int mode;
        
        public LengthWatcher(int mode){
            this.mode = mode;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastLength = s.toString().trim().length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }

        @Override
        public void afterTextChanged(Editable s) {
            int curLen = s.toString().trim().length();
            boolean changeSendState = false;
            // Only a change across empty calls updateSendState. Typing "a" into an empty field (0
            // to 1) or deleting the last character (1 to 0) triggers it, while "a" to "ab" does
            // not. Spaces alone count as empty because of the trim.
            if(lastLength == 0 && curLen > 0){
                changeSendState = true;
            }else if(lastLength > 0 && curLen == 0){
                changeSendState = true;
            }
            if(changeSendState){
                updateSendState();
            }
        }
        
        /**
         * Counts characters 1 through 126 as half a unit and every other character as one, then
         * rounds. For example "ab中" gives 0.5+0.5+1 = 2, and "a中" gives 1.5, which rounds to 2.
         */
        private int visualLength(CharSequence text){
            double len = 0;
            char ch;
            for(int i=0; i<text.length(); ++i){
                ch = text.charAt(i);
                if(ch > 0 && ch < 127){
                    len += 0.5;
                }else{
                    len += 1;
                }
            }
            return (int) Math.round(len);
        }
        
    }
    
    class OperationAdapter extends BaseAdapter{
    	/**
    	 * The labels are shown in this order, and getView picks each icon by matching the label
    	 * text.
    	 */
    	String[] items = new String[]{"图片","收藏","笔记","问卷","作业"};
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated only when there is no view to reuse; the icon and label are
				// set again on every call.
				convertView = getLayoutInflater().inflate(R.layout.view_homework_add_item, null);
			}
			ImageView imageViewItem = (ImageView) convertView.findViewById(R.id.iv_operation_item);
			TextView textViewItem = (TextView) convertView.findViewById(R.id.tv_operation_item);
			String item = items[position];
			textViewItem.setText(item);
			// Icons are chosen by label text, so changing a label in items also requires changing
			// its branch here.
			if (item.equals("图片")) {
				imageViewItem.setBackgroundResource(R.drawable.homework_pic);
			}else if (item.equals("收藏")) {
				imageViewItem.setBackgroundResource(R.drawable.homework_store);
			} else if (item.equals("笔记")) {
				imageViewItem.setBackgroundResource(R.drawable.homework_note);
			} else if (item.equals("作业")) {
				imageViewItem.setBackgroundResource(R.drawable.homework_homework);
			} else if (item.equals("投票")){
				imageViewItem.setBackgroundResource(R.drawable.homework_vote);
			} else if (item.equals("问卷")) {
				imageViewItem.setBackgroundResource(R.drawable.homework_answer);
			}
			return convertView;
		}
    }
}
