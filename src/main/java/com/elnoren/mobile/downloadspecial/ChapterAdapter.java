/*
 * Binds a flat list of chapters to rows. The adapter keeps no selection of its own. It asks
 * SelectionListener whether each chapter is selected and reports taps to it. After each tap it
 * redraws every row.
 */
package com.elnoren.mobile.downloadspecial;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.downloadspecial.bean.ChildrenBean;

import java.util.List;

/**
 * 专题章节的选择列表：可下载（有地址、未下载）的章节带复选框，已下载的标为"已下载"。
 */
public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterHolder> {
    private final Context context;
    private final List<ChildrenBean> chapters;
    /**
     * Holds the selection state. Without a listener, no box is ever checked and taps do nothing.
     */
    SelectionListener selectionListener;

    public interface SelectionListener {
        void onSelected(ChildrenBean bean);

        void onUnselected(ChildrenBean bean);

        boolean isSelected(ChildrenBean bean);
    }

    public ChapterAdapter(Context context, List<ChildrenBean> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public ChapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChapterHolder(LayoutInflater.from(context).inflate(R.layout.item_download_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ChapterHolder holder, int position) {
        ChildrenBean bean = chapters.get(position);
        holder.nameView.setText(bean.getName());
        // A chapter can be selected only if it has a download address and is not already
        // downloaded.
        boolean selectable = !bean.isDownload() && !TextUtils.isEmpty(bean.getDownUrl());
        // INVISIBLE, unlike GONE, keeps the box's space, so the names stay lined up whether or not
        // a row can be selected.
        holder.checkBox.setVisibility(selectable ? View.VISIBLE : View.INVISIBLE);
        // The checked state is read again on every bind, because recycled holders keep whatever
        // state they had before.
        holder.checkBox.setChecked(selectionListener != null && selectionListener.isSelected(bean));
        holder.stateView.setText(bean.isDownload() ? "已下载" : "");
        // Clearing the listener stops a recycled holder from keeping a tap action that belonged to
        // a selectable row.
        holder.itemView.setOnClickListener(selectable ? new ChapterCheckListener(this, bean) : null);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    static class ChapterHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView stateView;
        final CheckBox checkBox;

        ChapterHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvTitle);
            stateView = (TextView) itemView.findViewById(R.id.tvTag);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_check);
            // The box cannot be clicked itself, so every tap reaches the row's listener and the
            // listener stays the only source of selection.
            checkBox.setClickable(false);
        }
    }

    static class ChapterCheckListener implements View.OnClickListener {
        final ChapterAdapter adapter;
        final ChildrenBean bean;

        ChapterCheckListener(ChapterAdapter adapter, ChildrenBean bean) {
            this.adapter = adapter;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (adapter.selectionListener == null) {
                return;
            }
            if (adapter.selectionListener.isSelected(bean)) {
                adapter.selectionListener.onUnselected(bean);
            } else {
                adapter.selectionListener.onSelected(bean);
            }
            // Redraws every row, which also refreshes the boxes of any rows that depend on the
            // same selection.
            adapter.notifyDataSetChanged();
        }
    }
}
