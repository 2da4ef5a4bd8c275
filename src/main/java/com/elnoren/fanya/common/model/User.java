/*
 * Public-field holder with no logic; every field is a String, so numeric ids arrive as text.
 */
package com.elnoren.fanya.common.model;

/**
 * 泛雅用户
 */
public class User {
	public String id;
	public String userid;
	public String username;
	public String name;
	public String email;
	public String roleid;
	public String schoolid;
	public String imageurl;
	public String system;
	/** 登录接口返回的原始数据 */
	public String jsonString;
	/** 登录失败时的提示 */
	public String msg;
}
