/*
 * Shows a swipeable list of the teacher's lessons for AppConfig.course, with a footer for adding a
 * lesson, swipe actions to edit or delete, and a tap to open one. Loading and deleting each run
 * through a LoaderManager loader with its own id. Each callbacks object builds a DataLoader whose
 * loading listener makes the API call. onLoadFinished then updates the lessons list shown by the
 * adapter and destroys the loader. selectedLesson carries the lesson being deleted from
 * deleteLesson to the background listener and to the result handler.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.utils.ClickUtils;
import com.elnoren.core.BaseFragment2;
import com.elnoren.fanya.aphone.NavigatorHolder;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.common.api.ApiResult;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Lesson;
import com.elnoren.fanya.common.model.User;
import com.elnoren.mobile.R;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TDataListOld;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class LessonListFragment extends BaseFragment2 implements LessonListAdapter.LessonListener {

    /**
     * The two ids differ, so the list and delete loaders are tracked separately in the same
     * LoaderManager.
     */
    private final static int LESSON_LIST_LOADER_ID = 32817;
    private final static int LESSON_DELETE_LOADER_ID = 32818;

    private Activity activity;
    private SwipeListView lessonListView;
    private LessonListAdapter lessonAdapter;
    /**
     * Handed to the adapter at construction. The handlers change this list in place and then call
     * notifyDataSetChanged instead of building a new list.
     */
    private List<Lesson> lessons = new ArrayList<>();

    private View loadingView;

    private View titleBar;
    private Button leftButton;
    private TextView titleText;
    private Button rightButton;
    private Button rightButton2;

    private View footerView;
    /**
     * Set by deleteLesson and read later by the delete background call and the delete result
     * handler. A second delete started before the first finishes replaces it.
     */
    private Lesson selectedLesson;

    public static LessonListFragment newInstance(Bundle args) {
        LessonListFragment fragment = new LessonListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // Without a container no view is built and no loading starts.
        if (container == null) {
            return null;
        }

        // Every step below depends on AppConfig.course. Without it the fragment shows a toast,
        // backs out and returns no view.
        if (AppConfig.course == null) {
            Toast.makeText(activity, "未获取到参数", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }

        view = inflater.inflate(R.layout.fragment_teach_list, container, false);

        // Must be inflated before initViews, which adds it to the list as a footer.
        footerView = inflater.inflate(R.layout.teacher_course_detail_footer, null);
        ((TextView) footerView.findViewById(R.id.add_lesson)).setOnClickListener(new ToolbarClickListener());
        initViews(view);
        // The footer stays hidden until a non-null list result arrives.
        footerView.setVisibility(View.GONE);

        loadLessons();
        return view;
    }

    private void initViews(View rootView) {
        titleBar = findView(rootView, R.id.viewTitleBar);
        // ToolbarClickListener acts only on the add_lesson and btnLeft ids, so clicks on the title
        // bar and both right buttons do nothing.
        titleBar.setOnClickListener(new ToolbarClickListener());
        leftButton = (Button) rootView.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(new ToolbarClickListener());
        titleText = (TextView) rootView.findViewById(R.id.tvTitle);
        titleText.setText("教案");
        rightButton = (Button) rootView.findViewById(R.id.btnRight);
        rightButton.setOnClickListener(new ToolbarClickListener());
        rightButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.home_menu_left), null);
        rightButton.setVisibility(View.GONE);
        rightButton2 = (Button) rootView.findViewById(R.id.btnRight2);
        rightButton2.setOnClickListener(new ToolbarClickListener());
        rightButton2.setVisibility(View.GONE);

        lessonListView = (SwipeListView) rootView.findViewById(R.id.lvLesson);
        lessonListView.setSwipeMode(SwipeListView.DEFAULT_SWIPE_MODE);
        lessonListView.setPullRefreshEnabled(false);
        lessonListView.addFooterView(footerView);
        lessonListView.setOnItemClickListener(new LessonItemClickListener(this));
        lessonAdapter = new LessonListAdapter(activity, lessons);
        lessonAdapter.setListener(this);
        lessonListView.setAdapter(lessonAdapter);

        loadingView = rootView.findViewById(R.id.viewLoading);
        loadingView.setVisibility(View.VISIBLE);
    }

    void openLessonUrl(Lesson lesson) {
        if (lesson != null) {
            NavigatorHolder navigator = NavigatorHolder.getInstance();
            // the lesson page needs the current class id
            String url = lesson.url + "&clazzid=" + AppConfig.clazz.id;
            navigator.openChapter(activity, null, 2, url);
        }
    }

    private void loadLessons() {
        loadingView.setVisibility(View.VISIBLE);
        // Destroying the old loader first makes initLoader create a new one with these arguments
        // instead of reusing an existing loader and its result.
        getLoaderManager().destroyLoader(LESSON_LIST_LOADER_ID);

        Bundle args = new Bundle();
        String userKey = FanyaUserHelper.getUserKey(activity);
        // The format string takes the user key and then the course id, in that order.
        String targetUrl = String.format(ApiUrls.getLessonListUrl(), userKey, AppConfig.course.id);
        args.putString("apiUrl", targetUrl);
        getLoaderManager().initLoader(LESSON_LIST_LOADER_ID, args, new LessonListCallbacks());
    }

    @Override
    public void onLessonDelete(Lesson lesson) {
        // Closes the swiped-open row before the delete request starts.
        lessonListView.closeOpenedItems();
        deleteLesson(lesson);
    }

    @Override
    public void onLessonOpen(Lesson lesson) {
        NavigatorHolder navigator = NavigatorHolder.getInstance();
        User user = FanyaUserHelper.getUser(activity);
        // The edit template takes the course id, user id, school id and lesson id, in that order.
        // openAddLesson uses the same template with an empty lesson id.
        String lessonUrl = String.format(ApiUrls.getLessonEditUrl(), AppConfig.course.id, user.userid,
                user.schoolid, lesson.id);
        navigator.openChapter(activity, "", 2, lessonUrl);
        lessonListView.closeOpenedItems();
    }

    private void deleteLesson(Lesson lesson) {
        loadingView.setVisibility(View.VISIBLE);
        // As in loadLessons, any earlier delete loader is discarded so this one runs with the new
        // lesson's URL.
        getLoaderManager().destroyLoader(LESSON_DELETE_LOADER_ID);

        Bundle args = new Bundle();
        selectedLesson = lesson;
        String deleteUrl = String.format(ApiUrls.getLessonDeleteUrl(), lesson.id);
        args.putString("apiUrl", deleteUrl);
        getLoaderManager().initLoader(LESSON_DELETE_LOADER_ID, args, new DeleteLessonCallbacks());
    }

    private void openAddLesson() {
        NavigatorHolder navigator = NavigatorHolder.getInstance();
        User user = FanyaUserHelper.getUser(activity);
        String lessonUrl = String.format(ApiUrls.getLessonEditUrl(),
                AppConfig.course.id, user.userid, user.schoolid, "");
        navigator.openChapter(activity, "", 2, lessonUrl);
    }

    @Override
    public void handleBack() {
        // Pops this fragment manager's back stack when it has entries; otherwise the hosting
        // activity is finished.
        FragmentManager fm = getFragmentManager();
        int n = fm.getBackStackEntryCount();
        if (n > 0) {
            fm.popBackStack();
        } else {
            activity.finish();
        }
    }

    private final class LessonListCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int loaderId, Bundle args) {
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnLoadingListener(new LessonListLoadingListener());
            return loader;
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            handleListResult(loader, result);
        }

        public void handleListResult(Loader<Result> loader, Result result) {
            // Unchecked cast of what LessonListLoadingListener stored. With a null list only the
            // loading view is hidden, and the footer stays hidden.
            TDataListOld<Lesson> dataList = (TDataListOld<Lesson>) result.getData();
            loadingView.setVisibility(View.GONE);

            if (dataList != null) {
                footerView.setVisibility(View.VISIBLE);
                // When the response's result flag is false, its message is shown and the old
                // lessons stay in place.
                if (dataList.isResult()) {
                    lessons.clear();
                    lessons.addAll(dataList.getData());
                    lessonAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(activity, dataList.getMsg());
                }
            }

            // The finished loader is removed, so the next loadLessons call always starts a new
            // one.
            getLoaderManager().destroyLoader(loader.getId());
        }
    }

    public class LessonListLoadingListener implements DataLoader.OnLoadingListener {

        @Override
        public void onLoadingInBackground(DataLoader loader, Result result) {
            // Stores the fetched lesson list as the result data that handleListResult later casts.
            result.setData(FanyaApi.getLessons(activity));
        }
    }

    private final class DeleteLessonCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int loaderId, Bundle args) {
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnLoadingListener(new DeleteLessonLoadingListener());
            return loader;
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            handleDeleteResult(loader, result);
        }

        public void handleDeleteResult(Loader<Result> loader, Result result) {
            ApiResult apiResult = (ApiResult) result.getData();
            loadingView.setVisibility(View.GONE);

            if (apiResult.success) {
                // Drops the lesson locally without reloading from the server. List.remove uses
                // equals, so the object passed to deleteLesson, or one equal to it, is removed.
                lessons.remove(selectedLesson);
                lessonAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showToast(activity, apiResult.message);
            }

            getLoaderManager().destroyLoader(loader.getId());
        }
    }

    public class DeleteLessonLoadingListener implements DataLoader.OnLoadingListener {
        @Override
        public void onLoadingInBackground(DataLoader loader, Result result) {
            // Reads selectedLesson for the id to send. deleteLesson sets it before calling
            // initLoader.
            ApiResult apiResult = FanyaApi.submitLessonAction(activity, selectedLesson.id);
            result.setData(apiResult);
        }
    }

    private final class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Opening the editor is skipped whenever ClickUtils.isFastClick reports true. Views
            // with ids other than these two fall through with no action.
            if (id == com.elnoren.mobile.R.id.add_lesson) {
                if (!ClickUtils.isFastClick()) openAddLesson();
            } else if (id == com.elnoren.mobile.R.id.btnLeft) {
                handleBack();
            }
        }
    }
}
