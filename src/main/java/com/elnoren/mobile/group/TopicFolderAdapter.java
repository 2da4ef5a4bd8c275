/*
 * Turns a list of TopicFolder objects into slidable rows that show each folder's name and an
 * unread mark. The edit and delete actions, and the sliding itself, are offered only when the
 * GroupAuth value grants them. Taps on a row, on edit and on delete are passed to the Callback
 * together with the folder and its row view. The list passed in is not copied, so changes made by
 * the owner show on the next getView.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.TopicFolderListItem;

import java.util.List;

/**
 * The topic folders of a group. A row opens its folder; slid open it offers edit and delete when
 * the group's rights allow them.
 */
public class TopicFolderAdapter extends BaseAdapter {

    public interface Callback {
        void onFolderClick(TopicFolder folder, TopicFolderListItem item);

        void onFolderDelete(TopicFolder folder, TopicFolderListItem item);

        void onFolderEdit(TopicFolder folder, TopicFolderListItem item);
    }

    private final Context context;
    private final List<TopicFolder> folders;
    /**
     * Stays null until setGroupAuth is called, and while it is null neither edit nor delete is
     * offered.
     */
    private GroupAuth groupAuth;
    /**
     * While it is null, every tap is ignored.
     */
    private Callback callback;

    public TopicFolderAdapter(Context context, List<TopicFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    public void setGroupAuth(GroupAuth groupAuth) {
        this.groupAuth = groupAuth;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public TopicFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The folder's id serves as the row id.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. The cast requires the layout's root to be a
        // TopicFolderListItem. Every view state below is set again on each call, so nothing from a
        // previously shown folder stays.
        final TopicFolderListItem item = (TopicFolderListItem) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.group_topic_folder_item, parent, false));
        final TopicFolder folder = getItem(position);
        ((TextView) item.findViewById(R.id.tv_folder_name)).setText(folder.getName());
        // The unread mark shows only for a count above 0.
        item.findViewById(R.id.tv_folder_unread).setVisibility(folder.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
        // A right counts only when its value is exactly 1; 0, 2 or any other value hides the
        // action.
        boolean canEdit = groupAuth != null && groupAuth.getModifyTopicFolder() == 1;
        boolean canDelete = groupAuth != null && groupAuth.getDelTopicFolder() == 1;
        item.findViewById(R.id.tv_folder_edit).setVisibility(canEdit ? View.VISIBLE : View.GONE);
        item.findViewById(R.id.tv_folder_delete).setVisibility(canDelete ? View.VISIBLE : View.GONE);
        // The row can slide open only when edit or delete, or both, are visible.
        item.setCanSlide(canEdit || canDelete);
        // The listeners are replaced on each call and capture this call's folder and item, so a
        // reused row reports the folder it now shows.
        item.findViewById(R.id.ll_folder_front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFolderClick(folder, item);
                }
            }
        });
        item.findViewById(R.id.tv_folder_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFolderEdit(folder, item);
                }
            }
        });
        item.findViewById(R.id.tv_folder_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFolderDelete(folder, item);
                }
            }
        });
        return item;
    }
}
