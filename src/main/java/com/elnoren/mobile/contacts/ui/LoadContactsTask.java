package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the person list, and the department list when the fragment shows departments, from the
 * local stores on a background thread. Results are then applied on the main thread. Outside the
 * SCENE_MY_CONTACTS list type both stores are asked for friends only. When refreshOnEmpty is set
 * and the local data is missing, onPostExecute hands over to the fragment's loadDepartments
 * instead of showing an empty screen.
 */
class LoadContactsTask extends AsyncTask<Void, Void, List<ContactPersonInfo>> {
    final ContactSelectFragment owner;
    /**
     * When true, empty local data triggers loadDepartments rather than the no-contacts tip.
     */
    final boolean refreshOnEmpty;

    LoadContactsTask(ContactSelectFragment owner, boolean refreshOnEmpty) {
        this.owner = owner;
        this.refreshOnEmpty = refreshOnEmpty;
    }

    @Override
    protected List<ContactPersonInfo> doInBackground(Void... params) {
        List<ContactPersonInfo> newList;
        if (owner.showDeptList) {
            // deptList is written on the background thread and read in onPostExecute; AsyncTask
            // makes this write visible there.
            owner.deptList = owner.deptDb.getDepartments(owner.listType != CommonConstants.SCENE_MY_CONTACTS);
        }
        boolean showFriendOnly = owner.listType != CommonConstants.SCENE_MY_CONTACTS;
        List<ContactPersonInfo> personList = owner.personDb.getPersons(showFriendOnly);
        if (personList != null && !personList.isEmpty()) {
            for (ContactPersonInfo personInfo : personList) {
                personInfo.setShowType(1);
                // myUid + "" turns the number into text so it can be compared with the string uid;
                // example: myUid 1001 matches uid "1001". The user's own entry therefore never
                // becomes deletable.
                if (owner.listType == CommonConstants.SCENE_MY_CONTACTS && !personInfo.getUid().equals(owner.myUid + "")) {
                    personInfo.setCanDel(true);
                }
            }
            newList = personList;
        } else {
            // An empty store result is turned into null, so onPostExecute has only one check for
            // "no persons".
            newList = null;
        }
        return newList;
    }

    @Override
    protected void onPostExecute(List<ContactPersonInfo> newList) {
        // Friends fetched on their own may already stand in the store while the unit's departments
        // were never synced: they are synced first, or the list would show no department.
        if (refreshOnEmpty && owner.showDeptList && (owner.deptList == null || owner.deptList.isEmpty())) {
            owner.loadDepartments();
            return;
        }
        if (newList == null || newList.isEmpty()) {
            if (owner.deptList == null || owner.deptList.isEmpty()) {
                // With refreshOnEmpty set, reaching this point means showDeptList is false,
                // because the first check has already returned when departments were shown and
                // missing.
                if (refreshOnEmpty) {
                    owner.loadDepartments();
                    return;
                } else {
                    // Example: refreshOnEmpty false, no persons and no departments. The tip shows,
                    // the arrow shows only for SCENE_MY_CONTACTS, and an empty list is applied so
                    // that old rows are cleared.
                    owner.setNoListTipVisible(true);
                    if (owner.listType == CommonConstants.SCENE_MY_CONTACTS) {
                        owner.arrowView.setVisibility(View.VISIBLE);
                    } else {
                        owner.arrowView.setVisibility(View.GONE);
                    }
                    owner.applyList(new ArrayList<ContactPersonInfo>());
                    owner.noDataTipView.setText("亲，还没有添加联系人哦，\n快去创建通讯录吧");
                }
            } else {
                // Departments still fill the list when there are no persons: an empty person
                // list, not null, so that the list lays the departments out.
                newList = new ArrayList<ContactPersonInfo>();
                // Flower loading starts before the list is applied, in the same order as the
                // branch for a non-empty list.
                owner.loadFlowers(newList);
                owner.applyList(newList);
                owner.setNoListTipVisible(false);
                // needReload is set only on the paths that put a list on screen.
                owner.needReload = true;
            }
        } else {
            owner.loadFlowers(newList);
            owner.applyList(newList);
            owner.setNoListTipVisible(false);
            owner.needReload = true;
        }
        // The early returns skip this, so the loading view stays up while loadDepartments runs.
        owner.loadingView.setVisibility(View.GONE);
    }
}
