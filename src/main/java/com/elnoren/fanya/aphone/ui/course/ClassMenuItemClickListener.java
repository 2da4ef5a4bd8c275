/*
 * Handles a choice in the class picker. It puts the class name in the header label, closes the
 * popup, stores the class id in the static CourseDetailFragment2.clazzId and starts a reload. The
 * id must be stored before load(), because the background fetch reads clazzId to decide which
 * class to get.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;
import android.widget.AdapterView;

/**
 * 班级选择框列表各项的点击事件
 * 
 */
class ClassMenuItemClickListener implements AdapterView.OnItemClickListener {
    final CourseDetailFragment2 fragment;
    final ClassMenuAdapter adapter;

    ClassMenuItemClickListener(CourseDetailFragment2 fragment, ClassMenuAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String adapterClassName = adapter.getClazz(position).name;
        fragment.classCheckedView.setText(adapterClassName);// 给班级名称所对应的上面一个标签设置上班级名称
        fragment.classMenu.dismiss();
        CourseDetailFragment2.clazzId = adapter.getClazz(position).id;
        fragment.load();
    }
}
