/*
 * Keeps the fragment's selectedResources in step with the adapter's checkboxes and refreshes the
 * select-all label after each change. Deselection and lookup match resources by cataid and key, so
 * a different object for the same row still counts; selection appends without checking for a
 * duplicate.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.StringUtils;

import java.util.Iterator;

class ResourceSelectionListener implements ResourceListAdapter.SelectionListener {
	
	final ResourceEditFragment fragment;
	
	ResourceSelectionListener(ResourceEditFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSelected(Resource resource) {
		fragment.selectedResources.add(resource);
		fragment.updateSelectAllText();
	}

	@Override
	public void onDeselected(Resource resource) {
		// Only the first matching entry is removed.
		for (Iterator<Resource> it = fragment.selectedResources.iterator(); it.hasNext();) {
			Resource r = it.next();
			if (StringUtils.isEqual(r.getCataid(), resource.getCataid()) && StringUtils.isEqual(r.getKey(), resource.getKey())) {
				it.remove();
				break;
			}
		}
		fragment.updateSelectAllText();
	}

	@Override
	public boolean isSelected(Resource resource) {
		for (Resource r : fragment.selectedResources) {
			if (StringUtils.isEqual(r.getCataid(), resource.getCataid()) && StringUtils.isEqual(r.getKey(), resource.getKey())) {
				return true;
			}
		}
		return false;
	}
}
