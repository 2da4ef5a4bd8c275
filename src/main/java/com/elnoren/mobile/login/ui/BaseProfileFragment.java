/*
 * Base for profile pages that lets the user replace the current user's avatar. onAvatarClick
 * offers camera or gallery; the activity result becomes a local file path, which onAvatarPicked
 * uploads through AvatarUploadTask. ProfileAvatarListener reports back into onAvatarUploaded,
 * which stores the new URL on userInfo and saves the user. Subclasses override the onShareError
 * and onUploadProgress hooks to show results. userInfo must be set before an avatar is picked.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AvatarUploadTask;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.image.loader.ImageLoader2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 个人资料页的基类：点头像时拍照或从相册选图（onAvatarPicked 收到本地文件），然后上传为当前用户的头像；
 * 上传时报告进度（onUploadProgress），结束时交出提示（onShareError，成功时是成功提示）。
 */
public abstract class BaseProfileFragment extends Fragment {
    /**
     * Request codes that tell the two picker results apart in onActivityResult; all they need is
     * to differ from each other and from the subclasses' codes.
     */
    static final int REQUEST_TAKE_PHOTO = 0xfe01;
    static final int REQUEST_PICK_IMAGE = 0xfe02;

    protected UserInfo userInfo;
    protected final Handler handler = new Handler();
    protected final ImageLoader2 imageLoader = ImageLoader2.getInstance();
    /**
     * Remembered between takePhoto and onActivityResult, because the camera writes to this file
     * and returns no path.
     */
    private File captureFile;

    /** 选择头像来源：拍照或相册 */
    protected void onAvatarClick() {
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{getString(R.string.start_take_photo), getString(R.string.start_choose_local_image)},
                        new AvatarSourceListener(this))
                .show();
    }

    final void takePhoto() {
        // Uses the external cache when it is available and falls back to the internal cache. The
        // name is fixed, so each capture overwrites the previous one.
        captureFile = new File(getActivity().getExternalCacheDir() != null ? getActivity().getExternalCacheDir()
                : getActivity().getCacheDir(), "avatar_capture.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    final void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored silently.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A camera result only counts if the capture file actually exists.
        if (requestCode == REQUEST_TAKE_PHOTO && captureFile != null && captureFile.exists()) {
            onAvatarPicked(captureFile.getAbsolutePath());
        } else if (requestCode == REQUEST_PICK_IMAGE && data != null && data.getData() != null) {
            String path = localPath(data.getData());
            // If no path could be found, the pick is dropped without telling the user.
            if (path != null) {
                onAvatarPicked(path);
            }
        }
    }

    /** 图片的本地路径；内容提供者的图片先复制到缓存目录 */
    private String localPath(Uri uri) {
        // A file: URI already names a local path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // First asks the media store for the DATA column; a non-null first row is used directly.
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        // Fallback for content that has no file path: the stream is copied into a fixed cache
        // file, which is overwritten on every such pick.
        File copy = new File(getActivity().getCacheDir(), "avatar_picked.jpg");
        try {
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            try {
                OutputStream out = new FileOutputStream(copy);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** 上传选好的头像 */
    protected void onAvatarPicked(String filePath) {
        AvatarUploadTask task = new AvatarUploadTask(getActivity());
        task.setCallback(new ProfileAvatarListener(this));
        // The task gets the user id followed by the file path; userInfo.getId() throws if userInfo
        // is null.
        task.start(new String[]{userInfo.getId(), filePath});
    }

    /** 上传结束：成功时 url 为头像地址，失败时为 null */
    final void onAvatarUploaded(String url, String message) {
        // The new URL is stored and saved only on success, and only while userInfo is still set.
        if (url != null && userInfo != null) {
            userInfo.setAvatarUrl(url);
            AccountManager.getInstance(getActivity()).saveUser(userInfo);
        }
        // The message is passed on in both outcomes, so subclasses show it for success and for
        // failure alike.
        onShareError(message);
    }

    /** 上传结束时的提示 */
    protected void onShareError(String message) {
    }

    protected void onUploadProgress(int progress) {
    }
}
