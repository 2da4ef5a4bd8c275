package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.elnoren.mobile.webapp.WebAppParamsParser;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.share.ShareHelper;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.UrlUtils;
import com.fanzhou.weixin.WeixinHelper;

/**
 * 分享功能
 */
public class ShareHandler extends BaseJsProtocol {
	
	protected ShareHelper shareHelper;
	protected WeixinHelper weixinHelper = null;
	protected WebViewerParams viewerParams;
	/**
	 * Bound to the thread that builds the handler. ShareImageLoader posts its bitmap through it.
	 */
	Handler handler=new Handler();

	public ShareHandler(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_SHARE_ITEM";
	}

	@Override
	public void handleRequest(String params) {
		shareFromJson(params);
	}

	protected void shareFromJson(String params) {
		if (!TextUtils.isEmpty(params)) {
			// Empty params do nothing, and the share sheet opens only for non-empty JSON.
			WebViewerParams webAppParams = WebAppParamsParser.parse(params);
			startShare(webAppParams);
		}
	}

	public void startShare(WebViewerParams webAppParams){
		// Stored before showShare because ShareCallback reads these fields to build the ShareBean.
		viewerParams = webAppParams;
		// Created once and reused for later shares.
		if (shareHelper == null) {
			shareHelper = new ShareHelper(getActivity(), new ShareCallback(this));
		}
		shareHelper.showShare();
	}

	/**
	 * Returns isTimeline, or true when viewerParams is null. The image loads on a separate thread
	 * only for a URL, and the return does not wait for it; without one the page is shared with no
	 * thumbnail.
	 */
	protected boolean prepareImageShare(boolean isTimeline, boolean isWx) {
		boolean ret = isTimeline;
		if (viewerParams == null) {
			ret = true;
		} else {
			String imgErl = viewerParams.getImgUrl();
			if(UrlUtils.isUrl(imgErl)){
				Thread thread = new Thread(new ShareImageLoader(this, isTimeline, isWx));
				thread.start();
			} else {
				handler.post(new ShareBitmapTask(new ShareImageLoader(this, isTimeline, isWx), null));
			}
		}
		return ret;
	}

}
