/*
 * Lists folders to pick a destination from: resource folders from the base adapter's items come
 * first, then group folders after them, all in one row layout. getView binds each row by its
 * runtime type. A name click goes to the callback's onItemAction, and for resource folders the
 * callback allows, a next button goes to onNextClicked. The callback also supplies the currently
 * selected folder id, and that row is drawn without an icon. The selected-position field is only
 * stored and read back here.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.fanzhou.ui.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter extends BaseListAdapter<Resource> {
    /**
     * Never null after construction, because a null argument is replaced by an empty list, so
     * getCount and getItem use it without checks.
     */
    private List<GroupFolder> groupFolders;
    /**
     * Package-visible so the click listeners can reach it. When null, rows get no next button and
     * clicks are ignored.
     */
    FolderAdapterCallback callback;
    private int selectedId;

    public FolderListAdapter(Context context, List<Resource> datas) {
        this(context, datas, null);
    }

    public FolderListAdapter(Context context, List<Resource> datas, List<GroupFolder> groupFolders) {
        super(context, datas);
        if (groupFolders == null) {
            this.groupFolders = new ArrayList<>();
        } else {
            this.groupFolders = groupFolders;
        }
    }

    @Override
    public int getCount() {
        // Example: 3 resources and 2 group folders give 5 rows; in getItem positions 0–2 map to
        // the resources and 3–4 map to group folders 0–1.
        return items.size() + groupFolders.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < items.size()) {
            return items.get(position);
        } else {
            return groupFolders.get(position - items.size());
        }
    }

    public class ViewHolder {
        public TextView nameView;
        public Button nextButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The holder caches the two child views on a recycled row, so later binds skip
            // findViewById.
            convertView = inflater.inflate(R.layout.move_folder_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.nextButton = (Button) convertView.findViewById(R.id.btnNext);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Object item = getItem(position);
        // Reset to hidden on every bind because rows are recycled; otherwise a button shown for an
        // earlier resource would stay visible on a row that does not qualify.
        viewHolder.nextButton.setVisibility(View.GONE);
        if (item instanceof Resource) {
            FolderInfo folderInfo = ResourceUtils.toFolderInfo((Resource) item);
            bindFolder(viewHolder, folderInfo);
            if (callback != null && callback.canSelect((Resource)item)) {
                viewHolder.nextButton.setVisibility(View.VISIBLE);
                viewHolder.nextButton.setOnClickListener(new FolderNextClickListener(this, item));
            }
        } else if (item instanceof GroupFolder) {
            bindGroupFolder(viewHolder, ((GroupFolder) item).getId(), ((GroupFolder) item).getName());
        }
        // A new listener capturing this bind's position and item replaces the one left from the
        // row's previous use.
        viewHolder.nameView.setOnClickListener(new FolderItemClickListener(this, position, item));
        return convertView;
    }

    /**
     * 绑定资源文件夹
     */
    private void bindFolder(ViewHolder viewHolder, FolderInfo folderInfo) {
        viewHolder.nameView.setText(folderInfo.getFolderName());
        long cfid = folderInfo.getCfid();
        // The folder currently selected by the callback, and a folder with cfid 0, are drawn with
        // no icon; every other folder gets an icon based on its share type.
        if ((callback != null && cfid == callback.getSelectedCfid()) || cfid == 0) {
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            // Share type 0 picks the shared icon. Every other value, including 2, ends with the
            // private note icon, because that icon is also the starting default.
            int leftIconId = R.drawable.ic_note_folder_private;
            if (folderInfo.getShareType() == 0) {
                leftIconId = R.drawable.ic_folder_share;
            } else if (folderInfo.getShareType() == 2) {
                leftIconId = R.drawable.ic_note_folder_private;
            }
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(leftIconId, 0, 0, 0);
        }
    }

    /**
     * 绑定群聊组文件夹
     */
    private void bindGroupFolder(ViewHolder viewHolder, long id, String name) {
        viewHolder.nameView.setText(name);
        // Same rule as resource folders: the selected id or id 0 clears the icon, and any other
        // group folder gets the plain private folder icon.
        if ((callback != null && id == callback.getSelectedCfid()) || id == 0) {
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            int leftIconId = R.drawable.ic_folder_private;
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(leftIconId, 0, 0, 0);
        }
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setCallback(FolderAdapterCallback callback) {
        this.callback = callback;
    }

    public interface FolderAdapterCallback {
        boolean canSelect(Resource r);
        long getSelectedCfid();
        void onNextClicked(Resource r);
        void onItemAction(int position, Object object);
    }

}
