/*
 * Turns a tap on a feed row into navigation. It reads the row's DynamicDataInfo from the adapter
 * and branches on its type. A note entry opens ShowNoteActivity with the note and notebook ids as
 * extras, and a topic entry opens TopicBodyActivity with one nested bundle. Both paths tag the
 * screen as a recommended or a normal source.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.note.NoteInfo;

class FeedItemClickListener implements AdapterView.OnItemClickListener {

    final private DynamicNoteListFragment owner;

    FeedItemClickListener(DynamicNoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DynamicDataInfo dynamicDataInfo = (DynamicDataInfo) parent.getItemAtPosition(position);
        // A null item ends the click without navigating.
        if (dynamicDataInfo == null) {
            return;
        }
        int type = dynamicDataInfo.getType();
        // Type 2 is a note and type 1 is a topic, and any other type does nothing.
        if (type == 2) {
            NoteInfo noteInfo = dynamicDataInfo.getNote();
            Intent intent = new Intent(owner.activity, ShowNoteActivity.class);
            intent.putExtra("noteId", noteInfo.getCid());
            // An isRecom value of 1 marks the entry as recommended, and any other value is sent as
            // a normal source.
            if (dynamicDataInfo.getIsRecom() == 1) {
                intent.putExtra(CommonConstants.KEY_SOURCE_TYPE, CommonConstants.SOURCE_RECOMMENDED);
            } else {
                intent.putExtra(CommonConstants.KEY_SOURCE_TYPE, CommonConstants.SOURCE_NORMAL);
            }
            intent.putExtra("notebookCid", noteInfo.getNotebookCid());
            intent.putExtra("notebookName", noteInfo.getNotebookName());
            // The note screen is started through the fragment, while the topic screen below is
            // started from the activity directly.
            owner.startActivity(intent);
        } else if (type == 1) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("topic", dynamicDataInfo.getTopic());
            bundle.putInt("topicId", dynamicDataInfo.getTopic().getId());
            bundle.putString("groupId", dynamicDataInfo.getTopic().getCircleId() + "");
            bundle.putString("groupName", dynamicDataInfo.getTopic().getCircleName());
            bundle.putInt("from", 5);
            if (dynamicDataInfo.getIsRecom() == 1) {
                bundle.putInt(CommonConstants.KEY_SOURCE_TYPE, CommonConstants.SOURCE_RECOMMENDED);
            } else {
                bundle.putInt(CommonConstants.KEY_SOURCE_TYPE, CommonConstants.SOURCE_NORMAL);
            }

            Intent intent = new Intent(owner.activity, TopicBodyActivity.class);
            // All topic values travel inside this one bundle under the args key instead of as
            // separate extras.
            intent.putExtra("args", bundle);
            owner.activity.startActivity(intent);
        }
    }

}
