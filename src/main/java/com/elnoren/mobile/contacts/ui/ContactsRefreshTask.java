/*
 * Turns a two-part refresh result into the fragment's department and member lists. Element 0 of
 * the result list is the department response and element 1 is the person response. Departments are
 * kept only when showDeptList is set, and each one is retagged with type 2. Persons are checked
 * against the current department's creator and the current unit, the full list goes to
 * loadFlowers, and the filtered list goes to applyList. After that, needReload is set and the
 * empty tip and the arrow are toggled.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.group.ResponseList;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.unit.UnitInfo;
import com.fanzhou.task.BaseTask;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

class ContactsRefreshTask extends BaseTask {
    final ContactSelectFragment owner;

    ContactsRefreshTask(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPreExecute() {
        if (!owner.needReload) {
            owner.loadingView.setVisibility(View.VISIBLE);
            owner.loadImage.setVisibility(View.GONE);
            owner.loadingText.setText("正在载入数据，请稍候…");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        owner.personList.refreshComplete();
        if (result != null) {
            List rlList = (List) result;
            ResponseList deptRim = (ResponseList) rlList.get(0);
            if (deptRim.isResult() && owner.showDeptList && deptRim.getData() != null) {
                // The department list is replaced rather than appended to, and any item in the
                // data that is not a department is skipped.
                owner.deptList = new ArrayList<ContactsDepartmentInfo>();
                for (Object item : deptRim.getData()) {
                    if (item instanceof ContactsDepartmentInfo) {
                        ContactsDepartmentInfo dept = (ContactsDepartmentInfo) item;
                        dept.setType(2);
                        owner.deptList.add(dept);
                    }
                }
            }

            ResponseList pl = (ResponseList) rlList.get(1);
            if (pl.isResult()) {
                List<ContactPersonInfo> tempPersons = new ArrayList<ContactPersonInfo>();
                List<ContactPersonInfo> originalPersons = new ArrayList<ContactPersonInfo>();
                if (pl.getData() != null && !pl.getData().isEmpty()) {
                    // Concatenating with an empty string turns the creator id into a String so it
                    // can be compared with each person's uid.
                    String creatorId = owner.currentDept.getCreatorid() + "";
                    AccountManager accountManager = AccountManager.getInstance(owner.activity);
                    // Falls back to "-2" when there is no current unit or its dxfid is empty, so
                    // the dxfid comparison below always has a non-empty id on the left.
                    String unitfid = "-2";
                    UnitInfo uInfo = accountManager.getCurrentUnit();
                    if (uInfo != null) {
                        unitfid = uInfo.getDxfid();
                    }
                    if(TextUtils.isEmpty(unitfid)){
                        unitfid = "-2";
                    }
                    for (Object item : pl.getData()) {
                        if (item instanceof ContactPersonInfo) {
                            ContactPersonInfo person = (ContactPersonInfo) item;
                            // originalPersons keeps every person, the creator included, for
                            // loadFlowers; only tempPersons is shown in the list.
                            originalPersons.add(person);
                            // the department creator is kept out of the member list
                            if (creatorId.equals(person.getUid())) {
                                person.setShowType(3);
                                // In a department whose getCustom() is 1, the creator is still
                                // handed to the adapter as its extra person.
                                if (owner.currentDept != null && owner.currentDept.getCustom() == 1) {
                                    owner.adapter.setExtraPerson(person);
                                }
                                continue;
                            } else if (owner.isCreatorDept) {
                                person.setCanDel(true);
                                if (!unitfid.equals(person.getDxfid())) {
                                    person.setShowType(2);
                                }
                            }
                            tempPersons.add(person);
                        }
                    }
                    owner.loadFlowers(originalPersons);
                    if (owner.listType != CommonConstants.LIST_TYPE_NO_RIGHT_BUTTON) {
                        owner.rightButton.setVisibility(View.VISIBLE);
                    }
                }
                // Runs even when the data is empty, so a refresh that returns no persons clears
                // the shown list.
                owner.applyList(tempPersons);
                owner.needReload = true;
                // Zero groups after applyList shows the no-list tip; the arrow appears only when
                // the user created the department.
                if (owner.adapter.getGroupCount() == 0) {
                    owner.setNoListTipVisible(true);
                    if (owner.isCreatorDept) {
                        owner.arrowView.setVisibility(View.VISIBLE);
                    } else {
                        owner.arrowView.setVisibility(View.GONE);
                    }
                } else {
                    owner.setNoListTipVisible(false);
                }
            } else if (!owner.needReload) {
                ToastUtils.showText(owner.activity, pl.getMsg());
                owner.loadImage.setVisibility(View.VISIBLE);
            }
        }
        // Hidden on every path, including a null result.
        owner.loadingView.setVisibility(View.GONE);
    }
}
