/*
 * Row view for a friend or followed person. onFinishInflate looks up the child views. bindPerson
 * (or bind) fills the name, school, flower statistics and avatar, and makes the avatar open that
 * user's info screen. The two setShow methods reveal a delete action by letting the row container
 * extend past its right edge by a fixed width. The bound ContactPersonInfo is kept for
 * getPersonInfo.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.RichTextUtil;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.DensityUtils;

public class FriendItemView extends LinearLayout{

    public StatisUserDataView flowerView;
    public View itemContainer;
    public TextView deleteView;
    public TextView attentionDeleteView;
    public TextView countView;
    public ImageView rightArrowView;
    public ImageView avatarView;
    public CheckBox selectBox;
    public TextView nameView;
    public TextView unitView;
    public TextView attentionView;
    public TextView timeView;
    public CheckBox cbSelect;
    public TextView btnFriend;
    public View contentView;

    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    private Context context;
    public FriendFlowerData flowerData;
    ContactPersonInfo personInfo;

    public FriendItemView(Context context) {
        this(context, null);
    }

    public FriendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        itemContainer = findViewById(R.id.itemContainer);
        selectBox = (CheckBox) findViewById(R.id.cb_selected);
        avatarView = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        deleteView = (TextView) findViewById(R.id.tvDelete);
        attentionDeleteView = (TextView) findViewById(R.id.tvAttentionDelete);
        unitView = (TextView) findViewById(R.id.tv_unit);
        attentionView = (TextView) findViewById(R.id.tv_attention);
        rightArrowView = (ImageView) findViewById(R.id.ivRightArrow);
        countView = (TextView) findViewById(R.id.tvCount);
        timeView = (TextView) this.findViewById(R.id.tvTime);
        flowerView = (StatisUserDataView) findViewById(R.id.userFlower);
        // cbSelect and selectBox refer to the same checkbox.
        cbSelect = selectBox;
        // The strip of the row around the friend button (none in choice mode), whose taps do nothing.
        contentView = findViewById(R.id.friendContainer);
        btnFriend = (TextView) findViewById(R.id.btnFriend);
    }

    public ContactPersonInfo getPersonInfo() {
        return this.personInfo;
    }

    public void bindPerson(ContactPersonInfo personInfo, boolean attention) {
        this.personInfo = personInfo;
        RichTextUtil.setText(nameView, this.personInfo.getShowName());
        unitView.setText(this.personInfo.getSchoolname());
        UserFlowerData userFlowerData = personInfo.getUserFlowerData();
    	// Flower statistics appear only when the person carries flower data; attention picks mode
    	// 1, otherwise 0.
    	if (userFlowerData != null) {
    		UserInfo userInfo = personInfo.toUserInfo();
            flowerView.setUserData(userFlowerData, userInfo, attention ? 1 : 0);
    		flowerView.setVisibility(View.VISIBLE);
    	} else {
    		flowerView.setVisibility(View.GONE);
    	}
        String url = this.personInfo.getPic();
        avatarView.setTag(url);
        AvatarLoader.loadAvatar(context, avatarView, url, R.drawable.icon_user_head_portrait);

        // The listener captures the person passed to this call, and each rebind installs a new
        // one, so a reused row opens the user it currently shows.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String puid = personInfo.getPuid();
                openUserInfo(puid);
            }
        });
    }
    
    final void openUserInfo(String puid) {
        Intent i = new Intent(context, LoginInfoActivity.class);
        // Appending an empty string turns a null puid into the text null instead of leaving the
        // extra null.
        i.putExtra("uid", puid + "");
        context.startActivity(i);
    }

    /** 好友与否决定鲜花统计按好友（1）还是陌生人（0）显示。 */
    public void bind(ContactPersonInfo personInfo, boolean isFriend) {
        bindPerson(personInfo, isFriend);
    }

    public void setShowDelButton(boolean visible) {
        MarginLayoutParams lp = (MarginLayoutParams) itemContainer.getLayoutParams();
        deleteView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The delete action takes 80 dp; hiding it resets the right margin to 0.
        int width = visible ? 80 : 0;
        lp.rightMargin = -DensityUtils.dip2px(getContext(), width);
        itemContainer.setLayoutParams(lp);
    }

    public void setShowAttentionDelButton(boolean visible) {
        // The plain delete action is always hidden here, so this method and setShowDelButton are
        // alternatives; the attention delete takes 110 dp.
        deleteView.setVisibility(View.GONE);
        MarginLayoutParams lp = (MarginLayoutParams) itemContainer.getLayoutParams();
        int width = DensityUtils.dip2px(getContext(), 110);
        attentionDeleteView.setVisibility(visible ? View.VISIBLE : View.GONE);
        lp.rightMargin = -(visible ? width : 0);
        itemContainer.setLayoutParams(lp);
    }

}
