/*
 * Adapts the contact list adapter to the setter names used by its callers. Each setter forwards
 * one value to an inherited ContactExpandableAdapter method of a different name, so both names
 * change the same state.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录浏览和选择的列表适配器：部门在前，人按字母分组在后。onlyChoicePerson 时部门不能勾选。
 */
public class PersonAdapter extends ContactExpandableAdapter {

    /**
     * 列表的宿主：除各行的操作外，还要能刷新列表和带着选择结果结束。
     */
    public interface AdapterCallback extends ContactActionListener {
        /**
         * Called by rows that change the data and need the list redrawn.
         */
        void refreshList();

        /**
         * Ends the page and hands back what was chosen.
         */
        void finishWithSelection();
    }

    public PersonAdapter(Context context) {
        super(context);
    }

    public void setCallback(AdapterCallback callback) {
        // The host receives all row actions as the adapter's action listener.
        setActionListener(callback);
    }

    public void setChoiceMode(boolean choiceMode) {
        setSelectMode(choiceMode);
    }

    public void setOnlyChoicePerson(boolean onlyChoicePerson) {
        setSelectDisabled(onlyChoicePerson);
    }

    /**
     * The scene type is stored as the adapter's mode.
     */
    public void setSceneType(int sceneType) {
        setMode(sceneType);
    }

    public void setSelectedDepts(ArrayList<ContactsDepartmentInfo> selectedDepts) {
        setSelectedDepartments(selectedDepts);
    }

    public void setDeptList(List<ContactsDepartmentInfo> deptList) {
        setDepartments(deptList);
    }
}
