/*
 * Runs whenever the class-picker popup closes, however it was closed, and undoes what
 * showClassMenu set. The header label returns to its normal colour and the arrow points down
 * again.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.widget.PopupWindow;

import com.elnoren.fanya.aphone.R;

// 这里改变班级选择后边的小箭头
class ClassMenuDismissListener implements PopupWindow.OnDismissListener {
    final CourseDetailFragment2 fragment;

    ClassMenuDismissListener(CourseDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.classCheckedView.setTextColor(fragment.context.getResources().getColor(
                R.color.bg_tv));
        fragment.selectIconView.setImageResource(R.drawable.select_down);
    }
}
