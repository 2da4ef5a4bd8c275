/* Stand-in for the Easemob IM SDK (the IM service cannot be had): the callback of an asynchronous SDK call. */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
