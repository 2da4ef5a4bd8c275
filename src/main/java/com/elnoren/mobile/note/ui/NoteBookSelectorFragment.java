/*
 * Lets the user pick one notebook as a destination and returns it to the host activity under
 * "selectedNotebooks". Outside search mode it lists the parent's children from the local
 * NoteBookDao, filtered by opened state and positive version, with a root entry first. In search
 * mode it shows the list and uuid map passed in its arguments. The search header starts the search
 * screen with the current books. Its result, and any select result, is forwarded to the host by
 * onActivityResult, which then finishes.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.ui.ForwardHelper;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteForwarder;
import com.elnoren.mobile.note.NoteSorter;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.fanzhou.document.SerializedMap;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NoteBookSelectorFragment extends BaseFragment2 {
    /**
     * Same value as the literal SearchClickListener passes when it starts the search screen.
     */
    private static final int REQUEST_CODE_SEARCH = 65304;
    /**
     * Used for the editor launch; onActivityResult has no branch for it, and onResume reloads the
     * list on return.
     */
    private static final int REQUEST_CODE_EDIT = 65314;
    private static final int REQUEST_CODE_SELECT = 65312;

    /**
     * Set in onAttach; package-visible so the click listeners in this package can reach the host
     * activity.
     */
    FragmentActivity activity;
    /**
     * Never null after onCreateView; SearchClickListener clones it to give the search screen the
     * same setup.
     */
    Bundle arguments;
    private NoteForwarder noteBookSource;
    private Handler handler;

    private Button leftButton;
    private TextView titleText;
    private Button rightButton;
    private ListView listView;
    private NoteBookAdapter adapter;

    private View searchHeader;
    private View loadingView;
    private View loadingView2;
    private View reloadView;

    private int fromType;
    private boolean fromSearch;
    /**
     * -1 means no filter; otherwise children whose state, folded to 0 or 1, differs from it are
     * dropped.
     */
    private int openedState = -1;
    private NoteBook parentNoteBook;
    private ArrayList<Parcelable> attachments;
    /**
     * Same list object the adapter reads. loadNoteBooks clears and refills it in place.
     * refreshList replaces it and hands the adapter the new list.
     */
    private ArrayList<Parcelable> noteBooks = new ArrayList<>();
    /**
     * Notebook cid to a random UUID string; search mode replaces it with the passed map, and the
     * search click sends it on.
     */
    Map<String, String> uuidMap = new HashMap<>();

    private NoteBookDao noteBookCache;
    private NoteSorter sorter;

    public static NoteBookSelectorFragment newInstance(Bundle arguments) {
        NoteBookSelectorFragment fragment = new NoteBookSelectorFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Sets up the handler, DAO and sorter before onCreateView, which needs the activity field for
     * NoteForwarder and the adapter.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
        this.handler = new Handler();
        this.noteBookCache = NoteBookDao.getInstance(this.activity);
        this.sorter = new NoteSorter(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notebook_selector, null);
        this.arguments = getArguments();
        // Missing arguments become an empty Bundle, so from is 0, from_search is false and
        // openedState is -1.
        if (arguments == null) {
            arguments = new Bundle();
        }
        this.fromType = arguments.getInt("from");
        this.fromSearch = arguments.getBoolean("from_search");
        this.parentNoteBook = (NoteBook) arguments.getParcelable("pNoteBook");
        this.attachments = arguments.getParcelableArrayList("attachmentList");
        this.openedState = arguments.getInt("openedState", -1);
        this.noteBookSource = new NoteForwarder(activity, arguments);
        // The forwarder reports progress through LoadingCallback, which can also finish the host
        // activity.
        this.noteBookSource.setListener(new LoadingCallback());
        adapter = new NoteBookAdapter(activity);
        // Sharing one list means the clear and addAll calls below show up without calling setItems
        // again.
        adapter.setItems(noteBooks);

        initViews(view);

        listView.setAdapter(adapter);
        // Search mode takes its books from the arguments, not the DAO; noteBookList must be
        // present, or addAll gets null.
        if (fromSearch) {
            ArrayList<Parcelable> foundBooks = arguments.getParcelableArrayList("noteBookList");
            noteBooks.clear();
            noteBooks.addAll(foundBooks);
            SerializedMap map = (SerializedMap) arguments.getSerializable("uuidMap");
            if ((map != null) && (map.getMap() != null)) {
                uuidMap = map.getMap();
            }
            // Only search mode hides the keyboard on list touches.
            listView.setOnTouchListener(new SearchTouchListener(this));
        } else {
            loadNoteBooks();
        }
        return view;
    }

    private void initViews(View view) {
        // Search mode hides the whole toolbar and gets no search header, and the add button is not
        // made visible.
        if (fromSearch) {
            View toolbar = view.findViewById(R.id.viewToolbar);
            toolbar.setVisibility(View.GONE);
        }
        leftButton = (Button) view.findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new BackClickListener(this));

        titleText = (TextView) view.findViewById(R.id.tvTitle);
        titleText.setText("转发");

        rightButton = (Button) view.findViewById(R.id.btnRight);
        rightButton.setBackgroundResource(R.drawable.icon_group_add);
        rightButton.setOnClickListener(new AddNoteBookClickListener(this));

        listView = (ListView) view.findViewById(R.id.lvNoteBook);
        if (!fromSearch) {
            rightButton.setVisibility(View.VISIBLE);
            this.searchHeader = LayoutInflater.from(activity).inflate(R.layout.search_bar_normal, null);
            searchHeader.setOnClickListener(new SearchClickListener(this));
            // The header takes list position 0; item clicks resolve rows through
            // getItemAtPosition, which accounts for it.
            listView.addHeaderView(searchHeader);
        }
        listView.setOnItemClickListener(new NoteBookItemClickListener());

        loadingView = view.findViewById(R.id.viewLoading);
        loadingView2 = view.findViewById(R.id.viewLoading2);
        reloadView = view.findViewById(R.id.viewReload);
        reloadView.setOnClickListener(new ReloadClickListener(this));
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the first after onCreateView, so books made in the
        // editor appear on return.
        super.onResume();
        if (!fromSearch) {
            loadNoteBooks();
        }
    }

    /**
     * Keeps only the NoteBook entries, for handing to the search screen as a typed list.
     */
    final ArrayList<NoteBook> getNoteBooks() {
        ArrayList<NoteBook> items = new ArrayList<>();
        for (Object o : noteBooks) {
            if (o instanceof NoteBook) {
                items.add((NoteBook) o);
            }
        }
        return items;
    }

    /**
     * Sends the parent notebook when there is one, plus the current opened-state filter; started
     * from the host activity, not the fragment.
     */
    final void openNoteBookEditor() {
        Intent intent = new Intent(activity, NoteBookEditActivity.class);
        intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_NOTE_BOOK_SELECTOR);
        if (parentNoteBook != null) {
            intent.putExtra("pNoteBook", parentNoteBook);
        }
        intent.putExtra("openedState", openedState);
        Activity activity = getActivity();
        activity.startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    /**
     * Rebuilds noteBooks from the cache: children of the parent's cid, or of null when there is no
     * parent.
     */
    final void loadNoteBooks() {
        noteBooks.clear();
        String pCid = parentNoteBook != null? parentNoteBook.getCid() : null;
        List<NoteBook> list = noteBookCache.listChildNoteBooks(pCid);
        if (openedState != -1 && list != null) {
            // Walks backwards so removing index i does not shift entries still to visit. States
            // above 0 fold to 1: with filter 1, a child in state 3 stays and one in state 0 is
            // removed.
            for (int i = list.size() - 1; i >= 0; i--) {
                NoteBook child = list.get(i);
                int state = child.getOpenedState();
                if (state > 0) {
                    state = 1;
                }
                if (state != openedState) {
                    list.remove(i);
                }
            }
        }
        if ((list != null)) {
            for (NoteBook nb : list) {
                // Only versions above zero are listed; each listed cid gets a new UUID, replacing
                // one from an earlier load.
                if (nb.getVersion() > 0) {
                    noteBooks.add(nb);
                    uuidMap.put(nb.getCid(), UUID.randomUUID().toString());
                }
            }
        }
        // Sorted before the root entry is added, so the root always stays at index 0.
        sorter.resortIfDuplicate(noteBooks);
        // The root entry appears only when the filter is -1 or 0. Its final opened state is -1,
        // because the last setOpenedState call overrides the two before it.
        if (openedState <= 0) {
            NoteBook rootNoteBook = new NoteBook();
            rootNoteBook.setCid("");
            rootNoteBook.setName("根目录");
            rootNoteBook.setOpenedState(0);
            if (parentNoteBook != null) {
                rootNoteBook.setOpenedState(parentNoteBook.getOpenedState());
            }
            rootNoteBook.setOpenedState(-1);
            rootNoteBook.setShowIcon(false);

            uuidMap.put(rootNoteBook.getCid(), UUID.randomUUID().toString());
            noteBooks.add(0, rootNoteBook);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Finishes the host with RESULT_OK and a one-item list; the caller reads the choice from
     * "selectedNotebooks".
     */
    private void returnSelectedNoteBook(NoteBook selected) {
        ArrayList<NoteBook> selectedBooks = new ArrayList<>();
        selectedBooks.add(selected);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("selectedNotebooks", selectedBooks);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Trimmed, case-insensitive substring match on names, e.g. keyword " ab " matches "Lab". A
     * blank keyword leaves the list as is. Each call filters the current list, so results narrow
     * further.
     */
    public void filterNoteBooks(String keyword) {
        if (!StringUtils.isBlank(keyword)) {
            String k = keyword.trim().toUpperCase();
            List<NoteBook> matches = new ArrayList<>();
            // Every entry must be a NoteBook for this unchecked cast to hold inside the loop.
            for (NoteBook nb : (ArrayList<NoteBook>) (ArrayList) noteBooks) {
                if (nb.getName().toUpperCase().indexOf(k) > -1) {
                    matches.add(nb);
                }
            }
            refreshList(matches);
        }
    }

    /**
     * Replaces noteBooks with a new list, so the adapter must be given it again; a later
     * loadNoteBooks fills this new list.
     */
    private void refreshList(List<NoteBook> list) {
        noteBooks = new ArrayList<>(list);
        sorter.resortIfDuplicate(noteBooks);
        adapter.setItems(noteBooks);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A search or select result with RESULT_OK goes straight to the host, which then closes;
        // other results are ignored.
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else if (requestCode == REQUEST_CODE_SELECT && resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    final void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focus == null) {
            return;
        }
        mgr.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Progress hooks for NoteForwarder; while loading, the add button is disabled and the second
     * loading view is shown.
     */
    private final class LoadingCallback implements ForwardHelper.ProgressCallback {
        @Override
        public void showLoading() {
            rightButton.setEnabled(false);
            loadingView2.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideLoading() {
            rightButton.setEnabled(true);
            loadingView2.setVisibility(View.GONE);
        }

        @Override
        public void finishActivity() {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    private final class NoteBookItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object o = parent.getItemAtPosition(position);
            // Assumes the tapped row is a NoteBook and returns it as the selection at once.
            NoteBook nb = (NoteBook) o;
            returnSelectedNoteBook(nb);
        }
    }
}
