/*
 * Adds to the class picker a list of the user's classes, loaded through ClazzListManager, and a
 * forward action on the confirm button. View setup puts one selection list in the arguments, where
 * the base fragment and this fragment's adapter both use it. It then registers on EventBus and
 * starts the load, and the loaded event fills the list. In forward mode the confirm button gathers
 * the chat ids of the picked classes and forwards the attachments; other clicks go to the base.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.conversation.ClazzListManager;
import com.elnoren.mobile.chat.conversation.MessageForwardHelper;
import com.elnoren.mobile.chat.event.ConversationUpdateEvent;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.fanya.ui.ClazzAdapter;
import com.elnoren.mobile.fanya.ui.SelectClazzFragment;
import com.elnoren.mobile.group.Attachment;
import com.fanzhou.widget.PullToRefreshAndLoadListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 选择加入的课程（班级），作为联系人来源或转发对象：即 SelectClazzFragment，列出用户所在的班级和所教课程的班级
 * （ClazzListManager，每次打开时重新载入）。转发时（KEY_MODE 为 MODE_FORWARD）确定把 attachmentList
 * 发到所选班级的群聊，发出后才以 RESULT_OK 关闭；没有选中有群聊的班级时不关闭。
 */
public class ContactsSelectorActivity extends SelectClazzFragment {

    /**
     * Final and filled in place, since joinedAdapter holds this same list.
     */
    private final ArrayList<Clazz> joinedClazzes = new ArrayList<>();
    private ArrayList<Clazz> pickedClazzes;
    private ClazzAdapter joinedAdapter;
    private ClazzListManager clazzListManager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // SelectClazzFragment keeps its selection in the list handed in under "selectedClazzItems".
        Bundle args = getArguments();
        // Requires arguments to be set; args is used without a null check.
        pickedClazzes = args.getParcelableArrayList("selectedClazzItems");
        if (pickedClazzes == null) {
            pickedClazzes = new ArrayList<>();
            // Put back into the arguments so the base fragment and joinedAdapter share this one
            // instance.
            args.putParcelableArrayList("selectedClazzItems", pickedClazzes);
        }
        super.onViewCreated(view, savedInstanceState);
        joinedAdapter = new ClazzAdapter(joinedClazzes, getActivity());
        joinedAdapter.setListener(this);
        // Both lists then read the same picks, so a selection made through either one shows in the
        // other.
        joinedAdapter.setSelectedClazzes(pickedClazzes);
        ((PullToRefreshAndLoadListView) view.findViewById(R.id.listView)).setAdapter(joinedAdapter);
        // Registered before loadClazzes so this fragment is already subscribed when the load posts
        // its event.
        EventBus.getDefault().register(this);
        clazzListManager = new ClazzListManager(getActivity());
        clazzListManager.loadClazzes();
    }

    @Override
    public void onDestroyView() {
        // Paired with the register in onViewCreated; EventBus rejects a second register of the
        // same subscriber, so a recreated view needs this.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until onViewCreated has run.
        if (joinedAdapter != null) {
            joinedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClazzSelected(Clazz clazz) {
        super.onClazzSelected(clazz);
        // The base records the pick; this redraws the joined list so its check marks follow.
        joinedAdapter.notifyDataSetChanged();
    }

    /** The classes are loaded (ClazzLoadTask posts this event): they are listed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClazzesLoaded(ConversationUpdateEvent event) {
        joinedClazzes.clear();
        joinedClazzes.addAll(clazzListManager.getClazzList());
        joinedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        Bundle args = getArguments();
        // Any other view, or the confirm button outside forward mode, keeps the base behaviour.
        if (view.getId() != R.id.btnRight || args.getInt(CommonConstants.KEY_MODE) != CommonConstants.MODE_FORWARD) {
            super.onClick(view);
            return;
        }
        MessageForwardHelper helper = new MessageForwardHelper(getActivity());
        boolean picked = false;
        for (Clazz clazz : pickedClazzes) {
            // A class without a chat group gets nothing, as a notice's class chats skip it.
            if (!TextUtils.isEmpty(clazz.chatid)) {
                helper.addChatId(clazz.chatid);
                picked = true;
            }
        }
        if (picked) {
            // ForwardToFriendCallback closes the activity with RESULT_OK once the forward reports
            // back.
            helper.forward(args.<Attachment>getParcelableArrayList("attachmentList"),
                    new ForwardToFriendCallback(getActivity()));
        }
    }
}
