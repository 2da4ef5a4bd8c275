package com.fanzhou.task;

/**
 * 任务回调的基类，可以当作 TaskListener 和 AsyncTaskListener 传给任务。
 */
public abstract class TaskCallback extends TaskListener {
}
