/*
 * Course chat screen built on ChattingActivity. It reads a ChatCourseInfo from the launching
 * intent, shows the course as a contact and as the title, and attaches the course, serialized by
 * Gson, to the group description, to request bodies and to saved live state. On every resume and
 * on every LessonActiveEvent it restarts a single open-class loader, and the OpenClassInfo that
 * comes back decides whether a slide fragment is added into ppt_container or a course web page
 * opens. The fragmentShown flag is set when a fragment is added and cleared by clearFragments;
 * while it is set, no second fragment is added and Back asks for confirmation. lessonActive and
 * pendingCourse carry a lesson event over to the next load result.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.NavigatorHolder;
import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.common.api.FanyaApiUrls;
import com.elnoren.fanya.common.model.OpenClassInfo;
import com.elnoren.fanya.flower.ViewMoocPetal;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.event.LessonActiveEvent;
import com.elnoren.mobile.chat.conversation.AttachmentManager;
import com.elnoren.mobile.chat.util.DismissedBannerStore;
import com.elnoren.mobile.chat.widget.CourseMenuPopup;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.fanya.CourseOpener;
import com.elnoren.mobile.fanya.flower.PetalManager;
import com.elnoren.mobile.fanya.flower.model.MoocMemberItem;
import com.elnoren.mobile.fanya.ui.PptImageFragment;
import com.elnoren.mobile.fanya.ui.PptImageFragment2;
import com.elnoren.mobile.fanya.ui.PptLiveFragment2;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.util.PrefUtils;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级聊天
 */
public class CourseChatActivity extends ChattingActivity {
    /**
     * Fixed uid for the course pseudo-contact. findContact maps messages from this uid to
     * courseContact instead of looking up a person.
     */
    public static final String courseUserIdKey = "course_user_id";
    /**
     * Loader id for the open-class request. restartOpenClassLoader destroys any loader under this
     * id before it starts a new one, so only one such request is live per activity.
     */
    private static final int OPEN_CLASS_ID = 32787;
    /**
     * Shared by all instances. A bsId in this set stops the non-owner path in handleLoadResult
     * from adding a PptImageFragment for that open class.
     */
    public static Set<Integer> bsIdSet = new HashSet<>();
    /**
     * Static and overwritten by every onCreate and onResume, so the most recently created or
     * resumed course chat decides what the other static readers see.
     */
    public static ChatCourseInfo courseInfo;
    /**
     * Pseudo-contact built in onCreate from the course image and name, and dropped in onDestroy.
     */
    public ContactPersonInfo courseContact;

    AttachmentManager chatExtHelper;

    /**
     * Fragment most recently added into ppt_container. onBackPressed compares its class name to
     * choose the confirmation text.
     */
    Fragment currentFragment;
    /**
     * True from the moment handleLoadResult adds a slide fragment until clearFragments runs. While
     * it is true, no further fragment is added and Back shows a confirm dialog.
     */
    private boolean fragmentShown = false;
    /**
     * Bsid of the open class that was last shown, or checked, for a non-owner; it is written only
     * in the non-owner branches of handleLoadResult.
     */
    int currentBsId;
    /**
     * Set by openLessonActive so that the next load result is handled as a lesson request;
     * handleLoadResult clears it again.
     */
    private boolean lessonActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        chatExtHelper = new AttachmentManager(this);
        // The launching intent must carry a chatCourseInfo parcelable, because courseInfo is
        // dereferenced on the lines that follow. The course fields are set before super.onCreate
        // runs.
        courseInfo = getIntent().getParcelableExtra("chatCourseInfo");

