/*
 * Builds a search screen inside a swipe-back layout and routes every way of searching into
 * performSearch or onSearch. Typing, the keyboard's search key, the search button, the tip row and
 * a tapped history row all lead there. A non-empty search saves the keyword through
 * SearchHistoryDao, refreshes and hides the history fragment, then passes the keyword down
 * onSearch, doSearch and search, which subclasses override. An empty keyword makes the default
 * chain end in clearSearch, which removes any result fragment and shows history again. The confirm
 * button is only handed out through three getters for other code to use.
 */
package com.elnoren.mobile.search.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.widget.SwipeBackLayout;
import com.elnoren.mobile.R;
import com.elnoren.mobile.search.SearchHistory;
import com.elnoren.mobile.search.dao.SearchHistoryDao;

/**
 * 搜索界面的基类：顶部搜索栏（返回、关键词、清除、搜索、确定），其下的提示区（输入时显示“搜索：关键词”），
 * 关键词为空时显示的搜索记录（按 searchType 区分），底部的取消栏。子类可隐藏提示区（searchHeaderLayout、
 * searchBar）、记录区（historyView）和底栏（bottomBar），本类只切换其中的内容。
 * 搜索时记下关键词，再把关键词交给 onSearch / doSearch / search（子类实现其一，把结果页加到
 * R.id.fragment_search）；关键词为空时 clearSearch 移除结果页、重新显示记录。
 * 子类在 super.onCreate 之前设置 searchType、instantSearch、showDefaultPage、noteTabOnly，
 * 以及 Intent 参数 isShowSearchHistory、isShowSearchButton。
 */
