/*
 * Finishes a subscription started by SubjectListFragment.subscribeSubject once the user picks a
 * folder. The folder id and the current user's id and unit are written onto the captured resource.
 * A local row is inserted only if none matches its owner, unit, key and catalog id, and the
 * resource is sent to a bound cloud binder either way.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.elnoren.mobile.webapp.ui.ToolbarEventBus;

class FolderSelectSubscribeListener implements MoveFolderDialog.FolderSelectedListener {
    final SubjectListFragment fragment;
    final Resource resource;

    FolderSelectSubscribeListener(SubjectListFragment fragment, Resource resource) {
        this.fragment = fragment;
        this.resource = resource;
    }

    @Override
    public void onSelectedFolderId(long cfId, Resource resource1) {

        resource.setCfid(cfId);
        resource.setOwner(fragment.getCurrentUser().getId());
        resource.setUnitId(fragment.getCurrentUser().getUnitId());
        ToolbarEventBus.getInstance().post(1);
        boolean result = ResourceDao.getInstance(fragment.context).exists(resource.getOwner(), resource.getUnitId(),
                resource.getKey(), resource.getCataid());
        if (!result)
        {
            result = ResourceDao.getInstance(fragment.context).insert(resource);
            if (result)
            {
                // Only a fresh insert reaches here; the redraw makes the adapter's exists() check
                // true, which flips the row's button to its remove state.
                RssCacheUtil.markUpdated(fragment.context, System.currentTimeMillis());
                fragment.adapter.notifyDataSetChanged();
            }
        }
        if (fragment.cloudBinder != null) {
            fragment.cloudBinder.addResource(resource);
        }
    }
}
