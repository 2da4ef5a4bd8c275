/*
 * Shows a class session's lesson activities as swipeable pages and follows the live session.
 * onCreateView reads the arguments, builds the pager and loads the lesson list, and when that list
 * arrives one page fragment is built per activity and status polling begins. Each status result
 * moves the pager to the active sort and raises maxSort, which PageChangeListener uses to limit
 * swipes, then restarts the status loader. Polling repeats until a status reports the lesson has
 * not begun, at which point CourseChatActivity is asked to clear this fragment. handler,
 * hideTopRunnable and pptTop are shared with CoverTouchListener and HideTopRunnable to auto-hide
 * the top bar.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.LessonActive;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.group.ui.ImageViewPager;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PptImageFragment extends BaseFragment2 {
    /**
     * Separate loader ids let the status loader and the lesson-list loader be destroyed and
     * restarted independently.
     */
    private static final int LOADER_ACTIVE_STATUS = 33025;
    private static final int LOADER_LESSON_LIST = 33027;

    /**
     * Package-private because ConfirmExitListener adds it to CourseChatActivity.bsIdSet on exit;
     * both API urls are also formatted with it.
     */
    int bsId;
    private int pptId;
    private Context activity;
    private PptPagerAdapter pagerAdapter;
    private String clazzId;
    /**
     * lessonActives and fragments stay index-aligned after each lesson load: page i is built from
     * entry i, and the pager adapter reads fragments directly.
     */
    private List<LessonActive> lessonActives = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The first status request runs at once, and every later one sleeps 3000 ms first, which sets
     * the polling interval.
     */
    private boolean firstLoad = true;
    /**
     * Holds the highest active_sort seen so far. It is only ever raised, and PageChangeListener
     * reads it to decide which swipes are allowed.
     */
    int maxSort = 0;
    /**
     * The pager is moved only when the active sort differs from this value, so a poll with an
     * unchanged sort leaves the user's page alone.
     */
    private int currentSort = 0;
    ImageViewPager viewPager;
    Handler handler = new Handler();
    Runnable hideTopRunnable = new HideTopRunnable(this);
    RelativeLayout pptTop;
    /**
     * PageChangeListener writes and reads these three fields; the start item is the currentItem
     * captured at the last scroll-state change.
     */
    int scrollStartItem = 0;
    int currentItem = 0;
    int scrollState = 0;
    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    public static PptImageFragment newInstance(Bundle bundle) {
        PptImageFragment fragment = new PptImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container or arguments no view is built, so no loads start and the top bar
        // hide is never scheduled.
        if (container == null) {
            return null;
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            return null;
        }
        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_ppt_image_student, container, false);
        // Bundle.getInt gives 0 for a missing key; bsId and clazzid feed the API urls.
        bsId = arguments.getInt("bsId");
        pptId = arguments.getInt("pptId");
        clazzId = arguments.getString("clazzid");
        initViews(view);
        // Only the lesson list is requested here; status polling starts once the lessons have been
        // turned into pages.
        loadLessons();
        return view;
    }

    private void loadLessons() {
        // initLoader reuses an existing loader with the same id, so destroying it first is what
        // lets the new bundle take effect.
        getLoaderManager().destroyLoader(LOADER_LESSON_LIST);
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", String.format(ApiUrls.getLessonsUrl(), bsId));
        getLoaderManager().initLoader(LOADER_LESSON_LIST, bundle, new LessonLoaderCallbacks());
    }

    private void loadStatus() {
        getLoaderManager().destroyLoader(LOADER_ACTIVE_STATUS);
        Bundle bundle = new Bundle();
        String userToken = FanyaUserHelper.getUserToken(getActivity());
        bundle.putString("apiUrl", String.format(ApiUrls.getActiveStatusUrl(), bsId, userToken, clazzId));
        getLoaderManager().initLoader(LOADER_ACTIVE_STATUS, bundle, new StatusLoaderCallbacks());
    }

    private void initViews(View view) {
        viewPager = (ImageViewPager) view.findViewById(R.id.vpImage);
        pagerAdapter = new PptPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // One page on each side of the current one is kept alive.
        viewPager.setOffscreenPageLimit(1);

        pptTop = (RelativeLayout) view.findViewById(R.id.ppt_top);

        view.findViewById(R.id.cover).setOnTouchListener(new CoverTouchListener(this));

        Button button = (Button) view.findViewById(R.id.exit_ppt);
        button.setText("退出");
        button.setOnClickListener(new ExitClickListener());
        // The top bar hides 5000 ms after the view is built, unless a touch on the cover hides it
        // first.
        handler.postDelayed(hideTopRunnable, 5000);
    }

    /**
     * Pages come straight from fragments. FragmentPagerAdapter calls getItem only for positions it
     * has not already added, and notifyDataSetChanged must follow any change to the list.
     */
    private class PptPagerAdapter extends FragmentPagerAdapter {
        public PptPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    class ExitClickListener implements View.OnClickListener {
        /**
         * Exposes the outer fragment to ConfirmExitListener.
         */
        final PptImageFragment fragment = PptImageFragment.this;

        private ExitClickListener() {
        }

        @Override
        public void onClick(View v) {
            // The id check limits the dialog to the exit button even if this listener is attached
            // to other views.
            if (v.getId() == R.id.exit_ppt) {
                ConfirmDialog dialog = new ConfirmDialog(activity);
                // Confirming runs ConfirmExitListener; the cancel button is given no listener.
                dialog.setMessage("正在上课中，确定退出课堂？")
                        .setPositiveButton(R.string.dialog_confirm_button, new ConfirmExitListener(this))
                        .setNegativeButton(R.string.dialog_cancel_button, null);
                dialog.show();
            }
        }
    }

    public class StatusLoadingListener implements DataLoader.OnLoadingListener {
        @Override
        public void onLoadingInBackground(DataLoader loader, Result r) {
            // If the sleep is interrupted, setData is never called for this result.
            try {
                if (!firstLoad) {
                    Thread.sleep(3000);
                }
                firstLoad = false;
                String userToken = FanyaUserHelper.getUserToken(getActivity());
                LessonActive data = FanyaApi.getActiveLesson(getActivity(), bsId, userToken, clazzId);
                r.setData(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each status loader gets a fresh StatusLoadingListener, and handleStatus decides whether
     * polling continues.
     */
    private final class StatusLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleStatus(loader, (Result) data);
        }

        @Override
        public Loader onCreateLoader(int id, Bundle bundle) {
            DataLoader loader = new DataLoader(getActivity(), bundle);
            loader.setOnLoadingListener(new StatusLoadingListener());
            return loader;
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        /**
         * Unless the lesson has ended, including for a null result, this loader is destroyed and
         * the next status request is started. Each such finished request schedules the next one.
         */
        public void handleStatus(Loader<Result> loader, Result object) {
            LessonActive result = (LessonActive) object.getData();
            if (result != null) {
                if (result.isbegins()) {
                    // Sorts are 1-based and pages are 0-based. For example, with currentSort 2 and
                    // active_sort 3 the pager moves to index 2, and a maxSort of 2 rises to 3.
                    int activeSort = result.getActive_sort();
                    if (activeSort != currentSort) {
                        currentSort = activeSort;
                        viewPager.setCurrentItem(currentSort - 1);
                    }
                    if (activeSort > maxSort) {
                        maxSort = activeSort;
                    }
                } else {
                    ((CourseChatActivity) getActivity()).clearFragments(PptImageFragment.this);
                    // Returning here skips the restart below, which is how polling stops.
                    ToastUtils.show(getActivity(), "下课了");
                    return;
                }
            }
            getLoaderManager().destroyLoader(loader.getId());
            loadStatus();
        }
    }

    private class LessonLoadingListener implements DataLoader.OnLoadingListener {
        @Override
        public void onLoadingInBackground(DataLoader loader, Result r) {
            // Uses the context stored in onCreateView.
            List<LessonActive> data = FanyaApi.getActiveLessons(activity, bsId);
            r.setData(data);
        }
    }

    private final class LessonLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleLessons(loader, (Result) data);
        }

        @Override
        public Loader onCreateLoader(int id, Bundle bundle) {
            DataLoader loader = new DataLoader(activity, bundle);
            loader.setOnLoadingListener(new LessonLoadingListener());
            return loader;
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void handleLessons(Loader<Result> loader, Result object) {
            // The list loader is destroyed as soon as it delivers, whether or not the result is
            // usable.
            getLoaderManager().destroyLoader(loader.getId());
            ArrayList<LessonActive> result = (ArrayList<LessonActive>) object.getData();
            // A missing or empty list closes the fragment, and status polling never starts.
            if (result == null || result.size() == 0) {
                ((CourseChatActivity) getActivity()).clearFragments(PptImageFragment.this);
                return;
            }
            // Results replace the contents of lessonActives, and the loop builds one fragment for
            // every entry in that list.
            lessonActives.clear();
            fragments.clear();
            lessonActives.addAll(result);
            for (int i = 0; i < lessonActives.size(); i++) {
                LessonActive la = lessonActives.get(i);
                BaseFragment2 fragment;
                // Entries whose active type is the text 26 become PptImageFragment2 pages that are
                // told their index and the total count; all other entries become web viewer pages.
                if (StringUtils.isSameText(la.getActive_type(), "26")) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("active", la);
                    bundle.putInt("offset", i);
                    bundle.putInt("totalCount", lessonActives.size());
                    fragment = PptImageFragment2.newInstance(bundle);
                } else {
                    WebViewerParams params = new WebViewerParams();
                    params.setShowBackBtnOnFrontPage(1);
                    params.setShowCloseBtnOnForwardPage(0);
                    params.setUseClientTool(1);
                    String jurl = la.getJurl();
                    AccountManager manager = AccountManager.getInstance(getActivity());
                    String currentUserId = manager.getCurrentUserId();
                    String fanyaUid = manager.getFanyaUid();
                    String concat;
                    // The user ids are added as query parameters: for example, a.html gives
                    // a.html?tid=…&uid=…, and a.html?x=1 gives a.html?x=1&tid=…&uid=….
                    if (jurl.contains("?")) {
                        concat = jurl + "&";
                    } else {
                        concat = jurl + "?";
                    }
                    concat = concat + "tid=" + currentUserId + "&uid=" + fanyaUid;
                    params.setUrl(concat);
                    params.setTitle("");
                    fragment = WebAppViewerFragment.newInstance(params);
                    ((WebAppViewerFragment) fragment).setBackEnabled(true);
                }
                fragments.add(fragment);
            }
            // The pages exist before status polling starts, so the first setCurrentItem from
            // handleStatus has pages to land on.
            pagerAdapter.notifyDataSetChanged();
            loadStatus();
        }
    }
}
