/*
 * Click handler that opens NoticeBodyActivity for the attached notice, passing its id. Topic and
 * homework tags also add a type constant. A homework notice clicked inside CourseChatActivity also
 * carries the class id from that activity's static courseInfo.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.ui.NoticeBodyActivity;

class NoticeClickListener implements View.OnClickListener {
final TopicAttachmentView view;
final NoticeInfo notice;

NoticeClickListener(TopicAttachmentView view0, NoticeInfo notice0) {
  view = view0;
  notice = notice0;
}

@Override
public void onClick(View v) {
  Intent intent = new Intent(view.getContext(), NoticeBodyActivity.class);
  intent.putExtra("noticeId", notice.getId());
  if("topicDiscuss".equals(notice.getTag())){
  	intent.putExtra(CommonConstants.KEY_TYPE, CommonConstants.TYPE_TOPIC_DISCUSS);
  }else if("homework".equals(notice.getTag())){
  	intent.putExtra(CommonConstants.KEY_TYPE, CommonConstants.TYPE_HOMEWORK);
  	// Hosts other than CourseChatActivity send no clazzId extra.
  	if(view.getContext() instanceof CourseChatActivity){
  		CourseChatActivity courseChatActivity = (CourseChatActivity) view.getContext();
  		intent.putExtra("clazzId", CourseChatActivity.courseInfo.classid);
  	}
  }
  view.getContext().startActivity(intent);
}

}
