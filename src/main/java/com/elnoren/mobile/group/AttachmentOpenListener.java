/*
 * Click handler that starts the screen matching an attachment's type, using the context of the
 * ViewAttachment the card sits in. Topics open their detail screen from the attached group's id,
 * bbsId and name plus the topic id. Notes open ShowNoteActivity with the creator and note ids.
 * Subjects and periodicals open a link in one of two web viewers, picked by the subject's
 * useClientTool setting. Groups open their topic list, personal cards open the profile, and any
 * other type does nothing.
 */
package com.elnoren.mobile.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.group.ui.TopicDetailFragment;
import com.elnoren.mobile.group.ui.TopicListFragment;
import com.elnoren.mobile.group.widget.UserForwordInfo;
import com.elnoren.mobile.login.ui.ProfileActivityLauncher;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * Opens what a card shown for reading names, as ResourceOpener opens it: a topic, a note, a
 * special or periodical (its link in the web viewer its useClientTool picks), a group or a person.
 */
class AttachmentOpenListener implements View.OnClickListener {
    final ViewAttachment view;
    final Attachment attachment;

    AttachmentOpenListener(ViewAttachment view, Attachment attachment) {
        this.view = view;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View v) {
        // The topic branch casts this context to Activity, so the view is expected to live in an
        // Activity.
        Context context = view.getContext();
        switch (attachment.getAttachmentType()) {
            case Attachment.TYPE_TOPIC:
                AttTopic topic = attachment.getAtt_topic();
                AttGroup group = topic.getAtt_group();
                context.startActivity(TopicDetailFragment.createTopicIntent((Activity) context, group.getId(),
                        group.getBbsId(), group.getName(), topic.getId()));
                break;
            case Attachment.TYPE_NOTE:
                AttNote note = attachment.getAtt_note();
                Intent intent = new Intent(context, ShowNoteActivity.class);
                intent.putExtra("uId", note.getCreatorId());
                intent.putExtra("noteId", note.getCid());
                context.startActivity(intent);
                break;
            case Attachment.TYPE_SUBJECT:
            case Attachment.TYPE_PERIODICAL:
                AttSubject subject = attachment.getAtt_subject();
                // Without settings the mode is 0. Only mode 2 chooses WebAppCommonViewer below;
                // any other value chooses WebAppViewerActivity.
                int openMode = subject.getSettings() == null ? 0 : subject.getSettings().getUseClientTool();
                WebViewerParams params = new WebViewerParams();
                params.setUseClientTool(openMode);
                // Category 0 opens the subject's own link, and any other category, for example 3,
                // opens the chapter link. The title set next stays the subject title in both
                // cases.
                params.setUrl(subject.getCategory() == 0 ? subject.getSubjectLink() : subject.getChapterLink());
                params.setTitle(subject.getSubjectTitle());
                params.setShowCloseBtnOnForwardPage(1);
                Intent web = new Intent(context, openMode == 2 ? WebAppCommonViewer.class : WebAppViewerActivity.class);
                web.putExtra("webViewerParams", params);
                context.startActivity(web);
                break;
            case Attachment.TYPE_GROUP:
                context.startActivity(TopicListFragment.createTopicListIntentFrom(context, attachment.getAtt_group().getGroupId()));
                break;
            case Attachment.TYPE_PERSONAL_INFO:
                UserForwordInfo user = attachment.getAtt_user();
                ProfileActivityLauncher.launch(context, user.getUid(), user.getPuid());
                break;
            // Unknown types end up here, so a tap on such a card is ignored.
            default:
                break;
        }
    }
}
