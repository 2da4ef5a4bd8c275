package com.fanzhou.task;

/**
 * 任务回调的空实现，子类只覆盖需要的回调。
 */
public class TaskCallbackAdapter extends TaskCallback {
}
