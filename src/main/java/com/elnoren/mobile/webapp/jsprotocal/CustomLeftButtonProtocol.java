/*
 * Handles CLIENT_CUSTOM_LEFTBTN by choosing between a page-supplied top-left icon and the standard
 * back button in the given content view. When the icon is shown, a click sends the request's
 * option string back to the web client through CustomLeftButtonClickListener. After either choice,
 * back handling in the viewer fragment is enabled.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.AvatarLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义左上角按钮协议
 */
public class CustomLeftButtonProtocol extends BaseJsProtocol {
	private ImageView leftIcon;
	private Button backButton;
	private WebAppViewerFragment viewerFragment;

	public CustomLeftButtonProtocol(Activity activity, View contentView, WebClient webClient, 
			WebAppViewerFragment viewerFragment) {
		super(activity, webClient);
		leftIcon = (ImageView) contentView.findViewById(R.id.ivLeftOper);
		backButton = (Button) contentView.findViewById(R.id.btnBack);
		actionName = "CLIENT_CUSTOM_LEFTBTN";
		this.viewerFragment = viewerFragment;
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			int show = jsonObject.optInt("show");
			String option = jsonObject.optString("option");
			JSONObject iconObj = jsonObject.optJSONObject("icon");

			// The custom icon needs show equal to 1 and an icon object with an android entry.
			// Anything else, including a missing show, restores the back button.
			if(iconObj != null && show == 1 && iconObj.optJSONObject("android") != null) { // 自定义左上角按钮
				JSONObject androidIconObj = iconObj.optJSONObject("android");
				String iconUrl = androidIconObj.optString("icon");
				String iconHdUrl = androidIconObj.optString("iconHd");
				
				leftIcon.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.GONE);
				
				float scale = activity.getResources().getDisplayMetrics().density;
				// Screens with density above 2 load iconHd. For example, density 3.0 picks iconHd,
				// while exactly 2.0 picks icon.
				if(scale > 2) {
					AvatarLoader.load(activity, leftIcon, iconHdUrl, 0);
				} else {
					AvatarLoader.load(activity, leftIcon, iconUrl, 0);
				}
				
				leftIcon.setOnClickListener(new CustomLeftButtonClickListener(this, option));
			} else { // 使用系统返回按钮
				leftIcon.setVisibility(View.GONE);
				backButton.setVisibility(View.VISIBLE);
			}
			
			// Runs in both branches, but not when the JSON fails to parse.
			viewerFragment.setBackEnabled(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
