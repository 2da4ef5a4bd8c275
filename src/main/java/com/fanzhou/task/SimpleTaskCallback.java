package com.fanzhou.task;

/**
 * 只关心结果的任务回调。
 */
public class SimpleTaskCallback extends TaskCallback {
}
