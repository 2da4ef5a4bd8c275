/*
 * Shows the chapters of one item as a flat list, lets the user pick the ones that can be
 * downloaded, and queues the picked ones as download tasks. The item arrives as a JSON string
 * under the "value" argument, and its key, stripped of the text before the first underscore, is
 * used both for the chapter request URL and for finding existing tasks. onCreateView finds the
 * views, parses the argument, starts the load and then wires the listeners. ChapterLoadCallback
 * fills chapters through addChapter, and ChapterSelectionListener edits selectedChapters, both
 * through package-private fields.
 */
package com.elnoren.mobile.downloadspecial.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.downloadcenter.download.DownloadConfig;
import com.elnoren.mobile.downloadcenter.download.DownloadListener;
import com.elnoren.mobile.downloadcenter.download.DownloadManager;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.downloadcenter.ui.DownloadCenterActivity;
import com.elnoren.mobile.downloadcenter.ui.DownloadCenterFragment;
import com.elnoren.mobile.downloadspecial.ChapterAdapter;
import com.elnoren.mobile.downloadspecial.ChapterLoader;
import com.elnoren.mobile.downloadspecial.DividerDecoration;
import com.elnoren.mobile.downloadspecial.bean.ChildrenBean;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadChapterFragment extends BaseFragment2 implements View.OnClickListener {
    private Button leftButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    Activity activity;
    private View rootView;
    ChapterAdapter adapter;
    /**
     * The flattened chapter tree in display order. The adapter is built on this same list, so
     * appending here shows up after notifyDataSetChanged.
     */
    private ArrayList<ChildrenBean> chapters = new ArrayList<>();
    /**
     * Chapters the user has picked; entries are added only after the download-URL and
     * not-downloaded check passes.
     */
    ArrayList<ChildrenBean> selectedChapters = new ArrayList<>();
    private TextView selectAllView;
    private TextView downloadView;
    DownloadManager downloadManager;
    private String argValue;
    String chapterKey;
    private DividerDecoration decoration;
    private String appName;
    View waitView;
    /**
     * Number of entries in chapters that can never be selected. Select-all compares the selection
     * size with chapters.size() minus this count.
     */
    private int unselectableCount = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The manager is fetched here so it is ready before onCreateView starts the load.
        this.downloadManager = DownloadManager.getInstance(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_downloadchapter, container, false);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The order matters: initData needs the views from initViews, and initListeners needs the
        // adapter that initData creates.
        initViews();
        initData();
        initListeners();
        // The selection is empty here, so the button starts gray and not clickable (after
        // setOnClickListener, which makes it clickable).
        updateDownloadButton();
        return rootView;
    }

    private void initViews() {
        leftButton = (Button) rootView.findViewById(R.id.btnLeft);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listView);
        selectAllView = (TextView) rootView.findViewById(R.id.tvSelectAll);
        downloadView = (TextView) rootView.findViewById(R.id.tvDownload);
        waitView = rootView.findViewById(R.id.vsWait);
    }

    private void initData() {
        Bundle bundle = getArguments();
        // With no arguments or an empty value, chapterKey stays null and loadChapters does
        // nothing.
        if (bundle != null) {
            argValue = bundle.getString("value");
        }
        try {
            if (!TextUtils.isEmpty(argValue)) {
                JSONObject object = new JSONObject(argValue);
                // A missing "key" throws, and the catch leaves chapterKey null. For example, a key
                // "course_42" gives chapterKey "42".
                String chapterKey = object.getString("key");
                this.chapterKey = stripKeyPrefix(chapterKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        titleView.setText(activity.getString(R.string.downloadres_chapterDownload_title));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        decoration = new DividerDecoration();
        decoration.setColor(activity.getResources().getColor(R.color.gray_color));
        decoration.setHeight(1);
        recyclerView.addItemDecoration(decoration);
        // The adapter gets the chapters list itself, not a copy made here.
        adapter = new ChapterAdapter(activity, chapters);
        recyclerView.setAdapter(adapter);
        loadChapters();
    }

    public void loadChapters() {
        // Each call makes a new loader whose callback appends results to chapters rather than
        // replacing them.
        if (!TextUtils.isEmpty(argValue)) {
            String url = ApiUrls.getSpecialChapterUrl(chapterKey);
            ChapterLoader loader = new ChapterLoader(url);
            loader.setLoadListener(new ChapterLoadCallback(this));
            loader.execute();
        }
    }

    /**
     * Flattens the chapter tree into the list and counts the entries that cannot be
     * selected: already downloaded ones and those without a download URL.
     */
    public void addChapter(ChildrenBean bean, List<DownloadTask> downloadTasks) {
        boolean counted = false;
        for (DownloadTask task : downloadTasks) {
            // Task ids are strings, so the bean's numeric id is converted before the compare. The
            // first match marks the bean as downloaded.
            if (task.getId().equals(String.valueOf(bean.getId()))) {
                bean.setDownload(true);
                unselectableCount++;
                counted = true;
                break;
            }
        }
        // counted stops a downloaded chapter that also lacks a URL from being counted twice. For
        // example, three beans, one with a matching task and one with an empty URL, add 2 to
        // unselectableCount.
        if (!counted && (bean.getDownUrl() == null || TextUtils.isEmpty(bean.getDownUrl()))) {
            unselectableCount++;
        }
        chapters.add(bean);
        // Children are added straight after their parent, depth first, so the flat list keeps the
        // tree order.
        List<ChildrenBean> childrenBeans = bean.getChildren();
        if (childrenBeans != null) {
            for (ChildrenBean childrenBean : childrenBeans) {
                addChapter(childrenBean, downloadTasks);
            }
        }
    }

    private void initListeners() {
        leftButton.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        // Apart from toggleSelectAll, this listener is the only code that changes
        // selectedChapters.
        adapter.setSelectionListener(new ChapterSelectionListener(this));
    }

    /**
     * Called after every selection change, so the button's colour and clickability always match
     * whether selectedChapters is empty.
     */
    final void updateDownloadButton() {
        if (selectedChapters.size() == 0) {
            downloadView.setTextColor(activity.getResources().getColor(R.color.gray_color));
            downloadView.setClickable(false);
        } else {
            downloadView.setTextColor(activity.getResources().getColor(R.color.normal_blue));
            downloadView.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLeft) {
            activity.finish();
        } else if (id == R.id.tvSelectAll) {
            toggleSelectAll();
        } else if (id == R.id.tvDownload) {
            startDownload();
        }
    }

    /**
     * A per-task listener that acts only on completion. When the finished object id equals its own
     * task id, it asks the download center fragment to refresh. All other events are ignored.
     */
    public class DownloadStateListener implements DownloadListener {
        private DownloadTask task;

        public DownloadStateListener(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onCompleted(String appId, String objId) {
            if (task.getId().equals(objId)) {
                DownloadCenterFragment.refresh(activity);
            }
        }

        @Override
        public void onPaused(String objId) {
        }

        @Override
        public void onCanceled(String objId) {
        }

        @Override
        public void onFailed(String objId) {
        }

        @Override
        public void onProgress(long totalSize, long downloadSize, int progress, String objId) {
        }

        @Override
        public void onStarted(String objId) {
        }
    }

    private void startDownload() {
        try {
            // The argument is parsed again because the icon URL and app name under "content" are
            // not stored by initData. A missing field throws before the loop, so no task is
            // queued.
            if (!TextUtils.isEmpty(argValue)) {
                JSONObject object = new JSONObject(argValue);
                String chapterKey = object.getString("key");
                JSONObject jsonObject = object.getJSONObject("content");
                String iconUrl = jsonObject.getString("logopath");
                String chapterId = stripKeyPrefix(chapterKey);
                appName = jsonObject.getString("appname");
                for (ChildrenBean childrenBean : selectedChapters) {
                    // The chapter id serves as both task id and file name, so id 57 gives task
                    // "57" and file "57.zip". It also passes the same stripped key that onSuccess
                    // uses for getTasksByKey.
                    DownloadTask task = new DownloadTask(childrenBean.getId() + "", childrenBean.getDownUrl(), DownloadConfig.TYPE_CHAPTER, childrenBean.getId() + ".zip", childrenBean.getName(), iconUrl, chapterId, appName, 1);
                    DownloadStateListener listener = new DownloadStateListener(task);
                    downloadManager.setListener(task, listener);
                    downloadManager.download(task);
                }
                // After queuing, the user is sent to the download center and this screen closes.
                Intent intent = new Intent(activity, DownloadCenterActivity.class);
                activity.startActivity(intent);
                activity.finish();
                ToastUtils.show(activity,
                        activity.getString(R.string.downloadres_addtodownloadcneterforchapter));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void toggleSelectAll() {
        // If every selectable chapter is already selected, the tap clears the selection; otherwise
        // the selection is rebuilt from scratch. For example, with 10 chapters and 3 unselectable,
        // 7 selected clears the selection, while 4 selected leads to all 7 being selected.
        if (selectedChapters.size() == (chapters.size() - unselectableCount)) {
            selectedChapters.clear();
        } else {
            selectedChapters.clear();
            for (ChildrenBean bean : chapters) {
                // This is the same test as in ChapterSelectionListener.onSelected, so both paths
                // accept the same chapters.
                if (bean.getDownUrl() != null && !bean.isDownload() && !TextUtils.isEmpty(bean.getDownUrl())) {
                    selectedChapters.add(bean);
                }
            }
        }
        updateSelectAllText();
        updateDownloadButton();
        // Redraws every row so the list reflects the new selection.
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the part of the key after the first underscore, or the key itself if it has none.
     */
    private String stripKeyPrefix(String chapterkey) {
        // Only the first underscore counts, so "a_b_c" gives "b_c".
        int idx = chapterkey.indexOf("_");
        if (idx != -1) {
            return chapterkey.substring(idx + 1);
        }
        return chapterkey;
    }

    final void updateSelectAllText() {
        // The non-zero check keeps the label at select-all when nothing can be selected. For
        // example, if every chapter is downloaded, 0 equals 0 and would otherwise show cancel.
        if (selectedChapters.size() == (chapters.size() - unselectableCount) && selectedChapters.size() != 0) {
            selectAllView.setText(activity.getString(R.string.downloadres_cancle_selectAll));
        } else {
            selectAllView.setText(activity.getString(R.string.downloadres_selectAll));
        }
    }
}
