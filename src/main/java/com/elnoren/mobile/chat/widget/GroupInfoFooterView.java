/*
 * Footer for a group's info screen that holds a quit button. init inflates the layout, binds the
 * button and the member-more view, and reads the current user id. The button stays hidden until
 * setGroupData compares the group owner with that id and labels the button to dissolve or quit the
 * group. setGroupData also attaches a GroupFooterClickListener, which reports the choice through
 * GroupInfoFooterListener.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMGroup;

public class GroupInfoFooterView extends RelativeLayout {
    private Context context;
    private View footerView;
    private Button quitButton;
    private EMGroup group;
    /**
     * Id of the signed-in user from ApiUrls, compared against the group owner to decide the
     * button's action.
     */
    private String currentUserId;
    private ContactPersonInfo contactInfo;
    private EMChatOptions chatOptions;
    public View memberMoreView;
    /**
     * Package-private so GroupFooterClickListener can read it when the button is clicked.
     */
    GroupInfoFooterListener listener;

    public GroupInfoFooterView(Context context) {
        super(context);
        init(context);
    }

    public GroupInfoFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupInfoFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        footerView = LayoutInflater.from(context).inflate(R.layout.view_conversation_info_footer, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(footerView, params);
        bindViews(footerView);
        // Read once at construction; the view never refreshes it afterwards.
        currentUserId = ApiUrls.getUserId(getContext());
        chatOptions = EMChatManager.getInstance().getChatOptions();
    }

    private void bindViews(View view) {
        quitButton = view.findViewById(R.id.btnQuitGroup);
        // Hidden until setGroupData receives a group, so no button shows without something to act
        // on.
        quitButton.setVisibility(GONE);
        memberMoreView = view.findViewById(R.id.v_member_more);
    }

    public void setGroupData(EMGroup group) {
        // A null group leaves the previous group, button text and click handler in place.
        if (group == null) {
            return;
        }
        this.group = group;
        // Example: if the owner id equals the current user id, isOwner is true and the button
        // reads "解散" (dissolve); otherwise it reads "退出" (quit).
        boolean isOwner = this.group.getOwner().equals(currentUserId);
        quitButton.setVisibility(VISIBLE);
        if (isOwner) {
            quitButton.setText("解散");
        } else {
            quitButton.setText("退出");
        }
        // Each call replaces the click handler, so the latest group and owner flag are the ones
        // reported.
        quitButton.setOnClickListener(new GroupFooterClickListener(this, group, isOwner));
    }

    public void setGroupInfoFooterListener(GroupInfoFooterListener listener) {
        this.listener = listener;
    }

    /**
     * Callback that receives the group, and whether the current user owns it, when the quit button
     * is pressed.
     */
    public interface GroupInfoFooterListener {
        void onFooterAction(EMGroup group, boolean isOwner);
    }
}
