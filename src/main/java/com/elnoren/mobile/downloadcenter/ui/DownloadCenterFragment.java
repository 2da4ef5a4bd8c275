/*
 * Shows every task from DownloadManager as one text row. Clicks, long clicks and the header
 * buttons act on DownloadManager or navigate away. reload rebuilds the rows from the manager's
 * current tasks. While any task is downloading or waiting, reload posts itself again after one
 * second through a main-thread Handler, and onPause stops that loop. The subclass hooks titleText
 * and showsChapterEntry change only the header.
 */
package com.elnoren.mobile.downloadcenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.downloadcenter.download.DownloadManager;
import com.elnoren.mobile.downloadcenter.download.DownloadState;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.downloadspecial.ui.DownloadCenterChapterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务列表：每行为名称、状态和进度。点一行暂停或继续，长按删除；右上角进入专题章节下载。
 * 有任务在下载时每秒刷新一次。
 */
public class DownloadCenterFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Interval between automatic reloads, in milliseconds.
     */
    private static final long REFRESH_DELAY = 1000;
    /**
     * Kept in the same order as the adapter rows, so a click position indexes straight into this
     * list.
     */
    final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
    private ArrayAdapter<String> adapter;
    /**
     * Bound to the main looper, so reloads posted from any thread run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshRunnable = new RefreshRunnable(this);

    /**
     * 刷新 activity 中显示的下载中心列表（可在任意线程调用）。
     */
    public static void refresh(Activity activity) {
        if (activity instanceof FragmentActivity) {
            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.rlContainer);
            if (fragment instanceof DownloadCenterFragment) {
                ((DownloadCenterFragment) fragment).handler.post(((DownloadCenterFragment) fragment).refreshRunnable);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_center, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(titleText());
        view.findViewById(R.id.btnLeft).setOnClickListener(this);
        View rightButton = view.findViewById(R.id.btnRight);
        rightButton.setOnClickListener(this);
        // A subclass that returns false hides the entry to chapter downloads.
        rightButton.setVisibility(showsChapterEntry() ? View.VISIBLE : View.GONE);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setEmptyView(view.findViewById(R.id.tvNoData));
        return view;
    }

    protected String titleText() {
        return "下载中心";
    }

    protected boolean showsChapterEntry() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while the list was hidden and restarts
        // the refresh loop.
        reload();
    }

    @Override
    public void onPause() {
        // Stops the once-a-second loop while the list is not visible.
        handler.removeCallbacks(refreshRunnable);
        super.onPause();
    }

    void reload() {
        // A delayed post can arrive after the fragment is detached, when getActivity and the
        // adapter are no longer usable.
        if (!isAdded()) {
            return;
        }
        // Dropping any pending refresh first leaves at most one queued, even when a click reloads
        // in the middle of the loop.
        handler.removeCallbacks(refreshRunnable);
        tasks.clear();
        tasks.addAll(DownloadManager.getInstance(getActivity()).getTasks());
        adapter.clear();
        boolean running = false;
        for (DownloadTask task : tasks) {
            adapter.add(describe(task));
            // A task counts as running while it is downloading or still waiting (INITIALIZE).
            // Paused, finished and failed tasks never keep the loop going.
            running |= task.getDownloadState() == DownloadState.DOWNLOADING
                    || task.getDownloadState() == DownloadState.INITIALIZE;
        }
        adapter.notifyDataSetChanged();
        if (running) {
            // The loop keeps itself going: RefreshRunnable calls reload, and reload posts it again
            // until no task is running.
            handler.postDelayed(refreshRunnable, REFRESH_DELAY);
        }
    }

    static String describe(DownloadTask task) {
        String state;
        switch (task.getDownloadState()) {
            case DownloadState.DOWNLOADING:
                // The multiplication is done in long before the division. For example, 300 × 100 /
                // 1200 gives 25. A total size of 0 shows 0% instead of dividing by zero.
                int percent = task.getTotalSize() > 0 ? (int) (task.getDownloadSize() * 100 / task.getTotalSize()) : 0;
                state = "下载中 " + percent + "%";
                break;
            case DownloadState.PAUSE:
                state = "已暂停";
                break;
            case DownloadState.FINISHED:
                state = "已完成";
                break;
            case DownloadState.FAILED:
                state = "下载失败";
                break;
            // INITIALIZE and any unknown code show as waiting.
            default:
                state = "等待下载";
                break;
        }
        return task.getTitle() + "  " + state;
    }

    @Override
    public void onClick(View v) {
        // btnLeft closes the activity. btnRight opens the special-chapter download screen.
        if (v.getId() == R.id.btnLeft) {
            getActivity().finish();
        } else if (v.getId() == R.id.btnRight) {
            startActivity(new Intent(getActivity(), DownloadCenterChapterActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadTask task = tasks.get(position);
        DownloadManager manager = DownloadManager.getInstance(getActivity());
        int state = task.getDownloadState();
        // A running or waiting task is paused. A paused or failed task is started again. A
        // finished task is left as it is.
        if (state == DownloadState.DOWNLOADING || state == DownloadState.INITIALIZE) {
            manager.pause(task.getId());
        } else if (state != DownloadState.FINISHED) {
            manager.startTask(task);
        }
        // Reloads at once so the row shows the new state without waiting for the next tick.
        reload();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadManager.getInstance(getActivity()).delete(tasks.get(position).getId());
        reload();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /**
     * Its only job is to call reload on the fragment it holds. The fragment removes and posts this
     * single instance.
     */
    static class RefreshRunnable implements Runnable {
        final DownloadCenterFragment fragment;

        RefreshRunnable(DownloadCenterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.reload();
        }
    }
}
