/*
 * Row view for one contact person. onFinishInflate finds the child views and makes this view the
 * click handler of the call and message buttons. bindPerson fills the name, labels, flower
 * statistics, avatar and description from a ContactPersonInfo. setButtonsVisible makes room for
 * the invite and delete actions by letting the row container extend past the right edge. Selection
 * goes through the checkbox: toggleSelect, or a click on nameGroup, flips it while the row is
 * selectable and reports the new state to the PersonItemListener.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ContactHost;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.RichTextUtil;
import com.elnoren.util.DocumentOpener;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.DensityUtils;

public class PersonItemView extends LinearLayout implements View.OnClickListener {
    
	/**
	 * Static, so shared by all rows at once; ContactsPersonList.init sets it back to true.
	 */
	public static boolean avatarLoadingEnabled = true;
	
    public View itemContainer;
    public ImageView photoView;
    public TextView nameView;
    public ViewGroup nameGroup;
    public TextView descView;
    public TextView selfCreateView;
    public TextView notActiveView;
    public CheckBox selectBox;
    public TextView inviteView;
    public TextView deleteView;
    public TextView attentionView;
    public StatisUserDataView flowerView;
    public ImageView phoneCallButton;
    public ImageView messageButton;
    
    private ContactPersonInfo personInfo;
    private boolean selectable = false;
    private PersonItemListener listener;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    private int from;
    
    public PersonItemView(Context context) {
        this(context, null);
    }

    public void setFrom(int from){
        this.from = from;
    }
    public PersonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        itemContainer = findViewById(R.id.itemContainer);
        photoView = (ImageView) findViewById(R.id.ivPhoto);
        nameView = (TextView) findViewById(R.id.tv_name);
        nameGroup = (ViewGroup) findViewById(R.id.vg_name);
        selfCreateView = (TextView) findViewById(R.id.tv_self_create);
        notActiveView = (TextView) findViewById(R.id.tv_not_active);
        selectBox = (CheckBox) findViewById(R.id.cb_selected);
        // Not clickable, so it changes only through setChecked or the toggles here, which also
        // notify the listener.
        selectBox.setClickable(false);
        inviteView = (TextView) findViewById(R.id.tvInvite);
        deleteView = (TextView) findViewById(R.id.tvDelete);
        attentionView = (TextView) findViewById(R.id.tv_attention);
        flowerView = (StatisUserDataView) findViewById(R.id.userFlower);
        descView = (TextView) findViewById(R.id.tv_desc);
        phoneCallButton = (ImageView) DocumentOpener.findView(this, R.id.btnPhoneCall);
        messageButton = (ImageView) DocumentOpener.findView(this, R.id.btnPhoneMessage);
        phoneCallButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
    }

    /**
     * 设置是否可选择
     */
    public void setSelect(boolean select) {
        this.selectable = select;
        if (select) {
            selectBox.setVisibility(VISIBLE);
        } else {
            selectBox.setVisibility(GONE);
        }
    }


    /**
     * 获取联系人基本信息
     */
    public ContactPersonInfo getPersonInfo() {
        return this.personInfo;
    }

    /**
     * 与联系人绑定，并显示
     * 
     * @param contactPersonInfo 联系人基本信息
     * @param type 显示类型
     */
    public void bindPerson(ContactPersonInfo contactPersonInfo, int type) {
        this.personInfo = contactPersonInfo;
        String name = this.personInfo.getShowName();
        // When the hosting context is a ContactHost, the part of the name matching its current
        // search keyword is highlighted.
        if(getContext() instanceof ContactHost){
            ContactHost mh = (ContactHost) getContext();
            SpannableStringBuilder ssb = RichTextUtil.highlight(name, mh.getKeyword());
            nameView.setText(ssb);
        }else{
            nameView.setText(name);
        }

        boolean showSelfCreateLable = false;
        // The label rules run in order and later ones win. cata 2 or 6, or showType 2, sets the
        // first label text. showType 3 replaces it with the creator text, showType 1 hides it, and
        // showType 4 sets another text. An inactive status then hides it whatever came before.
        // Example: cata 2 with showType 1 shows no label.
        if (personInfo.getCata() == 2
                || personInfo.getCata() == 6 || personInfo.getShowType() == 2) {
            selfCreateView.setText("\u81ea\u5efa"); 
            showSelfCreateLable = true;
        }
        
        if (personInfo.getShowType() == 3) {//群创建人
            selfCreateView.setText("\u521b\u5efa\u4eba");
            showSelfCreateLable = true;
        } else if (personInfo.getShowType() == 1) {
            showSelfCreateLable = false;
        } else if (personInfo.getShowType() == 4) {
            selfCreateView.setText("云帆用户");
            showSelfCreateLable = true;
        }

        // An inactive person gets the not-active mark and no flowers, and this overrides any label
        // chosen above.
        if (personInfo.getStatus() == 2) {//未激活
            notActiveView.setVisibility(View.VISIBLE);
            flowerView.setVisibility(View.GONE);
            showSelfCreateLable = false;
        } else {
            notActiveView.setVisibility(View.GONE);
            flowerView.setVisibility(View.VISIBLE);
        }
        
        if(!showSelfCreateLable){
            selfCreateView.setVisibility(View.GONE);
        }else{
            selfCreateView.setVisibility(View.VISIBLE);
        }

        UserFlowerData userFlowerData = contactPersonInfo.getUserFlowerData();
        
    	// This decides the flower view's final visibility, so an active person without flower data
    	// still ends up GONE despite the VISIBLE set above.
    	if (userFlowerData != null && personInfo.getStatus() != 2) {
    		UserInfo userInfo = contactPersonInfo.toUserInfo();
            flowerView.setUserData(userFlowerData, userInfo, type);
    		flowerView.setVisibility(View.VISIBLE);
    	} else {
    		flowerView.setVisibility(View.GONE);
    	}
    	
    	// 用户头像显示
    	photoView.setImageResource(R.drawable.icon_user_head_portrait);
        // The placeholder set just before stays whenever loading is switched off, so a rebound row
        // starts from it rather than from the previous person's photo.
        if (avatarLoadingEnabled) {
        	AvatarLoader.loadAvatar(getContext(), photoView, this.personInfo.getPic(), R.drawable.icon_user_head_portrait);
        }
        // An empty or null description hides the line entirely.
        if (TextUtils.isEmpty(this.personInfo.getShowDesc())){
        	descView.setVisibility(View.GONE);
        }else{
            descView.setVisibility(View.VISIBLE);
        	descView.setText(this.personInfo.getShowDesc());
        }
    }

    @Override
    public void onClick(View v) {
        // nameGroup clicks change state only while the row is selectable; the call and message
        // buttons act regardless.
        if(v == nameGroup) {
            if (selectable) {
                if (selectBox.isChecked()) {
                    selectBox.setChecked(false);
                } else {
                    selectBox.setChecked(true);
                }
                if (listener != null) {
                    listener.onPersonChecked(personInfo, selectBox.isChecked());
                }
            }
        } else if(v.equals(phoneCallButton)){
            callPhone(personInfo.getPhone());
        } else if(v.equals(messageButton)){
            sendSms(personInfo.getPhone());
        }
    }

    private void callPhone(String phone){
        // ACTION_CALL starts the call directly rather than opening the dialer, which on Android
        // needs the CALL_PHONE permission; the phone string goes into the URI as it is.
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        getContext().startActivity(intent);
    }

    private void sendSms(String phone){
        // ACTION_SENDTO with an smsto URI opens a messaging app addressed to that number.
        Uri uri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        getContext().startActivity(intent);
    }

    public void toggleSelect() {
        if (!selectable) {
            if (personInfo.getType() == 4) {

            }
        } else {
            // Does the same flip-and-report as a nameGroup click, but can be called from outside
            // the view.
            if (selectBox.isChecked()) {
                selectBox.setChecked(false);
            } else {
                selectBox.setChecked(true);
            }
            if (listener != null) {
                listener.onPersonChecked(personInfo, selectBox.isChecked());
            }
        }
    }

    public void setButtonsVisible(boolean inviteButtonVisible, boolean deleteButtonVisible) {
        // Invite takes 60 dp and delete 80 dp. With both shown, the right margin becomes
        // -dip2px(140), for example -420 px at density 3, so the container extends past the row's
        // right edge by the combined width.
        MarginLayoutParams lp = (MarginLayoutParams) itemContainer.getLayoutParams();
        int width = 0;
        if (inviteButtonVisible) {
            inviteView.setVisibility(VISIBLE);
            width += 60;
        } else {
            inviteView.setVisibility(GONE);
        }
        if (deleteButtonVisible) {
            deleteView.setVisibility(VISIBLE);
            width += 80;
        } else {
            deleteView.setVisibility(GONE);
        }
        lp.rightMargin = -DensityUtils.dip2px(getContext(), width);
        itemContainer.setLayoutParams(lp);
    }

    public void setChecked(boolean isChecked) {
        selectBox.setChecked(isChecked);
    }

    public void setPersonItemListener(PersonItemListener listener) {
        // Only one listener is kept; a later call replaces it, and null silences check reports.
        this.listener = listener;
    }

    public interface PersonItemListener {
        void onPersonChecked(ContactPersonInfo person, boolean isChecked);
    }

}
