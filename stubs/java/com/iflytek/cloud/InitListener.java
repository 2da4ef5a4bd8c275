/* Stand-in for the iFlytek speech SDK (speech recognition is a service that can't be had): told whether the recognizer is ready; code 0 means ready. */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
