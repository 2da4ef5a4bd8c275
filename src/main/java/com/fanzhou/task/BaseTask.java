package com.fanzhou.task;

/**
 * 任务回调的基类，子类只覆盖需要的回调。
 */
public class BaseTask extends TaskCallback {
}
