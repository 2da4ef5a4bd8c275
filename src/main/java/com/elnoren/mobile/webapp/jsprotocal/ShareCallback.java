/*
 * Supplies ShareHelper with the owning ShareHandler's share data and per-channel handling.
 * shareByYixin returns false. The two shareByWeixin methods defer to owner.prepareImageShare with
 * isTimeline true and isWx true or false. getShareBean builds a type 5 bean from
 * owner.viewerParams at call time.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.share.OnShareListener;
import com.elnoren.share.document.ShareBean;

class ShareCallback implements OnShareListener {
	
	final ShareHandler owner;
	
	ShareCallback(ShareHandler owner){
		this.owner = owner;
	}

	@Override
	public boolean shareByYixin() {
		return false;
	}

	@Override
	public boolean shareByWeixinFriends() {
		return owner.prepareImageShare(true, true);
	}

	@Override
	public boolean shareByWeixinFriend() {
		return owner.prepareImageShare(true, false);
	}

	@Override
	public ShareBean getShareBean() {
		ShareBean bean = new ShareBean();
		bean.setType(5);
		bean.setUrl(owner.viewerParams.getUrl());
		bean.setSubject(owner.viewerParams.getTitle());
		bean.setContent(owner.viewerParams.getContent());
		bean.setImgPath(owner.viewerParams.getImgUrl());
		return bean;
	}

}
