/*
 * Posted by ProgressForwarder to the fragment's handler; it sets the upload progress label to the
 * percent followed by %, so 25 shows 25%.
 */
package com.elnoren.mobile.login.ui;

class ProgressTextRunnable implements Runnable{

    final ProgressForwarder progressSource;
    final int percent;

    ProgressTextRunnable(ProgressForwarder progressSource, int percent) {
        this.progressSource = progressSource;
        this.percent = percent;
    }

    @Override
    public void run() {
        progressSource.fragment.uploadProgressText.setText(percent + "%");
    }
}
