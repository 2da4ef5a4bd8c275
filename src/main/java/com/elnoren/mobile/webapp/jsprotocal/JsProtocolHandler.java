package com.elnoren.mobile.webapp.jsprotocal;

import android.content.Intent;

import com.elnoren.mobile.login.ui.AccountService;

/**
 * JS协议
 */
public interface JsProtocolHandler {

	/**
	 * 设置账号监听接口
	 */
	public void setAccountListener(AccountService.AccountBinder accountBinder);
	
    /**
     * 释放资源
     */
    void release();

	/**
     * Activity回调
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
    
    /**
     * 处理Js协议
     * 
     * @param params
     */
    void handleRequest(String params);
    
    /**
     * 是否支持该协议
     * 
     */
    boolean isSupported(String action);
}
