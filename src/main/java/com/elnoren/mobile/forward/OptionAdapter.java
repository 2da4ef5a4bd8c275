/*
 * RecyclerView adapter that shows one row per option label, with its icon looked up by that label
 * in the icon map. Rows come from a fixed layout and carry no click handling, since taps are
 * detected on the list from outside the adapter.
 */
package com.elnoren.mobile.forward;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;

import java.util.List;
import java.util.Map;

class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> items;
    private Map<String, Integer> icons;
    private LayoutInflater inflater;

    public OptionAdapter(Context context, List<String> items, Map<String, Integer> icons) {
        this.context = context;
        this.items = items;
        this.icons = icons;

        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the icon and hint views so that binding does not repeat findViewById.
     */
    static class OptionViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView iconView;
        TextView hintView;

        OptionViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.hintView = (TextView) itemView.findViewById(R.id.tv_hint);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_resource_selector_option, viewGroup, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        OptionViewHolder holder = (OptionViewHolder) viewHolder;

        // Each label in items must be a key of icons. A missing key yields a null Integer, which
        // cannot unbox to a resource id.
        holder.iconView.setImageResource(icons.get(items.get(i)));
        holder.hintView.setText(items.get(i));
    }

    @Override
    public int getItemCount() {
        // The count comes from the map, so items and icons must hold the same labels. OptionsPopup
        // builds items from the map's own keys to keep them equal.
        return icons == null ? 0 : icons.size();
    }

}