        courseContact = new ContactPersonInfo();
        courseContact.setUid(courseUserIdKey);
        courseContact.setPic(courseInfo.getImageUrl());
        courseContact.setName(courseInfo.getCoursename());
        super.onCreate(savedInstanceState);
        // Attachment loading is posted on mainHandler to run one second later, not during
        // creation.
        mainHandler.postDelayed(new AttachmentLoadRunnable(this), 1000);
        TextView tvSilent = (TextView) findViewById(R.id.tvSilent);
        tvSilent.setText("班级禁言中");
        titleView.setText("[课程]");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        subtitleView.setText(courseInfo.getCoursename());
        subtitleView.setTextColor(0xff0099ff);
        subtitleView.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG); //下划线
        titleView.setOnClickListener(this);
        subtitleView.setOnClickListener(this);
        // Kept hidden until updateTitle shows it; its clicks go to CourseInfoClickListener.
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(new CourseInfoClickListener(this));
        // Runs after super.onCreate, because saveFooterDraft does nothing while conversation is
        // still null.
        saveFooterDraft();
        // For students only, this starts TeacherStatusTask on sThreadPool; for teachers it does
        // nothing.
        clearDraft();
    }

    @Override
    protected void loadConversation() {
        super.loadConversation();
    }

    @Override
    protected void checkGroupState() {
        // The header tip is always hidden first. The unfinished-activity check then runs only for
        // a group chat whose chatId is not in DismissedBannerStore.chatIds, and
        // UnfinishedActivityTask handles its answer.
        headerWidget.tipView.setVisibility(View.GONE);
        String group = chatId;
        if (isGroupChat && !DismissedBannerStore.chatIds.contains(chatId))
            sessionHelper.checkUnfinishedActivity(this, group, new UnfinishedActivityTask(this));
    }

    /**
     * Writes a course ConversationInfo as JSON into the conversation's ext field. It overwrites
     * the field when the field is empty or when the mode is neither course nor class. For example,
     * MODE_COURSE with a non-empty ext field leaves the field unchanged, while any other mode
     * replaces it.
     */
    private void saveFooterDraft() {
        if (conversation != null) {
            String draftStr = conversation.getExtField();
            boolean isClassMode = messageMode == CommonConstants.MODE_COURSE || messageMode == CommonConstants.MODE_CLASS;
            if (TextUtils.isEmpty(draftStr) || !isClassMode) {
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setId(chatId);
                conversationInfo.setPic(courseInfo.getImageUrl());
                conversationInfo.setTitle(courseInfo.getCoursename());
                conversationInfo.setType(ConversationInfo.TYPE_CHAT_COURSE);
                conversationInfo.setChatCourseInfo(courseInfo);
                conversation.setExtField(conversationInfo.toJsonStr());
            }
        }
    }

    /**
     * Builds an incoming group text message from fromUid to this chat, stamped with the current
     * time. The attachment is carried as a Gson JSON string in the attachment attribute. The
     * method itself neither sends nor stores the message.
     */
    EMMessage buildWelcomeMessage(String fromUid, Attachment attachment) {
        EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        TextMessageBody body = new TextMessageBody("欢迎使用");
        emMessage.setAttribute("attachment", new Gson().toJson(attachment));
        emMessage.addBody(body);
        emMessage.setFrom(fromUid);
        emMessage.setTo(chatId);
        emMessage.setChatType(EMMessage.ChatType.GroupChat);
        emMessage.setMsgTime(System.currentTimeMillis());
        return emMessage;
    }

    @Override
    public void updateTitle() {
        // Only reveals the right button; the title text stays as onCreate set it.
        rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected ContactPersonInfo findContact(String uid) {
        // The fixed course uid resolves to the course pseudo-contact; every other uid goes to the
        // base lookup.
        if (courseUserIdKey.equals(uid)) {
            return courseContact;
        }
        return super.findContact(uid);
    }

    /**
     * Shows a CourseMenuPopup anchored at the top right, offset 8dp and 64dp, with
     * CourseChatMenuListener handling its items, and registers the window with PopupManager.
     */
    void showPopupWindow(View view) {
        // Create popup menu
        CourseMenuPopup menu = new CourseMenuPopup();
        NavigatorHolder nh = NavigatorHolder.getInstance();
        CourseChatMenuListener pml = new CourseChatMenuListener(this, nh);
        menu.setMenuListener(pml);
        PopupWindow popupWindow = menu.create(this, 2);
        popupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP,
                DensityUtils.dpToPx(this, 8), DensityUtils.dpToPx(this, 64));
        PopupManager.getInstance().register(popupWindow);
    }

    public void getDraft() {
        // Students only: shows the rlMoocFlower holder and asks PetalManager about a single
        // MoocMemberItem. That item is built from the current unit id, the user uid, the class id
        // and the course id. PetalCallbackImpl gets the answer together with the flower view. For
        // teachers nothing changes.
        if (!courseInfo.isTeacher()) {
            RelativeLayout mDraftFlowerHolder = (RelativeLayout) findViewById(R.id.rlMoocFlower);
            mDraftFlowerHolder.setVisibility(View.VISIBLE);
            ViewMoocPetal mDraftFlower = (ViewMoocPetal) findViewById(R.id.moocFlower);
            PetalManager petalManager = new PetalManager(this, getSupportLoaderManager());
            String mPuid = AccountManager.getInstance(this).getCurrentUnit().getId();
            MoocMemberItem mm = new MoocMemberItem(mPuid,
                    FanyaUserHelper.getUid(this),
                    courseInfo.getClassid(),
                    courseInfo.getCourseid());
            List<MoocMemberItem> list = new ArrayList<>();
            list.add(mm);
            petalManager.checkMoocMembers(list, new PetalCallbackImpl(this, petalManager, mDraftFlower));
        }

    }

    @Override
    protected void setGroup(EMGroup imGroup) {
        // After the base handling, a JSON group description whose groupType is not 101 is
        // rewritten and pushed through updateGroupExtension. In that rewrite, groupType becomes
        // 101 and the course is stored as a Gson string under courseInfo. A description with no
        // groupType counts as 0 through optInt and is rewritten too. An empty description, or one
        // already at 101, is left alone, and one that is not JSON is only logged.
        super.setGroup(imGroup);
        if (null != imGroup) {
            String desc = imGroup.getDescription();
            if (!TextUtils.isEmpty(desc)) {
                try {
                    Gson gson = new Gson();
                    JSONObject jsonObj = new JSONObject(desc);
                    int groupType = jsonObj.optInt("groupType");
                    if (groupType != 101) {
                        jsonObj.put("groupType", 101);
                        String json = gson.toJson(courseInfo);
                        jsonObj.put("courseInfo", json);
                        chatHelper.updateGroupExtension(imGroup.getGroupId(), jsonObj, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Produces {"general":1,"chatid":chatId,"courseInfo":{...}}. The Gson output is parsed back so
     * that courseInfo nests as an object, not as a string. On a JSONException the result is an
     * empty string.
     */
    @Override
    protected String buildChatIdJson() {
        String chatIdJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("general", 1);
            jsonObject.put("chatid", chatId);

            Gson gson = new Gson();
            String json = gson.toJson(courseInfo);
            JSONObject tempObj = new JSONObject(json);
            jsonObject.put("courseInfo", tempObj);
            chatIdJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chatIdJson;
    }

    /**
     * Same body as buildChatIdJson with the uids array added, prefixed with data= for a form post.
     * On a JSONException it returns an empty string with no data= prefix.
     */
    @Override
    protected String buildPostParams(JSONArray array) {
        String postParams = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uids", array);
            jsonObject.put("general", 1);
            jsonObject.put("chatid", chatId);

            Gson gson = new Gson();
            String json = gson.toJson(courseInfo);
            JSONObject tempObj = new JSONObject(json);
            jsonObject.put("courseInfo", tempObj);
            postParams = "data=" + jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postParams;
    }

    private void clearDraft() {
        if (!courseInfo.isTeacher()) {
            TeacherStatusTask draftTask = new TeacherStatusTask(this);
            draftTask.executeOnExecutor(sThreadPool);
        }
    }

    @Override
    public boolean isGroupOwner() {
        // Group ownership is taken from the course's teacher flag alone.
        return courseInfo.isTeacher();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance contact is dropped here; the static courseInfo stays set.
        courseContact = null;
    }

    @Override
    protected void saveLiveState(String chatId) {
        super.saveLiveState(chatId);
        // Besides whatever the base saves for chatId, the course is stored as Gson JSON under
        // sp_live_course_info.
        PrefUtils.putString(this, "sp_live_course_info", new Gson().toJson(courseInfo));
    }

    private void requestCourseInfo(ChatCourseInfo courseInfo) {
        // Fetches class theme info for the given course's chat id through ClassThemeTask on
        // sThreadPool.
        String ui = ApiUrls.getClassThemeInfoUrl(courseInfo.getChatid());
        ClassThemeTask themeTask = new ClassThemeTask(this, ui, courseInfo);
        themeTask.executeOnExecutor(sThreadPool);
    }

    @Override
    public void onClick(View v) {
        // Tapping the title or subtitle opens the course view as teacher or as student, depending
        // on the course flag, and passes the course as Gson JSON. Any other view falls through to
        // the base handler.
        if (v == titleView || v == subtitleView) {
            if (courseInfo.isTeacher()) {
                CourseOpener.openTeacher(this, new Gson().toJson(courseInfo));
            } else {
                CourseOpener.openStudent(this, new Gson().toJson(courseInfo));
            }
            return;
        }
        super.onClick(v);
    }

    /**
     * Runs on the loader's background thread. When the response has status 1 and a data object,
     * that object is stored in result as an OpenClassInfo. The status is copied into result even
     * when it is not 1. Malformed JSON leaves both status and data unset and is only logged.
     */
    public class OpenClassLoadListener implements DataLoader.OnCompleteListener {
        @Override
        public void onCompleteInBackground(int id, Result result) {
            String src = result.getRawData();
            try {
                JSONObject objectAll = new JSONObject(src);
                int status = objectAll.optInt("status");
                if (status == 1) {
                    JSONObject object = objectAll.optJSONObject("data");
                    if (object != null) {
                        Gson gson = new Gson();
                        OpenClassInfo openClassInfo = gson.fromJson(object.toString(), OpenClassInfo.class);
                        result.setData(openClassInfo);
                    }
                }
                result.setStatus(status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void restartOpenClassLoader(ChatCourseInfo courseInfo) {
        // Destroying first makes initLoader build a fresh loader instead of returning one that has
        // already finished. The URL template is filled with an empty first argument and the chat
        // id.
        getSupportLoaderManager().destroyLoader(OPEN_CLASS_ID);
        Bundle args = new Bundle();
        String apiUrl = FanyaApiUrls.getOpenClassUrl();
        apiUrl = String.format(apiUrl, "", courseInfo.getChatid());
        args.putString("apiUrl", apiUrl);
        getSupportLoaderManager().initLoader(OPEN_CLASS_ID, args, new OpenClassLoaderCallbacks());
    }

    private final class OpenClassLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(CourseChatActivity.this, args);
            loader.setOnCompleteListener(new OpenClassLoadListener());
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
            int status = result.getStatus();
            // Destroyed before handling, so the id is free for the next restartOpenClassLoader.
            // Only status 1 leads to any action.
            getSupportLoaderManager().destroyLoader(loader.getId());
            if (status == 1) {
                String uid = FanyaUserHelper.getUid(CourseChatActivity.this);
                OpenClassInfo info = (OpenClassInfo) result.getData();
                // With no open class, only a pending lesson event reacts: it opens pendingCourse
                // as a student. Otherwise nothing happens.
                if (info == null) {
                    if (lessonActive) {
                        lessonActive = false;
                        if (pendingCourse != null) {
                            openCourseWebPage(pendingCourse, false);
                        }
                    }
                    return;
                }
                FragmentManager fm = getSupportFragmentManager();
                Bundle bundle = new Bundle();
                // Lesson request: the owner of the open class opens the course page as teacher. A
                // matching bsid and course aid adds a PptImageFragment unless one is already
                // showing. Any other case opens the page as student.
                if (lessonActive) {
                    lessonActive = false;
                    if (TextUtils.equals(uid, info.getUid())) {
                        openCourseWebPage(pendingCourse, true);
                    } else if (info.getBsid() == pendingCourse.getAid()) {
                        if (!fragmentShown) {
                            fragmentShown = true;
                            currentBsId = info.getBsid();
                            bundle.putInt("bsId", info.getBsid());
                            bundle.putString("clazzid", info.getClazzid());
                            bundle.putInt("pptId", info.getId());
                            currentFragment = PptImageFragment.newInstance(bundle);
                            // commitAllowingStateLoss does not throw if the load finishes after
                            // the state has been saved; in that case the add may be lost on
                            // restore.
                            fm.beginTransaction().add(R.id.ppt_container, currentFragment).commitAllowingStateLoss();
                        }
                    } else {
                        openCourseWebPage(pendingCourse, false);
                    }
                    return;
                }
                // Plain resume: a fragment is added only if none is showing. The owner gets
                // PptLiveFragment2 without a clazzid; others get PptImageFragment.
                if (!fragmentShown) {
                    if (TextUtils.equals(uid, info.getUid())) {
                        fragmentShown = true;
                        bundle.putInt("bsId", info.getBsid());
                        bundle.putInt("pptId", info.getId());
                        currentFragment = PptLiveFragment2.newInstance(bundle);
                        fm.beginTransaction().add(R.id.ppt_container, currentFragment).commitAllowingStateLoss();
                    } else {
                        currentBsId = info.getBsid();
                        // Example: if bsIdSet holds 7 and the open class has bsid 7, no fragment
                        // is added, though currentBsId is still set to 7.
                        if (!bsIdSet.contains(currentBsId)) {
                            fragmentShown = true;
                            bundle.putInt("bsId", info.getBsid());
                            bundle.putString("clazzid", info.getClazzid());
                            bundle.putInt("pptId", info.getId());
                            currentFragment = PptImageFragment.newInstance(bundle);
                            fm.beginTransaction().add(R.id.ppt_container, currentFragment).commitAllowingStateLoss();
                        }
                    }
                }
            }
        }

        OpenClassLoaderCallbacks() {
        }
    }

    /**
     * Removes the given fragment and then every WebAppViewerFragment or PptImageFragment2 held,
     * each in its own transaction. It then clears fragmentShown so a later load may add a fragment
     * again. currentFragment keeps its old value.
     */
    public void clearFragments(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        List<Fragment> list = fm.getFragments();
        if (list != null) {
            for (Fragment f : list) {
                if (f != null && (f instanceof WebAppViewerFragment || f instanceof PptImageFragment2)) {
                    fm.beginTransaction().remove(f).commitAllowingStateLoss();
                }
            }
        }
        fragmentShown = false;
    }

    @Override
    public void onBackPressed() {
        // While a slide fragment is showing, Back asks for confirmation instead of leaving. With
        // PptLiveFragment2 it asks to end smart classroom mode; with any other fragment it asks to
        // leave class. ConfirmSwitchListener receives both class names to act on a yes, and cancel
        // only closes the dialog.
        if (fragmentShown && currentFragment != null) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            String fragName = currentFragment.getClass().getName();
            String pptLive2Name = PptLiveFragment2.class.getName();
            String message;
            if (TextUtils.equals(fragName, pptLive2Name)) {
                message = "确认结束智慧课堂模式？";
            } else {
                message = "正在上课中，确定退出课堂？";
            }
            confirmDialog.setMessage(message);
            confirmDialog.setPositiveButton(R.string.dialog_confirm_button, new ConfirmSwitchListener(this, fragName, pptLive2Name));
            confirmDialog.setNegativeButton(R.string.dialog_cancel_button, null);
            confirmDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Restores this chat's course into the static field, then starts a fresh open-class query
        // on every resume, before super.onResume runs.
        courseInfo = getIntent().getParcelableExtra("chatCourseInfo");
        restartOpenClassLoader(courseInfo);
        super.onResume();
    }

    /**
     * Delivered on the main thread. It records the event's course, marks the next load as a lesson
     * request, and restarts the loader; handleLoadResult then chooses between the web page and
     * slides.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openLessonActive(LessonActiveEvent event) {
        lessonActive = true;
        pendingCourse = event.getCourse();
        restartOpenClassLoader(courseInfo);
    }

    /**
     * Course from the last LessonActiveEvent. It stays set after being used.
     */
    private AttChatCourse pendingCourse;

    /**
     * Opens the course URL in WebAppCommonViewer in course mode. It returns early on a fast repeat
     * click or an empty URL.
     */
    private void openCourseWebPage(AttChatCourse course, boolean isTeacher) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        String url = course.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String tid = ApiUrls.getUserId(this);
        String uid = AccountManager.getInstance(this).getFanyaUid();
        String temp;
        // Appends ? or & so that parameters can follow. Example: "page", class id 5, tid A, uid B,
        // student gives "page?classId=5&tid=A&uid=B&ut=s".
        if (url.contains("?")) {
            temp = url + "&";
        } else {
            temp = url + "?";
        }
        if (course.getCourseInfo() != null) {
            String classId = course.getCourseInfo().classid;
            // A class id that is empty or "0" adds nothing.
            if (!StringUtils.isEmpty(classId) && !"0".equals(classId)) {
                // An empty classId=& is filled in place. A classId that already has a value is
                // kept.
                if (temp.contains("classId=&")) {
                    temp = temp.replace("classId=", "classId=" + classId);
                } else if (!temp.contains("classId=")) {
                    temp = temp + "classId=" + classId + "&";
                }
            }
        }
        temp = temp + "tid=" + tid + "&";
        // uid is added when missing, or filled when it is empty before &. tid is always appended,
        // and ut ends the query as t for teacher or s for student.
        if (!temp.contains("uid=")) {
            temp += "uid=" + uid;
        } else if (temp.contains("uid=&")) {
            temp = temp.replace("uid=&", "uid=" + uid + "&");
        }
        temp += "&ut=" + (isTeacher ? "t" : "s");
        url = temp;
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setToolbarType(course.getToolbarType());
        Intent intent = new Intent(this, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        intent.putExtra(CommonConstants.EXTRA_MODE, CommonConstants.MODE_COURSE);
        startActivity(intent);
    }
}
