package com.fanzhou.task;

/**
 * 只关心结果的任务监听。
 */
public class SimpleTaskListener extends TaskCallback {
}
