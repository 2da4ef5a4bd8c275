/*
 * Builds a vertical page of name, code image and tip, then fills it from the group in the
 * arguments. The group is read from "groupInfo", then from "group". Without one, only a not-found
 * tip shows; with showQrcode 0, the name shows with no code. Otherwise the code is generated at
 * the image view's pixel size.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.QRCodeGenerator;

/**
 * A group's QR code ("GROUP:" and the group's id, as the scanners read it), with its name, for others to scan and
 * join. A group that hides its code (showQrcode 0) shows a note instead.
 */
public class GroupQRCodeFragment extends Fragment {

    static final String QR_PREFIX = "GROUP:";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView nameView = new TextView(getActivity());
        nameView.setTextSize(18);
        nameView.setTextColor(0xff333333);
        root.addView(nameView);
        ImageView qrView = new ImageView(getActivity());
        // The code is ten times the padding, 240dp, so 720 px at density 3.
        int size = pad * 10;
        root.addView(qrView, new LinearLayout.LayoutParams(size, size));
        TextView tipView = new TextView(getActivity());
        tipView.setTextColor(0xff999999);
        root.addView(tipView);
        Bundle args = getArguments();
        Group group = args == null ? null : (Group) args.getParcelable("groupInfo");
        // "group" is tried only when "groupInfo" gives nothing.
        if (group == null && args != null) {
            group = args.getParcelable("group");
        }
        if (group == null) {
            tipView.setText("小组不存在");
            return root;
        }
        nameView.setText(group.getName());
        if (group.getShowQrcode() == 0) {
            tipView.setText("该小组未公开二维码");
            return root;
        }
        // An id of 1234 gives the content "GROUP:1234". The bitmap is asked for at the same pixel
        // size as the view.
        Bitmap qr = QRCodeGenerator.createQRCode(QR_PREFIX + group.getId(), size);
        qrView.setImageBitmap(qr);
        tipView.setText("扫一扫二维码，加入小组");
        return root;
    }
}
