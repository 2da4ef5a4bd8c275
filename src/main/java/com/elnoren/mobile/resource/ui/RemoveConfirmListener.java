package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.elnoren.mobile.user.UserInfo;

/**
 * Confirms removing a resource from the library shown in the picker: its creator deletes a
 * special, anyone else stops collecting it; the row leaves the picker.
 */
class RemoveConfirmListener implements DialogInterface.OnClickListener {
    final ResourceSelectorFragment fragment;
    final Resource resource;
    final boolean isCreator;

    RemoveConfirmListener(ResourceSelectorFragment fragment, Resource resource, boolean isCreator) {
        this.fragment = fragment;
        this.resource = resource;
        this.isCreator = isCreator;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserInfo user = AccountManager.getInstance(fragment.activity).getCurrentUser();
        ResourceDao.getInstance(fragment.activity).delete(user.getId(), user.getUnitId(), resource.getKey(), resource.getCataid());
        if (fragment.cloudBinder != null) {
            fragment.cloudBinder.remove(resource, isCreator);
        }
        RssCacheUtil.setChangeTime(fragment.activity, System.currentTimeMillis());
        fragment.removeResource(resource);
    }
}
