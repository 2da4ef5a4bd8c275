package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;

import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Attachment;

import java.util.ArrayList;

/** Opens the forward screen for a source, and the callbacks forwarders report through. */
public class ForwardHelper {

    /** A forward under way: started, finished (either way), succeeded. */
    public interface ForwardCallback {
        void onStart();

        void onFinish();

        void onSuccess();
    }

    /** What a screen shows while it forwards, and its closing afterwards: a ForwardCallback by other names. */
    public interface ProgressCallback extends ForwardCallback {
        void showLoading();

        void hideLoading();

        void finishActivity();

        @Override
        default void onStart() {
            showLoading();
        }

        @Override
        default void onFinish() {
            hideLoading();
        }

        @Override
        default void onSuccess() {
            finishActivity();
        }
    }

    public static void forward(Activity activity, SourceData data) {
        AttachmentFactory.launchForward(activity, data);
    }

    /** mode: how the forward screen offers its targets; the attachments go along. */
    public static void forward(Context context, int mode, SourceData data, ArrayList<Attachment> attachments) {
        AttachmentFactory.launchForwardMode(context, mode, data, attachments);
    }
}
