/*
 * Builds, in code, a vertical stack of three setting rows and a quit button under a group's
 * profile, and turns taps on them into calls on a GroupInfoFooterListener. setQuitGroupBtnState
 * stores the group, sets up the button and then refreshes the row texts through updateViews, so
 * the invitation and shown rows stay blank until a group is given. Each listener is looked up at
 * tap time, so it can be set before or after the views exist. A FooterListener and a data-changed
 * flag are also held for other code; the methods shown here only set and return them.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;

/**
 * The bottom of the older group profile: the group's settings (invitation, shown to others,
 * rights) and the quit (or dismiss) button, which only members see.
 */
public class ViewGroupInfoFooter extends LinearLayout {

    /** Told of the footer's own actions, and of the loading of a list it closes. */
    public interface FooterListener {
        /**
         * Each method defaults to doing nothing, so an implementer overrides only the ones it
         * needs.
         */
        default void onActionClick() {
        }

        default void onSecondActionClick() {
        }

        default void onLoadMore() {
        }

        default void onLoadError() {
        }

        default void onLoadComplete() {
        }

        default void onLoadFailed() {
        }

        default void onLoadFinished() {
        }
    }

    /**
     * Each method answers a tap on one view: the quit button, the invitation row, the shown row
     * and the rights row. With no listener set, those taps do nothing.
     */
    public interface GroupInfoFooterListener {
        void onQuitGroup();

        void onToggleInvitationSetting();

        void onToggleShowSetting();

        void onSetAuth();
    }

    FooterListener listener;
    GroupInfoFooterListener infoListener;
    int footerHeight;
    final TextView inviteSetting;
    final TextView showSetting;
    final TextView authSetting;
    final Button quitButton;
    private Group group;
    private boolean dataChanged;

    public ViewGroupInfoFooter(Context context) {
        this(context, null);
    }

    public ViewGroupInfoFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Twelve density-independent pixels converted to screen pixels and truncated. At density
        // 2.0 this is 24, and at 1.5 it is 18; it pads every row.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        // Rows are added to this vertical layout in call order, so invitation sits on top, then
        // shown, then rights, with the quit button last at the bottom.
        inviteSetting = row(pad);
        showSetting = row(pad);
        authSetting = row(pad);
        // Only the rights row has fixed text; the other two get theirs from updateViews once a
        // group is set.
        authSetting.setText("权限设置");
        quitButton = new Button(context);
        addView(quitButton);
        inviteSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoListener != null) {
                    infoListener.onToggleInvitationSetting();
                }
            }
        });
        showSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoListener != null) {
                    infoListener.onToggleShowSetting();
                }
            }
        });
        authSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoListener != null) {
                    infoListener.onSetAuth();
                }
            }
        });
        quitButton.setOnClickListener(new FooterClickListener(this));
        getViewTreeObserver().addOnGlobalLayoutListener(new FooterLayoutListener2(this));
    }

    /**
     * Makes a padded grey text row and appends it to this layout before returning it, so calls
     * must come in the order the rows should appear.
     */
    private TextView row(int pad) {
        TextView view = new TextView(getContext());
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(0xff333333);
        addView(view);
        return view;
    }

    public void setFooterListener(FooterListener listener) {
        this.listener = listener;
    }

    public void setGroupInfoFooterListener(GroupInfoFooterListener listener) {
        this.infoListener = listener;
    }

    /** The quit button: "解散小组" for one who may dismiss, "退出小组" for a member, hidden else. */
    public void setQuitGroupBtnState(Group group) {
        this.group = group;
        GroupAuth auth = group == null ? null : group.getGroupAuth();
        // status_join must be exactly 1 for the button to show; a null group or any other value
        // hides it. For example, joined with dismiss 1 shows 解散小组, and joined with no auth object
        // shows 退出小组.
        if (group == null || group.getStatus_join() != 1) {
            quitButton.setVisibility(GONE);
        } else {
            quitButton.setVisibility(VISIBLE);
            quitButton.setText(auth != null && auth.getDismiss() == 1 ? "解散小组" : "退出小组");
        }
        // The stored group also feeds the row texts, so they are refreshed here. With a null
        // group, updateViews returns early and the rows keep their last text.
        updateViews();
    }

    /**
     * The flag is only stored here for callers to set and read back.
     */
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void updateViews() {
        if (group == null) {
            return;
        }
        // Only a value of exactly 1 reads as 是; 0 or any other value shows 否. Callers that change
        // isShow or check on the group can call this again to redraw.
        showSetting.setText(group.getIsShow() == 1 ? "公开小组：是" : "公开小组：否");
        inviteSetting.setText(group.getCheck() == 1 ? "加入需要验证：是" : "加入需要验证：否");
    }

    /** A tap on the quit button. */
    void onFooterClick() {
        if (infoListener != null) {
            infoListener.onQuitGroup();
        }
    }
}
