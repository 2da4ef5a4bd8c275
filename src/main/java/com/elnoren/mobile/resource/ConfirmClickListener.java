/*
 * Dialog click handler that passes its stored user, catalog and key to the owning ResourceOpener's
 * unzipSubscript, whichever button index is reported.
 */
package com.elnoren.mobile.resource;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ResourceOpener owner;
    final String cataId;
    final String userId;
    final String key;

    ConfirmClickListener(ResourceOpener owner, String userId, String cataId, String key) {
        this.owner = owner;
        this.userId = userId;
        this.cataId = cataId;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.owner.unzipSubscript(this.userId, this.cataId, this.key);
    }
}
