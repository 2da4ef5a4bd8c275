/*
 * Create-or-rename screen for a notebook, with a name field and a personal, public or shared
 * state. A missing noteBook argument creates a blank book, and version 0 marks the book as new.
 * Saving checks for a duplicate name under the parent, upserts the book and requests a commit sync
 * under a fresh token. The resulting NoteCommitEvent is posted to the handler as
 * CommitFinishRunnable. Picking the shared state opens a person picker, and its uids go to the
 * share API right after saving an existing book, or after the commit of a new one.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.elnoren.mobile.note.event.NoteCommitEvent;
import com.fanzhou.task.PostTask;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NoteBookEditFragment extends BaseFragment2 implements View.OnClickListener {

    private static final int REQUEST_SELECT_SHARE_PERSON = 9813;
    /**
     * Set in onAttach; CommitFinishRunnable uses it to finish the screen and show toasts.
     */
    Activity activity;

    private Bundle arguments;
    private TextView titleView;
    private Button cancelButton;
    private Button saveButton;
    private RadioGroup statusGroup;
    private LinearLayout personalLayout, publicLayout, shareLayout;

    private EditText nameEdit;
    ImageView clearView;
    View progressView;
    private TextView loadingText;
    NoteBook noteBook;
    private NoteBook parentBook;
    private NoteBookDao noteBookDao;
    private InputMethodManager inputMethodManager;
    /**
     * A fresh random UUID for each save that changes something, passed to requestSyncWith.
     */
    private String commitToken = "";
    private int sourceType;
    private int textSize = 16;
    /**
     * Bound to the thread that creates the fragment; commit events are posted through it so view
     * changes run there.
     */
    private Handler handler = new Handler();
    private View statusContainer;
    private Button addButton;
    /**
     * -1 means no state was given; any other value sets the book's state and hides the state
     * picker.
     */
    private int openedState = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notebook_edit, container, false);
        arguments = getArguments();
        if (arguments != null) {
            noteBook = arguments.getParcelable("noteBook");
            parentBook = arguments.getParcelable("pNoteBook");
            openedState = arguments.getInt("openedState", -1);
            sourceType = arguments.getInt(CommonConstants.KEY_SOURCE_TYPE);
        }
        // A new blank book gets an empty name and state 1, unless a state argument was given.
        if (noteBook == null) {
            noteBook = new NoteBook();
            noteBook.setName("");
            noteBook.setOpenedState(openedState == -1 ? 1 : openedState);
        }

        // Version 0 counts as not yet committed, so sharing waits for the commit event.
        if (noteBook.getVersion() == 0) {
            isNewBook = true;
        }

        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so this fragment doesn't receive commit
        // events while it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        noteBookDao = NoteBookDao.getInstance(activity);
        inputMethodManager = (InputMethodManager) this.activity.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * EventBus delivers on the posting thread by default, so the work goes to the handler before
     * it touches views.
     */
    @Subscribe
    public void onNoteCommitFinish(NoteCommitEvent event) {
        handler.post(new CommitFinishRunnable(this, event)
        );
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        // Any arguments bundle, even one without a noteBook, selects the rename title.
        if (arguments != null) {
            titleView.setText("重命名");
        } else {
            titleView.setText("笔记文件夹");
        }
        nameEdit = (EditText) rootView.findViewById(R.id.editName);
        clearView = (ImageView) rootView.findViewById(R.id.iv_delete);
        clearView.setOnClickListener(this);
        cancelButton = (Button) rootView.findViewById(R.id.btnLeft);
        cancelButton.setText("取消");
        cancelButton.setTextSize(16.0f);
        cancelButton.setTextColor(getResources().getColor(R.color.account_gray));
        cancelButton.setCompoundDrawables(null, null, null, null);
        cancelButton.setOnClickListener(this);
        saveButton = (Button) rootView.findViewById(R.id.btnRight);
        saveButton.setText("保存");
        saveButton.setTextColor(getResources().getColor(R.color.user_change_btn));
        saveButton.setTextSize(16.0f);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        progressView = rootView.findViewById(R.id.pbWait);
        progressView.setVisibility(View.GONE);
        loadingText = (TextView) rootView.findViewById(R.id.tvLoading);
        loadingText.setText("正在保存..");
        addButton = (Button)rootView.findViewById(R.id.btn_add);
        statusContainer = rootView.findViewById(R.id.vgOpenStatus);
        statusGroup = (RadioGroup) rootView.findViewById(R.id.rg_status);
        personalLayout = (LinearLayout) rootView.findViewById(R.id.ll_personnal);
        publicLayout = (LinearLayout) rootView.findViewById(R.id.ll_public);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.ll_share);
        personalLayout.setOnClickListener(this);
        publicLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        nameEdit.setText(noteBook.getName());
        nameEdit.setSelection(nameEdit.length());

        // Inside a parent, the book takes the parent's state; with only a state argument, it takes
        // that. In both cases the picker is hidden.
        if (parentBook != null || openedState != -1) {
            noteBook.setOpenedState(parentBook != null ? parentBook.getOpenedState() : openedState);
            statusContainer.setVisibility(View.GONE);
        }

        // States 0, 1 and 2 check the personal, public and share buttons; any other value leaves
        // none checked.
        if (noteBook.getOpenedState() == 0) {
            statusGroup.check(R.id.rb_personnal_note);
        } else if (noteBook.getOpenedState() == 1) {
            statusGroup.check(R.id.rb_public_note);
        } else if (noteBook.getOpenedState() == 2) {
            statusGroup.check(R.id.rb_share_note);
        }

        nameEdit.addTextChangedListener(new NameTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        if (v.equals(cancelButton)) {
            hideKeyboard();
            activity.finish();
        } else if (v.equals(saveButton)) {
            saveNoteBook();
        } else if (v.equals(clearView)) {
            nameEdit.setText("");
        } else if (v.getId() == R.id.ll_personnal) {
            statusGroup.check(R.id.rb_personnal_note);
        } else if (v.getId() == R.id.ll_public) {
            statusGroup.check(R.id.rb_public_note);
        } else if (v.getId() == R.id.ll_share) {
            // The share row is checked at once, and the picker opens with the book's cid; the uids
            // arrive later in onActivityResult.
            statusGroup.check(R.id.rb_share_note);
            Intent intent = new Intent(getActivity(), SelPersonShareToActivity.class);
            intent.putExtra("notebookCid", noteBook == null ? null : noteBook.getCid());
            getActivity().startActivityForResult(intent, REQUEST_SELECT_SHARE_PERSON);
        }
    }

    private void saveNoteBook() {
        boolean changed = false;
        String name = nameEdit.getText().toString().trim();

        // No checked button, or the personal one, gives state 0.
        int openedState = 0;
        int checkedId = statusGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_public_note) {
            openedState = 1;
        } else if (checkedId == R.id.rb_share_note) {
            openedState = 2;
        }

        if (EmptyUtils.isEmpty(name)) {
            ToastUtils.showToast(activity, "笔记本名不能为空");
            return;
        }
        // The duplicate check runs only when the name changes. A same-named book in the same
        // parent blocks the save unless its edit status is 2 or 4. The parent cid is stored along
        // with the new name.
        if (!name.equals(noteBook.getName())) {
            String pcid = null;
            if (parentBook != null) pcid = parentBook.getCid();
            NoteBook nb = noteBookDao.getNoteBookByName(pcid, name);
            if (nb != null && nb.getEditStatus() != 2 && nb.getEditStatus() != 4) {
                ToastUtils.showToast(activity, "笔记本名重复");
                return;
            }
            noteBook.setPcid(pcid);
            noteBook.setName(name);
            changed = true;
        }

        if (noteBook.getOpenedState() == openedState) {
            //do nothing
        } else {
            noteBook.setOpenedState(openedState);
            changed = true;
        }

        // Only a change upserts the book and requests a commit sync for its cid; an unchanged save
        // syncs nothing.
        if (changed) {
            noteBookDao.upsertNoteBook(noteBook);
            commitToken = UUID.randomUUID().toString();
            NoteSyncManager.getInstance(getActivity()).requestSyncWith(commitToken,
                    "type_commit_notebook", noteBook.getCid());
        }

        // In wait-for-commit mode with a commit requested, the screen stays open with a spinner,
        // and CommitFinishRunnable finishes it.
        if (changed && sourceType == CommonConstants.SOURCE_WAIT_FOR_COMMIT) {
            progressView.setVisibility(View.VISIBLE);
        }

        // An existing book saved as shared with picked uids is shared now. A new one waits for
        // CommitFinishRunnable to share it. Without uids the screen finishes, except when a change
        // is waiting for its commit in wait-for-commit mode.
        if (openedState == 2 && shareUids != null) {
            if (!isNewBook) {
                shareNoteBook();
            }
        } else {
            if (!changed || sourceType != CommonConstants.SOURCE_WAIT_FOR_COMMIT) {
                getActivity().finish();
            }
        }
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    /**
     * Null until the picker returns; then each uid followed by a comma, so uids 5 and 7 give
     * "5,7,".
     */
    String shareUids;

    /**
     * Set in onCreateView when the version is 0; chooses whether saveNoteBook or
     * CommitFinishRunnable starts the share.
     */
    boolean isNewBook = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data and a non-null selectedItems list updates shareUids; a
        // cancelled picker keeps the earlier value.
        if (requestCode == REQUEST_SELECT_SHARE_PERSON && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<ContactPersonInfo> selectedPersons = data.getParcelableArrayListExtra("selectedItems");
            if (selectedPersons != null) appendShareUids(selectedPersons);
        }
    }

    private void appendShareUids(ArrayList<ContactPersonInfo> selectedPersons) {
        StringBuilder sb = new StringBuilder();
        for (ContactPersonInfo p : selectedPersons) {
            sb.append(p.getUid()).append(",");
        }
        // Replaces any earlier value rather than adding to it.
        shareUids = sb.toString();
    }

    /**
     * Shows the spinner and posts shareUids as touids to the notebook's share URL;
     * ShareCommitCallback handles the reply.
     */
    final void shareNoteBook() {
        progressView.setVisibility(View.VISIBLE);

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("touids", shareUids));
        String shareUrl = ApiUrls.shareNotebook(getActivity(), noteBook.getCid());
        new PostTask<>(getActivity(), shareUrl, params, Object.class, new ShareCommitCallback(this)
        ).execute();
    }
}
