package com.fanzhou.task;

/**
 * AsyncTaskListener 的空实现，子类只覆盖需要的回调。
 */
public class AsyncTaskListenerAdapter extends TaskCallback {
}
