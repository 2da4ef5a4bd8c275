/*
 * Loads the joined groups once with a DepDataLoader, parses the JSON with Gson and flattens
 * folders into rows. It keeps groups and the adapter's names in step, so a row position indexes
 * both. The selection lives in selectedGroups and selectedPersons, and groups are compared by id.
 * Every change resets the row checks and the count on the confirm button. A long press hands both
 * lists to the member picker, whose results come back through onActivityResult.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.GroupMemberFragment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.bean.GroupListBean;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks groups the user has joined as receivers; the groups inside folders are listed too. The
 * arguments give the groups already chosen ("selectedGroupItems") and the group members already
 * chosen ("selectedItems"), and "kw" narrows the list to names that contain it. A long press
 * opens a group's members (GroupMemberFragment) to pick some of them. Confirming returns both
 * lists as RESULT_OK.
 */
public class ReceiverSelectorFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * LOADER_GROUPS is used for both initLoader and destroyLoader; REQUEST_MEMBERS is the only
     * request code onActivityResult acts on.
     */
    private static final int LOADER_GROUPS = 1;
    private static final int REQUEST_MEMBERS = 2;

    /**
     * Parallel to the adapter's name rows: position i in the list view is groups.get(i).
     */
    private final List<Group> groups = new ArrayList<Group>();
    /**
     * selectedGroups is replaced by new lists from the arguments and the member picker, and
     * selectedPersons by the argument list, so both are always read through the fields.
     */
    private ArrayList<Group> selectedGroups = new ArrayList<Group>();
    private ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<ContactPersonInfo>();
    private String keyword;
    private ListView listView;
    private Button confirmButton;
    private View loadingView;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receiver_selector, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText("加入的小组");
        view.findViewById(R.id.btnLeft).setOnClickListener(this);
        confirmButton = (Button) view.findViewById(R.id.btnRight);
        confirmButton.setOnClickListener(this);
        loadingView = view.findViewById(R.id.viewLoading);
        listView = (ListView) view.findViewById(R.id.listView);
        // Multiple choice lets every row carry its own check mark; the marks are always set from
        // selectedGroups and never read back.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("kw");
            ArrayList<Group> groupItems = args.getParcelableArrayList("selectedGroupItems");
            if (groupItems != null) {
                // The group list is copied, while the person list below is taken without a copy.
                selectedGroups = new ArrayList<Group>(groupItems);
            }
            ArrayList<ContactPersonInfo> personItems = args.getParcelableArrayList("selectedItems");
            if (personItems != null) {
                selectedPersons = personItems;
            }
        }
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_multiple_choice);
        listView.setAdapter(adapter);
        // Shown before loading so the button already counts what the arguments chose.
        updateConfirm();
        // Stays visible until the loader delivers, whether it succeeds or not.
        loadingView.setVisibility(View.VISIBLE);
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString("url", ApiUrls.getDefaultCircles(activity));
        getLoaderManager().initLoader(LOADER_GROUPS, loaderArgs, new GroupsCallback());
    }

    /**
     * Groups of folders are listed in place of the folders; with a keyword only matching names.
     */
    final void showGroups(List<Group> list) {
        // Both are cleared together to keep rows and groups in step; the loop below then restores
        // the checks, because positions change with each rebuild.
        groups.clear();
        adapter.clear();
        for (Group group : list) {
            // A folder (getIsFolder() == 1) is not a row itself, but its inner groups are; e.g.
            // [A, folder F{B, C}, D] lists A, B, C, D.
            if (group.getIsFolder() == 1) {
                if (group.getList() != null) {
                    for (Group inner : group.getList()) {
                        addGroup(inner);
                    }
                }
            } else {
                addGroup(group);
            }
        }
        for (int i = 0; i < groups.size(); i++) {
            listView.setItemChecked(i, indexOf(selectedGroups, groups.get(i)) >= 0);
        }
    }

    private void addGroup(Group group) {
        // With an empty keyword every group is kept, even one with a null name. Otherwise the name
        // must contain the keyword, case-sensitively, so "art" keeps "Smart team" but not "Art
        // club".
        if (StringUtils.isEmpty(keyword) || (group.getName() != null && group.getName().contains(keyword))) {
            groups.add(group);
            adapter.add(group.getName());
        }
    }

    /**
     * Matches by id, not by object, since the selection may hold parcelled copies; a group with a
     * null id yields -1.
     */
    private static int indexOf(List<Group> list, Group group) {
        for (int i = 0; i < list.size(); i++) {
            if (group.getId() != null && group.getId().equals(list.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    private void updateConfirm() {
        // Counts groups and persons together, e.g. 2 groups and 3 members give 5.
        confirmButton.setText("确定(" + (selectedGroups.size() + selectedPersons.size()) + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Group group = groups.get(position);
        int index = indexOf(selectedGroups, group);
        if (index >= 0) {
            selectedGroups.remove(index);
        } else {
            selectedGroups.add(group);
        }
        // index < 0 means the group was just added, so the row becomes checked; otherwise it was
        // removed and is unchecked.
        listView.setItemChecked(position, index < 0);
        updateConfirm();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, GroupMemberFragment.class);
        intent.putExtra("groupId", groups.get(position).getId());
        intent.putExtra("choiceModel", true);
        intent.putParcelableArrayListExtra("selectedItems", selectedPersons);
        intent.putParcelableArrayListExtra("selectedGroupItems", selectedGroups);
        startFragmentForResult(intent, REQUEST_MEMBERS);
        // Returning true consumes the long press, so the row is not toggled as well.
        return true;
    }

    /**
     * As GroupMemberFragment does with its search: going back (RESULT_SELECTED) brings the picks
     * into this list, confirming there (RESULT_OK) is the result of this screen too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests, or results without data, are ignored.
        if (requestCode != REQUEST_MEMBERS || data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // The member picker's data, with both lists, becomes this screen's result unchanged.
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else if (resultCode == GroupMemberFragment.RESULT_SELECTED) {
            ArrayList<ContactPersonInfo> persons = data.getParcelableArrayListExtra("selectedItems");
            ArrayList<Group> groupItems = data.getParcelableArrayListExtra("selectedGroupItems");
            if (persons != null) {
                // A null list keeps the current selection of that kind. Returned groups replace
                // the selection, and the check marks are rebuilt from them.
                selectedPersons.clear();
                selectedPersons.addAll(persons);
            }
            if (groupItems != null) {
                selectedGroups = groupItems;
                for (int i = 0; i < groups.size(); i++) {
                    listView.setItemChecked(i, indexOf(selectedGroups, groups.get(i)) >= 0);
                }
            }
            updateConfirm();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            activity.finish();
        } else if (v == confirmButton) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("selectedGroupItems", selectedGroups);
            data.putParcelableArrayListExtra("selectedItems", selectedPersons);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    final class GroupsCallback implements LoaderManager.LoaderCallbacks<TData<Object>> {

        @Override
        public Loader<TData<Object>> onCreateLoader(int id, Bundle args) {
            return new DepDataLoader<Object>(activity, args, Object.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<Object>> loader, TData<Object> result) {
            // Destroyed before handling, so a later initLoader with the same id starts a new load
            // instead of returning this result.
            getLoaderManager().destroyLoader(LOADER_GROUPS);
            loadingView.setVisibility(View.GONE);
            if (result.getResult() == 1) {
                // The loader's typed data is unused; the raw JSON is parsed with Gson into
                // GroupListBean, and a missing data list is shown as an empty one.
                GroupListBean bean = new Gson().fromJson(result.getJson(), GroupListBean.class);
                showGroups(bean.getData() == null ? new ArrayList<Group>() : bean.getData());
            } else {
                ToastUtils.showText(activity, result.getErrorMsg() == null ? "小组加载失败" : result.getErrorMsg());
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<Object>> loader) {
        }
    }
}
