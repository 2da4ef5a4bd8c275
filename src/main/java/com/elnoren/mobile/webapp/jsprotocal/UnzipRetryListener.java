/*
 * Handles the positive button of the unzip-failure dialog by unzipping the same package again, so
 * a repeated failure shows another retry dialog.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.content.DialogInterface;

class UnzipRetryListener implements DialogInterface.OnClickListener {

    final ZhuantiTurnPageAction owner;
    final String zipPath;
    final String courseId;
    final String title;

    UnzipRetryListener(ZhuantiTurnPageAction host, String zPath, String cid, String t) {
        this.owner = host;
        this.zipPath = zPath;
        this.courseId = cid;
        this.title = t;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.unzipPackage(zipPath, courseId, title);
    }
}
