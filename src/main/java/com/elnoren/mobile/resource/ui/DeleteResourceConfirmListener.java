/*
 * Confirm handler that deletes a resource, clears the chat history of every class linked to it and
 * tells listeners the conversations changed. It first does the shared delete steps: it removes the
 * local row (under the current user in history mode, the resource owner otherwise), redraws the
 * list, decrements the folder count and marks the cloud state false. It then resolves the resource
 * to a class or course, collects the affected classes and empties each class's conversation by its
 * chat id. Finally it posts a ConversationUpdateEvent and stamps the cache times.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.chat.event.ConversationUpdateEvent;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.elnoren.mobile.user.UserInfo;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class DeleteResourceConfirmListener implements DialogInterface.OnClickListener {
    final FolderShelfFragment.FolderItemListener parent;
    final Resource resource;

    DeleteResourceConfirmListener(FolderShelfFragment.FolderItemListener p, Resource r) {
        this.parent = p;
        this.resource = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.fragment.listView.hideMenu();
        if (parent.fragment.isHistory) {
            UserInfo owner = AccountManager.getInstance(parent.fragment.activity).getCurrentUser();
            ResourceDao.getInstance(parent.fragment.activity).deleteResource(
                    owner.getId(), owner.getUnitId(),
                    resource.getKey(), resource.getCataid());
        } else {
            ResourceDao.getInstance(parent.fragment.activity).deleteResource(
                    resource.getOwner(), resource.getUnitId(),
                    resource.getKey(), resource.getCataid());
            parent.fragment.resources.remove(resource);
        }
        parent.fragment.adapter.notifyDataSetChanged();
        parent.fragment.decrementSubsCount(resource);
        if (parent.fragment.cloudService != null) {
            parent.fragment.cloudService.updateCloudState(resource, false);
        }

        // A single class yields one chat id, and a course yields every class in its clazzList, or
        // none when that list is null. Any other result leaves the list empty, so no conversation
        // is cleared, but the event is still posted.
        Object object = ResourceUtils.getClassOrCourse(resource);
        List<Clazz> clazzList = new ArrayList<Clazz>();
        if (object instanceof Clazz) {
            clazzList.add((Clazz) object);
        } else if (object instanceof Course) {
            List<Clazz> cl = ((Course) object).clazzList;
            if (cl != null) {
                clazzList.addAll(cl);
            }
        }
        for (Clazz c : clazzList) {
            EMConversation conversation = EMChatManager.getInstance().getConversation(c.chatid);
            // A class that has no local conversation for its chat id is skipped.
            if (conversation != null) {
                conversation.clear();
            }
        }
        EventBus.getDefault().post(new ConversationUpdateEvent());
        RssCacheUtil.setUpdateTime(parent.fragment.activity, System.currentTimeMillis());
        RssCacheUtil.setSyncTime(parent.fragment.activity, System.currentTimeMillis());
        if (!parent.fragment.isHistory) {
            parent.fragment.refreshIfChanged();
        }
    }
}
