/*
 * Builds a horizontal header in code: an avatar on the left and a column of name, unit and
 * statistics lines that fills the remaining width. setUserInfo fills the name, unit and avatar.
 * setFlowerData shows or hides the statistics line on its own.
 */
package com.elnoren.mobile.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.user.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人中心顶部的用户信息：头像、姓名、单位，以及访问量、好友数。
 */
public class NewUserInfoHeaderView extends LinearLayout {

    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView unitView;
    private final TextView flowerView;

    public NewUserInfoHeaderView(Context context) {
        this(context, null);
    }

    public NewUserInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // A single 16dp value sets the outer padding, the gap before the text column and the
        // avatar size. For example, at density 2 pad is 32px, so the avatar is 128px square.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        avatarView = new ImageView(context);
        avatarView.setImageResource(R.drawable.ic_default_avatar);
        addView(avatarView, new LayoutParams(pad * 4, pad * 4));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        nameView = new TextView(context);
        nameView.setTextColor(0xff333333);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        unitView = new TextView(context);
        unitView.setTextColor(0xff666666);
        flowerView = new TextView(context);
        flowerView.setTextColor(0xff999999);
        // Hidden until setFlowerData is given non-null data.
        flowerView.setVisibility(GONE);
        texts.addView(nameView);
        texts.addView(unitView);
        texts.addView(flowerView);
        // Zero width with weight 1 lets the text column take all width left after the avatar.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** 姓名优先显示真实姓名，没有时显示账号；单位取当前单位的名称。 */
    public void setUserInfo(UserInfo user) {
        // A null user clears the texts and restores the placeholder avatar, and the statistics
        // line is left as it is.
        if (user == null) {
            nameView.setText("");
            unitView.setText("");
            avatarView.setImageResource(R.drawable.ic_default_avatar);
            return;
        }
        nameView.setText(TextUtils.isEmpty(user.getRealName()) ? user.getName() : user.getRealName());
        // The unit comes from the account manager's current unit, not from the user passed in. A
        // null name shows as empty text.
        String unitName = AccountManager.getInstance(getContext()).getCurrentUnit().getName();
        unitView.setText(unitName == null ? "" : unitName);
        // The placeholder is set before any load, so the previous avatar does not linger while
        // loading or when there is no URL.
        avatarView.setImageResource(R.drawable.ic_default_avatar);
        // Loads only for a non-empty URL and an initialised ImageLoader; otherwise the placeholder
        // stays.
        if (!TextUtils.isEmpty(user.getAvatarUrl()) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(user.getAvatarUrl(), avatarView);
        }
    }

    /** null 时不显示统计。 */
    public void setFlowerData(UserFlowerData data) {
        if (data == null) {
            flowerView.setVisibility(GONE);
            return;
        }
        // For example, pv 120 and 8 friends give "访问 120  好友 8".
        flowerView.setText("访问 " + data.getPv() + "  好友 " + data.getFriendsCount());
        flowerView.setVisibility(VISIBLE);
    }
}
