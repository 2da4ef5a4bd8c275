/*
 * Builds, in code, a centred vertical column for editing a group: a square avatar with a hidden
 * horizontal upload bar under it, a full-width name field, and a row of save, cancel, QR code and
 * invite buttons. Every tap, and every user edit of the name, goes to a GroupInfoHeaderListener
 * looked up at that moment, so without a listener they do nothing. setData fills the name and
 * avatar from a Group while a binding flag keeps that fill from being reported as an edit. The
 * enable setters and setUploadProgress let the owner steer the buttons and the bar.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.fanzhou.util.AvatarLoader;

/**
 * The top of the older group profile: the group's avatar (with the upload progress), its name to
 * edit with confirm and cancel, and the QR code and invite buttons.
 */
public class ViewGroupInfoHeader extends LinearLayout {

    public interface GroupInfoHeaderListener {
        void onAvatarClick(View avatarView);

        void onGroupNameClick();

        void onBtnConfirmedClick();

        void onBtnCancelClick();

        void onGroupNameChanged();

        void onBarcodeClick();

        void onInviteClick();

        /**
         * These two defaults route the generic header and second actions to confirm and cancel, so
         * an implementer need only write onBtnConfirmedClick and onBtnCancelClick.
         */
        default void onHeaderActionClick() {
            onBtnConfirmedClick();
        }

        default void onSecondActionClick() {
            onBtnCancelClick();
        }
    }

    GroupInfoHeaderListener listener;
    int headerHeight;
    final ImageView avatarView;
    final ProgressBar uploadProgress;
    final EditText nameEdit;
    final Button confirmButton;
    final Button cancelButton;
    final Button barcodeButton;
    final Button inviteButton;
    /**
     * True only while setData writes the name, so the text watcher can tell a programmatic fill
     * from typing.
     */
    private boolean binding;

    public ViewGroupInfoHeader(Context context) {
        this(context, null);
    }

    public ViewGroupInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Twelve density-independent pixels in screen pixels. The avatar is six of these on each
        // side; for example, density 3.0 gives a pad of 36 and a 216 by 216 avatar, and the upload
        // bar gets the same width.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        avatarView = new ImageView(context);
        addView(avatarView, new LayoutParams(pad * 6, pad * 6));
        // Horizontal style, so it shows a filled share out of a maximum of 100 rather than a
        // spinner. It stays hidden until setUploadProgress gets a value strictly between 0 and
        // 100.
        uploadProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        uploadProgress.setMax(100);
        uploadProgress.setVisibility(GONE);
        addView(uploadProgress, new LayoutParams(pad * 6, LayoutParams.WRAP_CONTENT));
        nameEdit = new EditText(context);
        addView(nameEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A new LinearLayout defaults to horizontal, so the four buttons sit side by side in the
        // order they are made.
        LinearLayout buttons = new LinearLayout(context);
        confirmButton = button(buttons, "保存");
        cancelButton = button(buttons, "取消");
        barcodeButton = button(buttons, "二维码");
        inviteButton = button(buttons, "邀请");
        addView(buttons);
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(v);
                }
            }
        });
        nameEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupNameClick();
                }
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also fires when setData calls setText, so the binding check
                // keeps a loaded name from looking like a user edit.
                if (!binding && listener != null) {
                    listener.onGroupNameChanged();
                }
            }
        });
        confirmButton.setOnClickListener(new HeaderActionClickListener(this));
        cancelButton.setOnClickListener(new HeaderSecondActionClickListener(this));
        barcodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBarcodeClick();
                }
            }
        });
        inviteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInviteClick();
                }
            }
        });
        getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
    }

    private Button button(LinearLayout parent, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        parent.addView(button);
        return button;
    }

    public void setGroupInfoHeaderListener(GroupInfoHeaderListener listener) {
        this.listener = listener;
    }

    public String getGroupName() {
        // Trimmed, so "  Team " returns "Team", and a name of only spaces returns an empty string.
        return nameEdit.getText().toString().trim();
    }

    public void setData(Group group) {
        // The flag is set before setText and cleared after it because the watcher runs during
        // setText; swapping that order would report the fill as a user change. group must not be
        // null, since it is read at once.
        binding = true;
        nameEdit.setText(group.getName());
        binding = false;
        // The small image of logo_img wins whenever that object exists, even if its small image is
        // null; only without logo_img does the plain logo string go to the loader.
        String logo = group.getLogo_img() != null ? group.getLogo_img().getLitimg() : group.getLogo();
        setAvatar(logo);
    }

    public void setAvatar(String url) {
        AvatarLoader.loadImage(getContext(), avatarView, url, R.drawable.ic_forward_group);
    }

    /** 0 hides the progress; 1 to 100 shows how much of a new avatar is uploaded. */
    public void setUploadProgress(int percent) {
        // Shown only strictly between 0 and 100: 45 shows the bar at 45 of 100, while 0, 100 or a
        // negative value hide it. The progress value is still written while the bar is hidden.
        uploadProgress.setVisibility(percent > 0 && percent < 100 ? VISIBLE : GONE);
        uploadProgress.setProgress(percent);
    }

    /**
     * The enable setters only change whether a button takes taps; its click listener stays
     * attached.
     */
    public void setBtnConfirmEnableState(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    public void setBtnCancelEnableState(boolean enabled) {
        cancelButton.setEnabled(enabled);
    }

    public void setBtnInvitEnableState(boolean enabled) {
        inviteButton.setEnabled(enabled);
    }
}
