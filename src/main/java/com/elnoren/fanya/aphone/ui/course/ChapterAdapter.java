/*
 * Binds a flat list of Knowledge rows to a ListView. Layer-1 rows are drawn as chapter headings;
 * deeper rows are drawn as items with a label, a title, a status icon and a job-completion
 * percentage. The list is held by reference, so the owner edits it in place and then calls
 * notifyDataSetChanged. selectKnowledge works out a selected index that getSelectedPosition
 * reports, but it does not change how rows are drawn. A tap on an item's status icon goes through
 * ChapterStatusClickListener to the registered OnKnowledgeClickListener.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.util.DisplayUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.fanya.common.model.KnowledgeShowStatus;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ChapterAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied. It may be null, in which case the adapter reports no rows.
     */
    private ArrayList<Knowledge> knowledges;
    /**
     * -1 means no row is selected; only selectKnowledge changes it.
     */
    private int selectedPosition = -1;

    /**
     * Package-private so ChapterStatusClickListener can read it at the moment of a click. It may
     * stay null, in which case icon taps do nothing.
     */
    OnKnowledgeClickListener listener;

    public ChapterAdapter(Context context, ArrayList<Knowledge> knowledges) {
        this.context = context;
        this.knowledges = knowledges;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return knowledges != null ? knowledges.size() : 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return knowledges != null ? knowledges.get(position) : null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterViewHolder chapterViewHolder;
        if (convertView == null) {
            // Inflated without a parent. The holder is stored as the tag, so recycled rows skip
            // the lookups below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_chapter, null);
            chapterViewHolder = new ChapterViewHolder();
            chapterViewHolder.subNode = (ViewGroup) convertView.findViewById(R.id.sub_node);
            chapterViewHolder.indexView = (TextView) convertView.findViewById(R.id.tv_index);
            chapterViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            chapterViewHolder.partNode = (ViewGroup) convertView.findViewById(R.id.part_node);
            chapterViewHolder.partIndexView = (TextView) convertView
                    .findViewById(R.id.tv_part_index);
            chapterViewHolder.partTitleView = (TextView) convertView
                    .findViewById(R.id.tv_part_title);
            chapterViewHolder.jobProgressLayout = (RelativeLayout) convertView
                    .findViewById(R.id.job_progress);
            chapterViewHolder.jobProgressView = (TextView) convertView
                    .findViewById(R.id.tv_job_progress);
            chapterViewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);
            convertView.setTag(chapterViewHolder);
        } else {
            chapterViewHolder = (ChapterViewHolder) convertView.getTag();
        }
        // Needs a non-null list. When the list is null getCount returns 0, so the list view asks
        // for no rows.
        final Knowledge knowledge = knowledges.get(position);
        // Every row carries both node groups and hides one, so a recycled view can switch between
        // heading form and item form.
        if (knowledge.layer == 1) {
            chapterViewHolder.subNode.setVisibility(View.GONE);
            chapterViewHolder.partNode.setVisibility(View.VISIBLE);
            chapterViewHolder.partTitleView.setText(knowledge.name);
            chapterViewHolder.partIndexView.setText(knowledge.label);
        } else {
            chapterViewHolder.partNode.setVisibility(View.GONE);
            chapterViewHolder.subNode.setVisibility(View.VISIBLE);

            chapterViewHolder.titleView.setPadding(0, 0, DisplayUtils.dp2px(context, 100), 0);
            chapterViewHolder.titleView.setText(knowledge.name);
            // The progress block is hidden for every item, though its text is still filled in
            // below.
            chapterViewHolder.jobProgressLayout.setVisibility(View.GONE);
            int finishCount = knowledge.jobfinishcount;
            // Expected completions are this knowledge's job count times the current class's
            // student count, so AppConfig.clazz must be set before item rows are drawn.
            int allCount = knowledge.jobcount * AppConfig.clazz.studentcount;
            NumberFormat nf = NumberFormat.getPercentInstance();
            nf.setMinimumFractionDigits(0);// 百分比的小数点位数

            String progress;
            // A zero numerator or denominator shows 0% and avoids dividing by zero.
            if (finishCount == 0 || allCount == 0) {
                progress = nf.format(0);
            } else {
                // Rounds up to a whole percent. With 7 finished, 4 jobs and 3 students, allCount
                // is 12 and 700/12 is 58.33; ceil gives 59, then /100 gives 0.59, which the
                // formatter shows as 59%.
                progress = nf.format((Math.ceil((double) finishCount * 100 / allCount) / 100));
            }
            chapterViewHolder.jobProgressView.setText(progress);

            chapterViewHolder.indexView.setText(knowledge.label);

            // A null or unrecognised status falls through to the closed icon.
            if ("open".equals(knowledge.status)) {
                chapterViewHolder.statusIcon.setImageResource(R.drawable.knowledge_open);
            } else if ("task".equals(knowledge.status)) {
                chapterViewHolder.statusIcon.setImageResource(R.drawable.knowledge_task);
            } else if ("time".equals(knowledge.status)) {
                chapterViewHolder.statusIcon.setImageResource(R.drawable.knowledge_time);
            } else {
                chapterViewHolder.statusIcon.setImageResource(R.drawable.knowledge_close);
            }
            // A new listener is set on every bind, so a recycled icon reports the knowledge now
            // shown in its row.
            chapterViewHolder.statusIcon.setOnClickListener(new ChapterStatusClickListener(this, knowledge));
        }
        return convertView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.BaseAdapter#notifyDataSetChanged()
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Picks the item with the given id if it is below layer 1. Otherwise it picks the first item
     * below layer 1 whose show status is not LOCK, and leaves -1 if there is none. The list must
     * be non-null.
     */
    public void selectKnowledge(String knowledgeId) {
        // Reset on each call, so an earlier selection never carries over.
        selectedPosition = -1;
        if (!TextUtils.isEmpty(knowledgeId)) {
            for (int i = 0; i < knowledges.size(); i++) {
                Knowledge k = knowledges.get(i);
                if (knowledgeId.equals(k.id)) {
                    // An id that matches a layer-1 heading ends the search without selecting it,
                    // so the fallback below picks the first unlocked item instead.
                    if (k.layer > 1) {
                        selectedPosition = i;
                        break;
                    } else {
                        break;
                    }
                }
            }
        }

        // Also reached for a null or empty id, or for an id that is not in the list.
        if (selectedPosition == -1) {
            for (int i = 0; i < knowledges.size(); i++) {
                Knowledge k = knowledges.get(i);
                if (k.layer > 1 && KnowledgeShowStatus.LOCK != k.getShowStatus()) {
                    selectedPosition = i;
                    break;
                }
            }
        }

    }

    /**
     * Returns -1 when nothing is selected.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Receives the Knowledge whose status icon was tapped; taps on the row itself are not routed
     * through it.
     */
    public interface OnKnowledgeClickListener {

        void onKnowledgeClick(Knowledge knowledge);
    }

    public void setOnKnowledgeClickListener(OnKnowledgeClickListener listener){
        this.listener = listener;
    }
    
    /**
     * Caches a row's child views. It has fields for both the heading form and the item form, since
     * one layout serves both.
     */
    class ChapterViewHolder {
        ImageView statusIcon;
        RelativeLayout jobProgressLayout;
        ViewGroup partNode;
        TextView partIndexView;
        TextView partTitleView;
        ViewGroup subNode;
        TextView jobProgressView;
        TextView indexView;
        TextView titleView;

    }

}
