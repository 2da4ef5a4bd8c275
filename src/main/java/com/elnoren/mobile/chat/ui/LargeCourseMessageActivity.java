/*
 * Shows a course's chat history. Pages of attachments load through AttachmentManager, and each
 * becomes a received text message from a synthetic "course_user_id" sender shown by
 * ChatRecordAdapter. The course info from the launching intent is also stored in the static
 * CourseChatActivity.courseInfo, which onDestroy clears, so it is available only while this screen
 * lives. The hasMore and loading flags guard paging. Students whose course has a chat id also get
 * a petal view loaded through PetalManager. Live playback follows the activity's pause, resume and
 * destroy.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.NavigatorHolder;
import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.flower.ViewMoocPetal;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.event.LiveCardEvent;
import com.elnoren.mobile.chat.conversation.AttachmentManager;
import com.elnoren.mobile.chat.widget.ChatRecordListView;
import com.elnoren.mobile.chat.widget.MenuPopup;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.fanya.flower.PetalManager;
import com.elnoren.mobile.fanya.flower.model.MoocMemberItem;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.live.LiveController;
import com.elnoren.mobile.login.AccountManager;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LargeCourseMessageActivity extends BaseActivity implements View.OnClickListener {

    protected TextView titleView;
    protected Button leftButton;
    protected Button rightButton;
    protected ChatRecordListView chatRecordList;


    public ChatCourseInfo courseInfo;
    private ContactPersonInfo courseUser;
    private AttachmentManager historyLoader;
    /**
     * List handed to the adapter; its size is the offset for the next page.
     */
    List<EMMessage> messages;
    ChatRecordAdapter adapter;
    private LiveController liveController;
    /**
     * When hasMore is false, no further pages load; while loading is true, a second request cannot
     * overlap the running one.
     */
    boolean hasMore = true;
    boolean loading = false;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);
        initViews();
        messages = new ArrayList<>();
        historyLoader = new AttachmentManager(this);
        // The same course info object goes to this activity and to the static field shared with
        // CourseChatActivity.
        courseInfo = CourseChatActivity.courseInfo = (ChatCourseInfo) getIntent().getParcelableExtra("chatCourseInfo");
        courseUser = new ContactPersonInfo();
        // This uid matches the sender used for every attachment message, so all loaded messages
        // come from this one synthetic contact with the course's picture and name.
        courseUser.setUid("course_user_id");
        courseUser.setPic(courseInfo.getImageUrl());
        courseUser.setName(courseInfo.getCoursename());
        adapter = new ChatRecordAdapter(messages);
        adapter.setSender(courseUser);
        chatRecordList.prepare();
        chatRecordList.setAdapter(adapter);
        titleView.setText(courseInfo.getCoursename());
        chatRecordList.setOnRefreshListener(new RecordListListener(this));
        ChatFooterFragment footerFragment = new ChatFooterFragment();
        // commitAllowingStateLoss lets the transaction proceed even after state has been saved,
        // accepting that it may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_footer, footerFragment).commitAllowingStateLoss();
        findViewById(R.id.vMask).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_no_message_tip).setVisibility(View.GONE);
        // The refresh indicator starts before the first page loads; loadHistory stops it itself
        // only when it refuses to load.
        chatRecordList.startRefreshing();
        loadHistory();
        loadMoocMembers();
    }

    private void initViews() {
        titleView = (TextView) ViewUtils.findView(this, R.id.tvTitle);
        leftButton = (Button) ViewUtils.findView(this, R.id.btnLeft);
        rightButton = (Button) ViewUtils.findView(this, R.id.btnRight);
        chatRecordList = (ChatRecordListView) ViewUtils.findView(this, R.id.lv_chat_his);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(R.drawable.home_menu_left);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        liveController = (LiveController) findViewById(R.id.live_controller);

        ((TextView) findViewById(R.id.tvSilent)).setText("班级禁言中");
    }

    final void loadHistory() {
        // A call made while a load is running, or after the last page, just ends the refresh and
        // returns.
        if (!hasMore || loading) {
            chatRecordList.stopRefreshing();
            return;
        }
        loading = true;
        // The offset is messages.size(), so with 20 messages loaded the next page starts at 20;
        // MessageLoadCallback receives the result.
        historyLoader.loadAttachmentPage(courseInfo.getClassid(),
                messages.size(),new MessageLoadCallback(this));
    }

    /** A loaded page of attachments, each added as a message of the course user. */
    void appendMessages(List<Attachment> attachments) {
        // Only appends to messages; no adapter refresh happens here.
        addAttachments(attachments);
    }

    private void addAttachments(List<Attachment> attachments) {
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                // A null list adds nothing.
                EMMessage message = createAttachmentMessage("course_user_id", attachment);
                messages.add(message);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            onBackPressed();
        } else if (v == rightButton) {
            showMenu(v);
        }
    }

    private void showMenu(View anchor) {
        MenuPopup menu = new MenuPopup();
        NavigatorHolder navigatorHolder = NavigatorHolder.getInstance();
        menu.setOnMenuClickListener(new CourseActionListener(this,navigatorHolder));
        PopupWindow floatMenu = menu.createPopup(this, 3);
        // The popup is placed 8 dp from the right and 64 dp from the top, then registered with
        // PopupManager.
        floatMenu.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT,
                DensityUtils.dp2px(this, 8.0F), DensityUtils.dp2px(this, 64.0F));
        PopupManager.getInstance().addPopup(floatMenu);
    }


    private EMMessage createAttachmentMessage(String userId, Attachment attachment) {
        // Built locally as a received text message with the body "欢迎使用". The attachment travels as
        // JSON in the "attachment" attribute, with recipient "101" and group chat type.
        EMMessage attachmentMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        TextMessageBody messageBody = new TextMessageBody("欢迎使用");
        Gson gson = new Gson();
        attachmentMessage.setAttribute(
                "attachment",
                gson.toJson(attachment));
        attachmentMessage.addBody(messageBody);
        attachmentMessage.setFrom(userId); // 发送者ID
        attachmentMessage.setTo("101");
        attachmentMessage.setChatType(EMMessage.ChatType.GroupChat);
        AttChatCourse attChatCourse = attachment.getAtt_chat_course();
        // The time comes from att_chat_course when present and falls back to the current time
        // otherwise.
        if (attChatCourse != null) {
            attachmentMessage.setMsgTime(attChatCourse.getMsgTime());
        } else {
            attachmentMessage.setMsgTime(System.currentTimeMillis());
        }
        return attachmentMessage;
    }

    public void loadMoocMembers() {
        // Only non-teachers whose course has a chat id see the petal area and trigger the load.
        if (!courseInfo.isTeacher() && !StringUtils.isEmpty( courseInfo.getChatid())) {
            ((RelativeLayout)findViewById(R.id.rlMoocFlower)).setVisibility(View.VISIBLE);
            ViewMoocPetal petalView = (ViewMoocPetal) findViewById(R.id.moocFlower);
            PetalManager petalManager = new PetalManager(this,getSupportLoaderManager());
            String schoolId = AccountManager.getInstance(this).getCurrentUnit().getId();
            String userId = FanyaUserHelper.getUserId(this);
            String courseId = courseInfo.getCourseid();
            String classId = courseInfo.getClassid();
            // A single MoocMemberItem for the current user in this course and class is the only
            // item passed to loadPetals.
            MoocMemberItem memberItem = new MoocMemberItem(schoolId,userId,classId,courseId);
            List<MoocMemberItem> items = new ArrayList<>();
            items.add(memberItem);
            petalManager.loadPetals(items, new PetalActionListener(this, petalManager,petalView));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Live playback pauses and resumes together with the activity.
        liveController.onPauseLive();
    }

    @Override
    protected void onResume() {
        super.onResume();
        liveController.onResumeLive();
    }

    @Override
    protected void onDestroy() {
        // Clears the static course info set in onCreate before releasing live resources.
        CourseChatActivity.courseInfo = null;
        liveController.releaseResources();
        super.onDestroy();
    }

    @Subscribe
    public void openLive(LiveCardEvent event) {
        // Only status 4 is handled here, with a live-ended toast; other statuses are ignored.
        if (event.getStatus() == 4) {
            ToastUtils.showToast(this, "直播已结束");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
