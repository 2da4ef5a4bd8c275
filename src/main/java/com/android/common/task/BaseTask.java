/*
 * Lets a subclass gate execute through canExecute; checkPreconditions is final, so it always
 * defers there.
 */
package com.android.common.task;

/**
 * 带前置检查的后台任务，检查写在 canExecute 里。
 */
public abstract class BaseTask extends MyAsyncTask {

    /** 是否可以开始，默认可以。 */
    protected boolean canExecute() {
        return true;
    }

    @Override
    protected final boolean checkPreconditions() {
        return canExecute();
    }
}
