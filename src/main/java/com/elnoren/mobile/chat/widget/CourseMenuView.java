/*
 * Builds a grid of ten course shortcuts and maps a tap on each one to a CourseMenuListener method.
 * Each label's index in LABELS is stored as its view tag, and onClick switches on that tag, so the
 * array order and the case numbers must change together. An optional onPicked hook runs on every
 * tap.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * The course menu of a course chat: course page, forum, homework, exams, questions, discussion,
 * notices, course info, resources and scores, laid out in the given number of columns.
 */
public class CourseMenuView extends GridLayout implements View.OnClickListener {

    public interface CourseMenuListener {
        void onOpenCourseDetail();

        void onOpenBbs();

        void onOpenHomework();

        void onOpenExam();

        void onOpenQuestion();

        void onOpenForum();

        void onOpenNotice();

        void onOpenCourseInfo();

        void onOpenResource();

        void onOpenScore();
    }

    static final String[] LABELS = {"课程", "小组", "作业", "考试", "答疑", "讨论", "通知", "课程信息", "资料", "成绩"};

    private CourseMenuListener listener;
    private Runnable onPicked;

    public CourseMenuView(Context context, int columns) {
        super(context);
        // Zero or negative columns become one. With 3 columns the ten labels fill rows of 3, 3, 3
        // and 1.
        setColumnCount(Math.max(columns, 1));
        setBackgroundColor(0xEE333333);
        // Converts 12 dp to pixels; at density 2.0 this gives 24.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < LABELS.length; i++) {
            TextView item = new TextView(context);
            item.setText(LABELS[i]);
            item.setTag(i);
            item.setTextColor(0xFFFFFFFF);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(this);
            addView(item);
        }
    }

    public void setCourseMenuListener(CourseMenuListener listener) {
        this.listener = listener;
    }

    /** Runs after every pick, e.g. to close the popup. */
    void setOnPicked(Runnable onPicked) {
        this.onPicked = onPicked;
    }

    @Override
    public void onClick(View v) {
        // This runs before the listener check, so the popup closes even when no listener is set.
        if (onPicked != null) {
            onPicked.run();
        }
        if (listener == null) {
            return;
        }
        switch ((Integer) v.getTag()) {
            case 0: listener.onOpenCourseDetail(); break;
            // Index 1 (小组) calls onOpenBbs and index 5 (讨论) calls onOpenForum. The default branch
            // serves index 9 (成绩).
            case 1: listener.onOpenBbs(); break;
            case 2: listener.onOpenHomework(); break;
            case 3: listener.onOpenExam(); break;
            case 4: listener.onOpenQuestion(); break;
            case 5: listener.onOpenForum(); break;
            case 6: listener.onOpenNotice(); break;
            case 7: listener.onOpenCourseInfo(); break;
            case 8: listener.onOpenResource(); break;
            default: listener.onOpenScore(); break;
        }
    }
}
