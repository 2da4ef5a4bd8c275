/*
 * Shows the signed-in user's personal QR code with avatar, nickname and unit name. onAttach
 * captures the activity and reads the current user and unit from AccountManager, and onCreateView
 * depends on those values. With no signed-in user it leaves right away with a toast; otherwise it
 * inflates the layout, fills the views and draws the code. The back button finishes the hosting
 * activity.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.CircleProgressBar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.QRCodeGenerator;
import com.elnoren.mobile.group.widget.GroupHead;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.DensityUtils;

public class MyQRCodeFragment extends BaseFragment2 implements View.OnClickListener {
    private CircleProgressBar progressBar;
    private ImageView  qrCodeView;
    private GroupHead  avatarView;
    private TextView   titleView,tipView,nameView,unitNameView;
    private Button     backButton;
    private Activity   activity;
    private UserInfo   userInfo;
    private UnitInfo   unitInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // userInfo is set in onAttach, which runs before onCreateView; with no current user the
        // fragment backs out and returns no view.
        if(userInfo == null){
            Toast.makeText(activity,"您还没有登录",Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }
        View view = inflater.inflate(R.layout.view_group_qrcode, container, false);
        bindViews(view);
        // The encoded text is the prefix plus the user id, so an id of 42 gives userInfoQR:42.
        showQRCode("userInfoQR:" + userInfo.getId());
        return view;
    }

    private void showQRCode(String uid) {
        // The bitmap side is 146dp converted to pixels for this screen; if generation returns null
        // the image stays empty, but the spinner is hidden either way.
        Bitmap qrcode = QRCodeGenerator.createQRCode(uid, DensityUtils.dp2px(activity, 146f));
        if (qrcode != null) {
            qrCodeView.setImageBitmap(qrcode);
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Both values are read only here, so a login change after attaching is not picked up until
        // the fragment attaches again.
        userInfo = AccountManager.getInstance(activity).getCurrentUser();
        unitInfo = AccountManager.getInstance(activity).getCurrentUnit();
    }

    private void bindViews(View rootView) {
        titleView  = (TextView) rootView.findViewById(R.id.tvTitle);
        titleView.setText("我的二维码");
        avatarView = (GroupHead) rootView.findViewById(R.id.ivGroupAvatar);
        nameView   = (TextView) rootView.findViewById(R.id.tvGroupName);
        backButton = (Button) rootView.findViewById(R.id.btnLeft);
        progressBar = (CircleProgressBar) rootView.findViewById(R.id.pbLoading);
        qrCodeView = (ImageView) rootView.findViewById(R.id.ivQRCode);
        unitNameView = (TextView) rootView.findViewById(R.id.tvUnitName);
        tipView    = (TextView) rootView.findViewById(R.id.tip_text);

        avatarView.setUrl(userInfo.getAvatarUrl());
        nameView.setText(userInfo.getNickName());
        unitNameView.setText(unitInfo.getName());
        unitNameView.setVisibility(View.VISIBLE);
        tipView.setText(R.string.hint_scan_user_qrcode);
        // The fragment itself handles the back button click in onClick.
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.equals(backButton)){
            activity.finish();
        }
    }
}
