/*
 * Finishes a subscription in MyAndFriendsSubDataFragment once a folder is picked. The folder id
 * goes onto the captured resource, which keeps its own owner and unit. A row is inserted only if
 * none matches its owner, unit, key and catalog id, and the toast shows only while the fragment is
 * added. Home resources reload and a bound cloud service gets the resource either way.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.webapp.ui.ToolbarEventBus;
import com.fanzhou.util.ToastUtils;

class SubscribeFolderListener implements MoveFolderDialog.FolderSelectedListener {
    final MyAndFriendsSubDataFragment.ResourceActionListener owner;
    final Resource resource;

    SubscribeFolderListener(MyAndFriendsSubDataFragment.ResourceActionListener listener, Resource resource) {
        owner = listener;
        this.resource = resource;
    }

    @Override
    public void onSelectedFolderId(long cfid, Resource resource1) {
        resource.setCfid(cfid);
        ToolbarEventBus.getInstance().post(1);
        if (!ResourceDao.getInstance(owner.fragment.activity).exists(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid())) {
            ResourceDao.getInstance(owner.fragment.activity).insert(resource);
            if (owner.fragment.isAdded()) {
                ToastUtils.show(owner.fragment.activity, R.string.add_subscription_success);
            }
        }
        owner.fragment.loadHomeResources();
        if (owner.fragment.cloudService != null) {
            owner.fragment.cloudService.addResource(resource);
        }
    }
}
