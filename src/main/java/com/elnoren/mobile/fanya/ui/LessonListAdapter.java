/*
 * Adapter over a lesson list handed in by the caller. It inflates lesson_item rows that show the
 * lesson name and binds two per-row listeners, LessonClickListener for edit and
 * LessonDeleteClickListener for delete, both reporting to the LessonListener set here. The adapter
 * stores the list reference, so the caller must call notifyDataSetChanged after changing that
 * list.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Lesson;
import com.elnoren.mobile.R;

import java.util.List;

/**
 * Lesson plan rows: the title, and behind the swipe an edit and a delete action.
 */
public class LessonListAdapter extends BaseAdapter {
	private final Context context;
	private final List<Lesson> lessons;
	LessonListener listener;

	public interface LessonListener {
		void onLessonOpen(Lesson lesson);

		void onLessonDelete(Lesson lesson);
	}

	public LessonListAdapter(Context context, List<Lesson> lessons) {
		this.context = context;
		this.lessons = lessons;
	}

	public void setListener(LessonListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, but getItem still expects a real list.
		return lessons == null ? 0 : lessons.size();
	}

	@Override
	public Object getItem(int position) {
		return lessons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lesson_item, parent, false);
		}
		Lesson lesson = lessons.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(lesson.name);
		// Recycled rows get fresh listeners on each bind, so a reused view does not report the
		// lesson it showed before.
		convertView.findViewById(R.id.tvEditName).setOnClickListener(new LessonClickListener(this, lesson));
		convertView.findViewById(R.id.tvDelete).setOnClickListener(new LessonDeleteClickListener(this, lesson));
		return convertView;
	}
}
