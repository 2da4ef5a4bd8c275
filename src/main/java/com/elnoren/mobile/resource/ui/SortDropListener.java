/*
 * Handles a drag-sort drop by moving the row within the fragment's list. When synced it widens the
 * span that sortOnServer posts later; otherwise it saves the new order locally at once.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceSyncManager2;
import com.mobeta.android.dslv.DragSortListView;

class SortDropListener implements DragSortListView.DropListener {
	
	final ResourceEditFragment fragment;
	
	SortDropListener(ResourceEditFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void drop(int from, int to) {
		if (from != to) {
			if (ResourceSyncManager2.getInstance().isSynced(fragment.context)) {
				// The first drop sets the span; later drops grow it to cover both ends. Example:
				// drops 2→5 and then 7→1 give 2..5 and then 1..7.
				if (fragment.rangeStart == -1 || fragment.rangeEnd == -1) {
					fragment.rangeStart = from;
					fragment.rangeEnd = to;
				}
				fragment.rangeStart = Math.min(fragment.rangeStart, from);
				fragment.rangeStart = Math.min(fragment.rangeStart, to);

				fragment.rangeEnd = Math.max(fragment.rangeEnd, from);
				fragment.rangeEnd = Math.max(fragment.rangeEnd, to);
				
				fragment.changed = true;
				// Removing and then inserting at to shifts only the rows between the two positions
				// by one, which all stay inside the span.
				Resource resource = fragment.resources.remove(from);
				fragment.resources.add(to, resource);
				
				fragment.adapter.notifyDataSetChanged();
			} else {
				fragment.changed = true;
				Resource resource = fragment.resources.remove(from);
				fragment.resources.add(to, resource);
				fragment.saveOrder();
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}
}
