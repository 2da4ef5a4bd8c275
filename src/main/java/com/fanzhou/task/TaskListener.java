/*
 * Empty onPostExecute, so with the interface's defaults no callback has to be overridden.
 */
package com.fanzhou.task;

/**
 * 任务监听的基类：三个回调都不做事，子类只覆盖需要的那个。
 */
public abstract class TaskListener implements AsyncTaskListener {

    @Override
    public void onPostExecute(Object result) {
    }
}
