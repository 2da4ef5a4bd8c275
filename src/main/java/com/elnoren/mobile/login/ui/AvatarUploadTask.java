/*
 * Listens to an avatar upload task and reports its progress and outcome back to
 * UserDetailFragment. onPreExecute sets the fragment's uploading flag, and each progress value is
 * posted to the fragment's handler as a percentage label update. onPostExecute runs only while the
 * fragment is attached: on success it switches the profile and the current user to the returned
 * picture URL, then copies the uploaded file into the cache path for that URL.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.R;
import com.fanzhou.to.TMsg;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

class AvatarUploadTask extends com.fanzhou.task.TaskListener {
    final UserDetailFragment fragment;
    final String filePath;

    AvatarUploadTask(UserDetailFragment fragment, String filePath) {
        this.fragment = fragment;
        this.filePath = filePath;
    }
    @Override
    public void onPreExecute() {
        fragment.uploading = true;
    }

    @Override
    public void onUpdateProgress(Object progress) {
        // Progress must arrive as an Integer; any other type throws ClassCastException here.
        int p = (Integer) progress;
        fragment.handler.post(new UploadProgressRunnable(this, p));
    }

    @Override
    public void onPostExecute(Object result) {
        // Results that arrive after the fragment is detached are dropped without any message.
        if (fragment.isAdded()) {
            TMsg tMsg = (TMsg) result;
            // Result code 1 means success; any other code shows the server's error text instead.
            if (tMsg.getResult() == 1) {
                // 清除内存缓存中的旧头像
                if (!StringUtils.isBlank(fragment.profile.getPic())) {
                    // Evicts whatever the image loader cached under the old picture URL before
                    // that URL is replaced.
                    MemoryCacheUtils.removeFromCache(fragment.profile.getPic(), ImageLoader.getInstance().getMemoryCache());
                }
                // 上传成功 更新头像地址
                fragment.profile.setPic((String) tMsg.getMsg());
                fragment.getCurrentUser().setAvatarUrl((String)tMsg.getMsg());

                fragment.showUploadMessage(fragment.getString(R.string.upload_photo_success));
                // 将上传的大图存到缓存目录
                String thumbnailPath = FileNameUtils.getImageCachePath((String) tMsg.getMsg());
                File thumbnail = new File(thumbnailPath);
                // The local file that was uploaded is copied to the path FileNameUtils gives for
                // the new URL.
                UserDetailFragment.copyFile(new File(filePath), thumbnail);
            } else {
                fragment.showUploadMessage(tMsg.getErrorMsg());
            }
        }
    }
}