public class SearchActionProvider extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener,
        View.OnClickListener, SwipeBackLayout.OnSwipeBackListener, SearchHistoryFragment.OnKeywordSelectedListener,
        com.elnoren.mobile.search.callback.SearchActionProvider,
        com.elnoren.mobile.search.provider.SearchActionProvider {

    /** 搜索记录的类型。 */
    protected int searchType;
    /** 输入时即搜索，不必点搜索。 */
    protected boolean instantSearch;
    /** 打开界面时先显示搜索记录页。 */
    protected boolean showDefaultPage = true;
    /** 只搜索笔记。 */
    protected boolean noteTabOnly;

    /** 整个界面的右滑返回层，三个名字是同一个对象。 */
    protected SlideLayout slideLayout;
    /**
     * These two aliases are copies of the reference taken in onCreate, so reassigning one field
     * later leaves the others pointing at the old layout.
     */
    protected SlideLayout slidingLayout;
    protected SlideLayout slidePanel;

    /**
     * onCreate assigns searchBar and searchHeaderLayout the same view, so hiding either one hides
     * the header.
     */
    protected View searchBar;
    protected View searchHeaderLayout;
    /**
     * historyView is the outer history group. setHistoryVisible toggles only the inner
     * historyContainer, so a subclass that hides historyView hides history whatever that method
     * does.
     */
    protected View historyView;
    protected View bottomBar;
    /**
     * Shown by afterTextChanged when instantSearch is off. Tapping it runs performSearch.
     */
    protected View searchTipLayout;
    protected View historyContainer;
    protected Button backButton;
    protected EditText keywordInput;
    protected ImageView clearButton;
    /**
     * Visible unless the Intent extra isShowSearchButton is false.
     */
    protected Button topButton;
    /**
     * This class sets no click listener on it. getRightButton, getConfirmButton and
     * getActionButton all return this same button.
     */
    protected Button confirmButton;
    protected TextView searchTipView;

    /**
     * When false, clearSearch keeps the history container hidden and skips refreshing it.
     */
    protected boolean showSearchHistory;
    /**
     * Created on first launch. After recreation it is looked up in its container, because the
     * fragment manager has already restored it.
     */
    protected SearchHistoryFragment historyFragment;
    /**
     * True only while onKeywordSelected writes the text. This makes afterTextChanged skip its
     * search and tip handling, so the selected keyword is searched exactly once.
     */
    private boolean settingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras default to true when the Intent lacks them.
        showSearchHistory = getIntent().getBooleanExtra("isShowSearchHistory", true);
        boolean showSearchButton = getIntent().getBooleanExtra("isShowSearchButton", true);

        // The root is built in code and the layout is inflated into it with attachToRoot true, so
        // the whole screen moves with the swipe-back gesture.
        slideLayout = new SlideLayout(this);
        slidingLayout = slideLayout;
        slidePanel = slideLayout;
        LayoutInflater.from(this).inflate(R.layout.activity_search_action, slideLayout, true);
        slideLayout.setOnSwipeBackListener(this);
        setContentView(slideLayout);

        searchHeaderLayout = findViewById(R.id.vg_search_header);
        searchBar = searchHeaderLayout;
        searchTipLayout = findViewById(R.id.vg_search_tip);
        historyView = findViewById(R.id.vg_search_history);
        historyContainer = findViewById(R.id.fl_search_history);
        bottomBar = findViewById(R.id.vg_search_bottom);
        backButton = (Button) findViewById(R.id.btn_search_back);
        keywordInput = (EditText) findViewById(R.id.et_search_keyword);
        clearButton = (ImageView) findViewById(R.id.iv_search_clear);
        topButton = (Button) findViewById(R.id.btn_search);
        confirmButton = (Button) findViewById(R.id.btn_search_confirm);
        searchTipView = (TextView) findViewById(R.id.tv_search_tip);

        // noteTabOnly only picks the hint text here.
        keywordInput.setHint(noteTabOnly ? R.string.search_hint_note : R.string.search_hint);
        keywordInput.addTextChangedListener(this);
        keywordInput.setOnEditorActionListener(this);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        topButton.setOnClickListener(this);
        searchTipLayout.setOnClickListener(this);
        findViewById(R.id.btn_search_cancel).setOnClickListener(this);
        topButton.setVisibility(showSearchButton ? View.VISIBLE : View.GONE);
        // Stays hidden until afterTextChanged sees any text.
        clearButton.setVisibility(View.GONE);

        // A null bundle means first creation. Adding the fragment again after a restore would put
        // a second history fragment in the same container.
        if (savedInstanceState == null) {
            historyFragment = new SearchHistoryFragment();
            Bundle args = new Bundle();
            args.putInt("searchType", searchType);
            historyFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_search_history, historyFragment).commit();
        } else {
            historyFragment = (SearchHistoryFragment) getSupportFragmentManager().findFragmentById(R.id.fl_search_history);
        }
        // History starts visible only if the Intent allows history and the subclass wants a
        // default page. With showDefaultPage false the area stays empty until clearSearch runs.
        setHistoryVisible(showSearchHistory && showDefaultPage);
    }

    protected void setHistoryVisible(boolean visible) {
        historyContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public String getKeyword() {
        // Trimmed, so "  cat " becomes "cat" and input that is only spaces counts as empty.
        return keywordInput.getText().toString().trim();
    }

    /**
     * 以当前关键词搜索：非空时记下关键词并隐藏记录页。
     */
    public void performSearch() {
        String keyword = getKeyword();
        if (keyword.length() > 0) {
            saveHistory(keyword);
            setHistoryVisible(false);
            searchTipLayout.setVisibility(View.GONE);
            // getSystemService can return null, hence the check before hiding the keyboard.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
            }
        }
        // Runs even for an empty keyword, so onSearch("") can clear old results without saving
        // history.
        onSearch(keyword);
    }

    /** 记下关键词：已有的次数加一并更新时间，没有的新增。 */
    protected void saveHistory(String keyword) {
        SearchHistoryDao dao = SearchHistoryDao.getInstance(this);
        // A match found by type and keyword gets its count bumped, for example 3 becomes 4, and
        // its time refreshed. No match inserts a row with count 1.
        SearchHistory history = dao.query(searchType, keyword);
        if (history != null) {
            history.setSearchCount(history.getSearchCount() + 1);
            history.setSearchTime(System.currentTimeMillis());
            dao.update(history);
        } else {
            history = new SearchHistory();
            history.setKeyword(keyword);
            history.setSearchType(searchType);
            history.setSearchCount(1);
            history.setSearchTime(System.currentTimeMillis());
            dao.insert(history);
        }
        // The list is refreshed even while hidden, so it is current the next time it is shown.
        historyFragment.refreshHistory();
    }

    /** 把关键词交给结果页，默认交给 doSearch。 */
    protected void onSearch(String keyword) {
        doSearch(keyword);
    }

    /** 默认交给 search。 */
    protected void doSearch(String keyword) {
        search(keyword);
    }

    /** 没有结果页的界面：关键词为空时回到记录页。 */
    protected void search(String keyword) {
        // Null or empty goes to clearSearch. A non-empty keyword does nothing unless a subclass
        // overrides this or an earlier step.
        if (keyword == null || keyword.length() == 0) {
            clearSearch();
        }
    }

    /**
     * 移除结果页（返回栈中的和直接放入的），按设置重新显示搜索记录。
     */
    protected void clearSearch() {
        FragmentManager fm = getSupportFragmentManager();
        // Pops the back-stack entry named after this activity's runtime class, plus everything
        // above it, if such an entry exists. The immediate pop finishes before the lookup below,
        // so that lookup sees the state after the pop.
        fm.popBackStackImmediate(getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment result = fm.findFragmentById(R.id.fragment_search);
        if (result != null) {
            // A result fragment added without the back stack is removed here.
            // commitAllowingStateLoss avoids an IllegalStateException when this runs after the
            // activity state has been saved.
            fm.beginTransaction().remove(result).commitAllowingStateLoss();
        }
        if (showSearchHistory) {
            historyFragment.refreshHistory();
        }
        setHistoryVisible(showSearchHistory);
    }

    /**
     * onEmptyKeyword, showEmptyResult and showSearchHistory all just call clearSearch.
     */
    protected void onEmptyKeyword() {
        clearSearch();
    }

    protected void showEmptyResult() {
        clearSearch();
    }

    protected void showSearchHistory() {
        clearSearch();
    }

    /** 取消搜索，默认关闭界面。 */
    public void onSearchCancel() {
        finish();
    }

    @Override
    public void onKeywordSelected(String keyword) {
        settingText = true;
        keywordInput.setText(keyword);
        // Moves the cursor to the end of the inserted keyword.
        keywordInput.setSelection(keywordInput.length());
        settingText = false;
        performSearch();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_search_back) {
            // The back button and the swipe gesture both go through onBackPressed.
            onBackPressed();
        } else if (id == R.id.iv_search_clear) {
            // Setting empty text fires afterTextChanged, which hides the tip row and calls
            // onSearch("").
            keywordInput.setText("");
        } else if (id == R.id.btn_search || id == R.id.vg_search_tip) {
            performSearch();
        } else if (id == R.id.btn_search_cancel) {
            onSearchCancel();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // && binds tighter than ||, so the Enter check needs both the key code and ACTION_UP. The
        // event is null for plain IME actions, which is why it is checked first. An Enter key-down
        // returns false, so only the key-up searches.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_UP) {
            performSearch();
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 关键词清空时回到记录页；即时搜索时每次输入都搜索，否则显示“搜索：关键词”提示行。
     */
    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        // This uses the untrimmed length, so input of only spaces shows the clear button even
        // though the keyword is empty.
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        // Returns after the clear button is updated, so programmatic text still toggles that
        // button.
        if (settingText) {
            return;
        }
        if (keyword.length() == 0) {
            searchTipLayout.setVisibility(View.GONE);
            onSearch("");
        } else if (instantSearch) {
            // Instant mode hides history and searches on every edit, with no tip row.
            setHistoryVisible(false);
            onSearch(keyword);
        } else {
            // Without instant search, typing only updates the tip row. Nothing is searched until
            // the tip, the button or the keyboard's search key is used.
            searchTipView.setText(getString(R.string.search_tip, keyword));
            searchTipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSwipeBack() {
        onBackPressed();
    }

    /**
     * All three getters return confirmButton, under the names different callers expect.
     */
    public Button getRightButton() {
        return confirmButton;
    }

    @Override
    public Button getConfirmButton() {
        return confirmButton;
    }

    @Override
    public Button getActionButton() {
        return confirmButton;
    }

    /**
     * 右滑返回层，可禁止右滑。
     */
    public static class SlideLayout extends SwipeBackLayout {

        /**
         * When true, both touch methods return false without calling SwipeBackLayout's handling.
         */
        private boolean forbidSlide;

        public SlideLayout(Context context) {
            super(context);
        }

        public SlideLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setForbidSlide(boolean forbidSlide) {
            this.forbidSlide = forbidSlide;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Evaluation short-circuits, so a forbidden slide never reaches the superclass;
            // otherwise the result comes from SwipeBackLayout.
            return !forbidSlide && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return !forbidSlide && super.onTouchEvent(ev);
        }
    }
}
