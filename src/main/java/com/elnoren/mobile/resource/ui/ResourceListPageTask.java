/*
 * Handles one page of recommended resources. A failed reply is shown as a toast and loading more
 * is switched off. A good reply updates the fragment's paging state, adds the page and sets
 * load-more. The refresh indicator is stopped at the end even when the result is null.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.ResDataList;
import com.fanzhou.to.ResList;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class ResourceListPageTask extends TaskCallback {

    final SubscriptionFragment host;

    ResourceListPageTask(SubscriptionFragment outer){
        host = outer;
    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            ResDataList dataList = (ResDataList) result;
            List<Resource> resources;
            // A result code of 0 counts as failure, and every other code is handled as success.
            if (dataList.getResult() == 0) {
                String msg = dataList.getErrorMsg();
                ToastUtils.show(host.hostActivity, msg);

                // 不加载更多
                host.listView.setHasMoreData(false);
                host.listView.setLoadMoreEnabled(false);
            } else {
                ResList resPage = dataList.getData();
                host.pageIndex = resPage.getPage();
                host.defaultPage = resPage.getPageCount();
                host.filterType = resPage.getPid();
                // folderId is taken only from the first page.
                if (host.pageIndex == 1) {
                    host.folderId = resPage.getLastRequestTime();
                }
                resources = resPage.getList();
                host.addResources(resources, false);
                for (Resource res : resources) {
                    res.setOwner(host.getCurrentUserId());
                    res.setUnitId(host.getLoginUserId());
                }

                // The header resource is built once, on the first good page, and kept for later
                // pages.
                if (null == host.headerResource) {
                    host.headerResource = new Resource();
                    host.headerResource.setCataid("CATA_TAG");
                    host.headerResource.setCataName("推荐");
                }

                host.unsavedResources.addAll(resources);
                // Load-more stays on only while the current page is below the page count. For
                // example, page 2 of 3 enables it and page 3 of 3 turns it off.
                if (host.pageIndex >= host.defaultPage) {
                    host.listView.setHasMoreData(false);
                    host.listView.setLoadMoreEnabled(false);
                } else {
                    host.listView.setHasMoreData(true);
                    host.listView.setLoadMoreEnabled(true);
                }
                host.refreshList();
            }
        }
        host.listView.onRefreshComplete();
    }

}
