/*
 * Task listener that ignores the task's result; its click-free onPostExecute never reads the
 * stored binder.
 */
package com.elnoren.mobile.login.ui;

class EmptyTask extends com.fanzhou.task.TaskListener {

    final AccountService.AccountBinder binder;

    EmptyTask(AccountService.AccountBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onPostExecute(Object result) {
    }
}
