/*
 * Deletes a list resource after confirmation and empties the chats tied to it. The row is removed
 * from the fragment's list and the local database, and the cloud service is told when present.
 * Every conversation of the resource's class or course is then cleared. Afterwards an update event
 * is posted, the sync and update times are set to now, and the folder view is refreshed if it
 * changed.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.chat.event.ConversationUpdateEvent;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class DeleteConversationListener implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment.ResourceActionListener holder;
    final int position;
    final Resource resource;

    DeleteConversationListener(MyAndFriendsSubDataFragment.ResourceActionListener holder, int position, Resource resource) {
        this.holder = holder;
        this.position = position;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any opened swipe row is closed before the list shrinks.
        holder.fragment.listView.closeOpenedItems();
        // position indexes resourceList directly. The database delete instead uses the captured
        // resource's owner, unit id, key and catalog id.
        holder.fragment.resourceList.remove(position);
        ResourceDao.getInstance(holder.fragment.activity).delete(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
        holder.fragment.resourceAdapter.notifyDataSetChanged();
        if (holder.fragment.cloudService != null) {
            // false is always passed here, while DeleteResourceConfirmListener2 passes the result
            // of a creator check.
            holder.fragment.cloudService.remove(resource, false);
        }
        // The parsed content decides which chats to clear. A Clazz gives one chat, and a Course
        // gives one per class in its clazzList. Anything else, or a Course whose clazzList is
        // null, gives none.
        Object content = ResourceUtils.parseContent(resource);
        List<Clazz> list = new ArrayList<Clazz>();
        if (content instanceof Clazz) {
            list.add((Clazz) content);
        } else if (content instanceof Course) {
            Course course = (Course) content;
            if (course.clazzList != null) {
                list.addAll(course.clazzList);
            }
        }
        for (Clazz clazz : list) {
            EMConversation conversation = EMChatManager.getInstance().getConversation(clazz.chatid);
            // A null conversation for a chat id is skipped.
            if (conversation != null) {
                conversation.clear();
            }
        }
        // The event is posted only after every matching conversation has been cleared.
        EventBus.getDefault().post(new ConversationUpdateEvent());
        // Each time is stamped with its own currentTimeMillis call, so the two values can differ
        // slightly.
        RssCacheUtil.saveSyncTime(holder.fragment.activity, System.currentTimeMillis());
        RssCacheUtil.saveUpdateTime(holder.fragment.activity, System.currentTimeMillis());
        holder.fragment.refreshFolderIfChanged();
    }
}
