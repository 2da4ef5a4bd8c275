package com.fanzhou.task;

/**
 * 任务监听的空实现，子类只覆盖需要的回调。
 */
public class TaskListenerAdapter extends TaskCallback {
}
