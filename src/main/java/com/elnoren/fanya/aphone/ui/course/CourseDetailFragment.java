/*
 * Shows a student's view of one class: header rows for course features, a chapter list, and
 * optional chat and flower widgets. loadInBackground() returns loadStatus(), which calls
 * FanyaApi.startStudy for the Clazz given to newInstance and copies the results into static
 * AppConfig fields. onLoadComplete then passes that result to handleLoadResult, which sets the
 * views from those fields. Chapter taps check layer and show status before opening
 * KnowledgeListFragment or KnowledgePagerActivity, and an OK result from those screens triggers a
 * delayed reload. onChapterAction shows a captcha popup, and onDestroy clears the shared AppConfig
 * state.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.AsyncLoadFragment;
import com.android.common.utils.ClickUtils;
import com.android.common.utils.LogUtils;
import com.android.common.utils.TimeUtils;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.NavigatorHolder;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.chapter.KnowledgeListFragment;
import com.elnoren.fanya.aphone.ui.chapter.KnowledgePagerActivity;
import com.elnoren.fanya.aphone.view.AsyncImageView;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.common.ServerConfig;
import com.elnoren.fanya.common.api.ApiResult;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.fanya.common.model.KnowledgeShowStatus;
import com.elnoren.fanya.common.model.LessonStatus;
import com.elnoren.fanya.flower.ViewMoocPetal;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailFragment extends AsyncLoadFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ChapterAdapter2.KnowledgeSelectListener {
    /**
     * Id of the loader used for lesson status; loadLessonStatus destroys any loader with this id
     * before it starts a new one.
     */
    private static final int loaderId = 32769;
    private static final int DEFAULT_DELAY = 5000;

    /**
     * Request code for chapter screens opened with startActivityForResult; onActivityResult tells
     * it apart from FanyaApi.REQUEST_CODE_VERIFY and reloads after an OK result.
     */
    private int requestCode = 111;
    private AsyncImageView courseImage;
    private TextView courseInfoText;
    private TextView titleText;
    private LinearLayout studyCourseLayout;
    private LinearLayout discussLayout;
    private LinearLayout questionLayout;
    private LinearLayout noticeLayout;
    private LinearLayout workLayout;
    private LinearLayout examLayout;
    private LinearLayout thesisLayout;
    private LinearLayout datumLayout;
    private RelativeLayout classChatLayout;
    private LinearLayout classLineLayout;
    private TextView classNameText;
    private TextView classTimeText;
    private LinearLayout reviseLayout;
    private TextView reviseTipText;
    private ListView chapterListView;
    private ChapterAdapter2 chapterAdapter;
    private Button joinButton;
    /**
     * Class shown by this screen; it must be set through newInstance or setClazz before
     * onCreateView, which finishes the activity when it or its course is null.
     */
    private Clazz clazz;
    /**
     * Chapter id read from the "knowledgeId" argument; when it is set, each successful normal load
     * tries to open that chapter directly.
     */
    private String targetKnowledgeId;
    private LinearLayout jobUnfinishTipLayout;
    View waitProgress;
    private ViewMoocPetal flowerView;
    /**
     * Set by newInstance to the latest fragment created and cleared again in onDestroy.
     */
    public static CourseDetailFragment instance;
    public static String currentKnowledgeId;

    // views in verification popup.
    ImageView verifyImage;
    TextView verifyLoadingText;
    TextView verifyTip;
    EditText verifyCodeInput;// 验证码输入框
    /**
     * Captcha popup rebuilt by every onChapterAction call; the verify fields above always point at
     * the views of the newest popup.
     */
    PopupWindow verifyPopup;

    @Override
    protected void onLoadComplete(Object data) {
        // The cast holds because loadInBackground returns the ApiResult built by loadStatus.
        ApiResult result = (ApiResult) data;
        handleLoadResult(result);

    }

    @Override
    protected Object loadInBackground() {
        return loadStatus();
    }

    public void setClazz(Clazz clazz) {
        this.clazz = clazz;
    }

    public static CourseDetailFragment newInstance(Clazz clazz) {
        CourseDetailFragment fragment = new CourseDetailFragment();
        instance = fragment;
        fragment.setClazz(clazz);
        return fragment;
    }

    /**
     * 界面的更新，渲染工作
     */
    protected void handleLoadResult(ApiResult result) {
        // Only a successful result changes the layout; a failure only shows a message, and in both
        // cases the progress view is hidden at the end.
        if (result.success) {
            // Each feature row follows a server flag: the question row needs isthirdaq equal to 1,
            // work and exam follow showWork and showExam, and thesis follows showThesis.
            if (AppConfig.courseDetail.isthirdaq == 1) {
                questionLayout.setVisibility(View.VISIBLE);
            } else {
                questionLayout.setVisibility(View.GONE);
            }
            if (AppConfig.studentReadyData.showWork) {
                workLayout.setVisibility(View.VISIBLE);
            } else {
                workLayout.setVisibility(View.GONE);
            }
            if (AppConfig.studentReadyData.showExam) {
                examLayout.setVisibility(View.VISIBLE);
            } else {
                examLayout.setVisibility(View.GONE);
            }

            if (AppConfig.courseDetail.showThesis) {
                thesisLayout.setVisibility(View.VISIBLE);
            } else {
                thesisLayout.setVisibility(View.GONE);
            }
            // State 1 is review mode: chat is hidden, the review tip shows, and the list gets an
            // adapter over an empty list, so no chapters appear and the target-chapter jump below
            // is skipped.
            if (AppConfig.courseDetail != null
                    && AppConfig.courseDetail.state == 1) {
                classChatLayout.setVisibility(View.GONE);
                reviseLayout.setVisibility(View.VISIBLE);
                reviseTipText
                        .setText("本课程已开启复习模式，课程内容在移动端暂不能查看（可去电脑端查看），其他功能可正常使用。");
                // Built only when no adapter exists yet, with the same listener and loading view
                // that refreshChapters uses.
                if (chapterAdapter == null) {
                    chapterAdapter = new ChapterAdapter2(context,
                            new ArrayList<Knowledge>());
                    chapterAdapter.setSelectListener(this);
                    chapterAdapter.setLoadingView(waitProgress);
                }
                chapterListView.setAdapter(chapterAdapter);
                chapterAdapter.notifyDataSetChanged();
            } else {
                // Normal mode binds the chapter list first, then sets the header rows from
                // canStudy and the course start state.
                refreshChapters();
                jobUnfinishTipLayout.setVisibility(View.GONE);
                if (AppConfig.studentReadyData.canStudy) {
                    // A class without a chat id hides both the chat row and its divider line; with
                    // one, the row shows the course name.
                    if (StringUtils.isEmpty(clazz.chatid)) {
                        classChatLayout.setVisibility(View.GONE);
                        classLineLayout.setVisibility(View.GONE);
                    } else {
                        classNameText.setText(AppConfig.courseDetail.name);
                    }
                    studyCourseLayout.setVisibility(View.VISIBLE);
                    // A started course shows the info row only when visiblescore is 1 and hides
                    // the opening-time text; a course not yet started shows the formatted
                    // begindate instead.
                    if (AppConfig.courseDetail.isstart) {
                        if (AppConfig.courseDetail.visiblescore == 1) {
                            courseInfoText.setVisibility(View.VISIBLE);
                            courseInfoText.setText("");
                        } else {
                            courseInfoText.setVisibility(View.GONE);
                        }
                        openCourseTimeText.setVisibility(View.GONE);
                    } else {
                        courseInfoText.setText("");
                        openCourseTimeText.setVisibility(View.VISIBLE);
                        openCourseTimeText
                                .setText("等待开课  开课时间："
                                        + TimeUtils.formatTime(AppConfig
                                        .courseDetail.begindate));
                    }

                    // showFlower returns early unless the class has both an id and a chat id.
                    showFlower();
                } else {
                    // A student who cannot study sees no study section, and the info and
                    // opening-time texts are cleared or hidden.
                    studyCourseLayout.setVisibility(View.GONE);
                    courseInfoText.setText("");
                    openCourseTimeText.setVisibility(View.GONE);
                }
                // 判断任务节点。
                delayBeforeLoad = false;
                initialLoad = false;

                // Scans the chapter list for the requested id and applies the same checks as
                // onItemClick; the loop stops at a match that is a chapter heading, not viewable,
                // or locked. Nothing here resets targetKnowledgeId, so a later successful load
                // runs this scan again.
                if (!StringUtils.isEmpty(targetKnowledgeId)) {
                    for (Knowledge knowledge : AppConfig.studentReadyData.chapterList) {
                        if (targetKnowledgeId.equals(knowledge.id)) {
                            // 打开章节
                            if (knowledge == null) {
                                break;
                            }
                            if (knowledge.layer == 1) {
                                // 无法打开为章。
                                break;
                            }

                            if (knowledge.getShowStatus() == KnowledgeShowStatus.CAN_NOT_LOOK) {
                                break;
                            }
                            // A locked chapter shows a dialog with its reason: an empty status
                            // means closed, "time" appends the formatted begintime, and any other
                            // status means unfinished tasks. The dialog is registered with
                            // PopupManager.
                            if (knowledge.getShowStatus() == KnowledgeShowStatus.LOCK) {
                                // 章节已锁，提示原因
                                String tip = "";
                                if ("".equals(knowledge.status)) {
                                    tip = context.getString(R.string.knowledge_is_close);
                                } else if ("time".equals(knowledge.status)) {
                                    tip = context.getString(R.string.knowledge_is_time)
                                            + TimeUtils.formatTime(knowledge
                                            .begintime);
                                } else {
                                    tip = context.getString(R.string.knowledge_is_task);
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        context);
                                builder.setTitle("");
                                builder.setMessage(tip);
                                builder.setPositiveButton("", null);
                                AlertDialog dialog = builder.show();
                                PopupManager.getInstance().addDialog(dialog);
                                break;
                            } else {
                                // KnowledgeListFragment reads the chosen chapter from this static
                                // field, so it is set before either the fragment or the activity
                                // opens.
                                KnowledgeListFragment.knowledgeId = knowledge.id;
                                // A student who cannot study opens the chapter in "watch" mode,
                                // others in "student" mode; inside a page host the fragment is
                                // shown there, otherwise KnowledgePagerActivity starts and its
                                // result returns under requestCode.
                                if (!AppConfig.studentReadyData.canStudy) {
                                    // 这里做一些处理，在watch时也跳转到知识列表fragment中
                                    if (pageHost != null) {
                                        KnowledgeListFragment f = KnowledgeListFragment
                                                .newInstance("watch");
                                        pageHost.showFragment(f);
                                    } else {
                                        Intent intent = new Intent(context,
                                                KnowledgePagerActivity.class);
                                        intent.putExtra("from", "watch");
                                        startActivityForResult(intent, requestCode);
                                    }
                                } else {
                                    if (pageHost != null) {

                                        KnowledgeListFragment f = KnowledgeListFragment
                                                .newInstance("student");
                                        pageHost.showFragment(f);
                                    } else {
                                        Intent intent = new Intent(context,
                                                KnowledgePagerActivity.class);
                                        intent.putExtra("from", "student");
                                        startActivityForResult(intent, requestCode);
                                    }

                                }
                            }
                        }
                    }
                }
            }

        } else {
            // A message is shown only while the fragment is attached; the server's message is
            // preferred, with the generic error string as fallback.
            if (isAdded()) {
                if (result.message != null) {
                    ToastUtils.showText(context, result.message);
                } else {
                    Toast.makeText(context, R.string.error_data, Toast.LENGTH_LONG)
                            .show();
                }
            }
        }

        waitProgress.setVisibility(View.GONE);
    }

    Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The stored activity serves as context across the class and is cast back to Activity to
        // finish the screen.
        context = activity;
    }

    private TextView openCourseTimeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without a class or its course nothing can be shown, so the host activity is finished and
        // no view is returned.
        if (clazz == null || clazz.course == null) {
            Toast.makeText(context, "未获取到参数", Toast.LENGTH_SHORT).show();
            ((Activity) context).finish();
            return null;
        }

        // getArguments is read without a null check, so the fragment needs an arguments bundle
        // even when no chapter id is passed.
        Bundle b = getArguments();
        targetKnowledgeId = b.getString("knowledgeId");
        View mainLayout = inflater.inflate(
                R.layout.student_course_activity, null);

        // bindViews reads clazz.course, which the check above guarantees is present.
        bindViews(mainLayout);
        // The header layout holds the course image and the feature rows; it is added to the list
        // before any adapter is set, which ListView requires on older Android releases.
        View useView = inflater.inflate(R.layout.item_course_detail_chapter_header, null);
        jobUnfinishTipLayout = (LinearLayout) useView.findViewById(R.id.job_unfinish_tip);
        courseImage = (AsyncImageView) useView.findViewById(R.id.course_img);
        String imageUrl = null;
        // Every "origin" substring is removed from the image URL before loading; a null URL stays
        // null.
        if (clazz.course.imageurl != null)
            imageUrl = clazz.course.imageurl.replace("origin", "");
        courseImage.loadImage(imageUrl,
                R.drawable.default_course);
        courseInfoText = (TextView) useView.findViewById(R.id.course_info);
        reviseLayout = (LinearLayout) useView.findViewById(R.id.course_revise);
        studyCourseLayout = (LinearLayout) useView
                .findViewById(R.id.study_course);
        reviseTipText = (TextView) useView.findViewById(R.id.tv_revise_tip);
        reviseLayout.setVisibility(View.GONE);
        discussLayout = (LinearLayout) useView
                .findViewById(R.id.course_discuss_student);
        questionLayout = (LinearLayout) useView.findViewById(R.id.course_question);
        noticeLayout = (LinearLayout) useView
                .findViewById(R.id.course_notice_student);
        workLayout = (LinearLayout) useView.findViewById(R.id.course_work_student);
        examLayout = (LinearLayout) useView.findViewById(R.id.course_exam_student);
        thesisLayout = (LinearLayout) useView
                .findViewById(R.id.course_thesis_student);
        datumLayout = (LinearLayout) useView.findViewById(R.id.course_datum);
        classChatLayout = (RelativeLayout) useView.findViewById(R.id.class_chat);
        classLineLayout = (LinearLayout) useView.findViewById(R.id.class_line);
        classNameText = (TextView) useView.findViewById(R.id.class_name);
        classTimeText = (TextView) useView.findViewById(R.id.class_time);
        viewLine = useView.findViewById(R.id.view_line);
        // Headers added with addHeaderView(View) carry null data, which is why onItemClick returns
        // on a null item.
        chapterListView.addHeaderView(useView);

        useView = inflater.inflate(R.layout.item_course_detail_chapter_footer,
                null);
        chapterListView.addFooterView(useView);

        courseInfoText.setOnClickListener(this);
        // joinButton is hidden in bindViews but still gets the listener.
        joinButton.setOnClickListener(this);
        discussLayout.setOnClickListener(this);
        questionLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        workLayout.setOnClickListener(this);
        examLayout.setOnClickListener(this);
        thesisLayout.setOnClickListener(this);
        datumLayout.setOnClickListener(this);
        classChatLayout.setOnClickListener(this);
        chapterListView.setOnItemClickListener(this);
        return mainLayout;
    }

    private void bindViews(View mainLayout) {
        openCourseTimeText = (TextView) mainLayout
                .findViewById(R.id.open_course_time);
        chapterListView = (ListView) mainLayout.findViewById(R.id.listView);
        joinButton = (Button) mainLayout.findViewById(R.id.btn_course_join);
        titleText = (TextView) mainLayout.findViewById(R.id.title);
        titleText.setText(clazz.course.name);
        waitProgress = mainLayout.findViewById(R.id.pgWait);
        waitProgress.setVisibility(View.GONE);
        flowerView = (ViewMoocPetal) mainLayout.findViewById(R.id.moocFlower);
        joinButton.setVisibility(View.GONE);
    }

    private boolean initialLoad = true;
    private boolean autoScroll = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MobclickAgent.onEvent(context, "openStudentCourse");
        // Starts the first status load once the activity exists; initialLoad is still true here,
        // so the base load() is used.
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBack() {
        // Running chapter downloads in the adapter trigger a confirm dialog; confirming finishes
        // the activity, cancelling keeps the screen.
        if (chapterAdapter != null && chapterAdapter.downloadThreads.values().size() != 0) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage("您有未完成的下载任务，确定离开该页面吗？").setPositiveButton(R.string.dialog_confirm_button, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    ((Activity) context).finish();
                }
            }).setNegativeButton(R.string.dialog_cancel_button, null);
            dialog.show();
            return;
        }
        ((Activity) context).finish();
    }

    @Override
    public void onDestroy() {
        // These static values are shared with other screens, so any code reading AppConfig after
        // this fragment is destroyed sees null; downloads started from the adapter are cancelled
        // as well.
        AppConfig.courseDetail = null;
        AppConfig.studentReadyData = null;
        AppConfig.currentCourse = null;
        AppConfig.currentClazz = null;
        instance = null;
        if (chapterAdapter != null) {
            chapterAdapter.cancelDownloads();
        }
        super.onDestroy();
    }

    boolean delayBeforeLoad = false;

    protected ApiResult loadStatus() {
        // delayBeforeLoad is set by refresh and by an OK result from a chapter screen; the
        // 3-second wait runs before the first request.
        if (delayBeforeLoad) {
            try {
                Thread.sleep(3000);// 延迟3s再加载
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        ApiResult result = new ApiResult();

        // 偶尔会失败，最多尝试三次
        for (int i = 0; i < 3; i++) {
            try {
                result = FanyaApi.startStudy(context, clazz);
                AppConfig.studentReadyData = AppConfig.currentCourse;
                AppConfig.courseDetail = AppConfig.currentClazz;
                break;
            } catch (Exception e) {
                LogUtils.error("updateStatus error!", e);
            }
        }
        return result;
    }

    private void refreshChapters() {
        // Without both shared values there is nothing to list, so the current adapter and list
        // stay as they are.
        if (AppConfig.studentReadyData == null || AppConfig.courseDetail == null) {
            return;
        }
        // The adapter is built once over chapterList and reused, so later calls only rebind and
        // notify it.
        if (chapterAdapter == null) {
            chapterAdapter = new ChapterAdapter2(context,
                    AppConfig.studentReadyData.chapterList);
            chapterAdapter.setSelectListener(this);
            chapterAdapter.setLoadingView(waitProgress);
        }
        chapterListView.setAdapter(chapterAdapter);
        chapterAdapter.notifyDataSetChanged();

        // Jumps to the adapter's selected position only when it is past 5: a position of 3 leaves
        // the list where it is, while 8 scrolls to it.
        if (autoScroll) {
            int position = chapterAdapter.getSelectedPosition();
            if (position > 5) {
                chapterListView.setSelection(position);
            }
        }
    }

    @Override
    protected void load() {
        // Mode 0 loads from the server: the first load uses super.load(), later ones
        // super.load(false). Modes 1 and 2 skip the network, force every chapter to OPEN or LOCK,
        // then rebind the list.
        if (unlockMode == 0) {
            if (initialLoad) {
                super.load();
            } else {
                // 如果不是首次加载，再进页
                super.load(false);
            }
        } else {
            if (AppConfig.studentReadyData.chapterList != null) {
                for (Knowledge knowledge : AppConfig.studentReadyData.chapterList) {
                    if (unlockMode == 1) {
                        knowledge.setShowStatus(KnowledgeShowStatus.OPEN);
                    } else if (unlockMode == 2) {
                        knowledge.setShowStatus(KnowledgeShowStatus.LOCK);
                    }
                }
            }
            refreshChapters();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // An OK result from the verify screen reloads the status at once.
        if (requestCode == FanyaApi.REQUEST_CODE_VERIFY) {
            Activity activity = (Activity) context;
            if (resultCode == activity.RESULT_OK) {
                load();
                return;
            }
        }

        if (requestCode == this.requestCode) {
            Activity activity = (Activity) context;
            if (resultCode == activity.RESULT_OK) {
                // After an OK return from a chapter, the next load waits 3 seconds, the list
                // scrolls back to the selected chapter, and a reload runs only when the student
                // can study.
                delayBeforeLoad = true;
                if (autoScroll) {
                    int position = chapterAdapter.getSelectedPosition();
                    if (position > 5) {
                        chapterListView.setSelection(position);
                    }
                }

                chapterAdapter.notifyDataSetChanged();
                // Here update status.
                if (AppConfig.studentReadyData.canStudy) {
                    load();
                }

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Fast repeated taps and taps during a running load are ignored, so a chapter cannot open
        // while the status is being replaced.
        if (!ClickUtils.isFastClick() && (loadTask == null || !loadTask.isRunning())) {
            Knowledge knowledge = (Knowledge) chapterListView
                    .getItemAtPosition(position);
            // A null item is the header or footer view.
            if (knowledge == null) {
                return;
            }
            // Layer 1 entries are chapter headings and cannot be opened; CAN_NOT_LOOK entries are
            // ignored silently.
            if (knowledge.layer == 1) {
                // 无法打开为章。
                return;
            }

            if (knowledge.getShowStatus() == KnowledgeShowStatus.CAN_NOT_LOOK) {
                return;
            }
            // Locked entries show the same reason dialog as the target-chapter jump in
            // handleLoadResult.
            if (knowledge.getShowStatus() == KnowledgeShowStatus.LOCK) {
                // 章节已锁，提示原因
                String tip = "";
                if ("".equals(knowledge.status)) {
                    tip = context.getString(R.string.knowledge_is_close);
                } else if ("time".equals(knowledge.status)) {
                    tip = context.getString(R.string.knowledge_is_time)
                            + TimeUtils.formatTime(knowledge.begintime);
                } else {
                    tip = context.getString(R.string.knowledge_is_task);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("");
                builder.setMessage(tip);
                builder.setPositiveButton("", null);
                AlertDialog dialog = builder.show();
                PopupManager.getInstance().addDialog(dialog);
                return;
            } else {
                // The chosen chapter is passed through the static
                // KnowledgeListFragment.knowledgeId; the mode string is "watch" when the student
                // cannot study and "student" otherwise.
                KnowledgeListFragment.knowledgeId = knowledge.id;
                if (!AppConfig.studentReadyData.canStudy) {
                    // 这里做一些处理，在watch时也跳转到知识列表fragment中
                    if (pageHost != null) {

                        KnowledgeListFragment f = KnowledgeListFragment
                                .newInstance("watch");
                        pageHost.showFragment(f);
                    } else {
                        Intent intent = new Intent(context,
                                KnowledgePagerActivity.class);
                        intent.putExtra("from", "watch");
                        startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (pageHost != null) {

                        KnowledgeListFragment f = KnowledgeListFragment
                                .newInstance("student");
                        pageHost.showFragment(f);
                    } else {
                        Intent intent = new Intent(context,
                                KnowledgePagerActivity.class);
                        intent.putExtra("from", "student");
                        startActivityForResult(intent, requestCode);
                    }

                }
            }


        }
    }

    @Override
    public void onClick(View v) {
        // Each header row or button is dispatched by view id; most targets open a page URL built
        // from AppConfig ids, either as a fragment in pageHost or through
        // NavigatorHolder.openChapter.
        int id = v.getId();
        Fragment fragment;
        if (id == R.id.course_info) {
            NavigatorHolder navigator = NavigatorHolder.getInstance();
            String referer = "";
            String cardUrl = "";
            // The study version of the info page needs both canStudy and a started course and
            // takes the course and class ids; otherwise the general info page takes the course id
            // only.
            if (AppConfig.studentReadyData.canStudy
                    && AppConfig.courseDetail.isstart) {
                cardUrl = String.format(ApiUrls.getStudyCourseInfoUrl(),
                        AppConfig.studentReadyData.id, AppConfig.courseDetail.id);
            } else {
                cardUrl = String.format(ApiUrls.getCourseInfoUrl(),
                        AppConfig.studentReadyData.id);
            }
            if (pageHost != null) {
                fragment = navigator.createCardFragment(referer,
                        2, cardUrl);
                pageHost.showFragment(fragment);
            } else {
                navigator.openChapter(context, referer,
                        2, cardUrl);
            }
        } else if (id == R.id.btn_course_join) {
            // The join button and the discussion row both open the course's bbsid.
            NavigatorHolder navigator = NavigatorHolder.getInstance();
            if (pageHost != null) {
                fragment = navigator.createKnowledgeFragment(
                        AppConfig.courseDetail.bbsid);
                pageHost.showFragment(fragment);
            } else {
                navigator.openUrl(context, AppConfig.courseDetail.bbsid);
            }
        } else if (id == R.id.course_discuss_student) {
            NavigatorHolder navigator = NavigatorHolder.getInstance();
            if (pageHost != null) {
                fragment = navigator.createKnowledgeFragment(
                        AppConfig.courseDetail.bbsid);
                pageHost.showFragment(fragment);
            } else {
                navigator.openUrl(context, AppConfig.courseDetail.bbsid);
            }
        } else if (id == R.id.course_question) {
            NavigatorHolder navigator = NavigatorHolder.getInstance();
            String cardUrl = String.format(ApiUrls.getQuestionUrl(),
                    AppConfig.studentReadyData.id);
            if (pageHost != null) {
                fragment = navigator.createCardFragment("",
                        2, cardUrl);
                pageHost.showFragment(fragment);
            } else {
                navigator.openChapter(context, "",
                        2, cardUrl);
            }
        } else if (id == R.id.course_notice_student) {
            // The notice row uses NavigatorHolder's current fragment: it is shown in pageHost when
            // present, otherwise its class becomes the Intent target with the course id under
            // "courseId".
            fragment = NavigatorHolder.getInstance().getCurrentFragment();
            if (pageHost != null) {
                pageHost.showFragment(fragment);
            } else {
                Intent intent = new Intent(context, fragment.getClass());
                intent.putExtra("courseId", AppConfig.studentReadyData.id);
                openActivity(intent);
            }
        } else if (id == R.id.course_work_student) {
            // Work, exam, data and thesis always open through openChapter, even when a page host
            // exists.
            NavigatorHolder navigator = NavigatorHolder.getInstance();
            String cardUrl = String.format(ApiUrls.getWorkUrl(),
                    AppConfig.studentReadyData.id,
                    AppConfig.courseDetail.id);
            navigator.openChapter(context, "", 2,
                    cardUrl);
        } else if (id == R.id.course_exam_student) {
            NavigatorHolder navigator = NavigatorHolder.getInstance();
            String cardUrl = String.format(ApiUrls.getExamUrl(),
                    AppConfig.studentReadyData.id,
                    AppConfig.courseDetail.id);
            navigator.openChapter(context, "", 2,
                    cardUrl);
        } else if (id == R.id.course_datum) {
            NavigatorHolder navigator = NavigatorHolder.getInstance();
            String cardUrl = ApiUrls.getDatumUrl(AppConfig.studentReadyData.id);
            navigator.openChapter(context, "", 2,
                    cardUrl);
        } else if (id == R.id.class_chat) {
            NavigatorHolder.getInstance().openClazz(context, clazz);
        } else if (id == R.id.course_thesis_student) {
            NavigatorHolder navigator = NavigatorHolder.getInstance();
            // The thesis URL takes the course id, class id, the user id from FanyaUserHelper and
            // the school name, in that order, and opens from hostActivity.
            String school = navigator.getSchoolName(context);
            String userName = FanyaUserHelper.getUserId(context);

            String cardUrl = String.format(ApiUrls.getThesisUrl(),
                    AppConfig.studentReadyData.id,
                    AppConfig.courseDetail.id, userName, school);
            navigator.openChapter(hostActivity, "", 2,
                    cardUrl);
        }
    }

    private void loadLessonStatus() {
        // Destroying the old loader first makes initLoader build a fresh one; otherwise initLoader
        // would reuse an existing loader with this id and its previous result.
        getLoaderManager().destroyLoader(loaderId);
        Bundle b = new Bundle();
        String url = String.format(ApiUrls.getLessonStatusUrl(), AppConfig.courseDetail.chatid);
        // The URL goes into the bundle under "apiUrl" for DataLoader; the progress view stays
        // visible until onLessonStatusLoaded hides it.
        b.putString("apiUrl", url);
        getLoaderManager().initLoader(loaderId, b, new LessonStatusLoaderCallbacks());
        waitProgress.setVisibility(View.VISIBLE);
    }

    private final class LessonStatusLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {

            // The loader does its background work through ChatDataLoadingListener, which puts the
            // lesson status into the Result.
            DataLoader loader = new DataLoader(context, args);
            loader.setOnLoadingListener(new ChatDataLoadingListener());
            return loader;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onLoadFinished(Loader loader, Object data) {
            Result result = (Result) data;
            onLessonStatusLoaded((Loader<Result>) loader, result);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        /**
         * Hides the progress view and destroys the loader so the next call starts anew; a null
         * status ends here with nothing opened.
         */
        public void onLessonStatusLoaded(Loader<Result> loader, Result result) {
            waitProgress.setVisibility(View.GONE);
            LessonStatus lesson = (LessonStatus) result.getData();
            getLoaderManager().destroyLoader(loader.getId());
            if (lesson == null) {
                return;
            }
            NavigatorHolder navigator = NavigatorHolder.getInstance();
            // A result of 1 with status 0 opens the chat web app, with chatId, clazzId and
            // courseId as JSON custom data and a URL built from ctId, the school name and the chat
            // id; any other pair opens the class screen.
            if (lesson.result == 1 && lesson.status == 0) {
                //有聊天
                try {
                    String tag="";
                    JSONObject customData = new JSONObject();
                    customData.put("chatId", AppConfig.courseDetail.chatid);
                    customData.put("clazzId", AppConfig.courseDetail.id);
                    customData.put("courseId", AppConfig.studentReadyData.id);
                    String scheme = navigator.getSchoolName(context);
                    String url = String.format(ApiUrls.getChatUrl(), lesson.ctId, scheme, AppConfig.courseDetail.chatid);
                    navigator.openWebApp(context, tag, url, customData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                //无聊天
                navigator.openClazz(context, clazz);
            }

        }
    }

    public class ChatDataLoadingListener implements DataLoader.OnLoadingListener {

        @Override
        public void onLoadingInBackground(DataLoader loader, Result result) {
            // Reads the chat id from AppConfig.courseDetail rather than from the "apiUrl" bundle
            // value, and stores the returned status as the loader's data.
            LessonStatus status = FanyaApi.getLessonStatus(context, AppConfig.courseDetail.chatid);
            result.setData(status);
        }

    }

    public void showFlower() {
        // The flower needs both a class id and a chat id; the view is made visible before the
        // attached check, so it can show without being filled.
        if (StringUtils.isEmpty(clazz.id) || StringUtils.isEmpty(clazz.chatid)) {
            return;
        }
        flowerView.setVisibility(View.VISIBLE);
        NavigatorHolder navigator = NavigatorHolder.getInstance();
        if (isAdded()) {
            navigator.openPetal(flowerView, clazz.course.id, clazz.id, getActivity());
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Same steps as an OK return from a chapter: delayed load, scroll, notify, reload; this
        // method expects chapterAdapter to exist already.
        delayBeforeLoad = true;
        if (autoScroll) {
            int position = chapterAdapter.getSelectedPosition();
            if (position > 5) {
                chapterListView.setSelection(position);
            }
        }

        chapterAdapter.notifyDataSetChanged();
        load();
    }

    /** The name ExitCourseProtocol gives {@link #refresh()}. */
    public void refreshCourse() {
        refresh();
    }

    private Animation animation = null;
    /**
     * Read only by load(), where it chooses between a server load and a local unlock or lock of
     * every chapter.
     */
    private int unlockMode = 0;// 0:default
    // 1:解锁
    // 2:锁定

    private View viewLine;

    @Override
    public void onChapterAction(Knowledge knowledge) {
        // Builds a full-screen, focusable captcha popup for the chapter the adapter reported; -1
        // is MATCH_PARENT for both sizes, and the background drawable lets outside touches dismiss
        // it on older Android releases. The verify fields are replaced by this popup's views, the
        // captcha loads at once, and the popup is registered with PopupManager.
        LayoutInflater inflater = LayoutInflater.from(context);
        View chapterCheckView = inflater.inflate(R.layout.pw_chapter_check, null);
        verifyPopup = new PopupWindow(chapterCheckView, -1, -1, true);
        verifyPopup.setAnimationStyle(R.style.popup_window);
        verifyPopup.setBackgroundDrawable(new ColorDrawable(context.getResources()
                .getColor(android.R.color.transparent)));
        verifyPopup.setFocusable(true);
        verifyPopup.setOutsideTouchable(true);
        verifyPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        verifyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        LinearLayout parent = (LinearLayout) chapterCheckView.findViewById(R.id.dismissVerify);

        verifyCodeInput = (EditText) chapterCheckView.findViewById(R.id.verify_code);
        verifyLoadingText = (TextView) chapterCheckView.findViewById(R.id.tv_tip);
        verifyLoadingText.setVisibility(View.GONE);
        verifyTip = (TextView) chapterCheckView.findViewById(R.id.verify_tip);
        verifyTip.setVisibility(View.GONE);

        TextView verifyRefresh = (TextView) chapterCheckView.findViewById(R.id.tv_refresh);
        verifyImage = (ImageView) chapterCheckView.findViewById(R.id.iv_verify);

        verifyRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadVerifyImage(verifyImageUrl);
            }
        });

        Button checkVerifyCode = (Button) chapterCheckView.findViewById(R.id.check);
        // Tapping the outer dismissVerify layout closes the popup.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPopup.dismiss();
            }
        });
        // The submit listener keeps this chapter, so the check is sent for the chapter that opened
        // the popup.
        checkVerifyCode.setOnClickListener(new onCheckVerifyClickListener(knowledge));
        loadVerifyImage(verifyImageUrl);
        verifyPopup.showAtLocation((View) chapterCheckView.findViewById(R.id.exam_parent), Gravity.CENTER,
                0, 0);
        PopupManager.getInstance().addPopupWindow(verifyPopup);
    }

    /**
     * Captcha image address; the refresh link requests the same URL again.
     */
    String verifyImageUrl = ServerConfig.baseUrl + "img/code";

    private void loadVerifyImage(String imageUrl) {
        // Hides the old image, shows the loading text and clears any typed code before
        // VerifyImageTask starts with this fragment.
        verifyImage.setVisibility(View.GONE);
        verifyLoadingText.setVisibility(View.VISIBLE);
        verifyLoadingText.setText("图片加载中。。。");
        verifyCodeInput.setText("");
        new VerifyImageTask(this, imageUrl).execute(new Void[0]);
    }

    private void submitVerifyCheck(String verifyCode, String knowledgeId) {
        waitProgress.setVisibility(View.VISIBLE);
        // VerifyCodeCheckTask receives the class id, chapter id, typed code and user id as varargs
        // in that order; the progress view is shown first.
        AsyncTask<String, Void, String> examCheckVerifyTask = new VerifyCodeCheckTask(this);
        String userId = FanyaUserHelper.getUserId(context);
        examCheckVerifyTask.execute(
                AppConfig.courseDetail.id,
                knowledgeId,
                verifyCode,
                userId);
    }

    /**
     * 验证码通过：关闭验证弹窗，打开该章节。
     */
    void onVerifyPassed(String knowledgeId) {
        // Always opens KnowledgePagerActivity in "student" mode, even inside a page host, so the
        // OK result reaches onActivityResult under requestCode.
        verifyPopup.dismiss();
        KnowledgeListFragment.knowledgeId = knowledgeId;
        Intent intent = new Intent(context, KnowledgePagerActivity.class);
        intent.putExtra("from", "student");
        startActivityForResult(intent, requestCode);
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed through the window token of the tapped view.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    class onCheckVerifyClickListener implements View.OnClickListener {

        Knowledge knowledge;

        public onCheckVerifyClickListener(Knowledge knowledge) {
            this.knowledge = knowledge;
        }

        @Override
        public void onClick(View v) {

            // 提交验证
            hideKeyboard(v);
            // An empty code shows a toast and sends nothing.
            if (verifyCodeInput.length() == 0) {
                ToastUtils.showText(context, "验证码不能为空。");
                return;
            }

            String verifyCodeStr = verifyCodeInput.getText().toString();
            submitVerifyCheck(verifyCodeStr, knowledge.id);

        }
    }
}
