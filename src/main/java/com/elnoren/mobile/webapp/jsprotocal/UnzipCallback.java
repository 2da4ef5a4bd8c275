/*
 * Connects a ZipUtil unzip to a progress dialog and the owning ZhuantiTurnPageAction. onStart
 * shows the dialog. onSuccess moves the images, loads the course's course_detail.html and
 * dismisses the dialog. onError offers a retry dialog and then dismisses. Progress updates are not
 * shown.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.downloadcenter.download.DownloadConfig;
import com.elnoren.mobile.util.ZipUtil;

import java.io.File;

class UnzipCallback implements ZipUtil.ZipCallback {

    final ZhuantiTurnPageAction owner;
    final ConfirmDialog confirmDialog;
    final String courseId;
    final String title;
    final String zipPath;

    UnzipCallback(ZhuantiTurnPageAction host, ConfirmDialog dlg, String cid, String t, String path) {
        this.owner = host;
        this.confirmDialog = dlg;
        this.courseId = cid;
        this.title = t;
        this.zipPath = path;
    }

    @Override
    public void onStart() {
        confirmDialog.show();
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess(File[] ret) {
        // 把图片从images包中拿出来
        owner.extractImages(courseId);
        owner.loadLocalPage(DownloadConfig.UNZIP_DIR + File.separator + courseId + File.separator
                + "course_detail.html", title);
        confirmDialog.dismiss();
    }

    @Override
    public void onError() {
        owner.showUnzipFailedDialog(zipPath, courseId, title);
        confirmDialog.dismiss();
    }
}
