package com.elnoren.mobile.resource.ui;

import android.app.Activity;

import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;

/**
 * The "转发" swipe button of a library row: forwards the resource (source type 11), naming its
 * owner when it has one.
 */
final class ResourceActionHelper {

    private ResourceActionHelper() {
    }

    static void perform(Activity activity, Resource resource) {
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(11);
        sourceData.setResource(resource);
        if (!StringUtils.isEmpty(resource.getOwner())) {
            UserInfo user = new UserInfo();
            user.setId(resource.getOwner());
            sourceData.setUser(user);
        }
        AttachmentFactory.launchForward(activity, sourceData);
    }
}
