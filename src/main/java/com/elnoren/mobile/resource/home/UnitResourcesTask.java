/*
 * Task listener for the ResourceLoadTask in refreshResourceList. A non-null result replaces the
 * contents of the resources list in place and notifies resourceAdapter; a null result leaves the
 * grid unchanged.
 */
package com.elnoren.mobile.resource.home;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.task.TaskListenerAdapter;

import java.util.List;

class UnitResourcesTask extends TaskListenerAdapter {
    final UnitHomeFragment unitHome;

    UnitResourcesTask(UnitHomeFragment unitHome) {
        this.unitHome = unitHome;
    }

    @Override
    public void onPostExecute(Object results) {
        if(results != null) {
            unitHome.resources.clear();
            unitHome.resources.addAll((List<Resource>) results);
            unitHome.resourceAdapter.notifyDataSetChanged();
        }
    }
}
