package com.elnoren.mobile.group.ui;

/** Follows an upload task: its start, its progress in percent, its cancel and its outcome. */
public interface OnTaskFinishListener<T> {
    void onPreExecuteTask();

    void onTaskStarted();

    void onProgressUpdate(int percent);

    void onCancelTask();

    void onCanceled();

    /** resultCode 1: done, result holds the answer; else message tells why not. */
    void onPostExecuteTask(Object result, int resultCode, String message);
}
