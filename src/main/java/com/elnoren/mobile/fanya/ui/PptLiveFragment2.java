/*
 * Runs live slide mode for one lesson. It loads the lesson's actives, builds one PptImageFragment2
 * page per active in a ViewPager, and opens the page whose active has current status 1. Swiping
 * sends a status request, and currentActiveId follows only when the server answers status 1. The
 * exit button confirms through a dialog, then sends an exit request; on success, or when the list
 * comes back empty, the host CourseChatActivity clears this fragment. Each request has its own
 * loader ID, destroyed before start and after finish, so every call fetches anew.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.LessonActive;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.group.ui.ImageViewPager;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PptLiveFragment2 extends BaseFragment2 {

    /**
     * Separate loader IDs let the list, exit and status requests run independently in this
     * fragment's LoaderManager.
     */
    private static final int LOADER_ACTIVE_LIST = 32771;
    private static final int LOADER_EXIT = 32772;
    private static final int LOADER_STATUS = 32773;

    private ImageViewPager pager;
    private PptPagerAdapter pagerAdapter;
    private Context context;
    private int bsId;
    private int pptId;
    /**
     * Shared with PageChangeListener2, which reads the active at the selected page index; entries
     * line up one to one with fragments.
     */
    List<LessonActive> activeList = new ArrayList<>();
    private List<PptImageFragment2> fragments = new ArrayList<>();
    /**
     * Stays -1 until a loaded active reports current status 1 or setCurrentActiveId is called.
     * Each status request sends it as the previous active.
     */
    private int currentActiveId = -1;
    /**
     * Holds the id the latest swipe asked for. It is copied into currentActiveId only when the
     * status request succeeds.
     */
    int pendingActiveId;

    RelativeLayout topBar;
    Handler handler = new Handler();
    Runnable hideTopBarTask = new HideTopBarTask2(this);

    public static PptLiveFragment2 newInstance(Bundle args) {
        PptLiveFragment2 fragment = new PptLiveFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = null;
        // Without a container or arguments, no view is built and no list load starts, and null is
        // returned.
        if (container != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                context = getActivity();
                contentView = inflater.inflate(R.layout.activity_ppt_image, container, false);
                bsId = bundle.getInt("bsId");
                pptId = bundle.getInt("pptId");
                initViews(contentView);
                loadActiveList();
            }
        }

        return contentView;
    }

    private void loadActiveList() {
        // Destroying first makes initLoader create a new loader rather than hand back a finished
        // one with the same ID, so each call fetches the list again.
        getLoaderManager().destroyLoader(LOADER_ACTIVE_LIST);
        Bundle args = new Bundle();
        args.putString("apiUrl", String.format(ApiUrls.getActiveListUrl(), bsId));
        getLoaderManager().initLoader(LOADER_ACTIVE_LIST, args, new ActiveListLoaderCallbacks());
    }

    void loadActiveStatus(int activeId) {
        getLoaderManager().destroyLoader(LOADER_STATUS);
        Bundle args = new Bundle();
        // Fills the template with the requested id, the current id and a fixed 1, in that order.
        args.putString("apiUrl", String.format(ApiUrls.getActiveStatusUrl(), activeId, currentActiveId, 1));
        getLoaderManager().initLoader(LOADER_STATUS, args, new StatusLoaderCallbacks());
    }

    private void initViews(View contentView) {
        pager = (ImageViewPager) contentView.findViewById(R.id.vpImage);
        pager.setOffscreenPageLimit(1);
        loading = (LinearLayout) contentView.findViewById(R.id.loading);
        topBar = (RelativeLayout) contentView.findViewById(R.id.ppt_top);

        contentView.findViewById(R.id.cover).setOnTouchListener(new TopBarTouchListener(this));

        Button btnExit = (Button) contentView.findViewById(R.id.exit_ppt);
        btnExit.setOnClickListener(new ExitClickListener());

        // The top bar starts visible and hides itself 5000 ms after the views are built.
        handler.postDelayed(hideTopBarTask, 5000);
    }

    private LinearLayout loading;
    public void exitPptMode() {
        // getLoaderManager needs the fragment to be attached, so a confirm that arrives after
        // removal does nothing.
        if (isAdded()) {
            // The spinner stays up until ExitLoaderCallbacks hides it on completion.
            loading.setVisibility(View.VISIBLE);
            getLoaderManager().destroyLoader(LOADER_EXIT);
            Bundle args = new Bundle();
            args.putString("apiUrl", String.format(ApiUrls.getExitPptUrl(), bsId, 2, pptId));
            getLoaderManager().initLoader(LOADER_EXIT, args, new ExitLoaderCallbacks());
        }
    }

    /**
     * Index of the visible slide in the pager, which is also its index in activeList.
     */
    public int getCurrentPage() {
        return pager.getCurrentItem();
    }

    public int getCurrentActiveId() {
        return currentActiveId;
    }

    public void setCurrentActiveId(int currentActiveId) {
        this.currentActiveId = currentActiveId;
    }

    /**
     * Serves the prebuilt fragments list; a new adapter is made each time a list load rebuilds
     * that list.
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

    final class ActiveListLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        // Lets the page change listener reach the enclosing fragment
        final PptLiveFragment2 fragment = PptLiveFragment2.this;

        /**
         * The loading listener fills the result with FanyaApi.getActiveLessons for this fragment's
         * bsId.
         */
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            Loader<Result> loader = new DataLoader(context, args);
            ((DataLoader) loader).setOnLoadingListener(new DataLoadingListener());
            return loader;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onLoadFinished(Loader<Result> loader, Result result) {
            ArrayList<LessonActive> list = (ArrayList<LessonActive>) result.getData();
            // A missing or empty list asks the host activity to drop this fragment, so the host
            // must be a CourseChatActivity.
            if (list == null || list.size() == 0) {
                ((CourseChatActivity) getActivity()).clearFragments(PptLiveFragment2.this);
            } else {
                // Items replace whatever activeList and fragments held before.
                activeList.clear();
                fragments.clear();
                activeList.addAll(list);
                int position = 0;
                // If several actives report status 1, the last one wins. With none,
                // currentActiveId keeps its value and the pager opens at page 0; statuses 0, 1, 0
                // give position 1.
                for (int i = 0; i < activeList.size(); i++) {
                    LessonActive active = activeList.get(i);
                    if (active.getCurrentstatus() == 1) {
                        currentActiveId = active.getId();
                        position = i;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("active", active);
                    bundle.putInt("offset", i);
                    bundle.putInt("totalCount", activeList.size());
                    PptImageFragment2 fragment = PptImageFragment2.newInstance(bundle);
                    fragments.add(fragment);
                }

                pagerAdapter = new PptPagerAdapter(getChildFragmentManager());
                pager.setAdapter(pagerAdapter);
                pager.setCurrentItem(position);
                // Set after setCurrentItem, so the first jump to the current active does not
                // itself trigger a status request.
                pager.setOnPageChangeListener(new PageChangeListener2(this));
            }

            // Destroyed after use so the next loadActiveList starts a fresh load; the exit and
            // status callbacks do the same.
            getLoaderManager().destroyLoader(loader.getId());
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

    }

    /**
     * Fills the result's data with the lesson actives for bsId, which ActiveListLoaderCallbacks
     * casts to ArrayList<LessonActive>.
     */
    public class DataLoadingListener implements DataLoader.OnLoadingListener {

        @Override
        public void onLoadingInBackground(DataLoader loader, Result result) {
            result.setData(FanyaApi.getActiveLessons(context, bsId));

        }
    }

    private final class ExitLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            Loader<Result> loader = new DataLoader(context, args);
            ((DataLoader) loader).setOnCompleteListener(new StatusCompleteListener());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            loading.setVisibility(View.GONE);
            // Only status 1 counts as leaving the mode. Any other value, including the 0 that
            // optInt gives for a missing field, shows a toast and keeps the fragment.
            if (result.getStatus() == 1) {
                ((CourseChatActivity) getActivity()).clearFragments(PptLiveFragment2.this);
            } else {
                ToastUtils.showText(context, "下课失败！");
            }
            getLoaderManager().destroyLoader(loader.getId());
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }

    /**
     * Parses the raw JSON response and copies its status field into the result. optInt gives 0
     * when the field is absent, and malformed JSON leaves the status unchanged.
     */
    public class StatusCompleteListener implements DataLoader.OnCompleteListener {

        @Override
        public void onCompleteInBackground(int id, Result result) {
            try {
                String rawData = result.getRawData();
                JSONObject jsonObject = new JSONObject(rawData);
                result.setStatus(jsonObject.optInt("status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class ExitClickListener implements View.OnClickListener {
        // Lets the confirm dialog listener reach the enclosing fragment
        final PptLiveFragment2 fragment = PptLiveFragment2.this;

        private ExitClickListener() {}

        @Override
        public void onClick(View v) {
            // Confirming calls exitPptMode through ExitConfirmListener; the negative button has no
            // listener.
            if (v.getId() == R.id.exit_ppt) {
                ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage("确认结束智慧课堂模式？")
                        .setPositiveButton(R.string.dialog_confirm_button, new ExitConfirmListener(this))
                        .setNegativeButton(R.string.dialog_cancel_button, null);
                dialog.show();
            }
        }
    }

    private final class StatusLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            Loader<Result> loader = new DataLoader(context, args);
            ((DataLoader) loader).setOnCompleteListener(new StatusParseListener());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            // On status 1 the swipe's target becomes the current active, so the next status
            // request names it as the previous one. Otherwise currentActiveId keeps its old value.
            if (result.getStatus() == 1) {
                currentActiveId = pendingActiveId;

            }
            getLoaderManager().destroyLoader(loader.getId());
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }

    /**
     * Same parsing as StatusCompleteListener, used for the status requests.
     */
    public class StatusParseListener implements DataLoader.OnCompleteListener {

        @Override
        public void onCompleteInBackground(int id, Result result) {
            try {
                String rawData = result.getRawData();
                JSONObject jsonObject = new JSONObject(rawData);
                result.setStatus(jsonObject.optInt("status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
