/*
 * Shows the current course's outline, AppConfig.course.chapterList, in a list backed by
 * ChapterAdapter2, and refreshes it after a background load. Every resume calls startLoad. In
 * filter mode 0 this runs the AsyncLoadFragment load, whose background step calls the class-list
 * API and whose finish step redraws the list. Modes 1 and 2 skip the network, force every entry
 * OPEN or LOCK, and redraw at once. Tapping a section opens KnowledgePagerActivity after storing
 * the section's id in KnowledgeListFragment.knowledgeId; locked sections get a dialog instead.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.common.AsyncLoadFragment;
import com.android.common.utils.LogUtils;
import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.chapter.KnowledgeListFragment;
import com.elnoren.fanya.aphone.ui.chapter.KnowledgePagerActivity;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.ApiResult;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.fanya.common.model.KnowledgeShowStatus;

import java.util.ArrayList;
import java.util.Iterator;

public class CourseKnowledgeFragment extends AsyncLoadFragment implements AdapterView.OnItemClickListener
{
    public static String TAG;

    private ChapterAdapter2 adapter;

    /**
     * When true, each refresh scrolls the list to the adapter's selected row.
     */
    private boolean autoScrollToCurrent;

    /**
     * 0 loads from the network, 1 marks every entry OPEN, and 2 marks every entry LOCK.
     */
    private int filterMode;

    /**
     * Only the first load in mode 0 uses the plain startLoad(); later loads use startLoad(false).
     */
    private boolean firstLoad;

    private ListView listView;

    public CourseKnowledgeFragment()
    {
        filterMode = 0;
        firstLoad = true;
        autoScrollToCurrent = true;
    }

    @Override
    protected void onLoadFinished(Object result) {
        onKnowledgeLoaded((ApiResult)result);
    }

    @Override
    protected Object loadInBackground()  {
        return fetchKnowledge();
    }

    protected void onKnowledgeLoaded(ApiResult result)  {
        refreshChapterList(); //刷新章节目录列表
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_course_knowledge, null);
        listView = (ListView)view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onResume(){
        super.onResume();
        startLoad();
    }

    // 最多重试3次，结果本身不使用
    protected ApiResult fetchKnowledge(){
        // Stops after the first call that does not throw, and logs each failure.
        for(int i = 0; i < 3; i++){
            try{
                FanyaApi.getClazzList(getActivity(), AppConfig.courseId);
                break;
            } catch(Exception ex)  {
                LogUtils.error("updateStatus error!", ex);
            }
        }
        return new ApiResult();
    }

    /**
     * Returns early while no course is loaded. The adapter is created once and bound to the list;
     * later refreshes only redraw it. The selected position is read after notifyDataSetChanged,
     * which recomputes it, and may be -1.
     */
    private void refreshChapterList(){
        if(AppConfig.course == null) {
            return;
        }
        if(getActivity() instanceof CourseKnowledgeActivity){
            ((CourseKnowledgeActivity)getActivity()).onChaptersLoaded();
        }

        if(adapter == null){
            adapter = new ChapterAdapter2(getActivity(), AppConfig.course.chapterList);
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();

        // 滚动到当前选中的章节
        if(autoScrollToCurrent)  {
            int selectPosition = adapter.getSelectedPosition();
            listView.setSelection(selectPosition);
        }
    }

    @Override
    protected void startLoad() {
        if(filterMode == 0){
            if(firstLoad){
                super.startLoad();
                firstLoad = false;
            } else {
                super.startLoad(false);
            }
        } else {
            // Modes 1 and 2 overwrite the status on the shared course model in place, so the
            // change stays visible to every other user of AppConfig.course.
            ArrayList<Knowledge> chapterList = AppConfig.course.chapterList;
            if(chapterList != null){
                Iterator<Knowledge> iterator = chapterList.iterator();
                while(iterator.hasNext()){
                    Knowledge knowledge = iterator.next();
                    if(filterMode == 1)
                        knowledge.setShowStatus(KnowledgeShowStatus.OPEN);
                    else if(filterMode == 2)
                        knowledge.setShowStatus(KnowledgeShowStatus.LOCK);
                }
            }
            refreshChapterList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while a load task is running.
        if(loadTask != null) {
            boolean isMessageChecked = loadTask.isRunning();
            if (isMessageChecked) {
                return;
            }
        }
        Knowledge knowledge = (Knowledge)listView.getItemAtPosition(position);
        // 判断点的是否为章名称
        if(knowledge.layer != 1) {
            // 判断节的状态
            if(knowledge.getShowStatus() == KnowledgeShowStatus.LOCK)  {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("\u63D0\u793A");
                builder.setMessage("\u8001\u5E08\u6682\u65F6\u672A\u5F00\u653E\u8BE5\u7AE0\u8282");
                builder.setPositiveButton("\u786E\u5B9A", null);
                AlertDialog dialog = builder.show();
                // Registers the dialog with PopupManager.
                PopupManager.getInstance().addDialog(dialog);
            } else {
                KnowledgeListFragment.knowledgeId = knowledge.id;
                Intent intent = new Intent(getActivity(), KnowledgePagerActivity.class);
                startActivity(intent);
            }
        }
    }
}
