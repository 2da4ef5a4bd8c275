/*
 * Draws the picker's rows from a list owned by the caller, reusing the edit_subscription_data_item
 * layout. Each title comes from whatever ResourceUtils.parseContent returns for the resource,
 * falling back to the category name. selectMode shows check boxes whose state is read from and
 * reported to OnSelectionChangedListener. previewMode together with an ItemActionListener enables
 * long presses, handled by SelectorLongClickListener. The setters do not redraw, so a changed mode
 * shows only on the next getView, after notifyDataSetChanged.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.YunPan;

import java.util.List;

/**
 * The resource picker's rows: each resource with a check box in select mode; a long press in
 * preview mode offers its actions.
 */
public class ResourceSelectorAdapter extends BaseAdapter {

    /** The picker's answers to a row's long press. */
    public interface ItemActionListener {
        void showItemMenu(Resource res);

        void confirmRemoveFavorite(Resource res);
    }

    /** Which rows are checked, and a check box toggled. */
    public interface OnSelectionChangedListener {
        boolean isSelected(Resource res);

        void onSelectionChanged(Resource res, boolean selected);
    }

    private final Context context;
    /**
     * The caller's list is kept by reference and read live, so changes to it show after
     * notifyDataSetChanged.
     */
    private final List<Resource> resources;
    private boolean previewMode;
    private boolean selectMode;
    /**
     * Package-visible so that SelectorCheckListener and SelectorLongClickListener can reach the
     * listeners through the adapter at click time.
     */
    OnSelectionChangedListener selectionListener;
    ItemActionListener itemActionListener;

    public ResourceSelectorAdapter(Context context, List<Resource> resources) {
        this.context = context;
        this.resources = resources;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public Resource getItem(int position) {
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id refers to a different resource once the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.edit_subscription_data_item, parent, false);
        }
        Resource res = getItem(position);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_check);
        ImageView logo = (ImageView) convertView.findViewById(R.id.ivLogo);
        TextView title = (TextView) convertView.findViewById(R.id.tvTitle);
        Object data = ResourceUtils.parseContent(res);
        String name = res.getCataName();
        // The logo is reset first because a recycled row may still show a folder icon from its
        // last resource.
        logo.setImageResource(R.drawable.ic_elnoren_default);
        // Folders get the private-folder icon and their folder name. AppInfo, YunPan and Region
        // keep the default logo but use their own name. Anything else shows the category name.
        if (data instanceof FolderInfo) {
            name = ((FolderInfo) data).getFolderName();
            logo.setImageResource(R.drawable.ic_folder_private);
        } else if (data instanceof AppInfo) {
            name = ((AppInfo) data).getName();
        } else if (data instanceof YunPan) {
            name = ((YunPan) data).getName();
        } else if (data instanceof Region) {
            name = ((Region) data).getName();
        }
        title.setText(name);
        // Clearing the listener before setChecked stops a recycled row's old SelectorCheckListener
        // from reporting the new check state against the previous resource.
        check.setOnCheckedChangeListener(null);
        check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // Without a selection listener, every box shows unchecked.
        check.setChecked(selectionListener != null && selectionListener.isSelected(res));
        check.setOnCheckedChangeListener(new SelectorCheckListener(this, res));
        // Both the listener and the long-clickable flag are set on every bind, so a recycled row
        // never keeps a long press from another mode or resource.
        convertView.setOnLongClickListener(previewMode && itemActionListener != null ? new SelectorLongClickListener(this, res) : null);
        convertView.setLongClickable(previewMode && itemActionListener != null);
        return convertView;
    }
}
