/*
 * Shows a group chat's avatar collage, its display name and a QR code that encodes the group id,
 * with a long-press sheet for saving the code image. onAttach runs first: it keeps the activity
 * and looks up the signed-in user that onCreateView checks. onCreateView then loads the group and
 * its members using the id in the arguments, fills the header from contact info and draws the
 * code. If any check fails, it shows a toast, presses back and returns no view.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.CircleProgressBar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.conversation.ChatManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.data.ContactManager;
import com.elnoren.mobile.group.QRCodeGenerator;
import com.elnoren.mobile.group.widget.GroupHead;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;
import com.easemob.chat.EMGroup;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupQrCodeFragment extends BaseFragment2 implements View.OnClickListener {

    private static final int MAX_AVATARS = 8;

    private Activity activity;
    private LoaderManager loaderManager;

    private TextView titleView;
    private GroupHead groupHead;
    private TextView groupNameView;
    private Button leftButton;
    private CircleProgressBar progressBar;
    private ImageView qrImageView;

    private EMGroup group;
    private UserInfo user;

    private Bundle arguments;
    private ContactManager contactInfoProvider;

    private int DEFAULT_LIMIT = 16;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view stays null in three cases: no signed-in user, no group id under the imGroupName
        // key, or no group found for that id.
        View view = null;
        if (user == null) {
            Toast.makeText(activity, "您还没有登录", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
        } else {
            arguments = this.getArguments();
            String groupId = arguments != null ? arguments.getString("imGroupName") : null;
            if (TextUtils.isEmpty(groupId)) {
                Toast.makeText(activity, "获取群组信息失败", Toast.LENGTH_SHORT).show();
                activity.onBackPressed();
            } else {
                group = ChatManager.getGroupWithMembers(groupId);
                if (group == null) {
                    Toast.makeText(activity, "获取群组信息失败", Toast.LENGTH_SHORT).show();
                    activity.onBackPressed();
                } else {
                    // The contact lookup has to be set before bindViews runs, because bindViews
                    // resolves member ids to names and avatars through it.
                    contactInfoProvider = ContactManager.getInstance(getActivity());
                    view = inflater.inflate(R.layout.view_group_qrcode, container, false);
                    bindViews(view);
                    showQrCode();
                }
            }
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        loaderManager = this.getLoaderManager();
        user = AccountManager.getInstance(this.activity).getCurrentUser();
    }

    private void bindViews(View container) {
        titleView = (TextView) container.findViewById(R.id.tvTitle);
        titleView.setText("群聊信息");

        groupHead = (GroupHead) container.findViewById(R.id.ivGroupAvatar);

        groupNameView = (TextView) container.findViewById(R.id.tvGroupName);
        leftButton = (Button) container.findViewById(R.id.btnLeft);
        progressBar = (CircleProgressBar) container.findViewById(R.id.pbLoading);
        qrImageView = (ImageView) container.findViewById(R.id.ivQRCode);

        // The collage gets at most four pictures, and it gets null when the group has no members.
        List<String> icons = collectAvatars(group);
        groupHead.setPhotoList(icons);
        groupNameView.setText(buildGroupName(group));
        leftButton.setOnClickListener(this);
    }

    /**
     * Walks the members in list order, skips ids with no local contact info, and stops once four
     * pictures are collected. Each picture string is added as the contact returns it. Returns null
     * when the member list is null or empty, but an empty list when none of the members is known.
     */
    private List<String> collectAvatars(EMGroup group) {
        List<String> avatarList = null;
        List<String> userIdList = group.getMembers();
        if (userIdList == null || userIdList.isEmpty()) {
            avatarList = null;
        } else {
            avatarList = new ArrayList<String>();
            String userId;
            ContactPersonInfo contactInfo;
            String avatar;
            for (int i = 0; i < userIdList.size(); i++) {
                userId = userIdList.get(i);
                contactInfo = contactInfoProvider.getPersonInfo(userId);
                if (contactInfo != null) {
                    avatar = contactInfo.getPic();
                    avatarList.add(avatar);
                    if (avatarList.size() == 4) {
                        break;
                    }
                }
            }
        }
        return avatarList;
    }

    /**
     * Uses the group's own name unless ChatManager treats it as the default name. In that case it
     * joins the show names of the known members with the 、 mark. It falls back to the fixed 未命名
     * text when there are no members or none of them is known.
     */
    private String buildGroupName(EMGroup group) {
        String name = null;
        if (!ChatManager.isDefaultGroupName(group)) {
            name = group.getGroupName();
        } else {
            List<String> userIdList = group.getMembers();
            if (userIdList == null || userIdList.isEmpty()) {
                name = "未命名";
            } else {
                StringBuilder nameSb = new StringBuilder();
                ContactPersonInfo contactInfo;
                String userId;
                for (int i = 0; i < userIdList.size(); i++) {
                    userId = userIdList.get(i);
                    contactInfo = contactInfoProvider.getPersonInfo(userId);
                    if (contactInfo != null) {
                        nameSb.append(contactInfo.getShowName());
                        nameSb.append("、");
                    }
                }
                if (nameSb.length() == 0) {
                    name = "未命名";
                } else {
                    // Drops the separator left after the last name.
                    nameSb.deleteCharAt(nameSb.length() - 1);
                    // A name longer than ten characters is cut to nine and given an ellipsis. For
                    // example, Red、Blue、Green、Gray (19 characters) becomes Red、Blue、... because
                    // the cut falls just after a separator.
                    if (nameSb.length() > 10) {
                        nameSb.delete(9, nameSb.length());
                        nameSb.append("...");
                    }
                    name = nameSb.toString();
                }
            }
        }
        return name;
    }

    @Override
    public void onClick(View v) {
        // Only the left button is wired to this listener here. It finishes the whole activity
        // rather than leaving just the fragment.
        if (v.equals(leftButton)) {
            activity.finish();
        }
    }

    private void showQrCode() {
        // The code is generated right away on the calling thread, so the loading spinner is hidden
        // at once.
        progressBar.setVisibility(View.GONE);
        String groupId = group.getGroupId();
        // The content is a fixed prefix followed by the group id. The bitmap size is 146 dp
        // converted to pixels for this screen.
        String qrContent = "exampleqr://imGroup/" + groupId;
        final Bitmap bitmap = QRCodeGenerator.createQRCode(qrContent,
                DensityUtils.dp2px(activity, 146.0F));
        // If generation yields no bitmap, the image stays empty and a long press offers nothing.
        if(bitmap != null) {
            qrImageView.setImageBitmap(bitmap);
            qrImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showToolbar(bitmap);
                    // Returning false leaves the long press unconsumed, so the view's other
                    // handling of it still runs.
                    return false;
                }
            });
        }
    }

    /**
     * Opens a full-screen, focusable popup over the fragment with save and cancel buttons for the
     * given code image. The popup is registered with PopupManager after it is shown.
     */
    private void showToolbar(final Bitmap bitmap) {
        View root = LayoutInflater.from(activity).inflate(R.layout.pw_group_qrcode_toolbar, null);
        final PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.popup_window);
        // Tapping the popup's container view closes the popup without saving.
        root.findViewById(R.id.viewContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(findView(R.id.viewContainer), Gravity.CENTER, 0, 0);
        PopupManager.getInstance().addPopup(popupWindow);
        ((Button)root.findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                AvatarLoader.saveBitmap(getActivity(), bitmap, "二维码保存成功", "二维码保存失败");
            }
        });
        ((Button)root.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

}
