/*
 * Holds one saved login account with its credentials, the uid and sub_uid from the game login, and
 * the access and refresh tokens. accountFlag defaults to 3, and lastLoginFlag is "1" for the most
 * recent login and "0" otherwise.
 */
package com.bradara.sdk.bean;

public class UserBean {
	/**
	 * 登陆账户
	 */
	public String account;
	
	/**
	 * 登陆昵称
	 */
	public String userName;
	
	/**
	 * 密码
	 */
	public String pwd;
	
	/**
	 * 游戏接口登陆accesstoken
	 */
	public String accountToken;
	
	/**
	 * 游戏接口登陆获取accesstoken掉用的refreshtoken
	 */
	public String refreshToken;
	
	/**
	 * 游戏接口登陆返回的uid
	 */
	public String uid;
	
	/**
	 * 游戏接口登陆返回的sub_uid
	 */
	public String subUid;
	
	/**
	 * 账号标志
	 */
	public int accountFlag=3;
	
	/**
	 * 上次登录标识 1上次, 0 否
	 */
	public String lastLoginFlag;

	public UserBean(){}
	
	/**
	 * Sets lastLoginFlag to "1", which marks the account as the latest login. Use it when an
	 * account has just logged in.
	 */
	public UserBean(String account, String userName, String pwd, int accountFlag, String uid, String subUid, String accountToken, String refreshToken) {
		super();
		this.account = account;
		this.userName = userName;
		this.pwd = pwd;
		this.accountFlag = accountFlag;
		this.lastLoginFlag = "1";
		this.uid = uid;
		this.subUid = subUid;
		this.accountToken = accountToken;
		this.refreshToken = refreshToken;
	
	}
	
	/**
	 * Takes lastLoginFlag explicitly, so a row read back from the database keeps its stored flag
	 * instead of being marked latest.
	 */
	public UserBean(String account, String userName, String pwd, int accountFlag,String lastLoginFlag, String uid, String subUid, String accountToken, String refreshToken) {
		super();
		this.account = account;
		this.userName = userName;
		this.pwd = pwd;
		this.accountFlag = accountFlag;
		this.lastLoginFlag = lastLoginFlag;
		this.uid = uid;
		this.subUid = subUid;
		this.accountToken = accountToken;
		this.refreshToken = refreshToken;
	
	}
}
