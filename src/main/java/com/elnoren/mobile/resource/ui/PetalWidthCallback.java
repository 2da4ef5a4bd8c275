/*
 * Narrows a resource row's title once its flower view has loaded, so the title leaves room for the
 * petals. The callback keeps the adapter, row position, resource and view holder it was built
 * with. It asks the adapter's isFlowerVisible for that position and resource, then takes 62 dp off
 * the title width when that returns true and 32 dp when it returns false.
 */
package com.elnoren.mobile.resource.ui;

import android.os.Build;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.flower.FlowerListAdapter;
import com.fanzhou.util.DisplayUtil;

class PetalWidthCallback implements FlowerListAdapter.FlowerLoadCallback {

    final ResourceListAdapter adapter;
    final int position;
    final Resource resource;
    final ResourceListAdapter.ViewHolder holder;

    PetalWidthCallback(ResourceListAdapter adapter, int position, Resource resource, ResourceListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.resource = resource;
        this.holder = holder;
    }

    @Override
    public void onLoaded() {
        if (adapter.isFlowerVisible(position, resource)) {
            // TextView.getMaxWidth only exists from API 16. Below that, the callback adds its
            // share to the adapter's shared indentOffset and sets the width to screen width minus
            // the whole offset. For example, 35 dp already added by the add button plus 62 gives
            // 97 dp subtracted.
            if (Build.VERSION.SDK_INT < 16) {
                adapter.indentOffset += 62;
                holder.titleView.setMaxWidth(DisplayUtil.getScreenWidth(adapter.context) - DisplayUtil.dp2px(adapter.context, adapter.indentOffset));
            } else {
                holder.titleView.setMaxWidth(holder.titleView.getMaxWidth() - DisplayUtil.dp2px(adapter.context, 62));
            }
        } else {
            if (Build.VERSION.SDK_INT < 16) {
                adapter.indentOffset += 32;
                holder.titleView.setMaxWidth(DisplayUtil.getScreenWidth(adapter.context) - DisplayUtil.dp2px(adapter.context, adapter.indentOffset));
            } else {
                holder.titleView.setMaxWidth(holder.titleView.getMaxWidth() - DisplayUtil.dp2px(adapter.context, 32));
            }
        }
    }

}
