package com.fanzhou.task;

/**
 * 后台任务回调的基类，子类只覆盖需要的回调。
 */
public class BaseAsyncTask extends TaskCallback {
}
