/*
 * Downloads and decodes the image at owner.viewerParams' image URL on whatever thread runs it,
 * then posts a ShareBitmapTask carrying the bitmap to owner.handler. Any failure, such as a bad
 * URL or a network error, is only printed and nothing is posted; once the stream is opened, it is
 * closed either way.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

class ShareImageLoader implements Runnable{
	
	final ShareHandler owner;
	final boolean isTimeline;
	final boolean isWx;
	
	ShareImageLoader(ShareHandler owner, boolean isTimeline, boolean isWx){
		this.owner = owner;
		this.isTimeline = isTimeline;
		this.isWx = isWx;
	}

	@Override
	public void run() {
		try {
			URL myFileUrl=new URL(owner.viewerParams.getImgUrl());
			InputStream in=myFileUrl.openStream();
			try {
				Bitmap bitmap=BitmapFactory.decodeStream(in);
				owner.handler.post(new ShareBitmapTask(this,bitmap));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
}
