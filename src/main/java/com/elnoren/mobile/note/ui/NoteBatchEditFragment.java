/*
 * Batch-edit screen for the root notebook list. Rows are shown in choice mode, and taps toggle
 * notes and notebooks into two selection lists that the adapter also receives. Dragging a row
 * gives it a new sort2 value in memory; the order is saved and a sync requested only when the
 * right button is pressed. Deleting needs confirmation, and moving sends the selected notes to
 * MoveFolderActivity; both reload the list through LoadNotesTask.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSorter;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.elnoren.mobile.note.db.NoteDao;
import com.fanzhou.util.ToastUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class NoteBatchEditFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener, DragSortListView.DropListener {

    /**
     * Matched in onActivityResult so a successful MoveFolderActivity result triggers a reload.
     */
    private static final int REQUEST_CODE_MOVE_FOLDER = 662;
    /**
     * Holds NoteBook and Note items; LoadNotesTask clears and refills it in place, and drop
     * changes the sort2 of its elements.
     */
    ArrayList<Parcelable> items;
    View loadingView;
    private DragSortListView listView;
    NoteListAdapter noteAdapter;
    NoteBookDao noteBookDao;
    /**
     * -1 means no filter; otherwise it comes from the arguments and LoadNotesTask keeps only
     * matching books.
     */
    int openedState = -1;
    NoteSorter noteOrderManager;
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private View waitView, emptyView, editContainer;
    private NoteBook parentBook;
    private NoteDao noteDao;
    private TextView moveView, deleteView;
    /**
     * These lists are handed to the adapter in onActivityCreated, and every toggle changes them in
     * place.
     */
    private ArrayList<Note> selectedNotes = new ArrayList<>();
    private ArrayList<NoteBook> selectedBooks = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_note_batch_edit, null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup that needs attachedActivity runs here. loadNotes comes after the DAOs, sorter,
        // items and adapter exist because LoadNotesTask reads all of them.
        noteOrderManager = new NoteSorter(attachedActivity);
        noteBookDao = NoteBookDao.getInstance(attachedActivity);
        noteDao = NoteDao.getInstance(attachedActivity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            parentBook = arguments.getParcelable("pNoteBook");
            openedState = arguments.getInt("openedState", -1);
        }
        items = new ArrayList<Parcelable>();
        noteAdapter = new NoteListAdapter(attachedActivity);
        noteAdapter.setItems(items);
        noteAdapter.setNotes(selectedNotes);
        noteAdapter.setNoteBooks(selectedBooks);
        noteAdapter.setListener(new NoteBookClickListener());
        noteAdapter.setChoiceMode(true);
        listView.setAdapter(noteAdapter);
        loadNotes();
        updateActionColors();
    }

    private void bindViews(View rootView) {
        listView = (DragSortListView) rootView.findViewById(R.id.listView);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        leftButton = (Button) rootView.findViewById(R.id.btnLeft);
        rightButton = (Button) rootView.findViewById(R.id.btnRight);
        rightButton.setText("完成");
        rightButton.setTextColor(Color.parseColor("#0099FF"));
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        waitView = rootView.findViewById(R.id.vsWait);
        editContainer = rootView.findViewById(R.id.edit_container);
        moveView = (TextView) rootView.findViewById(R.id.tvMove);
        deleteView = (TextView) rootView.findViewById(R.id.tvDelete);
        loadingView = rootView.findViewById(R.id.vsWait);
        titleView.setText("长按拖动排序");
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        moveView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setDropListener(this);
    }


    /**
     * The list loads only for a logged-in account; otherwise it stays empty.
     */
    private void loadNotes() {
        if (AccountManager.getInstance(attachedActivity).isLoggedIn()) {
            new LoadNotesTask(this).execute();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            attachedActivity.finish();
        } else if (v == rightButton) {
            //save permutation;
            noteOrderManager.saveBooks(items);
            // The sync request follows the save of the new order, and the screen closes right away
            // without waiting.
            NoteSyncManager.getInstance(attachedActivity).requestSync(true);
            attachedActivity.finish();
        } else if (v == moveView) {
            startMove();
        } else if (v == deleteView) {
            deleteSelected();
        }
    }

    /**
     * Moving is refused while any notebook is selected, even together with notes. Only a selection
     * made up solely of notes goes to MoveFolderActivity as the selNoteList extra.
     */
    private void startMove() {
        if (!selectedBooks.isEmpty()) {
            ToastUtils.showToast(attachedActivity, "文件夹不能移动");
        } else if (selectedNotes.isEmpty()) {
            ToastUtils.showToast(attachedActivity, "请选择要移动的笔记");
        } else {
            Intent intent = new Intent(attachedActivity, MoveFolderActivity.class);
            intent.putExtra("selNoteList", selectedNotes);
            // Started through the host activity, so the result reaches the activity first, and the
            // reload here depends on it being passed to this fragment.
            getActivity().startActivityForResult(intent, REQUEST_CODE_MOVE_FOLDER);
        }
    }

    private void deleteSelected() {
        if (!selectedNotes.isEmpty() || !selectedBooks.isEmpty()) {
            confirmDelete();
        } else {
            ToastUtils.showToast(attachedActivity, "请选择要删除的笔记或文件夹");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any row that is not a NoteBook is cast to Note. Each tap toggles membership in the
        // matching list, then recolors the actions and redraws the rows.
        Object object = parent.getItemAtPosition(position);
        if (object instanceof NoteBook) {
            toggleBookSelection((NoteBook) object);
        } else {
            //note;
            Note note = (Note) object;
            if (selectedNotes.contains(note)) {
                selectedNotes.remove(note);
            } else {
                selectedNotes.add(note);
            }
            updateActionColors();
            noteAdapter.notifyDataSetChanged();
        }
    }

    private void toggleBookSelection(NoteBook book) {
        // A book whose name equals this fixed literal can't be selected; a toast is shown instead.
        if ("共享".equals(book.getName())) {
            ToastUtils.showToast(attachedActivity, "共享文件夹不可编辑");
        } else {
            if (selectedBooks.contains(book)) {
                selectedBooks.remove(book);
            } else {
                selectedBooks.add(book);
            }
            updateActionColors();
            noteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Blue marks an available action and gray an unavailable one. Any selected book greys Move but
     * keeps Delete, no selection greys both, and notes alone enable both.
     */
    private void updateActionColors() {
        if (!selectedBooks.isEmpty()) {
            moveView.setTextColor(0xff999999);
            deleteView.setTextColor(0xff0099ff);
        } else if (selectedNotes.isEmpty()) {
            moveView.setTextColor(0xff999999);
            deleteView.setTextColor(0xff999999);
        } else {
            moveView.setTextColor(0xff0099ff);
            deleteView.setTextColor(0xff0099ff);
        }
    }

    @Override
    public void drop(int from, int to) {
        // A drop onto the same position changes nothing.
        if (from != to) {
            Parcelable itemMoved = items.get(from);
            Parcelable itemOver = items.get(to);
            // The moved item gets a sort2 halfway between the target slot and its far neighbour.
            // With values 1,2,3,4, dragging index 3 to index 1 gives (1+2)/2 = 1.5, and dragging
            // index 0 to index 2 gives (3+4)/2 = 3.5.
            double sort2Before = NoteSorter.getSort2(itemOver);

            if (from > to) {
                // At the top the lower bound is 1.0, so moving to index 0 over an item with sort2
                // 2 gives 1.5.
                double sort0 = to > 0 ? NoteSorter.getSort2(items.get(to - 1)) : 1.0f;
                double sortNew = (sort0 + sort2Before) / 2.0f;
                NoteSorter.setSort2(itemMoved, sortNew);
            } else {
                // Past the last item the upper bound is that item's value + 2, so dropping at the
                // end over 4 gives (4+6)/2 = 5.
                double sort1 = to < items.size() - 1 ? NoteSorter.getSort2(items.get(to + 1)) : sort2Before + 2.0f;
                double sortNew = (sort1 + sort2Before) / 2.0f;
                NoteSorter.setSort2(itemMoved, sortNew);
            }

            noteOrderManager.resortIfDuplicate(items);
            noteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancel has no listener; deletion runs only from ConfirmDeleteListener on the positive
     * button.
     */
    public void confirmDelete() {
        new ConfirmDialog(getActivity())
                .setMessage("删除笔记或笔记本后将无法恢复！\n确认删除？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new ConfirmDeleteListener(this))
                .show();
    }

    /**
     * Marks each selected note and notebook deleted through the DAOs. Both selections are cleared
     * before the reload so the refreshed rows start unselected, then a sync is requested.
     */
    final void deleteItems() {
        for (Note note : selectedNotes) {
            noteDao.markNoteDeleted(note);
        }

        for (NoteBook book : selectedBooks) {
            noteBookDao.markDeleted(book);
        }
        selectedNotes.clear();
        selectedBooks.clear();
        updateActionColors();

        loadNotes();
        NoteSyncManager.getInstance(getActivity()).requestSync(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful move reloads; a cancelled one leaves the list and selection as they
        // were.
        if (requestCode == REQUEST_CODE_MOVE_FOLDER && resultCode == Activity.RESULT_OK) {
            loadNotes();
        }
    }

    /**
     * Sends adapter notebook clicks through the same toggle as row taps, so the fixed-name check
     * applies to both.
     */
    private class NoteBookClickListener extends NoteListAdapter.EmptyNoteListener{

        @Override
        public void onNoteBookClick(NoteBook book) {
            toggleBookSelection(book);
        }
    }
}
