/*
 * Base search screen built from a keyword box, a history fragment and an optional result fragment
 * that subclasses supply through createResultFragment. onCreate binds the views with the keyword
 * box disabled, adds the fragments, then starts a loader that reads saved history for searchType
 * in the background. When that loader finishes, the in-memory list is filled and the box is
 * enabled. Each edit swaps between the history fragment (for an empty keyword) and the result
 * fragment. Confirming a keyword from the keyboard or from the history list records it in memory
 * and in the database, then refreshes the history fragment.
 */
package com.elnoren.mobile.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.search.SearchHistory;
import com.elnoren.mobile.search.dao.SearchHistoryDao;
import com.elnoren.mobile.search.ui.SearchHistoryFragment;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面的基类
 * 注意：子类需设置searchType变量
 * 
 */
public class BaseSearchActivity extends BaseActivity implements
        TextWatcher, TextView.OnEditorActionListener ,
        SearchHistoryFragment.OnKeywordSelectedListener {

    /**
     * Lets onCreateLoader and handleLoadResult tell the history load apart from any other loader
     * id.
     */
    private static final int SEARCH_HISTORY_LOADER_ID = 63897;

    protected int searchType;

    protected Button leftButton;
    protected EditText keywordInput;
    public Button rightButton;
    protected ImageView clearButton;

    protected SearchHistoryFragment searchResultFragment;

    /**
     * Package-private so SearchHistoryLoadingListener can query it from the loader's background
     * step.
     */
    SearchHistoryDao searchHistoryManager;

    /**
     * In-memory copy of the saved history. The loader fills it once, saveHistory keeps it in step
     * with the database, and new keywords are placed at the front.
     */
    private List<SearchHistory> searchHistory;

    public BaseSearchActivity() {
        searchHistory = new ArrayList<SearchHistory>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_searcher);
        getIntent().getExtras();

        initViews();
        searchHistoryManager = SearchHistoryDao.getInstance(this);
        // initFragments reads searchType into the history fragment's arguments. The history loader
        // starts last and re-enables the keyword box only after searchHistory is filled.
        initFragments();
        initHistoryLoader();
    }

    private void initViews() {
        leftButton = (Button) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(new SearchBackClickListener(this));

        keywordInput = (EditText) findViewById(R.id.et_keyword);
        keywordInput.setOnEditorActionListener(this);
        keywordInput.addTextChangedListener(this);
        // Stays disabled until handleLoadResult has loaded the history, so no keyword can be saved
        // against an unloaded list.
        keywordInput.setEnabled(false);

        rightButton = (Button) findViewById(R.id.btn_right);

        clearButton = (ImageView) findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(new ClearTextClickListener(this));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // && binds tighter than ||, so the Enter key-up test is one alternative alongside the
        // three IME actions. event may be null for IME actions.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || event != null
                && event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            String keyword = keywordInput.getText().toString().trim();
            if (StringUtils.isEmpty(keyword)) {
                ToastUtils.showText(this, "请输入搜索内容");
            } else {// 需要触发搜索，保存记录，并切换页面
                saveHistory(keyword);
                switchFragment(keyword);
            }
        }
        // Returning true marks the action as handled even when it was not a search key.
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including the setText calls made by ClearTextClickListener and
        // onKeywordSelected, so clearing the box brings back the history view.
        switchFragment(s.toString());
    }

    private void initHistoryLoader() {
        /*
         * 我们这里调用destroy的方法，
         * 它会把Loader管理的对象销毁，如果后面重新initLoader了，一定会再次触发onCreateLoader
         */

        getSupportLoaderManager().destroyLoader(SEARCH_HISTORY_LOADER_ID);
        getSupportLoaderManager().initLoader(SEARCH_HISTORY_LOADER_ID, null, new SearchHistoryLoaderCallbacks());
    }

    final class SearchHistoryLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        /**
         * Gives SearchHistoryLoadingListener access to the activity's DAO and searchType.
         */
        final BaseSearchActivity outer = BaseSearchActivity.this;

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            handleLoadResult(loader, (Result) result);
        }

        /*
         * 一个id对应一个Loader，加载一种数据
         */
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(BaseSearchActivity.this, args);
            if (id == SEARCH_HISTORY_LOADER_ID) {
                // Only the history id gets this listener; DataLoader fills the Result through it
                // in the background.
                loader.setOnLoadingListener(new SearchHistoryLoadingListener(this));
            }
            return loader;
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }


        /**
         * 处理loader加载结果
         */
        public void handleLoadResult(Loader<Result> loader, Result result) {
            int id = loader.getId();
            /*
             * 这里一次只加载了一种数据，所以一次只会有一个结果，加载完成后要结束对应的loader
             */
            getSupportLoaderManager().destroyLoader(id);

            if (id == SEARCH_HISTORY_LOADER_ID) {
                // Casts the data to ArrayList<SearchHistory>. For this loader id,
                // SearchHistoryLoadingListener sets a non-null list.
                searchHistory.addAll((ArrayList<SearchHistory>) result.getData());
                keywordInput.setEnabled(true);
            }

        }
    }

    private void initFragments() {
        // With the base createResultFragment returning null, only the history fragment is added.
        // Both fragments share R.id.container.
        Fragment resultFragment = createResultFragment();
        if (resultFragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, resultFragment)
                    .commit();
        }

        searchResultFragment = new SearchHistoryFragment();
        //将页面传进来的参数传递下去
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // searchType is read at this point, so a subclass must assign it before super.onCreate
        // reaches initFragments.
        bundle.putInt("searchType", searchType);

        searchResultFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container, searchResultFragment)
                .commit();
    }

    /**
     * 保存历史，同时通知历史记录页更新UI
     */
    private void saveHistory(String keyword) {
        // Example: confirming "abc" when it already sits in the list raises its count, say from 3
        // to 4, and refreshes its time. A new keyword gets count 1 and goes to the front of the
        // list.
        int index = findHistoryIndex(keyword, searchHistory);
        SearchHistory history;
        if (index >= 0 && index < searchHistory.size()) {// 更新
            history = searchHistory.get(index);
            if (history != null) {
                history.setSearchCount(history.getSearchCount() + 1);
                history.setSearchTime(System.currentTimeMillis());

                // save to DB
                searchHistoryManager.update(history);
            }
        } else {// 新增
            history = new SearchHistory();
            history.setSearchCount(1);
            history.setSearchTime(System.currentTimeMillis());
            history.setKeyword(keyword);
            history.setSearchType(searchType);

            searchHistory.add(0, history);
            // save to DB
            searchHistoryManager.insert(history);
        }

        // Runs after both the update and the insert branches, so the history fragment redraws
        // after any save.
        searchResultFragment.refreshHistory();
    }

    private static int findHistoryIndex(String keyword, List<SearchHistory> list) {
        // Counts positions up to the first equal keyword; running off the end means no match.
        // Example: for keywords [a, b], "b" gives 1, while "c" reaches 2, which equals the size
        // and becomes -1.
        int index = 0;
        for (SearchHistory history : list) {
            if (history.getKeyword().equals(keyword)) {
                break;
            }
            index++;
        }
        if (index == list.size())
            index = -1;

        return index;
    }

    protected void switchFragment(String keyword) {
        // The base implementation returns null, so without a subclass override edits switch no
        // fragments and onKeywordChanged is not called.
        if (createResultFragment() == null) {
            return;
        }
        // createResultFragment is called again here, and the fragment it returns is added only if
        // it is not yet attached.
        Fragment from = createResultFragment();
        if (!from.isAdded())
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, from).commit();
        // A blank keyword shows history and hides results; any other keyword does the opposite.
        Fragment to = StringUtils.isEmpty(keyword) ? searchResultFragment
                : from;
        Fragment hide = !StringUtils.isEmpty(keyword) ? searchResultFragment
                : from;
        getSupportFragmentManager().beginTransaction().hide(hide).commit();
        getSupportFragmentManager().beginTransaction().show(to).commit();
        // Subclass hook, reached only after the fragments have been switched.
        onKeywordChanged(keyword);

    }

    @Override
    public void onKeywordSelected(String integrationWord) {
        saveHistory(integrationWord);
        keywordInput.setText(integrationWord);
        keywordInput.setSelection(keywordInput.length());

        AvatarLoader.hideSoftInput(this, keywordInput);
    }

    protected void onKeywordChanged(String keyword) {

    }

    /**
     * Subclasses override this to supply the result fragment; returning null leaves the screen
     * showing history only.
     */
    protected Fragment createResultFragment() {
        return null;
    }
}
