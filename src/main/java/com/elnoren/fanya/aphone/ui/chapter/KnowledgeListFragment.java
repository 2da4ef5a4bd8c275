/*
 * Shows one chapter: its name, a list of its attachments played as videos, and a link to its web
 * content. The chapter id comes from the static knowledgeId, which callers set before the
 * fragment's activity is created. onActivityCreated starts load(), loadInBackground fetches the
 * chapter and onLoadFinished fills the views. Course and class come from the shared AppConfig
 * fields through course() and clazz(). Only student mode reports chapter status and sets RESULT_OK
 * on the host activity.
 */
package com.elnoren.fanya.aphone.ui.chapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.AsyncLoadFragment;
import com.elnoren.fanya.aphone.NavigatorHolder;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.CourseDetailFragment;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Attachment;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.video.config.VideoConfig;
import com.elnoren.video.player.SsvideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 学习一个章节（knowledgeId）：章节名称、章节内容（课程网页）和章节里的视频。
 * from：student 学习（记录学习进度），watch 旁听，teacher 教师查看。
 */
public class KnowledgeListFragment extends AsyncLoadFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Shared by every instance, so opening another chapter changes the id an earlier fragment uses
	 * for its link.
	 */
	public static String knowledgeId;

	private String from;
	private TextView titleView;
	private ArrayAdapter<String> videoAdapter;
	/**
	 * Kept in step with videoAdapter: the i-th name in the adapter belongs to the i-th attachment
	 * here, which onItemClick relies on.
	 */
	private final ArrayList<Attachment> videos = new ArrayList<Attachment>();
	private Knowledge knowledge;

	public static KnowledgeListFragment newInstance(String from) {
		KnowledgeListFragment fragment = new KnowledgeListFragment();
		Bundle args = new Bundle();
		args.putString("from", from);
		fragment.setArguments(args);
		return fragment;
	}

	public static KnowledgeListFragment createFragment(String from) {
		return newInstance(from);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Missing arguments or a missing "from" both mean student mode.
		from = getArguments() == null ? "student" : getArguments().getString("from", "student");
		View view = inflater.inflate(R.layout.fragment_knowledge, container, false);
		titleView = (TextView) view.findViewById(R.id.tvTitle);
		view.findViewById(R.id.btnLeft).setOnClickListener(this);
		view.findViewById(R.id.tvContainer).setOnClickListener(this);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		videoAdapter = new ArrayAdapter<String>(inflater.getContext(), R.layout.item_knowledge_video, R.id.tv_title);
		listView.setAdapter(videoAdapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		CourseDetailFragment.currentKnowledgeId = knowledgeId;
		load();
	}

	@Override
	protected Object loadInBackground() {
		Context context = getActivity();
		Knowledge cached = ChapterCache.get(knowledgeId);
		// A cached chapter skips the network; a null fetch result is not cached, so a later open
		// tries again.
		Knowledge result = cached != null ? cached : FanyaApi.getKnowledge(context, knowledgeId);
		ChapterCache.put(result);
		Course course = course();
		Clazz clazz = clazz();
		if ("student".equals(from) && course != null && clazz != null) {
			// The result is not used; the call runs only for students who have both a course and a
			// class.
			FanyaApi.queryChapterStatus(context, course.id, knowledgeId, clazz.id);
		}
		return result;
	}

	@Override
	protected void onLoadFinished(Object data) {
		knowledge = (Knowledge) data;
		// Both lists are emptied first so a reload does not add attachments twice, and a failed
		// load leaves the list empty.
		videos.clear();
		videoAdapter.clear();
		if (knowledge == null) {
			titleView.setText(R.string.error_data);
			return;
		}
		titleView.setText(knowledge.name);
		if (knowledge.attachmentList != null) {
			for (Attachment attachment : knowledge.attachmentList) {
				videos.add(attachment);
				videoAdapter.add(attachment.name);
			}
		}
		videoAdapter.notifyDataSetChanged();
		if ("student".equals(from) && getActivity() != null) {
			getActivity().setResult(Activity.RESULT_OK);
		}
	}

	/**
	 * The student's course takes priority over the general AppConfig.course.
	 */
	private static Course course() {
		if (AppConfig.studentReadyData != null) {
			return AppConfig.studentReadyData;
		}
		return AppConfig.course;
	}

	/**
	 * Likewise, AppConfig.courseDetail takes priority over AppConfig.clazz.
	 */
	private static Clazz clazz() {
		if (AppConfig.courseDetail != null) {
			return AppConfig.courseDetail;
		}
		return AppConfig.clazz;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnLeft) {
			getActivity().onBackPressed();
		} else if (id == R.id.tvContainer) {
			Course course = course();
			Clazz clazz = clazz();
			// A missing course or class becomes "" in the chapter address.
			String url = String.format(ApiUrls.getKnowledgeUrl(), course == null ? "" : course.id,
					clazz == null ? "" : clazz.id, knowledgeId);
			NavigatorHolder.getInstance().openChapter(getActivity(), knowledge == null ? "" : knowledge.name, 2, url);
		}
	}

	/**
	 * 播放视频：已缓存的视频播放本地文件，否则播放网络地址。
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Attachment attachment = videos.get(position);
		// A downloaded copy is looked for at downloadDir/objectid.mp4; for example, object id abc
		// gives downloadDir/abc.mp4.
		File cached = new File(VideoConfig.downloadDir + File.separator + attachment.objectid + ".mp4");
		Intent intent = new Intent(getActivity(), SsvideoPlayerActivity.class);
		intent.putExtra("title", attachment.name);
		intent.putExtra("objectId", attachment.objectid);
		if (cached.exists()) {
			// Without this extra, only the title and object id reach the player.
			intent.putExtra("path", cached.getAbsolutePath());
		}
		startActivity(intent);
	}
}
