/*
 * Lets the user drag sibling notebooks into a new order and saves it. onAttach loads the children
 * of the "pcid" parent with counts from NoteBookDao and gives the list to a NoteBookListAdapter.
 * drop gives the moved notebook a sort value between its new neighbours. The done button saves
 * every book through NoteSorter, requests a sync and finishes.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSorter;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class NoteBookSortFragment extends BaseFragment2 implements View.OnClickListener, DragSortListView.DropListener {
    private String parentId;
    private NoteBookDao noteBookCache;
    private Activity activity;
    /**
     * The same list the adapter displays; drop changes sort values on its entries.
     */
    private List<Parcelable> noteBooks;

    private DragSortListView listView;
    private NoteBookListAdapter adapter;

    private RelativeLayout titleBar;
    private Button leftButton;
    private TextView titleText;
    private Button rightButton;

    private NoteSorter sorter;

    private void initViews(View view) {
        listView = (DragSortListView) view.findViewById(R.id.listView);
        titleBar = (RelativeLayout) view.findViewById(R.id.viewTitleBar);
        leftButton = (Button) view.findViewById(R.id.btnLeft);
        titleText = (TextView) view.findViewById(R.id.tvTitle);
        rightButton = (Button) view.findViewById(R.id.btnRight);
    }

    /**
     * Data loads here, before any view exists; with no arguments parentId stays null and the DAO
     * is queried with null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.parentId = arguments.getString("pcid");
        }
        this.noteBookCache = NoteBookDao.getInstance(this.activity);
        List<NoteBook> children = noteBookCache.listNoteBooksWithCounts(parentId);
        noteBooks = new ArrayList<>(children);
        sorter = new NoteSorter(this.activity);
        sorter.resortIfDuplicate(noteBooks);
        adapter = new NoteBookListAdapter(noteBooks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notebook_sort, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleText.setText("文件夹排序");
        listView.setAdapter(adapter);
        listView.setDropListener(this);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("完成");
        rightButton.setOnClickListener(this);
    }

    @Override
    public void drop(int from, int to) {
        if (from == to) {
            return;
        }
        NoteBook source = (NoteBook) noteBooks.get(from);
        double sort;
        if (from > to) {
            double beforeSort = 1;
            if (to > 0) {
                beforeSort = NoteSorter.getSort2(noteBooks.get(to - 1));
            }
            sort = (NoteSorter.getSort2(noteBooks.get(to)) + beforeSort) / 2;
        } else {
            double afterSort = NoteSorter.getSort2(noteBooks.get(to)) + 2;
            if (to < noteBooks.size() - 1) {
                afterSort = NoteSorter.getSort2(noteBooks.get(to + 1));
            }
            sort = (NoteSorter.getSort2(noteBooks.get(to)) + afterSort) / 2;
        }
        source.setSort(sort);
        // Sort values are settled here before the adapter redraws.
        sorter.resortIfDuplicate(noteBooks);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            activity.onBackPressed();
        } else if (v == rightButton) {
            // Persists the whole list first, then requests a sync with true, and closes only after
            // both.
            sorter.saveBooks(noteBooks);
            NoteSyncManager.getInstance(activity).requestSync(true);
            activity.finish();
        }
    }
}
